/*
 * Shows a modal dialog for editing the table settings of a BuilderActionPageFormat: border width
 * and color, background color, cell and table spacing and padding, font size and color, and
 * whether empty cells show. showWindow copies the format's values into the controls, packs and
 * shows the dialog, blocking until it closes; OK writes every control back through saveInput
 * before disposing, while Cancel disposes without writing. Every value travels as a string, and
 * the combo boxes take their choices from the three static arrays.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.BuilderActionPageFormat;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class BuilderActionPageFormatDialog extends JDialog implements
        ActionListener {

    /**
     * The dialog is modal and titled Page Format; with a null pageFormat it neither loads nor
     * saves. Errors while building the layout are printed and not rethrown, and the JDialog
     * superclass throws HeadlessException where no display is available.
     */
    public BuilderActionPageFormatDialog(final Frame owner,
            final BuilderActionPageFormat pageFormat) throws HeadlessException {
        super(owner, "Page Format", true);

        this.pageFormat = pageFormat;

        try {
            jbInit();
        } catch(final Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final Object src = e.getSource();

        // OK saves before closing; both buttons hide and dispose the dialog, which ends the modal
        // wait in showWindow.
        if (src == okButton) {
            saveInput();

            setVisible(false);
            dispose();
        } else if (src == cancelButton) {
            setVisible(false);
            dispose();
        }
    }

    /**
     * Attaches l to the OK button only, so it hears OK clicks but not Cancel or edits made in the
     * controls.
     */
    public void addModificationListener(
            final ActionWindowModificationListener l) {
        okButton.addActionListener(l);
    }

    /**
     * The controls are filled before the dialog is packed and shown; because the dialog is modal,
     * setVisible(true) returns only after OK or Cancel closes it. pack replaces the 300 by 300
     * size set in jbInit.
     */
    public void showWindow() {
        setInput();

        pack();
        setVisible(true);
    }

    private void jbInit() throws Exception {
        jLabel1.setText("Border width:");
        jLabel2.setText("Border color:");
        jLabel3.setText("Background color:");
        jLabel4.setText("Cell margin:");
        jLabel5.setText("Cell padding:");
        jLabel6.setText("Table margin:");
        jLabel7.setText("Table padding:");
        jLabel8.setText("Font size:");
        jLabel9.setText("Font color:");
        jLabel10.setText("Show empty cells:");

        // Ten rows of two columns hold the ten label and control pairs, filled row by row in the
        // order they are added below.
        gridLayout1.setColumns(2);
        gridLayout1.setRows(10);
        gridLayout1.setHgap(5);
        gridLayout1.setVgap(5);
        jPanel1.setLayout(gridLayout1);

        jPanel2.setLayout(gridBagLayout1);

        cancelButton.setPreferredSize(new Dimension(80, 25));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(this);

        okButton.setPreferredSize(new Dimension(80, 25));
        okButton.setText("Ok");
        okButton.addActionListener(this);

        jPanel1.setBorder(border3);
        jPanel3.setLayout(gridBagLayout2);

        jPanel1.add(jLabel1);
        jPanel1.add(borderWidthComboBox);

        jPanel1.add(jLabel2);
        jPanel1.add(borderColorComboBox);

        jPanel1.add(jLabel3);
        jPanel1.add(backgroundColorComboBox);

        // The table rows come before the cell rows on screen; the Table margin label sits beside
        // the table spacing combo and Cell margin beside the cell spacing combo.
        jPanel1.add(jLabel6);
        jPanel1.add(tableSpacingComobBox);

        jPanel1.add(jLabel7);
        jPanel1.add(tablePendingComboBox);

        jPanel1.add(jLabel4);
        jPanel1.add(cellSpacingComobBox);

        jPanel1.add(jLabel5);
        jPanel1.add(cellPendingComboBox);

        jPanel1.add(jLabel8);
        jPanel1.add(fontSizeField);

        jPanel1.add(jLabel9);
        jPanel1.add(fontColorComboBox);

        jPanel1.add(jLabel10);
        jPanel1.add(emptyCellCheckBox);

        jPanel2.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        10, 10, 10, 10), 50, 0));
        // A gridwidth of 0 is GridBagConstraints.RELATIVE; the button panel sits to the right of
        // the settings, with OK above Cancel.
        jPanel2.add(jPanel3, new GridBagConstraints(1, 0, 0, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        0, 0, 0, 0), 0, 0));

        getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanel3.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(
                        5, 5, 5, 5), 0, 0));
        jPanel3.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(
                        5, 5, 5, 5), 0, 0));

        setSize(300, 300);
    }

    /**
     * Each combo is built from one of the string arrays below, so the casts match their items; the
     * font size is taken as typed, with no check that it is a number.
     */
    private void saveInput() {
        if (pageFormat != null) {
            pageFormat.setPageFormatBorder((String)borderWidthComboBox
                    .getSelectedItem());
            pageFormat.setPageFormatBorderColor((String)borderColorComboBox
                    .getSelectedItem());
            pageFormat
                    .setPageFormatBackgroundColor((String)backgroundColorComboBox
                            .getSelectedItem());
            pageFormat.setPageFormatCellSpacing((String)cellSpacingComobBox
                    .getSelectedItem());
            pageFormat.setPageFormatCellPadding((String)cellPendingComboBox
                    .getSelectedItem());
            pageFormat.setPageFormatTableSpacing((String)tableSpacingComobBox
                    .getSelectedItem());
            pageFormat.setPageFormatTablePadding((String)tablePendingComboBox
                    .getSelectedItem());
            pageFormat.setPageFormatFontSize(fontSizeField.getText());
            pageFormat.setPageFormatFontColor((String)fontColorComboBox
                    .getSelectedItem());
            pageFormat.setShowEmptyCell(emptyCellCheckBox.isSelected());
        }
    }

    /**
     * Mirror of saveInput: each getter's string is selected in the matching combo, and the font
     * size text is shown as stored.
     */
    private void setInput() {
        if (pageFormat != null) {
            borderWidthComboBox.setSelectedItem(pageFormat.getPageFormatBorder());
            borderColorComboBox.setSelectedItem(pageFormat
                    .getPageFormatBorderColor());
            backgroundColorComboBox.setSelectedItem(pageFormat
                    .getPageFormatBackgroundColor());
            cellSpacingComobBox.setSelectedItem(pageFormat
                    .getPageFormatCellSpacing());
            cellPendingComboBox.setSelectedItem(pageFormat
                    .getPageFormatCellPadding());
            tableSpacingComobBox.setSelectedItem(pageFormat
                    .getPageFormatTableSpacing());
            tablePendingComboBox.setSelectedItem(pageFormat
                    .getPageFormatTablePadding());
            fontSizeField.setText(pageFormat.getPageFormatFontSize());
            fontColorComboBox.setSelectedItem(pageFormat
                    .getPageFormatFontColor());
            emptyCellCheckBox.setSelected(pageFormat.getShowEmptyCell());
        }
    }

    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JComboBox borderWidthComboBox = new TeraScribeComboBox(
            BuilderActionPageFormatDialog.numberValuesWithNone);

    JLabel jLabel2 = new JLabel();
    JComboBox borderColorComboBox = new TeraScribeComboBox(
            BuilderActionPageFormatDialog.colorValues);

    JLabel jLabel3 = new JLabel();
    JComboBox backgroundColorComboBox = new TeraScribeComboBox(
            BuilderActionPageFormatDialog.colorValues);

    JLabel jLabel4 = new JLabel();
    JComboBox cellSpacingComobBox = new TeraScribeComboBox(
            BuilderActionPageFormatDialog.numberValuesWithDefault);

    JLabel jLabel5 = new JLabel();
    JComboBox cellPendingComboBox = new TeraScribeComboBox(
            BuilderActionPageFormatDialog.numberValuesWithDefault);
    JLabel jLabel6 = new JLabel();
    JComboBox tableSpacingComobBox = new TeraScribeComboBox(
            BuilderActionPageFormatDialog.numberValuesWithNone);
    JLabel jLabel7 = new JLabel();
    JComboBox tablePendingComboBox = new TeraScribeComboBox(
            BuilderActionPageFormatDialog.numberValuesWithNone);
    JLabel jLabel8 = new JLabel();
    JTextField fontSizeField = new PlainTextField();
    JLabel jLabel9 = new JLabel();
    JComboBox fontColorComboBox = new TeraScribeComboBox(
            BuilderActionPageFormatDialog.colorValues);
    JLabel jLabel10 = new JLabel();
    JCheckBox emptyCellCheckBox = new JCheckBox();

    GridLayout gridLayout1 = new GridLayout();

    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    Border border1 = BorderFactory.createEtchedBorder(Color.white, new Color(
            148, 145, 140));
    Border border2 = new TitledBorder(border1, "Table Settings");
    Border border3 = BorderFactory.createCompoundBorder(border2, BorderFactory
            .createEmptyBorder(5, 5, 5, 5));

    /**
     * Final and possibly null; the dialog edits this object in place when OK is pressed.
     */
    private final BuilderActionPageFormat pageFormat;
    private static final long serialVersionUID = -6035256668910038468L;

    /**
     * Choices for border width and table spacing and padding, where 0 is offered as the first
     * entry.
     */
    public static String[] numberValuesWithNone = { "0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "10" };
    /**
     * Choices for cell spacing and padding, led by BuilderActionPageFormat.DEFAULT_VALUE instead
     * of 0.
     */
    public static String[] numberValuesWithDefault = {
            BuilderActionPageFormat.DEFAULT_VALUE, "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "10" };
    /**
     * Color choices for border, background and font: DEFAULT_VALUE followed by HTML color names.
     */
    public static String[] colorValues = { BuilderActionPageFormat.DEFAULT_VALUE,
            "white", "gray", "black", "blue", "fuchsia", "green", "lime",
            "maroon", "navy", "olive", "purple", "red", "silver", "teal",
            "yellow" };

}
