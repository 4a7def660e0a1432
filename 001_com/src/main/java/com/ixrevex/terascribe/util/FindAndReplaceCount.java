package com.ixrevex.terascribe.util;

/**
 * The number of hits of a find/replace in one search unit of one file; shown in the found list of
 * the Find and Replace dialogs.
 */
public class FindAndReplaceCount {

	private final String fileNamePath;
	private final String searchUnitName;
	// an entry is made for the first hit
	private int occurences = 1;

	public FindAndReplaceCount(String fileNamePath, String searchUnitName) {
		this.fileNamePath = fileNamePath;
		this.searchUnitName = searchUnitName;
	}

	public String getFileNamePath() {
		return fileNamePath;
	}

	public String getSearchUnitName() {
		return searchUnitName;
	}

	public int getOccurences() {
		return occurences;
	}

	public void setOccurences(int occurences) {
		this.occurences = occurences;
	}

	public void incrementOccurences() {
		occurences++;
	}

	@Override
	public String toString() {
		final String name = (searchUnitName == null || searchUnitName.length() == 0) ? fileNamePath : fileNamePath + " : " + searchUnitName;
		return name + " (" + occurences + ")";
	}
}
