/*
 * Checks TsGlobPattern matching: * across dots, ? for exactly one character, [..] and [!..] for a
 * set and its complement, and a backslash escape. Dot and parentheses match literally, and the
 * pattern must cover the whole string.
 */
package com.ixrevex.core.util.glob;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TsGlobPatternTest {

	@Test
	void wildcardsClassesAndLiterals() {
		final TsGlobPattern domain = new TsGlobPattern("*.example.com");
		assertTrue(domain.matches("www.example.com"));
		assertTrue(domain.matches("a.b.example.com"));
		// The dot after * is literal and required, so the bare suffix fails.
		assertFalse(domain.matches("example.com"));
		assertFalse(domain.matches("www.example.com.evil.org"));
		// A dot does not match any character.
		assertFalse(domain.matches("wwwXexampleXcom"));

		assertTrue(new TsGlobPattern("host?").matches("host1"));
		assertFalse(new TsGlobPattern("host?").matches("host12"));
		assertTrue(new TsGlobPattern("db[12].local").matches("db2.local"));
		assertFalse(new TsGlobPattern("db[12].local").matches("db3.local"));
		assertTrue(new TsGlobPattern("db[!12].local").matches("db3.local"));
		assertTrue(new TsGlobPattern("a\\*b(c)").matches("a*b(c)"));
		assertFalse(new TsGlobPattern("a\\*b(c)").matches("axb(c)"));
	}

}
