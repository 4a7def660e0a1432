/*
 * Tests TML editing in the main window. `open` writes a temporary file, loads it into the desktop
 * pane on the event thread and selects some text, and each test then drives editor actions, menus
 * or dialogs against that selection. A step that opens a modal dialog runs through `later`,
 * because the dialog blocks until closed; the test operates the dialog with `dialog`, `click` or
 * `answer`, then waits at most 10 seconds on the future. Parser notices are polled for a few
 * seconds before they are checked. Two tests are skipped when their data file is missing from the
 * working directory.
 */
package com.ixrevex.terascribe.view.tml;

import static com.ixrevex.terascribe.IdeTestFramework.answer;
import static com.ixrevex.terascribe.IdeTestFramework.click;
import static com.ixrevex.terascribe.IdeTestFramework.dialog;
import static com.ixrevex.terascribe.IdeTestFramework.edt;
import static com.ixrevex.terascribe.IdeTestFramework.find;
import static com.ixrevex.terascribe.IdeTestFramework.later;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixrevex.terascribe.AbstractFrameTest;
import com.ixrevex.terascribe.IdeTestFramework;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.tml.TmlCompletionProvider;
import com.ixrevex.terascribe.view.component.HTMLToolButton;
import com.ixrevex.terascribe.view.component.menu.EditMenu;
import com.ixrevex.terascribe.view.file.TmlFileFrame;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;
import com.ixrevex.terascribe.view.tml.dialog.MetaTagDialog;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.fife.ui.autocomplete.Completion;
import org.fife.ui.rsyntaxtextarea.ErrorStrip;
import org.fife.ui.rsyntaxtextarea.RSyntaxUtilities;
import org.fife.ui.rsyntaxtextarea.parser.ParserNotice;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 13 and 15-19 in a TML file opened in the main window (needs a display): highlighting, tag
 * completion, spell checking, meta tags, the HTML toolbar's dialogs and the text utilities.
 */
class TmlEditingTest extends AbstractFrameTest {

	@TempDir
	Path dir;

	/** Opens a TML file holding the text and selects the part given. */
	private TmlTextArea open(final String text, final String selected) throws Exception {
		// createTempFile gives each call a distinct name, so a test that opens several files never
		// overwrites one it already opened.
		final Path page = Files.createTempFile(dir, "page", ".tml");
		Files.writeString(page, text);
		return edt(() -> {
			frame.actionDesktopViewPane.loadFile(page.toString());
			final TmlTextArea area = ((TmlFileFrame) frame.actionDesktopViewPane.getSelectedFileFrame()).getEditPane().getTextArea();
			// Selects the first occurrence of the part; for example open("x user y", "user")
			// selects offsets 2 to 6.
			area.select(text.indexOf(selected), text.indexOf(selected) + selected.length());
			return area;
		});
	}

	/**
	 * Finds the offset's line, takes that line's token list and returns the type of the token
	 * covering the offset, so tests compare categories without naming type constants.
	 */
	private static int tokenType(final TmlTextArea area, final int offset) throws Exception {
		return RSyntaxUtilities.getTokenAtOffset(area.getTokenListForLine(area.getLineOfOffset(offset)), offset).getType();
	}

	@Test
	void tagsAreHighlightedApartFromText() throws Exception {
		final String text = "plain <@VAR NAME=\"x\"> text\n<@VAR NAME=\"x\""; // a line that ends inside a tag is one error token
		final TmlTextArea area = open(text, "plain");
		edt(() -> {
			// Plain text and a tag name must differ, and a tag name and its attribute must differ.
			assertNotEquals(tokenType(area, text.indexOf("plain")), tokenType(area, text.indexOf("VAR")));
			assertNotEquals(tokenType(area, text.indexOf("VAR")), tokenType(area, text.indexOf("NAME")));
			assertEquals(tokenType(area, text.lastIndexOf("<@VAR")), tokenType(area, text.lastIndexOf("NAME")));
			// The attribute on the second line sits inside the unfinished tag, so its type must
			// differ from the same attribute on the first line.
			assertNotEquals(tokenType(area, text.indexOf("NAME")), tokenType(area, text.lastIndexOf("NAME")));
			return null;
		});
	}

