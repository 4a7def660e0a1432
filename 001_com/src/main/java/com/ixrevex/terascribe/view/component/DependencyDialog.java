/*
 * A modal dialog that lists unresolved dependencies in a tree, grouped under an "Objects" node and
 * a "Datasources" node, with an OK button that closes it. createTree builds the nodes from the
 * given list, and each node carries the source's icon, which the inner renderer draws in place of
 * the default one. The constructor lays out the label, the scrolled tree and the button, and then
 * shows the dialog, blocking until OK is pressed.
 */
package com.ixrevex.terascribe.view.component;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.query_specification.DataSource;
import com.ixrevex.terascribe.model.query_specification.DependentSource;
import com.ixrevex.terascribe.model.query_specification.ObjectSource;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DependencyDialog
	extends JDialog
	implements ActionListener  {
	
	/**
	 * Draws each cell with the default text and selection look and then replaces the icon with the
	 * node's own; it casts every value to DependencyTreeNode, so the tree must hold only that node
	 * type.
	 */
	private class DependencyTreeTreeRender
		extends DefaultTreeCellRenderer{

		private static final long serialVersionUID = 3880614152861186583L;

		/*
		 * (non-Javadoc)
		 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
		 */
		public Component getTreeCellRendererComponent(
		final JTree tree, final Object value,
		final boolean sel, final boolean expanded, 
		final boolean leaf, final int row, final boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel,
				expanded, leaf, row, hasFocus);
			DependencyTreeNode node = (DependencyTreeNode)value;
			this.setIcon(node.getImageIcon());
			return this;
		}
	}
	
	/**
	 * A tree node that carries an icon.
	 *
	 */
	private class DependencyTreeNode
		extends DefaultMutableTreeNode {
		/**
		 * Null for the two group nodes and the hidden root, so those rows are drawn with no icon.
		 */
		private ImageIcon icon;
		private static final long serialVersionUID = 6187481122988554712L;
		
		/**
		 * Constructs an object node with the specified text.
		 * @param userObj The text for the object node.
		 */
		public DependencyTreeNode(final String userObj) {
			super(userObj);
		}

		/**
		 * Gets the ImageIcon associated with this object.
		 * @return The ImageIcon associated with this object.
		 */
		public ImageIcon getImageIcon() { return icon; }

		/**
		 * Sets the ImageIcon associated with this object's node. 
		 * @param icon the ImageIcon to associate with this object's node.
		 */
		public void setImageIcon(final ImageIcon icon)  { this.icon = icon; }
	}
	
	private static final long serialVersionUID = 7293308262152640735L;

	/**
	 * Constructs a new instance of this DependencyDialog with the specified
	 * list of DependentSources. 
	 * @param srcs The DependentSources to display.
	 */
	public DependencyDialog(final ArrayList<DependentSource> srcs) {
		super(Application.getInstance().getFrame(), "Unresolved Dependencies", true);
		int i;
		JLabel label = new JLabel();
		label.setText("<html>The following dependencies could not be resolved.<br>" +
		" TeraScribe can help you resolve these dependencies " +
		"<br>when you attempt to use them.</html>");
		
		JTree tree = createTree(srcs);
		// getRowCount is read again on each pass, and expanding a row adds its children as new
		// rows, so the loop reaches and expands every node, not just the first rows.
		for (i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		TeraScribeScrollPane pane = new TeraScribeScrollPane(tree);
		tree.setVisibleRowCount(10);
		
		JPanel buttonPanel = new JPanel();
		// FlowLayout alignment 2 is FlowLayout.RIGHT, which places the OK button at the right edge
		// with 20-pixel horizontal and 5-pixel vertical gaps.
		buttonPanel.setLayout(new FlowLayout(2, 20, 5));
		JButton button = new JButton();
		button.setText("OK");
		button.addActionListener(this);
		buttonPanel.add(button);
		
		setLayout(new GridBagLayout());
		add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(15, 10, 10, 10), 0, 0));
		
		add(pane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(5, 10, 10, 10), 0, 0));
		
		add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5, 10, 15, 10), 0, 0));
		Application.getInstance().setDialogLocation(this);
		pack();
		// The dialog is modal, so this call blocks until actionPerformed hides it, and the
		// constructor returns only after the dialog has closed.
		setVisible(true);
		setSize(320, 350);
		setResizable(false);
		
		
	}
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(final ActionEvent e) {
		// OK is the only component registered with this listener, so any action closes the dialog
		// and frees its native resources.
		setVisible(false);
		dispose();		
	}
	
	private JTree createTree(final ArrayList<DependentSource> srcs) {
		ListIterator<DependentSource> iter;
		DependentSource src;
		DependencyTreeNode node, objRoot, dsRoot;
		DependencyTreeNode root = new DependencyTreeNode("root");
		objRoot = new DependencyTreeNode("Objects");
		root.add(objRoot);
		dsRoot = new DependencyTreeNode("Datasources");
		root.add(dsRoot);
		// A null list still gives a tree with the two empty group nodes.
		if (srcs != null) {
			iter = srcs.listIterator();
			while(iter.hasNext()) {
				src = iter.next();
				node = new DependencyTreeNode(src.toString());
				node.setImageIcon(src.getImageIcon());
				// Each source is filed by its runtime type; a source that is neither an
				// ObjectSource nor a DataSource gets a node that is never added, so it is not
				// shown.
				if (src instanceof ObjectSource)
					objRoot.add(node);
				else if (src instanceof DataSource)
					dsRoot.add(node);
				
			}
		}
		JTree tree = new JTree(root);
		tree.setCellRenderer(new  DependencyTreeTreeRender());
		tree.setEditable(false);
		tree.setShowsRootHandles(false);
		// The "root" node is hidden and its handles are off, so the two group nodes appear as the
		// top-level rows.
		tree.setRootVisible(false);
		return tree;
	}

}
