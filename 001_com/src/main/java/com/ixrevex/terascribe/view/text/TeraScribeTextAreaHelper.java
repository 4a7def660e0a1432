/*
 * Carries out the selection-based editing commands of a text area: wrapping the selection in
 * comment or exclude tags, stripping tags, swapping quote characters, inserting line-break tags,
 * indenting lines and printing. Every edit goes through the area's Document or replaceSelection,
 * so the area stays the owner of the text and the caret. The tag and quote commands do nothing
 * when nothing is selected. Document failures in the indent and line-break helpers are caught and
 * dropped, leaving the text as it was at the point of failure.
 */
package com.ixrevex.terascribe.view.text;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.tml.TmlRemover;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeBundleActivator;
import com.ixrevex.terascribe.model.text.DocumentPrinter;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.ColorSupported;
import javax.swing.JTextArea;
import javax.swing.text.Document;
import javax.swing.text.Element;

import org.slf4j.Logger;

public final class TeraScribeTextAreaHelper<TextAreaT extends JTextArea & TeraScribeTextArea> extends TeraScribeTextComponentHelper<TextAreaT> {
	public TeraScribeTextAreaHelper(Logger logger, TextAreaT textArea) {
		super(logger, textArea);
		// The base class also receives the area; this class keeps its own typed reference, and
		// checkNotNull makes a null area fail during construction rather than at first use.
		this.textArea = Preconditions.checkNotNull(textArea);
		// One tag remover per helper, built from the bundle's registries, is reused by every
		// removeTags call.
		tmlRemover = new TmlRemover(logger, TeraScribeBundleActivator.getRegistries());
	}

	/**
	 * Inserts a line break tag before each newline in the selection and after the selection end.
	 */
	public void addLineBreak() {
		String selection = textArea.getSelectedText();
		if (selection == null)
			selection = "";
		// The search starts at index + 1, so a newline that is the very first selected character
		// is not matched. With no selection the loop is skipped and only the trailing tag is
		// added.
		int index = 0;
		while (index < selection.length() && index != -1) {
			index = selection.indexOf("\n", index + 1);
			if (index >= 0 && textArea.getDocument() != null) {
				try {
					// Example: a selection "a\nb" starting at offset 10 gets the tag at 11, before
					// the newline. The selection grows to "a<br />\nb", index moves from 1 to 7
					// (the newline's new position), and the next search from 8 returns -1.
					textArea.getDocument().insertString(textArea.getSelectionStart() + index, "<br />", null);
					index += "<br />".length();
					// The selection must be re-read because the insertion lands inside it and
					// lengthens it.
					selection = textArea.getSelectedText();
				} catch (Exception e) {
				}
			}
		}
		// The final tag goes at the selection end only after the loop, so its insertion does not
		// shift the offsets the loop used.
		__addLineBreak(textArea.getSelectionEnd());
	}

	public void commentOutSelection() {
		final String text = textArea.getSelectedText();
		if (text != null) {
			textArea.replaceSelection("<@comment>" + text + "</@comment>");
		}
	}

	@Override
	public TeraScribeTextAreaPopupMenu<?> createPopupMenu() {
		return new TeraScribeTextAreaPopupMenu<>(getSelectedColumns(), textArea);
	}

	public void excludeFromOutput() {
		final String text = textArea.getSelectedText();
		if (text != null) {
			textArea.replaceSelection("<@exclude>" + text + "</@exclude>");
		}
	}

