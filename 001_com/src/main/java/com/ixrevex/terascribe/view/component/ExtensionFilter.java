/*
 * Decides which files a Swing file chooser lists by comparing the end of each file name with a set
 * of extensions, and gives the chooser the description shown for the filter. Shared instances
 * cover the program's file kinds, and the all-files instance overrides the test so that it accepts
 * everything.
 */
package com.ixrevex.terascribe.view.component;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter on file extensions (given with their leading dot, matched without regard
 * to case); directories always pass so that the user can move through them.
 */
public class ExtensionFilter extends FileFilter {

	public static final ExtensionFilter WITANGO_FILE_FILTER = new ExtensionFilter("TeraScribe Files(*.taf;*.tcf;*.tpf;*.tml)",
			new String[] { ".taf", ".tcf", ".tpf", ".tml" });
	public static final ExtensionFilter PROJECT_FILE_FILTER = new ExtensionFilter("Project Files(*.tpf)", new String[] { ".tpf" });
	public static final ExtensionFilter TAF_FILE_FILTER = new ExtensionFilter("Application Files(*.taf)", new String[] { ".taf" });
	public static final ExtensionFilter TCF_FILE_FILTER = new ExtensionFilter("Class Files(*.tcf)", new String[] { ".tcf" });
	public static final ExtensionFilter INCLUDE_FILES = new ExtensionFilter("Include Files(*.inc)", new String[] { ".inc" });
	public static final ExtensionFilter TEXT_FILE_FILTER = new ExtensionFilter("Text Files(*.tml;*.html;*.htm;*.txt;*.xml)",
			new String[] { ".tml", ".html", ".htm", ".txt", ".xml" });
	public static final ExtensionFilter GRAPHIC_FILE_FILTER = new ExtensionFilter("Graphic Files(*.gif;*.jpg;*.png)",
			new String[] { ".gif", ".jpg", ".jpeg", ".png" });
	/**
	 * Its extension array is empty, so the inherited test would accept only directories; the
	 * override lets every file pass.
	 */
	public static final ExtensionFilter ALL_FILE_FILTER = new ExtensionFilter("All Files(*.*)", new String[0]) {
		@Override
		public boolean accept(final File f) {
			return true;
		}
	};

	public ExtensionFilter(final String description, final String[] extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(final File f) {
		if (f.isDirectory()) {
			return true;
		}
		// Both sides are lower-cased with the root locale, so "PAGE.TAF" matches ".taf" whatever
		// the default locale is; an empty extension is skipped because every name ends with it.
		final String name = f.getName().toLowerCase(Locale.ROOT);
		for (String ext : extensions) {
			if (ext.length() > 0 && name.endsWith(ext.toLowerCase(Locale.ROOT))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Returns the array the filter holds, so a caller that changes its elements changes what this
	 * filter accepts.
	 */
	public String[] getExtensions() {
		return extensions;
	}

	private final String description;
	private final String[] extensions;
}
