/*
 * Base for editor documents: it holds the path and tracks whether the document was ever saved and
 * whether it has unsaved edits, while subclasses do the actual writing through writeFile.
 * createNewFile picks the concrete type from the file extension, ignoring case, and falls back to
 * TmlFile for any other extension. save and saveAs clear the new and modified flags only after
 * writeFile returns normally; on failure they report or log the error and return false.
 */
package com.ixrevex.terascribe.model.file;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.query_specification.DependentSource;
import com.ixrevex.terascribe.model.query_specification.TafFile;
import com.ixrevex.terascribe.view.component.ExtensionFilter;
import com.ixrevex.terascribe.view.file.FileFrame;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TeraScribeFile {
    public static TeraScribeFile createNewFile(final String fileName) {
        // For example, "A.TAF" gives a TafFile, and "notes" (no dot, so an empty extension) gives
        // a TmlFile.
        String extension = getFileExtension(fileName);
        if (extension.equalsIgnoreCase(".taf")) {
            return new TafFile(fileName);
        } else if (extension.equalsIgnoreCase(TcfFile.FILE_EXTENSION)) {
            return new TcfFile(fileName);
        } else {
            return new TmlFile(fileName);
        }
    }

    public static String getFileExtension(final String fileName) {
        // The last dot is used, so "report.v2.tcf" yields ".tcf".
        int index = fileName.lastIndexOf('.');
        if (index != -1) {
            return fileName.substring(index);
        }
        return "";
    }

    public TeraScribeFile() {
        // getDefaultFileName is overridable and runs here, before any subclass field or
        // constructor body has been set up.
        isNewFile = true;
        setFileName(getDefaultFileName());
    }

    public TeraScribeFile(final String fileName) {
        this.fileName = fileName;
        isNewFile = false;
    }

    abstract public FileFrame createNewFileFrame();

    abstract public String getDefaultFileExtension();

    public ArrayList<DependentSource> getDependencies() {
        return null;
    }

    abstract public ArrayList<ExtensionFilter> getExtensionFilters();

    public String getFileDescription() {
        return null;
    }

    public String[] getFileExtensions() {
        return null;
    }

    abstract public ImageIcon getFileIcon();

    public String getFileName() {
        return fileName;
    }

    public String getFileNameOnly() {
        // Keeps the last token split on the platform separator, for example "/home/u/a.tcf" gives
        // "a.tcf" on Unix; a path with no separator is returned whole.
        StringTokenizer stok = new StringTokenizer(fileName, File.separator);
        String fName = "";
        while (stok.hasMoreTokens()) {
            fName = stok.nextToken();
        }
        return fName;
    }

    public boolean isAsRunOnlyFile() {
        return false;
    }

    public boolean isModified() {
        return isModified;
    }

    public boolean isNewFile() {
        return isNewFile;
    }

    abstract public void readFile() throws Exception;

    public boolean save() {
        // Unmodified documents are not written, so a false result means either nothing to save or
        // a failed write.
        if (!isModified()) {
            return false;
        }


        try {
            writeFile();
            fileSaved();
            return true;
        } catch (FileNotFoundException fe) {
            // Access-denied and missing-path failures alike are shown to the user.
            Application.getInstance().showWarningMessage("Could not write to file " + fe.getMessage());
        } catch (Exception e) {
            logger.error("error writing file: ", e);
        }
        return false;
    }

    public boolean saveAs(final String newName) {
        // The new name is set before writing and stays set if the write fails; unlike save, this
        // writes even when nothing was modified.
        try {
            setFileName(newName);
            writeFile();
            fileSaved();
            return true;
        } catch (FileNotFoundException fe) {
            Application.getInstance().showWarningMessage("Could not write to file " + fe.getMessage());
        } catch (Exception e) {
            System.out.println("Error in writing Taf File.");
            e.printStackTrace();
        }
        return false;
    }

    public void saveAsRunOnly(final String newName) {
        try {
            // Errors are only printed; the caller gets no result.
            writeFileAsRunOnly(newName);
        } catch (Exception e) {
            System.out.println("Error in writing Taf File.");
            e.printStackTrace();
        }
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public void setIsNewFile(final boolean newFile) {
        isNewFile = newFile;
    }

    public void setModified(final boolean modified) {
        isModified = modified;
    }

    abstract public void writeFile() throws Exception;

    /**
     * Default does nothing; TafOrTcfFile overrides it with an encrypted export.
     */
    public void writeFileAsRunOnly(final String name) throws Exception {
    }

    protected String getDefaultFileName() {
        return "";
    }

    private void fileSaved() {
        if (isNewFile) {
            isNewFile = false;
        }
        if (isModified) {
            isModified = false;
        }
    }

    protected boolean isModified = false;
    protected boolean isNewFile = false;
    protected String fileName;

    private final static Logger logger = LoggerFactory.getLogger(TeraScribeFile.class);
}
