/*
 * Holds the shared DataFlavor constants used when the program's tree nodes, query objects and
 * table data are transferred. Each flavor is built from a representation class and uses that
 * class's simple name as its readable name. Code that offers data and code that accepts it agree
 * only when both refer to these same constants.
 */
package com.ixrevex.terascribe.util;

import com.ixrevex.terascribe.model.data_source.transfer.DataSourcePairTransfer;
import com.ixrevex.terascribe.model.project.ProjectTreeNode;
import com.ixrevex.terascribe.model.query_specification.ClassDefinitionAction;
import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;
import com.ixrevex.terascribe.model.query_specification.MethodDefinitionAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.view.action.ActionsTreeNode;
import com.ixrevex.terascribe.view.file.TcfInstanceVarTable;
import com.ixrevex.terascribe.view.objects.ObjectsTreeNode;
import com.ixrevex.terascribe.view.snippets.SnippetTreeNode;

import java.awt.datatransfer.DataFlavor;

public class TeraScribeDataFlavors {
	/**
	 * The DataFlavor(Class, String) constructor gives a serialized-object MIME type whose
	 * representation class is the class passed, so the transferred data must be an instance of
	 * that class.
	 */
	public static final DataFlavor DATABASETRANSFERABLE 						= new DataFlavor(DataSourcePairTransfer.class, DataSourcePairTransfer.class.getSimpleName());
	public static final DataFlavor ACTIONTRANSFERABLE 							= new DataFlavor(QuerySpecification.class, QuerySpecification.class.getSimpleName());
	public static final DataFlavor OBJECTSTREE_NODE_TRANSFERABLE 				= new DataFlavor(ObjectsTreeNode.class, ObjectsTreeNode.class.getSimpleName());
	public static final DataFlavor SNIPPETSTREE_NODE_TRANSFERABLE               = new DataFlavor(SnippetTreeNode.class, SnippetTreeNode.class.getSimpleName());
	
	/**
	 * Method and class definitions from the method tree get separate flavors, so a drop target can
	 * tell them apart by flavor alone.
	 */
	public static final DataFlavor TCFMETHODTREE_METHODNODE_TRANSFERABLE 		= new DataFlavor(MethodDefinitionAction.class, MethodDefinitionAction.class.getSimpleName());
	public static final DataFlavor TCFMETHODTREE_CLASSNODE_TRANSFERABLE 		= new DataFlavor(ClassDefinitionAction.class, ClassDefinitionAction.class.getSimpleName());
	/**
	 * The table class itself is the representation class here, so the payload is a
	 * TcfInstanceVarTable instance rather than a tree node.
	 */
	public static final DataFlavor TCFINSTANCEVAR_INSTANCENODE_TRANSFERABLE 	= new DataFlavor(TcfInstanceVarTable.class, TcfInstanceVarTable.class.getSimpleName());
	public static final DataFlavor ACTIONSTREE_NODE_TRANSFERABLE                = new DataFlavor(ActionsTreeNode.class, ActionsTreeNode.class.getSimpleName());
	public static final DataFlavor PROJECTTREE_NODE_TRANSFERABLE				= new DataFlavor(ProjectTreeNode.class, ProjectTreeNode.class.getSimpleName());
	public static final DataFlavor DSTABLE_COLUMN_TRANSFERABLE			        = new DataFlavor(DSColumnAggregate.class, DSColumnAggregate.class.getSimpleName());
}
