package com.ixrevex.terascribe.view.tml.editor;

import org.fife.ui.rtextarea.RTATextTransferHandler;

/**
 * Copy, cut, paste and drops of the TML editor: text, including the text form of what is dragged
 * from the snippet, data source and object trees.
 */
class TmlTextAreaTransferHandler extends RTATextTransferHandler {

	private static final long serialVersionUID = 1L;

	TmlTextAreaTransferHandler() {
		super();
	}
}
