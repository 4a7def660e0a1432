package com.ixrevex.terascribe.view.objects;

/**
 * One dimension of an {@link ArrayInfo}: its start index and its length (-1 when not fixed).
 */
class ArrayDimensionInfo {

	private final int startIndex;
	private final int length;

	ArrayDimensionInfo(final int startIndex, final int length) {
		this.startIndex = startIndex;
		this.length = length;
	}

	int getStartIndex() {
		return startIndex;
	}

	int getLength() {
		return length;
	}
}
