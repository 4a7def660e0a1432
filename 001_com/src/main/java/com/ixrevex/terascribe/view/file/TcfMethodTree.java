package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.model.query_specification.AssignAction;
import com.ixrevex.terascribe.model.query_specification.ClassDefinitionAction;
import com.ixrevex.terascribe.model.query_specification.MethodDefinitionAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.RootSpecification;
import com.ixrevex.terascribe.model.query_specification.Variable;
import com.ixrevex.terascribe.util.LocalObjectTransfer;
import com.ixrevex.terascribe.util.TeraScribeDataFlavors;
import com.ixrevex.terascribe.util.WellKnownScope;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;
import com.ixrevex.terascribe.view.tree.DragAndDropTree;
import com.ixrevex.terascribe.view.tree.TeraScribeTreeCellDefaultRenderer;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.ListIterator;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of class and method query specifications for a TCF file. Every node in the model is assumed
 * to be a QuerySpecification and is cast without checks throughout. Drag-and-drop and paste carry
 * nodes of a single kind per transfer: either class nodes or method nodes, never both.
 */
public class TcfMethodTree extends
		DragAndDropTree<QuerySpecification> {
	/**
	 * TCF methods editor rendered for tree nodes.
	 **/
	private class TCFTreeEditor extends DefaultTreeCellEditor {

		/**
		 * Create new editor with given node tree.
		 * 
		 * @param tree
		 *            The tree node container.
		 * @param renderer
		 *            The renderer.
		 */
		public TCFTreeEditor(final JTree tree, final DefaultTreeCellRenderer renderer) {
			super(tree, renderer);
		}

		/**
		 * Replace all blank character with under score in editing value contents.
		 * so that the scripting code is valid.
		 * 
		 * @return Value of edited cell content.
		 */
		@Override
		public Object getCellEditorValue() {
			// Blanks are turned into underscores so the edited name stays a single identifier. For
			// example, "my method" becomes "my_method". Values without a space pass through
			// unchanged.
			if (super.getCellEditorValue().toString().indexOf(" ") > -1) {
				return super.getCellEditorValue().toString().replace(' ', '_');
			}
			return super.getCellEditorValue();
		}

		/**
		 * Create the editor's component.
		 * 
		 * @param tree
		 *            The editor's tree structure container.
		 * @param value
		 *            The editing value object.
		 * @param isSelected
		 *            Is the current node selected.
		 * @param expanded
		 *            Is the current node expanded.
		 * @param leaf
		 *            Is the current node leaf.
		 * @param row
		 *            The current node row in the tree.
		 * @return The editor component.
		 */
		@Override
		public Component getTreeCellEditorComponent(final JTree tree, final Object value,
				final boolean isSelected, final boolean expanded, final boolean leaf, final int row) {
			final Component component = super.getTreeCellEditorComponent(tree, value, isSelected,
					expanded, leaf, row);
			final QuerySpecification node = (QuerySpecification) value;

			// Nodes with their own icon keep it; other nodes get a folder icon chosen by their
			// expanded state, as the renderer does.
			ImageIcon icon = node.getSpecificationIcon();
			if (icon == null) {
				if (expanded) {
					icon = Icons.getObjectViewImageIcon("ExpandedFolder.png");
				} else {
					icon = Icons.getObjectViewImageIcon("CollapsedFolder.png");
				}
			}

			// editingIcon is the icon the default editor draws beside the text field. Setting it
			// after super keeps it matching the node.
			editingIcon = icon;
			return component;
		}

		/**
		 * Check whether the component can be edited.
		 * 
		 * @param event
		 *            The component listener event.
		 * @return True if the component can be edited.
		 */
		@Override
		public boolean isCellEditable(final EventObject event) {
			// A null event comes from programmatic editing such as doRename or a new node, and is
			// always allowed.
			if (event == null) {
				return true;
			}

			boolean editable = false;
			boolean retValue = false;

			if (event instanceof MouseEvent) {
				final MouseEvent me = (MouseEvent) event;

				// Double clicks are left to mouseClicked, which opens the action window. Editing
				// here would conflict with that.
				if (me.getClickCount() == 2) {
					return false;
				}

				final TreePath path = tree.getPathForLocation(me.getX(), me.getY());
				// A single click starts the rename timer only when it lands on the path already
				// recorded as lastPath. The first click selects a node; a later single click on
				// that same node begins renaming.
				editable = (lastPath != null) && (path != null) && lastPath.equals(path);

				if (path != null) {
					// lastRow is read later by determineOffset, so it must be set here before
					// editing can start.
					lastRow = tree.getRowForPath(path);
				}
			}

			if (canEditImmediately(event)) {
				retValue = true;
			} else if (editable && shouldStartEditingTimer(event)) {
				startEditingTimer();
			}

			return retValue;
		}

		/**
		 * Editing starts at once only on a left click counted above two in the hit region, or when
		 * no event is given, as in programmatic startEditingAtPath. A double click is refused
		 * before this point in isCellEditable, so it can open the action window instead.
		 */
		@Override
		protected boolean canEditImmediately(final EventObject event) {
			if ((event instanceof MouseEvent)
					&& SwingUtilities.isLeftMouseButton((MouseEvent) event)) {
				final MouseEvent me = (MouseEvent) event;
				return (me.getClickCount() > 2) && inHitRegion(me.getX(), me.getY());
			}
			return (event == null);
		}

		@Override
		protected void determineOffset(final JTree tree, final Object value,
				final boolean isSelected, final boolean expanded, final boolean leaf, final int row) {
			// Ignores the arguments and measures from lastRow, which isCellEditable sets from the
			// last mouse position.
			offset = determineOffset();
		}

		@Override
		protected boolean shouldStartEditingTimer(final EventObject event) {
			if ((event instanceof MouseEvent)
					&& SwingUtilities.isLeftMouseButton((MouseEvent) event)) {
				final MouseEvent me = (MouseEvent) event;
				return (me.getClickCount() == 1) && inHitRegion(me.getX(), me.getY());
			}
			return false;
		}

		@Override
		protected void startEditingTimer() {
			if (timer == null) {
				// One shared non-repeating 300 ms timer. Repeated single clicks restart it rather
				// than queue several edits, and when it fires the editor begins editing.
				timer = new Timer(300, this);
				timer.setRepeats(false);
			}
			timer.start();
		}

		/**
		 * Computes the x offset of the editor from the bounds of lastRow, minus the icon width and
		 * icon-text gap. For example, row x=40 with a 16 px icon and a 4 px gap gives 20. This
		 * depends on lastRow naming a visible row; getRowBounds and getPathForRow return null
		 * otherwise, so the dereferences would fail.
		 */
		private int determineOffset() {
			final JTree currentTree = tree;
			final int offsetRow = lastRow;
			final Rectangle bounds = currentTree.getRowBounds(offsetRow);
			int offset = bounds.x;
			final TreeCellRenderer cellRenderer = currentTree.getCellRenderer();
			if (cellRenderer instanceof DefaultTreeCellRenderer) {
				final Object node = currentTree.getPathForRow(offsetRow).getLastPathComponent();
				Icon icon;

				if (currentTree.getModel().isLeaf(node)) {
					icon = ((DefaultTreeCellRenderer) cellRenderer).getLeafIcon();
				} else if (tree.isExpanded(offsetRow)) {
					icon = ((DefaultTreeCellRenderer) cellRenderer).getOpenIcon();
				} else {
					icon = ((DefaultTreeCellRenderer) cellRenderer).getClosedIcon();
				}

				if (icon != null) {
					offset -= ((((DefaultTreeCellRenderer) cellRenderer).getIconTextGap()) + icon
							.getIconWidth());
				}
			}

			return offset;
		}
	}

	/**
	 * The custom tree cell render for TCF method tree.
	 **/
	private class TCFTreeRender extends TeraScribeTreeCellDefaultRenderer {
		/**
		 * Update default tree render image for query specification nodes.
		 * 
		 * @param tree
		 *            The tree structure.
		 * @param value
		 *            The new object value with rendering component.
		 * @param sel
		 *            Whether the node is selected.
		 * @param expanded
		 *            Whether the node is expanded.
		 * @param leaf
		 *            Whether the node is leaf.
		 * @param row
		 *            Which row this node is located.
		 * @param hasFocus
		 *            Whether the component has the focus.
		 * 
		 * @return The rendered component.
		 */
		@Override
		public Component getTreeCellRendererComponent(final JTree tree, final Object value,
				final boolean sel, final boolean expanded, final boolean leaf, final int row,
				final boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			final QuerySpecification node = (QuerySpecification) value;

			ImageIcon icon = node.getSpecificationIcon();
			if (icon == null) {
				if (expanded) {
					icon = Icons.getObjectViewImageIcon("ExpandedFolder.png");
				} else {
					icon = Icons.getObjectViewImageIcon("CollapsedFolder.png");
				}
			}

			setIcon(icon);

			return this;
		}

		private static final long serialVersionUID = 1676385314858585692L;

	}

	public TcfMethodTree() {
		model = new TcfMethodTreeModel(this);
		setModel(model);
		setRootVisible(false);
		setShowsRootHandles(true);
		setAutoscrolls(true);
		setEditable(true);
		setCellRenderer(new TCFTreeRender());
		// The renderer cast works only because a TCFTreeRender was just installed. The editor
		// takes its icon and gap metrics from it.
		setCellEditor(new TCFTreeEditor(this, (TCFTreeRender) getCellRenderer()));

		// Several separate nodes may be selected. Cut, copy and delete then act on the topmost
		// selected nodes only.
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		registerActions();
		addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(final TreeSelectionEvent _e) {
				updateActionStatus();

				// Changing the selection changes which class is current, so the frame refreshes
				// its instance variable list.
				if (fileFrame instanceof TcfFileFrame) {
					((TcfFileFrame) fileFrame).setInstanceVariableList();
				}

			}
		});
	}

	/**
	 * Returns true if doOpen() should be allowed to be invoked.
	 * 
	 * @return True if doOpen() can be executed.
	 */
	public boolean canDoOpen() {
		TreePath[] paths = getSelectionPaths();

		// Open needs exactly one selected node.
		if ((paths == null) || (paths.length > 1)) {
			return false;
		}

		QuerySpecification node = (QuerySpecification) paths[0].getLastPathComponent();
		return (node.canOpenActionWindow());
	}

	/**
	 * Returns true if a doPaste() should be allowed to be invoked.
	 * 
	 * @return True if doPaste() should allowed.
	 */
	public boolean canDoPaste() {
		TreePath[] paths = getSelectionPaths();
		if (paths == null) {
			return false;
		}

		Transferable transferable = Toolkit.getDefaultToolkit().getSystemClipboard()
				.getContents(this);
		if (transferable == null) {
			return false;
		}

		// Paste is enabled only for class or method nodes from this tree kind, whatever is
		// selected.
		if (transferable.isDataFlavorSupported(TeraScribeDataFlavors.TCFMETHODTREE_CLASSNODE_TRANSFERABLE)) {
			return true;
		}

		if (transferable.isDataFlavorSupported(TeraScribeDataFlavors.TCFMETHODTREE_METHODNODE_TRANSFERABLE)) {
			return true;
		}

		return false;
	}

	/**
	 * Add new class node to root.
	 */
	public void doAddNewClass() {
		TreePath newChildPath = model.addNewClass();
		if (newChildPath != null) {
			expandPath(newChildPath);
			fireTableChangedAction();
			startEditingAtPath(newChildPath);
		}
	}

	/**
	 * Add new method node as child to selected parent.
	 */
	public void doAddNewMethod() {
		final TreePath[] paths = getSelectionPaths();
		TreePath newChildPath;

		// With no selection the model picks the parent itself. Otherwise the last selected node is
		// the anchor.
		if (paths == null) {
			newChildPath = model.addNewMethod();
		} else {
			newChildPath = model.addNewMethod((QuerySpecification) paths[paths.length - 1]
					.getLastPathComponent());
		}

		if (newChildPath != null) {
			// A new node is expanded, reported as a change and put straight into editing so the
			// user names it at once.
			expandPath(newChildPath);
			fireTableChangedAction();
			startEditingAtPath(newChildPath);
		}
	}

	/**
	 * Copies the selected nodes in the tree.
	 */
	public void doCopy() {
		final QuerySpecification[] nodes = getTopmostSelectedQuerySpecifications();
		// getTopmostSelectedQuerySpecifications returns an empty array, not null, so this guard
		// never returns. An empty selection then depends on canDrag.
		if (nodes == null) {
			return;
		}

		Transferable transfer = createDragObjects(DnDConstants.ACTION_COPY);

		if (transfer != null) {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transfer, null);
			getActionMap().get(ApplicationFrame.PasteActionKey).setEnabled(true);
		}
	}

	/**
	 * Cut the selected nodes of the tree.
	 */
	public void doCut() {
		final QuerySpecification[] nodes = getTopmostSelectedQuerySpecifications();
		if (nodes == null) {
			return;
		}

		Transferable transfer = createDragObjects(DnDConstants.ACTION_MOVE);

		if (transfer != null) {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transfer, null);
			// Nodes are removed only after the clipboard holds them, so a failed transfer leaves
			// the tree intact.
			model.removeChildren(nodes);
			getActionMap().get(ApplicationFrame.PasteActionKey).setEnabled(true);

			fireTableChangedAction();
		}
	}

	/**
	 * Delete the selected tree nodes.
	 */
	public void doDelete() {
		final QuerySpecification[] nodes = getTopmostSelectedQuerySpecifications();
		if (nodes == null) {
			return;
		}

		model.removeChildren(nodes);
		fireTableChangedAction();
	}

	/**
	 * Open the given query specification.
	 * 
	 * @param spec
	 *            The single query specification.
	 */
	public void doOpen(final QuerySpecification spec) {
		// An already open window for the spec is reused, so each spec has at most one window.
		ActionWindow window = fileFrame.getExistingActionWindow(spec);
		if (window == null) {
			window = spec.newActionWindow();
			// Specs with no action window return null and are skipped quietly.
			if (window == null) {
				return;
			}

			fileFrame.addWindow(window, false);
		}

		window.showWindow();
	}

	/**
	 * Show all selected methods property in its property window.
	 */
	public void doProperty() {
		TreePath[] paths = getSelectionPaths();
		if (paths == null) {
			return;
		}

		for (TreePath path : paths) {
			QuerySpecification spec = (QuerySpecification) path.getLastPathComponent();
			if (spec.canOpenActionWindow()) {
				doOpen(spec);
			}
		}

	}

	/**
	 * Rename the selected node in the tree.
	 */
	public void doRename() {
		TreePath[] paths = getSelectionPaths();
		if ((paths == null) || (paths.length > 1)) {
			return;
		}

		QuerySpecification node = (QuerySpecification) paths[0].getLastPathComponent();
		startEditingAtPath(model.getTreePathToRoot(node));
	}

	/**
	 * Find all instance variables defined in this file.
	 * 
	 * @return All instance variables defined in this file.
	 */
	public ArrayList<String> findAllInstanceVariables() {
		if (getSelectionPath() == null) {
			return null;
		}

		ArrayList<String> variableList = new ArrayList<String>();
		int row = 0;
		// For a method node the search starts at its class row, so variables from all sibling
		// methods are gathered.
		if (getSelectionPath().getLastPathComponent() instanceof MethodDefinitionAction) {

			row = getRowForPath(getSelectionPath().getParentPath());
		} else {

			row = getSelectedRow();
		}

		// Walks visible rows downward and stops at the next class after the selection. This relies
		// on the tree being expanded, since collapsed methods have no rows. Names are kept once
		// each, ignoring case, then sorted.
		for (; (row) < getRowCount(); row++) {
			TreePath path = getPathForRow(row);
			QuerySpecification spec = (QuerySpecification) path.getLastPathComponent();
			if (spec instanceof MethodDefinitionAction) {
				recurseInstanceVar(spec, variableList);
			}

			// Stop searching once the next class node after the selection is reached.
			if (row > getSelectedRow() && spec instanceof ClassDefinitionAction) {
				break;
			}
		}

		Collections.sort(variableList);

		return variableList;
	}

	/**
	 * Notify all listeners that have registered interest for notification on
	 * this event type.
	 */
	public void fireTableChangedAction() {
		fireTableChangedAction(null);
	}

	/**
	 * Notify all listeners that have registered interest for notification on
	 * this event type.
	 * 
	 * @param spec
	 *            The specification that has been modified.
	 */
	public void fireTableChangedAction(final QuerySpecification spec) {
		// The list is created lazily by addModificationActionListener, so before any registration
		// there is nothing to notify.
		if (treeModificationListenerList == null) {
			return;
		}

		final ListIterator iterator = treeModificationListenerList.listIterator();

		while (iterator.hasNext()) {
			final ActionListener listener = (ActionListener) iterator.next();
			// Each listener gets its own event. spec is null when the change is not tied to a
			// single node.
			listener.actionPerformed(new FileModifiedActionEvent(this, spec));
		}
	}

	/**
	 * Returns the query specification of the node at the given row. Returns
	 * null if the row corresponds to none of the nodes.
	 * 
	 * @param row
	 *            The row in the tree to be returned.
	 * 
	 * @return The specification node at the given row.
	 */
	public QuerySpecification getQuerySpecificationAt(final int row) {
		TreePath path = getPathForRow(row);
		if (path == null) {
			return null;
		}

		return (QuerySpecification) path.getLastPathComponent();
	}

	/**
	 * Gets the current selected query specification. Returns null if nothing is
	 * selected.
	 * 
	 * @return The query specification of the current selected node.
	 */
	public QuerySpecification getSelectedQuerySpecification() {
		TreePath path = getSelectionPath();
		if (path == null) {
			return null;
		}

		return (QuerySpecification) path.getLastPathComponent();
	}

	/**
	 * Returns the row index of current selected node. -1 will be
	 * returned if nothing is selected.
	 * 
	 * @return The row index of current selected node.
	 */
	public int getSelectedRow() {
		int[] rows = getSelectionRows();
		if ((rows == null) || (rows.length == 0)) {
			return -1;
		}

		// With several rows selected, only the first from getSelectionRows is reported.
		return rows[0];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ixrevex.terascribe.view.tree.DragAndDropTree#isPathEditable(javax.
	 * swing.tree.TreePath)
	 */
	@Override
	public boolean isPathEditable(final TreePath path) {
		QuerySpecification node = (QuerySpecification) path.getLastPathComponent();
		return node.canEdit();
	}

	/**
	 * Open the action window of the double-clicked tree node.
	 * 
	 * @param e
	 *            The mouse clicked event.
	 */
	@Override
	public void mouseClicked(final MouseEvent e) {
		if (e.getClickCount() == 2) {
			TreePath path = getPathForLocation(e.getX(), e.getY());
			if (path != null) {
				QuerySpecification spec = (QuerySpecification) path.getLastPathComponent();
				if (spec.canOpenActionWindow()) {
					doOpen(spec);
				}
			}
		}
	}

	/**
	 * Removes an ActionListener previously added with
	 * addModificationActionListener.
	 * 
	 * @param actionListener
	 *            Listener to be removed.
	 */
	public void removeModificationActionListener(final ActionListener actionListener) {
		if (treeModificationListenerList == null) {
			return;
		}

		if (actionListener != null) {
			treeModificationListenerList.remove(actionListener);
		}
	}

	/**
	 * Sets the data for this panel to 'root' from the query specification
	 * method tree.
	 * 
	 * @param root
	 *            The root specification for this tree.
	 */
	public void setData(final RootSpecification root) {
		model.setRoot(root);
		model.reload();
		// The whole tree is expanded before the row scan so every node has a row to test.
		expandWholeTree();

		// Try to locate the first node required to show in action table.
		for (int i = 0; i < getRowCount(); ++i) {
			final QuerySpecification spec = (QuerySpecification) getPathForRow(i)
					.getLastPathComponent();

			if (spec.canShownInActionsTable()) {
				setSelectionRow(i);
				return;
			}
		}
	}

	/**
	 * Set the file frame for this tree component.
	 * 
	 * @param fileFrame
	 *            The root file frame.
	 */
	public void setFileFrame(final TafOrTcfFileFrame fileFrame) {
		this.fileFrame = fileFrame;
	}

	@Override
	public void showPopup(final MouseEvent event) {
		// The popup is built once and reused. Its items share the tree's actions, so their enabled
		// state follows updateActionStatus.
		if (popup == null) {
			popup = new JPopupMenu();
			popup.add(new JMenuItem(getActionMap().get(newClassKey)));
			popup.add(new JMenuItem(getActionMap().get(newMethodKey)));
			popup.add(new JMenuItem(getActionMap().get(ApplicationFrame.OpenWindowActionKey)));
			popup.addSeparator();
			popup.add(new JMenuItem(getActionMap().get(ApplicationFrame.CutActionKey)));
			popup.add(new JMenuItem(getActionMap().get(ApplicationFrame.CopyActionKey)));
			popup.add(new JMenuItem(getActionMap().get(ApplicationFrame.PasteActionKey)));
			popup.add(new JMenuItem(getActionMap().get(ApplicationFrame.DeleteActionKey)));
			popup.addSeparator();
			popup.add(new JMenuItem(getActionMap().get(ApplicationFrame.RenameActionKey)));
			popup.addSeparator();
			popup.add(new JMenuItem(getActionMap().get(ApplicationFrame.propertiesKey)));
		}

		popup.show(event.getComponent(), event.getX(), event.getY());
	}

	/**
	 * Initiates editing on the cell identified by the given path.
	 *
	 * @param lastNode
	 *            The tree path to be edited.
	 */
	@Override
	public void startEditingAtPath(final TreePath lastNode) {
		super.startEditingAtPath(lastNode);
	}

	/**
	 * Create a transferable object for this tree. Return null if the selected
	 * nodes are of mixed types, or a method type is not instance methods.
	 * 
	 * @param action
	 *            The action that is being responded.
	 * 
	 * @return The transferable object of current tree.
	 */
	@Override
	protected Transferable createDragObjects(final int action) {
		QuerySpecification[] specs = getTopmostSelectedQuerySpecifications();

		// Mixed node kinds or non-instance methods give null, so nothing is copied, cut or
		// dragged.
		if (!canDrag(specs)) {
			return null;
		}

		return buildTransferable(specs);
	}

	/**
	 * Executes a drop operation.
	 * 
	 * @param actionNode
	 *            The destination node drop when moving.
	 * @param transfer
	 *            The transfer tree nodes list.
	 * @param action
	 *            The performing action on the target node.
	 */
	@Override
	protected void executeDrop(final Object actionNode, final Transferable transfer,
			final int action) {
		// parentNode and indexNode were set by the last isDropOk call through canDropClasses or
		// canDropMethods. Drop must follow that check.
		Object[] dropList = getDropNodes(transfer);
		if (dropList == null) {
			return;
		}

		if (action == DnDConstants.ACTION_COPY) {
			QuerySpecification[] nodes = new QuerySpecification[dropList.length];
			for (int i = 0; i < dropList.length; ++i) {
				// Copies are cloned so the tree never holds the same node object twice.
				nodes[i] = ((QuerySpecification) dropList[i]).cloneQuerySpecification();
			}
			__doPaste(parentNode, indexNode, nodes);

		} else { // For move action
			// Moves keep only the nodes the destination parent accepts. They are removed before
			// insertion so a node is never attached twice. Nothing happens if none qualify.
			// A drop on the root has no index node and appends, so the root's last child is the
			// anchor checked against.
			QuerySpecification[] nodes = getQualifiedMovingNodes((indexNode == null)
					? parentNode.getChild(parentNode.getChildCount() - 1) : indexNode,
					(QuerySpecification[]) dropList);

			if (nodes != null) {
				model.removeChildren(nodes);
				__doPaste(parentNode, indexNode, nodes);
			}
		}
	}

	/**
	 * Returns true if this TCF method tree can support the drop action.
	 * updates the parent node and index node.
	 * 
	 * @param parent
	 *            The parent node dragging over.
	 * @param transfer
	 *            The transfer node list.
	 * @param action
	 *            The dropping action name.
	 * 
	 * @return True If the drop can be taken place.
	 */
	@Override
	protected boolean isDropOk(final Object parent, final Transferable transfer, final int action) {
		// The flavor chooses the rule. A class check also updates the drop anchor as a side
		// effect.
		if (transfer.isDataFlavorSupported(TeraScribeDataFlavors.TCFMETHODTREE_CLASSNODE_TRANSFERABLE)) {
			return canDropClasses((QuerySpecification) parent);
		}

		if (transfer.isDataFlavorSupported(TeraScribeDataFlavors.TCFMETHODTREE_METHODNODE_TRANSFERABLE)) {
			return canDropMethods((QuerySpecification) parent);
		}

		return false;
	}

	void addModificationActionListener(final ActionListener listener) {
		if (treeModificationListenerList == null) {
			treeModificationListenerList = new ArrayList<ActionListener>();
		}

		// Null and duplicate listeners are ignored, so a listener is notified once per change.
		if ((listener != null) && (!treeModificationListenerList.contains(listener))) {
			treeModificationListenerList.add(listener);
		}
	}

	/*
	 * Execute the paste query specification operations.
	 */
	private void __doPaste() {
		TreePath[] paths = getSelectionPaths();
		if (paths == null) {
			return;
		}

		// Paste goes under the first selected node. The model decides where the cloned nodes are
		// placed.
		final QuerySpecification node = (QuerySpecification) paths[0].getLastPathComponent();
		final Transferable transfer = Toolkit.getDefaultToolkit().getSystemClipboard()
				.getContents(this);

		if (transfer != null) {
			Object[] dropList = getDropNodes(transfer);
			if (dropList != null) {
				QuerySpecification[] nodes = new QuerySpecification[dropList.length];
				for (int i = 0; i < dropList.length; i++) {
					nodes[i] = ((QuerySpecification) dropList[i]).cloneQuerySpecification();
				}

				__doPaste(node, nodes);
			}
		}
	}

	private void __doPaste(final QuerySpecification parentNode,
			final QuerySpecification indexSpec, final QuerySpecification[] nodes) {
		TreePath[] paths = model.insertNodes(parentNode, indexSpec, nodes);
		fireTableChangedAction();

		this.setSelectionPaths(paths);
	}

	private void __doPaste(final QuerySpecification parentNode, final QuerySpecification[] nodes) {
		TreePath[] paths = model.insertNodes(parentNode, nodes);
		fireTableChangedAction();

		this.setSelectionPaths(paths);
	}

	private Transferable buildTransferable(final QuerySpecification[] specs) {
		try {
			// The first node fixes the flavor. canDrag has already made every node the same class.
			if (specs[0] instanceof MethodDefinitionAction) {
				return new LocalObjectTransfer(
						TeraScribeDataFlavors.TCFMETHODTREE_METHODNODE_TRANSFERABLE, specs);
			} else if (specs[0] instanceof ClassDefinitionAction) {
				return new LocalObjectTransfer(
						TeraScribeDataFlavors.TCFMETHODTREE_CLASSNODE_TRANSFERABLE, specs);
			}

			return null;

		} catch (Exception e) {
			return null;
		}
	}

	/*
	 * Returns true if can do copy action for current selected nodes.
	 */
	private boolean canDoCopy() {
		QuerySpecification[] specs = getTopmostSelectedQuerySpecifications();
		return canDrag(specs);
	}

	/*
	 * Returns true if can do delete action for current selected nodes.
	 */
	private boolean canDoDelete() {
		QuerySpecification[] nodes = getTopmostSelectedQuerySpecifications();
		if ((nodes == null) || (nodes.length == 0)) {
			return false;
		}

		for (int i = 0; i < nodes.length; i++) {
			if (!nodes[i].canEdit()) {
				return false;
			}

			if (nodes[i] instanceof ClassDefinitionAction) {
				// The last remaining class can never be deleted, so the file always keeps one
				// class.
				if (getModel().getChildCount(getModel().getRoot()) == 1) {
					return false;
				}
			}
		}

		return true;
	}

	/*
	 * Returns true if can do rename action for current selected node.
	 */
	private boolean canDoRename() {
		TreePath[] paths = getSelectionPaths();
		if ((paths == null) || (paths.length > 1)) {
			return false;
		}

		QuerySpecification node = (QuerySpecification) paths[0].getLastPathComponent();
		return node.canEdit();
	}

	/*
	 * Returns true if the methods tree can support drag action. Return false if
	 * the array of specification is null, has mixed node types, or contains a
	 * method that is not an instance method.
	 */
	private boolean canDrag(final QuerySpecification[] specs) {
		if (specs == null) {
			return false;
		}

		for (QuerySpecification spec : specs) {
			// Make sure to copy or move same type of nodes.
			if (spec.getClass() != specs[0].getClass()) {
				return false;
			}

			if (spec instanceof MethodDefinitionAction) {
				MethodDefinitionAction method = (MethodDefinitionAction) spec;
				// Only normal methods may be moved or copied. Any other type makes the whole
				// selection undraggable.
				if (method.getMethodType() != MethodDefinitionAction.METHOD_NORMAL) {
					return false;
				}
			}
		}
		return true;
	}

	/*
	 * Returns true if this TCF method tree can support the drop class nodes,
	 * updates the parent node and index node.
	 * 
	 * @param parent The parent node dragging over.
	 * 
	 * @return True If this node is able to support the transferable class
	 * node.
	 */
	private boolean canDropClasses(final QuerySpecification parent) {
		if (parent instanceof RootSpecification) { // Let it support move or copy
													// new classes when parent
													// in the tree is the root
			parentNode = parent;
			indexNode = null;
			return true;
		}

		if (parent instanceof ClassDefinitionAction) {
			// Classes may be dropped onto a class only while it is collapsed. The drop lands in
			// the root next to that class.
			if (isCollapsed(model.getTreePathToRoot(parent))) {
				parentNode = parent.getParent();
				indexNode = parent;
				return true;
			}

			return false;
		}

		if (parent instanceof MethodDefinitionAction) {
			final QuerySpecification cls = parent.getParent();
			// Dropping on the last method of a class places the classes after that class in the
			// root.
			if (parent == cls.getChild(cls.getChildCount() - 1)) {
				parentNode = cls.getParent();
				indexNode = cls;
				return true;
			}
		}

		return false;
	}

	/*
	 * Returns true if this TCF method tree can support the drop method nodes
	 * in. updates the parent node and index node.
	 * 
	 */
	private boolean canDropMethods(final QuerySpecification parent) {
		if (parent instanceof RootSpecification) {
			return false;
		}

		if (parent instanceof ClassDefinitionAction) {
			// Methods dropped on a collapsed class go after its last child. This assumes the class
			// has at least one child; getChild(-1) is not guarded.
			if (isCollapsed(model.getTreePathToRoot(parent))) {
				parentNode = parent;
				indexNode = parent.getChild(parent.getChildCount() - 1);
				return true;
			}

			return false;
		}

		// Simply drop the method nodes after the given parent node if the parent
		// node is method node.
		if (parent instanceof MethodDefinitionAction) {
			// Constructors cannot serve as a drop anchor.
			if (((MethodDefinitionAction) parent).getMethodType() != MethodDefinitionAction.METHOD_CONSTRUCTOR) {
				parentNode = parent.getParent();
				indexNode = parent;
				return true;
			}

			return false;
		}

		return false;
	}

	/*
	 * Checks to see if theList contains the value ignoring case.
	 * 
	 * @param valueToCompare The value to look for in theList.
	 * 
	 * @param theList The string list to search.
	 * 
	 * @return True if theList contains the value ignoring case. False if the
	 * list is null or empty.
	 */
	private boolean caseInsencitveContains(final String valueToCompare,
			final ArrayList<String> theList) {
		if ((theList == null) || (theList.size() <= 0)) {
			return false;
		}

		for (String elem : theList) {
			if (elem.equalsIgnoreCase(valueToCompare)) {
				return true;
			}
		}

		return false;
	}

	/*
	 * Execute the open query specification operations.
	 */
	private void doOpen() {
		TreePath[] paths = getSelectionPaths();

		if ((paths == null) || (paths.length > 1)) {
			return;
		}

		QuerySpecification node = (QuerySpecification) paths[0].getLastPathComponent();

		doOpen(node);
	}

	/*
	 * Gets the transfers entry node list
	 */
	private Object[] getDropNodes(final Transferable transfer) {
		try {
			if (transfer
					.isDataFlavorSupported(TeraScribeDataFlavors.TCFMETHODTREE_CLASSNODE_TRANSFERABLE)) {
				return (Object[]) transfer.getTransferData(TeraScribeDataFlavors.TCFMETHODTREE_CLASSNODE_TRANSFERABLE);
			}

			if (transfer
					.isDataFlavorSupported(TeraScribeDataFlavors.TCFMETHODTREE_METHODNODE_TRANSFERABLE)) {
				return (Object[]) transfer.getTransferData(TeraScribeDataFlavors.TCFMETHODTREE_METHODNODE_TRANSFERABLE);
			}

			return null;

		} catch (Exception e) {
			return null;
		}
	}

	/*
	 * Get the qualified moving nodes from moving node list which can be as the
	 * children for target node.
	 * 
	 * @param actionNode The target node for moving.
	 * 
	 * @param movingNodes The moving node list.
	 * 
	 * @return The qualified moving node list.
	 */
	private QuerySpecification[] getQualifiedMovingNodes(final QuerySpecification actionNode,
			final QuerySpecification[] movingNodes) {
		ArrayList<QuerySpecification> nodes = new ArrayList<QuerySpecification>(movingNodes.length);
		QuerySpecification parent = actionNode.getParent();
		if (parent == null) {
			return null;
		}

		for (QuerySpecification movingNode : movingNodes) {
			if (parent.canMoveNodeAsNewChild(actionNode, movingNode)) {
				nodes.add(movingNode);
			}
		}

		if (nodes.size() == 0) {
			return null;
		}

		return nodes.toArray(new QuerySpecification[0]);
	}

	/*
	 * Get the topmost node list of selected query specifications. If the object
	 * array is null return an empty nodes array of query specification.
	 * 
	 * @return The topmost node array of current selected query specification.
	 */
	private QuerySpecification[] getTopmostSelectedQuerySpecifications() {
		// Descendants of other selected nodes are filtered out so a subtree is not moved or copied
		// twice.
		Object[] objects = model.filterDescendantTreeNodes(getSelectedNodesArray());
		if (objects == null) {
			return new QuerySpecification[0];
		}

		return Arrays.copyOf(objects, objects.length, QuerySpecification[].class);
	}

	/*
	 * Recursively updates the instance variable list.
	 */
	private void recurseInstanceVar(final QuerySpecification spec,
			final ArrayList<String> variableList) {
		// Assign actions add their instance-scope variable names. Any other child is searched
		// recursively; children of an AssignAction are not visited.
		if (spec.getChildCount() > 0) {
			for (QuerySpecification qs : spec.getChildren()) {
				if (qs instanceof AssignAction) {
					for (Variable var : ((AssignAction) qs).getVariableList()) {
						if (var.getScope().equals(WellKnownScope.Instance.toString())
								&& !caseInsencitveContains(var.getName(), variableList)) {
							variableList.add(var.getName());
						}
					}
				} else {
					recurseInstanceVar(qs, variableList);
				}
			}
		}
	}

	/*
	 * Registers actions for method tree component.
	 */
	private void registerActions() {
		// Creates the actions.
		AbstractAction action = new MethodTreeAction("New Class", "NewClass", null);
		// New Class, New Method and Properties are always enabled. Other actions start disabled
		// and follow the selection through updateActionStatus.
		action.setEnabled(true);
		getActionMap().put(newClassKey, action);

		// Creates the actions.
		action = new MethodTreeAction("New Method", "NewMethod", null);
		action.setEnabled(true);
		getActionMap().put(newMethodKey, action);

		// Creates method tree actions.
		action = new MethodTreeAction("Cut", "Cut", null);
		// Shortcuts use the platform menu key, which is Ctrl on most systems and Command on macOS.
		// They map to the shared ApplicationFrame action keys.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask()), ApplicationFrame.CutActionKey);
		getActionMap().put(ApplicationFrame.CutActionKey, action);

		action = new MethodTreeAction("Copy", "Copy", null);
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask()), ApplicationFrame.CopyActionKey);
		getActionMap().put(ApplicationFrame.CopyActionKey, action);

		action = new MethodTreeAction("Paste", "Paste", null);
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask()), ApplicationFrame.PasteActionKey);
		getActionMap().put(ApplicationFrame.PasteActionKey, action);

		action = new MethodTreeAction("Delete", "Delete", null);
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
				ApplicationFrame.DeleteActionKey);
		getActionMap().put(ApplicationFrame.DeleteActionKey, action);

		action = new MethodTreeAction("Open", "Open", null);
		getActionMap().put(ApplicationFrame.OpenWindowActionKey, action);

		action = new MethodTreeAction("Rename", "Rename", null);
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask()), ApplicationFrame.RenameActionKey);
		getActionMap().put(ApplicationFrame.RenameActionKey, action);

		action = new MethodTreeAction("Properties", "Properties", null);
		action.setEnabled(true);
		getActionMap().put(ApplicationFrame.propertiesKey, action);

	}

	/*
	 * Updates menu item action status based on current selected query
	 * specification.
	 */
	private void updateActionStatus() {
		getActionMap().get(ApplicationFrame.OpenWindowActionKey)
				.setEnabled(canDoOpen());

		getActionMap().get(ApplicationFrame.CutActionKey).setEnabled(canDoCopy());
		getActionMap().get(ApplicationFrame.CopyActionKey).setEnabled(canDoCopy());
		// Paste is re-checked against the clipboard on each selection change. doCopy and doCut
		// also enable it directly.
		getActionMap().get(ApplicationFrame.PasteActionKey).setEnabled(canDoPaste());
		getActionMap().get(ApplicationFrame.DeleteActionKey).setEnabled(canDoDelete());
		getActionMap().get(ApplicationFrame.RenameActionKey).setEnabled(canDoRename());
	}

	/**
	 * The TCF file method tree action.
	 */
	private class MethodTreeAction extends AbstractAction {
		private static final long serialVersionUID = -19369133205244176L;

		/**
		 * Create new TCF method tree component action with given name and key
		 * input commands.
		 * 
		 * @param actionName
		 *            The new action name.
		 * @param command
		 *            The action command.
		 * @param keyStroke
		 *            The key stroke input for the action.
		 */
		MethodTreeAction(final String actionName, final String command, final KeyStroke keyStroke) {
			super(actionName);

			putValue(ACTION_COMMAND_KEY, command);

			if (keyStroke != null) {
				putValue(ACCELERATOR_KEY, keyStroke);
			}

			setEnabled(false);
		}

		/**
		 * Execute the action when user click the perform the action.
		 * 
		 * @param event
		 *            The performed action listener event.
		 */
		@Override
		public void actionPerformed(final ActionEvent event) {
			// Dispatch is by action command, ignoring case. Unknown commands do nothing.
			String command = event.getActionCommand();

			if (command.equalsIgnoreCase("NewClass")) {
				doAddNewClass();
			} else if (command.equalsIgnoreCase("NewMethod")) {
				doAddNewMethod();
			} else if (command.equalsIgnoreCase("Open")) {
				doOpen();
			} else if (command.equalsIgnoreCase("Cut")) {
				doCut();
			} else if (command.equalsIgnoreCase("Copy")) {
				doCopy();
			} else if (command.equalsIgnoreCase("Paste")) {
				__doPaste();
			} else if (command.equalsIgnoreCase("Delete")) {
				doDelete();
			} else if (command.equalsIgnoreCase("Rename")) {
				doRename();
			} else if (command.equalsIgnoreCase("Properties")) {
				doProperty();
			}
		}
	}

	private TafOrTcfFileFrame fileFrame = null;
	private ArrayList<ActionListener> treeModificationListenerList;
	private JPopupMenu popup = null;
	// Used to transfer specifications.
	private QuerySpecification parentNode = null;
	private QuerySpecification indexNode = null;
	private final TcfMethodTreeModel model;
	// Generated serial version UUID.
	private static final long serialVersionUID = -3057964509819850724L;

	// The defined actions keys.
	public static String newClassKey = "NewClass";
	public static String newMethodKey = "NewMethod";

}
