/*
 * Represents a mutable tree node for the scripting runtime: each node holds a name, a value of any
 * type, an attribute map and an ordered child list, plus a link to its parent. Scripts reach the
 * node through subscripts, and getSubscripts, setSubscripts and unsetSubscripts map them onto the
 * private structure methods. Outside deepCopy, a node is attached through setParent, which
 * detaches it from its old parent, rejects cycles with contains, and calls addChild on the new
 * parent so the child list and the parent link stay paired. Root and depth are cached per node and
 * cleared down the moved subtree whenever a parent changes.
 */
package com.ixrevex.stl.util;

import static com.google.common.base.Optional.absent;
import static com.google.common.base.Optional.of;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSizeable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsSubscriptSettable;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsMap;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.logging.TsLogLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Marker;

public final class TsTreeNode implements TsAssignmentCopyable, TsDeepCopyable, TsSubscriptGettable, TsSubscriptSettable, TsSizeable {

	// ===========================================================================
	// types
	// ===========================================================================

	private static final class TsTreeIterator implements Iterator<TsTreeNode> {

		/**
		 * Builds the whole pre-order list at once, with this node first and then each child
		 * followed by its own descendants, so the iteration is a snapshot: nodes added or moved
		 * after construction are not seen.
		 */
		public TsTreeIterator(final TsTreeNode root) {
			pre_order.add(root);
			addChildren(root);

			iterator = pre_order.iterator();
		}

		@Override
		public boolean hasNext() {
			return iterator.hasNext();
		}

		@Override
		public TsTreeNode next() {
			return iterator.next();
		}

		/**
		 * Recurses once per tree level, so the call depth equals the depth of the subtree below
		 * the starting node.
		 */
		private void addChildren(final TsTreeNode node) {
			for(TsTreeNode child : node.getChildren().asIterable()) {
				pre_order.add(child);
				addChildren(child);
			}
		}

		private final List<TsTreeNode> pre_order = new ArrayList<>();
		private final Iterator<TsTreeNode> iterator;

	}

	// ===========================================================================
	// construction
	// ===========================================================================

	public TsTreeNode() {
		value = TsUndefined.getInstance();

		parent = absent();

		children = new TsMutableOrderedList<TsTreeNode>(
			absent(),
			absent(),
			TsTreeNode.class,
			TsOrderedList.Flags.NONE,
			Sensitivity.CASE_AND_TYPE_SENSITIVE);

		name       = TsUndefined.getInstance();
		// Keys compare case-insensitively but type-sensitively, so "ID" and "id" name the same
		// attribute.
		attributes = TsTreeNode.this.attributeBuilder().build();

		// The root and depth fields have no initializer and would be null; this sets them to
		// absent so getRoot and getDepth can fill them on first use.
		clearCachedValues();
	}

	// ===========================================================================
	// methods (instance)
	// ===========================================================================

	@Override
	public TsTreeNode copyOnAssignment() {
		// Assignment shares the node instead of copying it, so changes made through one script
		// variable are seen through every other variable that holds it.
		return this;
	}

