package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;

import javax.swing.tree.TreePath;

/**
 * This actions table model is the tree model bridge between the tree and the
 * table.
 */
public class ActionsTableModel extends AbstractTreeTableModel {

	
	/** private table (for editing actions). */
	private ActionsTable table;
	
	/** The names of the columns. */
	private final static String[]	columnNames	= { 
		TeraScribeResourceBundle.getInstance().getString("Action"), 
		TeraScribeResourceBundle.getInstance().getString("Attributes"), 
		TeraScribeResourceBundle.getInstance().getString("Detail"),
		TeraScribeResourceBundle.getInstance().getString("ObjectDataSource") };

	/** The types of the columns. */
	protected static Class<?>[]		cTypes		= { TreeTableModel.class,
			String.class, String.class, String.class };

	/** The empty constructor. */
	public ActionsTableModel() {
		super();
	}

	/**
	 * Gets child of parent at index.
	 * 
	 * @param parent the parent.
	 * @param i the index.
	 * @return the child.
	 */
	public Object getChild(Object parent, int i) {
		return ((QuerySpecification) parent).getChild(i);
	}

	/**
	 * Gets the number of children.
	 * 
	 * @param parent the parent.
	 * @return the number of children.
	 */
	public int getChildCount(Object parent) {
		return ((QuerySpecification) parent).getChildCount();
	}

	public Class<?> getColumnClass(int column) {
		if (cTypes != null && column >= 0 && column < cTypes.length) {
			return cTypes[column];
		}
		return null;
	}
	
	/**
	 * Gets number of columns.
	 * 
	 * @return the number of columns.
	 */
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Gets column name.
	 * 
	 * @param column the column.
	 * @return the name of the column.
	 */
	public String getColumnName(int column) {
		// Bounds come from cTypes, so cTypes and columnNames must keep the same length (four
		// each).
		if (cTypes != null && column >= 0 && column < cTypes.length) {
			return columnNames[column];
		}
		return null;
	}

	/**
	 * Gets path from the root (including the root) to the given node.
	 * 
	 * @param aNode the own representation of a TreeNode.
	 * @return the path to the root.
	 */
	public QuerySpecification[] getPathToRoot(QuerySpecification aNode) {
		return getPathToRoot(aNode, 0);
	}

	/**
	 * Gets path from the root (including the root) to the given node as tree path.
	 * 
	 * @param aNode the own representation of a TreeNode.
	 * @return the path to the root.
	 */
	public TreePath getTreePathToRoot(QuerySpecification aNode) {
		return new TreePath(getPathToRoot(aNode));
	}

	public Object getValueAt(Object node, int column) {
		if (node == null) {
			return null;
		}
		QuerySpecification spc = (QuerySpecification) node;
		switch (column) {
			case 0:
				return spc;
			case 1:
				return "";
			case 2:
				return spc.getDetail();
			case 3:
				return spc.getDependentSource();
			default:
				return null;

		}
	}

	/**
	 * Adds new nodes after specified index to the parent node.
	 * 
	 * @param parentNode the new parent node.
	 * @param indexNode the node after which the new nodes shall be inserted
	 * @param newNodes the new nodes to be inserted
	 */
	public void insertNodes(QuerySpecification parentNode,
			QuerySpecification indexNode, QuerySpecification[] newNodes) {
		
		//ensure that actions contain unique names
		((QuerySpecification) getRoot()).checkActionNameForNewChildren(newNodes);

		//insert child specifications
		int[] index = parentNode.insertChildSpecificationsAfter(
			indexNode, newNodes);
		
		//notify panes about insertion, if necessary
		if (index != null) {
			// A null index means nothing was inserted, and no event is fired.
			fireTreeNodesInserted(this, getPathToRoot(parentNode), index, newNodes);
		}
	}

