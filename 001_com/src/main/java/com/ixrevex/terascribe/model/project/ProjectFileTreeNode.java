/*
 * Leaf of the project's file tree that stands for one file on disk. It holds a display name, a
 * full path and a flag marking the file as a presentation page. A drag describes it as a
 * non-folder with its name and path, and its icon is chosen from the name's extension. It saves to
 * a File element in which the path is stored relative, through the inherited conversion helpers,
 * and is turned back into a full path when read.
 */
package com.ixrevex.terascribe.model.project;

import com.ixrevex.terascribe.model.file.TcfFile;
import com.ixrevex.terascribe.model.file.TmlFile;
import com.ixrevex.terascribe.model.query_specification.Property;
import com.ixrevex.terascribe.model.query_specification.TafFile;
import com.ixrevex.terascribe.net.TransferFileInfo;
import com.ixrevex.terascribe.util.XmlUtil;

import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;

public class ProjectFileTreeNode extends ProjectFilesTreeNode implements ProjectLeafTreeNode {

    private String filePath;
    private boolean presentationPage = false;

    /**
     * These are compared ignoring case in canBePresentationPage.
     */
    private static final String[] PRESENTATION_FILE_EXTENSIONS = new String[] { "html", "htm", "tml", "xml", "inc", "txt" };

    public static String TAG_NAME = "File";
    private static String NAME_TAG = "Name";
    private static String PATH_TAG = "Path";

    public ProjectFileTreeNode(final File file) {
        super(file.getName());
        try {
            // The canonical path resolves ".." and links, so the same file reached by different
            // routes matches in the folder's exact path lookup. The absolute path is the fallback
            // when resolution fails.
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            filePath = file.getAbsolutePath();
        }
    }

    /**
     * Leaves the path null; the folder unmarshaller uses this form and then fills the name and
     * path through localUnmarshal.
     */
    public ProjectFileTreeNode(final String fileName) {
        super(fileName);
    }

    /**
     * A node already flagged passes whatever its extension. Otherwise "Index.HTM" gives "HTM",
     * which matches "htm", while a file with no extension gives an empty string and fails. The
     * path must be set before this is called.
     */
    public boolean canBePresentationPage() {
        if (isPresentationPage())
            return true;

        String ext = FilenameUtils.getExtension(new File(getFilePath()).getName());
        for (final String element : PRESENTATION_FILE_EXTENSIONS) {
            if (ext.equalsIgnoreCase(element))
                return true;
        }

        return false;
    }

    public boolean canDrag() {
        return true;
    }

    public boolean canHavingChild() {
        return false;
    }

    public boolean canOpen() {
        return true;
    }

    public boolean canRemove() {
        return true;
    }

    @Override
    public TransferFileInfo createTransferInfo() {
        final TransferFileInfo info = new TransferFileInfo();
        info.setFolder(false);
        info.setName(getNodeName());
        info.setPath(getFilePath());

        return info;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public ImageIcon getNodeIcon() {
        // The extension is taken from the display name, not the path. "report.TAF" gives the TAF
        // icon, and a name with no dot or an unknown extension falls back to the TML icon.
        final String fileName = getNodeName();
        if (fileName != null) {
            final int index = fileName.lastIndexOf('.');
            if (index != -1) {
                final String extension = fileName.substring(index + 1);

                if (extension.equalsIgnoreCase("taf"))
                    return TafFile.FILE_ICON;

                if (extension.equalsIgnoreCase("tcf"))
                    return TcfFile.FILE_ICON;

                if (extension.equalsIgnoreCase("tpf"))
                    return Project.FILE_ICON;
            }
        }

        return TmlFile.FILE_ICON;
    }

    @Override
    public Property[] getProperties() {

        return null;
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    public boolean isPresentationPage() {
        return presentationPage;
    }

    public void setFilePath(final String path) {
        filePath = path;
    }

    public void setPresentationPage(final boolean presentationPage) {
        this.presentationPage = presentationPage;
    }
    @Override
    protected void localMarshal(Element parent) {
        final Element e = XmlUtil.createElement(parent, TAG_NAME);
        // The attribute is written only when the flag is set.
        if (isPresentationPage())
            XmlUtil.setAttributeBooleanValue(e, "PresentationPage", true);

        XmlUtil.createTextOrCDataElementChild(e, NAME_TAG, getNodeName());
        // The path goes through the inherited relative-path conversion before it is written, and
        // it is stored as CDATA.
        XmlUtil.createCDataElementChild(e, PATH_TAG, convertFullPathToRelativePath(getFilePath()));
    }

    @Override
    protected void localUnmarshal(Element elem) {
        // The name and path come from the Name and Path child elements, and the stored relative
        // path is expanded back to a full path.
        setPresentationPage(XmlUtil.getAttributeBooleanValue(elem, "PresentationPage"));
        setNodeName(XmlUtil.getText(XmlUtil.findElementChildWithName(NAME_TAG, elem)));

        String path = XmlUtil.getText(XmlUtil.findElementChildWithName(PATH_TAG, elem));

        setFilePath(convertRelativePathToFullPath(path));
    }
}
