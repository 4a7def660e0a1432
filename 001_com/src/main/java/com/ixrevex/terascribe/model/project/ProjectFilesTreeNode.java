/*
 * Base of the file subtree nodes. Subclasses report whether they are folders, names are compared
 * after upper-casing both (for example "abc" against "ABD" compares "ABC" with "ABD" and is
 * negative), and createTransferInfo returns null here.
 */
package com.ixrevex.terascribe.model.project;

import com.ixrevex.terascribe.net.TransferFileInfo;

public abstract class ProjectFilesTreeNode
	extends ProjectTreeNode
{
	//------------------------------------------------------------------
	static public int compareName(ProjectFilesTreeNode n1, ProjectFilesTreeNode n2)
	{return n1.getNodeName().toUpperCase().compareTo(n2.getNodeName().toUpperCase());}
	//------------------------------------------------------------------
	public abstract boolean isFolder();
	//------------------------------------------------------------------
	public ProjectFilesTreeNode(final String name)
	{super(name);}
	//------------------------------------------------------------------
	public TransferFileInfo createTransferInfo()
	{return null;}
	//------------------------------------------------------------------
}
