/*
 * Supplies the shared base for dialogs whose result is the string from createFramesString. A
 * subclass provides the frame panel, the detail panel and createFramesString, and calls init to
 * stack those two panels above an OK/Cancel row. The constructor does not call init, yet init must
 * run first, because createButtonPanel, called from it, creates the buttons that actionPerformed
 * compares against. Nested helpers give a detail panel that chooses a size in percent, pixels or
 * '*', couple two such panels so their percentages add up to 100, and draw a border on chosen
 * sides only.
 */
package com.ixrevex.terascribe.view.component.tool_bar.htmlDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public abstract class HtmlFrameDialog extends HtmlInputDialog implements ActionListener {

	/**
	 * Couples two detail panels. Their percentage fields start at 25 and 75, and typing a
	 * percentage into one rewrites the other as 100 minus that value. Choosing percentage or pixel
	 * in one switches the other to the same mode; the '*' box is not linked.
	 */
	public class FrameDetailPanelPair implements ActionListener {

		private class PercentageTextFieldListener extends KeyAdapter {
			PercentageTextFieldListener(final JTextField src, final JTextField mirror) {
				addSourceField(src);
				addMirrorField(mirror);
			}

			public void addMirrorField(final JTextField field) 
			{ mirrorField = field; }
			public void addSourceField(final JTextField field) 
			{ srcField = field; srcField.addKeyListener(this); }
			/**
			 * keyTyped fires before the character reaches the field, so consuming the event keeps
			 * the character out. The predicted value must be 0 to 100, otherwise an error shows
			 * and the key is consumed. For example, typing 0 after 25 predicts 250 and is blocked,
			 * while typing 3 into an empty field gives 3 and sets the mirror to 97.
			 */
			public void keyTyped(final KeyEvent ke) {
				char c = ke.getKeyChar();
				if (!Character.isDigit(c) && c != KeyEvent.VK_BACK_SPACE
						&& c != KeyEvent.VK_DELETE) {
					getToolkit().beep();
					ke.consume();
					return;
				}
				String text = null;
				if ( Character.isDigit(c) ) {
					// The typed digit is not yet in the field during keyTyped, so it replaces the
					// selection (or goes in at the caret) to predict the new text; a deletion key has
					// already removed its character, so the current text is the new text.
					text = (srcField.getText().substring(0, srcField.getSelectionStart())+c
							+srcField.getText().substring(srcField.getSelectionEnd())).trim();
				} else if ( c == KeyEvent.VK_BACK_SPACE || c == KeyEvent.VK_DELETE ) {
					// If a deletion empties the field, the error is shown but num stays 0, so the
					// mirror is still set to 100.
					text = srcField.getText().trim();
					if(text==null||text.length()==0) {
						JOptionPane.showMessageDialog(null, "Please enter a positive integer",
								"TeraScribe", JOptionPane.ERROR_MESSAGE);
					}
				} 
				int num = 0;
				if ( text != null && text.length() > 0 )
					num = Integer .parseInt(text);
				if ( num < 0 || num > 100) {
					JOptionPane.showMessageDialog(null, "Please enter a integer between 0 and 100",
							"TeraScribe", JOptionPane.ERROR_MESSAGE);
					ke.consume();
				} else {
					setMirrorFieldNum(num);
				}
			}
			// 用100减去源组件的值，设置给另一个组件，用于比例参数设置时给另一个字段的自动显示
			public void setMirrorFieldNum ( final int srcNum )
			{
				// setText fires no key events, so updating the mirror does not re-enter a listener
				// and cannot loop back.
				if ( mirrorField != null )
					mirrorField.setText(""+(100-srcNum));				
			}
			JTextField srcField;
			JTextField mirrorField;
		}

		/**
		 * Filters keys only: non-digits other than backspace and delete are beeped and consumed,
		 * and pixel values have no upper bound.
		 */
		private class PixelTextFieldListener extends KeyAdapter {

			PixelTextFieldListener(final JTextField tf) {
				tf.addKeyListener(this);
			}

			public void keyTyped(KeyEvent ke) {
				char c = ke.getKeyChar();
				if (!Character.isDigit(c) && c != KeyEvent.VK_BACK_SPACE
						&& c != KeyEvent.VK_DELETE) {
					getToolkit().beep();
					ke.consume();
				}
			}
		}

		public FrameDetailPanelPair(final FrameDetailPanel p1, final FrameDetailPanel p2) {
			this.panel1 = p1;
			this.panel2 = p2;
			panel1.getPercentageTextField().setText("25");
			panel2.getPercentageTextField().setText("75");
			panel1.getPercentageCheckBox().addActionListener(this);
			panel1.getPixelCheckBox().addActionListener(this);
			panel2.getPercentageCheckBox().addActionListener(this);
			panel2.getPixelCheckBox().addActionListener(this);
			new PercentageTextFieldListener(panel1.getPercentageTextField(),
					panel2.getPercentageTextField());
			new PercentageTextFieldListener(panel2.getPercentageTextField(),
					panel1.getPercentageTextField());
			new PixelTextFieldListener(panel1.getPixelTextField());
			new PixelTextFieldListener(panel2.getPixelTextField());
		}

		@Override
		public void actionPerformed(final ActionEvent event) {
			if (event.getSource() == panel1.getPercentageCheckBox()) {
				SynchronizeComponent(panel2, true);
			} 
			else if (event.getSource() == panel1.getPixelCheckBox()) {
				SynchronizeComponent(panel2, false);
			}
			if (event.getSource() == panel2.getPercentageCheckBox()) {
				SynchronizeComponent(panel1, true);
			} 
			else if (event.getSource() == panel2.getPixelCheckBox()) {
				SynchronizeComponent(panel1, false);
			}

		}

		private void SynchronizeComponent(final FrameDetailPanel panel,
				final boolean isPercentage) {
			panel.getPercentageCheckBox().setSelected(isPercentage);
			panel.getPercentageTextField().setEnabled(isPercentage);
			panel.getPixelCheckBox().setSelected(!isPercentage);
			panel.getPixelTextField().setEnabled(!isPercentage);
		}

		FrameDetailPanel panel1;
		FrameDetailPanel panel2;
	}

	// 表示自定义线边框的类
	protected class CustomLineBorder extends LineBorder {
		/**
		 * Black and two pixels thick; each flag switches one side on.
		 */
		public CustomLineBorder(boolean t, boolean l, boolean b, boolean r) {
			super(Color.BLACK, 2);
			top = t;
			left = l;
			bottom = b;
			right = r;
		}
		public CustomLineBorder(final Color color, final int thickness, final boolean t, final boolean l, final boolean b, final boolean r) {
			super(color, thickness );
			top = t;
			left = l;
			bottom = b;
			right = r;
		}

		/**
		 * Draws thickness nested rings, each one pixel further in: ring i starts at (x+i, y+i) and
		 * ends at x+width-1-i across. With thickness 2 and width 100, the rings span columns x to
		 * x+99 and x+1 to x+98. Sides whose flag is false are skipped in every ring, and the
		 * caller's graphics color is restored afterwards.
		 */
		public void paintBorder(final Component c, final Graphics g, final int x, final int y,
				final int width, final int height) {
			final Color oldColor = g.getColor();
			g.setColor(lineColor);
			for (int i = 0; i < thickness; i++) {
				drawBorder(g, x+i, y+i, width-i-i-1, height-i-i-1);
			}
			g.setColor(oldColor);
		}

		/**
		 * Going clockwise, each side runs from its start corner to one pixel short of the next, so
		 * with all four sides on each corner is drawn exactly once. A negative width or height,
		 * from a ring deeper than the component, draws nothing.
		 */
		private void drawBorder(final Graphics g, final int x, final int y, final int width, final int height) {
			if ( width < 0 || height < 0 )
				return;
			if ( top )
				g.drawLine(x, y, x+width-1, y);
			if ( right )
				g.drawLine(x+width, y, x+width, y+height-1);
			if ( bottom )
				g.drawLine(x+width, y+height, x+1, y+height);
			if ( left )
				g.drawLine(x, y+height, x, y+1);
		}
		
		boolean top;
		boolean left;
		boolean bottom;
		boolean right;
		private static final long serialVersionUID = 2642465315893810372L;
	}

	/**
	 * Holds one frame's size setting: three boxes choose a percentage, a pixel count or '*', and
	 * only the matching text field is enabled. An optional File field can also be shown.
	 */
	protected class FrameDetailPanel extends JPanel implements ActionListener {
		FrameDetailPanel(final String title, final boolean havingFileTextField) {
			// Field initializers, including fileTextField = null, run before this body, so the
			// field created here is kept.
			if ( havingFileTextField ) 
				fileTextField = new JTextField();
			// 创建外边框
			setBorder( BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), title ) );
			setLayout(new GridBagLayout());
			
			// 创建选择框按钮组成员
			ButtonGroup group = new ButtonGroup();
			// The ButtonGroup makes the three boxes exclusive. Listeners are added before doClick,
			// so the click both selects Percentage and runs actionPerformed, which disables the
			// pixel field from the start.
			group.add(percentageCheckBox);
			group.add(pixelCheckBox);
			group.add(wildcardCheckBox);
			percentageCheckBox.addActionListener(this);
			pixelCheckBox.addActionListener(this);
			wildcardCheckBox.addActionListener(this);
			percentageCheckBox.doClick();
			
			add(percentageCheckBox, 
				new GridBagConstraints(
					0, 0, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.NONE, 
					new Insets ( 5, 5, 0, 0 ), 0, 0 ));
			add(percentageTextField, 
				new GridBagConstraints(
					1, 0, 1, 1, 1.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.HORIZONTAL, 
					new Insets( 5, 0, 0, 5 ), 0, 0 ));
			add(pixelCheckBox, 
				new GridBagConstraints(
					0, 1, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.NONE, 
					new Insets ( 5, 5, 0, 0 ), 0, 0 ));
			add(pixelTextField, 
				new GridBagConstraints(
					1, 1, 1, 1, 1.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.HORIZONTAL, 
					new Insets( 5, 0, 0, 5 ), 0, 0 ));
			add(wildcardCheckBox, 
				new GridBagConstraints(
					0, 2, 1, 1, 0.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.NONE, 
					new Insets ( 5, 5, 0, 0 ), 0, 0 ));	
			JPanel filePanel = new JPanel();
			if ( fileTextField != null ) {
				filePanel.setLayout ( new BorderLayout() );
				JLabel label = new JLabel("File:");
				label.setBorder ( BorderFactory.createEmptyBorder(
					0, 0, 0, 5 ) );
				filePanel.add ( label, BorderLayout.WEST);
				filePanel.add ( fileTextField, BorderLayout.CENTER);
			}			
			add(filePanel, 
				new GridBagConstraints(
					0, 3, 2, 1, 1.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.HORIZONTAL, 
					new Insets ( 5, 5, 5, 5 ), 0, 0 ));			
		}
		
		@Override
		public void actionPerformed ( final ActionEvent event )
		{
			Object src = event.getSource();
			if ( src == percentageCheckBox ) {
				percentageTextField.setEnabled(true);
				pixelTextField.setEnabled(false);
			} else if ( src == pixelCheckBox ) {
				percentageTextField.setEnabled(false);
				pixelTextField.setEnabled(true);
			} else if ( src == wildcardCheckBox ) {
				percentageTextField.setEnabled(false);
				pixelTextField.setEnabled(false);
			}
		}
		
		public String getFileString ()
		{
			// null when the panel was built without a file field.
			if ( fileTextField != null )
				return fileTextField.getText();
			return null;
		}
		
		public JCheckBox getPercentageCheckBox() {
			return percentageCheckBox;
		}

		public JTextField getPercentageTextField() {
			return percentageTextField;
		}

		public JCheckBox getPixelCheckBox() {
			return pixelCheckBox;
		}
		
		/**
		 * Returns the size in the form of the selected box: percentage text plus %, e.g. "25%",
		 * pixel text as typed, or "*". It returns null only if no box is selected. The text is not
		 * checked here, so an empty field yields "%" or "".
		 */
		public String getPixelString ()
		{
			if ( percentageCheckBox.isSelected() )
				return percentageTextField.getText() + "%";
			else if ( pixelCheckBox.isSelected() )
				return pixelTextField.getText();
			else if ( wildcardCheckBox.isSelected() )
				return "*";
			else 
				return null;
		}

		public JTextField getPixelTextField() {
			return pixelTextField;
		}

		JCheckBox percentageCheckBox = new JCheckBox("Percentage");
		JCheckBox pixelCheckBox = new JCheckBox("Pixel");
		JCheckBox	wildcardCheckBox = new JCheckBox("*");
		JTextField percentageTextField = new JTextField();
		JTextField pixelTextField = new JTextField();
		JTextField fileTextField = null;
		private static final long serialVersionUID = 6736541788713389730L;
	}

	public HtmlFrameDialog(JFrame frame, final String title) {
		super(frame, title);
	}

	public void actionPerformed(final ActionEvent event) {
		Object source = event.getSource();
		if (source == okButton) {
			returnValue = createFramesString();
			setVisible(false);
			this.dispose();
		} else if (source == cancelButton) {
			returnValue = null;
			setVisible(false);
			this.dispose();
		}

	}

	public String showDialog() {
		setVisible(true);
		pack();
		return returnValue;
	}
	
	protected JPanel createButtonPanel()
	{
		// 创建画布，添加按钮
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 30, 10));
		okButton = new JButton("Ok");
		okButton.setPreferredSize(new Dimension(80, 25));
		cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(new Dimension(80, 25));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		return buttonPanel;
	}
	
	protected abstract JPanel createDetailPanel();
	
	protected abstract JPanel createFramePanel();
	
	protected abstract String createFramesString();
	
	/**
	 * Calls createFramePanel, createDetailPanel and createButtonPanel in that order, so whatever
	 * the subclass implementations need must be ready before init is called. The two content rows
	 * share extra space equally (weighty 1.0), while the button row only stretches horizontally.
	 */
	protected void init() {
		setLayout(new GridBagLayout());
		add(
		createFramePanel(), 
		new GridBagConstraints(
			0, 0, 1, 1, 1.0, 1.0, 
			GridBagConstraints.CENTER, 
			GridBagConstraints.BOTH, 
			new Insets(20, 40, 20, 40), 0, 0));
		// 添加架构细节，包含了参数绑定等功能		
		add(
			createDetailPanel(), 
			new GridBagConstraints(
				0, 1, 1, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, 
				new Insets(10, 10, 10, 10), 0, 0));
		add(
			createButtonPanel(), 
			new GridBagConstraints(
				0, 2, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL, 
				new Insets(10, 10, 20, 10), 0, 0));
	}

	/**
	 * null until OK is pressed; Cancel also leaves it null.
	 */
	protected String returnValue;
	protected JButton okButton;
	protected JButton cancelButton;

	private static final long serialVersionUID = -1325066826854210667L;
}
