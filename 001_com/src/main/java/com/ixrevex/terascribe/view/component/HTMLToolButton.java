/*
 * Inserts a toolbar tool's text into the main frame's current editor when the button is clicked.
 * For a tool marked as a popup, the tool text instead picks a dialog by name, ignoring case, and
 * the string that dialog returns is inserted. Nothing is inserted when there is no editable
 * editor, when the name matches none of the dialogs, or when the resulting text is null or empty.
 */
package com.ixrevex.terascribe.view.component;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.view.component.tool_bar.htmlDialog.HtmlFontDialog;
import com.ixrevex.terascribe.view.component.tool_bar.htmlDialog.HtmlHeadingDialog;
import com.ixrevex.terascribe.view.component.tool_bar.htmlDialog.HtmlHorizontalFrameDialog;
import com.ixrevex.terascribe.view.component.tool_bar.htmlDialog.HtmlInputDialog;
import com.ixrevex.terascribe.view.component.tool_bar.htmlDialog.HtmlMixFrameDialog;
import com.ixrevex.terascribe.view.component.tool_bar.htmlDialog.HtmlVerticalFrameDialog;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * A button of the HTML toolbar (tools/HtmlTools.xml): a click inserts the tool's text into the
 * current editor. For a popup tool the text names the dialog that builds what is inserted
 * (Font, Heading, VerticalFrame, HorizontalFrame, MixFrame).
 */
public class HTMLToolButton extends JButton implements ActionListener {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String toolText = "";
	private boolean popupWindow;

	public HTMLToolButton() {
		super();
		// Not focusable, so a click leaves keyboard focus where it was, in the editor.
		setFocusable(false);
		addActionListener(this);
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		// Null is stored as an empty string, here and in setToolText, so these fields are never
		// null.
		this.id = id == null ? "" : id;
	}

	public void setToolText(final String toolText) {
		this.toolText = toolText == null ? "" : toolText;
	}

	public void setPopupWindow(final boolean popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final TmlTextArea textArea = Application.getInstance().getFrame().getCurrentEditPane();
		if (textArea == null || !textArea.isEditable()) {
			return;
		}
		String text = toolText;
		if (popupWindow) {
			final HtmlInputDialog dialog = createDialog(Application.getInstance().getFrame());
			if (dialog == null) {
				return;
			}
			// Packed first so that the dialog already has its size when setDialogLocation places
			// it.
			dialog.pack();
			Application.getInstance().setDialogLocation(dialog);
			text = dialog.showDialog();
		}
		if (text != null && text.length() > 0) {
			textArea.insertTextWithPlaceholder(text);
			// Hands focus back to the editor, which a popup dialog will have taken while it was
			// open.
			textArea.requestFocusInWindow();
		}
	}

	private HtmlInputDialog createDialog(final JFrame owner) {
		if ("Font".equalsIgnoreCase(toolText)) {
			return new HtmlFontDialog(owner);
		} else if ("Heading".equalsIgnoreCase(toolText)) {
			return new HtmlHeadingDialog(owner);
		} else if ("VerticalFrame".equalsIgnoreCase(toolText)) {
			return new HtmlVerticalFrameDialog(owner);
		} else if ("HorizontalFrame".equalsIgnoreCase(toolText)) {
			return new HtmlHorizontalFrameDialog(owner);
		} else if ("MixFrame".equalsIgnoreCase(toolText)) {
			return new HtmlMixFrameDialog(owner);
		}
		return null;
	}
}
