/*
 * Shows a modal tree of objects and returns the user's picks as an array of object nodes. jbInit
 * builds the tree, scroll pane and right-aligned buttons once, in the constructor.
 * showSelectionDialog blocks until OK or Cancel hides and disposes the dialog. On OK, each
 * selected path is expanded, so a selected group yields all object nodes beneath it, with
 * duplicates dropped.
 */
package com.ixrevex.terascribe.view.project;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.view.action.component.ObjectSelectionTree;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.objects.ObjectObject;
import com.ixrevex.terascribe.view.objects.ObjectsTreeNode;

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

/**
 * A dialog for selecting objects.
 */
class ProjectObjectSelectionDialog extends JDialog implements ActionListener {
    /**
     * Errors while building the layout are printed rather than thrown, so the dialog is still
     * created.
     */
    public ProjectObjectSelectionDialog() throws HeadlessException {
        super(Application.getInstance().getFrame(), true);

        try {
            jbInit();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /** Handles the OK and Cancel buttons */
    @Override
    public void actionPerformed(final ActionEvent e) {
        final Object src = e.getSource();

        // The selection is collected before hiding, while the tree still holds it.
        if (src == OKButton) {
            setSelectedObjectNode();
            setVisible(false);
            dispose();
        } else
            if (src == cancelButton) {
                setVisible(false);
                dispose();
            }
    }

    /** Use the dialog as a selection dialog */
    public ObjectObject[] showSelectionDialog() {
        // setVisible(true) blocks until a button hides the dialog. selectedNodes stays null after
        // Cancel, or after OK with nothing selected, and both cases return null.
        pack();
        setVisible(true);
        if (selectedNodes == null) {
            return null;
        }
        return selectedNodes.toArray(new ObjectObject[0]);
    }

    /**
     * Walks down from a selected node: an object node is added once, and any other node type
     * recurses into its children. For example, selecting a folder that holds A and B, plus A
     * itself, gives [A, B].
     */
    private void addSelectedObjectsTreeNode(final ObjectsTreeNode node) {
        final int type = node.getNodeType();
        if (type == ObjectsTreeNode.Type_Object) {
            final ObjectObject obj = (ObjectObject) node;
            // The contains check drops objects reached through more than one selected path.
            if (!selectedNodes.contains(obj)) {
                selectedNodes.add(obj);
            }
        } else {
            for (final Object element : node.getChildren()) {
                addSelectedObjectsTreeNode((ObjectsTreeNode) element);
            }

        }
    }

    private void jbInit() throws Exception {
        setLayout(new GridBagLayout());

        final JPanel buttonPanel = new JPanel();
        OKButton.setText(TeraScribeResourceBundle.getInstance().getString("OK"));
        OKButton.addActionListener(this);
        cancelButton.setText(TeraScribeResourceBundle.getInstance().getString("Cancel"));
        cancelButton.addActionListener(this);
        OKButton.setPreferredSize(new Dimension(80, 26));
        cancelButton.setPreferredSize(new Dimension(80, 26));

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 20, 5));
        buttonPanel.add(OKButton);
        buttonPanel.add(cancelButton);

        final TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane(objTree);
        // The scroll pane gets all the weight, so resizing grows the tree while the button row
        // keeps its height.
        add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(15, 15, 5, 15), 0, 0));
        add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), 0, 0));

        setTitle(TeraScribeResourceBundle.getInstance().getString("ObjectSelection"));
        setPreferredSize(new Dimension(300, 450));
        // The minimum size equals the preferred 300 by 450, so the dialog can grow but not shrink
        // below that.
        setMinimumSize(getPreferredSize());
        setResizable(true);

        Application.getInstance().setDialogLocation(this);
    }

    private void setSelectedObjectNode() {
        final TreePath[] paths = objTree.getSelectionPaths();
        if (paths != null) {
            // A new list is made only when something is selected; otherwise the field keeps its
            // earlier value.
            selectedNodes = new ArrayList<>(paths.length);
            for (final TreePath path : paths) {
                addSelectedObjectsTreeNode((ObjectsTreeNode) path.getLastPathComponent());
            }
        }
    }

    /** Button to accept the selection */
    JButton OKButton = new JButton();
    /** Button to Cancel changes */
    JButton cancelButton = new JButton();
    ObjectSelectionTree objTree = new ObjectSelectionTree();
    private ArrayList<ObjectObject> selectedNodes;

    private static final long serialVersionUID = 645174165728444911L;
}
