/*
 * Empty marker interface, implemented by the site and object nodes.
 */
package com.ixrevex.terascribe.model.project;

public interface ProjectLeafTreeNode
{}
