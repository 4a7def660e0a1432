/*
 * Shows a modal dialog for browsing a remote directory hierarchy through an FtpClient. A
 * folders-only tree sits on the left, a three-column table on the right lists the children of the
 * selected folder, and a read-only path field with New Folder and Up buttons sits on top.
 * Selecting a tree node runs treeSelectionSet, which refills the table model and the path field.
 * The table's right-click menu routes create, rename, remove and reload to the perform methods;
 * each one calls the client and then patches the tree model in place. The focus listeners keep two
 * flags that the renderers read to paint a selection gray when its component has lost focus.
 */
package com.ixrevex.terascribe.net;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

@SuppressWarnings("serial")
public class NetworkFileBrowser extends JDialog implements ActionListener, TreeSelectionListener, ListSelectionListener, FocusListener, MouseListener 
{
	/**
	 * Builds its model from the given root by having createTreeNode recursively add only the
	 * entries whose type is Dir, so files never appear as tree nodes.
	 */
	private class DirectoryTree extends JTree
	{

		private static final long serialVersionUID = -4543782543204131500L;

		DirectoryTree(final NetworkFileObject root) 
		{
			// The root object is wrapped whatever its type; only its descendants are filtered to
			// directories.
			DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode(root);
			createTreeNode(treeRoot, root);
			setModel(new DefaultTreeModel(treeRoot));
			setCellRenderer(new DirTreeRenderer());
		}
	}
	
	private class DirTreeRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = -4777289398677369208L;

		public DirTreeRenderer() {}
		
