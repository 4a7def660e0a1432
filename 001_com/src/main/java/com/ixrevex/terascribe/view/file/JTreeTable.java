package com.ixrevex.terascribe.view.file;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A table whose first column (the one of class {@link TreeTableModel}) is a tree: the rows are the
 * visible nodes of the tree, the other columns show {@link TreeTableModel#getValueAt(Object, int)}
 * of each node. The tree column is drawn by a JTree ({@link TreeTableCellRenderer}) and its names
 * are edited in place by {@link TreeTableCellEditor} ({@link #renameCell()}).
 * <p>
 * Subclasses get hooks for a popup trigger ({@link #popupAction(MouseEvent)}), a double click in
 * the tree column ({@link #dbClickTree(MouseEvent)}) and expansion changes.
 */
public class JTreeTable extends JTable {

	private static final long serialVersionUID = 1L;

	/** The tree drawing (and holding the expansion state of) the tree column. */
	protected TreeTableCellRenderer tree;

	/** The table model over the visible tree rows. */
	protected TreeTableModelAdapter treeTableModelAdapter;

	private final TreeTableModel treeTableModel;
	private final SelectionWrapper selectionWrapper;

	public JTreeTable(final TreeTableModel treeTableModel) {
		super();
		this.treeTableModel = treeTableModel;

		tree = new TreeTableCellRenderer(treeTableModel);
		treeTableModelAdapter = new TreeTableModelAdapter(treeTableModel, tree);
		super.setModel(treeTableModelAdapter);

		// one selection for the tree and the table
		selectionWrapper = new SelectionWrapper();
		tree.setSelectionModel(selectionWrapper);
		setSelectionModel(selectionWrapper.getListSelectionModel());

		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());

		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		if (tree.getRowHeight() < 1) {
			setRowHeight(18);
		}

		tree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(final TreeExpansionEvent event) {
				treeNodeExpanded(event.getPath());
			}

			@Override
			public void treeCollapsed(final TreeExpansionEvent event) {
				treeNodeCollapsed(event.getPath());
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				if (e.isPopupTrigger()) {
					popupAction(e);
				}
			}

			@Override
			public void mouseReleased(final MouseEvent e) {
				if (e.isPopupTrigger()) {
					popupAction(e);
				}
			}

			@Override
			public void mouseClicked(final MouseEvent e) {
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
					final int row = rowAtPoint(e.getPoint());
					final int column = columnAtPoint(e.getPoint());
					if (row != -1 && column != -1 && getColumnClass(column) == TreeTableModel.class) {
						dbClickTree(e);
					}
				}
			}
		});
	}

	/** The tree of the tree column. */
	public JTree getTree() {
		return tree;
	}

	public TreeTableModel getTreeTableModel() {
		return treeTableModel;
	}

	/**
	 * Starts editing the name (the tree column) of the selected node.
	 */
	public void renameCell() {
		final TreePath path = tree.getSelectionPath();
		if (path == null) {
			return;
		}
		final int row = tree.getRowForPath(path);
		final int column = getTreeColumn();
		if (row < 0 || column < 0) {
			return;
		}
		if (editCellAt(row, column)) {
			final Component c = getEditorComponent();
			if (c instanceof JTextField) {
				((JTextField) c).selectAll();
			}
			if (c != null) {
				c.requestFocusInWindow();
			}
		}
	}

	@Override
	public void setRowHeight(final int rowHeight) {
		super.setRowHeight(rowHeight);
		if (tree != null && tree.getRowHeight() != rowHeight) {
			tree.setRowHeight(getRowHeight());
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (tree != null) {
			tree.updateUI();
		}
	}

	/** Called on a popup trigger over the table. */
	protected void popupAction(final MouseEvent e) {
	}

	/** Called on a double click in the tree column. */
	protected void dbClickTree(final MouseEvent e) {
	}

	/** Called after a node was expanded. */
	public void treeNodeExpanded(final TreePath path) {
	}

	/** Called after a node was collapsed. */
	public void treeNodeCollapsed(final TreePath path) {
	}

	private int getTreeColumn() {
		for (int i = 0; i < getColumnCount(); i++) {
			if (getColumnClass(i) == TreeTableModel.class) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Tells the table its rows changed, keeping the selection of the tree.
	 */
	void rowsChanged() {
		selectionWrapper.updatingListSelectionModel = true;
		try {
			treeTableModelAdapter.fireTableDataChanged();
		} finally {
			selectionWrapper.updatingListSelectionModel = false;
		}
		selectionWrapper.resetRowSelection();
	}

	/**
	 * The tree of the tree column, drawn one row at a time as the cell renderer of that column.
	 */
	public class TreeTableCellRenderer extends JTree implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		/** The row being drawn. */
		protected int visibleRow;

		public TreeTableCellRenderer(final TreeTableModel model) {
			super(model);
		}

		@Override
		public void updateUI() {
			super.updateUI();
			// the renderer draws its own selection in the table's colours
			final TreeCellRenderer tcr = getCellRenderer();
			if (tcr instanceof DefaultTreeCellRenderer) {
				final DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer) tcr;
				dtcr.setTextSelectionColor(javax.swing.UIManager.getColor("Table.selectionForeground"));
				dtcr.setBackgroundSelectionColor(javax.swing.UIManager.getColor("Table.selectionBackground"));
			}
		}

		@Override
		public void setRowHeight(final int rowHeight) {
			if (rowHeight > 0) {
				super.setRowHeight(rowHeight);
				if (JTreeTable.this.getRowHeight() != rowHeight) {
					JTreeTable.this.setRowHeight(getRowHeight());
				}
			}
		}

		/** The tree is as tall as the table; {@link #paint} shifts it to the row drawn. */
		@Override
		public void setBounds(final int x, final int y, final int w, final int h) {
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		@Override
		public void paint(final Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
				final boolean hasFocus, final int row, final int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/**
	 * Edits the name of a node in the tree column, in a text field placed right of the node's
	 * icon. Mouse presses go to the tree (expansion handles, selection) and start no editing;
	 * {@link JTreeTable#renameCell()} does.
	 */
	public class TreeTableCellEditor extends DefaultCellEditor {

		private static final long serialVersionUID = 1L;

		public TreeTableCellEditor() {
			super(new IndentedTextField());
			setClickCountToStart(1);
		}

		@Override
		public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
				final int row, final int column) {
			final Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
			int offset = 0;
			final Rectangle bounds = tree.getRowBounds(row);
			if (bounds != null) {
				offset = bounds.x;
				final TreeCellRenderer tcr = tree.getCellRenderer();
				if (tcr instanceof DefaultTreeCellRenderer) {
					final Object node = tree.getPathForRow(row).getLastPathComponent();
					final javax.swing.Icon icon;
					if (tree.getModel().isLeaf(node)) {
						icon = ((DefaultTreeCellRenderer) tcr).getLeafIcon();
					} else if (tree.isExpanded(row)) {
						icon = ((DefaultTreeCellRenderer) tcr).getOpenIcon();
					} else {
						icon = ((DefaultTreeCellRenderer) tcr).getClosedIcon();
					}
					if (icon != null) {
						offset += ((DefaultTreeCellRenderer) tcr).getIconTextGap() + icon.getIconWidth();
					}
				}
			}
			((IndentedTextField) getComponent()).offset = offset;
			return c;
		}

		@Override
		public boolean isCellEditable(final EventObject e) {
			if (e instanceof MouseEvent) {
				final MouseEvent me = (MouseEvent) e;
				final int column = getTreeColumn();
				if (column >= 0) {
					final MouseEvent treeEvent = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx(),
							me.getX() - getCellRect(0, column, true).x, me.getY(), me.getClickCount(), me.isPopupTrigger(),
							me.getButton());
					tree.dispatchEvent(treeEvent);
				}
				return false;
			}
			return true;
		}
	}

	/** The editor's text field, moved right by the indentation of the node edited. */
	private static class IndentedTextField extends JTextField {

		private static final long serialVersionUID = 1L;

		int offset;

		@Override
		public void setBounds(final int x, final int y, final int w, final int h) {
			final int newX = Math.max(x, x + offset);
			super.setBounds(newX, y, w - (newX - x), h);
		}
	}

	/**
	 * The table model of the visible rows of the tree.
	 */
	protected class TreeTableModelAdapter extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private final JTree adapterTree;
		private final TreeTableModel model;

		TreeTableModelAdapter(final TreeTableModel model, final JTree tree) {
			this.adapterTree = tree;
			this.model = model;

			tree.addTreeExpansionListener(new TreeExpansionListener() {
				@Override
				public void treeExpanded(final TreeExpansionEvent event) {
					rowsChanged();
				}

				@Override
				public void treeCollapsed(final TreeExpansionEvent event) {
					rowsChanged();
				}
			});

			// the tree updates its rows on the same events; the table follows once it has
			model.addTreeModelListener(new TreeModelListener() {
				@Override
				public void treeNodesChanged(final TreeModelEvent e) {
					delayedRowsChanged();
				}

				@Override
				public void treeNodesInserted(final TreeModelEvent e) {
					delayedRowsChanged();
				}

				@Override
				public void treeNodesRemoved(final TreeModelEvent e) {
					delayedRowsChanged();
				}

				@Override
				public void treeStructureChanged(final TreeModelEvent e) {
					delayedRowsChanged();
				}
			});
		}

		@Override
		public int getColumnCount() {
			return model.getColumnCount();
		}

		@Override
		public String getColumnName(final int column) {
			return model.getColumnName(column);
		}

		@Override
		public Class<?> getColumnClass(final int column) {
			return model.getColumnClass(column);
		}

		@Override
		public int getRowCount() {
			return adapterTree.getRowCount();
		}

		protected Object nodeForRow(final int row) {
			final TreePath treePath = adapterTree.getPathForRow(row);
			return treePath == null ? null : treePath.getLastPathComponent();
		}

		@Override
		public Object getValueAt(final int row, final int column) {
			return model.getValueAt(nodeForRow(row), column);
		}

		@Override
		public boolean isCellEditable(final int row, final int column) {
			return model.isCellEditable(nodeForRow(row), column);
		}

		@Override
		public void setValueAt(final Object value, final int row, final int column) {
			model.setValueAt(value, nodeForRow(row), column);
		}

		private void delayedRowsChanged() {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					rowsChanged();
				}
			});
		}
	}

	/**
	 * The tree's selection model, kept in step with the table's row selection.
	 */
	private class SelectionWrapper extends DefaultTreeSelectionModel {

		private static final long serialVersionUID = 1L;

		boolean updatingListSelectionModel;

		SelectionWrapper() {
			getListSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(final ListSelectionEvent e) {
					updateSelectedPathsFromSelectedRows();
				}
			});
		}

		ListSelectionModel getListSelectionModel() {
			return listSelectionModel;
		}

		@Override
		public void resetRowSelection() {
			if (!updatingListSelectionModel) {
				updatingListSelectionModel = true;
				try {
					super.resetRowSelection();
				} finally {
					updatingListSelectionModel = false;
				}
			}
		}

		private void updateSelectedPathsFromSelectedRows() {
			if (updatingListSelectionModel) {
				return;
			}
			updatingListSelectionModel = true;
			try {
				final int min = listSelectionModel.getMinSelectionIndex();
				final int max = listSelectionModel.getMaxSelectionIndex();
				clearSelection();
				if (min != -1 && max != -1) {
					for (int counter = min; counter <= max; counter++) {
						if (listSelectionModel.isSelectedIndex(counter)) {
							final TreePath selPath = tree.getPathForRow(counter);
							if (selPath != null) {
								addSelectionPath(selPath);
							}
						}
					}
				}
			} finally {
				updatingListSelectionModel = false;
			}
		}
	}
}
