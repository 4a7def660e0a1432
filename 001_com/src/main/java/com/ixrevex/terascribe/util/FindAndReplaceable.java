package com.ixrevex.terascribe.util;

import java.util.regex.Matcher;

/**
 * One unit a find/replace walks through (a text component, a table, an action, a string...).
 * {@link SearchTask} calls initSearchUnit once per unit, then findNext until it returns false;
 * findStart/findEnd bracket the time a unit holds the current hit.
 */
public interface FindAndReplaceable {

	/** Removes the highlight of the last hit. */
	void clearFoundResult();

	/** The search has left this unit. */
	void findEnd();

	/** Moves to the next hit of the matcher; false when the unit has no more hits. */
	boolean findNext(Matcher m);

	/** The search has entered this unit (its first hit was found). */
	void findStart();

	/** Starts a new search of this unit from its beginning. */
	void initSearchUnit(Matcher m);

	/** False when the unit has nothing to search. */
	boolean isSearchable();

	/** Shows (selects) the last hit. */
	void markFoundResult();

	/** Replaces the last hit. */
	void replace(String replaceString);

	/** Replaces every hit of the matcher and returns how many were replaced. */
	int replaceAll(Matcher m, String replaceString);
}
