/*
 * Modal dialog that edits the deployment half of the data source pair held by a tree node.
 * showWindow first copies the pair into the fields via setValue, then blocks in setVisible until
 * OK, Cancel or closing the window records a JOptionPane result, which it returns. saveInput reads
 * the fields back and replaces the node's pair. The new pair's deploy source is either built from
 * the fields or absent with the use-develop flag set, and it keeps the develop source and the
 * other flags. While the checkbox is selected, the four deployment inputs are disabled.
 */
package com.ixrevex.terascribe.view.data_source;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.data_source.DataSource;
import com.ixrevex.terascribe.model.data_source.DataSourcePair;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.data_source.JdbcDataSource;
import com.ixrevex.terascribe.model.data_source.OdbcDataSource;
import com.ixrevex.terascribe.model.data_source.UserInfo;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;
import com.ixrevex.terascribe.view.text.TeraScribePasswordField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class DeploymentSettingsDialog extends JDialog implements ActionListener
{
    /**
     * The title is the pair's type name followed by the localized configuration label; the final
     * true makes the dialog modal, which is what lets showWindow wait for the user.
     */
    public DeploymentSettingsDialog(final DataSourcePairLazyTreeNode ds) {
        super(Application.getInstance().getFrame(),
                    ds.getDataSourcePair().getType().name() + ' ' + TeraScribeResourceBundle.getInstance().getString("DataSourceConfiguration"), true);
        
        datasourceNode = ds;
        
        try {
            jbInit();
            // Closing through the window decoration records CLOSED_OPTION, so a caller can tell it
            // apart from OK and Cancel.
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(final WindowEvent we) {
                    selectedValue = JOptionPane.CLOSED_OPTION;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Dispatch compares by identity against the three components that registered this dialog
        // as their listener in jbInit.
        Object source = e.getSource();
        if (source == okButton)
        {
            okButton_actionPerformed();
        }
        else if (source == cancelButton)
        {
            cancelButton_actionPerformed();
        }
        else if (source == useDevelopementCheckBox)
        {
            useDevelopementCheckBox_actionPerformed();
        }
    }

    public String getNodeName()
    {
        return dpNameTextField.getText();
    }

    public void saveInput()
    {
        // EnumSet.copyOf rejects an empty collection that is not itself an EnumSet, hence the
        // noneOf branch. Either way the result is a mutable copy, so adding or removing the flag
        // leaves the current pair untouched until it is replaced.
        Set<DataSourcePair.Flag> flags = datasourceNode.getDataSourcePair().getFlags().isEmpty() ? EnumSet.noneOf(DataSourcePair.Flag.class) : EnumSet.copyOf(datasourceNode.getDataSourcePair().getFlags());
        Optional<DataSource> deployDataSource;
        if (useDevelopementCheckBox.isSelected())
        {
            // With the checkbox selected, nothing is read from the fields; the deploy source
            // becomes absent and the flag marks the pair as using its develop source.
            deployDataSource = Optional.absent();
            flags.add(DataSourcePair.Flag.USE_DEVELOP_DATA_SOURCE);
        }
        else
        {
            flags.remove(DataSourcePair.Flag.USE_DEVELOP_DATA_SOURCE);
            // The combo holds only the enum names added in jbInit, so valueOf maps the selection
            // back to JDBC or ODBC; any other type reaches the default branch and throws.
            DataSourceType type = DataSourceType.valueOf((String) dpTypeComboBox.getSelectedItem());
            String userName = dpUsernameTextField.getText();
            // An empty password field gives an empty char array and so an empty string.
            String password = new String(dpPasswordField.getPassword());
            // UserInfo takes the password first and the user name second.
            UserInfo userInfo = new UserInfo(password, userName);
            switch (type)
            {
                case JDBC :
                {
                    // Only the name and user info are set from the form.
                    JdbcDataSource.Builder builder = JdbcDataSource.builder();

                    builder.setName(dpNameTextField.getText());
                    builder.setUserInfo(userInfo);
                    deployDataSource = Optional.<DataSource> of(builder.build());
                    break;
                }
                case ODBC :
                {
                    // The ODBC source receives the name field text as both of its first two
                    // arguments.
                    deployDataSource = Optional.<DataSource> of(new OdbcDataSource(dpNameTextField.getText(), dpNameTextField.getText(), userInfo));
                    break;
                }
                default:
                {
                    throw new UnsupportedOperationException();
                }
            }
        }
        // The node gets a new pair object, and the develop source is carried over from the old
        // pair unchanged.
        datasourceNode.setDataSourcePair(new DataSourcePair<>(deployDataSource, datasourceNode.getDataSourcePair().getDevelopDataSource(), ImmutableSet.copyOf(flags)));
    }

    public void setValue()
    {
        // When the pair uses its develop source, only the checkbox and the type combo are set; the
        // name, user and password fields keep their current text.
        if (datasourceNode.getDataSourcePair().isUseDevelopDataSource())
        {
            useDevelopementCheckBox.setSelected(true);
            dpTypeComboBox.setSelectedItem(datasourceNode.getDataSourcePair().getDevelopDataSource().getType().name());
        }
        else
        {
            // With neither the flag set nor a deploy source present, the fields keep their current
            // contents and the checkbox is cleared.
            if (datasourceNode.getDataSourcePair().getDeployDataSource().isPresent())
            {
                dpTypeComboBox.setSelectedItem(datasourceNode.getDataSourcePair().getDeployDataSource().get().getType().name());
                dpNameTextField.setText(datasourceNode.getDataSourcePair().getDeployDataSource().get().getName());
                // An absent user name or password shows as an empty field.
                dpUsernameTextField.setText(datasourceNode.getDataSourcePair().getDeployDataSource().get().getUserInfo().getUserName().or(""));
                dpPasswordField.setText(datasourceNode.getDataSourcePair().getDeployDataSource().get().getUserInfo().getPassword().or(""));
            }
            useDevelopementCheckBox.setSelected(false);
        }
    }

    public int showWindow()
    {
        // Fields are filled before pack, so the layout is sized with the current values.
        setValue();
        pack();
        // Because the dialog is modal, this call returns only after OK, Cancel or a window close
        // has hidden it, and the result those handlers stored is then returned.
        setVisible(true);

        return selectedValue;
    }

    void cancelButton_actionPerformed()
    {
        // Hiding the dialog releases the modal wait in showWindow.
        setVisible(false);
        this.dispose();
        selectedValue = JOptionPane.CANCEL_OPTION;
    }

    void okButton_actionPerformed()
    {
        setVisible(false);
        this.dispose();
        selectedValue = JOptionPane.OK_OPTION;
    }

    void useDevelopementCheckBox_actionPerformed()
    {
        // Checking the box disables the four deployment inputs and unchecking re-enables them; the
        // checkbox itself stays enabled.
        setDeploymentInputEnable(!useDevelopementCheckBox.isSelected());
    }

    private void jbInit() throws Exception
    {
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);
        
        TeraScribeResourceBundle resourceBundle = TeraScribeResourceBundle.getInstance();

        JTabbedPane tabbedPane = new JTabbedPane();
        JPanel buttonPanel = new JPanel();
        JPanel dpPanel = new JPanel();
        dpPanel.setLayout(new GridBagLayout());

        dpTypeComboBox.addItem(DataSourceType.JDBC.name());
        dpTypeComboBox.addItem(DataSourceType.ODBC.name());

        JPanel deploymentPanel = new JPanel();
        tabbedPane.add(deploymentPanel, "Deployment");
        deploymentPanel.setLayout(new GridBagLayout());
        JLabel label1 = new JLabel();
        JLabel label2 = new JLabel();
        JLabel label4 = new JLabel();
        JLabel label5 = new JLabel();

        label1.setText(resourceBundle.getString("Type") + ':');
        label2.setText(resourceBundle.getString("Name") + ':');
        label4.setText(resourceBundle.getString("Username") + ':');
        label5.setText(resourceBundle.getString("Password") + ':');

        useDevelopementCheckBox.setText(resourceBundle.getString("SameasDevelopment"));
        useDevelopementCheckBox.addActionListener(this);

        // Each field's constraint uses row++ after its label has used the same row. So row 0 holds
        // the checkbox across both columns, and rows 1 to 4 hold type, name, user and password.
        int row = 0;
        deploymentPanel.add(useDevelopementCheckBox, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 22, 0, 0), 0, 0));
        deploymentPanel.add(label1, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 22, 0, 0), 0, 0));
        deploymentPanel.add(dpTypeComboBox, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
        deploymentPanel.add(label2, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 22, 0, 0), 0, 0));
        deploymentPanel.add(dpNameTextField, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 2));
        deploymentPanel.add(label4, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 22, 0, 0), 0, 0));
        deploymentPanel.add(dpUsernameTextField, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 2));
        deploymentPanel.add(label5, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 22, 0, 0), 0, 0));
        deploymentPanel.add(dpPasswordField, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 2));
        // The filler panel in row 5 takes all extra vertical space (weighty 1.0), which keeps the
        // inputs at the top.
        deploymentPanel.add(new JPanel(), new GridBagConstraints(0, row, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        buttonPanel.setLayout(new GridBagLayout());
        okButton.setText(resourceBundle.getString("OK"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        cancelButton.setText(resourceBundle.getString("Cancel"));
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(18, 54, 13, 55), 13, 6));
        // OK sits in column 0 and Cancel in column 1, so OK appears on the left.
        buttonPanel.add(okButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(18, 54, 5, 5), 31, 6));

        tabbedPane.add(deploymentPanel, "Deployment");

        this.getContentPane().add(tabbedPane, java.awt.BorderLayout.CENTER);

        this.getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
        // Equal minimum and preferred sizes make pack settle on 400 by 420 pixels.
        setMinimumSize(new Dimension(400, 420));
        setPreferredSize(new Dimension(400, 420));

        Application.getInstance().setDialogLocation(this);
    }

    private void setDeploymentInputEnable(final boolean enable)
    {
        // Each input is changed only when its state differs from the requested one.
        if (dpTypeComboBox.isEnabled() != enable)
        {
            dpTypeComboBox.setEnabled(enable);
        }
        if (dpNameTextField.isEnabled() != enable)
        {
            dpNameTextField.setEnabled(enable);
        }
        if (dpUsernameTextField.isEnabled() != enable)
        {
            dpUsernameTextField.setEnabled(enable);
        }
        if (dpPasswordField.isEnabled() != enable)
        {
            dpPasswordField.setEnabled(enable);
        }
    }

    /**
     * OK, Cancel and a window close each overwrite this before showWindow returns.
     */
    private int selectedValue = 1;
    /**
     * The node whose pair setValue reads and saveInput replaces.
     */
    private final DataSourcePairLazyTreeNode datasourceNode;
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JCheckBox useDevelopementCheckBox = new JCheckBox();
    JComboBox dpTypeComboBox = new TeraScribeComboBox();
    JTextField dpNameTextField = new PlainTextField();
    JTextField dpUsernameTextField = new PlainTextField();
    JPasswordField dpPasswordField = new TeraScribePasswordField();

	private static final long serialVersionUID = -705726864417386841L;

}
