/*
 * Collects a user name and password in a modal dialog, with a remember check box whose starting
 * state the caller sets. showDialog resets the accepted flag, places and shows the dialog, and
 * returns once OK or Cancel disposes it; only OK sets the flag. The entered values stay in the
 * fields after the dialog is disposed, so the caller reads them through the getters after
 * showDialog returns.
 */
package com.ixrevex.terascribe.view.component;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for a user name and password (ODBC data sources, FTP sites), with a choice to remember
 * them.
 */
public class LoginDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField userNameField = new JTextField(20);
	private final JPasswordField passwordField = new JPasswordField(20);
	private final JCheckBox rememberCheckBox = new JCheckBox("Remember");
	private boolean accepted;

	public LoginDialog(final String title, final boolean rememberInitially) {
		super(Application.getInstance().getFrame(), title, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		rememberCheckBox.setSelected(rememberInitially);

		final JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Labels sit in column 0 at their natural size, and the fields in column 1 have weightx 1
		// and fill horizontally, so they take any extra width; the check box sits in column 1
		// under the fields.
		fields.add(new JLabel("User name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
		fields.add(userNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		fields.add(new JLabel("Password:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
		fields.add(passwordField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		fields.add(rememberCheckBox, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		final JButton ok = new JButton(TeraScribeResourceBundle.getInstance().getString("Ok"));
		ok.addActionListener(e -> {
			accepted = true;
			dispose();
		});
		final JButton cancel = new JButton(TeraScribeResourceBundle.getInstance().getString("Cancel"));
		cancel.addActionListener(e -> {
			accepted = false;
			dispose();
		});
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Pressing Enter in either field presses OK.
		getRootPane().setDefaultButton(ok);
		pack();
	}

	/**
	 * Shows the dialog (modal).
	 * 
	 * @return true when the user pressed OK.
	 */
	public boolean showDialog() {
		// Reset on each call so that closing the window by its frame also gives false, even after
		// an earlier OK.
		accepted = false;
		Application.getInstance().setDialogLocation(this);
		setVisible(true);
		return accepted;
	}

	public String getUserName() {
		return userNameField.getText();
	}

	public String getPassword() {
		// Builds a new String from the password field's character array.
		return new String(passwordField.getPassword());
	}

	public boolean getRemember() {
		return rememberCheckBox.isSelected();
	}
}
