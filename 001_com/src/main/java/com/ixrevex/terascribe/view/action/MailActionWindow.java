/*
 * Edits a MailAction specification in a dialog. setAction copies the specification into the
 * controls, and updateAction copies them back, including the attachment list and the set of ticked
 * read-mail fields. jbInit builds the operation row and the connection box above a CardLayout
 * panel holding three cards. CARDS maps each operation index to a card name, so read, delete and
 * list share the mailbox card. showOperation runs on each operation change and from setAction; it
 * switches the card and enables the controls that depend on the operation.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.Constants.ResultVarType;
import com.ixrevex.terascribe.model.query_specification.MailAction;
import com.ixrevex.terascribe.model.query_specification.MailAction.ConnectionProtocol;
import com.ixrevex.terascribe.model.query_specification.MailAction.MailAdminOption;
import com.ixrevex.terascribe.model.query_specification.MailAction.MailMessageSelectionOption;
import com.ixrevex.terascribe.model.query_specification.MailAction.ReadMailFields;
import com.ixrevex.terascribe.util.WellKnownScope;
import com.ixrevex.terascribe.view.action.component.MailActionAttachmentTable;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.text.PlainTextArea;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;
import com.ixrevex.terascribe.view.text.TeraScribePasswordField;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;

/**
 * Mail action editor: the operation (send, read, delete, list, mailbox admin), the connection,
 * and the fields of the operation (a card each).
 */
public class MailActionWindow extends ActionWindow {

	private static final long serialVersionUID = 1L;