	@Test
	void brokenTagIsMarkedOnTheErrorStrip() throws Exception {
		final TmlTextArea area = open("<p>\n<@VAR", "<p>");
		// Waits up to 100 × 50 ms, five seconds, for the first notice, reading the list on the
		// event thread each time.
		for (int i = 0; i < 100 && edt(() -> area.getParserNotices().isEmpty()); i++) {
			Thread.sleep(50);
		}
		edt(() -> {
			assertTrue(area.getParserNotices().stream().anyMatch(n -> n.getLevel() == ParserNotice.Level.ERROR && n.getLine() == 1));
			final ErrorStrip strip = find(frame.actionDesktopViewPane.getSelectedFileFrame(), ErrorStrip.class, e -> true);
			// Lays the strip out now, so its child components can be counted before the test ends.
			strip.doLayout();
			assertTrue(strip.getComponentCount() > 0);
			return null;
		});
	}

	@Test
	void tagNamesAreCompletedFromTheTagDefinitions() throws Exception {
		// assumeTrue skips the test, rather than failing it, when tags.xml is missing.
		assumeTrue(new File("tags.xml").isFile(), "tags.xml in the working directory");
		final TmlTextArea area = open("<@APPN", "<@APPN");
		edt(() -> {
			// Offset 6 is the end of "<@APPN", so APPN is the prefix; its one completion carries
			// the closing ">" in its replacement text.
			area.setCaretPosition(6);
			assertEquals("[APPNAME>]", new TmlCompletionProvider().getCompletions(area).stream()
					.map(Completion::getReplacementText).collect(Collectors.toList()).toString());
			return null;
		});
	}

	@Test
	void misspeltTextIsFlaggedButNotTags() throws Exception {
		assumeTrue(new File("english_dic.zip").isFile(), "english_dic.zip in the working directory");
		// "mispeled" lies in a tag attribute and must not be flagged, while "speling" in plain
		// text must be.
		final TmlTextArea area = open("a speling <@VAR NAME=\"mispeled\">", "a");
		for (int i = 0; i < 100 && edt(() -> area.getParserNotices().isEmpty()); i++) {
			Thread.sleep(50);
		}
		// Joins the messages with "|" into one string that can be searched and also shown when an
		// assertion fails.
		final String notices = edt(() -> area.getParserNotices().stream().map(ParserNotice::getMessage).collect(Collectors.joining("|")));
		assertTrue(notices.contains("speling"), notices);
		assertFalse(notices.contains("mispeled"), notices);
	}

	@Test
	void insertMetaTagWrapsTheSelectedName() throws Exception {
		final TmlTextArea area = open("x user y", "user");
		// The action opens the modal MetaTagDialog, so it runs apart from this thread; it is given
		// a null event.
		final Future<Void> inserted = later(() -> area.getActionMap().get(TmlTextArea.INSERT_METATAG_KEY).actionPerformed(null));
		// Title and button text come from the resource bundle, so the test follows whatever
		// strings it holds.
		final MetaTagDialog tag = dialog(MetaTagDialog.class, TeraScribeResourceBundle.getInstance().getString("InsertTag"));
		click(tag, TeraScribeResourceBundle.getInstance().getString("Insert"));
		inserted.get(10, TimeUnit.SECONDS);
		assertEquals("x <@ARG user> y", edt(area::getText));
	}

	@Test
	void htmlToolbarHeadingDialogWrapsTheSelection() throws Exception {
		final TmlTextArea area = open("<body>Title</body>", "Title");
		final HTMLToolButton heading = new HTMLToolButton(); // as the HTML toolbar makes it from tools/HtmlTools.xml
		heading.setToolText("Heading");
		heading.setPopupWindow(true);
		// The popup dialog is modal, so the click runs apart from this thread until Ok closes it.
		final Future<Void> inserted = later(heading::doClick);
		final JDialog dialog = dialog(JDialog.class, "Heading");
		edt(() -> {
			// The third entry, index 2, gives the h3 wrapping asserted below.
			find(dialog, JList.class, l -> true).setSelectedIndex(2);
			return null;
		});
		click(dialog, "Ok");
		inserted.get(10, TimeUnit.SECONDS);
		assertEquals("<body><h3>Title</h3></body>", edt(area::getText));
	}

