package com.ixrevex.terascribe.view.tml.editor;

import org.fife.ui.rsyntaxtextarea.ErrorStrip;

/**
 * The strip beside the TML editor that marks the lines with parser notices (TML checker,
 * spelling) and the occurrences marked; a click goes to the line.
 */
class TmlErrorStrip extends ErrorStrip {

	private static final long serialVersionUID = 1L;

	TmlErrorStrip(final TmlTextArea textArea) {
		super(textArea);
	}
}
