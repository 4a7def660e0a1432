/*
 * Lets the user pick one or more font faces, a size, a text color, a background color and at most
 * one inline style, and turns those choices into an HTML snippet. init builds the controls and
 * wires OK and Cancel to actionPerformed. On OK, actionPerformed stores createFontString's result
 * in returnValue, and on Cancel it stores null; either way it then disposes the dialog. The markup
 * wraps TmlTextArea.PLACEHOLDER in a font tag, a span carrying the background color, and the
 * optional style tag. Both color buttons append their current color as six hex digits straight
 * into the builder that createFontString is filling.
 */
package com.ixrevex.terascribe.view.component.tool_bar.htmlDialog;

import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Formatter;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class HtmlFontDialog extends HtmlInputDialog implements ActionListener {
	private class ColorChooserButton extends JButton
	{
		private static final long serialVersionUID = -2370868154381057539L;
		ColorChooserButton ( final Color initColor )
		{
			super();
			setBackground(initColor);
			setToolTipText("Click to Change Color");
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
				Color initialBackground = getBackground();
				Color background = JColorChooser.showDialog(null,
					"Color Chooser",
					initialBackground);
				// JColorChooser returns null when the user cancels, so the button keeps its
				// previous color in that case; the chooser opens on the current background.
				if (background != null) {
					// Turning off the content-area fill and making the button opaque lets the
					// plain background color show as the swatch rather than the look-and-feel's
					// button fill.
					setContentAreaFilled(false);
					setOpaque(true);
					setBackground(background);
				}
				}
			});
		}
		// 格式如： 1254FF
		String getColorString ( StringBuilder sb )
		{
			// Appends two uppercase hex digits per channel to whatever sb already holds, e.g.
			// Color(1,1,1) adds 010101 and white adds FFFFFF. The returned string is the whole
			// builder, not just the color; createFontString ignores it and relies on the append.
			Color color = getBackground();
			
			// Closing the Formatter does not close a StringBuilder, which is not Closeable, so the
			// caller can keep appending to sb afterwards.
			try(Formatter formatter = new Formatter(sb)) {
				formatter.format( "%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue() );
				return sb.toString();
			} 
		}
	}
	
	// 用于表示区分字体样式的复选框组件
	private class FontStyleCheckBox extends JCheckBox
	{
		/**
		 * HTML element name written around the placeholder when this box is the chosen style;
		 * nameText is only the visible label.
		 */
		private final String tagText;
		
		FontStyleCheckBox( final String nameText, final String tagText )
		{
			super(nameText);
			this.tagText = tagText;
		}
		
		String getTagText()
		{ return tagText; }
		
		private static final long serialVersionUID = -3930873754329895908L;		
	}
	
	public HtmlFontDialog(JFrame frame) {
		super(frame, "Font");
		init();
	}

	public void actionPerformed(final ActionEvent event) {
		Object source = event.getSource();
		if (source == okButton) {
			returnValue = createFontString();
			setVisible(false);
			this.dispose();
		} 
		else if (source == cancelButton) {
			returnValue = null;
			setVisible(false);
			this.dispose();
		}
		
	}

	/**
	 * Returns whatever returnValue holds once setVisible returns: the markup after OK, or null
	 * after Cancel or if neither button was pressed.
	 */
	public String showDialog() {
		setVisible(true);
		pack();
		return returnValue;
	}
	
	/**
	 * Example with Arial and Verdana selected, size 3, the default colors and Emphasis checked:
	 * <font face="Arial,Verdana" size="3" color="#010101"><span style="background-color:
	 * #FFFFFF"><em>PLACEHOLDER</em></span></font> plus a newline, where PLACEHOLDER is the value
	 * of TmlTextArea.PLACEHOLDER.
	 */
	private String createFontString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append( "<" ).append( "font" ).append( " " );
		sb.append( "face" ).append( "=" ).append( '\"' );
		Object[]	fontNames = fontNameList.getSelectedValuesList().toArray();
		// Joins names with commas and no trailing comma; with no face selected the attribute comes
		// out as face="".
		for ( int i = 0; i < fontNames.length; ++i ) {
			sb.append( fontNames[i].toString() );
			if ( i != fontNames.length-1 )
				sb.append( "," );
		}
		sb.append( '\"' ).append( " " );
		sb.append( "size" ).append( "=" ).append( '\"' );
		// Single-selection list; init preselects index 0.
		final String fontSize = (String)fontSizeList.getSelectedValue();
		sb.append( fontSize ).append( '\"' );
		sb.append( " " );	
		
		sb.append( "color" ).append( "=" ).append( "\"#" );
		// Writes the hex digits directly into sb right after the '#'.
		textColorChooserButton.getColorString(sb);
		sb.append( '\"' ).append( ">" );
		
		// 增加字的背景色设置
		sb.append("<span style=\"background-color: #");
		backgroundColorChooserButton.getColorString(sb);
		sb.append("\">");
		final String styleTag = getSelectedFontStyle();
		// With no style checked the placeholder sits bare inside the span.
		if ( styleTag == null )
			sb.append( TmlTextArea.PLACEHOLDER );
		else {
			sb.append( '<' ).append( styleTag ).append( '>' ).append(TmlTextArea.PLACEHOLDER);
			sb.append( "</" ).append( styleTag ).append( '>' );
		}
		sb.append("</span></").append( "font" ).append( ">\n" );
		return sb.toString();
	}
	
	private String getSelectedFontStyle()
	{	
		// The boxes share a ButtonGroup in init, so at most one is selected and the first match is
		// the only one; null means no style is chosen.
		for ( FontStyleCheckBox cb : checkBoxes ) {
			if ( cb.isSelected() )
				return cb.getTagText();
		}
		return null;
	}
	
	private void init() 
	{
		setLayout(new BorderLayout());

		// Text starts at Color(1,1,1), written as 010101; the background starts white, written as
		// FFFFFF.
		textColorChooserButton = new ColorChooserButton ( new Color(1,1,1) );
		textColorChooserButton.setActionCommand ( "textColor" );
		textColorChooserButton.setOpaque(true);
		
		backgroundColorChooserButton = new ColorChooserButton ( new Color(255,255,255) );
		backgroundColorChooserButton.setActionCommand ( "backgroundColor" );
		
		fontNameList = new JList<>(FontName_List);
		fontNameList.setSelectionMode(
			ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Preselects Arial and scrolls it into view, so the face list has a selection by default.
		fontNameList.setSelectedValue("Arial", true);

		fontSizeList = new JList<>(FontSize_List);
		fontSizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fontSizeList.setSelectedIndex(0);
		
		// Style_List gives each label and Style_Tags the tag at the same index. Both hold 14
		// entries, and the loop indexes Style_Tags by Style_List's length, so the two arrays must
		// keep the same length and order.
		checkBoxes = new FontStyleCheckBox[Style_List.length];
		for ( int i = 0; i < Style_List.length; ++i )
			checkBoxes[i] = new FontStyleCheckBox(Style_List[i], Style_Tags[i]);
		
		JPanel topPanel = new JPanel();
		
		// 创建用于选择字体的多个组件
		topPanel.setLayout(new GridBagLayout());
		topPanel.add(new JLabel("Font:"), 
			new GridBagConstraints(
				0, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets (20, 10, 0, 0), 0, 0 ));
		topPanel.add(
			new JLabel("Size:"), 
			new GridBagConstraints(			
				1, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets (20, 10, 0, 10), 0, 0 ));
		// ipadx 100 widens the face list past its preferred width; both lists take the extra
		// vertical space (weighty 1.0).
		topPanel.add(
			new TeraScribeScrollPane(fontNameList), 
				new GridBagConstraints(
					0, 1, 1, 1, 1.0, 1.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.BOTH, 
					new Insets (10, 10, 0, 0), 100, 0));
		topPanel.add(
			new TeraScribeScrollPane(fontSizeList), 
				new GridBagConstraints(
					1, 1, 1, 1, 1.0, 1.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.BOTH, 
					new Insets (10, 10, 0, 10), 0, 0 ));

		// 创建用于选择字的前景色（文字颜色）背景色的标签组件和按钮
		topPanel.add(new JLabel("Text Color:"),
			new GridBagConstraints(
				0, 2, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets (20, 10, 0, 10), 0, 0 ));
		// The color buttons span both list columns and get 20 pixels of extra height so the swatch
		// is easy to see.
		topPanel.add(
			textColorChooserButton, 
				new GridBagConstraints(
					0, 3, 2, 1, 1.0, 0.0, 
					GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, 
					new Insets(5, 10, 0, 30), 0, 20));
		topPanel.add(new JLabel("Background Color:"),
			new GridBagConstraints(
				0, 4, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets (20, 10, 0, 0), 0, 0 ));
		topPanel.add(
			backgroundColorChooserButton, 
				new GridBagConstraints(
					0, 5, 2, 1, 1.0, 0.0, 
					GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, 
					new Insets(5, 10, 0, 30), 0, 20 ));
		
		JPanel stylePanel = new JPanel();
		
		// 创建用于区分字体风格的多个复选框组件
		stylePanel.setLayout(new BoxLayout(stylePanel,BoxLayout.Y_AXIS));
		stylePanel.add(new JLabel("Style:"));
		ButtonGroup bg = new ButtonGroup();
		for ( FontStyleCheckBox cb : checkBoxes ) {
			bg.add(cb);
			stylePanel.add ( cb );
		}	
		// The style checkboxes sit in a third column that spans all six rows.
		topPanel.add(
			stylePanel, 
				new GridBagConstraints(
					2, 0, 1, 6, 0.0, 1.0, 
					GridBagConstraints.WEST,
					GridBagConstraints.VERTICAL, 
					new Insets(5, 10, 30, 10), 0, 0 ));
		
		// 创建画布，添加按钮
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 30, 10));
		okButton = new JButton("Ok");
		okButton.setPreferredSize(new Dimension(80, 25));
		cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(new Dimension(80, 25));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		// 整合所有辅助组件
		add(topPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		this.setSize(460, 460);
		this.setMinimumSize(new Dimension(400, 420));

		// 为确定和取消按钮添加事件监听器
		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
	}

	// 成员对象定义
	private static String[] FontName_List = { "Arial", "Algerian",
			"Antique", "Arial Black", "Arial Narrow", "Arial Rounded",
			"Book Antiqua", "Bookman Old Style", "Braggadocio",
			"Brush Script MT", "Century Schoolbook", "CG Times", "Comic Sans MS",
			"Courier New", "Cursive Elegant", "Haettenschweiler", "Impact",
			"Matura MT Script Capitals", "Modern", "Old English",
			"Times New Roman", "Univers", "Verdana", "Zap Chance", };

	/**
	 * Values for the HTML font size attribute: absolute 1 to 7 and relative +n and -n offsets.
	 */
	private static String[] FontSize_List = { "1", "2", "3", "4", "5", "6", "7", 
		"+1", "+2", "+3", "+4", "+5", "+6", "+7", 
		"-1", "-2", "-3", "-4", "-5", "-6", "-7" };

	private static String[] Style_List = { "Strikethroughout", "SupScript",
			"SubScript", "Bigger", "Smaller", "Emphasis", "Stronger",
			"Citation", "Code", "Definition", "Keyboard",
			"Monospaced Tyefaced", "Sample", "Variable", };
	/**
	 * HTML inline element names, matched by index to Style_List.
	 */
	private static String[] Style_Tags = { 
		"strike", "sup", "sub", 
		"big", "small", "em", 
		"strong", "cite", "code", 
		"dfn", "kbd", "tt", 
		"samp", "var", };
	// 成员变量定义
	ColorChooserButton textColorChooserButton;
	ColorChooserButton backgroundColorChooserButton;
	JList	fontNameList;
	JList	fontSizeList;
	FontStyleCheckBox[] checkBoxes;
	JButton okButton;
	JButton cancelButton;
	
	/**
	 * null until OK is pressed; Cancel also leaves it null.
	 */
	String returnValue;

	private static final long serialVersionUID = -4931784402221532394L;
}
