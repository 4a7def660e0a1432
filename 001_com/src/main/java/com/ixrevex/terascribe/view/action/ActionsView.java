/*
 * Vertical split pane with the action tree on top and its description pane below. The divider sits
 * 300 pixels above the screen height, for example at 780 on a 1080-pixel-high screen.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JSplitPane;

public class ActionsView extends JSplitPane {
	public ActionsView(){
		ActionsTree tree = new ActionsTree();
		
		setOrientation(VERTICAL_SPLIT);
		setDividerSize(2);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLastDividerLocation((int)screenSize.getHeight() - 300);
		setDividerLocation((int)screenSize.getHeight() - 300);
		
		add(new TeraScribeScrollPane(tree), "top");
		add(new TeraScribeScrollPane(tree.getPropertyPane()), "bottom");		
	}

	private static final long serialVersionUID = -2206608836616501129L;
}
