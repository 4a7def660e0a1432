/*
 * Holds four boolean search options, each false until set, that are passed with a Matcher to a
 * Searchable.
 */
package com.ixrevex.terascribe.util;

public class SearchCondition
{
	public boolean isCurrentMethodOnly() {
		return currentMethodOnly;
	}
	public boolean isFromTop() {
		return fromTop;
	}
	public boolean isResultOnly() {
		return resultOnly;
	}
	public boolean isWitangoFileOnly() {
		return witangoFileOnly;
	}
	public void setCurrentMethodOnly(boolean currentMethodOnly) {
		this.currentMethodOnly = currentMethodOnly;
	}
	public void setFromTop(boolean fromTop) {
		this.fromTop = fromTop;
	}
	public void setResultOnly(boolean resultOnly) {
		this.resultOnly = resultOnly;
	}
	public void setWitangoFileOnly(boolean witangoFileOnly) {
		this.witangoFileOnly = witangoFileOnly;
	}

	/**
	 * Searcher rebuilds its search list whenever fromTop is true, and then performs a find in
	 * place of a replace.
	 */
	private boolean fromTop = false;
	private boolean resultOnly = false;
	private boolean currentMethodOnly = false;
	private boolean witangoFileOnly = false;
}