	@Override
	public TsTreeNode deepCopy() {
		// The copy starts with no parent, so it is the root of a new tree even when this node is
		// not.
		TsTreeNode treeNode = new TsTreeNode();

		treeNode.setName((TsText)name.deepCopy());
		treeNode.setValue(TsDeepCopyable.deepCopy(value));
		treeNode.setAttributes(attributes.deepCopy());

		TsMutableOrderedList<TsTreeNode> newChildren = new TsMutableOrderedList<TsTreeNode>(
			absent(),
			absent(),
			TsTreeNode.class,
			TsOrderedList.Flags.NONE,
			Sensitivity.CASE_AND_TYPE_SENSITIVE);

		children.forEach(child -> {
			TsTreeNode newChild = child.deepCopy();
			// Links are set directly rather than through setParent, because the new nodes cannot
			// form a cycle and setParent would append each child to the copy's child list a second
			// time.
			newChild.setParentUnchecked(treeNode);

			newChildren.add(newChild);
		});

		treeNode.setChildrenUnchecked(newChildren);

		return treeNode;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		TsTreeNode other = (TsTreeNode) obj;
		// The parent is not compared, so equal subtrees at different places in a tree, or in
		// different trees, are equal; hashCode uses the same four fields.
		if (!name.equals(other.name)) {
			return false;
		}
		if (!children.equals(other.children)) {
			return false;
		}
		if (!attributes.equals(other.attributes)) {
			return false;
		}
		if (!value.equals(other.value)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the live list that the iterator and the search methods walk.
	 */
	public TsMutableOrderedList<TsTreeNode> getChildren() {
		return children;
	}

	public TsText getName() {
		return name;
	}

	@Override
	public TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList subscripts)
		throws SubscriptsOutOfBoundsException {
		if (subscripts.size() != 1) {
			throw new SubscriptsOutOfBoundsException("expected one subscript", subscripts);
		}

		TsString subscript = TsString.valueOf(subscripts.get(0));
		// A subscript such as "//item" searches this subtree in pre-order and returns the first
		// node whose name matches "item" ignoring case and type, or undefined if none does.
		if (subscript.startsWith("//")) {
			TsTreeNode match = getNodeByName(subscript.substring(2));
			if (match != null) {
				return match;
			}

			return TsUndefined.getInstance();
		}

		// Keys are lower-cased first, so "Parent" and "PARENT" both select the parent.
		switch(subscript.asString().toLowerCase()) {
		case "parent":
			if (parent.isPresent()) {
				return parent.get();
			}

			return TsUndefined.getInstance();

		case "attributes":
			return attributes;

		case "children":
			// Scripts receive an immutable list, so they cannot add or remove children through it.
			return TsImmutableOrderedList.copyOf(children);

		case "name":
			return getName();

		case "value":
			return value;

		case "root":
			return getRoot();

		case "depth":
			return getDepth();

		default:
			break;
		}

		throw new SubscriptsOutOfBoundsException("unknown subscript " + subscript.asString());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
		result = prime * result + ((children == null) ? 0 : children.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	public TsTreeIterator iterator() {
		return new TsTreeIterator(this);
	}

	public void setAttributes(final TsMap<TsString, TsText> attributes) {
		this.attributes = TsImmutableMap.copyOf(checkNotNull(attributes));
	}

	public void setName(final TsText name) {
		this.name = checkNotNull(name);
	}

	/**
	 * Calling it with this node or one of its descendants throws, because that would make the node
	 * its own ancestor.
	 */
	public void setParent(final TsTreeNode newParent) {
		checkNotNull(newParent);

		if (contains(newParent)) {
			throw new TsIllegalArgumentException("Infinite Loop Detected");
		}

		if (parent.isPresent()) {
			// This compares by identity, so only the very same node is treated as the same parent
			// and ignored.
			if (parent.get() == newParent) {
				// setting the same parent again does nothing
				return;
			}

			// remove previous parent/child relationship
			parent.get().removeChild(this);
		}

		// ensure the new parent is neither this node nor one of its descendants
		if (contains(newParent) == false) {
			parent = of(newParent);
			// addChild appends this node to the new parent's children; by that point the parent
			// field already points at the new parent.
			parent.get().addChild(this);
			// Root and depth are cached, so they must be reset after a move, here and in every
			// descendant.
			clearCachedValues();

			return;
		}

		throw new TsIllegalArgumentException("Infinite Loop Detected");
	}

	public void setSubscripts(final TsVariableSubscriptList subscripts, final TsObject newValue)
		throws SubscriptsOutOfBoundsException {

		if (subscripts.size() != 1) {
			throw new SubscriptsOutOfBoundsException("expected one subscript", subscripts);
		}

		TsString subscript = TsString.valueOf(subscripts.get(0));
		// "children", "root" and "depth" cannot be assigned and end in the unknown-subscript
		// exception.
		switch(subscript.asString().toLowerCase()) {
		case "parent":
			// A value that is not a node leaves the parent unchanged and raises no error, unlike
			// "attributes" and "name", which throw.
			if (newValue instanceof TsTreeNode) {
				setParent((TsTreeNode) newValue);
			}
			return;

		case "attributes":
			if (newValue instanceof TsMap) {
				// The incoming map is converted to string keys and text values before it is
				// stored.
				setAttributes(((TsMap)newValue).copyAndConvert(TsString.class, TsText.class));
			}
			else {
				throw new TsIllegalArgumentException("Must be MAP");
			}
			return;

		case "name":
			if (newValue instanceof TsText) {
				setName((TsText) newValue);
			}
			else {
				throw new TsIllegalArgumentException("Must be TEXT");
			}
			return;

		case "value":
			setValue(newValue);
			return;

		default:
			break;
		}

		throw new SubscriptsOutOfBoundsException("unknown subscript " + subscript.asString());
	}

	/**
	 * Null is rejected; unsetting the "value" subscript stores undefined instead.
	 */
	public void setValue(final TsObject value) {
		this.value = checkNotNull(value);
	}

	@Override
	public int size() {
		// for a tree node, this is always "1"
		return TsNumber.ONE.intValue();
	}

	@Override
	public String toLoggableString(final TsLogLevel level, final Marker marker) {
		return "[TREENODE:" + TsString.valueOf(name).asString() + "]";
	}

	@Override
	public String toString() {
		return name.toString();
	}

	public void unsetSubscripts(final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
		if (subscripts.size() == 1) {
			TsString subscript = TsString.valueOf(subscripts.get(0));

			switch(subscript.asString().toLowerCase()) {
			case "parent":
				if (parent.isPresent()) {
					// removeChild also clears this node's parent link and the cached root and
					// depth of its subtree; a node with no parent is left as is.
					parent.get().removeChild(this);
				}
				return;

			case "attributes":
				clearAttributes();
				return;

			case "children":
				// Each pass removes the current first child, so the list shrinks by one per pass
				// until it is empty.
				while (children.size() > 0) {
					removeChild(children.get(0));
				}
				return;

			case "name":
				clearName();
				return;

			case "value":
				clearValue();
				return;

			default:
				throw new SubscriptsOutOfBoundsException("unknown subscript " + subscript.asString());
			}
		}
		else if (subscripts.size() == 2) {
			TsString subscript1 = TsString.valueOf(subscripts.get(0));
			TsString subscript2 = TsString.valueOf(subscripts.get(1));

			switch(subscript1.asString().toLowerCase()) {
			case "attribute":
				removeAttribute(subscript2);
				return;

			case "child":
				// Child positions are 1-based: with three children, "child",1 removes the first
				// and "child",3 the last, while 0 or 4 throws.
				int index = TsNumber.valueOf(subscript2).intValue();
				if ((index >= 1) && (index <= children.size())) {
					removeChild(children.get(index - 1));
					return;
				}
				throw new SubscriptsOutOfBoundsException("unknown subscript " + subscript2.asString());

			default:
				break;
			}

			throw new SubscriptsOutOfBoundsException("unknown subscript " + subscript1.asString() + "," + subscript2.asString());
		}
		else {
			throw new SubscriptsOutOfBoundsException("expected one or two subscripts", subscripts);
		}
	}

	// ===========================================================================
	// methods (private)
	// ===========================================================================

	private Optional<TsTreeNode> root;
	/**
	 * Absent means not yet computed; getRoot and getDepth fill these fields lazily.
	 */
	private Optional<TsNumber> depth;

	private Optional<TsTreeNode> parent;

	/**
	 * When reached from setParent, the child's parent is already this node, so the checks below
	 * skip the call back into setParent, which ends the mutual recursion.
	 */
	private void addChild(final TsTreeNode child) {
		// Searches from this node's root, so the child is rejected if it already sits anywhere in
		// the same tree.
		if (getRoot().contains(child) == false) {
			children.add(child);
			if (child.getParent().isPresent()) {
				if (!child.getParent().get().equals(this)) {
					child.setParent(this);
				}
			}
			else {
				child.setParent(this);
			}
		}
		else {
			throw new TsIllegalArgumentException("Infinite Loop Detected");
		}
	}

	private TsImmutableMap.Builder<TsString, TsText> attributeBuilder() {
		return TsImmutableMap.builder(
			Sensitivity.CASE_INSENSITIVE_AND_TYPE_SENSITIVE, TsString.class,
			Sensitivity.CASE_AND_TYPE_INSENSITIVE, TsText.class);
	}

	private void clearAttributes() {
		setAttributes(attributeBuilder().build());
	}

	/**
	 * Only the subtree is cleared, because when a subtree moves, the roots and depths of its
	 * former and new ancestors stay the same.
	 */
	private void clearCachedValues() {
		root = absent();
		depth = absent();
		for(TsTreeNode child : children.asIterable()) {
			child.clearCachedValues();
		}
	}

	private void clearName() {
		setName(TsUndefined.getInstance());
	}

	/**
	 * Leaves the old parent's child list alone; removeChild takes the node out of that list before
	 * calling this.
	 */
	private void clearParent() {
		parent = absent();

		clearCachedValues();
	}

	private void clearValue() {
		setValue(TsUndefined.getInstance());
	}

	/**
	 * Compares by identity and counts this node itself, so setParent(this) is rejected; the search
	 * is depth-first and holds the lock on each child list while it walks that list.
	 */
	private boolean contains(final TsTreeNode other) {
		if (this == other) {
			return true;
		}

		synchronized(children) {
			for(TsTreeNode child : children.asIterable()) {
				if (child.contains(other)) {
					return true;
				}
			}
		}

		return false;
	}

	private TsNumber getDepth() {
		if (!depth.isPresent()) {
			if (parent.isPresent()) {
				// Each call adds one per level: a root is 0, its child 1 and its grandchild 2, and
				// every ancestor on the way caches its own depth.
				depth = of(parent.get().getDepth().add(TsNumber.ONE));
			}
			else {
				depth = of(TsNumber.ZERO);
			}
		}

		return depth.get();
	}

	@Nullable
	private TsTreeNode getNodeByName(final TsString name) {
		// This node is checked before its children, so a search from a node that has the wanted
		// name returns that node itself.
		if (this.name.equalsIgnoreCaseAndType(name)) {
			return this;
		}

		synchronized(children) {
			for(TsTreeNode child : children.asIterable()) {
				TsTreeNode match = child.getNodeByName(name);
				if (match != null) {
					return match;
				}
			}
		}

		return null;
	}

	private Optional<TsTreeNode> getParent() {
		return parent;
	}

	private TsTreeNode getRoot() {
		if (!root.isPresent()) {
			if (parent.isPresent()) {
				// Walks up to the node that has no parent, caching that root on each node along
				// the way.
				root = of(parent.get().getRoot());
			}
			else {
				root = of(this);
			}
		}

		return root.get();
	}

	private void removeAttribute(final TsString key) {
		attributes = attributes.copyAndRemove(key);
	}

	private void removeChild(final TsTreeNode child) {
		// Removes this exact node by identity, never an equal sibling.
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) == child) {
				children.remove(i);
				break;
			}
		}
		// The parent link is cleared even when the node was not found in this list.
		child.clearParent();
	}

	/**
	 * Skips cycle checks and parent linking; only deepCopy uses it, and only with a list it has
	 * just built.
	 */
	private void setChildrenUnchecked(final TsMutableOrderedList<TsTreeNode> children) {
		this.children = children;
	}

	/**
	 * Does not clear cached root and depth, which are still absent on the freshly built copies
	 * that deepCopy passes in.
	 */
	private void setParentUnchecked(final TsTreeNode parent) {
		this.parent = of(parent);
	}

	// ===========================================================================
	// fields (instance)
	// ===========================================================================

	private TsText name;
	/**
	 * Never null: the constructor and every setter either store a built map or reject null.
	 */
	private TsImmutableMap<TsString, TsText> attributes;
	private TsObject value;

	private TsMutableOrderedList<TsTreeNode> children;

}
