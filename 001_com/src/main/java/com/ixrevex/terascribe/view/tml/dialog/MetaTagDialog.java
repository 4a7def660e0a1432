/*
 * Modal dialog that builds one meta tag string from five category panels stacked in a card layout.
 * The constructor gathers variable names and scopes from the current file frame (initData), then
 * lays out the controls and hands each panel the shared insert button (jbInit). Changing the
 * category combo box flips the visible card and lets that panel set the insert button's state.
 * Pressing insert asks the selected panel for its text, wraps it and stores it for getMetaTagText.
 * Callers run showDialog, which blocks until insert or cancel, and read the tag only when it
 * returns true.
 */
package com.ixrevex.terascribe.view.tml.dialog;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.AssignAction;
import com.ixrevex.terascribe.model.query_specification.MailAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.Variable;
import com.ixrevex.terascribe.util.WellKnownScope;
import com.ixrevex.terascribe.view.file.TafOrTcfFileFrame;
import com.ixrevex.terascribe.view.file.TcfFileFrame;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class That Used to display meta tags.
 * 
 * 
 */
@SuppressWarnings("serial")
public class MetaTagDialog extends JDialog {

	/**
	 * Opens with no preselected text, so no name is seeded and the text fields start empty.
	 */
	public MetaTagDialog() throws HeadlessException {
		this(null);
	}

	public MetaTagDialog(final String selectedText) throws HeadlessException {
		super(Application.getInstance().getFrame(), TeraScribeResourceBundle.getInstance().getString("InsertTag"), true);

		try {
			// Seeding the name before initData puts it first in the name list and keeps initData
			// from adding it a second time when an assign action declares the same name.
			if (selectedText != null) {
				variableNames.add(selectedText);
			}

			initData();

			if (selectedText != null) {
				formFiledPanel.jTextField1.setText(selectedText);
				encryptedStringPanel.jTextField1.setText(selectedText);
			}

			// Runs after initData because it passes the filled name and scope lists on to the
			// variable panel.
			jbInit();
		} catch (Exception e) {
			// Construction does not fail: the error is only logged, and the caller gets a dialog
			// that may be missing some controls.
			logger.error("exception creating tag dialog: ", e);
		}
	}

	/**
	 * Null until the insert button has been pressed.
	 */
	public String getMetaTagText() {
		return metaTagText;
	}

