package com.ixrevex.terascribe.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Searcher {

	/**
	 * Without regex the text is matched literally, so metacharacters such as '.' match only
	 * themselves.
	 */
	public static Pattern computeSearchPattern(String searchString, boolean useRegex, boolean caseSensitive) {
		int flag = 0;

		if (!useRegex) {
			flag |= Pattern.LITERAL;
		}

		if (!caseSensitive) {
			flag |= Pattern.CASE_INSENSITIVE;
		}

		return Pattern.compile(searchString, flag);
	}

	public Searchable getSearchTarget() {
		return searchTarget;
	}
	/**
	 * The unit list is rebuilt when searching from the top or after the pattern or target changed;
	 * otherwise the search continues from the last match.
	 */
	public boolean performFind(SearchCondition condition) {

		boolean found = false;	// TODO in order to be refactored

		if ( matcher != null
		&&	 searchTarget != null )
		{
			if ( condition.isFromTop()			// rebuild search list whenever fromTop is true
				|| needInit )					// rebuild search list when node has been reset
			{
				searchTarget.initSearchTask(matcher, condition);

				needInit = false;
			}

			return searchTarget.performFindNext(matcher, condition);
		}

		return false;
	}

	public boolean performReplace(SearchCondition condition, String replaceString) {

		if ( matcher != null
		&&	 searchTarget != null )
		{
			// A replace with no built search list runs a find instead, so the first call only
			// locates a match.
			if ( !condition.isFromTop()
				&& !needInit )							// replace only when the search list is already built
			{
				return searchTarget.performReplace(matcher, condition, replaceString);
			}
			else		// perform a search
			{
				return performFind(condition);
			}
		}

		return false;
	}

	public int performReplaceAll(SearchCondition condition, String replaceString) {

		if ( matcher != null
		&&	 searchTarget != null )
		{
			if ( condition.isFromTop()			// rebuild search list whenever fromTop is true
				|| needInit )					// rebuild search list when node has been reset
			{
				searchTarget.initSearchTask(matcher, condition);

				needInit = false;
			}

			return searchTarget.performReplaceAll(matcher, condition, replaceString);
		}

		return 0;
	}

	public void resetSearchPattern(String searchString, boolean useRegex, boolean caseSensitive) {

		// An existing matcher is reused with usePattern so units holding it see the new pattern.
		Pattern searchPattern = computeSearchPattern(searchString, useRegex, caseSensitive);

		if (matcher == null)
		{
			matcher = searchPattern.matcher("");
		}
		else
		{
			matcher.usePattern(searchPattern);
		}

		needInit = true;
	}

	public void resetSearchTarget	(Searchable target){
		searchTarget = target;
		needInit = true;
	}

	/**
	 * Unlike resetSearchTarget, this does not force a rebuild of the search list.
	 */
	public void setSearchTarget(Searchable target) {
		searchTarget = target;
	}

	private Matcher matcher = null;
	private Searchable searchTarget;
	private boolean needInit = true;
}
