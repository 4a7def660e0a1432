/*
 * A Swing panel for editing a BuilderActionRecordDetailField. It has a title text field, an "Allow
 * Update" check box, and a card panel that shows either a BuilderActionRecordPanel or a
 * BuilderActionUpdateRecordPanel, depending on the check box. setColumnField first saves pending
 * edits into the old field and then loads the new one. Toggling the check box calls setCardPanel,
 * which saves the outgoing card, moves the modification listener to the incoming card, and gives
 * that card the field's record or update sub-field. The panel stays disabled until a non-null
 * field is set.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.BuilderActionRecordDetailField;
import com.ixrevex.terascribe.util.SearchTask;
import com.ixrevex.terascribe.util.StringFindAndReplacer;
import com.ixrevex.terascribe.view.text.PlainTextField;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class BuilderActionRecordDetailPanel extends JPanel implements
		ActionListener {
	private static final long serialVersionUID = -4091816806545769024L;
	/**
	 * Told with an ActionEvent whose command is "update" after each toggle of updateCheckBox that
	 * reaches actionPerformed; null means nobody is told.
	 */
	ActionListener updateListener = null;
	BuilderActionRecordDetailField field;
	/**
	 * Kept so setCardPanel can move the listener from the outgoing card to the incoming card; it
	 * is null when no listener is attached.
	 */
	ActionWindowModificationListener listener; // listener added to the child
												// panel
	Border border1 = BorderFactory.createEtchedBorder(Color.white, new Color(
			148, 145, 140));
	Border border2 = new TitledBorder(border1, "Column Options");
	JLabel jLabel1 = new JLabel();
	PlainTextField titleTextField = new PlainTextField();
	JPanel cardPanel = new JPanel();
	JCheckBox updateCheckBox = new JCheckBox();

	/**
	 * These two children are the cards; only the visible one is saved, loaded, or attached to the
	 * listener.
	 */
	BuilderActionRecordPanel recordPanel = new BuilderActionRecordPanel();
	BuilderActionUpdateRecordPanel updatePanel = new BuilderActionUpdateRecordPanel();

	public BuilderActionRecordDetailPanel() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This panel is registered on updateCheckBox only by setColumnField, so toggles before the
	 * first setColumnField call never arrive here.
	 */
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == updateCheckBox) {
			setCardPanel(updateCheckBox.isSelected());
			if (updateListener != null)
				updateListener.actionPerformed(new ActionEvent(this, 0, "update"));
		}
	}

	/**
	 * Only the currently visible card gets the listener now; the hidden card gets it later, when
	 * setCardPanel shows it.
	 */
	public void addModificationListener(final ActionWindowModificationListener l) {
		if (l != null) {
			l.addComponentToListen(titleTextField);
			l.addComponentToListen(updateCheckBox);
			addListenerToCardPanel(l);
			listener = l;
		}
	}

	/**
	 * colField must be non-null, because its title is read here; the unit edits titleTextField
	 * under the given index.
	 */
	public void addSearchUnitsToList(final int index,
			final BuilderActionRecordDetailField colField,
			final SearchTask searchTask) {
		StringFindAndReplacer unit = new StringFindAndReplacer(index,
				titleTextField, colField.getFieldTitle());
		searchTask.addToSearchList(unit);
	}

	/**
	 * Restores only the title from the field and drops unsaved title edits; the check box and the
	 * cards keep their state.
	 */
	public void reset() {
		if (field != null) {
			titleTextField.setText(field.getFieldTitle());
		}
	}

	public void removeModificationListener(final ActionWindowModificationListener l) {
		if (l != null) {
			l.removeComponentToListen(titleTextField);
			l.removeComponentToListen(updateCheckBox);
			removeListenerToCardPanel(l);
			listener = null;
		}
	}

	/**
	 * Writes the title and the allow-update flag, then has the visible card write its own widgets;
	 * it does nothing while field is null.
	 */
	public void saveInfoToColumnField() {
		if (field != null) {
			field.setFieldTitle(titleTextField.getText());
			field.setAllowUpdate(updateCheckBox.isSelected());
			saveCardPanel();
		}
	}

	/**
	 * The order matters: pending edits go into the old field before it is replaced, or they would
	 * be lost. The check box listener is detached while the new field loads and attached again
	 * afterwards.
	 */
	public void setColumnField(final BuilderActionRecordDetailField colField) {
		updateCheckBox.removeActionListener(this);

		saveInfoToColumnField();

		field = colField;

		setInfoFromColumnField();

		updateCheckBox.addActionListener(this);
	}

	/**
	 * When field is null, setDefaultPanel disables everything and clears it, and shows the record
	 * card with no field.
	 */
	public void setInfoFromColumnField() {
		if (field != null) {
			setPanelEnabled(true);
			titleTextField.setText(field.getFieldTitle());
			updateCheckBox.setSelected(field.isAllowUpdate());
			setCardPanel(field.isAllowUpdate());
		} else {
			setDefaultPanel();
		}
	}

	public void setUpdateListener(final ActionListener l) {
		updateListener = l;
	}

	public void updateAction() {
		saveInfoToColumnField();
	}

	/**
	 * Matches removeListenerToCardPanel; the hidden card is never touched.
	 */
	private void addListenerToCardPanel(final ActionWindowModificationListener l) {
		JPanel currentPanel = getCurrentCardPanel();
		if (currentPanel == recordPanel) {
			recordPanel.addModificationListener(l);
		} else if (currentPanel == updatePanel) {
			updatePanel.addModificationListener(l);
		}
	}

	/*
	 * Returns the currently visible card panel.
	 */
	private JPanel getCurrentCardPanel() {
		// The first visible child is taken as the shown card; if no child is visible the method
		// returns null, and callers then skip the card step.
		Component[] c = cardPanel.getComponents();
		for (Component element : c) {
			if (element.isVisible()) {
				return (JPanel) element;
			}
		}
		return null;
	}

	/**
	 * The grid has the label and title in row 0, the check box under the title in row 1, and the
	 * card panel spanning both columns in row 2.
	 */
	private void jbInit() throws Exception {
		setBorder(border2);
		setLayout(new GridBagLayout());
		jLabel1.setText("Field Title:");
		jLabel1.setPreferredSize(new Dimension(80, 20));
		titleTextField.setPreferredSize(new Dimension(160, 20));
		updateCheckBox.setText("Allow Update");
		cardPanel.setLayout(new CardLayout());
		// These card names must equal UPDATE_PANEL and RECORD_PANEL, which setCardPanel passes to
		// CardLayout.show.
		cardPanel.add(recordPanel, "Record");
		cardPanel.add(updatePanel, "Update");

		add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 30, 0));
		add(titleTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 5), 0, 0));
		add(updateCheckBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 5), 0, 0));
		add(cardPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		setPanelEnabled(false);
	}

	private void removeListenerToCardPanel(
			final ActionWindowModificationListener l) {
		JPanel currentPanel = getCurrentCardPanel();
		if (currentPanel == recordPanel) {
			recordPanel.removeModificationListener(l);
		} else if (currentPanel == updatePanel) {
			updatePanel.removeModificationListener(l);
		}
	}

	/*
	 * Saves the values in the current card panel.
	 */
	private void saveCardPanel() {
		JPanel currentPanel = getCurrentCardPanel();
		if (currentPanel == recordPanel) {
			recordPanel.saveInfoToColumnField();
		} else if (currentPanel == updatePanel) {
			updatePanel.saveInfoToColumnField();
		}
	}

	/*
	 * Sets the visible card panel depending on the isUpdate argument and sets
	 * its column field.
	 */
	private void setCardPanel(final boolean isUpdate) {
		// The outgoing card must be saved and detached before show(), because afterwards
		// getCurrentCardPanel returns the new card. Example: isUpdate is true while Record is
		// shown, so recordPanel saves and drops the listener, Update is shown, and updatePanel
		// receives field.getUpdateField() and the listener.
		JPanel currentPanel = getCurrentCardPanel();
		if (currentPanel == recordPanel) {
			recordPanel.saveInfoToColumnField();
			if (listener != null)
				recordPanel.removeModificationListener(listener);
		} else if (currentPanel == updatePanel) {
			updatePanel.saveInfoToColumnField();
			if (listener != null)
				updatePanel.removeModificationListener(listener);
		}

		CardLayout cl = (CardLayout) cardPanel.getLayout();
		cl.show(cardPanel, (isUpdate) ? UPDATE_PANEL : RECORD_PANEL);

		// This is queried again so the card that is now visible gets the sub-field; a null field
		// gives the card a null sub-field, which disables it.
		currentPanel = getCurrentCardPanel();
		if (currentPanel == recordPanel) {
			recordPanel.setColumnField(field == null ? null : field
					.getRecordField());
			if (listener != null)
				recordPanel.addModificationListener(listener);
		} else if (currentPanel == updatePanel) {
			updatePanel.setColumnField(field == null ? null : field
					.getUpdateField());
			if (listener != null)
				updatePanel.addModificationListener(listener);
		}
	}

	/**
	 * This is used when no field is set: the title and check box are disabled and cleared, and the
	 * record card is shown and disabled.
	 */
	private void setDefaultPanel() {
		setPanelEnabled(false);

		setCardPanel(false);

		recordPanel.setPanelDisabled();
	}

	/**
	 * Enabled states change only when they differ. Disabling clears the title and unticks the
	 * check box, so enabling again restores neither.
	 */
	private void setPanelEnabled(final boolean enabled) {
		if (jLabel1.isEnabled() != enabled)
			jLabel1.setEnabled(enabled);
		if (titleTextField.isEnabled() != enabled)
			titleTextField.setEnabled(enabled);
		if (!enabled)
			titleTextField.setText(null);
		if (updateCheckBox.isEnabled() != enabled)
			updateCheckBox.setEnabled(enabled);
		if (!updateCheckBox.isEnabled())
			updateCheckBox.setSelected(false);
	}

	/**
	 * These names must match the names used when the cards are added in jbInit.
	 */
	private static final String UPDATE_PANEL = "Update";
	private static final String RECORD_PANEL = "Record";
}
