package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.view.text.PlainTextArea;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Popup window for modifying the custom column parameter.
 * 
 */
public class CustomColumnDialog extends JDialog {

    private static final long serialVersionUID = 3138088305886044632L;

    JPanel jPanel1 = new JPanel();

    JLabel jLabel1 = new JLabel();

    TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();

    JButton jButton1 = new JButton();

    JButton jButton2 = new JButton();

    PlainTextArea customColumnText = new PlainTextArea();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    GridBagLayout gridBagLayout2 = new GridBagLayout();

    // Return flag indicates whether the dialog was accepted by user or canceled
    boolean accepted = false;

    public CustomColumnDialog(final Frame owner) throws HeadlessException {
        super(owner, TeraScribeResourceBundle.getInstance().getString("CustomColumnEntry"), true);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CustomColumnDialog(final JFrame owner, final String title, final boolean modal)
            throws HeadlessException {
        super(owner, title, modal);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the custom column text entered in the text control.
     * 
     * @return custom column text
     */
    public String getCustomColumn() {
        return customColumnText.getText();
    }

    /**
     * Positions itself at the center of the screen.
     */
    public void setWindowLocation() {
        // The preferred size is clamped to the screen, so the computed position is never negative.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = getPreferredSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        // Example: a 1024 by 768 screen and a 300 by 181 dialog place it at 362, 293.
        setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }

    /**
     * Displays the dialog in modal mode.
     * 
     * @return True = user accepted changes, false = canceled.
     */
    public boolean showDialog() {
        // Reset the return flag; will be set in button handler
        accepted = false;
        setVisible(true);
        return accepted;
    }

    void customColumnText_keyPressed(final KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter accepts the dialog only when some text has been entered, because the OK button
            // is enabled only then.
            if (jButton1.isEnabled()) {
                // Enter accepts the dialog when the OK button is enabled
                accepted = true;
                setVisible(false);
                dispose();
            } else {
                // Don't allow newline character to be entered
                e.setKeyCode(KeyEvent.VK_BACK_SPACE);
            }
        }
    }

    void customColumnText_keyReleased(final KeyEvent e) {
        // Determine if the OK button has to be enabled
        if (customColumnText.getText().length() > 0) {
            jButton1.setEnabled(true);
        } else {
            jButton1.setEnabled(false);
        }
    }

    void jButton1_actionPerformed(final ActionEvent e) {
        // Return true as this method is called only if OK button is selected
        accepted = true;
        setVisible(false);
        dispose();
    }

    void jButton2_actionPerformed(final ActionEvent e) {
        // Return flag is false if user selected cancel button
        accepted = false;
        setVisible(false);
        dispose();
    }

    private void jbInit() throws Exception {
        this.setSize(300, 181);
        this.setTitle(TeraScribeResourceBundle.getInstance().getString("TeraScribe"));
        this.getContentPane().setLayout(gridBagLayout2);
        jPanel1.setLayout(gridBagLayout1);
        jLabel1.setToolTipText("");
        jLabel1.setText(TeraScribeResourceBundle.getInstance().getString("CustomColumnText"));
        jButton1.setEnabled(false);
        jButton1.setText(TeraScribeResourceBundle.getInstance().getString("OK"));
        jButton1.addActionListener(new CustomColumnDialog_jButton1_actionAdapter(this));
        jButton2.setToolTipText("");
        jButton2.setText(TeraScribeResourceBundle.getInstance().getString("Cancel"));
        jButton2.addActionListener(new CustomColumnDialog_jButton2_actionAdapter(this));
        customColumnText.setToolTipText("");
        customColumnText.setText("");
        customColumnText.addKeyListener(new CustomColumnDialog_customColumnText_keyAdapter(this));
        this.getContentPane().add(
                jPanel1,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 2));
        jPanel1.add(jScrollPane1, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 16, 0, 18), 241,
                99));
        jScrollPane1.getViewport().add(customColumnText, null);
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 16, 0, 104), 58, 0));
        jPanel1.add(jButton1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 37, 1, 0), 34, 1));
        jPanel1.add(jButton2, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 35, 1, 41), 16, 1));

        // Centring uses the preferred size once the layout is built, so it has to run after the
        // components are added.
        setWindowLocation();
    }
}
