package com.ixrevex.terascribe.util;

import com.ixrevex.terascribe.TeraScribeResourceBundle;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Builds the menu items of the menu bar and the popup menus.
 */
public final class MenuUtil {

	private MenuUtil() {
	}

	/**
	 * A menu item labelled with the localized text of resourceKey.
	 * 
	 * @param resourceKey the key of the label in the resource bundle
	 * @param actionCommand the command the listener receives
	 * @param accelerator the key stroke, or null
	 * @param listener the listener of the item
	 */
	public static JMenuItem createMenuItem(final String resourceKey, final String actionCommand, final KeyStroke accelerator,
			final ActionListener listener) {
		final JMenuItem menuItem = new JMenuItem(TeraScribeResourceBundle.getInstance().getString(resourceKey));
		menuItem.setActionCommand(actionCommand);
		if (accelerator != null) {
			menuItem.setAccelerator(accelerator);
		}
		if (listener != null) {
			menuItem.addActionListener(listener);
		}
		return menuItem;
	}
}
