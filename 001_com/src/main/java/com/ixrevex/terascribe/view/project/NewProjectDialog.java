/*
 * Runs a modal two-step wizard that creates a new project file and fills a Project with the user's
 * entries. showWindow calls jbInit, which builds a card layout with a file page and a properties
 * page, proposes an unused name in the last opened directory, and then shows the dialog. Because
 * the dialog is modal, setVisible(true) blocks until a button or the close box hides it. Every
 * button forwards through one shared listener to button_actionPerformed, which switches cards,
 * picks a directory, or ends the dialog by setting selectedValue. Finish copies the fields into
 * the project through saveInput before hiding, so the caller should read the project only after a
 * result of 0.
 */
package com.ixrevex.terascribe.view.project;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.model.project.Project;
import com.ixrevex.terascribe.view.text.PlainTextArea;
import com.ixrevex.terascribe.view.text.PlainTextField;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * The result kept in selectedValue is 0 for Finish, 2 for Cancel, -1 for closing the window, and
 * the initial 1 when none of these ran.
 */
public class NewProjectDialog extends JDialog
{
	private static final long serialVersionUID = 7821405576443030886L;

	/*-----------------------------------------------------------------------------
	 *                     Public Methods
	 *-----------------------------------------------------------------------------*/
	
	public NewProjectDialog(Project project)
	{
		//Set modal state and window title
		super(Application.getInstance().getFrame(), "TeraScribe", true);
		
		//Save project reference for later
		this.project = project;
	}
	
	/**
	 * Identifies the button by comparing the event source with each button field, so a new button
	 * needs its own branch here as well as a listener registration in an init method; Finish and
	 * Cancel exist on both cards, so each pair shares one branch.
	 */
	public void button_actionPerformed(ActionEvent e)
	{
		File file;
		String selectedFile;
		Object source;
		
		//Find out which button the user pressed
		source = e.getSource();

		//Handle location button selection
		if (source == locationButton) 
		{
			// A null result leaves the location field unchanged.
			selectedFile = Application.getInstance().getFileChooser().getFileDirectoryPath("Select Directory for Project File");
			if(selectedFile != null)
				locationTextField.setText(selectedFile);
		//Handle Next button selection
		} else if(source == nextButton1) {
			// The card names must match those given to pane.add in jbInit, because CardLayout.show
			// with an unknown name does nothing.
			cardLayout.show(pane, "PropertyPanel");
		//Handle Back button selection
		} else if(source == backButton2) {
			cardLayout.show(pane, "FilePanel");
		//Handle Finish button selection from either panel
		} else if(source == finishButton1 || source == finishButton2) {
	
			//Check if selected project file exists and it is OK to overwrite it
			try
			{
				// Uses the same name-plus-.tpf path that saveInput records, so the question
				// concerns exactly the file the project will point to.
				file = getProjectFile();
				if(file.exists())
					if(!Application.getInstance().showConfirmMessage(file.getCanonicalPath()+" already exists. Do you want to replace it?"))
					{
						// Declining keeps the dialog open with the name selected so the user can
						// type another one; selectedValue and the project stay as they were.
						nameTextField.requestFocus();
						highlightTextField(nameTextField);
						return;
					} 
			} catch(Exception ee) {}

			//Save user input to project object
			saveInput();
			
			//Set dialog dismiss value
			setVisible(false);
			// Set after setVisible(false) yet still seen by showWindow, because the modal show
			// call returns only once this event handler has finished.
			selectedValue = 0;
 		//Handle  Cancel button selection
		} else if(source == cancelButton1 || source == cancelButton2) {
			//Dismiss dialog
			setVisible(false);
			// The project keeps whatever it held before the dialog opened.
			selectedValue = 2;
 		}
	}

	/**
	 * Builds and shows the dialog, then returns its result; 1 comes back when no button or close
	 * ran, for instance when jbInit throws before the dialog is shown.
	 */
	public int showWindow() 
	{
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
 		}
		
