/*
 * Wraps Swing's DefaultCellEditor for a check box, combo box or text field. It attaches an
 * optional modification listener to the editor component while a cell is being edited and removes
 * it when editing stops or is cancelled. Combo boxes report selection actions and, when editable,
 * changes to their text document. Check boxes report actions, and text fields report document
 * changes.
 */
package com.ixrevex.terascribe.view.action.component;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Send events about changes in any Table cells UI objects of used editors
 */

public class TableDefaultEditor extends DefaultCellEditor implements ActionWindowTableEditor {
	public TableDefaultEditor(final JCheckBox checkBox) {
		super(checkBox);
		}

	public TableDefaultEditor(final JComboBox comboBox) {
		super(comboBox);
		}

	public TableDefaultEditor(final JTextField textField) {
		super(textField);
		}

	@Override
	public void cancelCellEditing() {
		// Detaches the listener so each edit's attach is matched by one detach.
		removeEditorComponentListener();
		super.cancelCellEditing();
		}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
		// The superclass loads the cell value first, so putting the value into the component is
		// not reported to the listener as a user change.
		final Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		addEditorComponentListener();
		return c;
		}

	@Override
	public void setActionWindowModificationListener(final ActionWindowModificationListener l) {
		// Takes effect on the next getTableCellEditorComponent call.
		this.listener = l;
		}

	@Override
	public boolean stopCellEditing() {
		removeEditorComponentListener();
		return super.stopCellEditing();
		}

	private void addEditorComponentListener() {
		// Without a listener there is nothing to attach.
		if (this.listener == null)
			return;
		if (editorComponent instanceof JComboBox) {
			final JComboBox cb = (JComboBox)editorComponent;
			cb.addActionListener(listener);
			// An editable combo's text is watched through its editor component, which this cast
			// requires to be a JTextComponent.
			if (cb.isEditable()) {
				((JTextComponent)cb.getEditor().getEditorComponent()).getDocument().addDocumentListener(listener);
				}
			}
		else if (editorComponent instanceof JCheckBox) {
			((JCheckBox)editorComponent).addActionListener(listener);
			}

		else if (editorComponent instanceof JTextField)
			((JTextField)editorComponent).getDocument().addDocumentListener(listener);
		}

	private void removeEditorComponentListener() {
		// Without a listener there is nothing to detach.
		if (this.listener == null)
			return;
		if (editorComponent instanceof JComboBox) {
			final JComboBox cb = (JComboBox)editorComponent;
			cb.removeActionListener(this.listener);
			// Mirrors the attach step, so the document listener is removed only for editable
			// combos.
			if (cb.isEditable())
				((JTextComponent)cb.getEditor().getEditorComponent()).getDocument().removeDocumentListener(this.listener);
			}
		else if (editorComponent instanceof JCheckBox)
			((JCheckBox)editorComponent).removeActionListener(listener);
		else if (editorComponent instanceof JTextField)
			((JTextField)editorComponent).getDocument().removeDocumentListener(this.listener);
		}

	private ActionWindowModificationListener listener;

	private static final long serialVersionUID = -1656101828850027368L;
	}
