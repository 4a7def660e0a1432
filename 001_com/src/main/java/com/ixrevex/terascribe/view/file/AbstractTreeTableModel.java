/*
 * Supplies the parts of a tree table model that do not depend on the node type: the root, leaf and
 * index lookups built on getChildCount and getChild, and the list of tree model listeners with one
 * fire method for each kind of change. Subclasses provide the children, columns and values, and
 * call the fire methods after changing the tree so that views update. Setting values through the
 * model does nothing at this level.
 */
package com.ixrevex.terascribe.view.file;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * The base of a {@link TreeTableModel}: the root, the listeners and the events sent to them;
 * nothing is editable unless a subclass says so.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

	/** The root node. */
	protected Object root;

	/** The tree model listeners. */
	protected EventListenerList listenerList = new EventListenerList();

	public AbstractTreeTableModel() {
	}

	public AbstractTreeTableModel(final Object root) {
		this.root = root;
	}

	@Override
	public Object getRoot() {
		return root;
	}

	public void setRoot(final Object root) {
		this.root = root;
	}

	@Override
	public boolean isLeaf(final Object node) {
		// A node is a leaf exactly when getChildCount reports no children for it.
		return getChildCount(node) == 0;
	}

	@Override
	public void valueForPathChanged(final TreePath path, final Object newValue) {
	}

	@Override
	public int getIndexOfChild(final Object parent, final Object child) {
		// Returns -1 for a null parent or child, and also when no child equals the one given; the
		// scan is linear and uses equals, so the first equal child wins.
		if (parent == null || child == null) {
			return -1;
		}
		for (int i = 0; i < getChildCount(parent); i++) {
			if (getChild(parent, i).equals(child)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void addTreeModelListener(final TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	@Override
	public void removeTreeModelListener(final TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	@Override
	public boolean isCellEditable(final Object node, final int column) {
		// Only the tree column is reported editable, so a table built on this model can start its
		// editor there and nowhere else unless a subclass overrides this.
		return getColumnClass(column) == TreeTableModel.class;
	}

	@Override
	public void setValueAt(final Object aValue, final Object node, final int column) {
	}

	protected void fireTreeNodesChanged(final Object source, final Object[] path, final int[] childIndices, final Object[] children) {
		final Object[] listeners = listenerList.getListenerList();
		TreeModelEvent e = null;
		// The listener list holds pairs of class and listener, so the loop steps back two at a
		// time and notifies the last listener added first. The event is built once, only when a
		// listener is found, and shared by all of them. The other fire methods follow the same
		// pattern.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class) {
				if (e == null) {
					e = new TreeModelEvent(source, path, childIndices, children);
				}
				((TreeModelListener) listeners[i + 1]).treeNodesChanged(e);
			}
		}
	}

	protected void fireTreeNodesInserted(final Object source, final Object[] path, final int[] childIndices, final Object[] children) {
		final Object[] listeners = listenerList.getListenerList();
		TreeModelEvent e = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class) {
				if (e == null) {
					e = new TreeModelEvent(source, path, childIndices, children);
				}
				((TreeModelListener) listeners[i + 1]).treeNodesInserted(e);
			}
		}
	}

	protected void fireTreeNodesRemoved(final Object source, final Object[] path, final int[] childIndices, final Object[] children) {
		final Object[] listeners = listenerList.getListenerList();
		TreeModelEvent e = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class) {
				if (e == null) {
					e = new TreeModelEvent(source, path, childIndices, children);
				}
				((TreeModelListener) listeners[i + 1]).treeNodesRemoved(e);
			}
		}
	}

	protected void fireTreeStructureChanged(final Object source, final Object[] path, final int[] childIndices, final Object[] children) {
		final Object[] listeners = listenerList.getListenerList();
		TreeModelEvent e = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class) {
				if (e == null) {
					e = new TreeModelEvent(source, path, childIndices, children);
				}
				((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
			}
		}
	}
}
