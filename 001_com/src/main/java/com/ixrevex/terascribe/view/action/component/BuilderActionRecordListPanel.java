/*
 * A Swing panel for editing a BuilderActionRecordListField: a title text field plus an embedded
 * BuilderActionRecordPanel bound to the field's record sub-field. There is no card switching here,
 * so the modification listener always covers the title and the whole embedded panel.
 * setColumnField saves the title into the old field, loads the new title, and then hands the
 * record sub-field to the embedded panel, which saves its own pending edits first.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.BuilderActionRecordListField;
import com.ixrevex.terascribe.util.SearchTask;
import com.ixrevex.terascribe.util.StringFindAndReplacer;
import com.ixrevex.terascribe.view.text.PlainTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class BuilderActionRecordListPanel extends JPanel {
	private static final long serialVersionUID = 7619817017640418902L;

	/**
	 * Null until setColumnField supplies a field; saving, resetting and loading the title all do
	 * nothing while it is null.
	 */
	BuilderActionRecordListField field = null;

	Border border1 = BorderFactory.createEtchedBorder(Color.white, new Color(
			148, 145, 140));
	Border border2 = new TitledBorder(border1, "Column Options");
	JLabel jLabel1 = new JLabel();
	PlainTextField titleTextField = new PlainTextField();

	JPanel titlePanel = new JPanel();
	BuilderActionRecordPanel recordPanel = new BuilderActionRecordPanel();

	public BuilderActionRecordListPanel() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void addModificationListener(final ActionWindowModificationListener l) {
		if (l != null) {
			l.addComponentToListen(titleTextField);
			recordPanel.addModificationListener(l);
		}
	}

	/**
	 * colField must be non-null, because its title is read directly.
	 */
	public void addSearchUnitsToList(final int index,
			final BuilderActionRecordListField colField,
			final SearchTask searchTask) {
		StringFindAndReplacer unit = new StringFindAndReplacer(index,
				titleTextField, colField.getFieldTitle());
		searchTask.addToSearchList(unit);
	}

	/**
	 * Acts only when change is the same instance as the current field; the embedded panel then
	 * reloads its display type from the record sub-field.
	 */
	public void defaultRecordDetailReferenceAdded(
			final BuilderActionRecordListField change) {
		if (field == change) {
			recordPanel.defaultRecordDetailReferenceAdded(change
					.getRecordField());
		}
	}

	public void removeModificationListener(final ActionWindowModificationListener l) {
		if (l != null) {
			l.removeComponentToListen(titleTextField);
			recordPanel.removeModificationListener(l);
		}
	}

	/**
	 * Only the title is reverted; the embedded record panel keeps its widget values.
	 */
	public void reset() {
		if (field != null) {
			titleTextField.setText(field.getFieldTitle());
		}
	}

	/**
	 * Saves only the title; the embedded panel is saved by updateAction or by its own
	 * setColumnField.
	 */
	public void saveInfoToColumnField() {
		if (field != null) {
			field.setFieldTitle(titleTextField.getText());
		}
	}

	/**
	 * The steps are: save the old title, switch fields, load the title, then switch the embedded
	 * panel. The embedded panel saves its widgets into the old record sub-field before loading the
	 * new one.
	 */
	public void setColumnField(final BuilderActionRecordListField colField) {
		saveInfoToColumnField();

		field = colField;

		setInfoFromColumnField();
		recordPanel.setColumnField(colField == null ? null : colField
				.getRecordField());
	}

	public void setInfoFromColumnField() {
		if (field != null) {
			setPanelEnabled(true);
			titleTextField.setText(field.getFieldTitle());
		} else {
			setPanelEnabled(false);
		}
	}

	/**
	 * The full save: the title and the embedded panel's widgets.
	 */
	public void updateAction() {
		saveInfoToColumnField();
		recordPanel.saveInfoToColumnField();
	}

	/**
	 * The label and title share row 0, and the record panel spans both columns in row 1. The panel
	 * starts disabled.
	 */
	private void jbInit() throws Exception {
		setBorder(border2);
		setLayout(new GridBagLayout());
		jLabel1.setText("Field Title:");
		jLabel1.setPreferredSize(new Dimension(80, 20));
		titleTextField.setPreferredSize(new Dimension(160, 20));

		add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0));
		add(titleTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 5), 0, 0));
		add(recordPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		setPanelEnabled(false);
	}

	/**
	 * Disabling also clears the title text; enabling does not restore it, so
	 * setInfoFromColumnField sets the text after enabling.
	 */
	private void setPanelEnabled(final boolean enabled) {
		if (jLabel1.isEnabled() != enabled)
			jLabel1.setEnabled(enabled);
		if (titleTextField.isEnabled() != enabled)
			titleTextField.setEnabled(enabled);
		if (!enabled)
			titleTextField.setText(null);
	}
}
