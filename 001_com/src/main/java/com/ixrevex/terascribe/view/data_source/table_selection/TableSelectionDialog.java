/*
 * Lets the user split a list of tables between an available list on the left and a chosen list on
 * the right, moving entries with the To >> and << Back buttons. Both list models hold integer
 * positions into the same allTables list, so moving an entry only shifts an index from one model
 * to the other. The owner and type combo boxes filter the left list, and entries already on the
 * right are never shown there. Callers construct the dialog and may preset the filters with
 * setSelectedOwner and setSelectedType. They then call getSelectedTables, which shows the dialog
 * modally and returns the chosen tables only if OK was pressed.
 */
package com.ixrevex.terascribe.view.data_source.table_selection;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.data_source.TableMetaData;
import com.ixrevex.terascribe.model.data_source.table_selection.TableSelectionListModel;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * TableSelectionDialog is a dialog for the user to select tables from the database.
 *
 */
public class TableSelectionDialog extends JDialog
    implements ActionListener
{
  /**
   * Creates a dialog with the specified list of tables and marks the specified tables selected.
   *
   * @param allTables list of tables
   * @param selectedTables tables to put into the selected list; the rest go into the available tables list
   *
   */
    @SuppressWarnings("unchecked")
    public TableSelectionDialog(final List<TableMetaData> allTables, final List<TableMetaData> selectedTables) {
        // The dialog is modal and owned by the application frame, so the setVisible(true) in
        // getSelectedTables blocks until OK, Cancel or a window close.
        super(Application.getInstance().getFrame(), "Select Tables", true);

        // intListData must run before jbInit, because jbInit places and wires jList1, jList2 and
        // both combo boxes, and only intListData creates them.
        intListData(allTables, selectedTables);

        jbInit();
        Application.getInstance().setDialogLocation(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void actionPerformed(final ActionEvent e) {
        // Every component that has this as its listener is told apart by reference: the list
        // buttons move the selected indices, OK takes a snapshot of the right list, and a change
        // in either combo box reruns the filter.
        Object src = e.getSource();
        // Any exception while moving entries to the right is printed and swallowed, and the dialog
        // stays open.
        if (src == this.selectButton) { try {
            transferListData(this.jList1, this.jList2);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        } else if (src == this.deselectButton) {
            transferListData(this.jList2, this.jList1);
        } else if (src == this.okButton) {
            // rstTables is filled only here, from the right list's model, so getSelectedTables has
            // tables to return only after this branch ran.
            this.selectedValue = JOptionPane.YES_OPTION;
            this.rstTables = this.listModel2.getAllListTables();
            this.setVisible(false);
            this.dispose();
        } else if (src == this.cancelButton) {
            // Cancel leaves rstTables unset; getSelectedTables checks selectedValue first and
            // returns absent.
            this.selectedValue = JOptionPane.CANCEL_OPTION;
            this.setVisible(false);
            this.dispose();
        } else if (src == this.ownerComboBox) {
            this.comboBoxChanged();
        } else if (src == this.typeComboBox) {
            this.comboBoxChanged();
        }
    }

  /**
   * Gets the selected owner.
   *
   * @return selected owner
   */
    public String getSelectedOwner() {
        return (String) this.ownerComboBox.getSelectedItem();
    }

  /**
   * Shows the dialog and gets the selected tables and views from it.
   */
    public Optional<ImmutableList<TableMetaData>> getSelectedTables() {
        // pack() sizes the dialog before it is shown; the modal setVisible(true) returns only
        // after an action handler hides the dialog or the window is closed, and selectedValue then
        // tells how it ended.
        pack();
        setVisible(true);
        if (this.selectedValue == JOptionPane.YES_OPTION) {
            // Only YES_OPTION, set by OK, returns tables; Cancel and a window close, which leaves
            // the initial NO_OPTION, give absent. The tables are sorted by their natural order
            // before being copied into an immutable list.
            Collections.sort(this.rstTables);
            return Optional.of(ImmutableList.copyOf(this.rstTables));
        }

        return Optional.absent();
    }

  /**
   * Gets the selected type.
   *
   * @return selected type, All, Table or View
   */
    public String getSelectedType() {
        return (String) this.typeComboBox.getSelectedItem();
    }

  /**
   * Sets the selected owner in the owner combo box.
   *
   * @param owner selected owner
   */
    public void setSelectedOwner(final String owner) {
        // Changing the combo box selection fires its action event, which reaches actionPerformed
        // and refilters the left list.
        this.ownerComboBox.setSelectedItem(owner);
    }

  /**
   * Sets the selected type in the type combo box.
   *
   * @param type selected type
   */
    public void setSelectedType(final String type) {
        this.typeComboBox.setSelectedItem(type);
    }

  /**
   * Transfers the list data from source to the destination list.
   *
   * @param srcList source list
   * @param destList destination list
   */
    void transferListData(final TableSelectionList srcList, final TableSelectionList destList) {
        // The indices refer to allTables, which both models share, so moving them keeps each
        // table's identity; a null result from the source list is ignored by addListData.
        List<Integer> data = srcList.removeSelectedListData();
        destList.addListData(data);
    }

  /**
   * The method to handle the events thrown by the combo boxes, owner and type.
   */
    private void comboBoxChanged() {
        String owner = getSelectedOwner();
        String type = getSelectedType();

        List<TableMetaData> selectedListTables = this.listModel2.getAllListTables();

        ArrayList<Integer> newData = new ArrayList<Integer>();

        // A table shows on the left only if it is not already on the right, its schema matches the
        // owner and its type matches the type. Both are compared ignoring case unless the value is
        // the literal All; for example, owner "HR" with type "View" keeps a table whose schema is
        // "hr" and whose type is "VIEW".
        for (int index = 0; index < this.allTables.size(); index++) {
            TableMetaData tn = this.allTables.get(index);
            if (!selectedListTables.contains(tn) &&
                (owner.equals("All") || owner.equalsIgnoreCase(tn.getSchema())) &&
                (type.equals("All") || type.equalsIgnoreCase(tn.getType()))
            ){ newData.add(index); }
        }

        // The left list is replaced, not merged, so tables hidden by a narrower filter come back
        // when the filter is widened; the left list's order always follows allTables.
        this.listModel1.resetListData(newData);
    }

  /**
   * Initializes the list data.
   *
   * @param tables list of all tables
   * @param selTables list of selected tables
   */
    @SuppressWarnings("unchecked")
    private void intListData(final List<TableMetaData> tables, final List<TableMetaData> selTables) {
        // The caller's list is kept by reference, and every index in both models is a position in
        // it.
        this.allTables = tables;
        ArrayList<Integer> available = new ArrayList<Integer>();
        ArrayList<Integer> sel = new ArrayList<Integer>();


        Vector<String> ownerList = new Vector<String>();
        Vector<String> typeList = new Vector<String>();

        // All is added first in both vectors, so it comes first in each combo box and matches
        // every table in comboBoxChanged; the types are fixed to Table and View rather than
        // collected from the data.
        ownerList.add("All");
        typeList.add("All");
        typeList.add("Table");
        typeList.add("View");

        for (int index = 0; index < this.allTables.size(); index++) {
            TableMetaData tn = this.allTables.get(index);

            //Create a list of tables from the argument provided to the dialog
            if (selTables != null && selTables.contains(tn)) { sel.add(new Integer(index));
            } else { available.add(new Integer(index)); }

            //Create a list of owners
            String owner = tn.getSchema();
            // Owners are collected in first-seen order, skipping empty schema names and
            // duplicates.
            if (!"".equals(owner) && !ownerList.contains(owner)) {  ownerList.add(owner); }
        }

        // Both models receive the full table list plus the index list for their side, which is
        // what lets transferListData move bare indices between them.
        this.listModel1 = new TableSelectionListModel(this.allTables, available);
        this.listModel2 = new TableSelectionListModel(this.allTables, sel);

        this.jList1 = new TableSelectionList(this.listModel1);
        this.jList2 = new TableSelectionList(this.listModel2);

        this.ownerComboBox = new TeraScribeComboBox(ownerList);
        this.ownerComboBox.addActionListener(this);
        this.ownerComboBox.addKeyListener(new KeyListener() {
            @Override public void keyPressed(KeyEvent e) {}
            @Override public void keyReleased(KeyEvent e) {}

            @SuppressWarnings("hiding")
            @Override public void keyTyped(KeyEvent e) {
                // Typing a letter selects the first owner whose name starts with it, ignoring
                // case; because All comes first, typing "a" selects All even when an owner such as
                // ADMIN exists.
                char c = Character.toUpperCase(e.getKeyChar());
                for (String owner: ownerList) { if (Character.toUpperCase(owner.charAt(0)) == c) {
                    TableSelectionDialog.this.ownerComboBox.setSelectedItem(owner);
                    return;
                }}
            }
        });

        this.typeComboBox = new TeraScribeComboBox(typeList);
        this.typeComboBox.addKeyListener(new KeyListener() {
            @Override public void keyPressed(KeyEvent e) {}
            @Override public void keyReleased(KeyEvent e) {}

            @SuppressWarnings("hiding")
            @Override public void keyTyped(KeyEvent e) {
                // The same first-letter jump for types: "t" selects Table, "v" selects View and
                // "a" selects All.
                char c = Character.toUpperCase(e.getKeyChar());
                for (String type: typeList) { if (Character.toUpperCase(type.charAt(0)) == c) {
                    TableSelectionDialog.this.typeComboBox.setSelectedItem(type);
                    return;
                }}
            }
        });
        this.typeComboBox.addActionListener(this);
    }

  /**
   * Creates the GUI elements.
   */
    private void jbInit() {
        JPanel leftPanel = new JPanel();
        JPanel rightPanel = new JPanel();

        JPanel bottomPanel = new JPanel();
        TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();
        TeraScribeScrollPane jScrollPane2 = new TeraScribeScrollPane();
        JLabel jLabel1 = new JLabel();
        JLabel jLabel2 = new JLabel();
        JPanel jPanel4 = new JPanel();
        JLabel jLabel3 = new JLabel();
        JLabel jLabel4 = new JLabel();
        JPanel jPanel5 = new JPanel();
        BorderLayout borderLayout = new BorderLayout();
        JPanel topPanel = new JPanel();
        GridLayout gridLayout1 = new GridLayout(1, 2);
        GridBagLayout gridBagLayout1 = new GridBagLayout();
        GridBagLayout gridBagLayout2 = new GridBagLayout();
        Border border4 = BorderFactory.createEmptyBorder(10, 0, 10, 0);
        GridBagLayout gridBagLayout3 = new GridBagLayout();
        GridBagLayout gridBagLayout4 = new GridBagLayout();
        Border border1 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        Border border5 = new TitledBorder(border1, "Filter"); //$NON-NLS-1$

        // GridLayout(1, 2) splits the top panel into two equal columns, available tables on the
        // left and chosen tables on the right; the filter panel and the OK/Cancel panel sit below.
        getContentPane().add(topPanel,  BorderLayout.CENTER);
        getContentPane().add(bottomPanel,  BorderLayout.SOUTH);
        topPanel.setLayout(gridLayout1);
        topPanel.add(leftPanel);
        topPanel.add(rightPanel);


        leftPanel.setPreferredSize(new Dimension(250, 300));
        leftPanel.setLayout(gridBagLayout1);

        rightPanel.setPreferredSize(new Dimension(250, 300));
        rightPanel.setLayout(gridBagLayout2);


        jLabel1.setText("Available Tables:"); //$NON-NLS-1$
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Each scroll pane shows the list's own viewport instead of wrapping the list as a new
        // view.
        jScrollPane1.setViewport(this.jList1.getViewPort());
        // To >> starts disabled and is handed, together with the right list, to a handler on the
        // left list's selection; << Back is wired the same way as a mirror image.
        this.jList1.getSelectionModel().addListSelectionListener(new TableSelectionHandler(this.selectButton, this.jList2));
        this.selectButton.setText("To >>"); //$NON-NLS-1$
        this.selectButton.setEnabled(false);
        this.selectButton.addActionListener(this);


        jLabel2.setText("Table to Use:"); //$NON-NLS-1$
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setViewport(this.jList2.getViewPort());
        this.jList2.getSelectionModel().addListSelectionListener(new TableSelectionHandler(this.deselectButton, this.jList1));
        this.deselectButton.setText("<< Back"); //$NON-NLS-1$
        this.deselectButton.setEnabled(false);
        this.deselectButton.addActionListener(this);

        bottomPanel.setLayout(borderLayout);
        bottomPanel.setBorder(border4);
        bottomPanel.add(jPanel4, BorderLayout.CENTER);
        bottomPanel.add(jPanel5, BorderLayout.EAST);

        jLabel3.setText("Owner:"); //$NON-NLS-1$
        jLabel4.setText("Type:"); //$NON-NLS-1$
        this.okButton.setText("Ok"); //$NON-NLS-1$
        this.okButton.addActionListener(this);
        this.cancelButton.setText("Cancel"); //$NON-NLS-1$
        this.cancelButton.addActionListener(this);

        jPanel4.setLayout(gridBagLayout4);
        jPanel4.setBorder(border5);

        jPanel5.setLayout(gridBagLayout3);
        jPanel5.setPreferredSize(new Dimension(250, 65));

        leftPanel.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 85), 18, 15));


        // A negative ipadx, here and on the combo boxes, narrows the width the layout gives a
        // component, and the weights of 1.0 let the scroll pane take the spare space in its panel.
        leftPanel.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 5), -76, 92));

        leftPanel.add(this.selectButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 60, 0, 55), 15, 0));

        rightPanel.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 95), 18, 15));

        rightPanel.add(jScrollPane2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 15), -76, 92));

        rightPanel.add(this.deselectButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 50, 0, 65), 15, 0));

        // OK sits above Cancel in a single column of the bottom-right panel.
        jPanel5.add(this.okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(25, 25, 0, 45), 18, 0));

        jPanel5.add(this.cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 25, 15, 45), 0, 0));

        jPanel4.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 18, 10));

        jPanel4.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 8, 0), 28, 10));

        jPanel4.add(this.ownerComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), -120, 4));

        jPanel4.add(this.typeComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 8, 10), -120, 4));
    }

    private static final long serialVersionUID = -8477401745217670946L;
    JButton selectButton = new JButton();
    JButton deselectButton = new JButton();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JComboBox ownerComboBox;
    JComboBox typeComboBox;
    TableSelectionList jList1; // left list
    TableSelectionListModel listModel1; // left list's model
    TableSelectionList jList2; // right list
    TableSelectionListModel listModel2; // right list's model
    /**
     * Starts as NO_OPTION, which is what remains if the window is closed without pressing OK or
     * Cancel.
     */
    private int selectedValue = JOptionPane.NO_OPTION;
    private List<TableMetaData> rstTables;
    private List<TableMetaData> allTables;
}
