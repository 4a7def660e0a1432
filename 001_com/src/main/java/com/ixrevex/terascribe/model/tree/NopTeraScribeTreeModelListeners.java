/*
 * Provides one shared listener collection that discards every event. Nodes without a listener
 * collection report to it, so senders need no null check.
 */
package com.ixrevex.terascribe.model.tree;

import javax.swing.event.TreeModelEvent;

public final class NopTeraScribeTreeModelListeners extends TeraScribeTreeModelListeners {
    /**
     * Always returns the same instance, created when the class is initialized.
     */
    public static NopTeraScribeTreeModelListeners getInstance() {
        return instance;
    }

    private NopTeraScribeTreeModelListeners() {
        // NOP
    }

    // TreeModelListeners methods

    @Override
    protected void _treeNodesChanged(final TreeModelEvent e) {
        // NOP
    }

    @Override
    protected void _treeNodesInserted(final TreeModelEvent e) {
        // NOP
    }

    @Override
    protected void _treeNodesRemoved(final TreeModelEvent e) {
        // NOP
    }

    @Override
    protected void _treeStructureChanged(final TreeModelEvent e) {
        // NOP
    }

    // data fields

    private static final NopTeraScribeTreeModelListeners instance = new NopTeraScribeTreeModelListeners();
}
