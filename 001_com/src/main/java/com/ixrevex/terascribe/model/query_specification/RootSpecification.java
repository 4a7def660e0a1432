package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.model.file.TafOrTcfFile;

import java.io.File;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * The root specification element; The representation of the loaded file in the navigation tree;
 * File can either be .taf or .tcf files;
 *
 */
public final class RootSpecification extends QuerySpecification {    
    //file where the specification is from
    // either TAF or TCF file
    private final TafOrTcfFile file;
    
    public final static String ACTION_SIG = "root";
    
    public RootSpecification (final TafOrTcfFile file) {
        super(ACTION_SIG);
        setExpanded(true);
        this.file = file;
        // Runs after the file field is assigned, because the ID is derived from it; with a null
        // file no ID is set and toString gives an empty string.
        setRootSpecID();  // ID taken from the file name
        setResultOptions(false, false, false);  // the specification does not need display any results
    }
    
    public boolean canEdit() {
        return false;
    }

    public boolean canOpenActionWindow () {
        return false;
    }

    public ArrayList<AbstractObjectSpecification> getAllObjectQuerySpecifications() {
        ArrayList<AbstractObjectSpecification> rst = new ArrayList<AbstractObjectSpecification>();
        getAllObjectQuerySpecifications(rst);
        return rst;
    }

    /**
     * Get the image icon for this file specification(root node of the specification tree);
     * It is a tag icon for debug-added file, or no icons for a regular file
     * @return icon for this file
     */
    public ImageIcon getAttributesIcon() {
        // A null file yields no icon rather than failing.
        if (file != null && file.isDebugFile()) {
            return debugIcon;
        }
        return null;
    }

    public Vector<String> getObjectInstanceNameList(final boolean methodResult) {
        Vector<String> rst = new Vector<String>();
        ArrayList<AbstractObjectSpecification> specs = getAllObjectQuerySpecifications();
        ListIterator<AbstractObjectSpecification> iter = specs.listIterator();
        while (iter.hasNext()) {
            // Each specification appends its own names to the shared vector, so names keep the
            // order of getAllObjectQuerySpecifications and duplicates are not removed.
            iter.next().addObjectInstanceToNameList(rst, methodResult);
        }
        return rst;
    }

    public ImageIcon getSpecificationIcon() {
        if (file != null) {
            return file.getFileIcon();
        }
        return null;
    }

    /**
     * always return true for the root specification
     */
    public boolean havingChild() {
        return true;
    }

    public boolean isActionsTableRoot() {
        return true;
    }

    /**
     * Generate the root specification specific ID based on the file
     * If the file is not new, get the trailing fileName without path infor as RootSpec ID;
     * Otherwise, or if there is no path separator, use the file name as given by the file
     */
    public void setRootSpecID() {
        String name = null;
        
        if (file != null) {
            String fileName = file.getFileName();
            if (!file.isNewFile()) {
                // if at least saved once;
                int index = fileName.lastIndexOf(File.separatorChar);
                if (index != -1) {
                    name = fileName.substring(index+1);
                }
            }
            // Also reached when a saved name has no separator, so the ID is never left null while
            // a file is set.
            if (name == null) {
                // in case of notionally new file;
                name = fileName;
            }
            setID(name);
        }
    }


    //This is the actual string displayed on the tree, including modified indicator ("*")
    public String toString() {
        if (getID() == null) {
            return "";
        } else {
            // Only reached when an ID exists, which setRootSpecID sets only for a non-null file,
            // so file is not null here.
            if (file.isModified()) {
                return getID() + " *";
            } else {
                return getID();
            }
        }
    } 

    protected QuerySpecification _newEmptyQuerySpecification() {
        // The copy shares the same file object rather than a new one, so it gets the same ID and
        // modified marker.
        return new RootSpecification(file);  //always using the same file
    }
}
