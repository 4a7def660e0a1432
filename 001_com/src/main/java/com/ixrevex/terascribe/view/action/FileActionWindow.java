/*
 * Edits a FileAction specification in a dialog. setAction copies the specification into the
 * controls, and updateAction copies the same fields back in the same groups. jbInit builds a fixed
 * top area above a CardLayout panel that has one card per operation: the operation and protocol
 * choice, the connection box and the path. A single listener switches cards, enables the
 * connection fields by protocol and runs Browse. Combo box indices are stored as the
 * specification's integers and as FileProtocol ordinals, so the order of each list's labels must
 * match the order of the values it stands for.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.AbstractFileAction;
import com.ixrevex.terascribe.model.query_specification.AbstractFileAction.FileProtocol;
import com.ixrevex.terascribe.model.query_specification.FileAction;
import com.ixrevex.terascribe.util.WellKnownScope;
import com.ixrevex.terascribe.view.text.PlainTextArea;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;
import com.ixrevex.terascribe.view.text.TeraScribePasswordField;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;

/**
 * File action editor: the operation (read, write, delete), the protocol with its connection, the
 * path, and the options of the operation (a card each).
 */
public class FileActionWindow extends ActionWindow {

	private static final long serialVersionUID = 1L;

	/**
	 * Builds the controls after the superclass constructor has run. An exception from jbInit is
	 * only printed, so the window can be left partly built.
	 */
	public FileActionWindow(final String title, final FileAction specification) throws HeadlessException {
		super(title, specification);
		try {
			jbInit();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void addSearchUnitsToList() {
		addSearchUnitToList(fileNameComboBox);
		final int option = fileOptionComboBox.getSelectedIndex();
		if (option == 0) {
			addSearchUnitToList(rangeStartTextField);
			addSearchUnitToList(rangeEndTextField);
			addSearchUnitToList(readVariableComboBox);
		} else if (option == 1) {
			addSearchUnitToList(writeDataTextArea);
			addSearchUnitToList(macTypeTextField);
			addSearchUnitToList(macCreatorTextField);
			addSearchUnitToList(writeVariableComboBox);
		}
	}

	@Override
	protected void registerWindowModificationListener() {
		addModificationListener(fileOptionComboBox);
		addModificationListener(fileProtocolComboBox);
		addModificationListener(fileNameComboBox);
		addModificationListener(userNameTextField);
		addModificationListener(passwordField);
		addModificationListener(hostTextField);
		addModificationListener(portTextField);
		addModificationListener(readOptionComboBox);
		addModificationListener(rangeStartTextField);
		addModificationListener(rangeEndTextField);
		addModificationListener(readVariableComboBox);
		addModificationListener(readScopeComboBox);
		addModificationListener(writeDataTextArea);
		addModificationListener(fileExistsComboBox);
		addModificationListener(createDirCheckBox);
		addModificationListener(macTypeTextField);
		addModificationListener(macCreatorTextField);
		addModificationListener(writeVariableComboBox);
		addModificationListener(writeScopeComboBox);
		addModificationListener(wildcardCheckBox);
		addModificationListener(errorNotExistsCheckBox);
	}

	@Override
	protected void setAction() {
		// Copies the specification into the controls. This method shows no card and enables no
		// connection field itself; that is left to the listener jbInit adds to the operation and
		// protocol combo boxes.
		final FileAction spec = (FileAction) querySpecification;
		fileOptionComboBox.setSelectedIndex(spec.getFileOperation());
		fileProtocolComboBox.setSelectedIndex(spec.getFileProtocol().ordinal());
		fileNameComboBox.setCurrentText(spec.getFileName(), true);
		// Credentials are loaded only for a network protocol, matching updateAction, which stores
		// them only then. For FileSystem the two fields keep whatever they already held.
		if (spec.getFileProtocol() != FileProtocol.FileSystem) {
			userNameTextField.setText(spec.getUserName());
			passwordField.setText(spec.getPassword());
		}
		// Host and port are loaded and stored for every protocol, unlike the credentials.
		hostTextField.setText(spec.getHost());
		portTextField.setText(spec.getPort());

		readOptionComboBox.setSelectedIndex(spec.getReadOption());
		rangeStartTextField.setText(spec.getReadRangeStart());
		rangeEndTextField.setText(spec.getReadRangeEnd());
		readVariableComboBox.setCurrentText(spec.getReadVariableName(), false);
		readScopeComboBox.setSelectedItem(spec.getReadVariableScope());

		writeDataTextArea.setText(spec.getWriteData());
		fileExistsComboBox.setSelectedIndex(spec.getFileExistsRule());
		createDirCheckBox.setSelected(spec.getCreatingDirectory());
		macTypeTextField.setText(spec.getMacFileType());
		macCreatorTextField.setText(spec.getMacFileCreater());
		writeVariableComboBox.setCurrentText(spec.getWriteVariableName(), false);
		writeScopeComboBox.setSelectedItem(spec.getWriteVariableScope());

		wildcardCheckBox.setSelected(spec.getAllowingWildcard());
		errorNotExistsCheckBox.setSelected(spec.isGenerateError());
	}

	@Override
	protected void updateAction() {
		final FileAction spec = (FileAction) querySpecification;
		spec.setFileOperation(fileOptionComboBox.getSelectedIndex());
		// An index of -1 (nothing selected) becomes 0, the first FileProtocol. The index is then
		// used as an ordinal, so ProtocolActionLabels must list the protocols in enum order.
		final FileProtocol protocol = FileProtocol.values()[Math.max(0, fileProtocolComboBox.getSelectedIndex())];
		spec.setFileProtocol(protocol);
		// credentials are kept only for the network protocols, as in the Directory action
		if (protocol != FileProtocol.FileSystem) {
			spec.setUserName(userNameTextField.getText());
			spec.setPassword(new String(passwordField.getPassword()));
		}
		spec.setFileName(fileNameComboBox.getCurrentText());
		spec.setHost(hostTextField.getText());
		spec.setPort(portTextField.getText());

		// The read option and the if-exists rule are stored as combo box indices, with -1 raised
		// to 0. For example, "Last lines" is stored as 2.
		spec.setReadOption(Math.max(0, readOptionComboBox.getSelectedIndex()));
		spec.setReadRangeStart(rangeStartTextField.getText());
		spec.setReadRangeEnd(rangeEndTextField.getText());
		spec.setReadVariableName(readVariableComboBox.getCurrentText());
		// The scope combo boxes are filled from FileAction.VarScopes, and the selected item is
		// cast to WellKnownScope here.
		spec.setReadVariableScope((WellKnownScope) readScopeComboBox.getSelectedItem());

		spec.setWriteData(writeDataTextArea.getText());
		spec.setFileExistsRule(Math.max(0, fileExistsComboBox.getSelectedIndex()));
		spec.setCreatingDirectory(createDirCheckBox.isSelected());
		spec.setMacFileType(macTypeTextField.getText());
		spec.setMacFileCreater(macCreatorTextField.getText());
		spec.setWriteVariableName(writeVariableComboBox.getCurrentText());
		spec.setWriteVariableScope((WellKnownScope) writeScopeComboBox.getSelectedItem());

		spec.setAllowingWildcard(wildcardCheckBox.isSelected());
		spec.setGenerateError(errorNotExistsCheckBox.isSelected());
	}

	private void protocolSelected() {
		// Enables the four connection fields for any protocol except FileSystem. No selection (-1)
		// also counts as a network protocol, because -1 differs from every ordinal.
		final boolean network = fileProtocolComboBox.getSelectedIndex() != FileProtocol.FileSystem.ordinal();
		userNameTextField.setEnabled(network);
		passwordField.setEnabled(network);
		hostTextField.setEnabled(network);
		portTextField.setEnabled(network);
	}

	private void browseFile() {
		// Browse acts only for the local file system; for any other protocol the button does
		// nothing. A null result from the chooser leaves the path unchanged.
		if (fileProtocolComboBox.getSelectedIndex() == FileProtocol.FileSystem.ordinal()) {
			final String fileName = Application.getInstance().getFileChooser().getFileDirectoryPath("Select File");
			if (fileName != null) {
				fileNameComboBox.setCurrentText(fileName, true);
			}
		}
	}

	/**
	 * Returns constraints for one grid cell, anchored west with 5-pixel insets. A positive weightx
	 * makes the cell take spare width and fill it. So at(1, 0, 1) stretches a field across its
	 * column, while at(0, 0, 0) keeps a label at its own width.
	 */
	private static GridBagConstraints at(final int x, final int y, final double weightx) {
		return new GridBagConstraints(x, y, 1, 1, weightx, 0, GridBagConstraints.WEST,
				weightx > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
	}

	private void jbInit() throws Exception {
		// The top grid has operation and protocol on row 0, the connection box on row 1 and the
		// path on row 2. The last two rows each span all four columns. The grid sits above the
		// card panel, and the three controls that change the layout are wired to one listener.
		setSize(new Dimension(500, 550));
		setMinimumSize(new Dimension(450, 450));

		final JPanel topPanel = new JPanel(new GridBagLayout());
		topPanel.add(new JLabel("Operation:"), at(0, 0, 0));
		topPanel.add(fileOptionComboBox, at(1, 0, 1));
		topPanel.add(new JLabel(TeraScribeResourceBundle.getInstance().getString("Protocol")), at(2, 0, 0));
		topPanel.add(fileProtocolComboBox, at(3, 0, 1));
		final JPanel connectionPanel = new JPanel(new GridBagLayout());
		connectionPanel.setBorder(BorderFactory.createTitledBorder("Connection:"));
		connectionPanel.add(new JLabel("Host:"), at(0, 0, 0));
		connectionPanel.add(hostTextField, at(1, 0, 1));
		connectionPanel.add(new JLabel("Username:"), at(2, 0, 0));
		connectionPanel.add(userNameTextField, at(3, 0, 1));
		connectionPanel.add(new JLabel("Port:"), at(0, 1, 0));
		connectionPanel.add(portTextField, at(1, 1, 1));
		connectionPanel.add(new JLabel("Password:"), at(2, 1, 0));
		connectionPanel.add(passwordField, at(3, 1, 1));
		final GridBagConstraints connectionAt = at(0, 1, 1);
		connectionAt.gridwidth = 4;
		topPanel.add(connectionPanel, connectionAt);
		final JPanel pathPanel = new JPanel(new BorderLayout(5, 0));
		pathPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pathPanel.add(new JLabel("Path:"), BorderLayout.WEST);
		fileNameComboBox.setEditable(true);
		pathPanel.add(fileNameComboBox, BorderLayout.CENTER);
		pathPanel.add(fileBrowseButton, BorderLayout.EAST);
		final GridBagConstraints pathAt = at(0, 2, 1);
		pathAt.gridwidth = 4;
		topPanel.add(pathPanel, pathAt);

		// read
		final JPanel readPanel = new JPanel(new GridBagLayout());
		readPanel.add(new JLabel("Read:"), at(0, 0, 0));
		readPanel.add(readOptionComboBox, at(1, 0, 1));
		readPanel.add(new JLabel("From:"), at(0, 1, 0));
		readPanel.add(rangeStartTextField, at(1, 1, 1));
		readPanel.add(new JLabel("To:"), at(0, 2, 0));
		readPanel.add(rangeEndTextField, at(1, 2, 1));
		readPanel.add(new JLabel("Store data in variable:"), at(0, 3, 0));
		readVariableComboBox.setEditable(true);
		readPanel.add(readVariableComboBox, at(1, 3, 1));
		readPanel.add(new JLabel("Scope:"), at(0, 4, 0));
		readPanel.add(readScopeComboBox, at(1, 4, 1));

		// write
		final JPanel writePanel = new JPanel(new GridBagLayout());
		writePanel.add(new JLabel("Data:"), at(0, 0, 0));
		final GridBagConstraints dataAt = at(1, 0, 1);
		// Only the data area gets vertical weight and fills both ways, so any extra height of the
		// write card goes to it.
		dataAt.weighty = 1;
		dataAt.fill = GridBagConstraints.BOTH;
		writePanel.add(new JScrollPane(writeDataTextArea), dataAt);
		writePanel.add(new JLabel("If file exists:"), at(0, 1, 0));
		writePanel.add(fileExistsComboBox, at(1, 1, 1));
		writePanel.add(createDirCheckBox, at(1, 2, 1));
		writePanel.add(new JLabel("Mac file type:"), at(0, 3, 0));
		writePanel.add(macTypeTextField, at(1, 3, 1));
		writePanel.add(new JLabel("Mac file creator:"), at(0, 4, 0));
		writePanel.add(macCreatorTextField, at(1, 4, 1));
		writePanel.add(new JLabel("Store file name in variable:"), at(0, 5, 0));
		writeVariableComboBox.setEditable(true);
		writePanel.add(writeVariableComboBox, at(1, 5, 1));
		writePanel.add(new JLabel("Scope:"), at(0, 6, 0));
		writePanel.add(writeScopeComboBox, at(1, 6, 1));

		// delete
		final JPanel deletePanel = new JPanel(new GridBagLayout());
		deletePanel.add(wildcardCheckBox, at(0, 0, 1));
		deletePanel.add(errorNotExistsCheckBox, at(0, 1, 1));

		// Each card is named by its operation label, and the listener shows it through
		// FileOperations[option]. The card names and the operation combo box entries therefore
		// come from the same array.
		centerPanel.add(readPanel, FileOperations[0]);
		centerPanel.add(writePanel, FileOperations[1]);
		centerPanel.add(deletePanel, FileOperations[2]);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(topPanel, BorderLayout.NORTH);
		getContentPane().add(centerPanel, BorderLayout.CENTER);

		final ActionListener l = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final Object source = e.getSource();
				// The one listener serves three sources and tells them apart by identity.
				if (source == fileOptionComboBox) {
					final int option = fileOptionComboBox.getSelectedIndex();
					// An index of -1 (no selection) would fall outside FileOperations, so it is
					// skipped.
					if (option != -1) {
						((CardLayout) centerPanel.getLayout()).show(centerPanel, FileOperations[option]);
						// the operation goes to the specification at once, so that its result
						// options follow it
						final FileAction spec = (FileAction) querySpecification;
						spec.setFileOperation(option);
						spec.setResultOptions();
						updateCurrentSpecification();
					}
				} else if (source == fileProtocolComboBox) {
					protocolSelected();
				} else if (source == fileBrowseButton) {
					browseFile();
				}
			}
		};
		fileOptionComboBox.addActionListener(l);
		fileProtocolComboBox.addActionListener(l);
		fileBrowseButton.addActionListener(l);
	}

	/** The operations in the order of their indices (0 read, 1 write, 2 delete). */
	private static final String[] FileOperations = new String[] { "Read", "Write", "Delete" };
	/**
	 * The read options are listed in the order of the stored read option index, from 0 for "Entire
	 * file" to 4 for "File information only".
	 */
	private static final String[] ReadOptions = new String[] { "Entire file", "First lines", "Last lines", "Bytes", "File information only" };

	/**
	 * Holds one card per operation, each named after its FileOperations entry.
	 */
	final JPanel centerPanel = new JPanel(new CardLayout());
	final TeraScribeComboBox fileOptionComboBox = new TeraScribeComboBox(FileOperations);
	/**
	 * Its selected index is read as a FileProtocol ordinal in updateAction, protocolSelected and
	 * browseFile.
	 */
	final TeraScribeComboBox fileProtocolComboBox = new TeraScribeComboBox(AbstractFileAction.ProtocolActionLabels());
	final PlainTextField userNameTextField = new PlainTextField();
	final JPasswordField passwordField = new TeraScribePasswordField();
	final PlainTextField hostTextField = new PlainTextField();
	final PlainTextField portTextField = new PlainTextField();
	final TeraScribeComboBox fileNameComboBox = new TeraScribeComboBox();
	final JButton fileBrowseButton = new JButton("Browse");

	final TeraScribeComboBox readOptionComboBox = new TeraScribeComboBox(ReadOptions);
	final PlainTextField rangeStartTextField = new PlainTextField();
	final PlainTextField rangeEndTextField = new PlainTextField();
	final TeraScribeComboBox readVariableComboBox = new TeraScribeComboBox();
	/**
	 * Both scope boxes list the VarScopes elements, and updateAction casts the selected item back
	 * to WellKnownScope.
	 */
	final TeraScribeComboBox readScopeComboBox = new TeraScribeComboBox(FileAction.VarScopes.toArray());

	final PlainTextArea writeDataTextArea = new PlainTextArea();
	/**
	 * Its selected index is stored as the file-exists rule.
	 */
	final TeraScribeComboBox fileExistsComboBox = new TeraScribeComboBox(FileAction.FileExistsRules);
	final JCheckBox createDirCheckBox = new JCheckBox("Automatically create parent directories");
	final PlainTextField macTypeTextField = new PlainTextField();
	final PlainTextField macCreatorTextField = new PlainTextField();
	final TeraScribeComboBox writeVariableComboBox = new TeraScribeComboBox();
	final TeraScribeComboBox writeScopeComboBox = new TeraScribeComboBox(FileAction.VarScopes.toArray());

	final JCheckBox wildcardCheckBox = new JCheckBox("Allow wildcards ( e.g. My* )");
	final JCheckBox errorNotExistsCheckBox = new JCheckBox("Generate an error if file does not exist");
}
