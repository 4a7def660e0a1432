/*
 * A password field that hands its popup menu, clipboard flavour changes, action state updates and
 * clean-up to a shared text component helper built around this field.
 */
package com.ixrevex.terascribe.view.text;

import java.awt.datatransfer.FlavorEvent;

import javax.swing.JPasswordField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeraScribePasswordField extends JPasswordField implements TeraScribeTextComponent {

    @Override
    public void cleanUp() {
        helper.cleanUp();
    }

    @Override
    public TeraScribeTextComponentPopupMenu<?> createPopupMenu() {
        return helper.createPopupMenu();
    }

    @Override
    public void flavorsChanged(FlavorEvent e) {
        helper.flavorsChanged(e);
    }

    @Override
    public void updateActionsState(boolean havingSelection) {
        helper.updateActionsState(havingSelection);
    }

    /**
     * The helper is created while the field is initialised, with the logger and this field as its
     * target.
     */
    private final TeraScribeTextComponentHelper<TeraScribePasswordField> helper = new TeraScribeTextComponentHelper<>(logger, this);

    /**
     * The logger is obtained for PlainTextField's class, so its messages appear under that name.
     */
    private static final Logger logger = LoggerFactory.getLogger(PlainTextField.class);
    private static final long serialVersionUID = 2773723260459861960L;
}
