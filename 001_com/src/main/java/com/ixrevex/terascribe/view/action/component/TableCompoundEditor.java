/*
 * Table cell editor made of a text field and a "..." button. Subclasses supply getEditPanelValue,
 * which the button calls. A non-null result replaces the field text and ends editing, while null
 * leaves the edit open. Pressing Enter in the field also ends editing. An optional modification
 * listener is attached to the field's document when editing starts and detached on stop or cancel,
 * so it hears changes only during an active edit.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.view.text.PlainTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * The combination bunch of a textField and a button  
 * that is put on the Panel that is a TableEditor for 
 * a table.
 */
public abstract class TableCompoundEditor extends AbstractCellEditor implements TableCellEditor, ActionWindowTableEditor {
	/**
	 * Uses the outer editor's textField and button, so it must be built after both exist.
	 */
	class SpecialEditorPanel extends JPanel {
		SpecialEditorPanel() {
			this.setLayout(new BorderLayout());
			this.add(textField, BorderLayout.CENTER);
			this.add(button, BorderLayout.EAST);
			}
		
		public String getValue(){
			return textField.getText();
			}
		
		public void setValue(final String value){
			textField.setText(value);
			}

		private static final long serialVersionUID = 5228858237577375883L;
		}

	public TableCompoundEditor() {
		super();
		// initialise components
		textField = new PlainTextField();
		button = new JButton("...");
		// Fixed 40x20 size. Because the button is not focusable, clicking it does not take
		// keyboard focus from the text field.
		button.setPreferredSize(new Dimension(40, 20));
		button.setFocusable(false);
		textField.addActionListener(this.textFieldListener);
		button.addActionListener(this.buttonListener);

		// Created last because the panel's constructor adds textField and button, which must
		// already be set.
		specialEditorPanel = new SpecialEditorPanel();
		}

	@Override
	public void cancelCellEditing() {
		// Detached before the superclass notifies cancel listeners; this matches the attach made
		// when editing started.
		if (this.modificationListener != null)
			textField.getDocument().removeDocumentListener(this.modificationListener);
		super.cancelCellEditing();
		}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		return specialEditorPanel.getValue();
		}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
		try {
			// A value that is not a String throws ClassCastException. It is printed, and the field
			// keeps its previous text.
			specialEditorPanel.setValue((String)value);
			}
		catch (Exception e) {
			e.printStackTrace();
			}
		// Attached on each edit start; stopCellEditing or cancelCellEditing removes it again.
		if (this.modificationListener != null)
			textField.getDocument().addDocumentListener(this.modificationListener);
		return specialEditorPanel;
		}

	@Override
	public boolean isCellEditable(final EventObject anEvent) {
		if (anEvent instanceof MouseEvent) {
			// Mouse edits need a double-click; a single click returns false. Key and other events
			// start editing at once.
			return ((MouseEvent)anEvent).getClickCount() >= 2;
			}
		return true;
		}

	@Override
	public void setActionWindowModificationListener(final ActionWindowModificationListener l) {
		// Takes effect on the next getTableCellEditorComponent call.
		this.modificationListener = l;
		}

	@Override
	public boolean stopCellEditing() {
		if (this.modificationListener != null)
			textField.getDocument().removeDocumentListener(this.modificationListener);
		return super.stopCellEditing();
		}

	/**
	 * Subclass hook run by the button. It returns the new cell text, or null to leave the cell
	 * unchanged.
	 */
	protected abstract String getEditPanelValue();

	private final ActionListener buttonListener = new ActionListener() {

		@Override
		public void actionPerformed(final ActionEvent e) {
			String editValue = TableCompoundEditor.this.getEditPanelValue();
			if (editValue != null) {
				textField.setText(editValue);
				// Commits the new text as the cell value at once, without an Enter press.
				stopCellEditing();
				}
			}
		};

	private final ActionListener textFieldListener = new ActionListener() {

		@Override
		public void actionPerformed(final ActionEvent e) {
			TableCompoundEditor.this.stopCellEditing();
			}
		};

	protected JTextField textField;
	protected JButton button;

	private final SpecialEditorPanel specialEditorPanel;

	private ActionWindowModificationListener modificationListener;

	private static final long serialVersionUID = -3096909471548588516L;
	}
