/*
 * A modal dialog that edits a cookie Variable's expiry, domain, path and secure flag through
 * radio-button groups, text fields, a unit combo box and a check box. The constructor stores the
 * Variable and builds the UI, and the current values are read into the controls before any
 * listener is attached. After that, each action, key or item event writes its value straight back
 * into the same Variable, so an edit takes effect as it is made. Expiry is kept as a minute count
 * in a string: positive for a delay, negative for Now, empty for the end of the browser session.
 * calculateAndSetExpiryInMinutes and setTimeAndUnits convert between that count and the
 * number-plus-unit shown on screen.
 */
package com.ixrevex.terascribe.view.component;

import com.ixrevex.terascribe.model.query_specification.Variable;
import com.ixrevex.terascribe.util.IntegerUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;

public class CookieSelectionDialog 
	extends JDialog
	implements ActionListener, KeyListener, ItemListener 
{
	/**
	 * The Variable under edit, shared by every handler; getDomain, getPath, getExpiry and
	 * getSecure must not return null, because setInitStateOfComponents calls length() on each.
	 */
	private final Variable editVariable;
	/**
	 * One ButtonGroup for the expiry choice: end of browser session, after a delay typed into
	 * expiryTime, or now.
	 */
	private JRadioButton 
		browser, after, now;
	private JTextField expiryTime;
	/**
	 * Raw combo box holding the unit strings "minutes", "hours", "days" and "years";
	 * calculateAndSetExpiryInMinutes and setTimeAndUnits match these exact strings.
	 */
	private JComboBox timeUnits;
	/**
	 * Two ButtonGroups: currServer/domainOther for the domain and serverRoot/pathOther for the
	 * path; each "Other" button enables its own text field.
	 */
	private JRadioButton 
		currServer, domainOther, serverRoot, pathOther;
	private JCheckBox secure;
	private JTextField domainOtherTextField, pathOtherTextField;
	private static final long serialVersionUID = -4338816756232780565L;

	/**
	 * Constructs a new Cookie Selection Dialog with the specified window as
	 * the owner.
	 * @param owner The JFrame owner for this dialog.
	 * @param cookie The cookie variable edited by this dialog.
	 */
	public CookieSelectionDialog(final JFrame owner, final Variable cookie) {
		// True makes the dialog modal, so showing it blocks the caller until the dialog is hidden.
		super(owner, "Select Cookie", true);
		editVariable = cookie;
		init();		
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(final ActionEvent e) {
		Object source = e.getSource();

		// Only the radio buttons are registered as action listeners; each branch changes the
		// Variable only when the related field's enabled state actually flips, so clicking an
		// already selected button changes nothing.
		if (source instanceof JRadioButton) {
			if ((source == browser) || (source == now)) {
				// Disabling the field and clearing expiry happen only when leaving After, the only
				// state with the field enabled.
				if (expiryTime.isEnabled()) {
					expiryTime.setEditable(false);
					expiryTime.setEnabled(false);
					timeUnits.setEditable(false);
					timeUnits.setEnabled(false);
					editVariable.setExpiry("");
				}
				// Now stores minus one year in minutes (the same 525600 factor used for "years"),
				// giving "-525600", a negative count that setInitStateOfComponents later reads
				// back as Now.
				if (source == now)
					editVariable.setExpiry("-" + String.valueOf(525600));
			} else if (source == after) {
				if (!expiryTime.isEnabled()) {
					expiryTime.setEditable(true);
					expiryTime.setEnabled(true);
					timeUnits.setEditable(true);
					timeUnits.setEnabled(true);
					// Re-enabling After recomputes the expiry from whatever number and unit the
					// disabled controls still hold, so an earlier value is restored.
					calculateAndSetExpiryInMinutes();
				}
			} else if (source == currServer) {
				if (domainOtherTextField.isEnabled()) {
					domainOtherTextField.setEnabled(false);
					domainOtherTextField.setEditable(false);
					editVariable.setDomain("");
				}
			} else if (source == domainOther) {
				if (!domainOtherTextField.isEnabled()) {
					domainOtherTextField.setEnabled(true);
					domainOtherTextField.setEditable(true);
					// Choosing Other copies the trimmed field text at once, or an empty domain if
					// the field is blank, so it takes effect without waiting for a key release.
					editVariable.setDomain((domainOtherTextField.getText() != null) &&
							(domainOtherTextField.getText().trim().length() > 0) ?
							domainOtherTextField.getText().trim() : "");
				}
			} else if (source == serverRoot) {
				if (pathOtherTextField.isEnabled()) {
					pathOtherTextField.setEnabled(false);
					pathOtherTextField.setEditable(false);
					editVariable.setPath("");
				}
			} else if (source == pathOther) {
				if (!pathOtherTextField.isEnabled()) {
					pathOtherTextField.setEnabled(true);
					pathOtherTextField.setEditable(true);
					editVariable.setPath((pathOtherTextField.getText() != null) &&
							(pathOtherTextField.getText().trim().length() > 0) ?
							pathOtherTextField.getText().trim() : "");
				}
			}

		}
	}

	public void valueChanged(final ListSelectionEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(final ItemEvent e) {
		// The secure box stores "True" or an empty string; setInitStateOfComponents accepts any
		// case of "true" when reading it back.
		if (e.getItemSelectable() == secure) {
			if (secure.isSelected())
				editVariable.setSecure("True");
			else editVariable.setSecure("");
		} else if (e.getItemSelectable() == timeUnits)
			calculateAndSetExpiryInMinutes();		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(final KeyEvent e) {
		Object source = e.getSource();

		// Any key whose char is not a digit clears the whole expiry field and beeps, so the field
		// only holds a run of digits.
		if (source == expiryTime) {

			if (!Character.isDigit(e.getKeyChar())) {
				expiryTime.setText("");
				Toolkit.getDefaultToolkit().beep();
			}
		}

	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(final KeyEvent e) {
		Object source = e.getSource();

		// Expiry is recomputed on key release only while the field holds text; for the domain and
		// path fields only non-blank text is stored, so clearing a field keeps the last stored
		// value.
		if ((source == expiryTime) && (expiryTime.getText().trim().length() > 0)) {

			if (!Character.isDigit(e.getKeyChar())) {
				expiryTime.setText("");
				Toolkit.getDefaultToolkit().beep();
			} else calculateAndSetExpiryInMinutes();
		} else if (source == domainOtherTextField) {
			if (domainOtherTextField.getText().trim().length() > 0) {
				editVariable.setDomain(domainOtherTextField.getText().trim());
			}
		} else if (source == pathOtherTextField) {
			if (pathOtherTextField.getText().trim().length() > 0)
				editVariable.setPath(pathOtherTextField.getText().trim());
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(final KeyEvent e) {	}

	/**
	 * Shows the Cookie Selection Dialog.
	 */
	public void showDialog() {
		// Because the dialog is modal, setVisible blocks until it is hidden, and only then does
		// pack run.
		this.setVisible(true); 
		this.pack();
	}
	/**
	 * Calculate the time value in minutes. Set the cookie expiration time to
	 * this value.
	 */
	private void calculateAndSetExpiryInMinutes() {
		// Converts the typed number to minutes using the selected unit, e.g. "3" with "days" gives
		// 3 * 1440 = 4320 and stores "4320"; a result of 0 or blank text stores an empty expiry.
		String expText = expiryTime.getText().trim();
		if ((expText != null) && (expText.length() > 0)) {
			// The number is converted with IntegerUtils.parseInt; text reaching this point has
			// passed the digit-only key filter.
			int timeInMin = IntegerUtils.parseInt(expText);
			if (timeUnits.getSelectedItem().equals("hours"))
				timeInMin *= 60;
			else if (timeUnits.getSelectedItem().equals("days"))
				timeInMin *= 1440;
			else if (timeUnits.getSelectedItem().equals("years"))
				timeInMin *= 525600;
			editVariable.setExpiry(timeInMin == 0 ? "" : 
				String.valueOf(timeInMin));
		} else editVariable.setExpiry("");
	}

	/**
	 * Initializes the data values and ui components of the dialog upon 
	 * construction of this dialog class.
	 *
	 */
	private void init() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(2, 2));
		
		//Expiration Panel
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new GridBagLayout());
		JPanel expiryPanel = new JPanel();
		expiryPanel.setLayout(new GridBagLayout());
		expiryPanel.setBorder(BorderFactory.createTitledBorder("Expiry:"));
		browser = new JRadioButton("When user quits browser");
		after = new JRadioButton("After");
		now = new JRadioButton("Now");
		expiryTime = new JTextField();
		// The order of these strings sets the combo box order, and their spelling must match the
		// comparisons in calculateAndSetExpiryInMinutes and setTimeAndUnits.
		String[] timeUntsOptions = {"minutes", "hours", "days", "years"}; 
		timeUnits = new JComboBox(timeUntsOptions);
		// Each ButtonGroup keeps its radio buttons mutually exclusive, so exactly one expiry,
		// domain and path choice is selected at a time.
		ButtonGroup expireBg = new ButtonGroup();
		expireBg.add(browser); expireBg.add(after); expireBg.add(now);
		expiryPanel.add(browser, new GridBagConstraints(
				0, 0, 3, 1, 0.0, 0.0, 
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 0, 0));
		expiryPanel.add(after, new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.LINE_START, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 0, 0));
		expiryPanel.add(expiryTime, new GridBagConstraints(
				1, 1, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 75, 0));
		expiryPanel.add(timeUnits, new GridBagConstraints(
				2, 1, 1, 1, 1.0, 0.0, 
				GridBagConstraints.LINE_END, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 0, 0));
		expiryPanel.add(now, new GridBagConstraints(
				0, 2, 1, 1, 0.0, 0.0, 
				GridBagConstraints.LAST_LINE_START, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 0, 0));
		
		//Domain Panel
		currServer = new JRadioButton("Current Server");
		domainOther = new JRadioButton("Other");
		domainOtherTextField = new JTextField();
		ButtonGroup domainBg = new ButtonGroup();
		domainBg.add(currServer); domainBg.add(domainOther);
		JPanel domainPanel = new JPanel();
		domainPanel.setLayout(new GridBagLayout());
		domainPanel.setBorder(BorderFactory.createTitledBorder("Domain:"));
		domainPanel.add(currServer, new GridBagConstraints(
				0, 0, 3, 1, 0.0, 0.0, 
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 0, 0), 0, 0));
		domainPanel.add(domainOther, new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 0, 0), 0, 0));
		domainPanel.add(domainOtherTextField, new GridBagConstraints(
				1, 1, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 0, 0), 0, 0));

		
		//Path Panel
		JPanel pathPanel = new JPanel();
		pathPanel.setLayout(new GridBagLayout());
		pathPanel.setBorder(BorderFactory.createTitledBorder("Path:"));
		serverRoot = new JRadioButton("Server Root (/)");
		pathOther = new JRadioButton("Other");
		pathOtherTextField = new JTextField();
		ButtonGroup pathBg = new ButtonGroup();
		pathBg.add(serverRoot); pathBg.add(pathOther);
		pathPanel.add(serverRoot, new GridBagConstraints(
				0, 0, 3, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 0, 0));
		pathPanel.add(pathOther, new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.LINE_START, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 0, 0));
		pathPanel.add(pathOtherTextField, new GridBagConstraints(
				1, 1, 1, 1, 1.0, 0.0, 
				GridBagConstraints.LINE_START, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 200, 0));

		//Secure Panel
		JPanel securePanel = new JPanel();
		securePanel.setLayout(new BorderLayout());
		secure = new JCheckBox("Require secure connection for client send");
		securePanel.add(secure);
		
		//Add Components to Panel
		setInitStateOfComponents();
		// Listeners are attached only after setInitStateOfComponents has filled the controls, so
		// its setSelected, setText and setSelectedItem calls cannot fire handlers that would
		// rewrite the Variable while it is being read.
		pathOtherTextField.addKeyListener(this);
		serverRoot.addActionListener(this);
		pathOther.addActionListener(this);
		currServer.addActionListener(this);
		domainOther.addActionListener(this);
		domainOtherTextField.addKeyListener(this);
		browser.addActionListener(this);
		after.addActionListener(this);
		now.addActionListener(this);
		expiryTime.addKeyListener(this);
		timeUnits.addItemListener(this);
		secure.addItemListener(this);
		// Panels are added in GridLayout(2, 2) row order: expiry and path on the top row, domain
		// and secure on the bottom row.
		panel.add(expiryPanel);
		panel.add(pathPanel);
		panel.add(domainPanel);
		panel.add(securePanel);
		//Add Panel to Dialog
		setLayout(new GridBagLayout());
		add(panel, new GridBagConstraints(
				0, 0, 1, 1, 1.0, 1.0, 
				GridBagConstraints.WEST, GridBagConstraints.BOTH, 
				new Insets(10, 10, 20, 10), 0, 0));
		setSize(400, 250);
		setMinimumSize(new Dimension(500, 200));
	}
	
	/**
	 * Set the initial state/values of the individual UI components.
	 *
	 */
	private void setInitStateOfComponents() {
		// A non-empty domain selects Other and shows it in the text field; an empty one selects
		// Current Server and disables the field.
		if (editVariable.getDomain().length() > 0) {
			domainOtherTextField.setEditable(true);
			domainOtherTextField.setEnabled(true);
			domainOtherTextField.setText(editVariable.getDomain());
			domainOther.setSelected(true);
		} else {
			domainOtherTextField.setEditable(false);
			domainOtherTextField.setEnabled(false);
			currServer.setSelected(true);
		}
		// A path of "/" is shown as Server Root, the same as an empty path; any other non-empty
		// path selects Other.
		if ((editVariable.getPath().length() > 0) && 
				!editVariable.getPath().equals("/")) {
			pathOtherTextField.setEditable(true);
			pathOtherTextField.setEnabled(true);
			pathOtherTextField.setText(editVariable.getPath());
			pathOther.setSelected(true);
		} else {
			pathOtherTextField.setEditable(false);
			pathOtherTextField.setEnabled(false);
			serverRoot.setSelected(true);
		}
		// The sign of the stored minute count picks the expiry button: positive selects After and
		// fills the number and unit, negative selects Now, and empty or zero selects the
		// browser-session option.
		if ((editVariable.getExpiry().length() > 0) && 
				(IntegerUtils.parseInt(editVariable.getExpiry()) > 0)) {
			expiryTime.setEditable(true);
			expiryTime.setEnabled(true);
			timeUnits.setEnabled(true);
			after.setSelected(true);
			setTimeAndUnits();			
		} else if ((editVariable.getExpiry().length() > 0) &&
			(IntegerUtils.parseInt(editVariable.getExpiry()) < 0)) {
			expiryTime.setEditable(false);
			expiryTime.setEnabled(false);
			timeUnits.setEnabled(false);
			now.setSelected(true);
		} else {
			expiryTime.setEditable(false);
			expiryTime.setEnabled(false);
			timeUnits.setEnabled(false);
			browser.setSelected(true);
		}
		if ((editVariable.getSecure().length() > 0) && 
				(editVariable.getSecure()).equalsIgnoreCase("true"))
			secure.setSelected(true);
		
	}
	
	/**
	 * Set the appropriate time and time units based on the cookie's
	 * expiry time in minutes.
	 * @return always 0.
	 */
	private int setTimeAndUnits() {
		// Picks the largest unit that divides the minute count exactly, e.g. 2880 is not a
		// multiple of 525600 but is 2 * 1440, so the field shows "2" with "days"; 90 fits neither
		// days nor hours and is shown as 90 minutes.
		int minutes = IntegerUtils.parseInt(editVariable.getExpiry());
		if (minutes % 525600 == 0) {
			expiryTime.setText(String.valueOf(minutes / 525600));
			timeUnits.setSelectedItem("years");
		} else if (minutes % 1440 == 0) {
			expiryTime.setText(String.valueOf(minutes / 1440));
			timeUnits.setSelectedItem("days");
		} else if (minutes % 60 == 0) {
			expiryTime.setText(String.valueOf(minutes / 60));
			timeUnits.setSelectedItem("hours");
		} else {
			expiryTime.setText(String.valueOf(minutes));
			timeUnits.setSelectedItem("minutes");
		}
		// The return value is fixed and the only caller ignores it.
		return 0;
	}
	


}
