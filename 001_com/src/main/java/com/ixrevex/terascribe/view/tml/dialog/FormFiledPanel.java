/*
 * Builds an argument tag from a name field and two radio groups: one chooses a single value or an
 * array, the other chooses which kind of argument to read. getMetaTagText maps the kind group to
 * the keyword ARG, POSTARG or SEARCHARG, appends the name, and adds TYPE=ARRAY when the array
 * button is selected. panelInit stores the dialog's insert button, lays out the controls, selects
 * the defaults and syncs the button. Key releases in the name field arrive through
 * FormFiledPanel_jTextField1_keyAdapter and keep the button enabled only while the name is
 * non-empty.
 */
package com.ixrevex.terascribe.view.tml.dialog;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

class FormFiledPanel extends JPanel {

   private static final long serialVersionUID = -3616218882583309506L;
   
   /**
    * Supplied by panelInit; this panel only toggles whether it is enabled.
    */
   JButton insertButton;

   public String getMetaTagText() {
      StringBuilder sb = new StringBuilder();

      // jRadioButton3, labelled "Either", yields ARG, and jRadioButton4, the form field choice,
      // yields POSTARG; the remaining choice, jRadioButton5 for URL arguments, falls to SEARCHARG.
      if (jRadioButton3.isSelected()) {
         sb.append("ARG");
      }
      else if (jRadioButton4.isSelected()){
         sb.append("POSTARG");
      }
      else {
         sb.append("SEARCHARG");  
      }
      
      // The name is appended as typed; for example, name id with URL argument and array selected
      // gives SEARCHARG id TYPE=ARRAY.
      sb.append(" ").append(jTextField1.getText());
      // A single value adds nothing, so the default selections yield ARG followed by the name.
      if (jRadioButton2.isSelected()) {
         sb.append(" ").append("TYPE=ARRAY");
      }

      return sb.toString();
   }

