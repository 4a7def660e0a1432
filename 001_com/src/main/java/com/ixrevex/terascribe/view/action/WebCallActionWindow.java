/*
 * Edits a web call action in three tabs, Request, Connection and Response, each built as a
 * two-column form by the form helper. setAction copies each property of the WebCallAction into its
 * field, and updateAction copies each one back. The exceptions are the header and post argument
 * tables, which updateAction only tells to stop editing. registerWindowModificationListener
 * attaches the modification listener to all 27 editable components, and addSearchUnitsToList
 * exposes five of them to searching.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.model.query_specification.WebCallAction;
import com.ixrevex.terascribe.model.query_specification.WebCallAction.WebCallMethod;
import com.ixrevex.terascribe.util.WellKnownScope;
import com.ixrevex.terascribe.view.action.component.PropertyTable;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.text.PlainTextArea;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;
import com.ixrevex.terascribe.view.text.TeraScribePasswordField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Web Call action editor: the request (method, URL, header fields, post arguments or data), the
 * connection (credentials, certificates, timeout) and the variables the response goes into.
 */
public class WebCallActionWindow extends ActionWindow {

	private static final long serialVersionUID = 1L;

	public WebCallActionWindow(final String title, final WebCallAction specification) throws HeadlessException {
		// Layout failures are printed and swallowed, so the window can end up only partly built.
		super(title, specification);
		try {
			jbInit();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void addSearchUnitsToList() {
		// Five components are searchable: the URL, both property tables, the post data and the
		// data variable name. Fields such as credentials, certificates and scopes are not offered
		// to search.
		addSearchUnitToList(urlTextField);
		addSearchUnitToList(headerTable);
		addSearchUnitToList(postArgTable);
		addSearchUnitToList(postDataTextArea);
		addSearchUnitToList(dataVarTextField);
	}

	@Override
	protected void registerWindowModificationListener() {
		// The array lists all 27 component fields of the three tabs. A new field must also be
		// added here, or it is not given the modification listener.
		for (JComponent c : new JComponent[] { methodComboBox, protocolTextField, baseUrlTextField, urlTextField, headerTable,
				postArgTable, postArgArrayTextField, postArgArrayScopeComboBox, postDataTextArea, fileNameTextField,
				userNameTextField, passwordField, clearPasswordCheckBox, serverCertTextField, clientCertTextField,
				clientKeyTextField, clientKeyPasswordField, timeoutTextField, sizeTextField, waitResultCheckBox,
				detailResponseCheckBox, dataVarTextField, dataVarScopeComboBox, statusVarTextField, statusVarScopeComboBox,
				responseCodeVarTextField, responseCodeVarScopeComboBox }) {
			addModificationListener(c);
		}
		// The two property tables also get the window's modificationListener directly, the same
		// way UpdateActionWindow wires its tables.
		headerTable.setActionWindowModificationListener(modificationListener);
		postArgTable.setActionWindowModificationListener(modificationListener);
	}

	@Override
	protected void setAction() {
		final WebCallAction spec = (WebCallAction) querySpecification;
		// methodComboBox is filled from WebCallMethod.values(), so any method the action returns
		// is among its items.
		methodComboBox.setSelectedItem(spec.getMethod());
		protocolTextField.setText(spec.getProtocol());
		baseUrlTextField.setText(spec.getBaseURL());
		urlTextField.setText(spec.getUrl());
		headerTable.setData(spec.getHeaderFieldList());
		headerTable.setActionWindow(this);
		postArgTable.setData(spec.getPostArgList());
		postArgTable.setActionWindow(this);
		postArgArrayTextField.setText(spec.getPostArgArrayName());
		postArgArrayScopeComboBox.setSelectedItem(spec.getPostArgArrayScope());
		postDataTextArea.setText(spec.getPostArgData());
		fileNameTextField.setText(spec.getFileName());

		userNameTextField.setText(spec.getUserName());
		// Both password fields are filled with setText and read back in updateAction through
		// getPassword, which returns a char array.
		passwordField.setText(spec.getPassword());
		clearPasswordCheckBox.setSelected(spec.isClearPassword());
		serverCertTextField.setText(spec.getServerCert());
		clientCertTextField.setText(spec.getClientCert());
		clientKeyTextField.setText(spec.getClientPrivateKey());
		clientKeyPasswordField.setText(spec.getClientPrivateKeyPassword());
		// Timeout and size move as text in both directions; this window parses neither, so
		// whatever is typed is stored as is.
		timeoutTextField.setText(spec.getTimeout());
		sizeTextField.setText(spec.getSize());

		// The check boxes map directly to the action's boolean flags.
		waitResultCheckBox.setSelected(spec.isWaitResult());
		detailResponseCheckBox.setSelected(spec.isDetailResponse());
		dataVarTextField.setText(spec.getDataVarName());
		dataVarScopeComboBox.setSelectedItem(spec.getDataVarScope());
		statusVarTextField.setText(spec.getStatusVarName());
		statusVarScopeComboBox.setSelectedItem(spec.getStatusVarScope());
		responseCodeVarTextField.setText(spec.getResponseCodeVarName());
		responseCodeVarScopeComboBox.setSelectedItem(spec.getResponseCodeVarScope());
	}

	@Override
	protected void updateAction() {
		final WebCallAction spec = (WebCallAction) querySpecification;
		// the header and post argument tables edit the action's own lists
		headerTable.stopEditing();
		postArgTable.stopEditing();
		// The casts assume the method box holds WebCallMethod values and the scope boxes hold
		// WellKnownScope items. A null selection casts to null without error and is passed to the
		// action as null.
		spec.setMethod((WebCallMethod) methodComboBox.getSelectedItem());
		spec.setProtocol(protocolTextField.getText());
		spec.setBaseURL(baseUrlTextField.getText());
		spec.setUrl(urlTextField.getText());
		spec.setPostArgArrayName(postArgArrayTextField.getText());
		spec.setPostArgArrayScope((WellKnownScope) postArgArrayScopeComboBox.getSelectedItem());
		spec.setPostArgData(postDataTextArea.getText());
		spec.setFileName(fileNameTextField.getText());

		spec.setUserName(userNameTextField.getText());
		// The char array from getPassword becomes a String here, because the action stores
		// passwords as strings.
		spec.setPassword(new String(passwordField.getPassword()));
		spec.setClearPassword(clearPasswordCheckBox.isSelected());
		spec.setServerCert(serverCertTextField.getText());
		spec.setClientCert(clientCertTextField.getText());
		spec.setClientPrivateKey(clientKeyTextField.getText());
		spec.setClientPrivateKeyPassword(new String(clientKeyPasswordField.getPassword()));
		// Timeout and size reach the action exactly as typed, with no validation in this window.
		spec.setTimeout(timeoutTextField.getText());
		spec.setSize(sizeTextField.getText());

		spec.setWaitResult(waitResultCheckBox.isSelected());
		spec.setDetailResponse(detailResponseCheckBox.isSelected());
		spec.setDataVarName(dataVarTextField.getText());
		spec.setDataVarScope((WellKnownScope) dataVarScopeComboBox.getSelectedItem());
		spec.setStatusVarName(statusVarTextField.getText());
		spec.setStatusVarScope((WellKnownScope) statusVarScopeComboBox.getSelectedItem());
		spec.setResponseCodeVarName(responseCodeVarTextField.getText());
		spec.setResponseCodeVarScope((WellKnownScope) responseCodeVarScopeComboBox.getSelectedItem());
	}

	/**
	 * Takes labels and fields in alternating order and puts pair i on grid row i, with the label
	 * in column 0 and the field in column 1. A null label leaves column 0 empty. The loop runs
	 * length / 2 times, so an odd trailing argument is ignored: 5 arguments give 2 rows. Each
	 * field argument must be a JComponent, or the cast throws ClassCastException.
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
			// Only scroll panes grow vertically: they get y weight 1.0 and fill both ways, while
			// other fields only stretch sideways. Every field has x weight 1.0, so column 1 takes
			// all the spare width. Example: in the Request tab, the header, post argument and post
			// data panes share the extra height equally.
			final boolean grows = field instanceof JScrollPane;
			panel.add(field, new GridBagConstraints(1, i, 1, 1, 1.0, grows ? 1.0 : 0, GridBagConstraints.WEST,
					grows ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
		}
		return panel;
	}

	/**
	 * The pane shows the table's own viewport, as SearchSelectPanel.titled does. The 300 by 80
	 * preferred size gives each property table a small starting height before the form's weights
	 * spread any extra space.
	 */
	private static JScrollPane scrolled(final PropertyTable table) {
		final TeraScribeScrollPane scrollPane = new TeraScribeScrollPane();
		scrollPane.setViewport(table.getTableViewport());
		scrollPane.setPreferredSize(new Dimension(300, 80));
		return scrollPane;
	}

	private void jbInit() throws Exception {
		// The window opens at 550 by 550; the minimum size keeps it from being shrunk below 450 by
		// 400.
		setSize(new Dimension(550, 550));
		setMinimumSize(new Dimension(450, 400));

		final JTabbedPane tabs = new JTabbedPane();
		// Argument order sets the row order of each tab, and every label must come right before
		// its field; dropping one argument shifts every later pair.
		tabs.add("Request", form("Method:", methodComboBox, "Protocol:", protocolTextField, "Base URL:", baseUrlTextField, "URL:",
				urlTextField, "Header fields:", scrolled(headerTable), "Post arguments:", scrolled(postArgTable),
				"Post argument array:", postArgArrayTextField, "Array scope:", postArgArrayScopeComboBox, "Post data:",
				new JScrollPane(postDataTextArea), "File:", fileNameTextField));
		// A null label places clearPasswordCheckBox alone in column 1 under the password, since
		// the check box shows its own text.
		tabs.add("Connection", form("Username:", userNameTextField, "Password:", passwordField, null, clearPasswordCheckBox,
				"Server certificate:", serverCertTextField, "Client certificate:", clientCertTextField, "Client private key:",
				clientKeyTextField, "Private key password:", clientKeyPasswordField, "Timeout:", timeoutTextField, "Size:",
				sizeTextField));
		// The two response check boxes also take null labels because their text is set when they
		// are constructed.
		tabs.add("Response", form(null, waitResultCheckBox, null, detailResponseCheckBox, "Data variable:", dataVarTextField,
				"Scope:", dataVarScopeComboBox, "Status variable:", statusVarTextField, "Scope:", statusVarScopeComboBox,
				"Response code variable:", responseCodeVarTextField, "Scope:", responseCodeVarScopeComboBox));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabs, BorderLayout.CENTER);
	}

	/**
	 * Field initializers run after the base constructor and before jbInit, so form and jbInit can
	 * use every component here.
	 */
	final TeraScribeComboBox methodComboBox = new TeraScribeComboBox(WebCallMethod.values());
	final PlainTextField protocolTextField = new PlainTextField();
	final PlainTextField baseUrlTextField = new PlainTextField();
	final PlainTextField urlTextField = new PlainTextField();
	/**
	 * Both property tables are built with the same false argument.
	 */
	final PropertyTable headerTable = new PropertyTable(false);
	final PropertyTable postArgTable = new PropertyTable(false);
	final PlainTextField postArgArrayTextField = new PlainTextField();
	/**
	 * Each scope box is its own combo filled from WebCallAction.VarScopes, so the array, data,
	 * status and response code scopes are chosen independently.
	 */
	final TeraScribeComboBox postArgArrayScopeComboBox = new TeraScribeComboBox(WebCallAction.VarScopes.toArray());
	final PlainTextArea postDataTextArea = new PlainTextArea();
	final PlainTextField fileNameTextField = new PlainTextField();

	final PlainTextField userNameTextField = new PlainTextField();
	/**
	 * The password fields are TeraScribePasswordField instances but are declared as
	 * JPasswordField; getPassword and setText are the only calls made on them here.
	 */
	final JPasswordField passwordField = new TeraScribePasswordField();
	final JCheckBox clearPasswordCheckBox = new JCheckBox("Clear text password");
	final PlainTextField serverCertTextField = new PlainTextField();
	final PlainTextField clientCertTextField = new PlainTextField();
	final PlainTextField clientKeyTextField = new PlainTextField();
	final JPasswordField clientKeyPasswordField = new TeraScribePasswordField();
	final PlainTextField timeoutTextField = new PlainTextField();
	final PlainTextField sizeTextField = new PlainTextField();

	final JCheckBox waitResultCheckBox = new JCheckBox("Wait for the result");
	final JCheckBox detailResponseCheckBox = new JCheckBox("Detailed response");
	final PlainTextField dataVarTextField = new PlainTextField();
	final TeraScribeComboBox dataVarScopeComboBox = new TeraScribeComboBox(WebCallAction.VarScopes.toArray());
	final PlainTextField statusVarTextField = new PlainTextField();
	final TeraScribeComboBox statusVarScopeComboBox = new TeraScribeComboBox(WebCallAction.VarScopes.toArray());
	final PlainTextField responseCodeVarTextField = new PlainTextField();
	final TeraScribeComboBox responseCodeVarScopeComboBox = new TeraScribeComboBox(WebCallAction.VarScopes.toArray());
}
