/*
 * A files root for presentation pages. It inherits the selection checks and XML reading and
 * writing, but uses the Presentation tag and shows a fixed label instead of the node name.
 */
package com.ixrevex.terascribe.model.project;

import com.ixrevex.terascribe.Icons;

import javax.swing.ImageIcon;

public class ProjectPresentationRootTreeNode
	extends ProjectFilesRootTreeNode
{
	//------------------------------------------------------------------
	public ProjectPresentationRootTreeNode()
	{super(TAG_NAME);}
	//------------------------------------------------------------------
	public ImageIcon getNodeIcon()
	{return Icons.getWorkspaceImageIcon("snippetImageFolder.png");}
	//------------------------------------------------------------------
	public String toString()
	{return DISPLAY_NAME;}
	//------------------------------------------------------------------
	public static String	TAG_NAME;
	public static String	DISPLAY_NAME;
	//------------------------------------------------------------------
	static {
		// toString returns DISPLAY_NAME as the tree label; TAG_NAME names the XML element.
		DISPLAY_NAME = "Presentation Pages";
		TAG_NAME = "Presentation";
	}
	//------------------------------------------------------------------
}
