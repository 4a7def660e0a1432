package com.ixrevex.terascribe.model.file;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.tml.TmlDocument;
import com.ixrevex.terascribe.view.component.ExtensionFilter;
import com.ixrevex.terascribe.view.file.FileFrame;
import com.ixrevex.terascribe.view.file.TmlFileFrame;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * A plain text file whose contents live in a TmlDocument, read and written as a single string.
 */
public class TmlFile extends TeraScribeFile {
    
    private final TmlDocument doc = new TmlDocument() ;
    public static final ImageIcon FILE_ICON = Icons.getApplicationImageIcon("file_text.png");
    public static final String FILE_EXTENSION = ".txt" ;
    public static final String[] FILE_EXTENSIONS = { "*.tml" , ".html" , ".htm" , ".txt" , ".inc" } ;
    public static final String FILE_DESCRIPTION = "Text Files(*.tml, *.html, *.htm, *.txt, *.inc)" ;
    private static int numFileCount = 0 ;
    
    

    public TmlFile() {
        super() ;
    }
    

    public TmlFile( final String fileName ) {
        super(fileName) ;
    }
    
  
    
    /**
     * Create the file frame associated with this data structure.
     *
     **/
    public FileFrame createNewFileFrame() {
        return new TmlFileFrame(this) ;
    }
    
    
    
    /**
     * @return the file extension(FILE_EXTENSION) that will be attached to this 
     * file when saving this file to secondary storage.
     *
     **/
    public String getDefaultFileExtension() {
        return FILE_EXTENSION ;
    }
    
    
    
    public TmlDocument getDocument() {
        return doc ;
    }
    
    
    
    /**
     * @return a list of extension filters that this file will use with a javax.swing.JFileChooser
     * component.
     *
     **/
    public ArrayList<ExtensionFilter> getExtensionFilters() {
        final ArrayList<ExtensionFilter> list = new ArrayList<ExtensionFilter>() ;
        // The filter list is built anew on every call, so callers may modify the returned list.
        String[] extensions = { ".txt" } ;
        list.add(new ExtensionFilter(TeraScribeResourceBundle.getInstance().getString("TextFile") , extensions)) ;
        extensions = new String[] { ".tml" } ;
        list.add(new ExtensionFilter(TeraScribeResourceBundle.getInstance().getString("WitangoMarkup") , extensions)) ;
        extensions = new String[] { ".inc" } ;
        list.add(new ExtensionFilter(TeraScribeResourceBundle.getInstance().getString("IncludeFile") , extensions)) ;
        extensions = new String[] { ".html" , ".htm" } ;
        list.add(new ExtensionFilter(TeraScribeResourceBundle.getInstance().getString("HTMLFile") , extensions)) ;
        extensions = new String[] { ".xml" } ;
        list.add(new ExtensionFilter(TeraScribeResourceBundle.getInstance().getString("XMLFile") , extensions)) ;
        return list ;
    }
    
    
    
    /**
     * @return the file type description that will be used by a javax.swing.JFileChooser component.
     *
     **/
    public String getFileDescription() {
        return FILE_DESCRIPTION ;
    }
    
   
    
    /**
     *  @return a list of valid extensions that will be used by a javax.swing.JFileChooser component. 
     *
     **/
    public String[] getFileExtensions() {
        return FILE_EXTENSIONS ;
    }
    
    
    
    /**
     * @return an icon associated with this file.
     */
    public ImageIcon getFileIcon() {
        return FILE_ICON ;
    }
    
    
    
    /**
     * Load the contents of a file into this file's data structure and populate this data structure.
     *
     **/
    public void readFile() throws Exception {
        // Clear the whole document first so a reload replaces the old text instead of prepending
        // the file contents to it.
        doc.remove(0,doc.getLength());
        final File file = new File(fileName) ;
        // The array is sized from the file's byte length, which is at least the number of
        // characters any charset decodes from it; a file over Integer.MAX_VALUE bytes would make
        // this cast overflow.
        final char[] chars = new char[(int)file.length()] ;
        int total = 0 ;
        try ( BufferedReader reader = new BufferedReader(new FileReader(file)) ) {
            // The byte length is only an upper bound for the character count, so keep
            // reading until the stream ends and use only the characters actually read.
            while ( total < chars.length ) {
                final int count = reader.read(chars,total,chars.length - total);
                if ( count < 0 ) {
                    break ;
                }
                total += count ;
            }
        }
        // Only the first total characters are inserted, so unused trailing slots of the array
        // never reach the document; an empty file inserts an empty string.
        doc.insertString(0, new String(chars, 0, total) , null);
    }
    
    
    
    /**
     * Write the contents of this file to secondary storage.
     *
     **/
    public void writeFile() throws Exception {
        // FileWriter truncates an existing file, and the try block closes and flushes the buffered
        // writer even if the write fails.
        try ( Writer out = new BufferedWriter(new FileWriter(fileName)) ) {
            // The whole document text is written in one call, in the platform default charset,
            // matching the FileReader used by readFile.
            out.write(doc.getText(0, doc.getLength())) ;
        }
    }
    
    
    
    /**
     * @return the default name of this file, for example in a javax.swing.JFileChooser
     * component. Called if no other name is imposed on the file.
     *
     **/
    protected String getDefaultFileName() {
        // The counter is shared by all instances and only ever increases, so each untitled file in
        // one run gets a distinct number, starting at 1.
        return TeraScribeResourceBundle.getInstance().getString("Untitled") + (++numFileCount) + FILE_EXTENSION  ;
    }
    
    
}
