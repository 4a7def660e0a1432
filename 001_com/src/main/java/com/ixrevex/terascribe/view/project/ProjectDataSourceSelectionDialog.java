/*
 * Shows a modal tree of data sources and returns the pair nodes the user chose. The constructor
 * builds the layout; showSelectionDialog packs and shows the dialog and waits. When OK is pressed,
 * actionPerformed collects every selected pair node plus the pair nodes that getChildrenRecursive
 * returns for each selected node into selectedNodes before the dialog closes. The method then
 * turns that list into an array.
 */
package com.ixrevex.terascribe.view.project;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.view.action.component.DSSelectionTree;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

class ProjectDataSourceSelectionDialog extends JDialog implements ActionListener
{
	public ProjectDataSourceSelectionDialog() throws HeadlessException
	{
		// Passing true makes the dialog modal, which showSelectionDialog relies on to wait for the
		// user's choice.
		super(Application.getInstance().getFrame(), true);
		try
		{
			jbInit();
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();

		if(src == OKButton)
		{
			rst = true;
			setSelectedDatasourceNode();
			setVisible(false);
			dispose();
		} 
		
		else if(src == cancelButton)
		{
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Returns null after Cancel, after closing the window, or after OK with no tree selection,
	 * since selectedNodes is created only when the tree has selected paths; a selection containing
	 * no pair nodes gives an empty array.
	 */
	public DataSourcePairLazyTreeNode[] showSelectionDialog()
	{
		pack();
		setVisible(true);

		if(selectedNodes == null){
			return null;
		}

		return selectedNodes.toArray(new DataSourcePairLazyTreeNode[0]);
	}
	
	private void addSlectedDatasourceNode(DataSourcePairLazyTreeNode dataSource)
	{
		// contains compares with equals, so a pair node reached both directly and through a
		// selected ancestor is kept once, at the place where it was first met.
		if(selectedNodes.contains(dataSource)){//duplicate
			return;
		}
		
		selectedNodes.add(dataSource);
	}

	private void jbInit() throws Exception
	{
		setLayout(new GridBagLayout());
		JPanel buttonPanel = new JPanel();
		OKButton.setText(TeraScribeResourceBundle.getInstance().getString("OK"));
		OKButton.addActionListener(this);

		cancelButton.setText(TeraScribeResourceBundle.getInstance().getString("Cancel"));
		cancelButton.addActionListener(this);
		OKButton.setPreferredSize(new Dimension(80, 26));
		cancelButton.setPreferredSize(new Dimension(80, 26));

		//Lay out buttons
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 20, 5));
		buttonPanel.add(OKButton);
		buttonPanel.add(cancelButton);

		TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane(dsTree);

		add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 15, 5, 15), 0, 0));
		add(buttonPanel,        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), 0, 0));

		setTitle(TeraScribeResourceBundle.getInstance().getString("DataSourceSelection"));
		setPreferredSize(new Dimension(300, 450));
		// Using the preferred size as the minimum keeps the resizable dialog from shrinking below
		// 300 by 450.
		setMinimumSize(getPreferredSize());
		setResizable(true);
		Application.getInstance().setDialogLocation(this);
	}

	private void setSelectedDatasourceNode()
	{
		TreePath[] paths;
		DataSourceLazyTreeNode dsNode;
		
		paths = dsTree.getSelectionPaths();
		
		if(paths == null)
			return;
		
		// A fresh list is made on each OK press; paths.length only sizes it, since one path may
		// add several nodes or none.
		selectedNodes = new ArrayList<DataSourcePairLazyTreeNode>(paths.length);
		
		for(TreePath path : paths)
		{
			dsNode = (DataSourceLazyTreeNode) path.getLastPathComponent();
			if(dsNode instanceof DataSourcePairLazyTreeNode)
				addSlectedDatasourceNode((DataSourcePairLazyTreeNode) dsNode);
			
			// Runs for every selected node, pair or not, so selecting a node that is not a pair
			// can still contribute the pair nodes returned for it.
			for(Object dataSource : dsNode.getChildrenRecursive(DataSourcePairLazyTreeNode.class))
				addSlectedDatasourceNode((DataSourcePairLazyTreeNode) dataSource);
		}
	}
	
	JButton OKButton = new JButton();
	JButton cancelButton = new JButton();
	DSSelectionTree dsTree = new DSSelectionTree();
	/**
	 * Becomes true only when OK is pressed.
	 */
	boolean rst = false;

	private ArrayList<DataSourcePairLazyTreeNode> selectedNodes;
	
	private static final long serialVersionUID = -8457101273564766804L;
}
