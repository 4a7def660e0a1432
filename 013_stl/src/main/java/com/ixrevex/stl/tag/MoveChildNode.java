/*
 * Moves one child of a tree node from one 1-based position to another within that node's own child
 * list, shifting the children in between.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.util.TsTreeNode;

// #MOVECHILDNODE(@node,@index,@new_index)
public class MoveChildNode extends TsNativeMethodTag {
	public MoveChildNode() {
		super(StlLogMarkers.MOVECHILDNODE);
	}

	public void call(final TsInterpreter interpreter,
			final TsTreeNode node,
			final TsNumber index,
			final TsNumber newIndex) {
		// Equal positions leave the children untouched and also skip the bounds checks below.
		if (index.equals(newIndex))
			return;
		TsMutableOrderedList<TsTreeNode> children = node.getChildren();
		if (index.intValue() > children.size())
			throw new TsIllegalArgumentException("Index can't be greater than size.");
		if (newIndex.intValue() > children.size())
			throw new TsIllegalArgumentException("New index can't be greater than size.");

		// The child is removed first and then inserted at newIndex - 1, so the target position is
		// counted in the shortened list. For children A B C D, moving 1 to 3 gives B C A D.
		TsTreeNode child = children.remove(index.intValue() - 1);
		children.add(newIndex.intValue() - 1, child);
	}
}
