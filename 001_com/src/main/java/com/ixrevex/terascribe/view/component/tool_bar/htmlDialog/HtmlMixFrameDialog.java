/*
 * Frame set dialog for three frames: Frame A as a full-width top row and Frames B and C side by
 * side beneath it. The four detail panels are created at declaration; createDetailPanel places
 * them in a two by two grid and pairs A with B&C and B with C. createFramesString nests a cols
 * frameset for B and C inside a rows frameset whose second row size comes from the B&C panel. The
 * preview from createFramePanel mirrors that layout.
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

public class HtmlMixFrameDialog extends HtmlFrameDialog {
	public HtmlMixFrameDialog(JFrame owner) {
		super(owner, "Mix Frame Set");
		init();
	}

	@Override
	protected JPanel createDetailPanel() {
		JPanel mainDetailPanel = new JPanel();
		mainDetailPanel.setLayout(new GridLayout(2, 2, 10, 10));
		// The grid fills left to right, top to bottom: A and B&C on the first row, B and C on the
		// second, so each pair shares a row.
		JPanel nameHolderPanel = null;

		nameHolderPanel = frameA;
		mainDetailPanel.add(nameHolderPanel);

		nameHolderPanel = frameBC;
		mainDetailPanel.add(nameHolderPanel);

		nameHolderPanel = frameB;
		mainDetailPanel.add(nameHolderPanel);

		nameHolderPanel = frameC;
		mainDetailPanel.add(nameHolderPanel);

		// The pair objects are not stored, so only the effects of their constructors matter.
		new FrameDetailPanelPair(frameA, frameBC);
		new FrameDetailPanelPair(frameB, frameC);

		return mainDetailPanel;
	}

	@Override
	protected JPanel createFramePanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new CustomLineBorder(true, true, true, true));
		panel.setLayout(new GridBagLayout());

		JPanel panelA = new JPanel();
		panelA.add(new JLabel("Frame A"));
		panelA.setBackground(Color.white);
		panelA.setBorder(new CustomLineBorder(false, false, true, false));

		JPanel panelB = new JPanel();
		panelB.add(new JLabel("Frame B"));
		panelB.setBackground(Color.white);
		panelB.setBorder(new CustomLineBorder(false, false, false, true));

		JPanel panelC = new JPanel();
		panelC.setBackground(Color.white);
		panelC.add(new JLabel("Frame C"));
		panelC.setBorder(new CustomLineBorder(false, false, false, false));

		// Frame A spans both columns with weighty 0, so B and C take all the extra height of the
		// preview.
		panel.add(panelA, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(panelB, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// An extra internal width of 80 pixels makes Frame C wider than Frame B in the preview.
		panel.add(panelC, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 80, 0));

		return panel;
	}

	@Override
	protected String createFramesString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<frameset rows=\"");
		sb.append(frameA.getPixelString());
		sb.append(",");
		// frameBC supplies only the size of the second row; its file string is never read, since
		// that row is filled by the nested frameset.
		sb.append(frameBC.getPixelString());
		// Unlike the two-frame dialogs, this output separates lines with newline characters.
		sb.append("\">\n\n");
		sb.append(" <frame src=\"");
		sb.append(frameA.getFileString());
		sb.append("\">\n\n");
		sb.append(" <frameset cols=\"");
		sb.append(frameB.getPixelString());
		sb.append(",");
		sb.append(frameC.getPixelString());
		sb.append("\">\n");
		sb.append("   <frame src=\"");
		sb.append(frameB.getFileString());
		sb.append("\">\n");
		sb.append("   <frame src=\"");
		sb.append(frameC.getFileString());
		sb.append("\">\n");
		sb.append(" </frameset>\n\n");
		sb.append("</frameset>\n");

		return sb.toString();
	}

	@Override
	protected void init() {
		super.init();
		this.setSize(420, 600);
	}

	/**
	 * Created at declaration, so all four panels exist before the constructor calls init.
	 */
	FrameDetailPanel frameA = new FrameDetailPanel("Frame A", true);
	FrameDetailPanel frameBC = new FrameDetailPanel("Frame B&C", false);
	FrameDetailPanel frameB = new FrameDetailPanel("Frame B", true);
	FrameDetailPanel frameC = new FrameDetailPanel("Frame C", true);

	private static final long serialVersionUID = 8554855043477388164L;
}