   /**
    * Must run before the panel is shown and before updateInsertButton, which dereferences the
    * stored button.
    */
   public void panelInit(final JButton button) throws Exception {
       this.insertButton = button;
       this.setLayout(gridBagLayout1);
       // border2 titles the value-type box jPanel3, and border3 titles the argument-kind box
       // jPanel4.
       border2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                                    new Color(165, 163, 151)), TeraScribeResourceBundle.getInstance().getString("ValueType"));
       border3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                                    new Color(165, 163, 151)), TeraScribeResourceBundle.getInstance().getString("ArgumentYype"));
       jPanel4.setBorder(border3);
       jPanel4.setLayout(gridBagLayout2);
       jLabel2.setText(TeraScribeResourceBundle.getInstance().getString("Name") + ':');
       jPanel3.setLayout(gridBagLayout3);
       jPanel3.setBorder(border2);
       jRadioButton1.setText(TeraScribeResourceBundle.getInstance().getString("SingleValue"));
       jRadioButton2.setText(TeraScribeResourceBundle.getInstance().getString("ArrayofValues"));
       jRadioButton5.setText(TeraScribeResourceBundle.getInstance().getString("URLArgument"));
       jRadioButton4.setText(TeraScribeResourceBundle.getInstance().getString("FormField"));
       jRadioButton3.setForeground(Color.black);
       jRadioButton3.setHorizontalAlignment(SwingConstants.LEADING);
       jRadioButton3.setText(TeraScribeResourceBundle.getInstance().getString("Either"));
       // Two separate groups, so one value type and one argument kind can be selected at the same
       // time.
       buttonGroup1.add(jRadioButton1);
       buttonGroup1.add(jRadioButton2);
       
       buttonGroup2.add(jRadioButton5);
       buttonGroup2.add(jRadioButton4);
       buttonGroup2.add(jRadioButton3);
       
       // The adapter calls back into jTextField1_keyReleased, which is package-private so that
       // class can reach it.
       jTextField1.addKeyListener(new FormFiledPanel_jTextField1_keyAdapter(this));
       jPanel4.add(jRadioButton3, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
                                                         GridBagConstraints.CENTER, 
                                                         GridBagConstraints.HORIZONTAL, 
                                                         new Insets(5, 5, 0, 5), 0, 0));
       jPanel4.add(jRadioButton4, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                                                         GridBagConstraints.CENTER, 
                                                         GridBagConstraints.HORIZONTAL, 
                                                         new Insets(5, 5, 0, 5), 0, 0));
       jPanel4.add(jRadioButton5, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 
                                                         GridBagConstraints.CENTER, 
                                                         GridBagConstraints.HORIZONTAL, 
                                                         new Insets(5, 5, 5, 5), 0, 0));
       // Filler with full weight takes the spare height below the three buttons; jPanel3 gets the
       // same filler at row 2.
       jPanel4.add(new JPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, 
                                                        GridBagConstraints.CENTER, 
                                                        GridBagConstraints.BOTH, 
                                                        new Insets(0, 0, 0, 0), 0, 0));
       // Grid rows, not the order of adding, place the buttons: single value ends up above array
       // even though it is added second.
       jPanel3.add(jRadioButton2, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                                                         GridBagConstraints.CENTER, 
                                                         GridBagConstraints.HORIZONTAL, 
                                                         new Insets(5, 5, 5, 5), 0, 0));
       jPanel3.add(jRadioButton1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                                                         GridBagConstraints.CENTER, 
                                                         GridBagConstraints.HORIZONTAL, 
                                                         new Insets(5, 5, 0, 5), 0, 0));
       jPanel3.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, 
                                                        GridBagConstraints.CENTER, 
                                                        GridBagConstraints.BOTH, 
                                                        new Insets(0, 0, 0, 0), 0, 0));

       // Both group boxes span the two columns beneath the name row and share the panel's spare
       // height.
       this.add(jPanel3, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(8, 12, 0, 14), -5, 4));
       this.add(jPanel4, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, 
                                                GridBagConstraints.CENTER, 
                                                GridBagConstraints.BOTH, 
                                                new Insets(0, 12, 11, 14), 0, 3));
       // The field sits in column 1 beside the label; ipadx 233 widens its preferred width well
       // beyond its minimum.
       this.add(jTextField1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
                                                    GridBagConstraints.WEST, 
                                                    GridBagConstraints.HORIZONTAL, 
                                                    new Insets(11, 0, 0, 14), 233, 3));
       this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                                                GridBagConstraints.WEST, 
                                                GridBagConstraints.NONE, 
                                                new Insets(11, 12, 0, 0), 11, 0));
       // The defaults give one selection in each group, single value and "Either", so a fresh
       // panel produces a plain ARG tag.
       jRadioButton1.setSelected(true);
       this.jRadioButton3.setSelected(true);
       updateInsertButton();
   }
   
   /**
    * Applies the same non-empty test as the key handler, so the button state is right before any
    * key is typed.
    */
   public void updateInsertButton() {
       insertButton.setEnabled(this.jTextField1.getText().length() > 0);
   }
  
   /**
    * Invoked on each key release through FormFiledPanel_jTextField1_keyAdapter; the event itself
    * is not read.
    */
   void jTextField1_keyReleased(final KeyEvent e) {
       insertButton.setEnabled(this.jTextField1.getText().length() > 0);
   }

   
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   Border border2;
   Border border3;
   /**
    * Argument name, appended as typed after the keyword.
    */
   JTextField jTextField1 = new PlainTextField();
   /**
    * Value-type box: single value or array.
    */
   JPanel jPanel3 = new JPanel();
   /**
    * Argument-kind box: Either, form field or URL argument.
    */
   JPanel jPanel4 = new JPanel();
   JRadioButton jRadioButton1 = new JRadioButton();
   JRadioButton jRadioButton2 = new JRadioButton();
   JComboBox categoryComboBox = new TeraScribeComboBox();
   JLabel jLabel2 = new JLabel();
   JLabel jLabel3 = new JLabel();
   JRadioButton jRadioButton5 = new JRadioButton();
   JRadioButton jRadioButton4 = new JRadioButton();
   JRadioButton jRadioButton3 = new JRadioButton();
   /**
    * Group for jRadioButton1 and jRadioButton2.
    */
   ButtonGroup buttonGroup1 = new ButtonGroup();
   /**
    * Group for the three argument kinds.
    */
   ButtonGroup buttonGroup2 = new ButtonGroup();
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   GridBagLayout gridBagLayout3 = new GridBagLayout();
}