	/**
	 * Adds new nodes as first children to the parent node.
	 * 
	 * @param parentNode the new parent node.
	 * @param newNodes the new nodes to be inserted
	 */
	public void insertNodesAsFirstChild(QuerySpecification parentNode, 
			QuerySpecification[] newNodes) {
		
		//ensure that actions contain unique names
		((QuerySpecification) getRoot()).checkActionNameForNewChildren(newNodes);
		
		//insert child specifications
		int[] index = parentNode.insertChildSpecificationsAt(0, newNodes);
		
		//notify panes about insertion, if necessary
		if (index != null) {
			fireTreeNodesInserted(this, getPathToRoot(parentNode), index, newNodes);
		}
	}
	
	/**
	 * Adds new nodes as last children to the parent node.
	 * 
	 * @param parentNode the new parent node.
	 * @param newNodes the new nodes to be inserted
	 */
	public void insertNodesAsLastChild(QuerySpecification parentNode, 
			QuerySpecification[] newNodes) {
		
		//ensure that actions contain unique names
		((QuerySpecification) getRoot()).checkActionNameForNewChildren(newNodes);
		
		//insert child specifications
		int[] index = parentNode.addChildren(newNodes);
		
		//notify panes about insertion, if necessary
		if (index != null) {
			fireTreeNodesInserted(this, getPathToRoot(parentNode), index, newNodes);
		}
	}
	
	/**
	 * Adds new nodes at the specified index to the parent node.
	 * 
	 * @param parentNode the new parent node.
	 * @param insertIndex the index at that the nodes shall be inserted
	 * @param newNodes the new nodes to be inserted
	 */
	public void insertNodesAt(QuerySpecification parentNode, int insertIndex, 
			QuerySpecification[] newNodes) {
		
		//ensure that actions contain unique names
		((QuerySpecification) getRoot()).checkActionNameForNewChildren(newNodes);
		
		//insert child specifications
		int[] index = parentNode.insertChildSpecificationsAt(insertIndex, newNodes);
		
		//notify panes about insertion, if necessary
		if (index != null) {
			fireTreeNodesInserted(this, getPathToRoot(parentNode), index, newNodes);
		}
	}
	
	public boolean isCellEditable(Object node, int column) {
		switch (column) {
		case 0:
			// The root row's action name cannot be edited; every other node's name can.
			return node != getRoot();
		case 3:
			return true;
		default:
			return false;
		}
	}

	public boolean isLeaf(Object node) {
		return ((QuerySpecification) node).getChildCount() == 0;
	}

	/**
	 * Adds nodes again at the specified index to the parent node. Attention: this
	 * method does not include action name check.
	 * 
	 * @param parentNode the new parent node.
	 * @param insertIndex the index at that the nodes shall be inserted
	 * @param newNodes the new nodes to be inserted
	 */
	public void redoInsertNodes(QuerySpecification parentNode, 
			int insertIndex, QuerySpecification[] newNodes) {

		//insert child specifications
		int[] index = parentNode.insertChildSpecificationsAt(insertIndex, newNodes);
		
		//notify panes about insertion, if necessary
		if (index != null) {
			fireTreeNodesInserted(this, getPathToRoot(parentNode), index, newNodes);
		}
	}
	
	/**
	 * Code for reloading actions.
	 * 
	 * @param node the specification for which to reload actions. 
	 */
	public void reload(QuerySpecification node) {
		if (node != null) {
			// Null children make listeners rebuild everything below this node.
			fireTreeStructureChanged(this, getPathToRoot(node), null, null);
		}
	}

	/**
	 * Removes given node.
	 * 
	 * @param nodeToBeRemoved the node to be removed.
	 */
	public void removeNode(QuerySpecification nodeToBeRemoved) {
		
		//get parent node
		QuerySpecification parentNode = nodeToBeRemoved.getParent();

		//get indices
		int[] indices = new int[1];
		// Index must be taken before removal; afterwards the child is no longer found in the
		// parent.
		indices[0] = getIndexOfChild(parentNode, nodeToBeRemoved);
		
		//remove child
		parentNode.removeChild(nodeToBeRemoved);
		
		//notify panes about removal
		fireTreeNodesRemoved(this, getPathToRoot(parentNode), indices,
				new Object[] { nodeToBeRemoved });
	}

