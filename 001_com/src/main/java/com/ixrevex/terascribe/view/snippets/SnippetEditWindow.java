/*
 * Opens one internal editor window per snippet tree node and tracks whether its text has changed.
 * On close, it saves the text back through the tree model if the user agrees. A static table maps
 * each node to its open window: openIt brings an existing window forward or creates a new one, and
 * windowClosing removes the entry. Activating a window selects its node in the tree, and the first
 * edit marks the window by adding " *" to its title.
 */
package com.ixrevex.terascribe.view.snippets;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.util.Hashtable;

import javax.swing.JInternalFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.TreePath;

/**
 * Snippet Edit Window
 */
public class SnippetEditWindow extends JInternalFrame implements DocumentListener {
    private class SnippetEditWindowListener extends InternalFrameAdapter {
        SnippetEditWindowListener(final SnippetEditWindow adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void internalFrameActivated(final InternalFrameEvent e) {
            adaptee.windowActived();
        }

        @Override
        public void internalFrameClosing(final InternalFrameEvent e) {
            adaptee.windowClosing();
        }

        private final SnippetEditWindow adaptee;
    }

    public static void openIt(final String title, final SnippetTreeNode pn, final SnippetTree t) {
        SnippetEditWindow w = windows.get(pn);
        if (w != null) {
            // Raising an existing window can throw, for example when a vetoed property change
            // refuses it. Such exceptions are ignored and the window is left as it is.
            try {
                if (w.isIcon()) {
                    w.setIcon(false);
                }
                w.setSelected(true);
            } catch (final Exception e) {
            }
        } else {
            // Create new one
            w = new SnippetEditWindow(title, pn, t);
            // Registering the new window under its node lets the next openIt for the same node
            // reuse it.
            windows.put(pn, w);
        }
    }

    public SnippetEditWindow(final String title, final SnippetTreeNode pn, final SnippetTree t) {
        super(title, true, true, true, true);
        treeNode = pn;
        tree = t;

        pane = new SnippetEditPane();
        add(new TeraScribeScrollPane(pane));
        pane.setSize(300, 400);
        pane.setText(pn.getContent());
        // The listener is added after setText, so loading the node's content does not mark the
        // window dirty.
        pane.getDocument().addDocumentListener(this);
        // Whether the text can be changed is taken from the node.
        pane.setEditable(pn.isEditable(false));

        Application.getInstance().getDesktop().addInternalFrame(this, true);

        addInternalFrameListener(new SnippetEditWindowListener(this));

        show();
    }

    /**
     * Attribute-only changes are not counted as edits.
     */
    @Override
    public void changedUpdate(final DocumentEvent e) {
    }

    @Override
    public void insertUpdate(final DocumentEvent e) {
        // The dirty check makes the " *" suffix appear only once, on the first insertion or
        // removal.
        if (!dirty) {
            dirty = true;
            setTitle(getTitle() + " *");
        }
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
        if (!dirty) {
            dirty = true;
            setTitle(getTitle() + " *");
        }
    }

    public void updateTextView() {
        pane.revalidate();
    }

    public void windowActived() {
        // Builds the path from the root to this window's node, so the tree can scroll to it and
        // select it.
        final TreePath tp = ((SnippetTreeModel) tree.getModel()).getTreePathToRoot(treeNode);
        tree.scrollPathToVisible(tp);
        tree.setSelectionPath(tp);
    }

    public void windowClosing() {
        // Only a dirty window asks. Declining discards the edits, while accepting sends the whole
        // pane text to the tree model.
        if (dirty) {
            final boolean saveData =
                    Application.getInstance().showConfirmMessage("Do you want save the change you made in this snippet?");
            if (saveData) {
                tree.getSnippetTreeModel().doUpdateSnippetContent(treeNode, pane.getText());
            }
        }
        // The entry is removed whether or not the text was saved, so reopening the node creates a
        // fresh window from its stored content.
        windows.remove(treeNode);
    }

    private final SnippetTreeNode treeNode;
    private final SnippetTree tree;
    private boolean dirty = false;

    protected TmlTextArea pane;

    private static final long serialVersionUID = 5232632551352668880L;

    /**
     * Shared by all windows and keyed by snippet node, with at most one window per node.
     */
    private static Hashtable<SnippetTreeNode, SnippetEditWindow> windows = new Hashtable<>();
}
