/*
 * A Swing table base class that lets users reorder or copy its own rows by drag and drop, and
 * edit, insert or delete rows with keys or a right-click menu. A drag carries only the selected
 * row indices, wrapped in a LocalObjectTransfer tied to the concrete class. A drop passes those
 * indices and the insertion point to the DragAndDropTableModel, which moves or copies the rows.
 * While a drag is over the table, dragOver updates dropIndex and paints a two-pixel cue line, drop
 * reads dropIndex, and dragExit resets it to -1. The source and target callbacks share _onDrag and
 * dropIndex, so checkDropLocation can reject a drop of rows onto their own place. Subclasses
 * adjust behaviour through the is*Allowed hooks, getDefaultEditColumnIndex and the cell-editor
 * factories, which register each editor they create.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.Variable;
import com.ixrevex.terascribe.util.LocalObjectTransfer;
import com.ixrevex.terascribe.util.NavigableTable;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.component.CookieSelectionDialog;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;
import com.ixrevex.terascribe.view.tml.dialog.MetaTagDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

import org.apache.commons.lang3.SystemUtils;

/**
 * The instance is its own listener for popup menu commands, for both the drag source and drop
 * target roles, and for focus events.
 */
public abstract class DragAndDropTable extends NavigableTable implements ActionListener, DropTargetListener,
        DragSourceListener, DragGestureListener, FocusListener {

    /**
     * Bound to the Delete key; it goes through performDeletion so the isDeleteAllowed check and
     * the confirmation dialog still apply.
     */
    private class TableDeleteAction extends AbstractAction {

        TableDeleteAction() {
            super("Delete");
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            performDeletion();
        }

        private static final long serialVersionUID = 2071423655817633110L;

    }

    /**
     * Bound to the Insert key; it appends an empty row through the model and opens an editor on
     * it.
     */
    private class TableInsertAction extends AbstractAction {

        TableInsertAction() {
            super("Insert");
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            insertEmptyRow();
        }

        private static final long serialVersionUID = 8166221718176015439L;

    }

    /**
     * The same instance is registered as a drop target twice, on the table and on its own
     * viewport, so a pointer over the empty area below the last row still reaches drop. The
     * gesture recognizer offers only ACTION_MOVE as the source action.
     */
    public DragAndDropTable(final DragAndDropTableModel tableModel) {
        super(tableModel);
        model = tableModel;
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(false);
        setCellSelectionEnabled(true);
        new DropTarget(this, this);
        DragSource dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
        // Popup triggers are tested on both press and release because Swing platforms differ in
        // which of the two events reports isPopupTrigger.
        MouseAdapter ml = new MouseAdapter() {

            @Override
            public void mousePressed(final MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
            }

            @Override
            public void mouseReleased(final MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
            }
        };
        addMouseListener(ml);
        // The viewport is built here and exposed by getTableViewport. It copies the table
        // background and shares the popup listener, so a right click below the rows also opens the
        // menu.
        viewPort = new JViewport();
        viewPort.add(this);
        viewPort.setBackground(getBackground());
        viewPort.addMouseListener(ml);
        new DropTarget(viewPort, this);
        // Register keyboard actions.
        AbstractAction action = null;

        // Delete action
        action = new TableDeleteAction();
        // These entries go into the table's focused-component input map, so Delete and Insert act
        // only while the table itself has focus.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), ApplicationFrame.DeleteActionKey);
        getActionMap().put(ApplicationFrame.DeleteActionKey, action);

        // Insert action
        action = new TableInsertAction();
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), ApplicationFrame.InsertActionKey);
        getActionMap().put(ApplicationFrame.InsertActionKey, action);

    } // end public DragAndDropTable(DragAndDropTableModel tableModel)

    /**
     * The Edit, Insert and Delete items from createPopupMenu reach this method with their action
     * command strings.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        String command = e.getActionCommand();
        actionPerformedForCommand(command);
    }

    /**
     * Clears the flag that drop sets. For a drop onto this same table, drop runs before this
     * source callback, so the flag stays true only briefly.
     */
    @Override
    public void dragDropEnd(final DragSourceDropEvent dsde) {
        dropSuccess = false;
    }

    @Override
    public void dragEnter(final DragSourceDragEvent dsde) {
        setCursor(dsde.getDropAction(), dsde.getDragSourceContext());
    }

    /**
     * A pointer entering over a spot with no row is neither accepted nor rejected here. dragOver
     * later treats that area as the append position.
     */
    @Override
    public void dragEnter(final DropTargetDragEvent dtde) {
        int rowIndex = rowAtPoint(dtde.getLocation());
        if (rowIndex < 0) {
            return;
        }
        if (isDropOk(rowIndex, dtde.getTransferable(), dtde.getDropAction())) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
        }
    }

    /**
     * Shows the no-drop cursor once the drag leaves a drop target.
     */
    @Override
    public void dragExit(final DragSourceEvent dse) {
        dse.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
    }

    /**
     * Repaints the area under the last cue line to erase it. Resetting dropIndex to -1 makes the
     * next dragOver recompute the position and redraw the line.
     */
    @Override
    public void dragExit(final DropTargetEvent event) {
        paintImmediately(_raCueLine.getBounds());
        dropIndex = -1;
    }

    /**
     * A drag starts only when createDragObjects returns a transfer, which needs at least one
     * selected row. _onDrag marks that the drag began in this table.
     */
    @Override
    public void dragGestureRecognized(final DragGestureEvent dge) {
        Transferable transferable = createDragObjects();
        if (transferable != null) {
            dge.startDrag(DragSource.DefaultMoveDrop, transferable, this);
            _onDrag = true;
        }
    }

    @Override
    public void dragOver(final DragSourceDragEvent dsde) {
        setCursor(dsde.getDropAction(), dsde.getDragSourceContext());
    }

    /**
     * Turns the pointer position into an insertion index, where k means before row k and rowCount
     * means append. With 5 rows, the upper half of row 4 gives 4 and its lower half gives 5. A
     * point below all rows has rowAtPoint -1 and also gives 5.
     */
    @Override
    public void dragOver(final DropTargetDragEvent event) {
        int action = event.getDropAction();
        Transferable transferable = event.getTransferable();
        if (!isDropOk(dropIndex, transferable, action)) {
            return;
        }
        Point pt = event.getLocation();
        int lineIndex = rowAtPoint(pt);
        if (lineIndex == model.getRowCount() - 1) {
            Rectangle rect = getCellRect(lineIndex, 0, true);
            double y = pt.getY() - rect.getY();
            if (y >= (rect.getHeight()) / 2) {
                lineIndex = model.getRowCount();
            }
        } else if (lineIndex == -1) {
            lineIndex = model.getRowCount();
        }
        // Returning when the index is unchanged skips redrawing the cue line on every mouse move.
        if (lineIndex == dropIndex) {
            return;
        }
        dropIndex = lineIndex;
        // The old line is erased before _raCueLine is overwritten, because the rectangle is the
        // only record of where it was drawn.
        paintImmediately(_raCueLine.getBounds());
        // For a row target the cue line sits on that row's top edge. Otherwise it sits on the
        // table's bottom edge, and dropIndex is set to the append position.
        if (dropIndex >= 0 && dropIndex < model.getRowCount()) {
            Rectangle raRow = getCellRect(dropIndex, 0, true);
            _raCueLine.setRect(0, raRow.y, getWidth(), 2);
        } else {
            _raCueLine.setRect(0, getHeight() - 2, getWidth(), 2);
            dropIndex = getRowCount();
        }
        // The line is painted straight through getGraphics, so it is not part of normal painting.
        // It disappears at the next paintImmediately of that rectangle.
        Graphics2D g2 = (Graphics2D) getGraphics();
        g2.setColor(_colorCueLine);
        g2.fill(_raCueLine);
        // Auto-scroll: hovering over the first visible row reveals the row above it, and hovering
        // over the last visible row reveals the row below it.
        if (lineIndex > 0 && getFirstVisibleIndex() == lineIndex) {
            ensureIndexIsVisible(lineIndex - 1);
        } else if (lineIndex < model.getRowCount() && getLastVisibleIndex() == lineIndex) {
            ensureIndexIsVisible(lineIndex + 1);
        }
    }

    /**
     * If no dragOver set a position, dropIndex falls back to append. The rows are copied only when
     * the user action is ACTION_COPY and moved otherwise. Any exception is printed and the drop is
     * rejected. _onDrag is cleared on every path.
     */
    @Override
    public void drop(final DropTargetDropEvent dtde) {
        try {
            Transferable transferable = dtde.getTransferable();
            if (this.dropIndex < 0) {
                this.dropIndex = this.getRowCount();
            }
            int action = dtde.getDropAction();
            if (checkDropLocation() && isDropOk(dropIndex, transferable, action)) {
                dtde.acceptDrop(action);
                boolean isCopy = (action == DnDConstants.ACTION_COPY ? true : false);
                executeDrop(dropIndex, transferable, isCopy);
                // Tells the view the whole data set changed after the model reordered or
                // duplicated rows.
                model.fireTableDataChanged();
                dtde.dropComplete(true);
                dropSuccess = true;
            } else {
                dtde.rejectDrop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dtde.rejectDrop();
        }
        // end trying to drop
        _onDrag = false;
    }

    @Override
    public void dropActionChanged(final DragSourceDragEvent dsde) {
        setCursor(dsde.getDropAction(), dsde.getDragSourceContext());
    }

    @Override
    public void dropActionChanged(final DropTargetDragEvent dtde) {
    }

    /**
     * An empty table passes focus onward to the next component in the traversal policy. If that
     * next component is where focus came from, as with Shift+Tab, it uses the previous component
     * instead. This keeps focus from bouncing back.
     */
    @Override
    public void focusGained(final FocusEvent evt) {
        Container cycleRoot = getFocusCycleRootAncestor();
        FocusTraversalPolicy policy = getFocusTraversalPolicy();
        if ((policy == null) && (cycleRoot != null)) {
            policy = cycleRoot.getFocusTraversalPolicy();
        }
        if ((getRowCount() == 0) && (policy != null)) {
            Component target = policy.getComponentAfter(cycleRoot, this);
            if (target != null && target == evt.getOppositeComponent()) {
                target = policy.getComponentBefore(cycleRoot, this);
            }
            if (target != null) {
                target.requestFocusInWindow();
            }
        }
    }

    @Override
    public void focusLost(final FocusEvent event) {
    }

    public ArrayList<?> getData() {
        return model.getData();
    }

    public JViewport getTableViewport() {
        return viewPort;
    }

    /**
     * Any open edit is committed first so its value lands on the row it belongs to. The model
     * returns the new row's index. Focus moves to the editor component only if editCellAt actually
     * started editing.
     */
    public void insertEmptyRow() {
        stopEditing();
        int newRow = model.addNewEmptyTableItem();
        clearSelection();
        if (editCellAt(newRow, getDefaultEditColumnIndex())) {
            getEditorComponent().requestFocusInWindow();
        }
    }

    public void reload() {
        model.fireTableDataChanged();
    }

    public void setActionWindow(final ActionWindow window) {
        actionWindow = window;
    }

    /**
     * The listener reaches only editors registered so far. An editor created later by a factory
     * does not get it unless this method runs again.
     */
    public void setActionWindowModificationListener(final ActionWindowModificationListener l) {
        ListIterator<ActionWindowTableEditor> iter = editors.listIterator();
        while (iter.hasNext()) {
            iter.next().setActionWindowModificationListener(l);
        }
    }

    public void setData(final ArrayList<?> data) {
        model.setData(data);
        model.fireTableDataChanged();
    }

    /**
     * The argument must be an ArrayList at runtime; any other List makes the cast throw
     * ClassCastException.
     */
    public void setData(final List<?> data) {
        model.setData((ArrayList<?>) data);
        model.fireTableDataChanged();
    }

    /**
     * A right click selects the row under the pointer only when nothing is selected, so an
     * existing multi-row selection survives for Delete. The selection can change even when the
     * table is disabled and no menu appears.
     */
    public void showPopup(final MouseEvent e) {
        setRtClckRowSelected(e.getPoint());
        if (this.isEnabled()) {
            JPopupMenu popup = createPopupMenu();
            if (popup != null) {
                popup.show(this, e.getX(), e.getY());
            }
        }
    }

    /**
     * Commits the value of the active editor through stopCellEditing. Callers run this before
     * changing the rows so a pending edit is not lost or applied to a shifted row.
     */
    public void stopEditing() {
        if (isEditing()) {
            TableCellEditor editingCell = getCellEditor(this.getEditingRow(), this.getEditingColumn());
            if (editingCell != null) {
                editingCell.stopCellEditing();
            }
        }
    }

    /**
     * The command strings must match those set in createPopupMenu. Any other command is ignored.
     */
    protected void actionPerformedForCommand(final String command) {
        if (command.equals("Edit")) {
            int rowIndex = getSelectedRow();
            int colIndex = getSelectedColumn();
            editRow(rowIndex, colIndex);
        } else if (command.equals("Insert")) {
            insertEmptyRow();
        } else if (command.equals("Delete")) {
            performDeletion();
        }
    }

    /**
     * contains uses equals, so registering the same editor twice keeps a single entry.
     */
    protected void addTableEditor(final ActionWindowTableEditor editor) {
        if (!editors.contains(editor)) {
            editors.add(editor);
        }
    }

    /**
     * With no argument, the boolean and conjunction editors are non-editable combo boxes, which
     * limits the choice to the constant list.
     */
    protected TableDefaultEditor createBooleanCellEditor() {
        return createComboBoxCellEditor(Constants.Boolean_Values, false);
    }

    protected TableDefaultEditor createBooleanCellEditor(final boolean cellEditable) {
        return createComboBoxCellEditor(Constants.Boolean_Values, cellEditable);
    }

    /**
     * Each factory registers its editor through addTableEditor so
     * setActionWindowModificationListener can reach it.
     */
    protected TableDefaultEditor createCheckBoxCellEditor() {
        JCheckBox checkBox = new JCheckBox();
        TableDefaultEditor editor = new TableDefaultEditor(checkBox);
        addTableEditor(editor);
        return editor;
    }

    protected TableDefaultEditor createComboBoxCellEditor(final JComboBox comboBox) {
        TableDefaultEditor editor = new TableDefaultEditor(comboBox);
        addTableEditor(editor);
        return editor;
    }

    protected TableDefaultEditor createComboBoxCellEditor(final String[] items, final boolean isEditable) {
        JComboBox comboBox = new TeraScribeComboBox(items);
        comboBox.setEditable(isEditable);
        TableDefaultEditor editor = new TableDefaultEditor(comboBox);
        addTableEditor(editor);
        return editor;
    }

    protected TableDefaultEditor createConjunctionCellEditor() {
        return createComboBoxCellEditor(Constants.ConjunctionDescript, false);
    }

    protected TableDefaultEditor createConjunctionCellEditor(final boolean editable) {
        return createComboBoxCellEditor(Constants.ConjunctionDescript, editable);
    }

    /**
     * Rows are sent as boxed indices, not as objects, and getClass() keys the transfer to this
     * table class. If the transfer cannot be built, the method returns null and no drag starts.
     */
    protected Transferable createDragObjects() {
        int[] rows = getSelectedRows();
        if (rows == null || rows.length == 0) {
            return null;
        }
        Integer[] indices = new Integer[rows.length];
        for (int i = 0; i < rows.length; i++) {
            indices[i] = new Integer(rows[i]);
        }
        LocalObjectTransfer transferable = null;
        try {
            transferable = new LocalObjectTransfer(getClass(), indices);
        } catch (Exception e) {
            return null;
        }
        return transferable;
    }

    /**
     * After applying the hooks, Edit is turned off unless exactly one row is selected, and Delete
     * is turned off when none is. For example, with three rows selected and every hook true, Edit
     * is off while Insert and Delete are on.
     */
    protected JPopupMenu createPopupMenu() {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem editItem = new JMenuItem("Edit");
        editItem.addActionListener(this);
        editItem.setActionCommand("Edit");
        editItem.setEnabled(isEditAllowed());
        popup.add(editItem);
        popup.addSeparator();

        JMenuItem addItem = new JMenuItem("Insert");
        addItem.addActionListener(this);
        addItem.setActionCommand("Insert");
        addItem.setEnabled(isInsertAllowed());
        popup.add(addItem);

        JMenuItem deleteItem = new JMenuItem("Delete");
        deleteItem.addActionListener(this);
        deleteItem.setActionCommand("Delete");
        deleteItem.setEnabled(isDeleteAllowed());
        popup.add(deleteItem);

        int selectedRows = this.getSelectedRowCount();
        if (selectedRows == 0) {
            if (editItem.isEnabled()) {
                editItem.setEnabled(false);
            }
            if (deleteItem.isEnabled()) {
                deleteItem.setEnabled(false);
            }
        } else if (selectedRows >= 2) {
            if (editItem.isEnabled()) {
                editItem.setEnabled(false);
            }
        }

        return popup;
    }

    /**
     * On Mac OS X the text editor gets an explicit Arial 12 font; other platforms keep the
     * PlainTextField default.
     */
    protected TableDefaultEditor createTextFieldCellEditor() {
        JTextField textField = new PlainTextField();
        if (SystemUtils.IS_OS_MAC_OSX) {
            // set text = Arial 12
            textField.setFont(new Font("Arial", Font.PLAIN, 12));
        }
        TableDefaultEditor editor = new TableDefaultEditor(textField);
        addTableEditor(editor);
        return editor;
    }

    /**
     * Editing stops before the null check, so even a call with no indices commits the open edit.
     */
    protected void deleteRows(final int[] index) {
        stopEditing();
        if (index == null) {
            return;
        }
        model.removeTableItemAt(index);
    }

    /**
     * A -1 row or column means nothing is selected, and the call does nothing. The selection is
     * cleared before editing starts.
     */
    protected void editRow(final int row, final int col) {
        if (row != -1 && col != -1) {
            clearSelection();
            editCellAt(row, col);
        }
    }

    /**
     * Returns false when the flavor built from this table's runtime class is not offered. It
     * returns true even for a null payload, in which case nothing is changed. The model decides
     * how rows land at dropIndex, for example after a move shifts them.
     */
    protected boolean executeDrop(final int dropIndex, final Transferable transferable, final boolean isCopy)
            throws Exception {
        DataFlavor flavor = new DataFlavor(getClass(), getClass().getSimpleName());
        if (transferable.isDataFlavorSupported(flavor)) {
            Object[] obj = (Object[]) transferable.getTransferData(flavor);
            if (obj != null) {
                int[] indices = new int[obj.length];
                for (int i = 0; i < obj.length; i++) {
                    indices[i] = ((Integer) obj[i]).intValue();
                }
                if (isCopy) {
                    model.doCopyTableItems(dropIndex, indices);
                } else {
                    model.doMoveTableItems(dropIndex, indices);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Subclasses override this to choose the column that insertEmptyRow opens for editing.
     */
    protected int getDefaultEditColumnIndex() {
        return 0; // the first column
    }

    /**
     * The flavor comes from the runtime class, so a subclass table accepts only transfers that
     * match its own class.
     */
    protected boolean isDataFlavorSupported(final Transferable transferable) {
        DataFlavor flavor = new DataFlavor(getClass(), getClass().getSimpleName());
        return transferable.isDataFlavorSupported(flavor);
    }

    protected boolean isDeleteAllowed() {
        return true;
    }

    protected boolean isEditAllowed() {
        return true;
    }

    protected boolean isInsertAllowed() {
        return true;
    }

    /**
     * Deletion needs the hook to allow it, at least one selected row, and a YES answer. Closing
     * the dialog returns a non-YES result, so nothing is deleted.
     */
    protected void performDeletion() {
        if (!isDeleteAllowed() || getSelectedRowCount() <= 0) {
            return;
        }
        int result =
                JOptionPane.showConfirmDialog(this, TeraScribeResourceBundle.getInstance()
                        .getString("WanttoDeleteRows"), TeraScribeResourceBundle.getInstance().getString("TeraScribe"),
                        JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            int[] selectedIndex = getSelectedRows();
            deleteRows(selectedIndex);
        }
    }

    protected void registeredTableCellEditor(final ActionWindowTableEditor editor) {
        addTableEditor(editor);
    }

    /**
     * The item at index is cast to Variable, so this works only for tables whose model holds
     * Variable items. The table refreshes after the dialog returns in case the variable changed.
     */
    protected void showProperty(final int index) {
        stopEditing();
        if (index == -1) {
            return;
        }
        Variable var = (Variable) model.getTableItemAt(index);
        CookieSelectionDialog dialog = new CookieSelectionDialog(Application.getInstance().getFrame(), var);
        Application.getInstance().setDialogLocation(dialog);
        dialog.showDialog();
        model.fireTableDataChanged();
    }

    void insertCustomColumn(final String customColumnText) {
        // Override
    }

    /**
     * The column text from the dialog reaches insertCustomColumn only when showDialog returns
     * true.
     */
    void insertCustomColumnMenuItem_actionPerformed(final ActionEvent e) {
        CustomColumnDialog customColumnDialog = new CustomColumnDialog(Application.getInstance().getFrame());
        if (customColumnDialog.showDialog()) {
            String customColumnText = customColumnDialog.getCustomColumn();
            insertCustomColumn(customColumnText);
        }
    }

    /**
     * insertMetaTag receives no value from the dialog; it only runs when showDialog returns true.
     */
    void insertMetagMenuItem_actionPerformed(final ActionEvent e) {
        MetaTagDialog metaTagDialog = new MetaTagDialog();
        if (metaTagDialog.showDialog()) {
            insertMetaTag();
        }
    }

    // Implemented in subclasses
    void insertMetaTag() {
        // Override
    }

    /**
     * Drops from another source pass this check. For a drag from this table with rows 2 to 4
     * selected, dropIndex 2 or 5 is rejected because the rows would stay where they are, while 0
     * or 6 is accepted. Only the first and last selected rows are compared.
     */
    private boolean checkDropLocation() {
        if (!_onDrag) {
            return true;
        }
        int[] rows = getSelectedRows();
        if (rows.length > 0 && rows[0] != dropIndex && rows[rows.length - 1] != dropIndex - 1) {
            return true;
        }
        return false;
    }

    /**
     * Scrolls an enclosing viewport so the whole cell of the given row in column 0 is shown.
     */
    private void ensureIndexIsVisible(final int row) {
        Rectangle rect = this.getCellRect(row, 0, true);
        scrollRectToVisible(rect);
    }

    /**
     * The first visible row is the row at the viewport's top-left view position.
     */
    private int getFirstVisibleIndex() {
        return rowAtPoint(getViewport().getViewPosition());
    }

    /**
     * Looks up the row at the viewport's bottom edge. For example, view y 100 plus extent 200
     * probes y 300. When that point is past the last row, the last row index is returned instead.
     */
    private int getLastVisibleIndex() {
        int y = getViewport().getViewPosition().y;
        y = (int) (y + getViewport().getExtentSize().getHeight());
        int row = rowAtPoint(new Point(0, y));
        return (row > -1) ? row : (getRowCount() - 1);
    }

    /**
     * Returns null when the table's parent is not a JViewport.
     */
    private JViewport getViewport() {
        if (!(getParent() instanceof JViewport)) {
            return null;
        }
        return (JViewport) getParent();
    }

    /**
     * The result depends only on the action being copy or move and on the flavor. Because every
     * drag event calls this, any open edit is committed as soon as a drag reaches the table.
     */
    private boolean isDropOk(final int dropIndex, final Transferable transferable, final int action) {
        stopEditing();
        if (action != DnDConstants.ACTION_COPY && action != DnDConstants.ACTION_MOVE) {
            return false;
        }
        return isDataFlavorSupported(transferable);
    }

    /**
     * Copy and move get their drop cursors; any other action shows the no-drop cursor.
     */
    private void setCursor(final int action, final DragSourceContext context) {
        if (action == DnDConstants.ACTION_COPY) {
            context.setCursor(DragSource.DefaultCopyDrop);
        } else {
            if (action == DnDConstants.ACTION_MOVE) {
                context.setCursor(DragSource.DefaultMoveDrop);
            } else {
                context.setCursor(DragSource.DefaultMoveNoDrop);
            }
        }
    }

    private void setRtClckRowSelected(final Point p) {
        if (getSelectedRowCount() <= 0) {
            getSelectionModel().setSelectionInterval(rowAtPoint(p), rowAtPoint(p));
        }
    }

    protected ActionWindow actionWindow = null;

    /**
     * True from the start of a drag in this table until drop runs here; it lets checkDropLocation
     * tell self-drops from outside drops.
     */
    protected boolean _onDrag;

    protected boolean dropSuccess = false;

    protected JMenuItem deleteMenuItem = new JMenuItem();

    protected JMenuItem insertMetagMenuItem = new JMenuItem();

    protected JMenuItem insertCustomColumnMenuItem = new JMenuItem();

    /**
     * -1 means no insertion point is chosen. Otherwise it ranges from 0 to rowCount, where k means
     * insert before row k.
     */
    protected int dropIndex = -1;

    private Color _colorCueLine;

    /**
     * Kept between dragOver calls so the previously drawn cue line can be erased.
     */
    private final Rectangle2D _raCueLine = new Rectangle2D.Float();

    /**
     * Holds the registered cell editors without duplicates, in registration order.
     */
    private final ArrayList<ActionWindowTableEditor> editors = new ArrayList<ActionWindowTableEditor>();

    private final JViewport viewPort;

    private final DragAndDropTableModel model;

    protected boolean editable = true;

    private static final long serialVersionUID = -1882559369227129310L;
}