	public void insertText(int pos, String text) {
		try {
			Document doc = textArea.getDocument();
			// A position past the end is clamped: with a length of 5, pos 9 inserts at 5. Negative
			// positions are not clamped and end in the catch.
			doc.insertString(pos > doc.getLength() ? doc.getLength() : pos, text, null);
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}

	public void printContent() {
		// Only the first service returned is used, both for the colour check and as the job's
		// printer.
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		if (services.length > 0) {
			try {
				boolean supportColouring = services[0].getAttributes().containsValue(ColorSupported.SUPPORTED);
				PrinterJob pj = PrinterJob.getPrinterJob();
				pj.setPrintService(services[0]);
				// The page dialog comes before the print dialog, and printing happens only if the
				// user confirms the second one.
				PageFormat format = pj.pageDialog(pj.defaultPage());
				pj.setPrintable(new DocumentPrinter(textArea.getDocument(), supportColouring), format);
				if (pj.printDialog())
					pj.print();
			} catch (Exception pe) {
				Application.getInstance().showErrorMessage("Error in printing");
			}
		} else
			Application.getInstance().showInformationMessage("Can't find printer");
	}

	public void removeOutmostTag() {
		// Selection is trimmed before testing, so the replacement also drops surrounding
		// whitespace; with no selection or a blank one nothing happens.
		final String selected = textArea.getSelectedText();
		if (selected == null)
			return;
		final String text = selected.trim();
		if (text.length() > 0 && text.charAt(0) == '<' && text.charAt(text.length() - 1) == '>') {
			int firstIndex = text.indexOf('>');
			int lastIndex = text.lastIndexOf('<');
			// Because the text ends in '>' and lastIndex is the last '<', lastIndex + 1 always
			// falls within the string.
			if (firstIndex != -1 && lastIndex != -1 && firstIndex < lastIndex && text.charAt(lastIndex + 1) == '/') {
				String firstTag = text.substring(1, firstIndex);
				String lastTag = text.substring(lastIndex + 2, text.length() - 1);
				// startsWith lets an opening tag with attributes match: "<font size=2>x</font>"
				// gives "font size=2" and "font", leaving "x".
				if (firstTag.startsWith(lastTag))
					textArea.replaceSelection(text.substring(firstIndex + 1, lastIndex));
			}
		}
	}

	public void removeTags() {
		final String text = textArea.getSelectedText();
		if (text != null) {
			textArea.replaceSelection(tmlRemover.removeTags(text));
		}
	}

	public void toggleQuotes() {
		final String selected = textArea.getSelectedText();
		if (selected == null)
			return;
		// Both quote kinds are swapped in a single pass, so it's becomes it"s, and running the
		// command twice restores the text.
		char[] chars = selected.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			if (chars[i] == '\'')
				chars[i] = '"';
			else if (chars[i] == '"')
				chars[i] = '\'';
		}
		textArea.replaceSelection(new String(chars));
	}

	/**
	 * Indents or unindents every line touched by the selection.
	 * @param right true to indent, false to unindent
	 */
	void shiftText(boolean right) {
		Document doc = textArea.getDocument();
		if (doc != null) {
			try {
				int selectionStart = textArea.getSelectionStart();
				int selectionEnd = textArea.getSelectionEnd();

				if (selectionEnd > selectionStart) {
					// If the selection ends right at the start of a line, that line's index is
					// included and it is shifted too.
					int startLine = doc.getDefaultRootElement().getElementIndex(selectionStart);
					int endLine = doc.getDefaultRootElement().getElementIndex(selectionEnd);

					// Only tabs or spaces are added or removed, never newlines, so the line count
					// and each index i stay valid while the loop edits.
					for (int i = startLine; i <= endLine; ++i) {
						Element e = doc.getDefaultRootElement().getElement(i);
						if (right)
							__addTabAt(doc, e.getStartOffset());
						else
							__removeTabAt(doc, e.getStartOffset());
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void __addLineBreak(int p) {
		if (p >= 0 && textArea.getDocument() != null) {
			try {
				textArea.getDocument().insertString(p, "<br />", null);
				// 6 is the length of "<br />"; the caret moves past the new tag and any selection
				// collapses.
				textArea.select(p + 6, p + 6);
			} catch (Exception e) {
			}
		}
	}

	private void __addTabAt(final Document doc, int pos) {
		try {
			doc.insertString(pos, "\t", null);
		} catch (Exception e) {
		}
	}

	// Removes one leading tab, or else up to four leading spaces
	private void __removeTabAt(final Document doc, int pos) {
		try {
			// Reads at most four characters, or fewer near the end. At the very end the text is
			// empty, charAt throws, and the catch leaves the line unchanged.
			String text = doc.getText(pos, Math.min(4, doc.getLength() - pos));
			if (text.charAt(0) == '\t')
				doc.remove(pos, 1);
			else {
				int i = 0;
				// Counts leading spaces up to four, stopping at a tab or any other character: six
				// spaces lose four, and two spaces followed by a tab lose two.
				for (; i < text.length() && text.charAt(i) == ' '; ++i)
					;
				if (i > 0)
					doc.remove(pos, i);
			}
		} catch (Exception e) {
		}
	}

	private final TextAreaT textArea;
	private final TmlRemover tmlRemover;
}
