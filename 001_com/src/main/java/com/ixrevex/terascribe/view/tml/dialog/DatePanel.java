/*
 * Builds the text of a current date, time or timestamp tag from a panel with three mutually
 * exclusive radio buttons and an editable format combo box. panelInit wires the buttons to one
 * listener that refills the combo box with a "Default" entry followed by sample renderings of the
 * matching format list. It then clicks the date button so the box is filled before the panel is
 * shown. getMetaTagText reads the selected button for the keyword and asks getFormatString for an
 * optional FORMAT attribute.
 */
package com.ixrevex.terascribe.view.tml.dialog;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.util.MetaTagConstant;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

class DatePanel extends JPanel {
   
   private static final long serialVersionUID = -6688661278328378641L;
   
   /**
    * Supplied by panelInit; this panel only toggles whether it is enabled, so panelInit must run
    * before updateInsertButton.
    */
   JButton insertButton;
   
   public String getFormatString() {
      // The combo box lists "Default" at index 0 and the samples of the current format array from
      // index 1, so a list index is one ahead of its array index.
      int index = dateFormat.getSelectedIndex();
      
      // Index 0 is "Default": returning null makes getMetaTagText omit the FORMAT attribute.
      if (index == 0) {
         return null;
      } else if (index == -1) {
         return ((JTextComponent)this.dateFormat.getEditor().getEditorComponent()).getText();
      } else {
         // The entry on screen shows a sample, but the raw pattern comes from the array for the
         // selected button; for example, index 3 with the time button selected returns
         // Time_Format[2].
         if (dateRadioButton1.isSelected()) { // Date
            return MetaTagConstant.Date_Format[index - 1];
         } else if (dateRadioButton2.isSelected()) { // Time
            return MetaTagConstant.Time_Format[index - 1];
         } else if (dateRadioButton3.isSelected()) { // DateTime
            return MetaTagConstant.DateTime_Format[index - 1];
         }
      }
      
      // Reached only when none of the three buttons is selected.
      return null;
   }

   /**
    * The three buttons share one ButtonGroup, so at most one keyword is appended; with the date
    * button selected and "Default" chosen, the result is just CURRENTDATE.
    */
   public String getMetaTagText() {
       StringBuilder sb = new StringBuilder();
       
       if (dateRadioButton1.isSelected()) { // Date 
          sb.append("CURRENTDATE");
       }
       if (dateRadioButton2.isSelected()) { // Time 
          sb.append("CURRENTTIME");
       }
       if (dateRadioButton3.isSelected()) { // DateTime 
          sb.append("CURRENTTIMESTAMP");
       }

       String format = getFormatString();
       // A chosen pattern P turns CURRENTDATE into CURRENTDATE FORMAT="P", with the pattern placed
       // between the quotes as is.
       if (format != null) {
          sb.append(" ").append("FORMAT=").append("\"").append(format).append("\"");
       }
       
       return sb.toString();
   }
   
