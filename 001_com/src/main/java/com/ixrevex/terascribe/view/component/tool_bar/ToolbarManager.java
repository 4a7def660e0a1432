/*
 * Keeps the application's toolbars in registration order and adds them to, or removes them from,
 * the frame's content pane as their on/off flags change. Toolbars are identified by their
 * component name, which is also the key for the on/off setting and the location stored in
 * UserPreference. Flags start false, so readToolbarStatusFromPreference must run before
 * addToolbarsToFrame for any toolbar to appear. writeToolbarStatusToPreference saves the flags and
 * layouts back.
 */
package com.ixrevex.terascribe.view.component.tool_bar;

import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;
import com.ixrevex.terascribe.view.frame.ApplicationFrameLayout;

import java.awt.Container;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.SwingConstants;

public class ToolbarManager {

	public ToolbarManager(final ApplicationFrame frame) {
		this.frame = frame;
	}

	public void addToolbar(final TeraScribeToolBar toolbar) {
		toolbars.add(toolbar);
	}

	/**
	 * Adds every toolbar whose flag is on, in registration order, without checking whether it is
	 * already in the frame.
	 */
	public void addToolbarsToFrame() {
		ListIterator<TeraScribeToolBar> iter = toolbars.listIterator();
		TeraScribeToolBar tb = null;
		while (iter.hasNext()) {
			tb = iter.next();
			if (tb.isTurnOn()) {
				addToolbarToFrame(tb);
			}
		}
	}

	/**
	 * Acts only on toolbars whose flag differs from the request, so none is added twice or removed
	 * when it has no parent.
	 */
	public void changeAllToolbarsToStatus(final boolean turnOn) {
		ListIterator<TeraScribeToolBar> iter = toolbars.listIterator();
		TeraScribeToolBar tb = null;
		while (iter.hasNext()) {
			tb = iter.next();
			if (tb.isTurnOn() != turnOn) {
				tb.setTurnOn(turnOn);
				if (turnOn) {
					addToolbarToFrame(tb);
				} else {
					removeToolBarFromFrame(tb);
				}
			}
		}
	}

	/**
	 * Unlike the bulk method, this acts even when the flag already matches. id must name a
	 * registered toolbar, because getToolbar returns null otherwise.
	 */
	public void changeToolbarStatus(final String id, final boolean isTurnOn) {
		TeraScribeToolBar tb = getToolbar(id);
		tb.setTurnOn(isTurnOn);
		if (isTurnOn) {
			addToolbarToFrame(tb);
		} else {
			removeToolBarFromFrame(tb);
		}
	}

	/**
	 * Linear search by name: with duplicate names the first registered toolbar wins, and null
	 * comes back when none matches.
	 */
	public TeraScribeToolBar getToolbar(final String id) {
		ListIterator<TeraScribeToolBar> iter = toolbars.listIterator();
		TeraScribeToolBar tb = null;
		while (iter.hasNext()) {
			tb = iter.next();
			if (tb.getName().equals(id)) {
				return tb;
			}
		}
		return null;
	}

	/**
	 * Returns true as soon as any registered toolbar, of any kind, has the given flag; an empty
	 * list gives false.
	 */
	public boolean hasActionToolbarAtStatus(final boolean status) {
		ListIterator<TeraScribeToolBar> iter = toolbars.listIterator();
		TeraScribeToolBar tb = null;
		while (iter.hasNext()) {
			tb = iter.next();
			if (tb.isTurnOn() == status) {
				return true;
			}
		}
		return false;
	}

	public void hideAll() {
		ListIterator<TeraScribeToolBar> iter = toolbars.listIterator();
		TeraScribeToolBar tb = null;
		while (iter.hasNext()) {
			tb = iter.next();
			if (tb.isTurnOn()) {
				tb.setTurnOn(false);
				removeToolBarFromFrame(tb);
			}
		}
	}

	/**
	 * An unknown id reads as off.
	 */
	public boolean isToolbarTurnOn(final String id) {
		TeraScribeToolBar tb = getToolbar(id);
		if(tb == null) {
			return false;
		}
		return tb.isTurnOn();
	}

	public void readToolbarStatusFromPreference() {
		ListIterator<TeraScribeToolBar> iter = toolbars.listIterator();
		TeraScribeToolBar tb = null;
		while (iter.hasNext()) {
			tb = iter.next();
			tb.setTurnOn(UserPreference.getInstance().getToolbarViewSetting(tb.getName()));
		}
	}

	/**
	 * The toolbar must currently have a parent. The parent is invalidated and its own parent
	 * validated so the layout reflows, then repainted to clear the vacated area.
	 */
	public void removeToolBarFromFrame(final TeraScribeToolBar toolbar) {
		Container source = toolbar.getParent();
		source.remove(toolbar);
		source.invalidate();
		Container sourceParent = source.getParent();
		if (sourceParent != null) {
			sourceParent.validate();
		}
		source.repaint();
	}

	public void writeToolbarStatusToPreference(final ApplicationFrameLayout frameLayout) {
		ListIterator<TeraScribeToolBar> iter = toolbars.listIterator();
		while (iter.hasNext()) {
			TeraScribeToolBar tb = iter.next();
			// Stores each toolbar's name, its flag, and the layout that frameLayout reports for
			// it.
			UserPreference.getInstance().setToolbarViewSetting(tb.getName(), tb.isTurnOn(), frameLayout.getToolBarLayout(tb));
		}
	}

	private void addToolbarToFrame(final TeraScribeToolBar toolbar) {
		String location = UserPreference.getInstance().getToolbarLocation(
				toolbar.getName());
        // The stored location doubles as the layout constraint for the content pane; West and East
        // make the toolbar vertical, while any other location leaves its orientation unchanged.
        if( "West".equals(location) || "East".equals(location) ) {
            toolbar.setOrientation(SwingConstants.VERTICAL);
        }
	    frame.getContentPane().add(toolbar, location);
	}

	private final ArrayList<TeraScribeToolBar> toolbars = new ArrayList<TeraScribeToolBar>();

	private final ApplicationFrame frame;
}
