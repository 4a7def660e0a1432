/*
 * Compound editor whose button opens the application's file chooser titled "Select File". The
 * returned path becomes the cell text, and a null result leaves the cell as it was.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.Application;

class TableCompoundFileBrowsEditor extends TableCompoundEditor {

	/* (non-Javadoc)
	 * @see com.ixrevex.terascribe.view.action.component.TableCompoundEditor#getEditPanelValue()
	 */
	@Override
	protected String getEditPanelValue() {
		return Application.getInstance().getFileChooser()
				.getFilePath("Select File", null, true);
	}
	
	private static final long serialVersionUID = 9190050959089958886L;
}
