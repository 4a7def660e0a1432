/*
 * Frame set dialog for two frames placed side by side. Both detail panels are created at
 * declaration; createDetailPanel lays them out in one row and pairs them, createFramePanel draws a
 * preview with Frame A left of Frame B, and createFramesString emits a frameset with a cols
 * attribute built from each panel's size and file. Because the panels exist from construction,
 * createFramesString does not depend on createDetailPanel having run.
 */
package com.ixrevex.terascribe.view.component.tool_bar.htmlDialog;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HtmlVerticalFrameDialog extends HtmlFrameDialog {

	public HtmlVerticalFrameDialog(JFrame owner) {
		super(owner, "Vertical Frame Set");
		init();
	}

	@Override
	protected JPanel createDetailPanel() {
		// Wrap all the frame detail panels into one panel
		JPanel detailPanelHolder = new JPanel();
		detailPanelHolder.setLayout(new GridLayout(1, 2, 10, 10));
		detailPanelHolder.add(frameA);
		detailPanelHolder.add(frameB);
		// The pair object is not stored, so only the effect of its constructor matters.
		new FrameDetailPanelPair(frameA, frameB);

		return detailPanelHolder;
	}

	@Override
	protected JPanel createFramePanel() {
		/*
		 * Use border to draw the frame dimensions.
		 */
		JPanel panel = new JPanel();
		panel.setBorder(new CustomLineBorder(true, true, true, true));
		panel.setLayout(new GridBagLayout());

		/*
		 * CustomLineBorder(Top, Left, bottom, Right)
		 */

		JPanel panelA = new JPanel();
		panelA.add(new JLabel("Frame A"));
		panelA.setBackground(Color.white);
		// Only Frame A draws a border side, forming the single divider between the two preview
		// frames.
		panelA.setBorder(new CustomLineBorder(false, false, false, true));

		JPanel panelB = new JPanel();
		panelB.add(new JLabel("Frame B"));
		panelB.setBackground(Color.white);
		panelB.setBorder(new CustomLineBorder(false, false, false, false));

		panel.add(panelA, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Frame B sits in column 1 of the same row, and its extra internal width of 150 pixels
		// makes it the wider preview frame.
		panel.add(panelB, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 150, 0));

		return panel;
	}

	@Override
	protected String createFramesString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<frameset cols=\"");
		sb.append(frameA.getPixelString());
		sb.append(",");
		sb.append(frameB.getPixelString());
		// Lines are separated by carriage returns alone, as in the horizontal dialog, with blank
		// lines around the frame entries.
		sb.append("\">\r\r");
		sb.append("  <frame src=\"");
		sb.append(frameA.getFileString());
		sb.append("\">\r");
		sb.append("  <frame src=\"");
		sb.append(frameB.getFileString());
		sb.append("\">\r");
		sb.append("\r</frameset>\r");

		return sb.toString();
	}

	@Override
	protected void init() {
		super.init();
		// Shortest of the three frame dialogs, since its detail panels fill a single row.
		this.setSize(420, 380);
	}

	FrameDetailPanel frameA = new FrameDetailPanel("Frame A", true);
	FrameDetailPanel frameB = new FrameDetailPanel("Frame B", true);

	private static final long serialVersionUID = -4287207760655254016L;
}
