/*
 * Shows the object configurations in a Swing tree backed by an ObjectsTreeModel loaded from
 * "objects.ini". The popup menu and public methods route Add, Remove and Refresh through the
 * model, and each of these then persists changes through saveCacheFile, which turns failures into
 * a warning dialog. The renderer shows each node's own icon or a folder icon, plus its tooltip.
 * Dragging offers exactly one draggable node, while drops onto this tree are always refused.
 */
package com.ixrevex.terascribe.view.objects;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.model.file.TcfFile;
import com.ixrevex.terascribe.util.LocalObjectTransfer;
import com.ixrevex.terascribe.util.MenuUtil;
import com.ixrevex.terascribe.util.TeraScribeDataFlavors;
import com.ixrevex.terascribe.view.tree.DragAndDropTree;
import com.ixrevex.terascribe.view.tree.TeraScribeTreeCellDefaultRenderer;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ObjectsTree extends DragAndDropTree<ObjectsTreeNode> {

	private static final long serialVersionUID = 4047946408055446199L;

	/**
	 * Editing is turned off in the constructor, so this editor only matters if the tree is made
	 * editable.
	 */
	private class ObjectsTreeEditor extends DefaultTreeCellEditor {
		public ObjectsTreeEditor(final JTree tree, final DefaultTreeCellRenderer renderer) {
			super(tree, renderer);
		}

		@Override
		public Component getTreeCellEditorComponent(final JTree tree, final Object value, final boolean isSelected,
				final boolean expanded, final boolean leaf, final int row) {
			final Component editor = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
			String image;

			if (expanded) {
				// A relative path, resolved against the working directory, unlike the renderer,
				// which loads folder icons through Icons.
				image = "images" + File.separatorChar + "objectsview" + File.separatorChar + "ExpandedFolder.png";
			} else {
				image = "images" + File.separatorChar + "objectsview" + File.separatorChar + "CollapsedFolder.png";
			}
			editingIcon = new ImageIcon(image);
			return editor;
		}
	}

	private class ObjectsTreeRender extends TeraScribeTreeCellDefaultRenderer {

		private static final long serialVersionUID = 3512299755655641221L;

		@Override
		public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel,
				final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			final ObjectsTreeNode node = (ObjectsTreeNode) value;
			String tip;

			// A node's own icon wins; the folder icon matching the expanded state is the fallback.
			Icon icon = node.getIcon();

			if (icon == null) {
				if (expanded) {
					icon = Icons.getObjectViewImageIcon("ExpandedFolder.png");
				} else {
					icon = Icons.getObjectViewImageIcon("CollapsedFolder.png");
				}
			}

			setIcon(icon);
			tip = node.getToolTip();
			setToolTipText(tip);
			return this;
		}
	}

	/**
	 * Holds the selection from when the popup was built, so a later selection change does not
	 * alter what the action works on; commands other than the three below do nothing.
	 */
	private class TreeMenuItemListener implements ActionListener {
		private final ObjectsTree tree;
		private final Object[] selectedNodes;

		TreeMenuItemListener(final ObjectsTree tree, final Object[] selectedNodes) {
			this.tree = tree;
			this.selectedNodes = selectedNodes;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			if (e.getActionCommand().equals("AddObjects")) {
				tree.newObjects(selectedNodes);
			} else if (e.getActionCommand().equals("Remove")) {
				tree.removeObjects(selectedNodes);
			} else if (e.getActionCommand().equals("Refresh")) {
				tree.refreshObjects(selectedNodes);
			}
		}
	}

	/**
	 * determine the handler type required for the given identity
	 *
	 * @param objIdentity String such as java://classname
	 */
	public static int getObjectType(final String objIdentity) {
		String id;

		final int index = objIdentity.indexOf("://");
		if (index == -1) {
			id = objIdentity;
		} else {
			id = objIdentity.substring(0, index);
		}
		return ObjectHandler.getHandlerType(id);
	}

	private ObjectsTreeModel model = null;

	public ObjectsTree() throws Exception {
		super();

		// Loading the model from "objects.ini" can throw, which makes this constructor throw.
		model = new ObjectsTreeModel("objects.ini", this);
		setModel(model);

		// With the root hidden and handles shown, configurations appear as top-level entries.
		setRootVisible(false);
		setShowsRootHandles(true);
		setEditable(false);
		setAutoscrolls(true);

		setCellRenderer(new ObjectsTreeRender());
		// The editor reuses the renderer instance installed on the line above.
		setCellEditor(new ObjectsTreeEditor(this, (ObjectsTreeRender) getCellRenderer()));

		// Several nodes may be selected, but Add and Refresh are enabled only for a single
		// selection.
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		// Registration is needed for the tooltip text set by the renderer to be shown.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	/** add a new node to the configuration of the given type. */
	public void addNewObject(final int type) {
		// No configuration of that type means nothing is added and nothing is saved.
		final ObjectsTreeNode parent = model.getConfigurationNode(type);
		if (parent != null) {
			model.doNewNode(parent);
			saveCacheFile();
		}
	}

	/** add a new node for the given class file. */
	public void addNewObject(final TcfFile tcfFile) {
		// Unlike the other overload, this does not call saveCacheFile.
		model.doNewNode(tcfFile);
	}

	/**
	 *
	 * @param objName String object name
	 * @param objIdentity String java://classname or ...
	 * @return ObjectObject null if the identity is invalid or not-exist.
	 *
	 */
	public ObjectObject getLoadedObject(final String objName, final String objIdentity) {
		// Unknown schemes return null without asking the model.
		final int handlerType = getObjectType(objIdentity);
		if (handlerType != ObjectHandler.HANDLER_UNKNOWN) {
			return model.getLoadedObject(handlerType, objName, objIdentity);
		}
		return null;
	}

	@Override
	protected boolean isDropOk(final Object parent, final Transferable transferable, final int action) {
		// All drops are refused, and executeDrop below does nothing.
		return false;
	}

	public boolean isAddEnable() {
		final Object[] nodes = this.getSelectedNodesArray();
		// Null when nothing is selected, which disables the action.
		if (nodes == null) {
			return false;
		}
		if (nodes.length > 1) {
			return false; // only for a single selected node
		}
		return ((ObjectsTreeNode) nodes[0]).canOperateAddFunction();
	}

	public boolean isRefreshEnable() {
		final Object[] nodes = this.getSelectedNodesArray();
		if (nodes == null) {
			return false;
		}
		if (nodes.length > 1) {
			return false; // only for a single selected node
		}
		return ((ObjectsTreeNode) nodes[0]).canOperateRefreshFunction();
	}

	public boolean isRemoveEnable() {
		final Object[] nodes = this.getSelectedNodesArray();
		if (nodes == null) {
			return false;
		}
		// Every selected node must allow removal; one refusal disables Remove for the whole
		// selection.
		for (int i = 0; i < nodes.length; i++) {
			if (!((ObjectsTreeNode) nodes[i]).canOperateRemoveFunction()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * called by popup menu.
	 */
	public void newObjects(final Object[] selectedNodes) {
		// Only the first selected node is used, so the array must be non-empty; the popup enables
		// Add only for a single selection.
		model.doNewNode((ObjectsTreeNode) selectedNodes[0]);
		saveCacheFile();
	}

	public void refreshObjects() {
		final Object[] nodes = this.getSelectedNodesArray();
		if (nodes != null) {
			refreshObjects(nodes);
		}
	}

	/**
	 * called by popup menu.
	 */
	public void refreshObjects(final Object[] selectedNodes) {
		// Only the first selected node is refreshed, as with Add.
		model.doRefreshNode((ObjectsTreeNode) selectedNodes[0]);
		saveCacheFile();
	}

	public void removeObjects() {
		final Object[] nodes = this.getSelectedNodesArray();
		if (nodes != null) {
			removeObjects(nodes);
		}
	}

	public void removeObjects(final Object[] selectedNodes) {
		// Nothing changes unless the user confirms; the model filters the selection, nodes are
		// removed one at a time, and the cache is saved once at the end.
		if (Application.getInstance().showConfirmMessage("Are you sure you want to remove the selected Objects")) {
			final Object[] nodes = model.filterDescendantTreeNodes(selectedNodes);
			for (Object node : nodes) {
				model.doRemoveNode((ObjectsTreeNode) node);
			}
			saveCacheFile();
		}
	}

	public void saveCacheFile() {
		try {
			// Exceptions are printed and shown as a warning but not passed on, so callers cannot
			// tell that saving failed.
			model.saveCacheFile();
		} catch (Exception e) {
			e.printStackTrace();
			Application.getInstance().showWarningMessage(e.getMessage());
		}
	}

	@Override
	public void showPopup(final MouseEvent e) {
		final Object[] nodes = this.getSelectedNodesArray();
		JPopupMenu popup;
		JMenuItem addItem, removeItem, refreshItem, dockingItem, hideItem, propertiesItem;
		// The listener is built from the selection at the moment of the popup.
		final TreeMenuItemListener listener = new TreeMenuItemListener(this, nodes);

		popup = new JPopupMenu();

		addItem = MenuUtil.createMenuItem("Add", "AddObjects", null, listener);
		removeItem = MenuUtil.createMenuItem("Remove", "Remove", null, listener);
		refreshItem = MenuUtil.createMenuItem("RefreshObjects", "Refresh",
				KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), listener);

		dockingItem = MenuUtil.createMenuItem("AllowingDocking", "Docking", null, listener);
		hideItem = MenuUtil.createMenuItem("Remove", "Hide", null, listener);

		propertiesItem = MenuUtil.createMenuItem("Props", "Properties", null, listener);

		new JMenuItem("Hide");

		popup.add(addItem);
		popup.add(removeItem);
		popup.addSeparator();
		popup.add(refreshItem);
		popup.addSeparator();
		popup.add(dockingItem);
		popup.add(hideItem);
		popup.addSeparator();
		popup.add(propertiesItem);

		// Enabled states are worked out from the current selection just before the menu is shown.
		addItem.setEnabled(isAddEnable());
		removeItem.setEnabled(isRemoveEnable());
		refreshItem.setEnabled(isRefreshEnable());

		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	@Override
	protected void executeDrop(final Object parent, final Transferable transferable, final int action) {
		// dropping onto this tree is not supported
	}

	@Override
	protected Transferable createDragObjects(final int dragAction) {
		final TreePath[] paths = this.getSelectionPaths();
		// A drag starts only when exactly one path is selected and that node allows dragging.
		if (paths == null || paths.length != 1) {
			return null; // not allow dragging multiple nodes
		}
		final ObjectsTreeNode node = (ObjectsTreeNode) paths[0].getLastPathComponent();
		if (!node.canDrag()) {
			return null;
		}
		final ObjectsTreeNode[] nodes = new ObjectsTreeNode[1];
		nodes[0] = node;
		// When the node has insert text, the transfer carries it along with the node; otherwise
		// only the node is sent.
		final String text = node.getInsertText();
		if (text == null) {
			return new LocalObjectTransfer(TeraScribeDataFlavors.OBJECTSTREE_NODE_TRANSFERABLE, nodes);
		} else {
			return new LocalObjectTransfer(TeraScribeDataFlavors.OBJECTSTREE_NODE_TRANSFERABLE, nodes, text);
		}
	}

}
