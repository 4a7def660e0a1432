/*
 * Lets the user enter or edit the connection details of one project site node in a modal dialog.
 * The constructor copies the node's current values into the input fields. showWindow builds the
 * layout and blocks until the dialog is hidden. actionPerformed then refuses a duplicate site
 * name, writes the fields back to the node, or closes without changes. The rst flag tells the
 * caller whether the node was updated.
 */
package com.ixrevex.terascribe.view.project;

import com.google.common.base.Preconditions;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.project.ProjectSiteTreeNode;
import com.ixrevex.terascribe.model.project.ProjectTreeModel;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribePasswordField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * A dialog for creating a new site.
 */
class ProjectNewSiteDialog extends JDialog implements ActionListener {

    /**
     * The model is needed because OK checks the root for existing site names. The site is read at
     * once by setInput, so its values must be ready before construction.
     */
    ProjectNewSiteDialog(final ProjectTreeModel model, final ProjectSiteTreeNode site) {
        super(Application.getInstance().getFrame(), "TeraScribe", true);
        this.model = Preconditions.checkNotNull(model);
        this.site = site;
        setInput();
    }

    /** Listener for the OK and Cancel buttons */
    @Override
    public void actionPerformed(final ActionEvent e) {
        if (e.getSource() == okButton) {
            // Looks up a site with the typed name under the model root. Finding the node being
            // edited is allowed, so keeping the same name works, while taking another site's name
            // is refused.
            final ProjectSiteTreeNode existingNode = model.getRoot().getExistingSiteNode(siteNameField.getText());
            if ((existingNode != null) && (existingNode != site)) {
                Application.getInstance().showErrorMessage(
                        "The project already has site named \"" + siteNameField.getText()
                                + "\".\nPlease select another name.");
                // Returning here keeps the dialog open and the node unchanged, so the user can
                // pick another name.
                return;
            }
            saveInput();
            // rst is set only on this path. Because the dialog is modal, hiding it lets showWindow
            // return true.
            rst = true;
            setVisible(false);
        } else
            if (e.getSource() == cancelButton) {
                // Cancel hides the dialog without calling saveInput, so the node keeps its values
                // and rst stays false.
                setVisible(false);
            }
    }

    /**
     * Display a dialog to prompt for user input
     * 
     * @return boolean True if make selection, False if cancelled
     */
    boolean showWindow() {
        try {
            initWindow();
            pack();
            // On a modal dialog, setVisible(true) blocks until actionPerformed hides it, so rst is
            // read only after the user has chosen.
            setVisible(true);
        } catch (final Exception ex) {
            // A failure while building or showing the dialog is printed, and the method returns
            // rst, which is still false unless OK had already succeeded.
            ex.printStackTrace();
        }
        return rst;
    }

    /**
     * Lays out label and field pairs in a two-column grid at the centre and stacks the buttons on
     * the east side, then has the application position the dialog.
     */
    private void initWindow() {
        setPreferredSize(new Dimension(400, 300));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // inputPanel
        final JPanel panel1 = new JPanel(new GridBagLayout());
        panel1.add(new JLabel("Site Name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
        // A weight x of 1.0 with HORIZONTAL fill lets each field take the width the labels leave,
        // and an internal y padding of 5 makes each field 5 pixels taller.
        panel1.add(siteNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 10), 0, 5));
        panel1.add(new JLabel("Host:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel1.add(addressField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 5));

        panel1.add(new JLabel("User Name:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel1.add(userNameField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 5));
        panel1.add(new JLabel("Password:"), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel1.add(passwordField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 5));
        // The check box sits only in column 1, under the password field, with nothing in column 0
        // of that row.
        panel1.add(savePasswordCheckBox, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));

        panel1.add(new JLabel("Directory:"), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        panel1.add(directoryField, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 10), 0, 5));

        // This empty panel spans both columns and has a weight y of 1.0, so it takes up the spare
        // height and keeps the rows packed at the top.
        panel1.add(new JPanel(), new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // buttonPanel
        final JPanel panel2 = new JPanel(new GridBagLayout());
        // An internal x padding of 18 widens the OK button by 18 pixels.
        panel2.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(20, 10, 10, 10), 18, 0));
        panel2.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(20, 10, 10, 10), 0, 0));
        // The empty panel below the buttons takes the spare height in the same way, so both
        // buttons stay at the top.
        panel2.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        add(panel1, BorderLayout.CENTER);
        add(panel2, BorderLayout.EAST);

        Application.getInstance().setDialogLocation(this);
    }

    /**
     * Copies every field back into the site node, turning the password field's char array into a
     * String.
     */
    private void saveInput() {
        site.setSiteName(siteNameField.getText());
        site.setAddress(addressField.getText());
        site.setUserName(userNameField.getText());
        site.setPassword(new String(passwordField.getPassword()));
        site.setSavePassword(savePasswordCheckBox.isSelected());
        site.setDirPath(directoryField.getText());

    }

    /**
     * Reverse of saveInput: fills each field from the matching property of the node.
     */
    private void setInput() {
        siteNameField.setText(site.getSiteName());
        addressField.setText(site.getAddress());
        userNameField.setText(site.getUserName());
        passwordField.setText(site.getPassword());
        savePasswordCheckBox.setSelected(site.isSavePassword());
        directoryField.setText(site.getDirPath());
    }

    /**
     * True only once OK has passed the duplicate-name check and saved the input.
     */
    private boolean rst = false;

    JTextField siteNameField = new PlainTextField();
    JTextField addressField = new PlainTextField();
    JTextField userNameField = new PlainTextField();
    JPasswordField passwordField = new TeraScribePasswordField();
    JCheckBox savePasswordCheckBox = new JCheckBox("Remember username and password");
    JTextField directoryField = new PlainTextField();

    /** Button to OK and accept the settings change */
    JButton okButton = new JButton("OK");

    /** Button to Cancel changes */
    JButton cancelButton = new JButton("Cancel");

    private final ProjectSiteTreeNode site;

    private static final long serialVersionUID = -7791193596354485831L;

    private final ProjectTreeModel model;
}
