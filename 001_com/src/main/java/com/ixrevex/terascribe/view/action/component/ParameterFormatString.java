package com.ixrevex.terascribe.view.action.component;

class ParameterFormatString {
    boolean isVariable;

    /**
     * Constructor
     * 
     * @param variable true if variable, false if value
     */
    ParameterFormatString(boolean variable){
        isVariable = variable;
    }

    /**
     * Get string (displayed in a cell)
     * 
     * @return string
     */
    public String toString(){
        // This text is what a cell shows for the entry.
        return isVariable?"Variable":"Value";
    }
}
