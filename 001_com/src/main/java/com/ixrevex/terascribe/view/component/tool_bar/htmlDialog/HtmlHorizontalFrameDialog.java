/*
 * Frame set dialog for two frames stacked one above the other. createDetailPanel builds and pairs
 * the two detail panels side by side, createFramePanel draws a preview with Frame A over Frame B,
 * and createFramesString emits a frameset with a rows attribute from both panels' sizes and files.
 * frameA and frameB are assigned only in createDetailPanel, so it must run before
 * createFramesString reads them.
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

public class HtmlHorizontalFrameDialog extends HtmlFrameDialog {

	public HtmlHorizontalFrameDialog(JFrame owner) {
		super(owner, "Horizontal Frame Set");
		init();
	}

	@Override
	protected JPanel createDetailPanel() {
		frameA = new FrameDetailPanel("Frame A", true);
		frameB = new FrameDetailPanel("Frame B", true);
		// The pair object is not stored, so only the effect of its constructor matters here.
		new FrameDetailPanelPair(frameA, frameB);

		// Wrap all the frame detail panels into one panel
		JPanel detailPanelHolder = new JPanel();
		// One row, two columns, with a 10 pixel gap, so the two detail panels sit next to each
		// other.
		detailPanelHolder.setLayout(new GridLayout(1, 2, 10, 10));
		detailPanelHolder.add(frameA);
		detailPanelHolder.add(frameB);

		return detailPanelHolder;
	}

	@Override
	protected JPanel createFramePanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new CustomLineBorder(true, true, true, true));
		panel.setLayout(new GridBagLayout());

		JPanel panelA = new JPanel();
		panelA.add(new JLabel("Frame A"));
		panelA.setBackground(Color.white);
		// Panel A gets a single border side as the divider between the two preview frames.
		panelA.setBorder(new CustomLineBorder(false, false, true, false));

		JPanel panelB = new JPanel();
		panelB.add(new JLabel("Frame B"));
		panelB.setBackground(Color.white);

		panel.add(panelA, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The extra internal height of 60 pixels on Frame B makes the lower preview frame taller
		// than the upper one.
		panel.add(panelB, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 60));

		return panel;
	}

	@Override
	protected String createFramesString() {
		/*
		 * You are not using frameset together with body element! frameset and body
		 * elements is mutually exclusive.
		 */
		StringBuilder sb = new StringBuilder();
		sb.append("<frameset rows=\"");
		sb.append(frameA.getPixelString());
		sb.append(",");
		sb.append(frameB.getPixelString());
		// Lines in this output are separated by carriage returns alone, with a blank line after
		// the opening tag and before the closing tag.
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
		// Taller than the vertical variant (380) but shorter than the mixed one (600).
		this.setSize(420, 450);
	}

	/**
	 * Left null until createDetailPanel assigns them.
	 */
	FrameDetailPanel frameA = null;
	FrameDetailPanel frameB = null;

	private static final long serialVersionUID = -4113658078956118927L;
}
