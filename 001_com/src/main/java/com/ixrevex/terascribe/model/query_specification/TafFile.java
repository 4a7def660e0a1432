package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.file.TafOrTcfFile;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.component.ExtensionFilter;
import com.ixrevex.terascribe.view.file.FileFrame;
import com.ixrevex.terascribe.view.file.TafFileFrame;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Object that represent the TAF file.
 */
public final class TafFile extends TafOrTcfFile
{
	/**
	 * Constructor of TafFile
	 */
	public TafFile()
		{
		super();
		}
	
	/**
	 * Constructor
	 * 
	 * @param fileName file name
	 */
	public TafFile(final String fileName)
		{
		super(fileName);
		}
	
	public void createLink()
		{
		}
	
	/**
	 * Creating a new FileFrame
	 */
	@Override
	public FileFrame createNewFileFrame()
		{
		return new TafFileFrame(this);
		}

	/**
	 * Getter
	 * 
	 * @return default file extension
	 */
	@Override
	public String getDefaultFileExtension() 
		{
		return ".taf";
		}

	/**
	 * Getter
	 * 
	 * @return a list of extensions filter
	 */
	@Override
	public ArrayList<ExtensionFilter> getExtensionFilters()
		{
		ArrayList<ExtensionFilter> filters = new ArrayList<>();
		filters.add(new ExtensionFilter(FILE_DESCRIPTION, getFileExtensions()));
		return filters;
		}
	
	/**
	 * Getter
	 * 
	 * @return a file description
	 */
	@Override
	public String getFileDescription()
		{
		return FILE_DESCRIPTION;
		}

	/**
	 * Getter
	 * 
	 * @return a list of extensions
	 */
	@Override
	public String[] getFileExtensions()
		{
		return new String[] { FILE_EXTENSION };
		}
	
	/**
	 * Getter
	 * 
	 * @return a file icon
	 */
	@Override
	public ImageIcon getFileIcon()
		{
		return FILE_ICON;
		}
	
	/**
	 * Getter
	 * 
	 * @param actionName actionName
	 * @return a new action name unique within the root specification
	 */
	public String getNewActionName(final String actionName)
		{
		// Without a root specification, the name is returned unchanged and is not checked for
		// uniqueness.
		if (getRootSpecification() == null)
			return actionName;
		return getRootSpecification().getActionNameForNewChild(actionName);
		}

	/**
	 * Clear all configuration
	 */
	@Override
	protected void clearAll() 
		{
		super.clearAll();
		program.clear();
		}

	/**
	 * Getting a new default file name
	 */
	@Override
	protected String getDefaultFileName()
		{
		// The counter is static and only goes up, so names are numbered across all TafFile
		// instances in the process, e.g. "Untitled1.taf", then "Untitled2.taf".
		return TeraScribeResourceBundle.getInstance().getString("Untitled") + (++numFileCount) + FILE_EXTENSION;
		}
	
	/**
	 * Reading from the Document
	 * 
	 * @param document the document to read from
	 */
	@Override
	protected void readFromDocument(final Document document) throws Exception
		{
		// root element
		Element root = document.getDocumentElement();
		// Root attributes are read before any child element.
		readRootAttributes(root);
		// child elements
        NodeList nodeList = document.getDocumentElement().getChildNodes();
        if (nodeList != null)
        	{
	        int len = nodeList.getLength();
	        for (int i = 0; i < len; i++) 
	        	{
	            Node node = nodeList.item(i);
	            if (node instanceof Element)
		            {
		            Element element = (Element)node;
		            String name = element.getNodeName();
		            // Each top-level tag is matched by exact name; unknown tags are ignored, and a
		            // repeated tag is unmarshalled again into the same object.
		            if (name.equals("Comments"))
		                setComments(XmlUtil.getText(element));
		            else 
		            	if (name.equals("Program"))
		            		program.unmarshal(element);
		            	else 
			            	if (name.equals("Actions"))
			            		actions.unmarshal(element);
			            else 
			            	if (name.equals("DataSources"))
			            		dataSources.unmarshal(element);
			            else if (name.equals("Outputs"))
			            		outputs.unmarshal(element);
		            }
	        	}
        	}
		}

	/**
	 * Set up the Action Tree Structure
	 */
	@Override
	protected void setupActionTreeStructure() throws Exception
		{
		// A new root specification is built each time, and the previous tree is discarded.
		rootSpec = new RootSpecification(this);
		readActionRefs(rootSpec, program.getActionRefList());
		}
	
	/**
	 * Set up the file Structure
	 */
	@Override
	protected void setupFileStructure() throws Exception
		{
		// Does nothing until setupActionTreeStructure has built a root specification.
		if (rootSpec == null)
			return;
		createFileActionRefs(rootSpec, program.getActionRefList());
		}
	
	/**
	 * Write to the Document
	 * 
	 * @param document Write to the document and save
	 */
	@Override
	protected void writeToDocument(final Document document) throws Exception
		{
		// root element
		Element root = document.createElement(TAGNAME);
		document.appendChild(root);
		writeRootAttributes(root);
		// child elements
		XmlUtil.createTextElementChild(root, "Comments", comments);
	    // Child elements are written in a fixed order; readFromDocument matches them by name, so
	    // it accepts them in any order.
	    program.marshal(XmlUtil.createElement(root, "Program"));
	    actions.marshal(XmlUtil.createElement(root, "Actions"));
	    dataSources.marshal(XmlUtil.createElement(root, "DataSources"));
	    outputs.marshal(XmlUtil.createElement(root, "Outputs"));
		}

	// data member
	private final Program program = new Program();
	//constant
	public static final String TAGNAME = "TAF";
	public static final String FILE_EXTENSION = ".taf";
	/**
	 * Set once when the class loads, from the resource bundle that is current at that time.
	 */
	public static final String FILE_DESCRIPTION = TeraScribeResourceBundle.getInstance().getString("WitangoApplicationFiles");
	public static final ImageIcon FILE_ICON = Icons.getApplicationImageIcon("file_taf.png");
	private static int numFileCount = 0;
}
