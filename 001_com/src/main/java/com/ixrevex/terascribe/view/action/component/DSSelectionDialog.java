/*
 * Shows a modal dialog where the user picks a development data source from a tree and chooses
 * which deployment data source goes with it. Each tree selection of a pair node is stored and
 * refills the right-hand deployment panel. The two radio buttons and the checkbox switch that
 * panel between a read-only view of the pair's stored deployment source, editable fields, and
 * "same as development". When OK is pressed, createDatasources turns the selected node and the
 * panel state into development and deployment DataSource objects. Callers read those through the
 * getters after showSelectionDialog returns true.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceTypeLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.RootDataSourceLazyTreeNode;
import com.ixrevex.terascribe.model.query_specification.DataSource;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;
import com.ixrevex.terascribe.view.text.TeraScribePasswordField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The dialog is its own listener for button clicks and tree selection, so actionPerformed and
 * valueChanged share the fields declared at the end of the class.
 */
public class DSSelectionDialog extends JDialog implements ActionListener, TreeSelectionListener
{
    /**
     * The dialog is modal and owned by the application frame. Field initializers run after super
     * returns and before the body, so every component exists when jbInit runs. An exception from
     * jbInit is only printed, which leaves a partly built dialog.
     */
    public DSSelectionDialog(final DataSource selectedDS) throws HeadlessException
    {
        super(Application.getInstance().getFrame(), true);
        // This must be set before jbInit, which reads it to preselect the matching tree path.
        this.selectedDataSource = selectedDS;
        try
        {
            jbInit();
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
    }

    /**
     * jbInit has already applied the panel state with dpDataSource null, and its preselection may
     * already have set selectedNode. The panel is applied again so that a given deployment source
     * switches it to Specify mode with the fields filled. If no pair node was preselected, the
     * panel stays cleared.
     */
    public DSSelectionDialog(final DataSource selectedDS, final DataSource deploymentDS) throws HeadlessException
    {
        this(selectedDS);
        dpDataSource = deploymentDS;
        this.setDefaultDeploymentDatasource();
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // Sources are matched by identity against the component fields that this dialog registered
        // on.
        Object src = e.getSource();
        if (src == OKButton)
        {
            // rst becomes true only here, so showSelectionDialog reports true only for OK.
            rst = true;
            // The result objects are built from the panel as it stands when OK is pressed, before
            // the dialog is hidden and disposed.
            this.createDatasources();
            setVisible(false);
            dispose();
        }
        else if (src == cancelButton)
        {
            setVisible(false);
            dispose();
        }
        else if (src == useDevelopementCheckBox)
        {
            // The click has already toggled the box, so its current state is passed back to apply
            // the matching enable and clear effects.
            setUseDevelopementCheckBoxSelected(useDevelopementCheckBox.isSelected());
        }
        else if (src == useSpecifyRadioButton)
        {
            specifyDeploymentDatasource();
        }
        else if (src == useDefaultRadioButton)
        {
            // dpDataSource must be cleared first, because setDefaultDeploymentDatasource chooses
            // Specify mode whenever a deployment source is held.
            dpDataSource = null;
            setDefaultDeploymentDatasource();
        }
    }

    /**
     * Does nothing when no pair node is selected, which leaves both result fields as they were.
     * Otherwise the development source always comes from the pair. The deployment source then
     * depends on the panel: with Default selected it comes from the pair; with Specify selected
     * and the checkbox clear it is built from the fields; with the checkbox ticked it is null.
     */
    public void createDatasources()
    {
        if (selectedNode != null)
        {
            DataSourcePairLazyTreeNode dsNode = selectedNode;
            dvDataSource = dsNode.getDataSourcePair().getDevelopDataSource().toQuerySpecificationDataSource();
            dvDataSource.setLoaded(true);
            if (useDefaultRadioButton.isSelected())
            {
                // Example: a pair with isUseDevelopDataSource false and a deploy source present
                // yields that deploy source, marked loaded. If either condition fails,
                // dpDataSource is left unchanged.
                if (!dsNode.getDataSourcePair().isUseDevelopDataSource()
                        && dsNode.getDataSourcePair().getDeployDataSource().isPresent())
                {
                    dpDataSource = dsNode.getDataSourcePair().getDeployDataSource().get().toQuerySpecificationDataSource();
                    dpDataSource.setLoaded(true);
                }
            }
            else if (!useDevelopementCheckBox.isSelected())
            {
                // An existing object is filled in place, so a DataSource passed to the
                // two-argument constructor is the object that receives these values.
                if (dpDataSource == null)
                    dpDataSource = new DataSource();
                // The combo holds enum names as strings. After clearDeploymentInfo it has no
                // selection, and the type set here is then null.
                dpDataSource.setDSType((String) typeComboBox.getSelectedItem());
                dpDataSource.setDSName(nameTextField.getText());
                dpDataSource.setHost(nameTextField.getText());
                dpDataSource.setUserName(usernameTextField.getText());
                dpDataSource.setPassword(passwordField.getSelectedText());
                dpDataSource.setPassword(String.valueOf(passwordField.getPassword()));
            }
            else
            {
                // Same as development: no deployment source, so the development one is used.
                dpDataSource = null;
            }
        }
    }

    /**
     * Reflects the outcome of createDatasources, or the object given to the two-argument
     * constructor if OK was never pressed.
     */
    public DataSource getDeploymentDatasource()
    {
        return dpDataSource;
    }

    /**
     * Null until OK is pressed with a pair node selected.
     */
    public DataSource getDevelopmentDatasource()
    {
        return dvDataSource;
    }

    /**
     * The value passed in at construction. Tree selections do not update it.
     */
    public DataSource getSelectedDataSource()
    {
        return selectedDataSource;
    }

    /**
     * Set by valueChanged or setSelectedNode whenever a pair node is chosen. It is null if none
     * has been.
     */
    public DataSourcePairLazyTreeNode getSelectedNode()
    {
        return selectedNode;
    }

    /**
     * Puts the panel in Default mode for the given node without storing the node as selectedNode.
     * Unlike setDefaultDeploymentDatasource, it does not disable the labels or inputs.
     */
    public void setDeployInfo(final DataSourcePairLazyTreeNode node)
    {
        this.setDeploymentButtonEnable(true);
        useDefaultRadioButton.setSelected(true);
        if (node.getDataSourcePair().isUseDevelopDataSource())
        {
            // The box is set directly, not through setUseDevelopementCheckBoxSelected, so the
            // fields are neither cleared nor disabled here.
            useDevelopementCheckBox.setSelected(true);
        }
        else if (node.getDataSourcePair().getDeployDataSource().isPresent())
        {
            typeComboBox.setSelectedItem(node.getDataSourcePair().getDeployDataSource().get().getType().name());
            DataSource tempDs = node.getDataSourcePair().getDeployDataSource().get().toQuerySpecificationDataSource();
            nameTextField.setText(tempDs.getHost());
            usernameTextField.setText(tempDs.getUserName());
            passwordField.setText(tempDs.getPassword());
        }
        this.setUseDevelopementCheckBoxEnable(false);
    }

    public void setSelectedDataSource(final DataSource selectedDataSource)
    {
        this.selectedDataSource = selectedDataSource;
    }

    /**
     * Refreshes the deployment panel for the new node without moving the tree's own selection.
     */
    public void setSelectedNode(final DataSourcePairLazyTreeNode selectedNode)
    {
        this.selectedNode = selectedNode;
        this.setDefaultDeploymentDatasource();
    }

    /**
     * The dialog is modal, so setVisible blocks until OK or Cancel disposes it. rst therefore
     * holds the final answer when it is returned.
     */
    public boolean showSelectionDialog()
    {
        this.pack();
        setVisible(true);
        return rst;
    }

    @Override
    public void valueChanged(final TreeSelectionEvent e)
    {
        // The path is null when the selection is cleared. selectedNode then keeps its earlier
        // value.
        TreePath path = e.getNewLeadSelectionPath();
        if (path != null)
        {
            DataSourceLazyTreeNode node = (DataSourceLazyTreeNode) path.getLastPathComponent();
            // Selecting the root or a type node leaves selectedNode unchanged, so OK still uses
            // the last pair node chosen.
            if (node instanceof DataSourcePairLazyTreeNode)
            {
                selectedNode = (DataSourcePairLazyTreeNode) node;
                this.setDefaultDeploymentDatasource();
            }
        }
    }

    private void clearDeploymentInfo()
    {
        // Index -1 leaves the combo with no selected item.
        typeComboBox.setSelectedIndex(-1);
        nameTextField.setText("");
        usernameTextField.setText("");
        passwordField.setText("");
    }

    /**
     * Builds two equal columns, the tree on the left and the deployment panel on the right, with
     * the OK and Cancel row below. Components are wired here, and the tree selection is
     * preselected from selectedDataSource.
     */
    private void jbInit() throws Exception
    {
        JPanel jPanel1 = new JPanel();
        JPanel jPanel2 = new JPanel();
        JPanel jPanel4 = new JPanel();
        JPanel jPanel6 = new JPanel();
        JPanel jPanel7 = new JPanel();
        JPanel jPanel8 = new JPanel();
        TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();

        jPanel2.setLayout(new BorderLayout());
        jPanel6.setLayout(new GridBagLayout());
        // Items are the enum names, so getSelectedItem can be cast to String and setSelectedItem
        // can take a type name.
        typeComboBox.addItem(DataSourceType.ODBC.name());
        typeComboBox.addItem(DataSourceType.JDBC.name());
        typeComboBox.addItem(DataSourceType.Oracle.name());
        // The database field starts disabled, and none of the enable helpers include it, so it
        // stays disabled.
        databaseTextField.setEnabled(false);
        developmentLabel.setBorder(new EmptyBorder(10, 5, 10, 5));
        deploymentLabel.setBorder(new EmptyBorder(10, 5, 10, 5));
        developmentLabel.setText(TeraScribeResourceBundle.getInstance().getString("DevelopmentDatasource"));
        deploymentLabel.setText(TeraScribeResourceBundle.getInstance().getString("DeploymentDatasource"));
        jPanel7.setBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)));
        jPanel7.setLayout(new GridBagLayout());
        jPanel4.setLayout(new BorderLayout());
        jPanel8.setBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)));
        jPanel8.setLayout(new GridBagLayout());
        OKButton.setText(TeraScribeResourceBundle.getInstance().getString("OK"));
        OKButton.addActionListener(this);
        cancelButton.setText(TeraScribeResourceBundle.getInstance().getString("Cancel"));
        cancelButton.addActionListener(this);
        OKButton.setPreferredSize(new Dimension(80, 26));
        cancelButton.setPreferredSize(new Dimension(80, 26));
        ButtonGroup buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(useDefaultRadioButton);
        buttonGroup1.add(useSpecifyRadioButton);
        useDefaultRadioButton.setText(TeraScribeResourceBundle.getInstance().getString("UseDatasourceDefault"));
        useDefaultRadioButton.addActionListener(this);
        useSpecifyRadioButton.setText(TeraScribeResourceBundle.getInstance().getString("Specify") + "            ");
        useSpecifyRadioButton.addActionListener(this);
        useDevelopementCheckBox.setText(TeraScribeResourceBundle.getInstance().getString("SameasDevelopment"));
        useDevelopementCheckBox.addActionListener(this);
        jLabel1.setText(TeraScribeResourceBundle.getInstance().getString("Type") + ':');
        jLabel2.setText(TeraScribeResourceBundle.getInstance().getString("Name") + ':');
        jLabel3.setText(TeraScribeResourceBundle.getInstance().getString("Database") + ':');
        jLabel4.setText(TeraScribeResourceBundle.getInstance().getString("Username") + ':');
        jLabel5.setText(TeraScribeResourceBundle.getInstance().getString("Password") + ':');
        jLabel6.setText(TeraScribeResourceBundle.getInstance().getString("DevelopmentDatasource"));
        jScrollPane1.getViewport().add(dsTree);
        dsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        dsTree.addTreeSelectionListener(this);
        // The tree also listens to its own selection, alongside this dialog.
        dsTree.addTreeSelectionListener(dsTree);
        // Preselect the tree path of the data source passed to the dialog
        if (selectedDataSource != null && selectedDataSource.getDSName() != null)
        {
            dsTree.setExpandsSelectedPaths(true);
            RootDataSourceLazyTreeNode root = ((DSSelectionTreeModel) dsTree.getModel()).getRoot();
            ArrayList<DataSourceLazyTreeNode> path = new ArrayList<DataSourceLazyTreeNode>();
            path.add(root);
            // A missing or unknown type string selects no type node, so only the root is preselected.
            DataSourceTypeLazyTreeNode selected = null;
            try
            {
                // valueOf matches enum names exactly, so "JDBC" resolves but "jdbc" throws and is
                // caught below.
                selected = root.getChild(DataSourceType.valueOf(selectedDataSource.getDSType()));
            }
            catch (IllegalArgumentException | NullPointerException e)
            {
                selected = null;
            }
            if (selected != null)
            {
                path.add(selected);
                if (selected.getChild(selectedDataSource.getDSName()) != null)
                    path.add(selected.getChild(selectedDataSource.getDSName()));
            }
            // The list runs from root to leaf, which is the order TreePath expects.
            TreePath treePath = new TreePath(path.toArray());
            dsTree.setSelectionPath(treePath);
            dsTree.scrollPathToVisible(treePath);
        }
        this.setPreferredSize(new Dimension(600, 530));
        // The minimum equals the preferred 600 by 530 size, so resizing can only enlarge the
        // dialog.
        this.setMinimumSize(this.getPreferredSize());
        this.getContentPane().add(jPanel1, BorderLayout.NORTH);
        // Zero rows with two columns places the two panels side by side at equal width, with 10
        // pixel gaps.
        jPanel1.setLayout(new GridLayout(0, 2, 10, 10));
        jPanel1.setBorder(new EmptyBorder(10, 5, 5, 5));
        jPanel1.add(jPanel2);
        jPanel1.add(jPanel4);
        this.getContentPane().add(jPanel6, BorderLayout.CENTER);
        jPanel6.setLayout(new FlowLayout(FlowLayout.RIGHT, 20, 5));
        jPanel6.add(OKButton);
        jPanel6.add(cancelButton);

        jPanel2.add(developmentLabel, BorderLayout.NORTH);
        jPanel2.add(jPanel7, BorderLayout.CENTER);
        jPanel7.add(jLabel6, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel7.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        jPanel4.add(deploymentLabel, BorderLayout.NORTH);
        jPanel4.add(jPanel8, BorderLayout.CENTER);

        // Rows 0 to 7 hold the radios, the checkbox, and four label and field pairs. The 22 pixel
        // left inset indents everything under the Specify radio.
        jPanel8.add(useDefaultRadioButton, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        jPanel8.add(useSpecifyRadioButton, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        jPanel8.add(useDevelopementCheckBox, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 22, 0, 0), 0, 0));
        jPanel8.add(jLabel1, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 22, 0, 0), 0, 0));
        jPanel8.add(typeComboBox, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 4));
        jPanel8.add(jLabel2, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 22, 0, 0), 0, 0));
        jPanel8.add(nameTextField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 4));
        jPanel8.add(jLabel3, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 22, 0, 0), 0, 0));
        jPanel8.add(databaseTextField, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 4));
        jPanel8.add(jLabel4, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 22, 0, 0), 0, 0));
        jPanel8.add(usernameTextField, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 4));
        jPanel8.add(jLabel5, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 22, 0, 0), 0, 0));
        jPanel8.add(passwordField, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 4));
        // This empty panel has vertical weight 1.0, so it takes all extra height and keeps rows 0
        // to 7 pinned to the top.
        jPanel8.add(new JPanel(), new GridBagConstraints(0, 8, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.setTitle(TeraScribeResourceBundle.getInstance().getString("DataSourceSelection"));
        // Sets the starting panel state. If preselection already reached a pair node, this repeats
        // what valueChanged did.
        setDefaultDeploymentDatasource();
        this.setResizable(true);

        Application.getInstance().setDialogLocation(this);
    }

    /**
     * Chooses one of three panel states. With no pair node, the fields are cleared and the radios
     * disabled. With a held deployment source, Specify mode shows that source in editable fields.
     * Otherwise Default mode shows the pair's stored deploy source read-only, or ticks the
     * checkbox when the pair uses its development source.
     */
    private void setDefaultDeploymentDatasource()
    {
        if (selectedNode == null)
        {
            this.clearDeploymentInfo();
            this.setDeploymentButtonEnable(false);
        }
        else if (dpDataSource != null)
        {
            // Selecting a radio button in code fires no ActionEvent, so the Specify handling is
            // invoked explicitly.
            useSpecifyRadioButton.setSelected(true);
            specifyDeploymentDatasource();
            typeComboBox.setSelectedItem(dpDataSource.getDSType());
            nameTextField.setText(dpDataSource.getHost());
            usernameTextField.setText(dpDataSource.getUserName());
            passwordField.setText(dpDataSource.getPassword());
        }
        else
        {
            this.setDeploymentButtonEnable(true);
            useDefaultRadioButton.setSelected(true);
            if (selectedNode.getDataSourcePair().isUseDevelopDataSource())
            {
                // Ticking the box this way also clears and disables the fields.
                this.setUseDevelopementCheckBoxSelected(true);
            }
            else
            {
                this.setUseDevelopementCheckBoxSelected(false);
                if (selectedNode.getDataSourcePair().getDeployDataSource().isPresent())
                {
                    DataSource tempDs = selectedNode.getDataSourcePair().getDeployDataSource().get()
                            .toQuerySpecificationDataSource();
                    typeComboBox.setSelectedItem(tempDs.getDSType());
                    nameTextField.setText(tempDs.getHost());
                    usernameTextField.setText(tempDs.getUserName());
                    passwordField.setText(tempDs.getPassword());
                }
            }
            // In Default mode the checkbox, labels and fields are all disabled, so the values can
            // be seen but not edited.
            this.setUseDevelopementCheckBoxEnable(false);
            this.setDeploymentLabelEnable(false);
            this.setDeploymentInputEnable(false);
        }
    }

    /**
     * Both radios always share one enabled state. They are disabled only when no pair node is
     * selected.
     */
    private void setDeploymentButtonEnable(final boolean enable)
    {
        if (useDefaultRadioButton.isEnabled() != enable)
            useDefaultRadioButton.setEnabled(enable);
        if (useSpecifyRadioButton.isEnabled() != enable)
            useSpecifyRadioButton.setEnabled(enable);
    }

    /**
     * Covers the four fields that createDatasources reads in Specify mode.
     */
    private void setDeploymentInputEnable(final boolean enable)
    {
        if (typeComboBox.isEnabled() != enable)
            typeComboBox.setEnabled(enable);
        if (nameTextField.isEnabled() != enable)
            nameTextField.setEnabled(enable);
        if (usernameTextField.isEnabled() != enable)
            usernameTextField.setEnabled(enable);
        if (passwordField.isEnabled() != enable)
            passwordField.setEnabled(enable);
    }

    /**
     * jLabel6 heads the tree and is left out, so it always stays enabled.
     */
    private void setDeploymentLabelEnable(final boolean enable)
    {
        if (jLabel1.isEnabled() != enable)
            jLabel1.setEnabled(enable);
        if (jLabel2.isEnabled() != enable)
            jLabel2.setEnabled(enable);
        if (jLabel3.isEnabled() != enable)
            jLabel3.setEnabled(enable);
        if (jLabel4.isEnabled() != enable)
            jLabel4.setEnabled(enable);
        if (jLabel5.isEnabled() != enable)
            jLabel5.setEnabled(enable);
    }

    private void setUseDevelopementCheckBoxEnable(final boolean enable)
    {
        if (useDevelopementCheckBox.isEnabled() != enable)
            useDevelopementCheckBox.setEnabled(enable);
    }

    /**
     * Ticking clears the fields, so unticking afterwards enables them empty, not with the earlier
     * values.
     */
    private void setUseDevelopementCheckBoxSelected(final boolean selected)
    {
        useDevelopementCheckBox.setSelected(selected);
        if (selected)
        {
            setDeploymentInputEnable(false);
            this.clearDeploymentInfo();
        }
        else
        {
            setDeploymentInputEnable(true);
        }
    }

    /**
     * Entering Specify mode makes the checkbox usable but unticked, and enables the labels and
     * fields without changing their text.
     */
    private void specifyDeploymentDatasource()
    {
        this.setUseDevelopementCheckBoxEnable(true);
        this.setUseDevelopementCheckBoxSelected(false);
        setDeploymentLabelEnable(true);
        setDeploymentInputEnable(true);
    }

    /**
     * These components are created by field initializers before any constructor body runs.
     */
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel developmentLabel = new JLabel();
    JLabel deploymentLabel = new JLabel();
    JButton OKButton = new JButton();
    JButton cancelButton = new JButton();
    JRadioButton useDefaultRadioButton = new JRadioButton();
    JRadioButton useSpecifyRadioButton = new JRadioButton();
    JCheckBox useDevelopementCheckBox = new JCheckBox();
    JComboBox typeComboBox = new TeraScribeComboBox();
    JTextField nameTextField = new PlainTextField();
    JTextField databaseTextField = new PlainTextField();
    JTextField usernameTextField = new PlainTextField();
    JPasswordField passwordField = new TeraScribePasswordField();
    /**
     * Used by jbInit to preselect the tree. Changing it later through the setter does not move the
     * tree selection.
     */
    DataSource selectedDataSource;
    /**
     * jbInit casts this tree's model to DSSelectionTreeModel to reach the root node.
     */
    DSSelectionTree dsTree = new DSSelectionTree();

    /**
     * Written only by createDatasources.
     */
    DataSource dvDataSource;

    /**
     * Serves as both input and output. A non-null value makes setDefaultDeploymentDatasource
     * choose Specify mode, and null from createDatasources means the development source is used.
     */
    DataSource dpDataSource;

    /**
     * False unless OK was pressed.
     */
    boolean rst = false;

    /**
     * Stays null until a pair node is selected in the tree or set through setSelectedNode.
     */
    private DataSourcePairLazyTreeNode selectedNode;

    private static final long serialVersionUID = 1635801935821823104L;
}
