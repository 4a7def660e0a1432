/*
 * Base menu that turns Swing menu and action events into three overridable hooks, menuIsSelected,
 * menuIsDeselected and performAction, which are all empty by default. Every constructor calls init
 * to register a menu listener. Items built by the helpers use this menu as their listener, except
 * the Action variant and the variant that is given another listener, so their clicks reach
 * performAction with the item's action command.
 */
package com.ixrevex.terascribe.view.component.menu;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.util.MenuUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public abstract class TeraScribeMenu extends JMenu implements ActionListener {

	private static final long serialVersionUID = 5916153432898456571L;
	
	public TeraScribeMenu() {
		init();
	}

	public TeraScribeMenu(Action a) {
		super(a);
		init();
	}

	public TeraScribeMenu(String s) {
		super(s);
		init();
	}

	public TeraScribeMenu(String s, boolean b) {
		super(s, b);
		init();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The source and command are passed on unchanged; subclasses dispatch on the command
		// string.
		performAction(e.getSource(), e.getActionCommand());
	}
	
	@Override
	public void fireMenuSelected() {
		menuIsSelected();
	}
	
	protected JCheckBoxMenuItem createCheckBoxMenuItem(String text) {
		// The text is used both as the resource key for the label and as the action command, so
		// performAction sees the key, not the translated label.
		JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(TeraScribeResourceBundle.getInstance().getString(text));
		menuItem.setActionCommand(text);
		menuItem.addActionListener(this);
		return menuItem;
	}
	
	/**
	 * The item gets its behavior from the Action and is not wired to this menu's performAction.
	 */
	protected JMenuItem createMenuItem(Action action) {
		return new JMenuItem(action);
	}
	
	protected JMenuItem createMenuItem(String text, String command, KeyStroke keyStroke) {
		return MenuUtil.createMenuItem(text, command, keyStroke, this);
	}
	
	protected JMenuItem createMenuItem(String text, String command, KeyStroke keyStroke, ActionListener actionListener) {
		return MenuUtil.createMenuItem(text, command, keyStroke, actionListener);
	}
	
	protected void menuIsDeselected() {
	}
	
	protected void menuIsSelected() {
	}
	
	protected void performAction(Object src, String command) {
	}
	
	private void init() {
		addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent e) {
			}

			// Deselection and selection are forwarded to the hooks; cancellation is ignored.
			public void menuDeselected(MenuEvent e) {
				TeraScribeMenu.this.menuIsDeselected();
			}

			public void menuSelected(MenuEvent e) {
				TeraScribeMenu.this.menuIsSelected();
			}
		});
	}
}
