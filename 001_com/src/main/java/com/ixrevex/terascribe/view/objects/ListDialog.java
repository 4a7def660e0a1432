/*
 * Shows a modal list of bean names, all selected at first, and returns the ones the user keeps.
 * The constructor lays the dialog out, selects every row and makes it visible. Because the dialog
 * is modal, that call blocks until the dialog is hidden, and only then does showDialog read
 * getValue. Add stores the chosen names. Cancel, closing the window, or pressing Add with nothing
 * selected leaves the result null, and Select All and Deselect All change only the selection.
 */
package com.ixrevex.terascribe.view.objects;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class ListDialog extends JDialog implements ActionListener
{
	/**
	 * Renders each row like the default renderer but always sets the no-focus border, so the row
	 * with keyboard focus shows no focus outline.
	 */
	private class DialogListRender extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
		{
			final Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setBorder(noFocusBorder);
			return comp;
		}

		private static final long serialVersionUID = -8392035793326240758L;
	}

	/**
	 * Returns the names picked with Add, in list order, or null.
	 */
	public static String[] showDialog(final JFrame frame, final String fileName, final String[] initialValue)
	{
		final ListDialog dialog = new ListDialog(frame, fileName, initialValue);
		return dialog.getValue();
	}

	public ListDialog(final JFrame frame, final String fileName, final String[] initialValue)
	{
		super(frame, "Select Beans", true);

		this.initialValue = initialValue;

		makeDialog(fileName);

		selectAll();

		// setVisible(true) blocks here until the modal dialog is hidden, so the constructor
		// returns only after the user has finished.
		setVisible(true);

		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(final WindowEvent e)
			{
				value = null;

				setVisible(false);
			}
		});
	}

	@Override
	public void actionPerformed(final ActionEvent e)
	{
		final String command = e.getActionCommand();

		// Commands are compared ignoring case. getSelectedIndices returns the indices in ascending
		// order, and they index initialValue directly because the list was built from that array.
		// With {A, B, C} and rows 0 and 2 selected, value becomes {A, C}.
		if (command.equalsIgnoreCase("add"))
		{
			final int[] indices = list.getSelectedIndices();

			if (indices.length == 0)
			{
				value = null;
			}
			else
			{
				value = new String[indices.length];

				for (int i = 0; i < indices.length; i++)
				{
					value[i] = initialValue[indices[i]];
				}
			}

			setVisible(false);
		}
		else if (command.equalsIgnoreCase("cancel"))
		{
			// Cancel clears the selection as well as the result.
			deselectAll();

			value = null;

			setVisible(false);
		}
		else if (command.equalsIgnoreCase("select"))
		{
			selectAll();
		}
		else if (command.equalsIgnoreCase("deselect"))
		{
			deselectAll();
		}
	}

	public String[] getValue()
	{
		return value;
	}

	private void deselectAll()
	{
		list.clearSelection();
	}

	private void makeDialog(final String fileName)
	{
		setSize(400, 310);
		getContentPane().setLayout(new BorderLayout());

		// The list shows initialValue as it is, and multiple-interval selection lets the user pick
		// any subset of rows.
		list = new JList(initialValue);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setCellRenderer(new DialogListRender());

		final JPanel leftPane = new JPanel();
		final JPanel rightPane = new JPanel();

		final ImageIcon imageIcon = Icons.getObjectViewImageIcon("javabean_icon.png");

		final JLabel topLabel = new JLabel();
		final JLabel upLabel = new JLabel();

		final TeraScribeScrollPane scrollPane = new TeraScribeScrollPane();

		final JLabel bottomLabel = new JLabel();
		final JButton addButton = new JButton();
		final JButton cancelButton = new JButton();
		final JButton selectButton = new JButton();
		final JButton deselectButton = new JButton();

		leftPane.setLayout(new BoxLayout(leftPane, BoxLayout.Y_AXIS));
		leftPane.setBorder(BorderFactory.createEmptyBorder(18, 18, 18, 0));

		rightPane.setLayout(new BoxLayout(rightPane, BoxLayout.Y_AXIS));
		rightPane.setBorder(BorderFactory.createEmptyBorder(18, 0, 18, 30));

		topLabel.setHorizontalAlignment(SwingConstants.CENTER);
		topLabel.setIcon(imageIcon);
		topLabel.setIconTextGap(5);
		// The "<html>" prefix makes Swing render the label as HTML, so a long archive path can
		// wrap inside the 235-by-40 preferred size.
		topLabel.setText("<html>Selected archive: " + fileName);
		topLabel.setVerticalAlignment(SwingConstants.TOP);
		topLabel.setVerticalTextPosition(SwingConstants.TOP);
		topLabel.setPreferredSize(new Dimension(235, 40));
		upLabel.setMaximumSize(new Dimension(235, 40));
		leftPane.add(topLabel);

		leftPane.add(Box.createRigidArea(new Dimension(0, 2)));

		upLabel.setText("The following Javabeans were found:");
		upLabel.setVerticalAlignment(SwingConstants.TOP);
		upLabel.setVerticalTextPosition(SwingConstants.TOP);
		upLabel.setPreferredSize(new Dimension(80, 20));
		leftPane.add(upLabel);

		leftPane.add(Box.createRigidArea(new Dimension(0, 2)));

		// Setting the preferred, minimum and maximum sizes all to 235 by 180 keeps BoxLayout from
		// stretching or shrinking the list area.
		scrollPane.setPreferredSize(new Dimension(235, 180));
		scrollPane.setMinimumSize(new Dimension(235, 180));
		scrollPane.setMaximumSize(new Dimension(235, 180));
		scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

		scrollPane.getViewport().add(list);
		leftPane.add(scrollPane);

		// This shows the number of names offered, not the number selected.
		bottomLabel.setText("Beans Found: " + initialValue.length);
		bottomLabel.setVerticalAlignment(SwingConstants.TOP);
		bottomLabel.setPreferredSize(new Dimension(80, 20));
		leftPane.add(bottomLabel);

		addButton.setMargin(new Insets(2, 2, 2, 2));
		addButton.setText("Add");
		addButton.setPreferredSize(new Dimension(70, 30));
		addButton.setMaximumSize(new Dimension(70, 30));
		// Each button reaches actionPerformed through its action command, so the command strings
		// set here must match the ones checked there.
		addButton.addActionListener(this);
		addButton.setActionCommand("add");
		rightPane.add(addButton);

		rightPane.add(Box.createRigidArea(new Dimension(0, 2)));

		cancelButton.setMargin(new Insets(2, 2, 2, 2));
		cancelButton.setText("Cancel");
		cancelButton.setPreferredSize(new Dimension(70, 30));
		cancelButton.setMaximumSize(new Dimension(70, 30));
		cancelButton.addActionListener(this);
		cancelButton.setActionCommand("cancel");
		rightPane.add(cancelButton);

		rightPane.add(Box.createRigidArea(new Dimension(0, 5)));

		selectButton.setMargin(new Insets(2, 2, 2, 2));
		selectButton.setText("Select All");
		selectButton.setPreferredSize(new Dimension(70, 30));
		selectButton.setMaximumSize(new Dimension(70, 30));
		selectButton.addActionListener(this);
		selectButton.setActionCommand("select");
		rightPane.add(selectButton);

		rightPane.add(Box.createRigidArea(new Dimension(0, 2)));

		deselectButton.setMargin(new Insets(2, 2, 2, 2));
		deselectButton.setText("Deselect All");
		deselectButton.setPreferredSize(new Dimension(70, 30));
		deselectButton.setMaximumSize(new Dimension(70, 30));
		deselectButton.addActionListener(this);
		deselectButton.setActionCommand("deselect");
		rightPane.add(deselectButton);

		rightPane.add(Box.createRigidArea(new Dimension(0, 2)));

		getContentPane().add(leftPane, BorderLayout.CENTER);
		getContentPane().add(rightPane, BorderLayout.EAST);
	}

	/**
	 * Selects every row by passing the indices 0 to n-1. An empty list gets an empty selection.
	 */
	private void selectAll()
	{
		final int[] indices = new int[initialValue.length];

		for (int i = 0; i < initialValue.length; i++)
		{
			indices[i] = i;
		}

		list.setSelectedIndices(indices);
	}

	/**
	 * Stays null until Add is pressed with at least one row selected.
	 */
	private String[] value;
	private final String[] initialValue;
	private JList list;

	private static final long serialVersionUID = -274361776773364242L;
}
