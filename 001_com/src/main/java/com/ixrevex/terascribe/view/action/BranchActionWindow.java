/*
 * Edits a BranchAction in a dialog: the user chooses a target application file (the current one,
 * or a .taf file found with Browse), where that file lives on the server, an action from a tree
 * and whether to return after the branch. setAction copies the specification into the widgets and
 * updateAction copies the widgets back into it. fileCache maps each file name shown in the combo
 * box to its absolute path. newFileIsSelected fills the cache, and otherFileIsSelected and
 * updateAction read from it. Changing the combo selection resets the tree root, radio buttons and
 * path field through currentFileIsSelected or otherFileIsSelected.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.query_specification.BranchAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.TafFile;
import com.ixrevex.terascribe.view.action.component.BranchActionTree;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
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
import java.io.File;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class BranchActionWindow extends ActionWindow implements TreeSelectionListener {

	private static final long serialVersionUID = -6193016299317756461L;
	/**
	 * Sentinel combo item for the branch's own file. jbInit adds it first, so setAction can select
	 * it by index 0, and the other handlers recognise it with equals.
	 */
	private static final String CURRENTFILE	= "(Current File)";
	
	/**
	 * Any exception from jbInit is only printed, so a failure leaves the window partly built and
	 * without listeners.
	 */
	public BranchActionWindow(String title, QuerySpecification specification) throws HeadlessException {
		super(title, specification);

		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	 /*
	  ******************************
	  * Implementation of TreeSelectionListener interface
	  ******************************
	  */	
	 public void	 	valueChanged(TreeSelectionEvent e) {
		 // A selection is rejected by restoring the previous lead path, or by clearing the new one
		 // if there was none. An accepted selection puts the node's toString into the read-only
		 // name field, which updateAction later stores as the action name.
		 TreePath 	selectPath 	= e.getNewLeadSelectionPath();
		 TreePath	oldPath		= e.getOldLeadSelectionPath();
		 
		 if(selectPath != null) {
			 Object	spec 	= selectPath.getLastPathComponent();
	
			// the root node and the owning action are not valid selections
			if(selectPath.getPathCount() == 1 || 
				(actionTree.getOwnerSpecification() != null && 
				actionTree.getOwnerSpecification() == spec)) {
				if(oldPath != null) {
					actionTree.setSelectionPath(oldPath);
				}
				else {
					actionTree.removeSelectionPath(selectPath);
				}
			}
			else {
				actionNameTextField.setText(spec.toString());
			}
		 }
	 }
	/*
	 ******************************
	 * Implementation of ActionWindow abstract methods
	 ******************************
	 */
	 protected void		addSearchUnitsToList() {
		 // The path field is the only widget passed to addSearchUnitToList.
		 addSearchUnitToList(pathTextField);
	 }
	 protected void		registerWindowModificationListener() {
		addModificationListener(sameRadioButton);
		addModificationListener(otherRadioButton);
		addModificationListener(pathTextField);
		addModificationListener(fileComboBox);
		addModificationListener(returnCheckBox);
		// The action name field is not editable, so it changes only through setText from the tree
		// or the file handlers. Its document listener is what reports those changes as
		// modifications.
		actionNameTextField.getDocument().addDocumentListener(modificationListener);
	 }
	 protected void		setAction() {
		 BranchAction	spec	= (BranchAction)querySpecification;
		 
		 // A specification with no document name is shown as the current file even if
		 // isCurrentFile is false.
		 if((spec.isCurrentFile()) || (spec.getDocumentName() == null)) {
			 fileComboBox.setSelectedIndex(0);
			 currentFileIsSelected();
		 }
		 else {
			 // either same as source app file or other
			 newFileIsSelected(spec.getDocumentName(), spec.getFullPath());
			 // For the same-as-source case no radio button is set here, so the dialog keeps
			 // whatever state the file handlers left.
			 if(!spec.isSameAsSourceFile()) {
				 otherRadioButton.setSelected(true);
				 pathTextField.setText(spec.getServerPath());
			 }
		 }
		 
		 // The name is set after the file branch because currentFileIsSelected and
		 // otherFileIsSelected both clear the name field. Setting it earlier would lose it.
		 String	specName = spec.getActionName();
		 actionNameTextField.setText(specName);
		 actionTree.setSelectedSpecification(specName);
		 
		 returnCheckBox.setSelected(spec.isReturnToNextAction());
	 }
	 protected void		updateAction() {
		 BranchAction	spec	= (BranchAction)querySpecification;
		 
		// The action name is copied whatever file is chosen, including an empty field when no tree
		// node was picked.
		spec.setActionName(actionNameTextField.getText()); 
		
		spec.setReturnToNextAction(returnCheckBox.isSelected());
		String	fileName = (String)fileComboBox.getSelectedItem();
		// Choosing the current file only sets the flag. The stored document name, full path and
		// server path keep their old values.
		if(CURRENTFILE.equals(fileName)) {
			spec.setCurrentFile(true);
		}
		else if(fileName != null) {
			spec.setCurrentFile(false);
			spec.setDocumentName(fileName);
			// The full path comes from fileCache by display name, so it is null for a name that
			// never passed through newFileIsSelected.
			spec.setFullPath(fileCache.get(fileName));
			spec.setSameAsSourceFile(sameRadioButton.isSelected());
			if(otherRadioButton.isSelected()) {
				if(!pathTextField.isEnabled())
					pathTextField.setEnabled(true);
			}
			// The server path is stored even when "same as source" is selected.
			// otherFileIsSelected clears the field, so in that case the value is usually empty.
			spec.setServerPath(pathTextField.getText());
		}
		else {
			// A null combo selection writes nothing to the specification and only disables the
			// path field.
			if(pathTextField.isEnabled())
				pathTextField.setEnabled(false);
		}
	 }
	/*
	 ******************************
	 * Support methods
	 ******************************
	 */   
	 private void		currentFileIsSelected() {
		 BranchAction	spec	= (BranchAction)querySpecification;
	  	 
		 // Making the branch itself the owner lets valueChanged stop a branch from targeting
		 // itself. The tree then shows this specification's own actions table.
		 actionTree.setOwnerSpecification(spec);
		 actionTree.setRootSpecification(spec.getActionsTableRoot());
		 sameRadioButton.setSelected(false);
		 otherRadioButton.setSelected(false);
		 pathTextField.setText(null);
		 actionNameTextField.setText(null);
		
		 
		 // The server path options mean nothing for the current file, so they are disabled until
		 // another file is chosen.
		 if(sameRadioButton.isEnabled())
			 sameRadioButton.setEnabled(false);
		 if(otherRadioButton.isEnabled())
			 otherRadioButton.setEnabled(false);
		 if(pathTextField.isEnabled())
			 pathTextField.setEnabled(false);
	 }
	 private void 	jbInit() throws Exception {
      	this.setSize(new Dimension(400, 400));
      	browseButton.setText("Browse..");
      	fileComboBox.addItem(CURRENTFILE);
		// A TCF root locks the branch to the current file: the browse button and the combo box
		// cannot be used.
		if(((BranchAction)querySpecification).getActionsTableRoot().isTCFAction()) {
			browseButton.setEnabled(false);
			fileComboBox.setEnabled(false);
		}
      	jPanel1.setLayout(gridBagLayout2);
 
		jPanel2.setBorder(border2);
      	jPanel2.setPreferredSize(new Dimension(282, 100));
      	jPanel2.setLayout(gridBagLayout1);
 
		sameRadioButton.setText("Same as source application file");
      	otherRadioButton.setText("Other:");
      	buttonGroup.add(sameRadioButton);
      	buttonGroup.add(otherRadioButton);
      	returnCheckBox.setText("Return to next action after branch");
      	jPanel3.setLayout(borderLayout1);
      	jLabel2.setText("Action:");
      	// Read-only, so the action name can only come from a tree selection.
      	actionNameTextField.setEditable(false);
		
      	jPanel3.setBorder(border3);
      	jPanel4.setLayout(new GridBagLayout());
      	jPanel4.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 5));
      	// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the field fills the rest of the row
      	// after the label.
      	jPanel4.add(actionNameTextField, new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		jPanel2.add(sameRadioButton,
					new GridBagConstraints(0,0,2,1,0.0,0.0,GridBagConstraints.WEST,
											GridBagConstraints.NONE,new Insets(0,5,0,46),125,-3));
		jPanel2.add(otherRadioButton,
					new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,
											GridBagConstraints.NONE,new Insets(5,5,0,0),5,-3));
		jPanel2.add(pathTextField,
					new GridBagConstraints(1,1,0,1,1.0,0.0,GridBagConstraints.WEST,
											GridBagConstraints.HORIZONTAL,new Insets(3,0,0,8),0,0));
		jPanel1.add(returnCheckBox,
					new GridBagConstraints(0,3,2,1,0.0,0.0,GridBagConstraints.WEST,
											GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		jPanel1.add(jLabel1,
					new GridBagConstraints(0,0,2,1,0.0,0.0,GridBagConstraints.WEST,
											GridBagConstraints.NONE,new Insets(5,0,0,0),0,5));
		// A gridwidth of -1 is GridBagConstraints.RELATIVE, so the combo box takes every column
		// except the last, and the browse button sits in column 1.
		jPanel1.add(fileComboBox,
					new GridBagConstraints(0,1,-1,1,1.0,0.0,GridBagConstraints.WEST,
											GridBagConstraints.HORIZONTAL,new Insets(5,0,5,5),0,0));
		jPanel1.add(browseButton,
					new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.EAST,
											GridBagConstraints.NONE,new Insets(5,0,5,0),0,0));
      	jPanel1.add(jPanel2, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
      		,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
      	jPanel3.add(jScrollPane1, BorderLayout.CENTER);
		
		jScrollPane1.getViewport().add(actionTree, null);
      	jPanel3.add(jPanel4, BorderLayout.NORTH);
      	jPanel3.add(jPanel1, BorderLayout.SOUTH);
		this.getContentPane().add(jPanel3, BorderLayout.CENTER);
      	jLabel1.setText("Application File:");
		
		// A single listener serves all five controls and picks its branch by comparing the event
		// source by identity.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object obj = e.getSource(); 
				if(obj == browseButton) {
					File file = Application.getInstance().getFileChooser().getFile(
																"Selected Taf file", 
																new ExtensionFilter[] { ExtensionFilter.TAF_FILE_FILTER }, 
																true);
		
					if(file != null) {
						// The file is accepted on its name suffix alone: "plan.taf" is added,
						// while "plan.txt" is rejected with an error before anything is read.
						if(file.getName().endsWith(".taf")) // don't do MIME checking on this one
							newFileIsSelected(file.getName(), file.getAbsolutePath());
						else
							Application.getInstance().showErrorMessage(
									"TeraScribe doesn't understand the format of this file");		
					}
				}
				else if(obj == fileComboBox) {
					// The combo box also fires this event for programmatic selection changes, not
					// only for user clicks.
					String item = (String)fileComboBox.getSelectedItem();
					if(CURRENTFILE.equals(item))
						currentFileIsSelected();
					else
						otherFileIsSelected(item);
				}		
				else if(obj == sameRadioButton) {
					if(pathTextField.isEnabled())
						pathTextField.setEnabled(false);
				}
				else if(obj == otherRadioButton) {
					if(!pathTextField.isEnabled())
						pathTextField.setEnabled(true);
				}
				else if(obj == returnCheckBox) {
					// Unlike the other controls, the checkbox writes to the specification at once
					// and calls updateCurrentSpecification, without waiting for updateAction.
					BranchAction	spec = (BranchAction)querySpecification;
					spec.setReturnToNextAction(returnCheckBox.isSelected());
					updateCurrentSpecification();
				}
			}
		};
		
		browseButton.addActionListener(al);
		fileComboBox.addActionListener(al);
		// The window itself handles tree selection, in valueChanged.
		actionTree.addTreeSelectionListener(this);
		sameRadioButton.addActionListener(al);
		otherRadioButton.addActionListener(al);
		returnCheckBox.addActionListener(al);
	}
	private void	newFileIsSelected(String fileName, String filePath) {
		// The cache is keyed by the bare file name. Picking "a.taf" from a second folder replaces
		// the earlier path for the same combo entry.
		fileCache.put(fileName, filePath);
		fileComboBox.addToItemList(fileName, false);
	}
	private void	otherFileIsSelected(String fileName) {
		// A null name or one missing from the cache is ignored, and the tree and radio buttons
		// stay as they were.
		if(fileName == null)
			return;
		String 	filePath = fileCache.get(fileName);

		if(filePath == null)
			return;
		
		// The file is read only to get its root specification, which the tree then shows as the
		// possible branch targets.
		TafFile		taf = new TafFile(filePath);
		try {
			taf.readFile();
		}
		catch(Exception e) {
			// A file the user picks that cannot be read is reported and the dialog falls back to
			// the current file; while setAction loads the saved choice, that choice is kept.
			if(afterInit) {
				Application.getInstance().showErrorMessage(
						"TeraScribe could not read this application file");
				fileComboBox.setSelectedItem(CURRENTFILE);
				currentFileIsSelected();
			}
			return;
		}

		if(taf != null) {
			// A readable file resets the dialog to "same as source" with an empty, disabled path
			// field, and clears any earlier action name.
			actionTree.setRootSpecification(taf.getRootSpecification());
			actionNameTextField.setText(null);
			if(!sameRadioButton.isEnabled())
				 sameRadioButton.setEnabled(true);
			if(!otherRadioButton.isEnabled())
				 otherRadioButton.setEnabled(true);
			sameRadioButton.setSelected(true);
			pathTextField.setText(null);
			
			if(pathTextField.isEnabled())
				pathTextField.setEnabled(false);
		}	
	}
	/*
	******************************
	* data members
	******************************
	*/  
	 private final Hashtable<String, String> fileCache = new Hashtable<>();
	JPanel 		jPanel1 = new JPanel();
	JLabel 		jLabel1 = new JLabel();
	TeraScribeComboBox fileComboBox = new TeraScribeComboBox();
	JButton 	browseButton = new JButton();
	JPanel 		jPanel2 = new JPanel();
	Border 		border1 = BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151));
	Border 		border2 = new TitledBorder(border1, "Path to application file on server");
	JRadioButton sameRadioButton = new JRadioButton();
	JRadioButton otherRadioButton = new JRadioButton();
	PlainTextField pathTextField = new PlainTextField();
	JCheckBox 	returnCheckBox = new JCheckBox();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JPanel 		jPanel3 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	TeraScribeScrollPane 	jScrollPane1 = new TeraScribeScrollPane();
	JLabel 		jLabel2 = new JLabel();
	BranchActionTree actionTree = new BranchActionTree();
	
	Border border3 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
	Border border4 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
	ButtonGroup buttonGroup = new ButtonGroup();
	JPanel jPanel4 = new JPanel();
	/**
	 * Declared as JTextField but holds a PlainTextField. The code here only uses JTextField
	 * methods on it.
	 */
	JTextField actionNameTextField = new PlainTextField();
}
