/*
 * Lets the user pick an installed font family, a style and a size, and shows a sample label in the
 * font as it is put together. Every change to the list or to either combo box rebuilds the font
 * through currentFont and applies it to the sample. OK stores that font in selectedFont and Cancel
 * clears it. showDialog blocks while the modal dialog is open, then returns whatever was stored.
 */
package com.ixrevex.terascribe.view.component;

import com.ixrevex.terascribe.TeraScribeResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Chooses the font of the text editors: family, style and size, with a sample.
 */
public class FontSelectionDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * The order matters: each index equals the Font style constant it names (0 plain, 1 bold, 2
	 * italic, 3 bold and italic), so the selected index is used as the style directly.
	 */
	private static final String[] STYLES = { "Plain", "Bold", "Italic", "Bold Italic" };
	private static final Integer[] SIZES = { 8, 9, 10, 11, 12, 13, 14, 16, 18, 20, 24, 28, 36 };

	private final JList<String> familyList = new JList<String>(
			GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	private final JComboBox<String> styleBox = new JComboBox<String>(STYLES);
	private final JComboBox<Integer> sizeBox = new JComboBox<Integer>(SIZES);
	private final JLabel sample = new JLabel("AaBbYyZz <@VAR NAME=\"x\">");
	private Font selectedFont;

	public FontSelectionDialog(final Frame owner) {
		super(owner, TeraScribeResourceBundle.getInstance().getString("Font"), true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Editable so that a size not in the list can be typed; currentFont parses such text.
		sizeBox.setEditable(true);
		final ActionListener update = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				updateSample();
			}
		};
		familyList.addListSelectionListener(e -> updateSample());
		styleBox.addActionListener(update);
		sizeBox.addActionListener(update);

		final JPanel choices = new JPanel(new GridLayout(1, 2, 10, 0));
		final JScrollPane familyScroll = new JScrollPane(familyList);
		familyScroll.setPreferredSize(new Dimension(200, 160));
		choices.add(familyScroll);
		final JPanel right = new JPanel(new GridLayout(4, 1, 0, 4));
		right.add(styleBox);
		right.add(sizeBox);
		choices.add(right);

		sample.setBorder(BorderFactory.createTitledBorder(""));
		sample.setPreferredSize(new Dimension(300, 60));

		final JButton ok = new JButton(TeraScribeResourceBundle.getInstance().getString("Ok"));
		ok.addActionListener(e -> {
			selectedFont = currentFont();
			dispose();
		});
		final JButton cancel = new JButton(TeraScribeResourceBundle.getInstance().getString("Cancel"));
		cancel.addActionListener(e -> {
			selectedFont = null;
			dispose();
		});
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		final JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(choices, BorderLayout.CENTER);
		panel.add(sample, BorderLayout.NORTH);
		panel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(panel);
		getRootPane().setDefaultButton(ok);
		pack();
	}

	/**
	 * Shows the dialog (modal) on the given font.
	 * 
	 * @return the font chosen, or null when the dialog was cancelled.
	 */
	public Font showDialog(final Font initial) {
		if (initial != null) {
			familyList.setSelectedValue(initial.getFamily(), true);
			// Masking with BOLD|ITALIC keeps the style between 0 and 3, which is always a valid
			// index into STYLES.
			styleBox.setSelectedIndex(initial.getStyle() & (Font.BOLD | Font.ITALIC));
			// Because the combo box is editable, a size not in SIZES, such as 15, still becomes
			// the selected item.
			sizeBox.setSelectedItem(initial.getSize());
		}
		// Cleared before showing, so closing the window without OK or Cancel also returns null.
		selectedFont = null;
		updateSample();
		// Blocks until the OK or Cancel handler, or closing the window, disposes the modal dialog.
		setVisible(true);
		return selectedFont;
	}

	private Font currentFont() {
		String family = familyList.getSelectedValue();
		if (family == null) {
			family = Font.MONOSPACED;
		}
		// 12 is kept when no size is chosen or the typed text is not a whole number: for example
		// "abc" gives 12, while " 14 " is trimmed and gives 14.
		int size = 12;
		final Object item = sizeBox.getSelectedItem();
		if (item instanceof Integer) {
			size = (Integer) item;
		} else if (item != null) {
			try {
				size = Integer.parseInt(item.toString().trim());
			} catch (NumberFormatException e) {
				// keeps 12
			}
		}
		// The max turns a style index of -1, meaning nothing is selected, into plain.
		return new Font(family, Math.max(0, styleBox.getSelectedIndex()), size);
	}

	private void updateSample() {
		sample.setFont(currentFont());
	}
}
