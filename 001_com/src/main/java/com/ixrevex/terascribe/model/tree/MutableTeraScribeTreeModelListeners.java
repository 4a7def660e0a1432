/*
 * Keeps an ordered list of Swing TreeModelListeners and forwards each tree event to all of them in
 * registration order. Registration compares listeners with equals through contains.
 */
package com.ixrevex.terascribe.model.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public final class MutableTeraScribeTreeModelListeners extends TeraScribeTreeModelListeners {
    public void add(final TreeModelListener listener) {
        // Null and already-registered listeners are ignored, so each listener receives an event
        // only once.
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public void remove(final TreeModelListener listener) {
        // Removing a null or unregistered listener does nothing.
        if (listener != null) {
            list.remove(listener);
        }
    }

    // TreeModelListeners methods

    @Override
    protected void _treeNodesChanged(final TreeModelEvent e) {
        // Every listener receives the same event object.
        for (final TreeModelListener listener : list) {
            listener.treeNodesChanged(e);
        }
    }

    @Override
    protected void _treeNodesInserted(final TreeModelEvent e) {
        for (final TreeModelListener listener : list) {
            listener.treeNodesInserted(e);
        }
    }

    @Override
    protected void _treeNodesRemoved(final TreeModelEvent e) {
        for (final TreeModelListener listener : list) {
            listener.treeNodesRemoved(e);
        }
    }

    @Override
    protected void _treeStructureChanged(final TreeModelEvent e) {
        for (final TreeModelListener listener : list) {
            listener.treeStructureChanged(e);
        }
    }

    // data fields

    private final List<TreeModelListener> list = new ArrayList<>();
}
