/*
 * Builds a toolbar from a list of action ids: the first entry only names the toolbar, and each
 * later entry becomes a drag-and-drop button that takes its icon and tooltip from ActionUtils.
 */
package com.ixrevex.terascribe.view.component.tool_bar;

import com.ixrevex.terascribe.util.ActionUtils;
import com.ixrevex.terascribe.view.component.DragAndDropButton;

import javax.swing.ImageIcon;

public class ActionToolBar extends TeraScribeToolBar{
	private static final long serialVersionUID = -956989003307102553L;
	public static String getToolBarTitle(final String actionId){
		return actionId + " Actions";
	}
	
	public ActionToolBar(final int index, final String[] actionIds) {
		super(index);
		// actionIds must hold at least one entry; for example {"Edit", "a", "b"} gives the name
		// "Edit Actions" and two buttons, for "a" and "b".
		setName(getToolBarTitle(actionIds[0]));
		for(int i=1; i<actionIds.length; i++){
			addDNDButton(actionIds[i], ActionUtils.getActionImage16(actionIds[i]), ActionUtils.getActionToolTip(actionIds[i]));
		}
	}
	
	private void addDNDButton(final String id, final ImageIcon icon, final String toolTip){
		DragAndDropButton newButton = new DragAndDropButton(id);
		newButton.setIcon(icon);
		newButton.setToolTipText(toolTip);
		add(newButton);
	}
}
