package com.ixrevex.terascribe.view.text;

import java.awt.datatransfer.FlavorListener;

/**
 * The contract for a text-based component that supports TeraScribe-specific extensions.
 */
public interface TeraScribeTextComponent extends FlavorListener {


    /**
     * Called with true when the caret marks a non-empty selection, so selection-dependent actions
     * can be enabled.
     */
    void updateActionsState(final boolean havingSelection);


    /**
     * Called on every popup trigger; a fresh menu is built each time.
     */
    TeraScribeTextComponentPopupMenu<?> createPopupMenu();


    /**
     * Releases listeners when the component is no longer used.
     */
    void cleanUp();

}