		return selectedValue;
	}
	
	
	/**
	 * Takes the location field as the parent directory and appends ".tpf" to the name field, so a
	 * location of projects and a name of Untitled1 give projects/Untitled1.tpf.
	 */
	private File getProjectFile()
	{
		try
		{
			return new File(locationTextField.getText(), nameTextField.getText()+".tpf");
		} catch (Exception e) {
				return null;
		}
	}

	/**
	 * Selects the whole text, repeats that selection through the caret from its start to its end,
	 * and tells the caret to paint it even when the field lacks focus, so the text shows as marked
	 * and typing replaces it.
	 */
	private void highlightTextField(JTextField textField)
	{
		int start;
		int end;
		
		//Highlight text in the file name textField
		textField.selectAll();

		//Get start and end position of selected text
		start = textField.getSelectionStart();
		end   = textField.getSelectionEnd();

		//Reselect the text by moving the caret from its start to its end
		textField.setCaretPosition(start);
		textField.moveCaretPosition(end);

		//Make selection visible again
		textField.getCaret().setSelectionVisible(true);
	}
  
 //Create the init file panel
 private void initFilePanel() throws Exception
 {
	 //Set initial size
	 projectFilePanel.setPreferredSize(new Dimension(400, 240));	 
	 
	 //Set panel layouts
	 projectFilePanel.setLayout(new BoxLayout(projectFilePanel, BoxLayout.Y_AXIS));
	 // Each row panel is capped at 380 by 30 because the vertical BoxLayout would otherwise
	 // stretch the rows to fill the 240-pixel page height.
	 namePanel.setMaximumSize(new Dimension(380, 30));
	 namePanel.setPreferredSize(new Dimension(380, 30));
	 locationPanel.setMaximumSize(new Dimension(380, 30));
	 locationPanel.setPreferredSize(new Dimension(380, 30));
	 buttonPanel1.setMaximumSize(new Dimension(380, 30));
	 buttonPanel1.setPreferredSize(new Dimension(380, 30));
	 
	 //Initialize top label
	 topLabel.setPreferredSize(new Dimension(380, 40));
	 // An X alignment of 0.5 centres the label in the vertical BoxLayout, matching the JPanel
	 // rows, whose default alignment is also centred; mixed alignments would shift components
	 // sideways.
	 topLabel.setAlignmentX((float) 0.5);
	 topLabel.setBorder(border1);
	 topLabel.setMinimumSize(new Dimension(380, 40));
	 topLabel.setMaximumSize(new Dimension(380, 40));
	 topLabel.setIcon(imageIcon1);
	 topLabel.setIconTextGap(15);
	 // Swing renders text starting with <html> as HTML, which bolds this heading and lets
	 // descriptLabel below wrap its sentence within its 40-pixel height.
	 topLabel.setText("<html><b>Create a new project</b>");
	 
	 //Initialize descrip label
	 descriptLabel.setAlignmentX((float) 0.5);
	 descriptLabel.setBorder(border2);
	 descriptLabel.setPreferredSize(new Dimension(380, 40));
	 descriptLabel.setMinimumSize(new Dimension(380, 40));
	 descriptLabel.setMaximumSize(new Dimension(380, 40));
	 descriptLabel.setText("<html>Enter a name for your project file and the path to the directory where it is to saved.");

	 //Initialize name label and textField
	 nameLabel.setPreferredSize(new Dimension(60, 25));
	 nameLabel.setText(" File Name:");
	 nameTextField.setPreferredSize(new Dimension(265, 25));

	 //Initialize Location label, textField and button
	 locationLabel.setPreferredSize(new Dimension(60, 25));
	 locationLabel.setText("Location:");
	 locationTextField.setPreferredSize(new Dimension(265, 25));
	 locationButton.setPreferredSize(new Dimension(25, 25));
	 locationButton.setText("...");
 
	 //Initialize the four action buttons on the first panel
	 backButton1.setPreferredSize(new Dimension(70, 25));
	 backButton1.setText("< Back");
	 // Back is disabled because this is the first card, and nextButton2 on the last card is
	 // disabled for the same reason.
	 backButton1.setEnabled(false);
	 nextButton1.setPreferredSize(new Dimension(70, 25));
	 nextButton1.setText("Next >");
	 finishButton1.setPreferredSize(new Dimension(70, 25));
	 finishButton1.setText("Finish");
	 cancelButton1.setPreferredSize(new Dimension(70, 25));
	 cancelButton1.setText("Cancel");
	
	 /*---------------------------------------------------------------------------
	  *  Lay out components
	  *--------------------------------------------------------------------------*/
	 
	 //Lay out the first panel
	 namePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	 namePanel.add(nameLabel);
	 namePanel.add(nameTextField);
	 locationPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	 locationPanel.add(locationLabel);
	 locationPanel.add(locationTextField);
	 locationPanel.add(locationButton);
	 buttonPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 18, 5));
	 buttonPanel1.add(backButton1);
	 buttonPanel1.add(nextButton1);
	 buttonPanel1.add(finishButton1);
	 buttonPanel1.add(cancelButton1);
	 projectFilePanel.add(topLabel);
	 projectFilePanel.add(Box.createRigidArea(new Dimension(0, 5)));
	 projectFilePanel.add(descriptLabel);
	 projectFilePanel.add(namePanel);
	 projectFilePanel.add(locationPanel);
	 // The 50-pixel rigid gap pushes the button row toward the bottom of the 240-pixel page, while
	 // the 5-pixel gap above keeps the description close to the heading.
	 projectFilePanel.add(Box.createRigidArea(new Dimension(0, 50)));
	 projectFilePanel.add(buttonPanel1);
	 
	/*-----------------------------------------------------------------------
	 *   Add component listener to buttons
	 *-----------------------------------------------------------------------*/
	 locationButton.addActionListener(listener);
	 backButton1.addActionListener(listener);
	 nextButton1.addActionListener(listener);
	 finishButton1.addActionListener(listener);
	 cancelButton1.addActionListener(listener);
 }  

 //Create the property panel
 private void initPropertyPanel() throws Exception
 {
	 //Initialize panel
	 propertyPanel.setPreferredSize(new Dimension(400, 240));	 
	 propertyPanel.setLayout(gridBagLayout1);
	 
	 //Initialize user input labels and text fields
	 titleLabel.setText("Title:");
	 authorLabel.setText("Author:");
	 versionLabel.setText("Version:");
	 CompanyLabel.setText("Company:");
	 descriptionLabel.setText("Description:");
	 descriptionTextArea.setLineWrap(true);
	 descriptionTextArea.setWrapStyleWord(true);
	 // Gives the text area the same font as the single-line fields, so all inputs on the card look
	 // alike instead of the area using its own default font.
	 descriptionTextArea.setFont(titleTextField.getFont());
	 UserPreference.getInstance().setTextComponentTabSize(descriptionTextArea);
	 
	 //Initialize the four action buttons
	 backButton2.setPreferredSize(new Dimension(70, 25));
	 backButton2.setText("< Back");
	 nextButton2.setPreferredSize(new Dimension(70, 25));
	 nextButton2.setText("Next >");
	 nextButton2.setEnabled(false);
	 finishButton2.setPreferredSize(new Dimension(70, 25));
	 finishButton2.setText("Finish");
	 cancelButton2.setPreferredSize(new Dimension(70, 25));
	 cancelButton2.setText("Cancel");
	
	 /*---------------------------------------------------------------------------
	  *  Lay out components
	  *--------------------------------------------------------------------------*/

	 //Add components to  property panel
	 propertyPanel.add(titleLabel,         			  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST      , GridBagConstraints.NONE	     	, new Insets(10, 10, 0, 0), 38,  5));
	 // Each text field spans columns 1 to 4 so that it lines up over the button row, and its
	 // horizontal weight of 1 lets it take the extra width while the column-0 labels keep their
	 // natural size.
	 propertyPanel.add(titleTextField,     			  new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0 , GridBagConstraints.WEST      , GridBagConstraints.HORIZONTAL	, new Insets(10,  0, 0, 30), 294,  -1));
	 propertyPanel.add(authorLabel,         		  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST      , GridBagConstraints.NONE	     	, new Insets(5, 10, 0, 0), 24,  5));
	 propertyPanel.add(authorTextField,     		  new GridBagConstraints(1, 1, 4, 1, 1.0, 0.0 , GridBagConstraints.WEST      , GridBagConstraints.HORIZONTAL	, new Insets(5,  0, 0, 30), 294,  -1));
	 propertyPanel.add(versionLabel,        		  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST      , GridBagConstraints.NONE	     	, new Insets(5, 10, 0, 0), 19,  5));
	 propertyPanel.add(versionTextField,    		  new GridBagConstraints(1, 2, 4, 1, 1.0, 0.0 , GridBagConstraints.WEST      , GridBagConstraints.HORIZONTAL	, new Insets(5,  0, 0, 30), 294,  -1));
	 propertyPanel.add(CompanyLabel,        		  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST      , GridBagConstraints.NONE	     	, new Insets(5, 10, 0, 0), 12,  5));
	 propertyPanel.add(companyTextField,    		  new GridBagConstraints(1, 3, 4, 1, 1.0, 0.0 , GridBagConstraints.WEST      , GridBagConstraints.HORIZONTAL	, new Insets(5,  0, 0, 30), 294,  -1));
	 propertyPanel.add(descriptionLabel,    		  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST  	 , GridBagConstraints.NONE	     	, new Insets(5, 10, 0, 0),  3, 5));
	 // Only the description area has a vertical weight of 1, so it takes all extra height on the
	 // card and is the part that grows when the dialog is resized.
	 propertyPanel.add(descriptionTextArea, 		  new GridBagConstraints(1, 4, 4, 1, 1.0, 1.0 , GridBagConstraints.CENTER    , GridBagConstraints.BOTH	     	, new Insets(5,  0, 0, 30), 296, -1));
	 // The buttons fill row 5, with Back spanning columns 0 and 1 and the other three in columns 2
	 // to 4; the 35-pixel top inset separates them from the description area.
	 propertyPanel.add(backButton2,                   new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0 , GridBagConstraints.CENTER	 , GridBagConstraints.NONE	     	, new Insets(35, 40, 10, 0), 0, 0));
	 propertyPanel.add(nextButton2,                   new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0 , GridBagConstraints.CENTER	 , GridBagConstraints.NONE	     	, new Insets(35, 13, 10, 0), 0, 0));
	 propertyPanel.add(finishButton2,                 new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0 , GridBagConstraints.CENTER	 , GridBagConstraints.NONE	     	, new Insets(35, 13, 10, 0), 0, 0));
	 propertyPanel.add(cancelButton2,                 new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0 , GridBagConstraints.CENTER	 , GridBagConstraints.NONE	     	, new Insets(35, 13, 10, 41), 0, 0));
	
		/*-----------------------------------------------------------------------
		 *   Add component listener to buttons
		 *-----------------------------------------------------------------------*/
	 backButton2.addActionListener(listener);
	 nextButton2.addActionListener(listener);
	 finishButton2.addActionListener(listener);
	 cancelButton2.addActionListener(listener);
 }  

 /**
  * Assembles both cards, fills in the starting name and location, places and packs the dialog,
  * then shows it; the final setVisible(true) does not return until the modal dialog is hidden, so
  * showWindow reads the result only afterwards.
  */
 private void jbInit() throws Exception
 {
	 /*-------------------------------------------------------------------------------
	   *  Initialize dialog window
	   *--------------------------------------------------------------------------------*/
	 //Lay out component in dialog
	 pane.setLayout(cardLayout);
	 // The first card added is the one CardLayout shows at first, so the file page opens before
	 // the property page.
	 pane.add(projectFilePanel, "FilePanel");
	 pane.add(propertyPanel, "PropertyPanel");

	 //Initialize both panels
	 initFilePanel();
	 initPropertyPanel();

	 //Set initial file name and location
	 setInitFileNamePath();
	
	 //Make the card panel the content pane
	 setContentPane(pane);
	 Application.getInstance().setDialogLocation(this);
	 
	 //Handle close operation
	 addWindowListener(new WindowAdapter()
	 {
		 public void windowClosing(WindowEvent we)
		 {
			 // Closing the window hides the dialog by JDialog's default close behaviour, which
			 // ends the modal wait; -1 then tells the caller that neither Finish nor Cancel was
			 // used.
			 selectedValue = -1;
		 } 
	 });  
	 
	 //Display the dialog
	 pack();
	 setVisible(true);
 }

 /**
  * Copies every field into the project and runs only from Finish, after the overwrite check. The
  * stored file name has no extension, while the stored path is the absolute path of the .tpf file,
  * for example Untitled1 and a path ending in Untitled1.tpf.
  */
 private void saveInput()
 {
	 project.setFileName(nameTextField.getText());
	 project.setFilePath(getProjectFile().getAbsolutePath());
	 project.setProjectTitle(titleTextField.getText());
	 project.setProjectAuthor(authorTextField.getText());
	 project.setProjectVersion(versionTextField.getText());
	 project.setProjectCompany(companyTextField.getText());
	 project.setProjectDescription(descriptionTextArea.getText());
 }

 private void setInitFileNamePath()
 {
	 String iniDir;
	 String tempName;
	 // i starts at 1 and is incremented after each use, so the first candidate ends in 1.
	 int i=1;
	 
	 //Start in the last opened directory
	 iniDir = UserPreference.getInstance().getLastOpenedPath();
	 
	 //Get an unused name for the new project
	 do
	 {
		 // Appends 1, 2, 3 and so on to the bundle's Untitled text until no file or directory with
		 // exactly that name exists in the start directory; if the candidates ending in 1 and 2
		 // both exist, the third attempt, ending in 3, is kept.
		 tempName = TeraScribeResourceBundle.getInstance().getString("Untitled")+(i++);
	 } while(new File(iniDir, tempName).exists());

	 //Initialize file name text field and highlight name
	 nameTextField.setText(tempName);
	 nameTextField.requestFocus();
	 // Marking the proposed name lets the user replace it simply by typing.
	 highlightTextField(nameTextField);

	 //Initialize location text field
	 locationTextField.setText(iniDir);
 }

  	/*-----------------------------------------------------------------------------
  	 *                         Private Variables
	 *-----------------------------------------------------------------------------*/
	private int selectedValue = 1;
	/**
	 * Changed only by saveInput when Finish completes; Cancel and closing the window leave it
	 * untouched.
	 */
	private final Project project;
	
	//Variables for first panel
	JPanel pane = new JPanel();
	JPanel projectFilePanel = new JPanel();
	JLabel topLabel = new JLabel();
	JLabel nameLabel = new JLabel();		
	JTextField nameTextField = new PlainTextField();
	JLabel locationLabel = new JLabel();							/*---First Panel Components---*/
	JTextField locationTextField = new PlainTextField();
	JButton locationButton = new JButton();
	ImageIcon imageIcon1 = Icons.getWorkspaceImageIcon("project.png");
	
	//Variables for second panel
	JPanel propertyPanel = new JPanel();
	JLabel titleLabel = new JLabel();
	TitledBorder titledBorder1 = new TitledBorder("");
	JTextField titleTextField = new PlainTextField();
	JLabel authorLabel = new JLabel();
	JTextField authorTextField = new PlainTextField();
	JLabel versionLabel = new JLabel();									/*---Second Panel Components---*/
	JTextField versionTextField = new PlainTextField();
	JLabel CompanyLabel = new JLabel();
	JTextField companyTextField = new PlainTextField();
	JTextArea descriptionTextArea = new PlainTextArea();
	JLabel descriptionLabel = new JLabel();
		
	//Other components
	JLabel descriptLabel = new JLabel();
	JButton backButton1 = new JButton();
	JButton nextButton1 = new JButton();
	JButton finishButton1 = new JButton();								/*---Action Buttons---*/
	JButton cancelButton1 = new JButton();

	JPanel namePanel = new JPanel();
	JPanel locationPanel = new JPanel();
	JPanel buttonPanel1 = new JPanel();
	Border border1 = BorderFactory.createEmptyBorder(0, 10, 0 , 0);
	Border border2 = BorderFactory.createEmptyBorder(0, 10, 0, 10);
	JButton backButton2 = new JButton();
	JButton nextButton2 = new JButton();
	JButton finishButton2 = new JButton();	
	JButton cancelButton2 = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	CardLayout cardLayout = new CardLayout();
	/**
	 * A single listener instance serves every button on both cards.
	 */
	NewProjectWindow_actionAdapter listener = new NewProjectWindow_actionAdapter();
	
	/**
	 * Forwards each action event unchanged to the dialog's button_actionPerformed.
	 */
	private class NewProjectWindow_actionAdapter implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			button_actionPerformed(e);
		}
	}
}
