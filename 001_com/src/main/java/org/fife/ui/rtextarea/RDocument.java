package org.fife.ui.rtextarea;

import javax.swing.text.BadLocationException;
import javax.swing.text.GapContent;
import javax.swing.text.PlainDocument;
import javax.swing.text.StringContent;

/**
 * A {@link PlainDocument} backed by a {@link StringContent} that can return
 * single characters.
 */
public class RDocument extends PlainDocument {

	public RDocument() {
		// StringContent is required here because charAt casts the content to that type.
		super(new StringContent());
	}

	/**
	 * Returns the <code>char</code> at a position.
	 * 
	 * @param offset
	 *            The position.
	 * @return The char at that position.
	 * @throws BadLocationException
	 *             If the position is invalid.
	 */
	public char charAt(final int offset) throws BadLocationException {
		// getString with length 1 throws BadLocationException for an offset outside the document.
		final StringContent c = (StringContent) getContent();
		final String s = c.getString(offset, 1);
		return s.charAt(0);
	}

	private static class RGapContent extends GapContent {
		public char charAt(final int offset) throws BadLocationException {
			// Bounds are checked first because the raw array is larger than the content and would
			// return gap garbage.
			if (offset < 0 || offset >= length()) {
				throw new BadLocationException("Invalid offset", offset);
			}
			// GapContent holds text in one array with an unused gap; offsets before the gap map
			// directly.
			final int g0 = getGapStart();
			final char[] array = (char[]) getArray();
			// characters after the gap start are stored behind the gap
			return offset < g0 ? array[offset] : array[getGapEnd() + offset - g0];
		}
	}

}
