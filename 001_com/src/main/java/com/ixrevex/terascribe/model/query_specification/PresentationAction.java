/*
 * An action holding a page path, a server path and a UseOther flag, edited through a
 * PresentationActionWindow and saved as XML. localMarshal writes the flag as an attribute and the
 * two paths as PagePath and ServerPath child elements after the superclass content. localUnmarshal
 * reads them back in the same shape. The page path doubles as the detail text and, with the server
 * path, as the search units.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.PresentationActionWindow;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The PresentationAction is a QuerySpecification holding a page path,
 * a server path and the UseOther flag.
 */
public final class PresentationAction extends QuerySpecification {

    public PresentationAction() {
        super(ACTION_SIG);

        setResultOptions(false, false, true);
    }
    
    /**
     * Appends in a fixed order: page path, then server path. Unset paths are added as null.
     */
    public void addSearchUnit(final ArrayList<String> list) {
    	list.add(getPagePath());
    	list.add(getServerPath());
	}
    
    public PresentationAction clone() throws CloneNotSupportedException {
        return (PresentationAction) super.clone();
    }
    
    public String getDetail() {
    	return pagePath;
    }
    
    public String getPagePath() {
		return pagePath;
	}
    
	public String getServerPath() {
		return serverPath;
	}

	public boolean isUseOther() {
		return useOther;
	}

	public void setPagePath(final String setter) {
		this.pagePath = setter;
	}

	public void setServerPath(final String setter) {
		this.serverPath = setter;
	}

	public void setUseOther(final boolean setter) {
		this.useOther = setter;
	}

	protected QuerySpecification _newEmptyQuerySpecification() {
        return new PresentationAction();
    }

    protected ActionWindow createActionWindow() {
        return new PresentationActionWindow(ACTION_ID, this);
    }
    
    protected void localMarshal(final Element elem) {
        super.localMarshal(elem);
        
        // Only a true flag is written; false is expressed by the attribute being absent.
        if (isUseOther()) {
        	elem.setAttribute(UseOtherAttr, "True");
        }

        // Both path elements are written on every marshal, whether or not the paths are set.
        XmlUtil.createTextOrCDataElementChild(elem, PagePathTag, getPagePath());
        XmlUtil.createTextOrCDataElementChild(elem, ServerPathTag, getServerPath());
    }
    
    protected void localUnmarshal(final Element elem) {
        super.localUnmarshal(elem);
        
        String useOther = elem.getAttribute(UseOtherAttr);
        // A missing attribute reads as an empty string, which parseBoolean turns into false.
        // "True", "true" or "TRUE" give true, and any other text gives false.
        setUseOther(useOther != null && Boolean.parseBoolean(useOther));

        NodeList nodeList = elem.getChildNodes();
        if (nodeList != null) {
        	int len = nodeList.getLength();
        	for (int i = 0; i < len; i++) {
        		Node obj = nodeList.item(i);
        		if (obj instanceof Element) {
        			Element e = (Element) obj;
        			String name = e.getNodeName();
        			// When a tag occurs more than once, the last occurrence wins; a missing tag
        			// keeps the current path.
        			if (name.equals(PagePathTag)) {
        				setPagePath(XmlUtil.getText(e));
        			} else if (name.equals(ServerPathTag)) {
        				setServerPath(XmlUtil.getText(e));
        			}
        		}
        	}
        }
        
    }
    
    private boolean useOther = false;
    private String pagePath;
    private String serverPath;

    public static final String TAGNAME = "PresentationAction";
    
    public static final String ACTION_ID = "Presentation";
    public static final String ACTION_SIG = "pres";
    /**
     * Loaded once, when the class is initialised.
     */
    public static final ImageIcon SPECIFICATIONICON = Icons.getActionsImageIcon("presentationAction.png");
    
    private static final String UseOtherAttr = "UseOther";
    private static final String PagePathTag = "PagePath";
    private static final String ServerPathTag = "ServerPath";
}