		/**
		 * Every node gets the folder icon because the tree holds only directories. The selection
		 * colour of this tree depends on dirTreeHavingFocus: the look-and-feel selection colour
		 * while focused, light gray after focus has moved to the table.
		 */
		public Component getTreeCellRendererComponent(final JTree tree,
				final Object value, final boolean sel, final boolean expanded, final boolean leaf, final int row,
				final boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if ( sel && (tree == dirTree) ) 
			{
				if ( dirTreeHavingFocus ) {
					setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
					setForeground(getTextSelectionColor());
				} 
				else 
				{
					setBackgroundSelectionColor(Color.lightGray);
					setForeground(getTextNonSelectionColor());
				}
			}
			setIcon(NetworkFileObject.folderIcon);
			return this;
		}
	}

	/**
	 * Renders column 0 of the file table, which holds the NetworkFileObject itself. The icon comes
	 * from the object and the text from whatever the superclass derives from the value.
	 */
	private class FileObjectCellRenderer extends DefaultTableCellRenderer 
	{

		private static final long serialVersionUID = -1649788730869375010L;

		FileObjectCellRenderer() {}
		
		@Override
		public Component getTableCellRendererComponent(final JTable table, 
				Object value,
                final boolean isSelected, final boolean hasFocus,
                final int row, final int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The selection colour follows fileTableHavingFocus, mirroring the tree renderer, so
			// the pane without focus shows its selection in light gray.
			if (isSelected && (table == fileTable) ) 
			{
				if ( fileTableHavingFocus ) {
					setBackground(table.getSelectionBackground());
					setForeground(table.getSelectionForeground());
				}
				else 
				{
					setBackground(Color.LIGHT_GRAY);
					setForeground(table.getForeground());
				}
			} 
			else 
			{
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
			// The cast assumes column 0 values are NetworkFileObject; getColumnClass in FileTable
			// maps only that column to this renderer.
			setIcon(((NetworkFileObject)value).getIcon());
			return this;
		}

	}
	
	/**
	 * Captures the table selection at the moment the menu opens. Create Directory and Reload are
	 * always enabled, Rename only for exactly one selected file, and Remove for any non-null
	 * selection.
	 */
	private class FilePopupMenu extends JPopupMenu implements ActionListener 
	{

		private static final long serialVersionUID = -3789860760819960157L;
		/**
		 * Null when no rows were selected, which is what disables Rename and Remove.
		 */
		NetworkFileObject[] selectedFiles;
		
		FilePopupMenu(final NetworkFileObject[] selectedFiles)
		{
			this.selectedFiles = selectedFiles;
			
			JMenuItem item = new JMenuItem("Create Directory");
			item.addActionListener(this);
			item.setActionCommand("CreateDir");
			add(item);
			
			item = new JMenuItem("Rename");
			item.addActionListener(this);
			item.setActionCommand("Rename");
			add(item);
			item.setEnabled(selectedFiles != null && selectedFiles.length == 1);
			
			item = new JMenuItem("Remove");
			item.addActionListener(this);
			item.setActionCommand("Remove");
			add(item);
			item.setEnabled(selectedFiles != null);
			
			item = new JMenuItem("Reload");
			item.addActionListener(this);
			item.setActionCommand("Reload");
			add(item);
		}

		/**
		 * Dispatches on the action command string set for each item in the constructor.
		 */
		public void actionPerformed(final ActionEvent e) {
			String command = e.getActionCommand();
			if ( command.equals("CreateDir") )
			{
				performCreateDirectory();
			}
			else if ( command.equals("Rename") )
			{
				// Index 0 is safe here because Rename is enabled only when the array has exactly
				// one element.
				performRename(selectedFiles[0]);
			}
			else if ( command.equals("Remove") )
			{
				performRemove(selectedFiles);
			}
			else if ( command.equals("Reload") )
			{
				performReload();
			}
		}
		
	}
	
	/**
	 * The constructor creates its own model and its own viewport. createSplitPanel later installs
	 * that viewport in a scroll pane, and the constructor of the outer class gives it a mouse
	 * listener so right-clicks below the last row also open the popup.
	 */
	private class FileTable extends JTable {
		FileTable() 
		{
		    tableModel = new FileTableModel();
		    viewPort = new JViewport();
		    setModel(tableModel);
		    viewPort.add(this);
		    viewPort.setBackground(getBackground());
		    setDefaultRenderer(NetworkFileObject.class, new FileObjectCellRenderer());
		    // Cell selection with multiple intervals, combined with the changeSelection override,
		    // lets the user select several name cells while the other columns stay unselectable.
		    setRowSelectionAllowed(false);
		    setCellSelectionEnabled(true);
		    setShowGrid(false);
		    getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}

		private static final long serialVersionUID = 1079828019053638250L;
		
		/**
		 * Ignores selection requests for the Size and Date columns, so clicking them never changes
		 * the selection; getSelectedRows still reports the rows selected in column 0.
		 */
		@Override
		public void changeSelection(final int rowIndex, final int columnIndex, final boolean toggle, final boolean extend) 
		{
			if ( columnIndex == 0 )
				super.changeSelection(rowIndex, columnIndex, toggle, extend);
		}
		
		/**
		 * Makes the table look up FileObjectCellRenderer for column 0 and the default String
		 * renderer for the other two.
		 */
		public Class<?> getColumnClass(final int column)
		{
			if ( column == 0 )
				return NetworkFileObject.class;
			return (String.class);
		}
		
		public NetworkFileObject getFileObjAt(final int row)
		{
			// Returns null if the row is past the end of the current list, following the model's
			// getValueAt.
			return ((NetworkFileObject)tableModel.getValueAt(row, 0));
		}
		
		public FileTableModel getTableModel()
		{
			return (tableModel);
		}
		
		public JViewport getViewport()
		{
			return (viewPort);
		}
		
		FileTableModel tableModel;
		JViewport viewPort;
		
	}
	
	/**
	 * Serves rows from the list reference given to setData, storing it without copying it. Callers
	 * that change that list in place call fireTableDataChanged themselves.
	 */
	private class FileTableModel extends AbstractTableModel 
	{

		private static final long serialVersionUID = 6825026582203668820L;

		public int getColumnCount() 
	    {
			return (3);
	    }

	    public String getColumnName(final int column)
	    {
	    	if ( column == 0 )
	    		return ("Name");
	    	if ( column == 1 )
	    		return ("Size");
	    	if ( column == 2 )
	    		return ("Modified Date");
	    	return (null);
	    }

	    public int getRowCount() 
	    {
	    	// A null list, as set when no folder is selected, shows as an empty table.
	    	if ( files == null )
	    		return (0);
	    	return (files.size());
	    }

	    public Object getValueAt(final int row, final int column) 
	    {
	    	// Rows past the end return null instead of throwing.
	    	if ( files != null && files.size() > row )
	    	{
	    		NetworkFileObject file = files.get(row);
	    		if ( column == 0 )
	    			return (file);
	    		if ( column == 1 )
	    			return (file.getSizeString());
	    		if ( column == 2 )
	    			return (file.getTimeStampString());
	    		return (null);
	    	}
	    	return null;
	    }

	    public void setData(final ArrayList<NetworkFileObject> files) 
	    {
	    	this.files = files;
	    	fireTableDataChanged();
	    }

	    ArrayList<NetworkFileObject> files = null;
	}

	/**
	 * The tree and the table must exist before initPanel, because createSplitPanel places them in
	 * the layout. The super call makes the dialog modal, so setVisible(true) at the end blocks
	 * until the dialog is closed.
	 */
	public NetworkFileBrowser(final FtpClient client, final NetworkFileObject root) throws HeadlessException 
	{
		super(Application.getInstance().getFrame(), "Browse Files", true);
		this.client = client;
		dirTree = new DirectoryTree(root);
		fileTable = new FileTable();
		initPanel();
		dirTree.addTreeSelectionListener(this);
		dirTree.addFocusListener(this);
		fileTable.addFocusListener(this);
		fileTable.getSelectionModel().addListSelectionListener(this);
		fileTable.addMouseListener(this);
		// Also listens on the viewport so that a popup trigger in the empty area under the rows is
		// handled too.
		fileTable.getViewport().addMouseListener(this);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Application.getInstance().setDialogLocation(this);
		pack();
		setVisible(true);
	}

	/**
	 * Handles the two toolbar buttons. Up selects the parent tree path, and the resulting
	 * selection event refreshes the table through treeSelectionSet(true).
	 */
	public void actionPerformed(final ActionEvent e) {
		Object src = e.getSource();
		if ( src == newFolderButton )
		{
			performCreateDirectory();
		}
		else if ( src == upFolderButton )
		{
			TreePath path = dirTree.getSelectionPath();
			if ( path != null )
				dirTree.setSelectionPath(path.getParentPath());
		}
	}
	
	/**
	 * Recurses depth-first over already loaded children. Only Dir entries get nodes, and they are
	 * added in the order getChildren returns them; a null children list adds nothing.
	 */
	public void createTreeNode(final DefaultMutableTreeNode treeRoot, final NetworkFileObject fileRoot)
	{
		ArrayList<NetworkFileObject> nodes = fileRoot.getChildren();
		if ( nodes != null )
		{
			for ( NetworkFileObject node : nodes )
			{
				if ( node.getType() == NetworkFileObject.FileType.Dir )
				{
					DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
					createTreeNode(treeNode, node);
					treeRoot.add(treeNode);
				}
			}
		}
	}

	@Override
	public void focusGained(FocusEvent e) 
	{
		// Temporary focus changes are ignored so that the highlight colours do not flicker.
		if ( ! e.isTemporary() )
		{
			if ( e.getSource() == dirTree )
			{
				dirTreeHavingFocus = true;
				if ( e.getOppositeComponent() == fileTable )
				{
					// Coming back from the table reruns treeSelectionSet(false), which clears the
					// table selection and refreshes the path field without reloading the table
					// data.
					treeSelectionSet(false);
				}
			}
			else if ( e.getSource() == fileTable )
			{
				fileTableHavingFocus = true;
				if ( e.getOppositeComponent() == dirTree )
				{
					tableSelectionSet();
				}
			}
		}
	}

	@Override
	public void focusLost(FocusEvent e) 
	{
		// A flag is cleared only when focus moves directly between the tree and the table, and
		// then the pane is repainted so its renderer switches the selection to gray.
		if ( ! e.isTemporary() )
		{
			if ( e.getSource() == dirTree && e.getOppositeComponent() == fileTable )
			{
				dirTreeHavingFocus = false;
				if ( dirTree.getSelectionCount() > 1 )
					dirTree.repaint();
			}
			else if ( e.getSource() == fileTable && e.getOppositeComponent() == dirTree )
			{
				fileTableHavingFocus = false;
				if ( fileTable.getSelectedRowCount() >= 0 )
					fileTable.repaint();
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) 
	{
	}

	@Override
	public void mouseEntered(MouseEvent e) 
	{
	}

	@Override
	public void mouseExited(MouseEvent e) 
	{
	}

	/**
	 * The popup trigger is checked on both press and release because platforms differ in which
	 * mouse event carries it.
	 */
	@Override
	public void mousePressed(final MouseEvent e) 
	{
		if ( e.isPopupTrigger() )
		{
			popupActionPerformed(e);
		}
	}

	@Override
	public void mouseReleased(final MouseEvent e) 
	{
		if ( e.isPopupTrigger() )
		{
			popupActionPerformed(e);
		}
	}

	/**
	 * Any change to the table selection routes to tableSelectionSet, which currently does nothing.
	 */
	@Override
	public void valueChanged(final ListSelectionEvent e) 
	{
		tableSelectionSet();
	}

	/**
	 * A new tree selection reloads the table and the path field.
	 */
	@Override
	public void valueChanged(final TreeSelectionEvent e) 
	{
		treeSelectionSet(true);
	}
	
	protected JSplitPane createSplitPanel() 
	{
		JSplitPane splitPane = new JSplitPane();
		TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();
		jScrollPane1.getViewport().add(dirTree);
		// Single selection keeps exactly one folder as the context for the table and for the
		// perform methods.
		dirTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		TeraScribeScrollPane jScrollPane2 = new TeraScribeScrollPane();
		// Uses the FileTable's own viewport instead of the scroll pane's default one, so the mouse
		// listener added to that viewport receives clicks.
		jScrollPane2.setViewport(fileTable.getViewport());
		JLabel label = new JLabel("Folders");
		label.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		label.setPreferredSize(new Dimension(80, 20));
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(label, BorderLayout.NORTH);
		panel.add(jScrollPane1, BorderLayout.CENTER);
		
		JPanel panel2 = new JPanel();
		panel2.setLayout(new BorderLayout());
		panel2.add(jScrollPane2, BorderLayout.CENTER);

		splitPane.add(panel, "left");
		splitPane.add(panel2, "right");
		// The tree pane starts 250 pixels wide inside the 700-pixel dialog.
		splitPane.setDividerLocation(250);
		splitPane.setBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(165, 163, 151)));

		return (splitPane);
	}
	
	/**
	 * Sets up the two borderless 25x25 icon buttons and lays out the path label, the stretching
	 * path field, and the buttons in one GridBag row; only the field has horizontal weight.
	 */
	protected JPanel createTopPanel()
	{
		newFolderButton.setPreferredSize(new Dimension(25, 25));
		newFolderButton.setBorderPainted(false);
		newFolderButton.setFocusPainted(false);
		newFolderButton.setRolloverEnabled(true);
		newFolderButton.addActionListener(this);
		
		upFolderButton.setPreferredSize(new Dimension(25, 25));
		upFolderButton.setBorderPainted(false);
		upFolderButton.setFocusPainted(false);
		upFolderButton.setRolloverEnabled(true);
		upFolderButton.addActionListener(this);
		
		newFolderButton.setToolTipText("New Folder");
		upFolderButton.setToolTipText("Up One Level");
		
		JPanel panel1 = new JPanel();
		panel1.setLayout(new GridBagLayout());
		panel1.add(new JLabel("Folder Path: "), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 15, 15, 5), 0, 0));
		lookinTextField.setEditable(false);
		panel1.add(lookinTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 15, 15), 0, 0));
		panel1.add(newFolderButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 5, 15, 0), 0, 0));
		panel1.add(upFolderButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 5, 15, 20), 0, 0));
		return (panel1);
	}
	
	/**
	 * An empty hook called on table selection changes and when the table gains focus from the
	 * tree.
	 */
	protected void tableSelectionSet()
	{
		;
	}
	
	/**
	 * Clears the table selection first so no rows stay selected from the previous folder. With
	 * selectionValueChanged true, it replaces the table data with the folder's children and
	 * enables Up only when the folder has a parent; for example, selecting the root leaves Up
	 * disabled.
	 */
	protected void treeSelectionSet(final boolean selectionValueChanged)
	{
		fileTable.clearSelection();
		
		NetworkFileObject dir = null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)dirTree.getLastSelectedPathComponent();
		if ( node != null )
		{
			dir = (NetworkFileObject)node.getUserObject();
		}
		lookinTextField.setText(dir == null ? "" :dir.getPath());
		if ( selectionValueChanged )
		{
			fileTable.getTableModel().setData(dir == null ? null : dir.getChildren());
			upFolderButton.setEnabled(dir == null ? false : dir.getParent() != null);
		}
	}
	
	/**
	 * Finds the direct child node whose user object is this exact file, compared by identity.
	 * Non-directories return null at once, since they have no tree node. getFirstChild requires
	 * parent to have at least one child.
	 */
	private DefaultMutableTreeNode getTreeNode(final DefaultMutableTreeNode parent, final NetworkFileObject file)
	{
		if ( ! file.isDir() )
			return (null);
		for ( DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getFirstChild(); node != null; 
			node = node.getNextSibling() )
		{
			if ( node.getUserObject() == file )
				return (node);
		}
		return null;
	}

	private void initPanel() 
	{
		setPreferredSize(new Dimension(700, 500));
		setMinimumSize(getPreferredSize());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createTopPanel(), BorderLayout.NORTH);
		getContentPane().add(createSplitPanel(), BorderLayout.CENTER);
		setResizable(true);
	}

	/**
	 * Re-prompts until a name passes isChildNamePermit, prefilling the dialog with the rejected
	 * name; an empty name or Cancel aborts without touching the client.
	 */
	private void performCreateDirectory() 
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)dirTree.getLastSelectedPathComponent();
		if ( node == null )
			return;
		NetworkFileObject parent = (NetworkFileObject)node.getUserObject();
		
		String name = null;
		boolean done = false;
		
		while ( ! done )
		{
			name = (String)JOptionPane.showInputDialog(null,
					"New directory name:", "New Directory",
					JOptionPane.PLAIN_MESSAGE, null, null, name);
			if ( StringUtil.isEmpty(name) )
			{
				return;
			}
			if ( ! parent.isChildNamePermit(name) )
				Application.getInstance().showErrorMessage("The name is already in Use.\nPlease choose a unique name");
			else
				done = true;
		}
		
		try {
			NetworkFileObject newDir = client.createDirectory(parent, name);
			// The client's result is placed among directory siblings only, because the tree holds
			// no files. A null result gives -1 and nothing is inserted.
			int index = newDir == null ? -1 : parent.getChildIndexDirOnly(newDir);
			if ( index != -1 )
			{
				DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(newDir);
				node.insert(newChild, index);
				// The table is refreshed too, because the table shows the same folder's children.
				fileTable.getTableModel().fireTableDataChanged();
				((DefaultTreeModel)dirTree.getModel()).nodesWereInserted(node, new int[]{index});
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
	}
	
	/**
	 * Asks the client to refresh the folder's listing, then discards and rebuilds the whole
	 * subtree under the node and notifies the model with nodeStructureChanged. The node is then
	 * selected again.
	 */
	private void performReload()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)dirTree.getLastSelectedPathComponent();
		if ( node == null )
			return;
		NetworkFileObject dir = (NetworkFileObject)node.getUserObject();
		
		try 
        {
			client.reloadDirTree(dir);
			node.removeAllChildren();
			createTreeNode(node, dir);
			((DefaultTreeModel)dirTree.getModel()).nodeStructureChanged(node);
			dirTree.setSelectionPath(new TreePath(node.getPath()));
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());			
		}
	}
	
	/**
	 * Removes through the client and then reconciles the tree even if the client threw. A file
	 * counts as removed only if the parent no longer lists it, and only directories have nodes to
	 * drop. For example, if two of three files were deleted before an error, only those two leave
	 * the tree.
	 */
	private void performRemove(final NetworkFileObject[] files)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)dirTree.getLastSelectedPathComponent();
		if ( node == null )
			return;
		NetworkFileObject parent = (NetworkFileObject)node.getUserObject();
		try 
        {
			client.removeFiles(parent, files);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());			
		}
		for ( NetworkFileObject file : files )
		{
			if ( parent.getChildIndex(file) == -1 )
			{
				if ( file.getType() == NetworkFileObject.FileType.Dir )
					node.remove(getTreeNode(node, file));
			}
		}
		((DefaultTreeModel)dirTree.getModel()).nodeStructureChanged(node);
		dirTree.setSelectionPath(new TreePath(node.getPath()));
	}
	
	/**
	 * After the client renames the file, the method refreshes the table and reselects the file's
	 * row at its new index. For a directory it moves the node from its old index to its new
	 * directory-only index, sending separate removal and insertion events so the model sees both
	 * steps.
	 */
	private void performRename(final NetworkFileObject file)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)dirTree.getLastSelectedPathComponent();
		if ( node == null )
			return;
		NetworkFileObject parent = (NetworkFileObject)node.getUserObject();
		
		String name = null;
		boolean done = false;
		
		while ( ! done )
		{
			name = (String)JOptionPane.showInputDialog(null,
					"New file name:", "Rename File",
					JOptionPane.PLAIN_MESSAGE, null, null, name);
			if ( StringUtil.isEmpty(name) )
			{
				return;
			}
			if ( ! parent.isChildNamePermit(name) )
				Application.getInstance().showErrorMessage("The name is already in Use.\nPlease choose a unique name");
			else
				done = true;
		}
		
		try 
		{
			client.renameFile(parent, file, name);
			int row = parent.getChildIndex(file);
			fileTable.getTableModel().fireTableDataChanged();
			fileTable.changeSelection(row, 0, false, false);
			if ( file.isDir() )
			{
				DefaultMutableTreeNode oldNode = getTreeNode(node, file);
				int newIndex = parent.getChildIndexDirOnly(file);
				if ( oldNode != null )
				{
					int oldIndex = node.getIndex(oldNode);
					node.remove(oldNode);
					((DefaultTreeModel)dirTree.getModel()).nodesWereRemoved(node, new int[]{oldIndex}, new TreeNode[]{oldNode});
					node.insert(oldNode, newIndex);
					((DefaultTreeModel)dirTree.getModel()).nodesWereInserted(node, new int[]{newIndex});
				}
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());			
		}
	}
	
	/**
	 * No menu is shown unless a folder is selected. getSelectedRows returns an empty array when
	 * nothing is selected, so files stays null and the menu gets null, which disables Rename and
	 * Remove.
	 */
	private void popupActionPerformed(final MouseEvent e)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)dirTree.getLastSelectedPathComponent();
		if ( node == null )
			return;
		
		ArrayList<NetworkFileObject> files = null;
		
		int[] rows = fileTable.getSelectedRows();
		if ( rows != null )
		{
			for ( int row : rows )
			{
				if ( files == null )
					files = new ArrayList<NetworkFileObject>();
				files.add(fileTable.getFileObjAt(row));
			}	
		}
		
		FilePopupMenu menu = new FilePopupMenu(files == null ? null : files.toArray(new NetworkFileObject[0]));
		// The menu is placed at the event's coordinates relative to the file table.
		menu.show(fileTable, e.getX(), e.getY());
	}
	
	/**
	 * The FtpClient that the perform methods call to change and reload the remote listing.
	 */
	FtpClient client;
	/**
	 * Focus flags written only by focusGained and focusLost, and read by the two renderers to
	 * choose the selection colour.
	 */
	boolean dirTreeHavingFocus;
	boolean fileTableHavingFocus;
	
	DirectoryTree dirTree;
	FileTable fileTable;

	private final JTextField lookinTextField = new JTextField();
	JButton newFolderButton = new JButton(newFolderIcon);
	JButton upFolderButton = new JButton(upFolderIcon);

	private static final long serialVersionUID = 6952549502352789421L;

	/**
	 * Icons come from the current look-and-feel's file chooser keys.
	 */
	public static Icon newFolderIcon = UIManager.getIcon("FileChooser.newFolderIcon");
	public static Icon upFolderIcon = UIManager.getIcon("FileChooser.upFolderIcon");
}
