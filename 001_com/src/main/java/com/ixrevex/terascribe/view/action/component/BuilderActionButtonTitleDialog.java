package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.BuilderActionButtonTitle;
import com.ixrevex.terascribe.view.text.PlainTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This the dialog box used by <code>BuilderAction</code> to specifiy its button overrides.
 * 
 */
public class BuilderActionButtonTitleDialog extends JDialog implements ActionListener
{
  /**
   * Constructor to create the dialog box with the specified title and button definition.
   * @param frame   the parent frame for this dialog
   * @param buttonTitle the button definition
   */
  public BuilderActionButtonTitleDialog(final JFrame frame, final BuilderActionButtonTitle buttonTitle)
  {
    super(frame, "Button Titles", true);
    this.buttonTitle = buttonTitle;
    try
    {
      jbInit();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  /* (non-Javadoc)
   * @see ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(final ActionEvent e)
  {
    Object src = e.getSource();
    if (src == okButton)
    {
      // OK saves the input, while Cancel discards it; both dispose of the dialog.
      saveInput();
      setVisible(false);
      dispose();      
    }
    else if (src == cancelButton)
    {
      setVisible(false);
      dispose();      
    }
  }  
  
  /**
   * Adds a <code>ActionWindowModificationListener</code> for this dialog. The listener
   * listens the click on the <code>OK</code> button, in order to notify its owner
   * <code>Builder ActionWindow</code> that the modification has been made 
   * on the dialog.
   * @param l the listener to be added
   */
  public void addModificationListener(final ActionWindowModificationListener l)
  {
    // This listener is added after the dialog's own listener, which was added in jbInit. Because
    // of that order, the modification listener always hears the OK click together with the save.
    okButton.addActionListener(l);
  }
  
  /**
   * Shows the window and prepare the user with the current button titles.
   */
  public void showWindow()
  {
    // The fields are reloaded from the titles every time the dialog is shown, so anything left
    // over from a cancelled edit is discarded.
    setInput();
    pack(); 
    setVisible(true);
  }
  
  /**
   * Initialization method.
   * 
   * @exception Exception if there's any problem while initializing.
   */
  private void jbInit() throws Exception
  {
    jPanel2.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    jTextField1.setPreferredSize(new Dimension(200, 20));
    jTextField2.setPreferredSize(new Dimension(200, 20));
    okButton.setPreferredSize(new Dimension(70, 25));
    cancelButton.setPreferredSize(new Dimension(70, 25));
    getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.setLayout(gridBagLayout1);
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(this);
    okButton.setText("Ok");
    okButton.addActionListener(this);
    getContentPane().add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(okButton);
    jPanel2.add(cancelButton);
    jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 10, 5, 5), 0, 0));
    jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    jPanel1.add(jTextField1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 5, 10), 0, 0));
    jPanel1.add(jTextField2, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
    // Only SEARCH_WITH_DELETE has a third title
    if (buttonTitle.getButtonType() == BuilderActionButtonTitle.SEARCH_WITH_DELETE)
    {
    	jLabel3 = new JLabel();
    	jTextField3 = new PlainTextField();
    	
      jPanel1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 45, 5), 0, 0));
      jPanel1.add(jTextField3, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 45, 10), 0, 0));
    }
    
    // This size is replaced by pack() in showWindow.
    setSize(250, 350);
  } 
  
  /**
   * Saves the user input to the <code>BuilderActionButtonTitle</code>.
   */
  private void saveInput()
  {
    buttonTitle.setButtonTitleValue1(jTextField1.getText());
    buttonTitle.setButtonTitleValue2(jTextField2.getText());
    // Without a third field, the third title value is left as it was.
    if (jTextField3 != null)
    {
      buttonTitle.setButtonTitleValue3(jTextField3.getText());
    }
  }
  
  /**
   * Sets the user input from the <code>BuilderActionButtonTitle</code>.
   */
  private void setInput()
  {
    jLabel1.setText(buttonTitle.getButtonTitleName1() + ":");
    jLabel2.setText(buttonTitle.getButtonTitleName2() + ":");
    jTextField1.setText(buttonTitle.getButtonTitleValue1());
    jTextField2.setText(buttonTitle.getButtonTitleValue2());
    if (jLabel3 != null)
    {
      jLabel3.setText(buttonTitle.getButtonTitleName3() + ":");
    }
    if (jTextField3 != null)
    {
      jTextField3.setText(buttonTitle.getButtonTitleValue3());
    }
  }
  
  private final BuilderActionButtonTitle buttonTitle;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JTextField jTextField1 = new PlainTextField();
  JLabel jLabel2 = new JLabel();
  JTextField jTextField2 = new PlainTextField();
  
  JLabel jLabel3;
  JTextField jTextField3;
  
  JButton cancelButton = new JButton();
  JButton okButton = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  private static final long serialVersionUID = 2151037781859873155L;
}
