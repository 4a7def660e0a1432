/*
 * Represents one object placed in the project, keyed by a name and an identity string, with a
 * duplicate-free list of file paths that refer to it. It is built either from a loaded
 * ObjectObject, whose name and identity it copies, or from bare strings when read from the project
 * XML. Matching against another name and identity ignores case, and the icon depends on the object
 * type looked up by identity.
 */
package com.ixrevex.terascribe.model.project;

import com.ixrevex.terascribe.view.objects.ObjectHandler;
import com.ixrevex.terascribe.view.objects.ObjectObject;
import com.ixrevex.terascribe.view.objects.ObjectsTree;
import com.ixrevex.terascribe.view.objects.ObjectsView;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public class ProjectObjectTreeNode
	extends ProjectObjectsTreeNode
		implements ProjectLeafTreeNode
{
	//------------------------------------------------------------------
	public ProjectObjectTreeNode(final ObjectObject objNode)
	{
		// The superclass also mirrors the object's children as tree nodes through setObjectData.
		super(objNode);
		objName = objNode.getName();
		objId = objNode.getIdentity();
	}
	//------------------------------------------------------------------
	public ProjectObjectTreeNode(final String name, final String id)
	{
		// No object data is attached here, so the inherited isLoaded stays false until
		// setObjectData is called.
		super(name);
		objName = name;
		objId = id;
	}
	//------------------------------------------------------------------
	public void addFileRef(final String filePath)
	{
		// The list is created on first use, so getFileRefs returns null until a path is added; a
		// path already present is not added a second time.
		if (fileRefs == null)
			fileRefs = new ArrayList<>();
		if (!fileRefs.contains(filePath))
			fileRefs.add(filePath);
	}
	//------------------------------------------------------------------
	public ArrayList<String> getFileRefs()
	{return fileRefs;}
	//------------------------------------------------------------------
	public ImageIcon getNodeIcon()
	{
		// Only the JavaBean handler type has an icon; every other type, including TCF, yields
		// null.
		final int type = ObjectsTree.getObjectType(objId);
		if (type == ObjectHandler.HANDLER_JAVABEAN)
			return ObjectsView.JAVABEAN_OBJECT_ICON;
		else if (type == ObjectHandler.HANDLER_TCF)
			return null;
		else
			return null;
	}
	//------------------------------------------------------------------
	public String getObjectIdentity()
	{return objId;}
	//------------------------------------------------------------------
	public String getObjectName()
	{return objName;}
	//------------------------------------------------------------------
	public boolean havingFileRef()
	{return (fileRefs != null && fileRefs.size()>0);}
	//------------------------------------------------------------------
	public boolean isSameObject(final String name, final String id)
	{return(objName != null && name != null && objName.equalsIgnoreCase(name) && objId != null && id != null && objId.equalsIgnoreCase(id));}
	//------------------------------------------------------------------
	public void removeFileRef(final String filePath)
	{
		if (fileRefs != null)
			fileRefs.remove(filePath);
	}
	//------------------------------------------------------------------
	public void setObjectIdentity(final String id)
	{objId = id;}
	//------------------------------------------------------------------
	public void setObjectName(final String name)
	{objName = name;}
	//------------------------------------------------------------------
	public static String	TAG_NAME;
	public static String	NAME_TAG;
	public static String	ID_TAG;
	//------------------------------------------------------------------
	static {
		TAG_NAME = "Object";
		NAME_TAG = "Name";
		ID_TAG = "Identity";
	}
	//------------------------------------------------------------------
	private String objName;
	private String objId;
	private ArrayList<String> fileRefs;
	//------------------------------------------------------------------
}
