/*
 * Shows a tree of query specifications (actions) as an editable tree table and carries out insert,
 * cut, copy, paste, delete, rename, drag-and-drop, push, data-source, group and ungroup commands
 * on it. Commands reach the ActionsTableAction dispatcher through the table's ActionMap, a popup
 * menu, keystrokes or clicks, and change the tree through the ActionsTableModel. Each structural
 * change is recorded in the nested undo manager, whose edits call back into redoInsertActions,
 * redoRemoveActions and redoRename. The fields parentPath and indexPath hold the insertion target;
 * they are set by getDropParentIndex, performInsertAction and performPasteAction before the insert
 * and move helpers read them. Listeners, including the owning file frame, hear of modifications
 * through fireTableChangedAction, and tree selection changes recompute which commands are enabled.
 */
package com.ixrevex.terascribe.view.file;

import com.google.common.collect.UnmodifiableIterator;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.query_specification.AbstractDataSourceSpecification;
import com.ixrevex.terascribe.model.query_specification.AbstractObjectSpecification;
import com.ixrevex.terascribe.model.query_specification.DependentSource;
import com.ixrevex.terascribe.model.query_specification.DirectDataSourceSpecification;
import com.ixrevex.terascribe.model.query_specification.GroupAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.ResultAction;
import com.ixrevex.terascribe.util.ActionUtils;
import com.ixrevex.terascribe.util.LocalObjectTransfer;
import com.ixrevex.terascribe.util.TeraScribeDataFlavors;
import com.ixrevex.terascribe.util.UndoActions;
import com.ixrevex.terascribe.util.Undoable;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;
import com.ixrevex.terascribe.view.objects.ObjectsTreeNode;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Column 0 holds the specification tree; columns 1 to 3 get their own renderers, and column 3 also
 * gets the data-source editor, in setUpTableCells.
 */
public class ActionsTable extends DragAndDropTreeTable implements Undoable {
	private static final long serialVersionUID = -4469690474453305918L;
	
	/**
	 * Records the table's edits and refreshes the undo and redo actions each time an edit arrives
	 * through undoableEditHappened.
	 */
	private static final class ActionTableUndoManager extends UndoManager {

		private static final long serialVersionUID = -7478406258308887268L;

		/**
		 * Base edit that keeps the table to call back into and the child index that an insert or
		 * re-insert uses.
		 */
		class ActionTableUndoableEdit extends AbstractUndoableEdit {
			private static final long serialVersionUID = 7560073052597417637L;

			ActionsTable table;
			/**
			 * Position under the parent spec where the specs sit or must be put back.
			 */
			int index;

			public ActionTableUndoableEdit() {
			}

			/**
			 * canUndo and canRedo report true in every state, so the super.undo and super.redo
			 * calls in the subclasses do not throw on that check.
			 */
			@Override
			public boolean canRedo() {
				return true;
			}
			@Override
			public boolean canUndo() {
				return true;
			}

			public void setActionTable(ActionsTable table) {
				this.table = table;
			}

			public void setIndex(int index) {
				this.index = index;
			}

		}

		/**
		 * Undo removes the inserted specs again; redo inserts them back under parentSpec, starting
		 * at the recorded index.
		 */
		class ActionTableAddUndoableEdit extends ActionTableUndoableEdit {
			private static final long serialVersionUID = -8960554542673741235L;

			QuerySpecification parentSpec;

			QuerySpecification[] newSpecs;

			@Override
			public String getPresentationName() {
				return "AddActions";
			}
			@Override
			public void redo() throws CannotRedoException {
				super.redo();
				table.redoInsertActions(parentSpec, index, newSpecs);
			}
			public void setNewSpecs(QuerySpecification[] newSpecs){
				this.newSpecs = newSpecs;
			}
			public void setParentSpec(QuerySpecification spec) {
				this.parentSpec = spec;
			}

			@Override
			public void undo() throws CannotUndoException {
				super.undo();
				table.redoRemoveActions(newSpecs);
			}

		};

		/**
		 * Covers a single spec; redo removes it again and undo puts it back at its recorded index
		 * under its old parent.
		 */
		class ActionTableRemoveUndoableEdit extends ActionTableUndoableEdit {
			private static final long serialVersionUID = -7516546916142153115L;

			QuerySpecification parentSpec;

			QuerySpecification spec;

			@Override
			public String getPresentationName() {
				return "RemoveActions";
			}
			@Override
			public void redo() throws CannotRedoException {
				super.redo();
				table.redoRemoveActions(new QuerySpecification[]{spec});
			}
			public void setParentSpec(QuerySpecification spec) {
				this.parentSpec = spec;
			}

			public void setSpec(QuerySpecification spec) {
				this.spec = spec;
			}

			@Override
			public void undo() throws CannotUndoException {
				super.undo();
				table.redoInsertActions(parentSpec, index, new QuerySpecification[]{spec});
			}
		};

		/**
		 * Keeps both names so that undo applies oldName and redo applies newName through the
		 * table's redoRename.
		 */
		class ActionTableRenameUndoableEdit extends ActionTableUndoableEdit {
			private static final long serialVersionUID = -8257629286874269572L;

			QuerySpecification spec;
			String oldName;
			String newName;
			@Override
			public String getPresentationName() {
				return "RenameActions";
			}
			@Override
			public void redo() throws CannotRedoException {
				super.redo();
				table.redoRename(spec, newName);
			}
			public void setNewName(String newName) {
				this.newName = newName;
			}
			public void setOldName(String oldName) {
				this.oldName = oldName;
			}
			public void setSpec(QuerySpecification spec) {
				this.spec = spec;
			}

			@Override
			public void undo() throws CannotUndoException {
				super.undo();
				table.redoRename(spec, oldName);
			}
		}

		/**
		 * Returns null when any argument is null. newSpecs must not be empty. It must be called
		 * after the specs are inserted, because the index is read from where the first new spec
		 * now sits.
		 */
		public UndoableEdit createAddEdit(ActionsTable table,
				QuerySpecification parentSpec, QuerySpecification[] newSpecs) {
			if (table == null || parentSpec == null || newSpecs == null)
				return null;
			ActionTableAddUndoableEdit edit = new ActionTableAddUndoableEdit();
			edit.setActionTable(table);
			edit.setParentSpec(parentSpec);
			// Assumes the new specs form one run that starts at the first one's index, which is
			// how redoInsertActions puts them back.
			edit.setIndex(parentSpec.getIndexOfChild(newSpecs[0]));
			edit.setNewSpecs(newSpecs);
			return edit;
		}

		/**
		 * Must run before the specs are removed, because each edit reads the spec's current parent
		 * and index.
		 */
		public UndoableEdit createRemoveEdit(ActionsTable table,
				QuerySpecification[] specs) {
			CompoundEdit edits = new CompoundEdit();
			// Sorting a copy leaves the caller's array in its original order; doRemoveActions
			// passes that array on to the model afterwards.
			specs = specs.clone();
			// Orders by the index within each spec's own parent. For example, children of one
			// parent at indices 4, 1 and 2 sort to 1, 2, 4.
			Arrays.sort(specs, new Comparator<QuerySpecification>() {
				public int compare(QuerySpecification a, QuerySpecification b) {
					return a.getParent().getIndexOfChild(a) - b.getParent().getIndexOfChild(b);
				}
			});
			// Builds the removal edits in reverse index order; CompoundEdit undoes them
			// last-first, so re-insertion runs in forward order and each recorded index is valid
			// again.
			for(int i = specs.length-1; i >= 0; i--){
				QuerySpecification spec = specs[i];	
				ActionTableRemoveUndoableEdit edit = new ActionTableRemoveUndoableEdit();
				edit.setActionTable(table);
				// determine the parent spec and index to be inserted
				QuerySpecification parentSpec = spec.getParent();
				edit.setParentSpec(parentSpec);
				edit.setIndex(parentSpec.getIndexOfChild(spec));
				edit.setSpec(spec);
				edits.addEdit(edit);
			}
			// Ending the compound makes it undo and redo as one unit and stops it from taking in
			// later edits.
			edits.end();
			return edits;
		}

