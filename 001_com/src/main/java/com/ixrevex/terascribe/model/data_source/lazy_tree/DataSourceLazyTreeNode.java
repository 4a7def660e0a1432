package com.ixrevex.terascribe.model.data_source.lazy_tree;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.terascribe.model.tree.AbstractTeraScribeTreeNode;

import javax.annotation.Nullable;
import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data model for a node in the data source tree.
 * 
 */
public abstract class DataSourceLazyTreeNode extends
		AbstractTeraScribeTreeNode<DataSourceLazyTreeNode> {

	/**
	 * Describes the user-defined state of a
	 * <code>DataSourceLazyTreeNode</code>.
	 */
	public static class UserDefinedState {
		public UserDefinedState(
				final ImmutableList<UserDefinedState> children,
				final boolean expanded, final String text) {
			this.children = Preconditions.checkNotNull(children);
			this.expanded = expanded;
			this.text = Preconditions.checkNotNull(text);
		}

		/**
		 * @return the user-defined state for the children; never null
		 */
		public ImmutableList<UserDefinedState> getChildren() {
			return children;
		}

		/**
		 * @return node text; never null
		 */
		public String getText() {
			return text;
		}

		/**
		 * @return whether the node has been expanded
		 */
		public boolean isExpanded() {
			return expanded;
		}

		@Override
		public String toString() {
			return MoreObjects.toStringHelper(this).omitNullValues()
					.add("text", text)
					.add("expanded", expanded)
					.add("children", !children.isEmpty() ? children : null)
					.toString();
		}

		/**
		 * The user-defined state for the children.
		 */
		private final ImmutableList<UserDefinedState> children;

		/**
		 * Whether the node has been expanded.
		 */
		private final boolean expanded;

		/**
		 * Node text.
		 */
		private final String text;
	}

	/**
	 * @param <T>
	 *            the return type of the visitor
	 * @param visitor
	 *            the visitor; not null
	 * @return the result of visiting this instance
	 */
	public abstract <T> T accept(DataSourceLazyTreeVisitor<T> visitor);

	/**
	 * Gets all of the children of this node that are instances of
	 * <code>childClass</code>. The children are recursively collected.
	 * 
	 * @param childClass
	 *            class of nodes to collect; not null
	 * @return all children of this node that are instances of
	 *         <code>childClass</code>; never null
	 */
	public final <ChildT extends DataSourceLazyTreeNode> ImmutableList<ChildT> getChildrenRecursive(
			final Class<ChildT> childClass) {
		final ImmutableList.Builder<ChildT> resultBuilder = ImmutableList
				.builder();
		__getChildrenRecursive(childClass, resultBuilder);
		return resultBuilder.build();
	}

	public ImageIcon getIcon() {
		// Nodes without their own icon inherit the nearest ancestor's icon, and the root yields
		// null.
		if (getParent() != null) {

			return getParent().getIcon();
		}

		return null;
	}

	/**
	 * Gets a parent of this node using a parent class. The parents are
	 * recursively searched.
	 * 
	 * @param parentClass
	 *            the class of the parent to retrieve; not null
	 * @return the parent of this node that is an instance of
	 *         <code>parentClass</code>, or <code>null</code> if no such parent
	 *         exists
	 */
	@Nullable
	public final <ParentT extends DataSourceLazyTreeNode> ParentT getParentRecursive(
			final Class<ParentT> parentClass) {
		if (getParent() == null) {
			return null;
		}

		// The search starts at the parent, so this node itself is never returned even when it is
		// an instance of parentClass.
		if (parentClass.isInstance(getParent())) {
			return (ParentT) getParent();
		}

		return getParent()
				.getParentRecursive(parentClass);
	}

	/**
	 * @return properties for this node
	 */
	public abstract ImmutableMap<String, String> getProperties();

	/**
	 * @return the text used to represent this node in the lazy tree
	 */
	public abstract String getText();

	public String getToolTipText() {
		return getText();
	}

	/**
	 * Captures the expansion flag and text for the whole subtree so it can be reapplied after the
	 * tree is rebuilt.
	 */
	public UserDefinedState getUserDefinedState() {
		if (getChildCount() == 0) {
			return new UserDefinedState(ImmutableList
					.<UserDefinedState> of(), isExpanded(), getText());
		}

		final ImmutableList.Builder<UserDefinedState> childrenBuilder = ImmutableList
				.builder();

		for (final DataSourceLazyTreeNode child : getChildren()) {
			childrenBuilder.add(child.getUserDefinedState());
		}

		return new UserDefinedState(childrenBuilder.build(), isExpanded(),
				getText());
	}

	/**
	 * @return true if the node has been expanded; false otherwise.
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Sets whether the node has been expanded.
	 * 
	 * @param expanded
	 *            whether the node has been expanded
	 */
	public void setExpanded(final boolean expanded) {
		this.expanded = expanded;

		if (expanded) {
			logger.debug("expanded {}", getText());
		} else {
			logger.debug("collapsed {}", getText());
		}
	}

	/**
	 * Sets the state of this instance (and its children, recursively) using the
	 * state defined by <code>state</code>.
	 * 
	 * @param state
	 *            the state to set on this instance; not null
	 */
	public void setUserDefinedState(final UserDefinedState state) {
		// State is matched to nodes by text. The root of the state must match this node exactly,
		// or an IllegalStateException is thrown.
		Preconditions.checkState(state.getText().equals(getText()));

		setExpanded(state.isExpanded());

		// Each child takes the first saved state with the same text. Children that have no match
		// keep their current state, and saved entries with no matching child are ignored.
		for (final DataSourceLazyTreeNode child : getChildren()) {
			for (final UserDefinedState children : state.getChildren()) {
				if (children.getText().equals(child.getText())) {
					child.setUserDefinedState(children);

					break;
				}
			}
		}
	}

	/**
	 * @return the result of {@link #getText()}
	 */
	@Override
	public final String toString() {
		return getText();
	}

	/**
	 * Recursively collects the descendants of this node that are instances of
	 * <code>childClass</code>.
	 * 
	 * @param childClass
	 *            the class of the children; not null
	 * @param resultBuilder
	 *            a builder to collect the result; not null
	 */
	private <ChildT extends DataSourceLazyTreeNode> void __getChildrenRecursive(
			final Class<ChildT> childClass,
			final ImmutableList.Builder<ChildT> resultBuilder) {
		// This is a pre-order walk, so a matching parent is added before its matching descendants.
		for (final DataSourceLazyTreeNode child : getChildren()) {
			if (childClass.isInstance(child)) {
				resultBuilder.add(childClass.cast(child));
			}

			child.__getChildrenRecursive(childClass, resultBuilder);
		}
	}

	/**
	 * Whether the node has been expanded.
	 */
	private boolean expanded = false;

	private static final Logger logger = LoggerFactory
			.getLogger(DataSourceLazyTreeNode.class);
}
