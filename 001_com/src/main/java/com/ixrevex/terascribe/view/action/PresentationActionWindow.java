/*
 * Edits a PresentationAction: the path of a presentation page and whether a separate server path
 * is used. The page path is taken from an editable combo box or picked through the application's
 * file chooser. Two grouped radio buttons choose between "Same as this file" and "Other", and only
 * "Other" enables the server path field. The window listens to its own radio buttons and browse
 * button. setAction and updateAction move values between the model and the widgets.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.query_specification.PresentationAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.view.component.ExtensionFilter;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PresentationActionWindow extends ActionWindow implements ActionListener {	
	
	
	private static final long serialVersionUID = 3453738787740237264L;

	/**
	 * A failure in jbInit is printed, and the partly built window is still returned.
	 */
	public PresentationActionWindow(String title, QuerySpecification action) throws HeadlessException {
		super(title, action);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    /**
     * Dispatches on the event source because one listener serves all three controls.
     */
    public void actionPerformed(ActionEvent e) {
    	Object obj = e.getSource();
    	if(obj == jRadioButton1) {
    		serverPathTextField.setEnabled(true);
    	}
    	else if(obj == jRadioButton2) {
    		serverPathTextField.setEnabled(false);
    	}
    	else if(obj == jButton1) {
    		// Only files with these HTML-like extensions are offered in the chooser.
    		ExtensionFilter[] filters = {new ExtensionFilter("HTML Files(*.html;*.htm;*.tml;*.xml;*.inc;*.txt)", new String[] {".html", ".htm", ".tml", ".xml", ".inc", ".txt"})};

    		String fileName = Application.getInstance().getFileChooser().getFilePath("Open", filters, true);
    		
    		// A null result from getFilePath leaves the combo unchanged. Otherwise the chosen path
    		// is added and selected, so updateAction picks it up through getCurrentText.
    		if(fileName != null) {
    			pagePathComboBox.addItem(fileName);
    			pagePathComboBox.setSelectedItem(fileName);
    		}
    	}    	
    }

	protected void addSearchUnitsToList() {
		addSearchUnitToList(pagePathComboBox);
		addSearchUnitToList(serverPathTextField);
	}

	/**
	 * Calling setSelected on a radio button fires no ActionEvent, so actionPerformed does not run
	 * here. The "Same as this file" branch therefore disables the server path field directly.
	 */
	protected void setAction() {
		PresentationAction specification = (PresentationAction)querySpecification;
		
		pagePathComboBox.setCurrentText(specification.getPagePath(), true);
		serverPathTextField.setText(specification.getServerPath());
		
		if(specification.isUseOther()) {
			jRadioButton1.setSelected(true);
		}
		else {
			jRadioButton2.setSelected(true);
			serverPathTextField.setEnabled(false);
		}
	}

	/**
	 * The server path is saved even when the field is disabled, so text entered earlier survives a
	 * switch back to "Same as this file".
	 */
	protected void updateAction() {
		PresentationAction specification = (PresentationAction)querySpecification;
		
		specification.setUseOther(jRadioButton1.isSelected());
		specification.setPagePath(pagePathComboBox.getCurrentText());
		specification.setServerPath(serverPathTextField.getText());
	}

	/**
	 * The page row (label, combo and browse button) goes NORTH and the radio block goes CENTER of
	 * jPanel1.
	 */
	private void jbInit() throws Exception {
		serverPathTextField.setPreferredSize(new Dimension(200, 20));
		jPanel3.setBorder(border4);
		jPanel2.setBorder(border1);
		pagePathComboBox.setEditable(true);
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		jLabel1.setText("Presentation Page:");
		jPanel2.setLayout(gridBagLayout2);
		jButton1.setText("Browse...");
		jButton1.addActionListener(this);
		jPanel1.setLayout(borderLayout2);
		// The group makes the two radio buttons mutually exclusive.
		buttonGroup1.add(jRadioButton1);
		buttonGroup1.add(jRadioButton2);
		jRadioButton1.addActionListener(this);
		jRadioButton1.setText("Other");
		jRadioButton2.addActionListener(this);
		jRadioButton2.setText("Same as this file");
		jPanel3.setLayout(gridBagLayout1);
		jPanel1.add(jPanel2, BorderLayout.NORTH);
		jPanel1.add(jPanel3, BorderLayout.CENTER);
		// "Same as this file" spans both columns of row 0. In row 1, "Other" takes column 0 and
		// the server path field takes column 1 with weight 1.0, so only the field stretches when
		// the window widens.
		jPanel3.add(jRadioButton2, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 340), 0, 2));
		jPanel3.add(jRadioButton1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 2, 2));
		jPanel3.add(serverPathTextField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 190, 2));
		jPanel2.add(jLabel1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 70), 90, 0));
		jPanel2.add(jButton1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 2));
		// The page combo has weight 1.0 and absorbs extra width, while the browse button beside it
		// keeps its size.
		jPanel2.add(pagePathComboBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 200, 2));
		setSize(new Dimension(500, 220));
		setMaximumSize(new Dimension(600, 220));
		setMinimumSize(new Dimension(500, 220));
	}

	

	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JLabel jLabel1 = new JLabel();
	TeraScribeComboBox pagePathComboBox = new TeraScribeComboBox();
	JButton jButton1 = new JButton();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel3 = new JPanel();
	ButtonGroup buttonGroup1 = new ButtonGroup();
	JRadioButton jRadioButton1 = new JRadioButton();
	JRadioButton jRadioButton2 = new JRadioButton();
	PlainTextField serverPathTextField = new PlainTextField();
	Border border1 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
	Border border2 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
	Border border3 = new TitledBorder(border2, "Path to page on server");
	/**
	 * Puts padding inside the titled etched frame, so the radio block sits clear of the border.
	 */
	Border border4 = BorderFactory.createCompoundBorder(border3, BorderFactory.createEmptyBorder(0, 5, 10, 5));
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
}