		/**
		 * Unlike createAddEdit, this never returns null and does not check its arguments.
		 */
		public UndoableEdit createRenameEdit(ActionsTable table,
				QuerySpecification spec, String oldName, String newName) {
			ActionTableRenameUndoableEdit edit = new ActionTableRenameUndoableEdit();
			edit.setActionTable(table);
			edit.setSpec(spec);
			edit.setOldName(oldName);
			edit.setNewName(newName);
			return edit;
		}

		/**
		 * @return the undoActions
		 */
		public UndoActions getUndoActions() {
			return undoActions;
		}

		/**
		 * @see javax.swing.undo.UndoManager#undoableEditHappened(javax.swing.event.UndoableEditEvent)
		 */
		@Override
		public void undoableEditHappened(UndoableEditEvent e) {
			// When the newest edit is a CompoundEdit that has not ended yet, UndoManager passes
			// the new edit to it. This is how removals and inserts fired during grouping,
			// ungrouping and moving end up inside that compound.
			addEdit(e.getEdit());
			// Keeps the enabled state of the undo and redo actions in step with the edit list.
			undoActions.syncEnabled();
		}
		/**
		 * Built with this manager, so its actions work on the same edit list.
		 */
		private final UndoActions undoActions = new UndoActions(this);

	}

	/**
	 * Popup menu entry that inserts a new spec; its action command is the spec id passed to
	 * performInsertAction.
	 */
	private class ChooseActionAction extends AbstractAction {
		private static final long serialVersionUID = -1107917624805700243L;

		ChooseActionAction(String id, String name, ImageIcon icon) {
			super(name);
			this.putValue(AbstractAction.SMALL_ICON, icon);
			this.putValue(AbstractAction.ACTION_COMMAND_KEY, id);
		}

		public void actionPerformed(ActionEvent e) {
			performInsertAction(e.getActionCommand());
		}
	}

	/**
	 * Editor for the data-source column. Its items are the DataSourcePairLazyTreeNode nodes found
	 * under the database tree root when the editor is built, and setUpTableCells builds it once,
	 * so the list is fixed from then on.
	 */
	private class DataSourceComboBox extends JComboBox implements ItemListener {
		private static final long serialVersionUID = 7988541665962960713L;

		private DataSourceComboBox(Object[] items) {
			super(items);
			setRequestFocusEnabled(true);
			setEditable(false);
			addItemListener(this);

			// Text comes from the default list renderer; only data-source pair nodes get an icon,
			// and any other value has its icon cleared.
			setRenderer(new ListCellRenderer() {

				protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
				
				@Override
				public Component getListCellRendererComponent(JList list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					JLabel renderer = (JLabel) defaultRenderer
							.getListCellRendererComponent(list, value, index,
									isSelected, cellHasFocus);
					if (value != null
							&& value instanceof DataSourcePairLazyTreeNode) {
						renderer.setIcon(((DataSourcePairLazyTreeNode) value).getIcon());
					} else {
						renderer.setIcon(null);
					}
					return renderer;
				}
			});
		}

		@Override
		public void itemStateChanged(ItemEvent ie) {
			if (getSelectedItem() == null)
				return;
			if (canPerformSetDatasourceAction()) {
				QuerySpecification spec = getSelectedQuerySpecification();
				((AbstractDataSourceSpecification) spec)
					.setDataSources((DataSourcePairLazyTreeNode) getSelectedItem());
			}
		}
	}

	/**
	 * One class serves every table command: actionPerformed matches the action command ignoring
	 * case. Actions start disabled until updateActionStatus enables them.
	 */
	private class ActionsTableAction extends AbstractAction {
		private static final long serialVersionUID = -6124506214735691645L;
		
		ActionsTableAction(String name, String command, KeyStroke keystroke) {
			super(name);
			putValue(ACTION_COMMAND_KEY, command);
			if (keystroke != null) {
				putValue(ACCELERATOR_KEY, keystroke);
			}
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if (command.equalsIgnoreCase("SetDataSource")) {
				performSetDataSource();
			} else if (command.equalsIgnoreCase("Open")) {
				// The edit commands first commit any open cell edit, so a pending rename is
				// recorded before the tree changes.
				stopTableEditing();
				performOpenWindowAction();
			} else if (command.equalsIgnoreCase("Cut")) {
				stopTableEditing();
				performCutAction();
			} else if (command.equalsIgnoreCase("Copy")) {
				stopTableEditing();
				performCopyAction();
			} else if (command.equalsIgnoreCase("Paste")) {
				stopTableEditing();
				performPasteAction();
			} else if (command.equalsIgnoreCase("Delete")) {
				stopTableEditing();
				performDeleteAction();
			} else if (command.equalsIgnoreCase("Rename")) {
				performeRenameAction();
			} else if (command.equalsIgnoreCase("Push")) {
				// Push and DebugFile read the new checked state from the menu item that fired
				// them; from any other source they do nothing.
				Object src = e.getSource();
				if (src instanceof JCheckBoxMenuItem) {
					boolean selected = ((JCheckBoxMenuItem) src).isSelected();
					performPushAction(selected);
				}
			} else if (command.equalsIgnoreCase("Group")) {
				performGroupAction();
			} else if (command.equalsIgnoreCase("Ungroup")) {
				performUngroupAction();
			} else if (command.equalsIgnoreCase("DebugFile")) {
				Object src = e.getSource();
				if (src instanceof JCheckBoxMenuItem) {
					boolean selected = ((JCheckBoxMenuItem) src).isSelected();
					fileFrame.setDebugFile(selected);
				}
			} else if (command.equalsIgnoreCase("printActions")) {
				performPrintActions();
			}
		}
	}

	/**
	 * Keeps the default label text and replaces the icon with the spec's own icon; every tree
	 * value is taken to be a QuerySpecification.
	 */
	class ActionCellRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 6469352967915726420L;

