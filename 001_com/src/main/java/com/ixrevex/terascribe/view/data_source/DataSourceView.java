/*
 * Lays out a vertical split with the data source tree on top and its property table below, each in
 * a scroll pane. The table is registered as the tree's selection listener, so choosing a node
 * loads its properties.
 */
package com.ixrevex.terascribe.view.data_source;

import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.data_source.tree.DataSourceTree;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JSplitPane;

public class DataSourceView extends JSplitPane {

	public DataSourceView() {
		
		tree.addTreeSelectionListener(propertyPane);
		
		setOrientation(JSplitPane.VERTICAL_SPLIT);
		setDividerSize(2);
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The divider sits 300 pixels above the screen height, e.g. 780 on a 1080-pixel-high
		// screen.
		setLastDividerLocation((int) screenSize.getHeight() - 300);
		setDividerLocation((int) screenSize.getHeight() - 300);
		
		add(new TeraScribeScrollPane(tree), JSplitPane.TOP);
		add(new TeraScribeScrollPane(propertyPane), JSplitPane.BOTTOM);
		
	}
	
	public DataSourceTree getTree() {
		return tree;
	}
	
	private final DataSourceTree tree = new DataSourceTree();
	private final DataSourcePropertyPane propertyPane = new DataSourcePropertyPane();
	
	private static final long serialVersionUID = 3877270170970002376L;

}
