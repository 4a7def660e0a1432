/*
 * Common base for the site root and site nodes; adds nothing beyond the named constructor.
 */
package com.ixrevex.terascribe.model.project;

public class ProjectSitesTreeNode
	extends ProjectTreeNode
{
	//------------------------------------------------------------------
	public ProjectSitesTreeNode(final String name)
	{super(name);}
	//------------------------------------------------------------------
}
