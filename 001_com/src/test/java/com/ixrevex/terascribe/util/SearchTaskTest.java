/*
 * Checks SearchTask across several find-and-replace units, including units with no hits, empty
 * matches, counting in replaceAll, and the unset cells of a table.
 */
package com.ixrevex.terascribe.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevex.terascribe.model.text.TextFindAndReplacer;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Job 21: find and replace across the search units of a window. */
class SearchTaskTest {

	/**
	 * Compiles the regex onto an empty matcher that the task reuses, then adds the units in the
	 * given order, which is the order findNext visits them.
	 */
	private static SearchTask task(final String regex, final Searchable owner, final FindAndReplaceable... units) {
		final SearchTask task = new SearchTask();
		task.setMatcher(Pattern.compile(regex).matcher(""));
		task.setOwner(owner);
		for (FindAndReplaceable unit : units) {
			task.addToSearchList(unit);
		}
		return task;
	}

	@Test
	void findNextWalksTheUnitsInOrderAndReplacesTheHit() {
		final TextFindAndReplacer first = new TextFindAndReplacer("one foo");
		final TextFindAndReplacer empty = new TextFindAndReplacer("");
		final TextFindAndReplacer second = new TextFindAndReplacer("foo two foo");

		// Trace: hit 1 is in first, empty has none, hits 2 and 3 are the two foos in second. Each
		// replace changes only the current hit, so first keeps "one foo".
		final SearchTask task = task("foo", null, first, empty, second);
		assertTrue(task.findNext());
		assertTrue(task.findNext());
		task.replace("bar");
		assertTrue(task.findNext());
		task.replace("baz");
		assertFalse(task.findNext());
		assertEquals("one foo", first.getText());
		assertEquals("bar two baz", second.getText());
	}

	@Test
	void findNextMovesOnPastAnEmptyHit() {
		// On "foo", o* matches empty at 0, "oo" at 1 and empty at 3, so three hits. The cap of 10
		// ends the loop if an empty hit never moves on.
		final SearchTask task = task("o*", null, new TextFindAndReplacer("foo"));
		int hits = 0;
		while (hits < 10 && task.findNext()) {
			hits++;
		}
		assertEquals(3, hits);
	}

	@Test
	void replaceAllCountsEveryHit() {
		final TextFindAndReplacer first = new TextFindAndReplacer("a1 b22 c333");
		final TextFindAndReplacer second = new TextFindAndReplacer("4");

		// The digit runs are 1, 22 and 333 in first and 4 in second, so 3 + 1 = 4 replacements.
		assertEquals(4, task("\\d+", null, first, second).replaceAll("#"));
		assertEquals("a# b# c#", first.getText());
		assertEquals("#", second.getText());
	}

	@Test
	void findNextPassesTheEmptyCellsOfATable() {
		final NavigableTable table = new NavigableTable(2, 2);
		table.setValueAt("one foo", 1, 0);

		// Only cell (1, 0) is set, so one hit is found and the cells with no value are passed
		// over.
		final SearchTask task = task("foo", null, table);
		assertTrue(task.findNext());
		assertFalse(task.findNext());
	}
}