	/**
	 * Code for removing actions.
	 * 
	 * @param nodesToBeRemoved the array containing the specifications, which
	 *          nodes to remove.
	 */
	public void removeNodes(QuerySpecification[] nodesToBeRemoved) {
		// Nodes are removed one by one, so each removal event carries indices valid at that
		// moment.
		for (QuerySpecification element : nodesToBeRemoved) {
			removeNode(element);
		}
	}

	/**
	 * Sets the table which is notified when an action name changes.
	 * 
	 * @param table the actions table.
	 */
	public void setTable(ActionsTable table) {
		this.table = table;
	}

	public void setValueAt(Object aValue, Object node, int column) {
		// Column 3 is editable but its value is never stored here.
		if (column == 3) return;
		QuerySpecification spc = (QuerySpecification) node;
		// A null value throws here; only column 3 is returned early.
		String newValue = aValue.toString();
		// Renaming to the same ID fires nothing; any other name is made unique under the root and
		// may differ from what was typed.
		if (!spc.getID().equals(newValue)) {
			spc.setID(getUniqueName(aValue.toString(), spc));
			QuerySpecification parent = spc.getParent();
			fireTreeNodesChanged(
				this, getPathToRoot(parent),
				new int[] { getIndexOfChild(parent, node) }, new Object[] { node });
			if (table != null) {
				table.fireTableChangedAction();
			}
		}
	}

	/**
	 * This method is called, when a node is updated.
	 * 
	 * @param spec the specification, which node is updated.
	 */
	public void updateNode(QuerySpecification spec) {
		// The root has no parent, so it is reported with null indices instead of as a child.
		if (spec == root) {
			fireTreeNodesChanged(this, getPathToRoot(spec), null, null);
		} else {
			QuerySpecification parentSpec = spec.getParent();
			fireTreeNodesChanged(
				this, getPathToRoot(parentSpec),
				new int[] { getIndexOfChild(parentSpec, spec) },
				new Object[] { spec });
		}
	}

	/**
	 * Reloads the whole tree.
	 */
	void reload() {
		reload((QuerySpecification) root);
	}
	
	/**
	 * Builds the parents of node up to and including the root node (where 
	 * the original node is the last element in the returned array).
	 * 
	 * @param aNode the TreeNode to get the path for
	 * @param depth an int giving the number of steps already taken towards
	 * the root (on recursive calls), used to size the returned array
	 * @return an array of TreeNodes giving the path from the root to the
	 * specified node 
	 */ 
	private QuerySpecification[] getPathToRoot(QuerySpecification aNode, int depth) {
		
		//create return nodes (array)
		QuerySpecification[] retNodes;
		
		//test if aNode is null
		if (aNode == null) {
		    // A null start node yields null, not an empty array.
		    if (depth == 0) {
		    	return null;
		    }
		    
		    //create return nodes (array)
		    retNodes = new QuerySpecification[depth];
		} else {
		    depth++;
		    
		    //create return nodes (array)
		    //branch of root
		    if (aNode == root) {
			    retNodes = new QuerySpecification[depth];
			} else {
			    // Recursion stops at the root or at a null parent; a node detached from the root
			    // gives a path with its own top ancestor in slot 0.
			    retNodes = getPathToRoot(aNode.getParent(), depth);
			}
		    // Fills from the front: with depth 3 at the root, root lands at index 0 and the
		    // starting node at index 2.
		    retNodes[retNodes.length - depth] = aNode;
		}
		return retNodes;
	}
	
	/**
	 * Code for changing the action name to an unique one.
	 * 
	 * @param actionName the desired action name.
	 * @param spec the action specification for which to find an unique name.
	 * @return an unique action name.
	 */
	private String getUniqueName(String actionName, QuerySpecification spec) {
		return ((QuerySpecification) getRoot())
				.getActionNameForNewChild(actionName, spec);
	}
}
