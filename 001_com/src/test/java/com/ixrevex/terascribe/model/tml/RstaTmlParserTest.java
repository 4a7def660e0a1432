package com.ixrevex.terascribe.model.tml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevex.core.Registries;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.terascribe.IdeTestFramework;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.fife.ui.rsyntaxtextarea.parser.ParserNotice;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 14: the live TML check of the editor, with the TML checker _start registers. */
class RstaTmlParserTest {

	/** A tag the tag libraries register (here: the test) and tags.xml does not define. */
	public static final class Probe extends TsNativeMethodTag {
		public TsResults call(final TsInterpreter interpreter, @Nullable final TsObject value) {
			throw new UnsupportedOperationException();
		}
	}

	private static Registries registries;

	@BeforeAll
	static void framework() throws Exception {
		registries = IdeTestFramework.setUp();
		registries.getTagRegistry().registerTag("PROBE", new Probe());
	}

	private static List<ParserNotice> notices(final String tml) {
		final TmlDocument document = new TmlDocument(tml);
		return new RstaTmlParser(registries).parse(document, TmlDocument.SYNTAX_STYLE_TML).getNotices();
	}

	@Test
	void brokenTagIsAnErrorAtItsLine() {
		final List<ParserNotice> notices = notices("<p>\n<@PROBE");
		assertEquals(ParserNotice.Level.ERROR, notices.get(notices.size() - 1).getLevel(), notices.toString());
		assertEquals(1, notices.get(notices.size() - 1).getLine());
	}

	@Test
	void tagWithoutDefinitionIsFlaggedByTheChecker() {
		// the tests run without tags.xml, so no tag has a definition
		final List<String> messages = notices("a <@PROBE VALUE=\"x\"> b").stream().map(ParserNotice::getMessage).collect(Collectors.toList());
		assertTrue(messages.contains("@PROBE is undefined"), messages.toString());
	}
}