	@Test
	void htmlToolbarFrameDialogMirrorsADigitTypedOverTheSelectionOrMidText() throws Exception {
		open("<body></body>", "<body>");
		final HTMLToolButton frames = new HTMLToolButton();
		frames.setToolText("VerticalFrame");
		frames.setPopupWindow(true);
		final Future<Void> closed = later(frames::doClick);
		final JDialog dialog = dialog(JDialog.class, "Vertical Frame Set");
		final List<JTextField> fields = new ArrayList<>(); // A's percentage, pixels, file, then B's
		edt(() -> {
			// fields.add always returns true, so the predicate is never met and the search visits
			// every text field, collecting them in order.
			find(dialog, JTextField.class, f -> !fields.add(f));
			return fields.get(0).requestFocusInWindow(); // typed keys go to the focus owner
		});
		// Waits up to 200 × 50 ms, ten seconds, until field A owns focus, since typed keys go to
		// the focus owner.
		for (int i = 0; i < 200 && !edt(fields.get(0)::isFocusOwner); i++) {
			Thread.sleep(50);
		}
		try {
			edt(() -> {
				final JTextField a = fields.get(0);
				a.setText("5");
				a.selectAll();
				// '7' typed over the selected "5" replaces it, and B's percentage follows as 100 −
				// 7 = 93.
				a.dispatchEvent(new KeyEvent(a, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '7'));
				assertEquals("7/93", a.getText() + "/" + fields.get(3).getText());
				a.setCaretPosition(0);
				// With the caret before "7", typing '1' gives 17, and B becomes 100 − 17 = 83.
				a.dispatchEvent(new KeyEvent(a, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '1'));
				assertEquals("17/83", a.getText() + "/" + fields.get(3).getText());
				return null;
			});
		} finally {
			// Cancel runs in finally so that the modal dialog closes, and the future ends, even
			// when an assertion fails.
			click(dialog, "Cancel");
			closed.get(10, TimeUnit.SECONDS);
		}
	}

	@Test
	void removeOutmostTagUnwrapsTheSelectionAndLeavesABlankOne() throws Exception {
		final TmlTextArea area = open("<b>bold</b>  x", "<b>bold</b>");
		edt(() -> {
			// Drops the <b> and </b> around the selection, leaving "bold  x".
			area.removeOutmostTag();
			area.select(4, 6); // the blank after "bold"
			// The selection now holds only blanks and no tag, so the text must stay unchanged.
			area.removeOutmostTag();
			return null;
		});
		assertEquals("bold  x", edt(area::getText));
	}

	@Test
	void replaceAllInTheCurrentFileCountsTheHits() throws Exception {
		final TmlTextArea area = open("foo bar foo", "bar");
		final JMenu edit = edt(() -> find(frame.getJMenuBar(), EditMenu.class, m -> true));
		click(edit, ApplicationFrame.ReplaceActionKey);
		final JDialog replace = dialog(JDialog.class, "Find/Replace");
		edt(() -> {
			final List<JTextArea> fields = new ArrayList<>(); // search for, replace with
			// Same collecting trick as with fields elsewhere: every text area is gathered in
			// order.
			find(replace, JTextArea.class, f -> !fields.add(f));
			fields.get(0).setText("foo");
			fields.get(1).setText("baz");
			return null;
		});
		// Limits the replacement to the open file.
		click(replace, "Current File");
		// Replace All first asks for confirmation and then reports the count, two for "foo bar
		// foo"; each message box is answered in that order.
		final Future<Void> replaced = later(() -> find(replace, JButton.class, b -> "Replace All".equals(b.getText())).doClick());
		answer("Are you sure", JOptionPane.YES_OPTION);
		answer("2 occurrences have been replaced.", JOptionPane.OK_OPTION);
		replaced.get(10, TimeUnit.SECONDS);
		assertEquals("baz bar baz", edt(area::getText));
		edt(() -> {
			// Hides the Find/Replace window so that it does not stay open for later tests.
			replace.setVisible(false);
			return null;
		});
	}

	@Test
	void textUtilitiesGoToLineCommentOutAndWrap() throws Exception {
		final TmlTextArea area = open("one\ntwo\nthree", "two");
		edt(() -> {
			// Wraps the selected "two" in comment tags.
			area.commentOutSelection();
			return null;
		});
		assertEquals("one\n<@comment>two</@comment>\nthree", edt(area::getText));

		// Go To Line opens a modal dialog, so the action runs apart from this thread.
		final Future<Void> gone = later(() -> area.getActionMap().get(ApplicationFrame.GoToLineActionKey).actionPerformed(null));
		final JDialog goTo = dialog(JDialog.class, "Goto Line");
		edt(() -> {
			find(goTo, JTextField.class, f -> true).setText("3");
			return null;
		});
		click(goTo, "OK");
		gone.get(10, TimeUnit.SECONDS);
		assertEquals(area.getText().indexOf("three"), (int) edt(area::getCaretPosition));

		final JMenu edit = edt(() -> find(frame.getJMenuBar(), EditMenu.class, m -> true));
		// Records the starting wrap state, so the test holds whatever that state is; two toggles
		// put it back.
		final boolean wrapped = edt(area::getLineWrap);
		click(edit, "WordWrap");
		assertEquals(!wrapped, edt(area::getLineWrap));
		click(edit, "WordWrap");
		assertEquals(wrapped, edt(area::getLineWrap));
	}
}
