/*
 * Search target contract: initSearchTask prepares state that the perform methods then use, and
 * firstFoundFor is told when a unit yields its first hit.
 */
package com.ixrevex.terascribe.util;

import java.util.regex.Matcher;

public interface Searchable {

	public void initSearchTask(Matcher matcher, SearchCondition condition);

	public boolean performFindNext(Matcher matcher, SearchCondition condition);
	public boolean performReplace(Matcher matcher, SearchCondition condition, String replaceString);
	public int performReplaceAll(Matcher matcher, SearchCondition condition, String replaceString);

	public void firstFoundFor(FindAndReplaceable unit);
	
}
