package com.ixrevex.terascribe.view.text;

import com.google.common.base.Preconditions;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.SearchAction;
import com.ixrevex.terascribe.view.file.FileFrame;
import com.ixrevex.terascribe.view.file.TafOrTcfFileFrame;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;

/**
 * Provides common functionality for {@link TeraScribeTextComponent}s.
 * 
 * @param <TextComponentT>
 *            The type parameter declaration of a {@link JTextComponent} that is a TeraScribe implementation.
 */
public class TeraScribeTextComponentHelper<TextComponentT extends JTextComponent & TeraScribeTextComponent>
    implements FlavorListener {

    // Member fields.

    private final Logger logger;

    private TeraScribeTextComponentPopupMenu<?> popupMenu;

    private final TextComponentT textComponent;


    /**
     * The logger must not be null; the text component is not checked and is used at once, so null
     * fails here too.
     */
    public TeraScribeTextComponentHelper(final Logger logger, final TextComponentT textComponent) {
        this.logger = Preconditions.checkNotNull(logger);

        this.textComponent = textComponent;


        // Setup the text component.
        textComponent.setDragEnabled(true);
        // The component, not this helper, is registered on the system clipboard, and cleanUp does
        // not remove it, so it keeps receiving flavor events afterwards.
        Toolkit.getDefaultToolkit().getSystemClipboard().addFlavorListener(textComponent);

        // Listen for caret events (happens when carat changes or when selection is changed)
        textComponent.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(final CaretEvent e) {
                // check if the carat is highlighting any text
                ((TeraScribeTextComponent) textComponent).updateActionsState(e.getDot() != e.getMark());
            }
        });

        textComponent.addMouseListener(new MouseAdapter() {
            /* Use the mouse events to show a contextual menu by listening for popup triggers. */

            @Override
            public void mousePressed(final MouseEvent e) {
                // Both press and release are checked because which of them is the popup trigger
                // depends on the platform.
                if (e.isPopupTrigger()) {
                    __showPopup(e);
                }
            }

            @Override
            public void mouseReleased(final MouseEvent e) {
                if (e.isPopupTrigger()) {
                    __showPopup(e);
                }
            }
        });

    }

    /**
     * Called when the component is no longer needed.
     */
    @SuppressWarnings("unchecked")
    public void cleanUp() {

        // This removes every mouse and caret listener on the component, including ones added by
        // Swing or other code, not only the two added here.
        if (textComponent.getMouseListeners().length > 0) {
            for (MouseListener m : ((TextComponentT) textComponent).getMouseListeners()) {
                ((TextComponentT) textComponent).removeMouseListener(m);
            }
        }
        if (textComponent.getCaretListeners().length > 0) {
            for (CaretListener c : ((TextComponentT) textComponent).getCaretListeners()) {
                ((TextComponentT) textComponent).removeCaretListener(c);
            }
        }
    }


    public TeraScribeTextComponentPopupMenu<?> createPopupMenu() {
        // Create the popup menu.

        return new TeraScribeTextComponentPopupMenu<>(getSelectedColumns(), textComponent);
    }


    @Override
    public void flavorsChanged(final FlavorEvent flavorEvent) {
        try {

            // Only clipboard sources are handled; other sources leave paste unchanged.
            if (!(flavorEvent.getSource() instanceof Clipboard)) {
                return;
            }
            boolean flavorSupported = false;
            DataFlavor[] flavors = ((Clipboard) flavorEvent.getSource()).getAvailableDataFlavors();
            for (DataFlavor flavor : flavors) {
                // Paste is enabled only when plain string data is on offer.
                if (flavor.equals(DataFlavor.stringFlavor)) {
                    flavorSupported = true;
                    break;
                }
            }

            // Enable or disable the paste action.
            textComponent.getActionMap().get(ApplicationFrame.PasteActionKey).setEnabled(flavorSupported);
           
        } catch (IllegalStateException e) {
            // The clipboard may be unavailable at the moment; just log it at DEBUG level.
            logger.debug("exception on flavorsChanged: ", e);
        }
    }

    /**
     * check if there's a column selection happened in Select window
     * 
     * @return the selected columns, or null if there are none
     */

    public List<DSColumnAggregate> getSelectedColumns() {
        // check if there's a column selection happened in Select window
        final FileFrame spec = Application.getInstance().getFrame().getDesktop().getSelectedAbstractFrame();
        // Returns null rather than an empty list when the active frame is not a TafOrTcfFileFrame,
        // the selected node is not a SearchAction, or it has no columns.
        ArrayList<DSColumnAggregate> selectedColumns = null;
        if (spec instanceof TafOrTcfFileFrame) {
            TafOrTcfFileFrame defaultFileFrame = (TafOrTcfFileFrame) spec;
            QuerySpecification querySpecification =
                (QuerySpecification) defaultFileFrame.getActionsTable().getTree().getLastSelectedPathComponent();

            if (querySpecification instanceof SearchAction) {
                SearchAction searchAction = (SearchAction) querySpecification;
                selectedColumns = searchAction.getSelectColumns();
                if (selectedColumns != null && selectedColumns.size() > 0) {
                    return selectedColumns;
                }
            }
        }

        return null;
    }

    public void updateActionsState(final boolean havingSelection) {
        textComponent.getActionMap().get(ApplicationFrame.CutActionKey).setEnabled(havingSelection);
        textComponent.getActionMap().get(ApplicationFrame.CopyActionKey).setEnabled(havingSelection);

    }

    protected TeraScribeTextComponentPopupMenu<?> _getPopupMenu() {
        return popupMenu;
    }

    private void __showPopup(final MouseEvent e) {
        // Read-only components get no context menu.
        if (!textComponent.isEditable()) {
            return;
        }

        // The menu is rebuilt on each trigger so it reflects the current column selection and
        // action state; the last one is kept for _getPopupMenu.
        popupMenu = ((TeraScribeTextComponent) textComponent).createPopupMenu();
        popupMenu.show(textComponent, e.getX(), e.getY());
    }

}
