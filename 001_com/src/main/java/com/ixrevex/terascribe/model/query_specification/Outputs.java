/*
 * Holds an ordered list of Output items that can be looked up by index or by ID, deep-copied, and
 * written to or read from XML. Marshalling hands the same parent element to each item's own
 * marshal. Unmarshalling builds items from child elements named Output.TAGNAME and appends them
 * through addOutput.
 */
package com.ixrevex.terascribe.model.query_specification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Outputs implements Cloneable {
    public boolean addOutput(final Output object) {
        // Null items are refused, so this method never puts null into the list.
        if (object == null) {
            return false;
        }

        return _objOutput.add(object);
    }

    public void clear() {
        _objOutput.clear();
    }

    public Object clone() throws CloneNotSupportedException {
        Outputs clone = (Outputs) super.clone();

        // super.clone copies only the field reference, so without this step the clone and the
        // original would share one list.
        clone.cloneObjColumn(this);

        return clone;
    }

    public void cloneObjColumn(final Outputs valueList) throws CloneNotSupportedException {
        // This replaces the current items rather than adding to them, and each item is cloned so
        // that later edits to either copy stay separate.
        _objOutput = new ArrayList<Output>();

        for (int i = 0; i < valueList.getOutputCount(); i++) {
            addOutput((Output) valueList.getOutput(i).clone());
        }
    }

    /**
     * Return item from list by index position
     */
    public Output getOutput(final int index) {
        return _objOutput.get(index);
    }

    /**
     * Return count of Output instances
     *
     * @return Number of Output instances in the list
     */
    public int getOutputCount() {
        return _objOutput.size();
    }
    
    public String getOutputHMTL(final String ref) {
    	int count = getOutputCount();
    	for (int i = 0; i < count; i++) {
    		Output output = getOutput(i);
    		// Returns the text of the first item whose ID matches ref ignoring case, or null when
    		// none does.
    		if (output.getID().equalsIgnoreCase(ref)) {
    			return output.getText();
    		}
    	}
    	return null;
    }

    public List<Output> getOutputList() {
    	// The caller cannot modify this view, but it still shows later adds and removals made on
    	// this object.
    	return Collections.unmodifiableList(_objOutput);
    }
    
    public boolean isNoOutput() {
        return _objOutput.size() == 0;
    }

    public void marshal(final Element elem) {
        for (Iterator<Output> it = _objOutput.iterator(); it.hasNext();) {
            Output col = it.next();

            if (col != null) {
                col.marshal(elem);
            }
        }
    }

    /**
     * Removes Output instance from the list
     */
    public Output removeOutput(final int index) {
        return _objOutput.remove(index);
    }

    /**
     * Removes the given Output instance from the list
     *
     * @param obj instance to remove
     *
     * @return true if the list contained the instance
     */
    public boolean removeOutput(final Output obj) {
        return _objOutput.remove(obj);
    }

    public void setOutput(final int index, final Output obj) {
        if (obj == null) {
            // Passing null removes the entry, so every later item shifts down one index and the
            // count drops by one.
            removeOutput(index);
        } else {
            _objOutput.set(index, obj);
        }
    }

    public void unmarshal(final Element elem) {
        if (elem == null) {
            return;
        }
        
        NodeList nodeList = elem.getChildNodes();
		if (nodeList != null) {
			int len = nodeList.getLength();
			for (int i = 0; i < len; i++) {
				Node obj = nodeList.item(i);
				if (obj instanceof Element) {
					Element e = (Element) obj;
			        String name = e.getNodeName();
			        // Only direct child elements with the Output tag are read and other nodes are
			        // skipped. Existing items are kept, so call clear first to replace the
			        // content.
			        if (name.equals(Output.TAGNAME)) {
			            Output item = Output.unmarshal(e);
			            addOutput(item);
			        }
				}
			}
		}
    	
    }

    protected ArrayList<Output> _objOutput = new ArrayList<Output>();

    public static final String TAGNAME = "Outputs";
}