	/**
	 * Builds the controls after the superclass constructor has run. An exception from jbInit is
	 * only printed, so the window can be left partly built.
	 */
	public MailActionWindow(final String title, final MailAction specification) throws HeadlessException {
		super(title, specification);
		try {
			jbInit();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void addSearchUnitsToList() {
		// Send lists its address, subject, body and custom header fields. Read and list add only
		// the result variable. Delete, admin and no selection add nothing.
		final int operation = operationComboBox.getSelectedIndex();
		if (operation == MailAction.SEND_OPERATION) {
			addSearchUnitToList(fromTextField);
			addSearchUnitToList(toTextField);
			addSearchUnitToList(ccTextField);
			addSearchUnitToList(bccTextField);
			addSearchUnitToList(subjectTextField);
			addSearchUnitToList(bodyTextArea);
			addSearchUnitToList(headerTextField);
		} else if (operation == MailAction.READ_OPERATION || operation == MailAction.LIST_OPERATION) {
			addSearchUnitToList(resultVariableTextField);
		}
	}

	@Override
	protected void registerWindowModificationListener() {
		// The fixed array covers every control except the read-mail field check boxes. Those are
		// added from the map, which jbInit fills, so before jbInit the second loop adds nothing.
		for (JComponent c : new JComponent[] { operationComboBox, protocolComboBox, serverTextField, backupServerTextField,
				portTextField, userNameTextField, passwordField, sessionIdTextField, closeSessionCheckBox, clearTextCheckBox,
				fromTextField, toTextField, ccTextField, bccTextField, subjectTextField, bodyTextArea, contentTypeTextField,
				characterSetTextField, wrapTextField, headerTextField, attachmentTable, resultVariableTextField,
				resultScopeComboBox, resultTypeComboBox, selectionComboBox, idListTextField, idStartTextField, idRowsTextField,
				imapPathTextField, adminOptionComboBox, adminNewPathTextField }) {
			addModificationListener(c);
		}
		for (JCheckBox box : fieldCheckBoxes.values()) {
			addModificationListener(box);
		}
	}

	@Override
	protected void setAction() {
		final MailAction spec = (MailAction) querySpecification;
		// The operation is selected first and showOperation is called directly. The right card and
		// enabled states are then in place without depending on the combo box listener.
		operationComboBox.setSelectedIndex(spec.getMailOperation());
		showOperation();

		protocolComboBox.setSelectedItem(spec.getMailConnectionProtocol());
		serverTextField.setText(spec.getMailServer());
		backupServerTextField.setText(spec.getMailBackupServer());
		portTextField.setText(spec.getMailConnectionPort());
		userNameTextField.setText(spec.getMailUsername());
		passwordField.setText(spec.getMailPassword());
		sessionIdTextField.setText(spec.getSessionId());
		closeSessionCheckBox.setSelected(spec.isCloseSession());
		clearTextCheckBox.setSelected(spec.isClearText());

		fromTextField.setText(spec.getMailFrom());
		toTextField.setText(spec.getMailTo());
		ccTextField.setText(spec.getMailCC());
		bccTextField.setText(spec.getMailBCC());
		subjectTextField.setText(spec.getMailSubject());
		bodyTextArea.setText(spec.getMailBody());
		contentTypeTextField.setText(spec.getMailContentType());
		characterSetTextField.setText(spec.getMailCharacterSet());
		wrapTextField.setText(spec.getMailWrap());
		headerTextField.setText(spec.getMailHeader());
		// A null attachment list is shown as an empty table, and the table is given this window.
		attachmentTable.setData(spec.getMailAttachments() == null ? new ArrayList<String>() : spec.getMailAttachments());
		attachmentTable.setActionWindow(this);

		resultVariableTextField.setText(spec.getRstVarName());
		resultScopeComboBox.setSelectedItem(spec.getRstVarScope());
		resultTypeComboBox.setSelectedItem(spec.getReadMailResultVarType());
		// Each check box is ticked exactly when its field is in the specification's required set.
		for (Map.Entry<ReadMailFields, JCheckBox> entry : fieldCheckBoxes.entrySet()) {
			entry.getValue().setSelected(spec.getRequiredMailFields().contains(entry.getKey()));
		}
		selectionComboBox.setSelectedItem(spec.getMessageSelectionOption());
		idListTextField.setText(spec.getMailIDList());
		idStartTextField.setText(spec.getMailIDStart());
		idRowsTextField.setText(spec.getMailIDRows());
		imapPathTextField.setText(spec.getImapPath());

		adminOptionComboBox.setSelectedItem(spec.getAdminOption());
		adminNewPathTextField.setText(spec.getAdminNewPath());
	}

	@Override
	protected void updateAction() {
		final MailAction spec = (MailAction) querySpecification;
		// Runs before getData below, so the attachment rows are read only after editing in the
		// table has stopped.
		attachmentTable.stopEditing();
		// An index of -1 (no selection) is stored as operation 0.
		spec.setMailOperation(Math.max(0, operationComboBox.getSelectedIndex()));

		spec.setMailConnectionProtocol((ConnectionProtocol) protocolComboBox.getSelectedItem());
		spec.setMailServer(serverTextField.getText());
		spec.setMailBackupServer(backupServerTextField.getText());
		spec.setMailConnectionPort(portTextField.getText());
		spec.setMailUserName(userNameTextField.getText());
		spec.setMailPassword(new String(passwordField.getPassword()));
		spec.setSessionId(sessionIdTextField.getText());
		spec.setCloseSession(closeSessionCheckBox.isSelected());
		spec.setClearText(clearTextCheckBox.isSelected());

		spec.setMailFrom(fromTextField.getText());
		spec.setMailTo(toTextField.getText());
		spec.setMailCC(ccTextField.getText());
		spec.setMailBCC(bccTextField.getText());
		spec.setMailSubject(subjectTextField.getText());
		spec.setMailBody(bodyTextArea.getText());
		spec.setMailContentType(contentTypeTextField.getText());
		spec.setMailCharacterSet(characterSetTextField.getText());
		spec.setMailWrap(wrapTextField.getText());
		spec.setMailHeader(headerTextField.getText());
		// Null and empty rows are dropped. For example, the rows "a.pdf", "" and null give a list
		// holding only "a.pdf".
		final ArrayList<String> attachments = new ArrayList<String>();
		for (Object file : attachmentTable.getData()) {
			if (file != null && file.toString().length() > 0) {
				attachments.add(file.toString());
			}
		}
		spec.setMailAttachments(attachments);

		spec.setRstVarName(resultVariableTextField.getText());
		spec.setRstVarScope((WellKnownScope) resultScopeComboBox.getSelectedItem());
		spec.setReadMailResultVarType((ResultVarType) resultTypeComboBox.getSelectedItem());
		// The set is rebuilt from the ticked boxes alone, whether or not they are enabled, and
		// replaces the specification's previous set.
		final EnumSet<ReadMailFields> fields = EnumSet.noneOf(ReadMailFields.class);
		for (Map.Entry<ReadMailFields, JCheckBox> entry : fieldCheckBoxes.entrySet()) {
			if (entry.getValue().isSelected()) {
				fields.add(entry.getKey());
			}
		}
		spec.setRequiredMailFields(fields);
		spec.setMessageSelectionOption((MailMessageSelectionOption) selectionComboBox.getSelectedItem());
		spec.setMailIDList(idListTextField.getText());
		spec.setMailIDStart(idStartTextField.getText());
		spec.setMailIDRows(idRowsTextField.getText());
		spec.setImapPath(imapPathTextField.getText());

		spec.setAdminOption((MailAdminOption) adminOptionComboBox.getSelectedItem());
		spec.setAdminNewPath(adminNewPathTextField.getText());
	}

	private void showOperation() {
		// Does nothing when no operation is selected. Otherwise CARDS turns the index into a card
		// name.
		final int operation = operationComboBox.getSelectedIndex();
		if (operation >= 0) {
			((CardLayout) centerPanel.getLayout()).show(centerPanel, CARDS[operation]);
			// the message fields and the result type are read only by Read Mail
			for (JCheckBox box : fieldCheckBoxes.values()) {
				box.setEnabled(operation == MailAction.READ_OPERATION);
			}
			resultTypeComboBox.setEnabled(operation == MailAction.READ_OPERATION);
			// The result variable is disabled only for the delete operation.
			resultVariableTextField.setEnabled(operation != MailAction.DELETE_OPERATION);
		}
	}

	/**
	 * Builds a two-column grid from label/field pairs, one pair per row, and every field must be a
	 * JComponent. A null label leaves column 0 empty, as for the check boxes, and an odd last
	 * element is ignored. A JScrollPane field takes spare width and height and fills both ways;
	 * any other field fills only the width. For example, form("Operation:", box) gives one row,
	 * with the label at (0, 0) and box at (1, 0).
	 */
	private static JPanel form(final Object... labelsAndFields) {
		final JPanel panel = new JPanel(new GridBagLayout());
		for (int i = 0; i < labelsAndFields.length / 2; i++) {
			final Object label = labelsAndFields[2 * i];
			final JComponent field = (JComponent) labelsAndFields[2 * i + 1];
			if (label != null) {
				panel.add(new JLabel(label.toString()), new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
			}
			final boolean grows = field instanceof JScrollPane;
			panel.add(field, new GridBagConstraints(1, i, 1, 1, 1.0, grows ? 1.0 : 0, GridBagConstraints.WEST,
					grows ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		}
		return panel;
	}

	private void jbInit() throws Exception {
		setSize(new Dimension(550, 600));
		setMinimumSize(new Dimension(450, 450));

		final JPanel topPanel = form("Operation:", operationComboBox);
		final JPanel connectionPanel = form("Protocol:", protocolComboBox, "Server:", serverTextField, "Backup server:",
				backupServerTextField, "Port:", portTextField, "Username:", userNameTextField, "Password:", passwordField,
				"Session ID:", sessionIdTextField, null, closeSessionCheckBox, null, clearTextCheckBox);
		connectionPanel.setBorder(BorderFactory.createTitledBorder("Connection:"));
		final JPanel north = new JPanel(new BorderLayout());
		north.add(topPanel, BorderLayout.NORTH);
		north.add(connectionPanel, BorderLayout.CENTER);

		final TeraScribeScrollPane attachmentScrollPane = new TeraScribeScrollPane();
		// The scroll pane shows the viewport that the attachment table hands out, not a new one
		// around the table.
		attachmentScrollPane.setViewport(attachmentTable.getTableViewport());
		attachmentScrollPane.setPreferredSize(new Dimension(300, 60));
		final JPanel sendPanel = form("From:", fromTextField, "To:", toTextField, "CC:", ccTextField, "BCC:", bccTextField,
				"Subject:", subjectTextField, "Body:", new JScrollPane(bodyTextArea), "Content type:", contentTypeTextField,
				"Character set:", characterSetTextField, "Wrap:", wrapTextField, "Custom header:", headerTextField,
				"Attachments:", attachmentScrollPane);

		// Uses three columns with as many rows as needed. There is one check box per
		// ReadMailFields value, each put into the map under its field.
		final JPanel fieldsPanel = new JPanel(new GridLayout(0, 3));
		fieldsPanel.setBorder(BorderFactory.createTitledBorder("Fields:"));
		for (ReadMailFields field : ReadMailFields.values()) {
			final JCheckBox box = new JCheckBox(field.getDescript());
			fieldCheckBoxes.put(field, box);
			fieldsPanel.add(box);
		}
		final JPanel mailboxPanel = new JPanel(new BorderLayout());
		mailboxPanel.add(form("Result variable:", resultVariableTextField, "Scope:", resultScopeComboBox, "Type:",
				resultTypeComboBox), BorderLayout.NORTH);
		mailboxPanel.add(fieldsPanel, BorderLayout.CENTER);
		mailboxPanel.add(form("Messages:", selectionComboBox, "Message IDs:", idListTextField, "Start:", idStartTextField,
				"Rows:", idRowsTextField, "IMAP path:", imapPathTextField), BorderLayout.SOUTH);
		final JPanel adminPanel = form("Option:", adminOptionComboBox, "New path:", adminNewPathTextField);

		// Five operations share three cards. The mailbox card is registered under
		// CARDS[READ_OPERATION] and is found again by every operation whose CARDS entry has the
		// same name.
		centerPanel.add(sendPanel, CARDS[MailAction.SEND_OPERATION]);
		centerPanel.add(mailboxPanel, CARDS[MailAction.READ_OPERATION]);
		centerPanel.add(adminPanel, CARDS[MailAction.ADMIN_OPERATION]);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(north, BorderLayout.NORTH);
		getContentPane().add(centerPanel, BorderLayout.CENTER);

		// Runs showOperation on every action event of the operation combo box.
		operationComboBox.addActionListener(e -> showOperation());
	}

	/** The card of each operation: read, delete and list share the mailbox card. */
	private static final String[] CARDS = { "Send", "Mailbox", "Mailbox", "Mailbox", "Admin" };

	final JPanel centerPanel = new JPanel(new CardLayout());
	/**
	 * Its selected index is compared with the MailAction operation constants and used to index
	 * CARDS, so MailOperationStrings and CARDS must keep the same order.
	 */
	final TeraScribeComboBox operationComboBox = new TeraScribeComboBox(MailAction.MailOperationStrings);
	/**
	 * Holds the ConnectionProtocol constants themselves, which updateAction casts back. The type,
	 * selection and admin boxes below work the same way with their own enums.
	 */
	final TeraScribeComboBox protocolComboBox = new TeraScribeComboBox(ConnectionProtocol.values());
	final PlainTextField serverTextField = new PlainTextField();
	final PlainTextField backupServerTextField = new PlainTextField();
	final PlainTextField portTextField = new PlainTextField();
	final PlainTextField userNameTextField = new PlainTextField();
	final JPasswordField passwordField = new TeraScribePasswordField();
	final PlainTextField sessionIdTextField = new PlainTextField();
	final JCheckBox closeSessionCheckBox = new JCheckBox("Close session");
	final JCheckBox clearTextCheckBox = new JCheckBox("Clear text password");

	final PlainTextField fromTextField = new PlainTextField();
	final PlainTextField toTextField = new PlainTextField();
	final PlainTextField ccTextField = new PlainTextField();
	final PlainTextField bccTextField = new PlainTextField();
	final PlainTextField subjectTextField = new PlainTextField();
	final PlainTextArea bodyTextArea = new PlainTextArea();
	final PlainTextField contentTypeTextField = new PlainTextField();
	final PlainTextField characterSetTextField = new PlainTextField();
	final PlainTextField wrapTextField = new PlainTextField();
	final PlainTextField headerTextField = new PlainTextField();
	final MailActionAttachmentTable attachmentTable = new MailActionAttachmentTable();

	final PlainTextField resultVariableTextField = new PlainTextField();
	final TeraScribeComboBox resultScopeComboBox = new TeraScribeComboBox(MailAction.VarScopes.toArray());
	final TeraScribeComboBox resultTypeComboBox = new TeraScribeComboBox(ResultVarType.values());
	/**
	 * An EnumMap, so iteration follows ReadMailFields order. It stays empty until jbInit adds one
	 * check box per field.
	 */
	final Map<ReadMailFields, JCheckBox> fieldCheckBoxes = new EnumMap<ReadMailFields, JCheckBox>(ReadMailFields.class);
	final TeraScribeComboBox selectionComboBox = new TeraScribeComboBox(MailMessageSelectionOption.values());
	final PlainTextField idListTextField = new PlainTextField();
	final PlainTextField idStartTextField = new PlainTextField();
	final PlainTextField idRowsTextField = new PlainTextField();
	final PlainTextField imapPathTextField = new PlainTextField();

	final TeraScribeComboBox adminOptionComboBox = new TeraScribeComboBox(MailAdminOption.values());
	final PlainTextField adminNewPathTextField = new PlainTextField();
}
