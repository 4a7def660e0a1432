/*
 * A Swing editor window for a directory action, where the user picks an operation (List, Create or
 * Delete), a protocol (the local file system or an FTP variant), a path, and options for that
 * operation. The constructor builds the layout in jbInit, setAction copies a DirectoryAction into
 * the controls, and updateAction copies the controls back into it. A single ActionListener wired
 * at the end of jbInit does four jobs: it switches the CardLayout card to match the operation,
 * enables or disables connection fields for the protocol, runs browsing, and keeps two delete
 * checkboxes mutually exclusive. The protected hooks register controls with the ActionWindow base
 * class through addSearchUnitToList and addModificationListener.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.AbstractFileAction;
import com.ixrevex.terascribe.model.query_specification.AbstractFileAction.FileProtocol;
import com.ixrevex.terascribe.model.query_specification.DirectoryAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.net.FtpClient;
import com.ixrevex.terascribe.net.NetworkFileChooser;
import com.ixrevex.terascribe.net.NetworkFileChooser.FileType;
import com.ixrevex.terascribe.net.NetworkFileObject;
import com.ixrevex.terascribe.view.component.CustomEtchedBorder;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;
import com.ixrevex.terascribe.view.text.TeraScribePasswordField;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.TitledBorder;

public class DirectoryActionWindow extends ActionWindow {

    /**
     * The superclass constructor runs first and the field initializers below run after it, so
     * every control exists before jbInit lays them out. Any exception from jbInit is only printed,
     * so a failure leaves a partly built window rather than failing construction.
     */
    public DirectoryActionWindow(final String title, final QuerySpecification specification) throws HeadlessException {
            super(title, specification);
            try {
                    jbInit();
            } catch (final Exception ex) {
                    ex.printStackTrace();
            }
    }
    
    /**
     * The path combo is always registered. The variable-name combo is registered only when index 0
     * is selected, which is "List" in DirOperations, because only the list card shows that field.
     */
    protected void addSearchUnitsToList() {
            addSearchUnitToList(fileNameComboBox);
            int option = fileOptionComboBox.getSelectedIndex();
            if (option == 0) {
                    addSearchUnitToList(readFileVariableComboBox);
            }
    }
    
    /**
     * Registers every editable control whose change should count as a modification, grouped in the
     * same order as the three cards and the connection box.
     */
    protected void registerWindowModificationListener() {
            addModificationListener(fileOptionComboBox);
            addModificationListener(fileProtocolComboBox);
            addModificationListener(fileNameComboBox);
            addModificationListener(dirOnlyCheckBox);
            addModificationListener(fileInfoCheckBox);
            addModificationListener(hiddenFileCheckBox);
            addModificationListener(recursiveDirCheckBox);
            addModificationListener(readFileVariableComboBox);
            
            addModificationListener(createDirCheckBox);
            
            addModificationListener(forceDeleteCheckBox);
            addModificationListener(errorNotExitsCheckBox);
            addModificationListener(wildcardCheckBox);
            addModificationListener(errorNotEmptyCheckBox);
            
            addModificationListener(passwordField);
            addModificationListener(userNameTextField);
            addModificationListener(hostTextField);
            addModificationListener(portTextField);
    }
    
    /**
     * Relies on combo index order matching the model: the file operation is an index into
     * DirOperations, and the protocol's ordinal is used as an index into ProtocolActionLabels.
     * Those labels must therefore be in enum declaration order. Setting these two indexes through
     * the combos lets the shared listener, when the combo fires, switch the card and the enabled
     * state of the connection fields.
     */
    protected void setAction() {
            DirectoryAction spec = (DirectoryAction) querySpecification;
            fileOptionComboBox.setSelectedIndex(spec.getFileOperation());
            fileProtocolComboBox.setSelectedIndex(spec.getFileProtocol().ordinal());
            fileNameComboBox.setCurrentText(spec.getFileName(), true);
            
            // Credentials are loaded only for network protocols, so a local spec leaves the user
            // and password fields as they were. Host and port are always loaded.
            if (spec.getFileProtocol() != FileProtocol.FileSystem) {
                    userNameTextField.setText(spec.getUserName());
                    passwordField.setText(spec.getPassword());
            }
            hostTextField.setText(spec.getHost());
            portTextField.setText(spec.getPort());
            
            dirOnlyCheckBox.setSelected(spec.isListDirOnly());
            fileInfoCheckBox.setSelected(spec.isListFileInfo());
            hiddenFileCheckBox.setSelected(spec.isListHiddenFile());
            recursiveDirCheckBox.setSelected(spec.isListRecursively());
            sortComboBox.setSelectedIndex(spec.getSortRule());
            
            readFileVariableComboBox.setCurrentText(spec.getListResultVariableName(), false);
            
            createDirCheckBox.setSelected(spec.isAutoCreateParentDirs());
            
            wildcardCheckBox.setSelected(spec.isSupportWildCard());
            errorNotExitsCheckBox.setSelected(spec.isGenerateErrorIfNotExists());
            forceDeleteCheckBox.setSelected(spec.isForceDeleteIfNotEmpty());
            errorNotEmptyCheckBox.setSelected(spec.isGenerateErrorIfNotEmpty());
    }
    
    /**
     * Reverses setAction, mapping the selected protocol index back to an enum constant by
     * comparing it with each ordinal. For example, an index equal to FTPSI.ordinal() stores FTPSI
     * and marks the action as networked. An index that matches none of the four, such as -1 for no
     * selection, leaves the spec's protocol unchanged and isNetwork false.
     */
    protected void updateAction() {
            DirectoryAction spec = (DirectoryAction) querySpecification;
            spec.setFileOperation(fileOptionComboBox.getSelectedIndex());
            int pl = fileProtocolComboBox.getSelectedIndex();
            
            boolean isNetwork = false;
            if (pl == FileProtocol.FileSystem.ordinal()) {
                    spec.setFileProtocol(FileProtocol.FileSystem);
            } else if (pl == FileProtocol.FTP.ordinal()) {
                    spec.setFileProtocol(FileProtocol.FTP);
                    isNetwork = true;
            } else if (pl == FileProtocol.FTPSI.ordinal()) {
                    spec.setFileProtocol(FileProtocol.FTPSI);
                    isNetwork = true;
            } else if (pl == FileProtocol.FTPSE.ordinal()) {
                    spec.setFileProtocol(FileProtocol.FTPSE);
                    isNetwork = true;
            }
            
            // User name and password are written only for network protocols, so switching to
            // FileSystem keeps whatever credentials the spec already held. Host and port are
            // always written from the fields.
            if (isNetwork) {
                    spec.setUserName(userNameTextField.getText());
                    // JPasswordField returns a char array, which is turned into a String because
                    // the spec stores the password as a String.
                    spec.setPassword(new String(passwordField.getPassword()));
            }
            spec.setFileName(fileNameComboBox.getCurrentText());
            spec.setHost(hostTextField.getText());
            spec.setPort(portTextField.getText());
            
            spec.setListDirOnly(dirOnlyCheckBox.isSelected());
            spec.setListFileInfo(fileInfoCheckBox.isSelected());
            spec.setListHiddenFile(hiddenFileCheckBox.isSelected());
            spec.setListRecursively(recursiveDirCheckBox.isSelected());
            spec.setSortRule(sortComboBox.getSelectedIndex());
            
            // Written for every operation, even though the field is shown only on the List card.
            spec.setListResultVariableName(readFileVariableComboBox.getCurrentText());
            
            spec.setAutoCreateParentDirs(createDirCheckBox.isSelected());
            
            spec.setSupportWildCard(wildcardCheckBox.isSelected());
            spec.setGenerateErrorIfNotExists(errorNotExitsCheckBox.isSelected());
            spec.setForceDeleteIfNotEmpty(forceDeleteCheckBox.isSelected());
            spec.setGenerateErrorIfNotEmpty(errorNotEmptyCheckBox.isSelected());
    }
    
    /**
     * For local paths the connection box is greyed out, and the hidden-file and wildcard options
     * are enabled. networkProtocolSelected is its exact mirror, so a control added to one must
     * also be added to the other.
     */
    void fileSystemProtocolSelected() {
            userNameTextField.setEnabled(false);
            passwordField.setEnabled(false);
            usernameLabel.setEnabled(false);
            pswdLabel.setEnabled(false);
            
            hostTextField.setEnabled(false);
            portTextField.setEnabled(false);
            hostLabel.setEnabled(false);
            portLabel.setEnabled(false);
            
            hiddenFileCheckBox.setEnabled(true);
            wildcardCheckBox.setEnabled(true);
    }
    
    /**
     * For FTP variants the connection fields become editable, and hidden-file listing and delete
     * wildcards are disabled.
     */
    void networkProtocolSelected() {
            userNameTextField.setEnabled(true);
            passwordField.setEnabled(true);
            usernameLabel.setEnabled(true);
            pswdLabel.setEnabled(true);
            
            hostTextField.setEnabled(true);
            portTextField.setEnabled(true);
            hostLabel.setEnabled(true);
            portLabel.setEnabled(true);
            
            hiddenFileCheckBox.setEnabled(false);
            wildcardCheckBox.setEnabled(false);
    }

    /**
     * Fills the path combo from a chooser that depends on the selected protocol. If the index
     * matches no known protocol, nothing happens.
     */
    private void browseFile() {
            int protl = fileProtocolComboBox.getSelectedIndex();
            if (protl == FileProtocol.FileSystem.ordinal()) {
                    // A null result means the chooser was dismissed, and the current path is then
                    // left as it was.
                    String fileName = Application.getInstance().getFileChooser().getFileDirectoryPath("Select File");
                    
                    if (fileName != null) {
                            fileNameComboBox.setCurrentText(fileName, true);
                    }
            } else if (protl == FileProtocol.FTP.ordinal() || protl == FileProtocol.FTPSI.ordinal() || protl == FileProtocol.FTPSE.ordinal()) {
                    // The client is built from the current, unsaved field values, so browsing uses
                    // what is on screen rather than what is stored in the spec. The port is passed
                    // as text.
                    String user = userNameTextField.getText();
                    String psw = new String(passwordField.getPassword());
                    String host = hostTextField.getText();
                    String port = portTextField.getText();
                    String path = fileNameComboBox.getCurrentText();
                    FtpClient client = new FtpClient(user, psw, host, port);
                    try {
                        // The current path text serves as the starting directory for the remote
                        // tree.
                        NetworkFileObject dir = client.createDirTree(path);
                        
                        // The chooser is limited to directories. Only the first returned path is
                        // used, and a null or empty result keeps the old path.
                        String[] paths = new NetworkFileChooser(client, dir, FileType.DirOnly, true).getFilePaths();
                        if (paths != null && paths.length > 0) {
                                fileNameComboBox.setCurrentText(paths[0], true);
                        }
                    } catch (final IOException e) {
                            // Only IOException is caught and shown as an error dialog. Other
                            // exceptions from the client or the chooser propagate to the listener.
                            Application.getInstance().showErrorMessage(e.getMessage());
                    }
            }
    }
    
    /**
     * The window is built as a north panel holding the operation, protocol and connection box, and
     * a center panel holding the path row above a CardLayout panel. That CardLayout panel has one
     * card per operation.
     */
    private void jbInit() throws Exception {
            setSize(new Dimension(500, 550));
            setMinimumSize(new Dimension(450, 450));
            getContentPane().add(topPanel, BorderLayout.NORTH);
            topPanel.setLayout(new GridBagLayout());
            topPanel.setBorder(new CustomEtchedBorder(new Color(255, 255, 255), new Color(165, 163, 151), false, false, false, true));
            
            final JLabel operationLabel = new JLabel("Operation:");
            topPanel.add(operationLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,10,10, 5), 0, 0));
            topPanel.add(fileOptionComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,5,10,10), 0, 0));
            
            JLabel protocallabel = new JLabel(TeraScribeResourceBundle.getInstance().getString("Protocol"));
            topPanel.add(protocallabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,10,10, 5), 0, 0));
            topPanel.add(fileProtocolComboBox, new GridBagConstraints(3, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,5,10,10), 0,0));
            
            JPanel connectionPanel = new JPanel();
            connectionPanel.setLayout(new GridBagLayout());
            connectionPanel.setBorder(BorderFactory.createTitledBorder("Connection:"));
            connectionPanel.add(hostLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10,3,0), 0,0));
            connectionPanel.add(portLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10, 3, 0), 0,0));
            connectionPanel.add(hostTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10,10,10), 0,0));
            connectionPanel.add(portTextField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,10,10,10), 0,0));
            
            connectionPanel.add(usernameLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10,3,0), 0,0));
            connectionPanel.add(pswdLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10, 3, 0), 0,0));
            connectionPanel.add(userNameTextField, new GridBagConstraints(3, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10,10,10), 0,0));
            connectionPanel.add(passwordField, new GridBagConstraints(3, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,10,10,10), 0,0));
            
            // The connection box spans all four columns of row 1, under the operation and protocol
            // pickers, and stretches in both directions.
            topPanel.add(connectionPanel, new GridBagConstraints(0,1,4,1,1,1,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5,5,5), 0, 0));
            
            getContentPane().add(buttomPanel, BorderLayout.CENTER);
            buttomPanel.setLayout(new BorderLayout());
            
            JPanel jPanel1 = new JPanel();
            buttomPanel.add(jPanel1, BorderLayout.NORTH);
            
            fileNameComboBox.setPreferredSize(new Dimension(300, 22));
            fileBrowseButton.setText("Browse");
            
            jPanel1.setLayout(new GridBagLayout());
            
            jPanel1.add(new JLabel("Path:"), new GridBagConstraints(0,0, 1, 1, 0, 0, GridBagConstraints.WEST, 
                            GridBagConstraints.NONE, new Insets(15,5,15,5), 0, 0));
            // A gridwidth and gridheight of -1 equal GridBagConstraints.RELATIVE, which makes the
            // path combo the next-to-last cell in its row, just before the Browse button at gridx
            // 2.
            jPanel1.add(fileNameComboBox, new GridBagConstraints(1,0,-1,-1,1.0,0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                            new Insets(15,5,15,5), 0, 0));
            jPanel1.add(fileBrowseButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, 
                            GridBagConstraints.NONE, new Insets(15,5,15,5), 0, 0));
            
            buttomPanel.add(centerPanel, BorderLayout.CENTER);
            centerPanel.setLayout(new CardLayout());
            centerPanel.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
            // Each card is registered under its DirOperations label, because the listener shows
            // DirOperations[selectedIndex]. Cards are added in the order List, Create, Delete so
            // that index 0, 1 and 2 name the right card.
            centerPanel.add(listPanel, DirOperations[0]);
            
            // list
            JLabel jLabel6 = new JLabel();
            jLabel6.setText("Store data in request variable:");
            readFileVariableComboBox.setEditable(true);
            
            JPanel jPanel3 = new JPanel();
            jPanel3.setLayout(new GridBagLayout());
            jPanel3.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(new Color(255, 255, 255), 
                            new Color(165, 163, 151)), "Options"));
            jPanel3.add(dirOnlyCheckBox, new GridBagConstraints(0, 0, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 30, 0, 10), 0, 0));
            jPanel3.add(fileInfoCheckBox, new GridBagConstraints(0, 1, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 30, 0, 10), 0, 0));
            jPanel3.add(hiddenFileCheckBox, new GridBagConstraints(0, 2, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 30, 0, 10), 0, 0));
            jPanel3.add(recursiveDirCheckBox, new GridBagConstraints(0, 3, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 30, 10, 10), 0, 0));
            
            sortComboBox.setPreferredSize(new Dimension(150, 20));
            jPanel3.add(new JLabel("Sort by: "), new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(10,10,10,0), 0, 0));
            jPanel3.add(sortComboBox, new GridBagConstraints(1, 4, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(10,0,10,10), 0, 0));
            
            JPanel jPanel2 = new JPanel();
            jPanel2.setLayout(new GridBagLayout());
            jPanel2.add(jLabel6, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(10, 10, 10,0), 0, 0));
            // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the variable
            // combo takes the rest of its row and grows horizontally.
            jPanel2.add(readFileVariableComboBox, new GridBagConstraints(1,0, 0, 0, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 10, 10,10), 0, 0));
            
            // An empty panel with weights of 1.0 takes up the leftover height, keeping the label
            // and combo pinned to the top. The create and delete cards below use the same filler.
            jPanel2.add(new JPanel(), new GridBagConstraints(0, 1, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(10, 10, 10,10), 0, 0));
            
            listPanel.setLayout(new BorderLayout());
            listPanel.add(jPanel2, BorderLayout.CENTER);
            listPanel.add(jPanel3, BorderLayout.NORTH);
            
            // create
            
            centerPanel.add(writePanel, DirOperations[1]);
            writePanel.setLayout(new GridBagLayout());
            writePanel.add(createDirCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(5, 25, 10, 15), 0, 0));
            writePanel.add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(5, 25, 10, 15), 0, 0));
            // delete
            centerPanel.add(deletePanel, DirOperations[2]);
            deletePanel.setLayout(new GridBagLayout());
            JPanel jPanel5 = new JPanel();
            jPanel5.setLayout(new GridBagLayout());
            jPanel5.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(new Color(255, 255, 255), 
                            new Color(165, 163, 151)), "If directory is not empty:"));
            deletePanel.add(wildcardCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 25, 10, 0), 0, 0));
            deletePanel.add(errorNotExitsCheckBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 25, 10, 0), 0, 0));
            deletePanel.add(forceDeleteCheckBox, new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 25, 10, 0), 0, 0));
            deletePanel.add(errorNotEmptyCheckBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 25, 10, 10), 0, 0));
            deletePanel.add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                            new Insets(10, 10, 10, 10), 0, 0));            
            // A single listener serves all five sources. It tells them apart by comparing the
            // event source by reference.
            ActionListener l = new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                            Object source = e.getSource();
                            if (source == fileOptionComboBox) {
                                    int option = fileOptionComboBox.getSelectedIndex();
                                    // An index of -1 means nothing is selected, and no card is
                                    // shown for it.
                                    if (option != -1) {
                                            ((CardLayout) centerPanel.getLayout()).show(centerPanel, DirOperations[option]);
                                    }
                                    // While Create (index 1) is selected, the path combo offers a
                                    // "Temporary File" entry. For any other operation the entry is
                                    // removed. Checking getIndexOf first avoids adding it twice or
                                    // removing an absent item. The cast assumes the combo uses a
                                    // DefaultComboBoxModel.
                                    if (option == 1) {
                                            if (((DefaultComboBoxModel)fileNameComboBox.getModel()).getIndexOf(TempFileName) == -1) {
                                                    fileNameComboBox.addItem(TempFileName);
                                            }
                                    } else {
                                            if (((DefaultComboBoxModel)fileNameComboBox.getModel()).getIndexOf(TempFileName) != -1) {
                                                    fileNameComboBox.removeItem(TempFileName);
                                            }
                                    }
                                    // The new operation is written to the spec at once, and
                                    // setResultOptions runs on it before
                                    // updateCurrentSpecification. This keeps the spec in step with
                                    // the visible card without waiting for updateAction.
                                    DirectoryAction spec = (DirectoryAction) querySpecification;
                                    spec.setFileOperation(fileOptionComboBox.getSelectedIndex());
                                    spec.setResultOptions(); 
                                    updateCurrentSpecification();
                                    fileNameComboBox.requestFocus();
                            } else if (source == fileProtocolComboBox) {
                                    // Any index other than FileSystem, including -1, is treated as
                                    // a network protocol.
                                    int protl = fileProtocolComboBox.getSelectedIndex();
                                    if (protl == FileProtocol.FileSystem.ordinal()) {
                                            fileSystemProtocolSelected();
                                    } else {
                                            networkProtocolSelected();
                                    }
                            } else if (source == fileBrowseButton) {
                                    browseFile();
                            } else if (source == forceDeleteCheckBox) {
                                    // Force delete and error-if-not-empty conflict, so ticking
                                    // either one clears the other. Unticking one leaves the other
                                    // as it is. setSelected does not fire an ActionEvent on a
                                    // JCheckBox, so clearing the partner does not re-enter this
                                    // listener.
                                    if (forceDeleteCheckBox.isSelected()) {
                                            errorNotEmptyCheckBox.setSelected(false);
                                    }
                            } else if (source == errorNotEmptyCheckBox) {
                                    if (errorNotEmptyCheckBox.isSelected()) {
                                        forceDeleteCheckBox.setSelected(false);
                                }
                            }
                    }
            };
            
            // The path combo starts with no selection and accepts free text, so the user can type
            // a path as well as browse.
            fileNameComboBox.setSelectedIndex(-1);
            fileNameComboBox.setEditable(true);
            
            // Listeners are attached only after the layout and initial state are set, so none of
            // the setup above triggers card switches or spec updates.
            fileOptionComboBox.addActionListener(l);
            fileProtocolComboBox.addActionListener(l);
            fileBrowseButton.addActionListener(l);
            forceDeleteCheckBox.addActionListener(l);
            errorNotEmptyCheckBox.addActionListener(l);
    }
    
    /**
     * topPanel holds the operation and protocol pickers and the connection box. buttomPanel holds
     * the path row and centerPanel, the CardLayout host for listPanel, writePanel and deletePanel.
     */
    JPanel topPanel = new JPanel();
    JPanel centerPanel = new JPanel();
    JPanel buttomPanel = new JPanel();
    JPanel listPanel = new JPanel();
    JPanel writePanel = new JPanel();
    JPanel deletePanel = new JPanel();
    /**
     * Items are DirOperations, so the selected index is the operation code stored in the spec and
     * also the index of the card name.
     */
    TeraScribeComboBox fileOptionComboBox = new TeraScribeComboBox(DirOperations);
    /**
     * The position of each label must equal the ordinal of its FileProtocol constant, because
     * setAction, updateAction and browseFile all convert between the two by index.
     */
    TeraScribeComboBox fileProtocolComboBox = new TeraScribeComboBox(AbstractFileAction.ProtocolActionLabels());
    PlainTextField userNameTextField = new PlainTextField();
    
    /**
     * Enabled only for network protocols, and its value is saved only when one is selected.
     */
    JPasswordField passwordField = new TeraScribePasswordField();
    PlainTextField hostTextField = new PlainTextField();
    PlainTextField portTextField = new PlainTextField();
    JLabel usernameLabel = new JLabel("Username:");
    JLabel pswdLabel = new JLabel("Password:");
    JLabel hostLabel = new JLabel("Host:");
    JLabel portLabel = new JLabel("Port:");
    
    /**
     * Editable path field. While Create is selected, it also lists the "Temporary File" entry.
     */
    TeraScribeComboBox fileNameComboBox = new TeraScribeComboBox();
    JButton fileBrowseButton = new JButton();
    
    JCheckBox dirOnlyCheckBox = new JCheckBox("List directories Only");
    JCheckBox fileInfoCheckBox = new JCheckBox("Include file information");
    JCheckBox hiddenFileCheckBox = new JCheckBox("Include hidden files");
    JCheckBox recursiveDirCheckBox = new JCheckBox("Recursively list subdirectories");
    /**
     * The selected index is stored as the spec's sort rule and restored by index, so it depends on
     * the order of DirectoryAction.DirSortRules.
     */
    TeraScribeComboBox sortComboBox = new TeraScribeComboBox(DirectoryAction.DirSortRules);
    /**
     * Editable name of the request variable that receives the list result. It is registered as a
     * search unit only for List.
     */
    TeraScribeComboBox readFileVariableComboBox = new TeraScribeComboBox();
    
    JCheckBox createDirCheckBox = new JCheckBox("Automatically create parent directories"); 
    
    /**
     * Enabled only for the local file system.
     */
    JCheckBox wildcardCheckBox = new JCheckBox("Allow wildcards ( e.g. My* )");
    JCheckBox errorNotExitsCheckBox = new JCheckBox("Generate an error if directory does not exist");
    /**
     * Mutually exclusive with errorNotEmptyCheckBox through the shared listener.
     */
    JCheckBox forceDeleteCheckBox = new JCheckBox("Delete subdirectories and enclosed files if directory is not empty");
    JCheckBox errorNotEmptyCheckBox = new JCheckBox("Generate an error if directory is not empty");
    
    private static final long serialVersionUID = 4392396248385979565L;
    /**
     * These labels serve both as the operation combo's items and as the CardLayout card names, so
     * renaming one changes both.
     */
    private static final String[] DirOperations = new String [] {"List", "Create", "Delete"};
    /**
     * A path entry offered in the path combo only while the Create operation is selected.
     */
    private static final String TempFileName = "Temporary File";
}
