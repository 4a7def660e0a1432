/*
 * Builds and shows a modal About dialog. showIt creates it over the application's main frame,
 * packs it, fixes its size and blocks until it is closed. The constructor builds the content
 * through jbInit and then centres the dialog on its parent. The OK button is both the root pane's
 * default button and the dialog's only action source, and it disposes the dialog.
 */
package com.ixrevex.terascribe.view.frame;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.TeraScribeBundleActivator;
import com.ixrevex.terascribe.TeraScribeResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The About box: the product, its version, the licence owner and the copyright, over the
 * about image; modal, closed by OK.
 */
public class AboutDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Shows the About box over the main window and waits until it is closed.
	 */
	public static void showIt() {
		// The parent must not be null, because the constructor reads its size and location.
		final AboutDialog dialog = new AboutDialog(Application.getInstance().getFrame());
		dialog.pack();
		dialog.setResizable(false);
		// Modality is set before setVisible so that setVisible blocks the caller until the dialog
		// is disposed.
		dialog.setModal(true);
		dialog.setVisible(true);
	}

	public AboutDialog(final Frame parent) {
		super(parent);
		// The window's close button disposes the dialog just as OK does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		jbInit();

		// centred within the parent frame
		final Dimension dlgSize = getPreferredSize();
		final Dimension frmSize = parent.getSize();
		final Point loc = parent.getLocation();
		// A 1000x800 frame at (100,50) and a 400x300 dialog give (1000-400)/2+100 = 400 and
		// (800-300)/2+50 = 300.
		setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// This listener is registered only on the OK button, so any action it receives closes the
		// dialog.
		dispose();
	}

	private void jbInit() {
		final TeraScribeResourceBundle bundle = TeraScribeResourceBundle.getInstance();
		setTitle(bundle.getString("About"));

		// One column with as many rows as labels are added: two without a licence, four with one.
		final JPanel textPanel = new JPanel(new GridLayout(0, 1));
		textPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		textPanel.add(new JLabel(bundle.getString("TeraScribe")));
		final TeraScribeBundleActivator.License license = TeraScribeBundleActivator.getLicense();
		// Without a licence, the version line and the owner line are both left out.
		if (license != null) {
			textPanel.add(new JLabel(license.getVersion()));
			textPanel.add(new JLabel(bundle.getString("Licensedto") + " " + license.getOwner()));
		}
		textPanel.add(new JLabel(bundle.getString("Copyright")));

		final JButton okButton = new JButton(bundle.getString("Ok"));
		okButton.addActionListener(this);
		final JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(okButton);

		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(Icons.getApplicationImageIcon("aboutBox.png")), BorderLayout.WEST);
		panel.add(textPanel, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(panel);
		// Pressing Enter anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);
	}
}
