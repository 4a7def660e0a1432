/*
 * Collects a host, port and database name in a modal dialog and turns them into a JDBC URL through
 * the DatabaseTraits given at construction. The constructor lays out three labelled text fields
 * with OK and Cancel buttons. It wires the buttons and the window-close event to record in
 * selectedOption how the dialog ended. A caller shows the dialog, reads getSelectedOption to learn
 * whether the user confirmed, and then calls getUrl, which builds the URL from whatever the fields
 * hold at that moment.
 */
package com.ixrevex.terascribe.view.data_source;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.DatabaseTraits;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.view.text.PlainTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

/**
 * A dialog for specifying JDBC URLs without having to edit URLs by hand.
 */
public final class JdbcUrlDialog extends JDialog {

  /**
   * Creates the dialog.
   * 
   * @param databaseTraits Used to generate JDBC URLs.
   */
    public JdbcUrlDialog(final DatabaseTraits databaseTraits) {
        // The dialog is modal and owned by the application's frame, so showing it blocks the
        // caller until one of the handlers below hides it; the title is the literal "JDBC "
        // followed by the localized DataSourceConfiguration text.
        super(Application.getInstance().getFrame(), "JDBC "+TeraScribeResourceBundle.getInstance().getString("DataSourceConfiguration"), true);
        this.databaseTraits = Preconditions.checkNotNull(databaseTraits);
        // Closing from the window decoration records CLOSED_OPTION, which lets callers tell it
        // apart from Cancel; selectedOption starts as CANCEL_OPTION, so that is what a caller
        // reads if no handler ran.
        this.addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(WindowEvent we) {
                selectedOption = JOptionPane.CLOSED_OPTION;
            }
        });

        // Making OK the default button means pressing Enter in any of the text fields confirms the
        // dialog.
        getRootPane().setDefaultButton(this.okButton);
        JPanel contentPane = new JPanel();
        setContentPane(contentPane);
        contentPane.setLayout(new GridBagLayout());

        // Each label uses the current row and its field uses row++, so label and field share a row
        // before the counter advances: Host is row 0, Port row 1, Database row 2 and the buttons
        // row 3.
        int row = 0;
        contentPane.add(new JLabel("Host:"), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 16, 0, 0), 3, 6));
        contentPane.add(this.hostTextField, new GridBagConstraints(1, row++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(14, 22, 0, 24), 129, 1));
        contentPane.add(new JLabel("Port:"), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 16, 0, 0), 4, 0));
        contentPane.add(this.portTextField, new GridBagConstraints(1, row++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(14, 22, 0, 24), 129, 1));

        contentPane.add(new JLabel("Database:"), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(19, 16, 0, 0), 1, 0));
        contentPane.add(this.databaseTextField, new GridBagConstraints(1, row++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 22, 0, 24), 127, 1));

        contentPane.add(this.okButton, new GridBagConstraints(0, row, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(21, 40, 15, 0), 21, 1));
        contentPane.add(this.cancelButton, new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(21, 34, 15, 40), 5, 1));

        // OK and Cancel are added again below with a copy of their constraints, which moves each
        // to the end of the container's children; its GridBagConstraints from above are still
        // kept by the layout.
        this.okButton.setText(TeraScribeResourceBundle.getInstance().getString("OK"));
        this.okButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // Hiding the dialog ends the modal wait in whoever showed it, and dispose releases
                // its window resources; Cancel below follows the same steps with a different
                // result code.
                setVisible(false);
                dispose();
                selectedOption = JOptionPane.OK_OPTION;
            }
        });
        this.okButton.setMnemonic(KeyEvent.VK_ENTER);
        contentPane.add(this.okButton, ((GridBagLayout) contentPane.getLayout()).getConstraints(this.okButton));
        this.cancelButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
                selectedOption = JOptionPane.CANCEL_OPTION;
            }
        });
        this.cancelButton.setMnemonic(KeyEvent.VK_ESCAPE);
        this.cancelButton.setText(TeraScribeResourceBundle.getInstance().getString("Cancel"));
        contentPane.add(this.cancelButton, ((GridBagLayout) contentPane.getLayout()).getConstraints(this.cancelButton));

        // Minimum and preferred size are both 400 by 200, so pack() sizes the dialog to that
        // rather than to the components' own preferred sizes.
        setMinimumSize(new Dimension(400, 200));
        setPreferredSize(new Dimension(400, 200));
        pack();

        // Positioning is left to the application and happens after pack(), so the final size is
        // already known.
        Application.getInstance().setDialogLocation(this);
    }

  /**
   * @return One of {@link JOptionPane#OK_OPTION},
   * {@link JOptionPane#CANCEL_OPTION} or {@link JOptionPane#CLOSED_OPTION}
   * indicating what the user did when the dialog completed.
   */
    public int getSelectedOption() {
        return this.selectedOption;
    }

  /**
   * @return The JDBC URL built from the entered values, or absent if no host
   * was entered.
   */
    public Optional<String> getUrl() {
        // A blank host (empty or whitespace only) yields absent without reading the other fields;
        // the host is passed on unstripped, while port and database are stripped first.
        final Optional<String> url;
        final String host = this.hostTextField.getText();
        if (StringUtils.isBlank(host)) url = Optional.absent();
        else {
            Optional<Integer> port = Optional.absent();
            // A port that does not parse as an int after stripping, such as "" or "54x", is
            // treated as absent, while " 5432 " becomes 5432; no range is checked, so "-1" also
            // gets through.
            try { port = Optional.of(Integer.parseInt(StringUtils.strip(this.portTextField.getText()))); } catch(final NumberFormatException ignored) {}
            final String database = StringUtils.strip(this.databaseTextField.getText());
            // A database name that is empty after stripping is passed as absent; how host, port
            // and database are put together is left entirely to DatabaseTraits.getJdbcUrl.
            url = Optional.of(this.databaseTraits.getJdbcUrl(host, port, !database.isEmpty() ? Optional.of(database) : Optional.<String>absent()));
        }
        return url;
    }

    private final PlainTextField databaseTextField = new PlainTextField();

  /**
   * @see #JdbcUrlDialog(DatabaseTraits)
   * @see #getUrl()
   */
    private final DatabaseTraits databaseTraits;

    private final JButton cancelButton = new JButton();

  /** @see #JdbcUrlDialog(DatabaseTraits) */
    private final PlainTextField hostTextField = new PlainTextField();

    private final JButton okButton = new JButton();

  /** @see #JdbcUrlDialog(DatabaseTraits) */
    private final PlainTextField portTextField = new PlainTextField();

  /** @see #getSelectedOption() */
    private int selectedOption = JOptionPane.CANCEL_OPTION;
}
