package com.ixrevex.terascribe;

import java.io.File;

import javax.swing.ImageIcon;

/**
 * Builds icons from paths of the form images/<group>/<fileName>. The paths are relative to the
 * process working directory, not the classpath.
 */
public class Icons {
	/**
	 * Actions images.
	 * 
	 * @param fileName
	 *            file name
	 * @return ImageIcon
	 */
	public static ImageIcon getActionsImageIcon(final String fileName) {
		// This is the small actions set. getLargeActionImageIcon reads from "actions" instead.
		return new ImageIcon("images" + File.separatorChar + "actions_small" + File.separatorChar + fileName);
	}

	/**
	 * TeraScribe images.
	 * 
	 * @param fileName
	 *            file name
	 * @return ImageIcon
	 */
	public static ImageIcon getApplicationImageIcon(final String fileName) {
		return new ImageIcon("images" + File.separatorChar + "application" + File.separatorChar + fileName);
	}

	/**
	 * Database images.
	 * 
	 * @param fileName
	 *            file name
	 * @return ImageIcon
	 */
	public static ImageIcon getDatabaseImageIcon(final String fileName) {
		return new ImageIcon("images" + File.separatorChar + "database" + File.separatorChar + fileName);
	}

	/**
	 * File view images.
	 * 
	 * @param fileName
	 *            file name
	 * @return ImageIcon
	 */
	public static ImageIcon getFileViewImageIcon(final String fileName) {
		return new ImageIcon("images" + File.separatorChar + "fileview" + File.separatorChar + fileName);
	}
	
	
    /**
     * Uses the same images/<group>/<fileName> layout as the other loaders, with the group
     * "htmltools".
     */
    public static ImageIcon getHTMLToolsImageIcon(final String fileName)
    {
        return new ImageIcon("images" + File.separatorChar + 
            "htmltools" + File.separatorChar + fileName);
    }

	/**
	 * Large actions images.
	 * 
	 * @param fileName
	 *            file name
	 * @return ImageIcon
	 */
	public static ImageIcon getLargeActionImageIcon(final String fileName) {
		return new ImageIcon("images" + File.separatorChar + "actions" + File.separatorChar + fileName);
	}

	/**
	 * Object view images.
	 * 
	 * @param fileName
	 *            file name
	 * @return ImageIcon
	 */
	public static ImageIcon getObjectViewImageIcon(final String fileName) {
		return new ImageIcon("images" + File.separatorChar + "objectsview" + File.separatorChar + fileName);
	}

	/**
	 * Workspace view images.
	 * 
	 * @param fileName
	 *            file name
	 * @return ImageIcon
	 */
	public static ImageIcon getWorkspaceImageIcon(final String fileName) {
		return new ImageIcon("images" + File.separatorChar + "workspace" + File.separatorChar + fileName);
	}

}
