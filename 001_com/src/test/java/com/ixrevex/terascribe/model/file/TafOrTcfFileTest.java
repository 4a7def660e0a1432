/*
 * Saves new files and opens them again through TeraScribeFile.createNewFile and readFile. A TAF
 * with one assign action must keep its child count and action ID, and a TML document must keep its
 * exact text. A run-only save must be flagged as run-only on reopening and must decrypt through
 * WiCipher.decryptRunOnlyFile back into UTF-8 TAF XML, non-ASCII text included.
 */
package com.ixrevex.terascribe.model.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevex.terascribe.IdeTestFramework;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.TafFile;
import com.ixrevex.terascribe.util.WiCipher;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 7-10: new files, saved and opened again; run-only saves. */
class TafOrTcfFileTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void home() throws Exception {
		IdeTestFramework.setUp();
	}

	private TafFile newTafWithAssign(final Path path) {
		// The root gets exactly one child, the action created for the "asgn" signature.
		final TafFile taf = new TafFile();
		final QuerySpecification assign = QuerySpecification.createNewQuerySpecification("asgn");
		taf.getRootSpecification().addChildren(new QuerySpecification[] { assign });
		return taf;
	}

	@Test
	void tafSavedAndOpenedAgain() throws Exception {
		final Path path = dir.resolve("app.taf");
		final TafFile taf = newTafWithAssign(path);
		// The ID is read before saving, so the reread action can be matched against it.
		final String id = taf.getRootSpecification().getChild(0).getID();
		assertTrue(taf.saveAs(path.toString()));

		final TeraScribeFile opened = TeraScribeFile.createNewFile(path.toString());
		opened.readFile();
		final TafFile reread = (TafFile) opened;
		assertEquals(1, reread.getRootSpecification().getChildCount());
		assertEquals(id, reread.getRootSpecification().getChild(0).getID());
	}

	@Test
	void tmlTextSavedAndOpenedAgain() throws Exception {
		final Path path = dir.resolve("page.tml");
		final TmlFile tml = new TmlFile(path.toString());
		// The text goes in at offset 0 with no attributes. Both the markup and the quotes inside
		// it must come back unchanged.
		tml.getDocument().insertString(0, "<p><@VAR NAME=\"x\"></p>", null);
		assertTrue(tml.saveAs(path.toString()));

		final TmlFile reread = (TmlFile) TeraScribeFile.createNewFile(path.toString());
		reread.readFile();
		// Reading from 0 to the document's length takes the whole text, so any added or lost
		// character fails the match.
		assertEquals("<p><@VAR NAME=\"x\"></p>", reread.getDocument().getText(0, reread.getDocument().getLength()));
	}

	@Test
	void runOnlySaveReadsBackThroughTheCipher() throws Exception {
		final TafFile taf = newTafWithAssign(dir.resolve("app.taf"));
		final Path runOnly = dir.resolve("run.taf");
		taf.saveAsRunOnly(runOnly.toString());

		assertTrue(TeraScribeFile.createNewFile(runOnly.toString()).isAsRunOnlyFile());
		final String plain;
		// Decrypting the raw bytes and decoding them as UTF-8 must yield the TAF markup and the
		// action's ID.
		try (InputStream in = WiCipher.decryptRunOnlyFile(Files.readAllBytes(runOnly))) {
			plain = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(plain.contains("<TAF"), plain);
		assertTrue(plain.contains(taf.getRootSpecification().getChild(0).getID()), plain);
	}

	@Test
	void runOnlySaveReadsBackNonAsciiTextThroughTheCipher() throws Exception {
		final TafFile taf = newTafWithAssign(dir.resolve("app.taf"));
		// A non-ASCII ID checks that the run-only path keeps multibyte characters. The ø must come
		// back intact after encryption and UTF-8 decoding.
		taf.getRootSpecification().getChild(0).setID("Tromsø");
		final Path runOnly = dir.resolve("run.taf");
		taf.saveAsRunOnly(runOnly.toString());

		try (InputStream in = WiCipher.decryptRunOnlyFile(Files.readAllBytes(runOnly))) {
			final String plain = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(plain.contains("Tromsø"), plain);
		}
	}
}