   /**
    * Stores the insert button, builds the layout and fills the format list; call once before the
    * panel is shown.
    */
   public void panelInit(final JButton button) throws Exception {
      this.insertButton = button;
      
      this.setLayout(gridBagLayout1);
      
      border1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                                    new Color(165, 163, 151)), "");
      jPanel3.setBorder(border1);
      dateRadioButton1.setText(TeraScribeResourceBundle.getInstance().getString("Currentdate"));
      dateRadioButton2.setText(TeraScribeResourceBundle.getInstance().getString("Currenttime"));
      dateRadioButton3.setText(TeraScribeResourceBundle.getInstance().getString("Currenttimestamp"));
      dateLabel1.setText(TeraScribeResourceBundle.getInstance().getString("Format"));
      // Editable so a custom pattern can be typed; getFormatString reads such text back through
      // the editor component.
      this.dateFormat.setEditable(true);
      datebuttonGroup1.add(dateRadioButton1);
      datebuttonGroup1.add(dateRadioButton2);
      datebuttonGroup1.add(dateRadioButton3);

      // One listener serves all three buttons and tells them apart by event source; each branch
      // clears the box first so entries from the previous kind never remain.
      ActionListener l = new ActionListener() {
          public void actionPerformed(final ActionEvent e) {
             if (e.getSource() == dateRadioButton1) {
                dateFormat.removeAllItems();
                // Kept at index 0 so getFormatString can subtract one to reach the array index.
                dateFormat.addItem("Default");
                for (int i = 0; i < MetaTagConstant.Date_Format.length; i++) {
                   // Entry i+1 pairs the pattern Date_Format[i] with Java_Date_Format[i] for its
                   // sample, so the Java array needs at least as many entries as the pattern
                   // array; the time and timestamp branches pair their arrays the same way.
                   dateFormat.addItem(getFormatSample(MetaTagConstant.Date_Format[i], MetaTagConstant.Java_Date_Format[i]));
                }
             } else if (e.getSource() == dateRadioButton2) {
                dateFormat.removeAllItems();
                dateFormat.addItem("Default");
                for (int i = 0; i < MetaTagConstant.Time_Format.length; i++) {
                   dateFormat.addItem(getFormatSample(MetaTagConstant.Time_Format[i], MetaTagConstant.Java_Time_Format[i]));
                }
             } else if (e.getSource() == dateRadioButton3) {
                dateFormat.removeAllItems();
                dateFormat.addItem("Default");
                for (int i = 0; i < MetaTagConstant.DateTime_Format.length; i++) {
                   dateFormat.addItem(getFormatSample(MetaTagConstant.DateTime_Format[i], MetaTagConstant.Java_DateTime_Format[i]));
                }
             }
          }
      };
      // The listeners are attached before the closing doClick, which relies on them to fill the
      // list.
      dateRadioButton1.addActionListener(l);
      dateRadioButton2.addActionListener(l);
      dateRadioButton3.addActionListener(l);
      jPanel3.setLayout(gridBagLayout2);
      
      jPanel3.add(dateRadioButton1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, 
                                                           GridBagConstraints.WEST, 
                                                           GridBagConstraints.HORIZONTAL,
                                                           new Insets(10, 10, 0, 10), 0, 0));
      jPanel3.add(dateRadioButton2, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, 
                                                           GridBagConstraints.WEST, 
                                                           GridBagConstraints.HORIZONTAL,
                                                           new Insets(10, 10, 0, 10), 0, 0));
      jPanel3.add(dateRadioButton3, new GridBagConstraints(0, 2, 1, 1, 1.0, 0,
                                                           GridBagConstraints.WEST, 
                                                           GridBagConstraints.HORIZONTAL, 
                                                           new Insets(10, 10, 10, 10), 0, 0));
      
      this.add(jPanel3, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 5, 0, 5), 0, 0));
      this.add(dateLabel1, new GridBagConstraints(0, 1, 1, 1, 0, 0, 
                                                  GridBagConstraints.WEST, 
                                                  GridBagConstraints.NONE, 
                                                  new Insets(10, 10, 0, 10), 0, 0));
      this.add(dateFormat, new GridBagConstraints(0, 2, 1, 1, 1.0, 0, 
                                                  GridBagConstraints.CENTER, 
                                                  GridBagConstraints.HORIZONTAL, 
                                                  new Insets(10, 10, 0, 10), 0, 0));
      // Empty filler with full weight and BOTH fill takes the leftover height at the bottom,
      // keeping the controls near the top.
      this.add(new JPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, 
                                                    GridBagConstraints.CENTER, 
                                                    GridBagConstraints.BOTH, 
                                                    new Insets(0, 0, 0, 0), 0, 0));
         
      //default
      dateRadioButton1.doClick();
      // A date tag is complete with any format choice, so the button can be enabled right away.
      updateInsertButton();
   }

   /**
    * Always enables the button, because no choice on this panel can leave the tag incomplete.
    */
   public void updateInsertButton() {
      insertButton.setEnabled(true);
   }

   /**
    * Returns the pattern followed, in parentheses, by the current moment formatted with the Java
    * pattern, so the user sees what each choice produces; an invalid Java pattern makes the
    * SimpleDateFormat constructor throw IllegalArgumentException.
    */
   private String getFormatSample(final String witangoFormat, final String javaFormat) {
      StringBuilder sb = new StringBuilder();
      sb.append(witangoFormat).append(" (");
      Date now = new Date();
      SimpleDateFormat df = new SimpleDateFormat(javaFormat);
      sb.append(df.format(now));
      sb.append(")");
      return sb.toString();
   }

   /**
    * Layout of this panel; gridBagLayout2 lays out the button box jPanel3.
    */
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   Border border1;
   /**
    * Titled box holding the three radio buttons.
    */
   JPanel jPanel3 = new JPanel();
   JRadioButton dateRadioButton1 = new JRadioButton();
   JRadioButton dateRadioButton2 = new JRadioButton();
   JRadioButton dateRadioButton3 = new JRadioButton();
   ButtonGroup datebuttonGroup1 = new ButtonGroup();
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   JLabel dateLabel1 = new JLabel();
   /**
    * Editable list of format choices, refilled whenever a radio button fires.
    */
   TeraScribeComboBox dateFormat = new TeraScribeComboBox();
}