	/**
	 * Centers the dialog using its preferred size, clamped to the screen so the offsets never go
	 * negative. Example: a 1920 by 1080 screen and a 400 by 359 preferred size give a location of
	 * (760, 360).
	 */
	public void setWindowLocation() {
		// Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getPreferredSize();

		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}

		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}

		setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}

	/**
	 * The dialog is modal, so setVisible blocks until insert or cancel hides it; accepted is reset
	 * first so that closing the window any other way returns false.
	 */
	public boolean showDialog() {
		this.accepted = false;
		setVisible(true);
		return this.accepted;
	}

	void categoryComboBox_itemStateChanged(final ItemEvent e) {
		// The card names are the combo box item strings added in jbInit, so showing by toString
		// picks the matching panel.
		Object item = this.categoryComboBox.getSelectedItem();

		if (item != null) {
			((CardLayout) this.centerPanel.getLayout()).show(this.centerPanel, item.toString());
		}

		// Indexes follow the order of the addItem calls in jbInit; because the insert button is
		// shared, each switch lets the newly shown panel decide whether it is enabled.
		switch (this.categoryComboBox.getSelectedIndex()) {
		case 0: {
			formFiledPanel.updateInsertButton();
			break;
		}
		case 1: {
			variablePanel.updateInsertButton();
			break;
		}
		case 2: {
			datePanel.updateInsertButton();
			break;
		}
		case 3: {
			parameterPanel.updateInsertButton();
			break;
		}
		case 4: {
			encryptedStringPanel.updateInsertButton();
			break;
		}
		default:
			break;
		}
	}

	void jButton1_actionPerformed(final ActionEvent e) // insert button
	{
		this.accepted = true;
		StringBuilder builder = new StringBuilder(createMetaTagText());
		if (builder.length() > 0) {
			builder.insert(0, "<@");
		}
		builder.append(">");
		this.metaTagText = builder.toString();
		setVisible(false);
		dispose();
	}

	/**
	 * Cancel leaves metaTagText untouched and makes showDialog return false.
	 */
	void jButton2_actionPerformed(final ActionEvent e) {
		this.accepted = false;
		setVisible(false);
		dispose();
	}

	/**
	 * Uses the same index order as the card switch; an index outside 0 to 4, such as -1 when
	 * nothing is selected, yields an empty string.
	 */
	private String createMetaTagText() {
		switch (this.categoryComboBox.getSelectedIndex()) {
		case 0: {
			return formFiledPanel.getMetaTagText();
		}
		case 1: {
			return variablePanel.getMetaTagText();
		}
		case 2: {
			return datePanel.getMetaTagText();
		}
		case 3: {
			return parameterPanel.getMetaTagText();
		}
		case 4: {
			return encryptedStringPanel.getMetaTagText();
		}
		default:
			break;
		}
		return "";
	}

	private void initData() {
		// Scopes are listed in display order with Default first; Method and Instance are offered
		// only when the current frame is a TcfFileFrame.
		variableScopes.add(WellKnownScope.Default.toString());
		TafOrTcfFileFrame fileFrame = Application.getInstance().getFrame().getCurrentWitangoFileFrame();
		if (fileFrame instanceof TcfFileFrame) {
			variableScopes.add(WellKnownScope.Method.toString());
			variableScopes.add(WellKnownScope.Instance.toString());
		}
		variableScopes.add(WellKnownScope.Request.toString());
		variableScopes.add(WellKnownScope.User.toString());
		variableScopes.add(WellKnownScope.Cookie.toString());
		variableScopes.add(WellKnownScope.Application.toString());
		variableScopes.add(WellKnownScope.Domain.toString());
		variableScopes.add(WellKnownScope.System.toString());

		// With no current frame only the scopes are filled. Otherwise assign specs add their
		// variable names, skipping any already present, and specs with sig srch, cust, scrp or the
		// mail sig add their IDs to actionNames.
		if (fileFrame != null) {
			ArrayList<QuerySpecification> actions = fileFrame.getActionsTable().getAllQuerySpecifications();
			for (QuerySpecification spec : actions) {
				String sig = spec.getSig();
				// Any spec whose sig is asgn is cast to AssignAction, so that sig must only be
				// carried by that type.
				if (sig.equals("asgn")) {
					ArrayList<Variable> assignVariables = ((AssignAction) spec).getVariableList();
					for (Variable var : assignVariables) {
						if (!variableNames.contains(var.getName())) {
							variableNames.add(var.getName());
						}
					}
				} else if (sig.equals("srch") || sig.equals("cust") || sig.equals("scrp") || sig.equals(MailAction.ACTION_SIG)) {
					actionNames.add(spec.getID());
				}
			}
		}
	}

	/**
	 * The order of steps here matters. The five category strings are added first because they also
	 * serve as card names. The item listener is attached only after all items exist, so filling
	 * the list cannot call the handler. The panels receive the insert button before index 0 is
	 * selected.
	 */
	private void jbInit() throws Exception {
		this.categoryComboBox.addItem(TeraScribeResourceBundle.getInstance().getString("FormFieldURL"));
		this.categoryComboBox.addItem(TeraScribeResourceBundle.getInstance().getString("Variables"));
		this.categoryComboBox.addItem(TeraScribeResourceBundle.getInstance().getString("CurrentDataorTime"));
		this.categoryComboBox.addItem(TeraScribeResourceBundle.getInstance().getString("RequestParameter"));
		this.categoryComboBox.addItem(TeraScribeResourceBundle.getInstance().getString("EncryptedString"));
		this.getContentPane().setLayout(new BorderLayout());

		this.centerPanel.setLayout(new CardLayout());
		this.centerPanel.add(formFiledPanel, this.categoryComboBox.getItemAt(0));
		this.centerPanel.add(variablePanel, this.categoryComboBox.getItemAt(1));
		this.centerPanel.add(datePanel, this.categoryComboBox.getItemAt(2));
		this.centerPanel.add(parameterPanel, this.categoryComboBox.getItemAt(3));
		this.centerPanel.add(encryptedStringPanel, this.categoryComboBox.getItemAt(4));

		JLabel jLabel1 = new JLabel();
		jLabel1.setText(TeraScribeResourceBundle.getInstance().getString("Category") + ':');

		JPanel topPanel = new JPanel();
		topPanel.setLayout(new GridBagLayout());
		topPanel.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
		topPanel.add(this.categoryComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 5), 0, 0));

		JPanel bottomPanel = new JPanel();
		JButton cancelButton = new JButton();
		JButton insertButton = new JButton();
		// One insert button is shared by all five panels and is the default button, so Enter
		// triggers insert.
		getRootPane().setDefaultButton(insertButton);

		cancelButton.setText(TeraScribeResourceBundle.getInstance().getString("Cancel"));
		cancelButton.addActionListener(new MetaTagDialog_jButton2_actionAdapter(this));

		insertButton.setText(TeraScribeResourceBundle.getInstance().getString("Insert"));
		insertButton.addActionListener(new MetaTagDialog_jButton1_actionAdapter(this));

		bottomPanel.add(insertButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 50, 20, 0), 0, 1));
		bottomPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 40, 20, 50), 0, 1));

		this.categoryComboBox.addItemListener(new MetaTagDialog_categoryComboBox_itemAdapter(this));

		this.getContentPane().add(topPanel, BorderLayout.NORTH);
		this.getContentPane().add(centerPanel, BorderLayout.CENTER);
		this.getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		this.formFiledPanel.panelInit(insertButton);
		this.variablePanel.panelInit(insertButton, this.variableNames, this.variableScopes);
		this.datePanel.panelInit(insertButton);
		this.parameterPanel.panelInit(insertButton);
		this.encryptedStringPanel.panelInit(insertButton);

		// Leaves the first category selected, with the form field card showing.
		this.categoryComboBox.setSelectedIndex(0);

		this.setSize(new Dimension(400, 359));
		this.setWindowLocation();
	}

	JPanel centerPanel = new JPanel();
	/**
	 * Item order defines the index used by both the card switch and createMetaTagText.
	 */
	JComboBox categoryComboBox = new TeraScribeComboBox();

	/**
	 * Set only by the insert and cancel handlers and read by showDialog after the modal wait.
	 */
	boolean accepted = false;
	int selectTypeIndex = 0;
	FormFiledPanel formFiledPanel = new FormFiledPanel();
	VariablePanel variablePanel = new VariablePanel();
	DatePanel datePanel = new DatePanel();
	ParameterPanel parameterPanel = new ParameterPanel();
	EncryptedStringPanel encryptedStringPanel = new EncryptedStringPanel();
	/**
	 * Names offered in the variable name combo box: the constructor's selectedText first, then
	 * assign action variables without duplicates.
	 */
	private final ArrayList<String> variableNames = new ArrayList<String>();
	/**
	 * Scopes in display order, passed to the variable panel.
	 */
	ArrayList<String> variableScopes = new ArrayList<String>();
	ArrayList<String> actionNames = new ArrayList<String>();
	private String metaTagText;

	private static final Logger logger = LoggerFactory.getLogger(MetaTagDialog.class);
	private static final long serialVersionUID = 3374372196307954772L;
}