		@Override
		public Component getTreeCellRendererComponent(final JTree tree,
				final Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);
			setIcon(((QuerySpecification) value).getSpecificationIcon());
			return this;
		}
	}

	/**
	 * Icon comes from the spec in column 0 of the same row, and text from the attributes cell
	 * value.
	 */
	class AttributesCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -5924258213854923033L;

		@Override
		public Component getTableCellRendererComponent(final JTable table,
				final Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component component = super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			final Object obj = table.getValueAt(row, 0);
			if (obj != null) {
				final QuerySpecification spc = (QuerySpecification) (obj);
				setIcon(spc.getAttributesIcon());
			} else {
				setIcon(null);
			}
			return component;
		}
	}

	/**
	 * The dependent source supplies the icon, and the label is shown disabled while that source is
	 * not loaded.
	 */
	class DependentSourceCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -2127210656231942016L;

		@Override
		public Component getTableCellRendererComponent(final JTable table,
				final Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component component = super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			if (value != null) {
				DependentSource src = (DependentSource) value;
				setIcon(src.getImageIcon());
				setEnabled(src.isLoaded());
			} else {
				setIcon(null);
			}
			return component;
		}
	}

	/**
	 * The full text is repeated as a tooltip so long detail values can be read when the column
	 * cuts them off.
	 */
	class DetailCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -306585336111841048L;

		@Override
		public void setValue(final Object value) {
			if ( value != null) {
				setText(value.toString());
				setToolTipText(value.toString());
			}
		}
	}
	
	/**
	 * Menu items share the Action objects in the table's ActionMap, so their enabled state follows
	 * updateActionStatus. The ActionMap must be filled before this menu is built.
	 */
	private class ActionTablePopup extends JPopupMenu {	
		@SuppressWarnings("unchecked")
		ActionTablePopup() {

			// Open action window property
			JMenuItem menu = new JMenuItem(ActionsTable.this.getActionMap().get(
					ApplicationFrame.OpenWindowActionKey));
			add(menu);
			addSeparator();

			menu = new JMenuItem(ActionsTable.this.getActionMap().get(
					ApplicationFrame.CutActionKey));
			add(menu);
			menu = new JMenuItem(ActionsTable.this.getActionMap().get(
					ApplicationFrame.CopyActionKey));
			add(menu);
			menu = new JMenuItem(ActionsTable.this.getActionMap().get(
					ApplicationFrame.PasteActionKey));
			add(menu);
			menu = new JMenuItem(ActionsTable.this.getActionMap().get(
					ApplicationFrame.DeleteActionKey));
			add(menu);
			addSeparator();

			menu = new JMenuItem(ActionsTable.this.getActionMap().get(
					ApplicationFrame.RenameActionKey));
			add(menu);
			addSeparator();

			insertAction = new JMenu(TeraScribeResourceBundle
					.getInstance().getString("InsertAction"));

			// Each row of ACTION_SIGS makes one submenu: the first entry names and iconifies the
			// submenu, and each later entry becomes an insert item. For example, a row of three
			// entries gives one submenu with two items.
			for (String[] action_sigs : ActionUtils.ACTION_SIGS) {
				JMenu m = new JMenu(action_sigs[0]);
				m.setIcon(ActionUtils.getActionImage16(action_sigs[0]));
				insertAction.add(m);
				for (int j = 1; j < action_sigs.length; j++) {
					m.add(new JMenuItem(new ChooseActionAction(
							action_sigs[j], ActionUtils
									.getActionToolTip(action_sigs[j]),
							ActionUtils
									.getActionImage16(action_sigs[j]))));
				}
			}
			add(insertAction);
			addSeparator();
			menu = new JMenuItem(ActionsTable.this.getActionMap().get(
					ApplicationFrame.SetDatasourceActionKey));
			add(menu);
			addSeparator();

			pushCheckBox = new JCheckBoxMenuItem(ActionsTable.this.getActionMap().get(
					ApplicationFrame.PushActionKey));
			add(pushCheckBox);

			addSeparator();
			menu = new JMenuItem(ActionsTable.this.getActionMap().get(
					ApplicationFrame.GroupActionKey));
			add(menu);
			menu = new JMenuItem(ActionsTable.this.getActionMap().get(
					ApplicationFrame.UngroupActionKey));
			add(menu);
			addSeparator();
			debugFileCheckBox = new JCheckBoxMenuItem(ActionsTable.this.getActionMap()
					.get(ApplicationFrame.DebugFileActionKey));
			add(debugFileCheckBox);
			menu = new JMenuItem(ActionsTable.this.getActionMap().get(
					ApplicationFrame.printActionsKey));
			add(menu);
			addSeparator();
			// Reuses the Open action under a second label at the bottom of the menu.
			menu = new JMenuItem(ActionsTable.this.getActionMap().get(
					ApplicationFrame.OpenWindowActionKey));
			menu.setText("Properties");
			add(menu);
		}

		/**
		 * Check states come from the current selection and the file frame each time the menu
		 * opens. Insert is disabled while the tree has no row 0, meaning no root is shown.
		 */
		void showIt(int x, int y) {
			pushCheckBox.setSelected(getPushState());
			debugFileCheckBox.setSelected(getDebugState());
			TreePath path = tree.getPathForRow(0);
			if (path == null) {
				insertAction.setEnabled(false);
			} else {
				insertAction.setEnabled(true);
			}
			show(ActionsTable.this, x, y);
		}

		private JCheckBoxMenuItem pushCheckBox = null;
		private JCheckBoxMenuItem debugFileCheckBox = null;
		
		JMenu insertAction;
		private static final long serialVersionUID = -5353633682202456623L;
	}

	/**
	 * Owning frame: it hears row selection and modification events, and it opens and closes the
	 * windows tied to specs.
	 */
	private TafOrTcfFileFrame fileFrame = null;;

	private final ActionsTableModel tableModel;

	/**
	 * Notified by fireTableChangedAction; addModificationListener keeps out nulls and duplicates.
	 */
	private final ArrayList<ActionListener> tableModificationListenerList;

	private final ActionTableUndoManager undoManager = new ActionTableUndoManager();

	/**
	 * Builds the table first, then attaches the frame as a selection and modification listener.
	 */
	ActionsTable(TafOrTcfFileFrame frame, QuerySpecification rootSpecification) {
		this(rootSpecification);
		setFileFrame(frame);
	}

	@SuppressWarnings("unchecked")
	private ActionsTable(QuerySpecification rootSpecification) {
		super(new ActionsTableModel());

		tableModel = (ActionsTableModel) getTreeTableModel();
		tableModel.setTable(this);
		if (rootSpecification != null)
			setData(rootSpecification.getRoot());

		tableModificationListenerList = new ArrayList<ActionListener>();

		// Binding Enter in the table's focused input map makes Enter commit the open cell edit.
		getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				"actionTableEnterKey");
		getActionMap().put("actionTableEnterKey", new AbstractAction() {
			private static final long serialVersionUID = 8665622796035222428L;

			public void actionPerformed(ActionEvent e) {
				stopTableEditing();
			}
		});

		setUpTableCells();
		setTableHeight();
		setRowSelectionAllowed(false);
		setShowGrid(false);
		tree.setShowsRootHandles(true);
		// A toggle count of three leaves double-click free to open windows in dbClickTree instead
		// of expanding nodes.
		tree.setToggleClickCount(3);
		getTableHeader().setReorderingAllowed(false);

		// Applies the expansion flags stored in the specs to the freshly loaded tree.
		setTreeNodeExpanded();
		registerActions();

		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				updateActionStatus();
			}
		});

		// Clicks in column 1 hit single attributes. A double click also delivers a first event
		// with click count 1, so singleClickAttributes runs before dbClickAttributes.
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				Point p = e.getPoint();
				int row = rowAtPoint(p);
				int column = columnAtPoint(p);
				if (e.getClickCount() == 2) {
					if (row != -1 && column == 1) {
						dbClickAttributes(row, e);
					}
				} else {
					if (row != -1 && column == 1) {
						singleClickAttributes(row, e);
					}
				}
			}
		});

	}

	/**
	 * Uses only the topmost selected specs. It is false with no selection, and false if any of
	 * them refuses editing.
	 */
	public boolean canPerformEditAction() {
		QuerySpecification[] specs = getTopmostSelectedQuerySpecifications();
		if ((specs == null) || (specs.length == 0)){
			return false;
		}
		for (int i=0; i<specs.length; i++){
			if(!specs[i].canEdit()){return false;}
		}
		return true;
	}

	public boolean canPerformGroupAction() {
		return canPerformEditAction();
	}

	/**
	 * Needs exactly one selected spec; JTree gives null rather than an empty array when nothing is
	 * selected.
	 */
	public boolean canPerformOpenWindowAction() {
		QuerySpecification[] specs = getSelectedQuerySpecifications();
		if ((specs == null) || (specs.length > 1))
			return false;
		return specs[0].canOpenActionWindow();
	}

	/**
	 * Looks at the system clipboard at the moment of the call. Only content offering the action
	 * flavor enables paste.
	 */
	public boolean canPerformPasteAction() {
		Transferable transfer = Toolkit.getDefaultToolkit()
				.getSystemClipboard().getContents(this);
		if (transfer == null) {
			return false;
		}
		if (transfer.isDataFlavorSupported(TeraScribeDataFlavors.ACTIONTRANSFERABLE)) {
			return true;
		}
		return false;
	}

	/**
	 * The key argument does not matter: push is allowed in the same case as rename, a single
	 * selected spec that can be edited.
	 */
	public boolean canPerformPushAction(String actionKey) {
		return canPerformRenameAction(actionKey);
	}

	public boolean canPerformRenameAction(String actionKey) {
		QuerySpecification[] specs = getSelectedQuerySpecifications();
		if ((specs == null) || (specs.length == 0) || (specs.length > 1))
			return false;
		return specs[0].canEdit();
	}

	/**
	 * Allowed only when the single selected spec is a data-source specification.
	 */
	public boolean canPerformSetDatasourceAction() {
		QuerySpecification[] specs = getSelectedQuerySpecifications();
		if ((specs == null) || (specs.length > 1))
			return false;
		return (specs[0] instanceof AbstractDataSourceSpecification);
	}

	public boolean canPerformUngroupAction() {
		QuerySpecification[] specs = getSelectedQuerySpecifications();
		if ((specs == null) || (specs.length == 0) || (specs.length > 1))
			return false;
		return (specs[0] instanceof GroupAction);
	}
	
	/**
	 * Inserts at the target held in parentPath and indexPath, tells listeners, calls
	 * selectDatasource for direct data-source specs and then opens the spec's action window.
	 */
	public void doDropNewSpecification(QuerySpecification spec, boolean atFirstPosition) {
		doInsertAction(spec, atFirstPosition);
		fireTableChangedAction();
		if (spec instanceof DirectDataSourceSpecification) {
			((DirectDataSourceSpecification) spec).selectDatasource();
		}
		openActionWindow(spec);
	}

	// process drop event
	@Override
	public synchronized void drop(DropTargetDropEvent e) {
		if (parentPath == null) {
			e.rejectDrop();
			e.dropComplete(false);
			return;
		}
		Transferable tr = e.getTransferable();
		boolean accepted = false;
		try {
			// Existing specs are copied when the drop action is ACTION_COPY and moved otherwise;
			// new ones come from an action id or from an objects-tree node.
			if (tr.isDataFlavorSupported(TeraScribeDataFlavors.ACTIONTRANSFERABLE)) {
				Object[] dropList =  (Object[]) tr
						.getTransferData(TeraScribeDataFlavors.ACTIONTRANSFERABLE);
				if (dropList != null) {
					doDropExistingSpecifications(
							(QuerySpecification[]) dropList,
							e.getDropAction() == DnDConstants.ACTION_COPY, true);
					accepted = true;
				}
			} else {
				QuerySpecification spec = null;
				if (tr
						.isDataFlavorSupported(TeraScribeDataFlavors.ACTIONSTREE_NODE_TRANSFERABLE)) {
					Object[] objs = (Object[])tr
							.getTransferData(TeraScribeDataFlavors.ACTIONSTREE_NODE_TRANSFERABLE);
					if (objs != null && objs.length > 0) {
						// Only the first transferred element is used, so one new spec is created
						// per drop.
						String specId = (String) objs[0];
						spec = QuerySpecification
								.createNewQuerySpecification(specId);
					}
				} else if (tr
						.isDataFlavorSupported(TeraScribeDataFlavors.OBJECTSTREE_NODE_TRANSFERABLE)) {
					Object[] objs = (Object[]) tr.getTransferData(TeraScribeDataFlavors.OBJECTSTREE_NODE_TRANSFERABLE);
					if (objs != null && objs.length > 0){
						ObjectsTreeNode node = (ObjectsTreeNode) objs[0];  
						spec = AbstractObjectSpecification.createNewAction(node);
					}
				}
				if (spec != null) {
					doDropNewSpecification(spec, true);
					accepted = true;
				}
			}
			if (accepted) {
				e.acceptDrop(e.getDropAction());
			} else {
				e.rejectDrop();
			}
			
			e.dropComplete(accepted);
			
		} catch (Exception exception) {
			logger.error("exception on drop: ",exception);
			try{
				e.rejectDrop();
				e.dropComplete(accepted);
			} catch (Exception ee) {
				logger.error("exception rejecting drop: ",ee);
			}
		}
	}

	/**
	 * Only name edits in column 0 are recorded. The ID is read before and after
	 * super.editingStopped commits the value, and the two are compared ignoring case, so a change
	 * from "abc" to "ABC" adds no undo entry.
	 */
	public void editingStopped(final ChangeEvent e) {
		if (editingColumn != 0) {
			super.editingStopped(e);
			return;
		}
		QuerySpecification spec = getActionAt(editingRow);
		if (spec != null) {
			String oldValue = spec.getID();
			super.editingStopped(e);
			String newValue = spec.getID();
			if (oldValue.equalsIgnoreCase(newValue) == false) {
				UndoableEdit edit = undoManager.createRenameEdit(this,
						spec, oldValue, newValue);
				if (edit != null) {
					undoManager.undoableEditHappened(new UndoableEditEvent(this,
							edit));
				}
			}
		}
	}
	
	public void expandQuerySpecification(QuerySpecification spec){
		tree.expandPath(tableModel.getTreePathToRoot(spec));
	}

	/**
	 * Each listener gets its own new FileModifiedActionEvent with this table as the source.
	 */
	public void fireTableChangedAction() {
		for (ListIterator<ActionListener> iterator = tableModificationListenerList
				.listIterator(); iterator.hasNext();) {
			ActionListener listener = iterator.next();
			listener.actionPerformed(new FileModifiedActionEvent(this));
		}
	}

	/**
	 * Reads column 0 through the adapter, so the row index counts only visible rows.
	 */
	public QuerySpecification getActionAt(int row) {
		QuerySpecification querySpecifications = (QuerySpecification) treeTableModelAdapter
				.getValueAt(row, 0);
		return querySpecifications;
	}

	/**
	 * Starts at row 1 to skip the root and looks only at visible rows, matching the ID exactly. It
	 * returns the first match or null.
	 */
	public QuerySpecification getActionByName(String specName) {
		for (int i = 1; i < getRowCount(); i++) {
			if (getActionAt(i).getID().equals(specName)) {
				return getActionAt(i);
			}
		}
		return null;
	}

	/**
	 * Lists the visible non-root specs in display order; children of collapsed nodes are not
	 * included.
	 */
	public ArrayList<QuerySpecification> getAllQuerySpecifications() {
		ArrayList<QuerySpecification> actions = new ArrayList<QuerySpecification>();
		for (int i = 1; i < getRowCount(); i++) {
			actions.add(getActionAt(i));
		}
		return actions;
	}

	/**
	 * Needs the file frame to be set.
	 */
	public boolean getDebugState() {
		return fileFrame.isDebugFile();
	}

	/**
	 * The pushed flag of the single selected spec, or false when no spec or several specs are
	 * selected.
	 */
	public boolean getPushState() {
		QuerySpecification[] specs = getSelectedQuerySpecifications();
		if ((specs == null) || (specs.length == 0) || (specs.length > 1))
			return false;
		return specs[0].isPushed();
	}

	public Object getRoot() {
		return tableModel.getRoot();
	}

	/**
	 * Returns -1 when the model has no path to the spec, and JTree also gives -1 while an ancestor
	 * is collapsed.
	 */
	public int getRowForAction(QuerySpecification spec) {
		TreePath path = tableModel.getTreePathToRoot(spec);
		if (path == null) {
			return -1;
		}
		return tree.getRowForPath(path);
	}

	/**
	 * JTree returns the first selected path, so with several selections this is the first one.
	 */
	public QuerySpecification getSelectedQuerySpecification() {
		TreePath selectedPath = getTree().getSelectionPath();
		if (selectedPath == null)
			return null;
		return (QuerySpecification) selectedPath.getLastPathComponent();
	}

	public UndoActions getUndoActions() {
		return undoManager.getUndoActions();
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}
	
	@Override
	public boolean isDataFlavorAcceptable(Transferable tr) {
		return tr.isDataFlavorSupported(TeraScribeDataFlavors.ACTIONTRANSFERABLE)
			|| tr
				.isDataFlavorSupported(TeraScribeDataFlavors.ACTIONSTREE_NODE_TRANSFERABLE)
			|| tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
			|| tr.isDataFlavorSupported(TeraScribeDataFlavors.OBJECTSTREE_NODE_TRANSFERABLE);
	}

	/**
	 * The clipboard owner is null. Paste is enabled at once, because no selection change will
	 * trigger updateActionStatus.
	 */
	public void performCopyAction() {
		Transferable transfer = createTransferable();
		if (transfer != null){
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transfer, null);
			getActionMap().get(ApplicationFrame.PasteActionKey)
				.setEnabled(true);
		}
	}
	
	/**
	 * Copies the topmost selection to the clipboard and then removes it as one undoable remove;
	 * descendants go along with their selected ancestors.
	 */
	public void performCutAction() {
		QuerySpecification[] specs = getTopmostSelectedQuerySpecifications();
		if (specs == null)
			return;
		Transferable transfer = createTransferable();
		if (transfer != null){
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transfer, null);
			doRemoveActions(specs);
			fireTableChangedAction();
			
			getActionMap().get(ApplicationFrame.PasteActionKey)
				.setEnabled(true);
		}
	}

	/**
	 * Acts only after the user confirms. Using topmost specs keeps a child from being removed
	 * again after its selected parent.
	 */
	public void performDeleteAction() {
		int result = JOptionPane.showConfirmDialog(this, TeraScribeResourceBundle
				.getInstance().getString("WanttoDelete"),
				TeraScribeResourceBundle.getInstance().getString(
						"TeraScribe"), JOptionPane.YES_NO_OPTION);
		if (result == JOptionPane.YES_OPTION) {
			QuerySpecification[] specs = getTopmostSelectedQuerySpecifications();
			if (specs == null || specs.length == 0) {
				return;
			}
			doRemoveActions(specs);
			fireTableChangedAction();
		}
	}

	/**
	 * renameCell only starts the cell edit; the undo entry comes from editingStopped once the new
	 * name is committed.
	 */
	public void performeRenameAction() {
		renameCell();
		fireTableChangedAction();
	}
	/**
	 * The group goes under the first topmost spec's parent, at that spec's index. For example,
	 * when specs[0] and the next selected spec are children 2 and 3 of parent P, both are removed,
	 * the group is inserted at index 2, and they become its children 0 and 1.
	 */
	public void performGroupAction() {
		QuerySpecification[] specs = getTopmostSelectedQuerySpecifications();
		if (specs == null || specs.length == 0) {
			return;
		}
		QuerySpecification parentNode = specs[0].getParent();
		int insertIndex = parentNode.getIndexOfChild(specs[0]);
		QuerySpecification[] newChildren = new QuerySpecification[1];
		// The new group spec is passed to the root's checkActionNameForNewChildren before it
		// enters the tree.
		newChildren[0] = QuerySpecification
				.createNewQuerySpecification("grop");
		((QuerySpecification)getRoot()).checkActionNameForNewChildren(newChildren);
		// Removal comes before re-parenting, so each spec is detached from its old parent before
		// it is inserted into the group. The three steps are recorded as one compound edit, which
		// takes in the removal edit while it is in progress.
		CompoundEdit groupEdit = new CompoundEdit();
		// Registering the open compound first lets the removal edit fired by doRemoveActions join
		// it.
		undoManager.undoableEditHappened(new UndoableEditEvent(this, groupEdit));
		doRemoveActions(specs);
		// The group is not in the tree yet, so its children are attached on the spec itself rather
		// than through the table model.
		newChildren[0].insertChildSpecificationsAt(0, specs);
		groupEdit.addEdit(undoManager.createAddEdit(this, newChildren[0], specs));
		tableModel.insertNodesAt(parentNode, insertIndex, newChildren);
		groupEdit.addEdit(undoManager.createAddEdit(this, parentNode, newChildren));
		groupEdit.end();
		// The add edits went straight into the compound and skipped undoableEditHappened, so the
		// undo actions are refreshed here.
		undoManager.getUndoActions().syncEnabled();
		TreePath path = tableModel
				.getTreePathToRoot(newChildren[0]);
		tree.expandPath(path);
		tree.setSelectionPath(path);
		fireTableChangedAction();
		// Starts editing the name of the new group, which is selected just above.
		renameCell();
	}

	/**
	 * With no selection the new spec is appended as the last child of the row 0 node. When the
	 * selected spec cannot hold children, the new spec goes into its parent, placed by that spec.
	 * Otherwise it becomes the selected spec's first child.
	 */
	public void performInsertAction(String actionId) {
		QuerySpecification newSpec = QuerySpecification
				.createNewQuerySpecification(actionId);
		if (newSpec == null) {
			return;
		}
		if (tree.getSelectionPath() == null) {
			parentPath = tree.getPathForRow(0);
			indexPath = null;
			doDropNewSpecification(newSpec, false);
		} else {
			parentPath = tree.getSelectionPath();
			indexPath = null;
			QuerySpecification indexSpecification = (QuerySpecification) parentPath
					.getLastPathComponent();
			if (!indexSpecification.havingChild()) {
				indexPath = parentPath;
				parentPath = parentPath.getParentPath();
			}
			doDropNewSpecification(newSpec, true);
		}
	}

	/**
	 * Opens the window of the last selected spec, if any.
	 */
	public void performOpenWindowAction() {
		QuerySpecification spc = (QuerySpecification) tree
				.getLastSelectedPathComponent();
		if (spc != null) {
			openActionWindow(spc);
		}
	}

	/**
	 * Paste always inserts clones, never moves. With no selection nothing is inserted. A selected
	 * container gets the clones as last children, while performInsertAction puts new specs first.
	 */
	public void performPasteAction() {
		Object[] dropList = null;
		try {
			Transferable transfer = Toolkit.getDefaultToolkit()
					.getSystemClipboard().getContents(this);
			if ((transfer == null)||(transfer.isDataFlavorSupported(TeraScribeDataFlavors.ACTIONTRANSFERABLE) == false)){
				return;
			}

			dropList = (Object[]) transfer
					.getTransferData(TeraScribeDataFlavors.ACTIONTRANSFERABLE);

			if (dropList == null) {
				return;
			}
			parentPath = tree.getSelectionPath();
			indexPath = null;
			if (parentPath != null) {
				QuerySpecification indexSpecification = (QuerySpecification) parentPath
						.getLastPathComponent();
				if (!indexSpecification.havingChild()) {
					indexPath = parentPath;
					parentPath = parentPath.getParentPath();
				}
				doDropExistingSpecifications(
						(QuerySpecification[]) dropList, true, false);
			}

		} catch (Exception ee) {
			// A failed transfer is printed and otherwise ignored, so the table is left as it was.
			dropList = null;
			ee.printStackTrace();
		}

	}

	public void performPrintActions() {
		ActionTablePrinter.printTable(this);
	}

	/**
	 * Sets the flag on the single selected spec, refreshes its node and marks the file modified.
	 */
	public void performPushAction(boolean isSelected) {
		QuerySpecification[] specs = getSelectedQuerySpecifications();
		if ((specs == null) || (specs.length > 1)) {
			return;
		}
		QuerySpecification spec = specs[0];
		spec.setPushed(isSelected);
		updataNode(spec);
		fireTableChangedAction();
	}

	/**
	 * Calls setDataSources with null on the single selected data-source spec, then refreshes it
	 * and marks the file modified.
	 */
	public void performSetDataSource() {
		QuerySpecification[] specs = getSelectedQuerySpecifications();
		if ((specs == null) || (specs.length > 1)) {
			return;
		}
		QuerySpecification spec = specs[0];
		if (spec instanceof AbstractDataSourceSpecification) {
			((AbstractDataSourceSpecification) spec).setDataSources(null);
			updataNode(spec);
			fireTableChangedAction();
		}
	}

	/**
	 * The group is removed while it still holds its children, then the children are removed from
	 * it and inserted at the group's old index. For example, a group at index 3 with two children
	 * leaves them at indices 3 and 4. Undo runs in reverse and rebuilds the group.
	 */
	public void performUngroupAction() {
		QuerySpecification[] specs = getSelectedQuerySpecifications();
		if ((specs == null) || (specs.length == 0) || (specs.length > 1)) {
			return;
		}
		if (specs[0] instanceof GroupAction) {
			QuerySpecification parentNode = specs[0].getParent();
			int insertIndex = parentNode.getIndexOfChild(specs[0]);
			// The child list is copied before the group is emptied, so the loop over it is not
			// affected by the removals.
			QuerySpecification[] children = (QuerySpecification[]) specs[0].getChildren().toArray(
							new QuerySpecification[0]);
			// The children leave the group before they go into the parent; as for grouping, the
			// steps are recorded as one compound edit.
			CompoundEdit ungroupEdit = new CompoundEdit();
			undoManager.undoableEditHappened(new UndoableEditEvent(this, ungroupEdit));
			doRemoveAction(specs[0]);
			doRemoveActions(children);
			tableModel.insertNodesAt(parentNode, insertIndex, children);
			// An empty group gets no add edit, since createAddEdit needs a first spec to read its
			// index from.
			if (children.length > 0) {
				ungroupEdit.addEdit(undoManager.createAddEdit(this, parentNode, children));
			}
			ungroupEdit.end();
			undoManager.getUndoActions().syncEnabled();
			TreePath path = tableModel.getTreePathToRoot(parentNode);
			tree.expandPath(path);
			fireTableChangedAction();
		}
	}

	/**
	 * Called by undo and redo. It records no edit and tells no listener, and expands the parent so
	 * the restored specs are visible.
	 */
	public void redoInsertActions(QuerySpecification parent, int firstIndex,
			QuerySpecification[] newNodes) {
		tableModel.redoInsertNodes(parent, firstIndex, newNodes);
		expandQuerySpecification(parent);
	}

	/**
	 * Closes the specs' windows just as doRemoveActions does, but records no edit.
	 */
	public void redoRemoveActions(QuerySpecification[] specs) {
		for (QuerySpecification spec: specs) {
			fileFrame.closeWindows(spec);
		}
		tableModel.removeNodes(specs);
	}

	/**
	 * Applies the name directly, so no new rename edit is recorded.
	 */
	public void redoRename(QuerySpecification spec, String newName) {
		spec.setID(newName);
		reloadNode(spec);
	}

	public void reloadNode(QuerySpecification spec) {
		tableModel.reload(spec);
	}

	public void removeModificationActionListener(ActionListener listener) {
		if (listener != null) {
			tableModificationListenerList.remove(listener);
		}
	}
	
	/** 
	 * load a root specification to be shown and edited
	 * @param rootSpec
	 */
	public void setData(QuerySpecification rootSpec) {
		// Reloads the whole model, then applies the expansion flags stored in the specs.
		tableModel.setRoot(rootSpec);
		tableModel.reload();
		setTreeNodeExpanded();
	}

	/**
	 * The frame listens both to the table's row selection and to modification events. Switching
	 * frames unregisters the old one, and passing the same frame again changes nothing, so nothing
	 * is registered twice.
	 */
	public void setFileFrame(TafOrTcfFileFrame frame) {
		if ((fileFrame == null) || (fileFrame != frame)) {
			if (fileFrame != null){
				 getSelectionModel().removeListSelectionListener(fileFrame);
				 removeModificationActionListener(fileFrame);
			}
			 fileFrame = frame;
			 getSelectionModel().addListSelectionListener(fileFrame);
			 addModificationListener(fileFrame);
		}
	}
	
	/**
	 * Stores the state in the spec so that setTreeNodeExpanded can restore it after a reload.
	 */
	public void setNodeExpand(boolean expand, TreePath path) {
		QuerySpecification spec = (QuerySpecification) path.getLastPathComponent();
		spec.setExpanded(expand);
	}

	/**
	 * Expands the ancestors, scrolls the node's top-left corner to the viewport origin and selects
	 * it. A spec with no path is ignored.
	 */
	public void setSelectionAt(QuerySpecification spec) {
		TreePath path = tableModel.getTreePathToRoot(spec);
		if (path != null) {
			tree.makeVisible(path);
			getTreeTableViewport().setViewPosition(
					tree.getPathBounds(path).getLocation());
			tree.setSelectionPath(tableModel.getTreePathToRoot(spec));
		}
	}


	/**
	 * Commits rather than cancels the open edit, so typed values are kept.
	 */
	public void stopTableEditing() {
		if (isEditing()) {
			getCellEditor().stopCellEditing();
		}
	}

	@Override
	public void treeNodeCollapsed(TreePath path) {
		setNodeExpand(false, path);
	}

	@Override
	public void treeNodeExpanded(TreePath path) {
		setNodeExpand(true, path);
	}
	
	public void updataNode(QuerySpecification spec) {
		tableModel.updateNode(spec);
	}
	

	public void updateTableRootNode() {
		tableModel.updateNode((QuerySpecification)tableModel.getRoot());
	}
	
	/**
	 * Ignores null and listeners that are already registered.
	 */
	private void addModificationListener(ActionListener listener) {
		if (listener != null && tableModificationListenerList.contains(listener) == false) {
			tableModificationListenerList.add(listener);
		}
	}
	
	/** for data source column */
	protected DefaultCellEditor createComboBoxCellEditor(boolean isEditable) {
		JComboBox comboBox = new DataSourceComboBox(Application.getInstance()
				.getDatabaseTree().getModel().getRoot()
				.getChildrenRecursive(DataSourcePairLazyTreeNode.class).toArray());
		return new DefaultCellEditor(comboBox);
	}

	/**
	 * Returns null unless every topmost selected spec can be edited; selected descendants are left
	 * out because their ancestors carry them.
	 */
	@Override
	protected Transferable createTransferable() {
		if (!canPerformEditAction()) {
			return null;
		}
		QuerySpecification[] specs = getTopmostSelectedQuerySpecifications();
		if (specs == null) {
			return null;
		}
		return createTransferable(specs);
	}

	protected Transferable createTransferable(QuerySpecification[] specs) {
		return new LocalObjectTransfer(
				QuerySpecification.class, specs);
	}

	@Override
	protected void dbClickTree(final MouseEvent e) {
		QuerySpecification spec = (QuerySpecification) getTree()
				.getLastSelectedPathComponent();
		if (spec instanceof ResultAction){
			fileFrame.openActionResultWindow(spec, 0);
		} else if (spec.canOpenActionWindow()){
			openActionWindow(spec);
		} 
	}

	/**
	 * Sets parentPath and indexPath for the row under the pointer and returns the x position of
	 * the insertion marker. Row 0 means the root, with no index node. A collapsed container with
	 * children uses its last child as the index node. A spec that cannot hold children becomes the
	 * index node under its own parent.
	 */
	protected int getDropParentIndex(Point pt, int lineIndex) {
		parentPath = getTree().getPathForRow(lineIndex);
		indexPath = null;

		if (lineIndex != 0) {
			// insert into first valid ancestor
			QuerySpecification parentNode = (QuerySpecification) parentPath
					.getLastPathComponent();
			if (parentNode.havingChild()) {
				// if expanded, insert as is
				if (getTree().isCollapsed(parentPath)
						&& (parentNode.getChildCount() > 0)) {
					indexPath = parentPath
							.pathByAddingChild(parentNode.getChild(parentNode
									.getChildCount() - 1));
				}
			} else {
				// insert as sibling
				indexPath = parentPath;
				parentPath = parentPath.getParentPath();
			}
			// move up to an ancestor while the drop point lies left of the parent's indent
			while (((int) getTree().getPathBounds(parentPath).getX()) >= pt.x) {
				TreePath parentPathCandidate = parentPath.getParentPath();
				if ((parentPathCandidate != null)
						&& ((QuerySpecification) parentPathCandidate
								.getLastPathComponent()).havingChild()) {
					indexPath = parentPath;
					parentPath = parentPathCandidate;
				} else {
					break;
				}
			}
		}

		// Marker sits 8 pixels right of the chosen parent's left edge; a parent at x=40 gives 48.
		return ((int) getTree().getPathBounds(parentPath).getX()) + 8;
	}

	/**
	 * Returns null rather than an empty array when nothing is selected, following JTree.
	 */
	protected QuerySpecification[] getSelectedQuerySpecifications() {
		TreePath[] selectedPaths = getTree().getSelectionPaths();
		if (selectedPaths == null)
			return null;
		QuerySpecification[] specs = new QuerySpecification[selectedPaths.length];
		for (int i = 0; i < selectedPaths.length; i++) {
			specs[i] = (QuerySpecification) selectedPaths[i]
					.getLastPathComponent();
		}
		return specs;
	}

	/**
	 * Same as getSelectedQuerySpecifications, except that paths lying under another selected path
	 * are dropped first.
	 */
	protected QuerySpecification[] getTopmostSelectedQuerySpecifications() {
		TreePath[] selectedPaths = filterDescendantTreePaths(getTree()
				.getSelectionPaths());
		if (selectedPaths == null)
			return null;
		QuerySpecification[] specs = new QuerySpecification[selectedPaths.length];
		for (int i = 0; i < selectedPaths.length; i++) {
			specs[i] = (QuerySpecification) selectedPaths[i]
					.getLastPathComponent();
		}
		return specs;
	}

	/**
	 * Built on first use, when the ActionMap entries it binds to already exist.
	 */
	protected void popupAction(MouseEvent e){
		if (popupMenu == null)
			popupMenu = new ActionTablePopup();
		// Show Popup Menu
		popupMenu.showIt(e.getX(), e.getY());
	}
	
	/**
	 * Walks every spec depth-first, whether or not it is visible, putting each parent in
	 * expandStatus before its children; the LinkedHashMap keeps that order for
	 * setTreeNodeExpanded.
	 */
	void getPathsWithExpandedStatus(JTree tree, TreePath parent) {
        if (parent == null)
        	return;
        QuerySpecification spec = (QuerySpecification) parent
        			.getLastPathComponent();
        // record the expanded state of the current path
        expandStatus.put(parent, spec.getExpanded());
        if (spec.getChildCount() > 0) {
        	UnmodifiableIterator iterator = spec.getChildren().iterator();
        	while (iterator.hasNext()) {
        		QuerySpecification childSpec = (QuerySpecification) iterator.next();
                TreePath path = parent.pathByAddingChild(childSpec);
                // recursively traverse next level path
                getPathsWithExpandedStatus(tree, path);
        	}
        }
    }

	/**
	 * Converts the click to cell-relative coordinates; for example, a cell at (200, 36) clicked at
	 * (215, 40) gives (15, 4). An index of -1 means no attribute was hit.
	 */
	private void dbClickAttributes(final int row, final MouseEvent e) {
		QuerySpecification spec = getActionAt(row);
		Rectangle rct = getCellRect(row, 1, false);
		Point p = e.getPoint();
		if (rct.contains(p)) {
			int index = spec.getClickedAttributeIndex(new Point((int) p.getX()
					- rct.x, (int) p.getY() - rct.y));
			if (index != -1) {
				fileFrame.getActionResultView().openEditorWindow(spec, index);
			}
		}
	}
	
	/**
	 * Copies are inserted as clones, with one add edit. Moves keep only the specs the target
	 * accepts; if none qualify, nothing changes and listeners are not told.
	 */
	private void doDropExistingSpecifications(
			QuerySpecification[] specs, boolean isCopy, boolean atFirstPosition) {
		if (isCopy) {
			QuerySpecification[] clones = new QuerySpecification[specs.length];
			for (int i = 0; i < specs.length; i++) {
				clones[i] = specs[i].cloneQuerySpecification();
			}
			doInsertActions(clones, atFirstPosition);
		} else {
			specs = getQualifiedMovingNodes(specs);
			if (specs == null) {
				return;
			}
			// Moved nodes are removed before being inserted again, so a node is never a child of
			// two parents at once; as for grouping, both are recorded as one compound edit.
			CompoundEdit moveEdit = new CompoundEdit();
			undoManager.undoableEditHappened(new UndoableEditEvent(this, moveEdit));
			doRemoveActions(specs);
			doInsertActions(specs, atFirstPosition);
			moveEdit.end();
			undoManager.getUndoActions().syncEnabled();
		}
		fireTableChangedAction();
	}

	private void doInsertAction(
			QuerySpecification newSpecification, boolean atFirstPosition) {
		doInsertActions(new QuerySpecification[] { newSpecification }, atFirstPosition);
	}

	/**
	 * Does nothing without a target parent. The add edit is created after the model insert,
	 * because createAddEdit reads the first new spec's index from the parent.
	 */
	private void doInsertActions(
			QuerySpecification[] newSpecifications, boolean atFirstPosition) {
		if (parentPath == null) {
			return;
		}
		QuerySpecification parentNode = (QuerySpecification) parentPath.getLastPathComponent();
		QuerySpecification indexNode = null;
		if (indexPath != null) {
			indexNode = (QuerySpecification) indexPath.getLastPathComponent();
			tableModel.insertNodes(parentNode, indexNode, newSpecifications);
		} else {
			if (atFirstPosition) {
				tableModel.insertNodesAsFirstChild(parentNode, newSpecifications);
			} else {
				tableModel.insertNodesAsLastChild(parentNode, newSpecifications);
			}
		}
		// The parent is expanded and the selection is replaced with the new specs, which are
		// direct children of parentNode.
		tree.expandPath(parentPath);
		clearSelection();

		for (QuerySpecification newSpecification : newSpecifications) {
			TreePath path = parentPath.pathByAddingChild(newSpecification);
			tree.addSelectionPath(path);
		}
		UndoableEdit edit = undoManager.createAddEdit(this, parentNode, newSpecifications);
		if (edit != null) {
			undoManager.undoableEditHappened(new UndoableEditEvent(this, edit));
		}
	}

	private void doRemoveAction(QuerySpecification spec) {
		doRemoveActions(new QuerySpecification[] { spec });
	}

	/**
	 * Windows are closed first. The remove edit is built before the model removal, while each spec
	 * still knows its parent and index.
	 */
	private void doRemoveActions(QuerySpecification[] specs) {
		for (QuerySpecification spec: specs) {
			fileFrame.closeWindows(spec);
		}
		UndoableEdit edit = undoManager.createRemoveEdit(this, specs);
		tableModel.removeNodes(specs);
		clearSelection();
		if (edit != null) {
			undoManager.undoableEditHappened(new UndoableEditEvent(this, edit));
		}
	}

	/**
	 * Filters out descendant tree paths from the input tree paths.<br>
	 * A descendant tree path is a tree path whose ancestor exists in the
	 * input tree paths.
	 * @param paths - an array of initial tree paths
	 * @return the paths that have no ancestor among the input paths
	 */
	private TreePath[] filterDescendantTreePaths(TreePath[] paths) {

		if (paths == null)
			return null;
		ArrayList<TreePath> rstPaths = new ArrayList<TreePath>();
		// Quadratic check over all pairs. For example, /R/A, /R/A/B and /R/C keep /R/A and /R/C.
		for (int i = 0; i < paths.length; i++) {
			boolean toBeFiltered = false;
			for (int j = 0; j < paths.length; j++) {
				if (i != j && paths[j].isDescendant(paths[i])) {
					toBeFiltered = true;
					break;
				}
			}
			if (!toBeFiltered) {
				rstPaths.add(paths[i]);
			}
		}

		return (TreePath[]) rstPaths.toArray(new TreePath[0]);

	}

	/**
	 * Keeps the specs the target parent allows as new children next to the index node. Returns
	 * null when there is no target or when none qualify.
	 */
	private QuerySpecification[] getQualifiedMovingNodes(
			QuerySpecification[] movingNodes) {
		ArrayList<QuerySpecification> nodes = new ArrayList<QuerySpecification>(
				movingNodes.length);
		if (parentPath == null) {
			return null;
		}
		QuerySpecification parent = (QuerySpecification) parentPath
				.getLastPathComponent();
		QuerySpecification indexNode = null;
		if (indexPath != null) {
			indexNode = (QuerySpecification) indexPath.getLastPathComponent();
		}
		for (QuerySpecification movingNode: movingNodes) {
			if (parent.canMoveNodeAsNewChild(indexNode, movingNode)) {
				nodes.add(movingNode);
			}
		}
		if (nodes.size() == 0) {
			return null;
		}
		return nodes.toArray(new QuerySpecification[0]);
	}

	/**
	 * The frame may return no window, in which case nothing is shown.
	 */
	private void openActionWindow(QuerySpecification spec) {
		ActionWindow window = fileFrame.getOrCreateActionWindow(spec);
		if (window != null) {
			window.showWindow();
		}
	}

	/**
	 * Cut, copy, paste and rename use the platform's menu shortcut modifier, and Delete uses the
	 * plain key. Debug File and Print Actions are enabled from the start; the rest wait for
	 * updateActionStatus.
	 */
	private void registerActions() {
		AbstractAction action;

		action = new ActionsTableAction("Cut", "Cut", null);
		getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit
						.getDefaultToolkit().getMenuShortcutKeyMask()),
				ApplicationFrame.CutActionKey);
		getActionMap().put(ApplicationFrame.CutActionKey, action);

		action = new ActionsTableAction("Copy", "Copy", null);
		getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit
						.getDefaultToolkit().getMenuShortcutKeyMask()),
				ApplicationFrame.CopyActionKey);
		getActionMap().put(ApplicationFrame.CopyActionKey, action);

		action = new ActionsTableAction("Paste", "Paste", null);
		getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit
						.getDefaultToolkit().getMenuShortcutKeyMask()),
				ApplicationFrame.PasteActionKey);
		getActionMap().put(ApplicationFrame.PasteActionKey, action);

		action = new ActionsTableAction("Delete", "Delete", null);
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
				ApplicationFrame.DeleteActionKey);
		getActionMap().put(ApplicationFrame.DeleteActionKey, action);

		action = new ActionsTableAction("Open ", "Open", null);
		getActionMap().put(ApplicationFrame.OpenWindowActionKey, action);

		action = new ActionsTableAction("Rename", "Rename", null);
		getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit
						.getDefaultToolkit().getMenuShortcutKeyMask()),
				ApplicationFrame.RenameActionKey);
		getActionMap().put(ApplicationFrame.RenameActionKey, action);

		action = new ActionsTableAction("Set Data Source", "SetDataSource", null);
		getActionMap().put(ApplicationFrame.SetDatasourceActionKey, action);

		action = new ActionsTableAction("Push", "Push", null);
		getActionMap().put(ApplicationFrame.PushActionKey, action);

		action = new ActionsTableAction("Group", "Group", null);
		getActionMap().put(ApplicationFrame.GroupActionKey, action);

		action = new ActionsTableAction("Ungroup", "Ungroup", null);
		getActionMap().put(ApplicationFrame.UngroupActionKey, action);

		action = new ActionsTableAction("Debug File",
				"DebugFile", null);
		action.setEnabled(true);
		getActionMap().put(ApplicationFrame.DebugFileActionKey, action);

		action = new ActionsTableAction("Print Actions",
				"PrintActions", null);
		action.setEnabled(true);
		getActionMap().put(ApplicationFrame.printActionsKey, action);
	}

	/**
	 * Fixed row height of 18 pixels for every row.
	 */
	private void setTableHeight(){
		setRowHeight(18);
	}

	/**
	 * Flags are applied in reverse preorder, so descendants are handled before their ancestors.
	 * Expanding a deep path opens its ancestors, and a collapsed ancestor handled afterwards
	 * closes again while JTree remembers the descendants' states.
	 */
	@SuppressWarnings("unchecked")
	private void setTreeNodeExpanded() {
		expandStatus = new LinkedHashMap<TreePath, Boolean>();
		getPathsWithExpandedStatus(tree, tree.getPathForRow(0));

		Set keys = expandStatus.entrySet();
		for (int i = keys.size() - 1; i >= 0; i--) {
			Map.Entry entry = (Map.Entry) keys.toArray()[i];
			if ((Boolean) (entry.getValue())) {
				tree.expandPath((TreePath) entry.getKey());
			} else {
				tree.collapsePath((TreePath) entry.getKey());
			}
		}
	}

	/**
	 * Column positions 1, 2 and 3 are fixed here, so the model must supply at least four columns.
	 */
	private void setUpTableCells() {
		TableColumn col = getColumnModel().getColumn(1);
		col.setCellRenderer(new AttributesCellRenderer());

		col = getColumnModel().getColumn(2);
		col.setCellRenderer(new DetailCellRenderer());

		col = getColumnModel().getColumn(3);
		col.setCellRenderer(new DependentSourceCellRenderer());
		// The data source editor serves every row; a pick sets the data source only when a data
		// source spec is selected (see DataSourceComboBox.itemStateChanged).
		col.setCellEditor(createComboBoxCellEditor(true));
		getTree().setCellRenderer(new ActionCellRenderer());
	}

	/**
	 * Selects the clicked attribute in the frame's result view; a miss (-1) changes nothing.
	 */
	private void singleClickAttributes(final int row, final MouseEvent e) {
		QuerySpecification spc = getActionAt(row);
		Rectangle rct = getCellRect(row, 1, false);
		Point p = e.getPoint();
		if (rct.contains(p)) {
			int index = spc.getClickedAttributeIndex(new Point((int) p.getX()
					- rct.x, (int) p.getY() - rct.y));
			if (index != -1) {
				fileFrame.getActionResultView().setSelectedIndex(index);
			}
		}
	}

	/**
	 * Runs on each tree selection change; the paste state reflects the clipboard as it is at that
	 * moment.
	 */
	private void updateActionStatus() {
		getActionMap().get(ApplicationFrame.OpenWindowActionKey).setEnabled(
				canPerformOpenWindowAction());
		getActionMap().get(ApplicationFrame.CutActionKey).setEnabled(
				canPerformEditAction());
		getActionMap().get(ApplicationFrame.CopyActionKey).setEnabled(
				canPerformEditAction());
		getActionMap().get(ApplicationFrame.PasteActionKey).setEnabled(
				canPerformPasteAction());
		getActionMap().get(ApplicationFrame.DeleteActionKey).setEnabled(
				canPerformEditAction());
		getActionMap().get(ApplicationFrame.RenameActionKey).setEnabled(
				canPerformRenameAction(ApplicationFrame.RenameActionKey));
		getActionMap().get(ApplicationFrame.SetDatasourceActionKey).setEnabled(
				canPerformSetDatasourceAction());
		getActionMap().get(ApplicationFrame.PushActionKey).setEnabled(
				canPerformPushAction(ApplicationFrame.PushActionKey));
		getActionMap().get(ApplicationFrame.GroupActionKey).setEnabled(
				canPerformGroupAction());
		getActionMap().get(ApplicationFrame.UngroupActionKey).setEnabled(
				canPerformUngroupAction());
	}

	/**
	 * Insertion target: parentPath is the node to insert into, and indexPath is a child to place
	 * by, or null to insert first or last.
	 */
	TreePath parentPath;
	TreePath indexPath;

	ActionTablePopup popupMenu;
	
	/**
	 * Rebuilt on each setTreeNodeExpanded call; maps each path to its stored expanded flag in
	 * preorder.
	 */
	private Map<TreePath, Boolean> expandStatus;
	private static final Logger logger = LoggerFactory.getLogger(ActionsTable.class);
}
