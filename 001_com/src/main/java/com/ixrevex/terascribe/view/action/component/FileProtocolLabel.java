package com.ixrevex.terascribe.view.action.component;

/**
 * The value object class representing the xml string and UI string of the
 * protocol of URLs
 */
public class FileProtocolLabel {

    /**
     * The UI string for URL Protocols
     */
    private final String actionLabel;
    
    /**
     * The xml string for URL Protocols
     */
    private final String xmlLabel;
    
    /**
     * Constructor
     * 
     * @param xmlLabel
     *            the xml string
     * @param actionLabel
     *            the UI string
     */
    public FileProtocolLabel(String xmlLabel,String actionLabel){
        // Both labels are required, and a null for either throws IllegalArgumentException.
        if (xmlLabel==null || actionLabel==null){
            throw new IllegalArgumentException();
        }
        this.xmlLabel = xmlLabel;
        this.actionLabel = actionLabel;
    }
    
    /**
     * Get the UI string of URL protocol
     * 
     * @return the UI string of URL protocol
     */
    public String getActionLabel(){
        return this.actionLabel;
    }
    
    /**
     * Get the xml string of URL protocol
     * 
     * @return the xml string of URL protocol
     */
    public String getXmlLabel(){
        return this.xmlLabel;
    }
}
