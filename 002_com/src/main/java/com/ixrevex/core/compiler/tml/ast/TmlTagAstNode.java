/*
 * A TML tag has a required name text node, an optional attribute list and an optional block. The
 * Builder collects named attributes (setAttribute) and positional ones (addAttributeValue) into a
 * single TmlTagAttributeAstNodeList builder, in the order of the calls. On build, an empty
 * attribute list becomes absent. The child view lists the attributes and then the block, skipping
 * whichever is absent, so indices shift when parts are missing.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import static com.google.common.base.Preconditions.checkNotNull;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

import javax.annotation.Nullable;

public final class TmlTagAstNode
	extends TmlAbstractAstNode
{

	//
	// PRIVATE VARIABLES
	//

	private final Optional<TmlTagAttributeAstNodeList> attributes;
	private final Optional<TmlBlockAstNode> block;
	private final TmlTextAstNode tagName;

	//
	// CONSTRUCTION
	//

	/**
	 * Builder class.
	 */
	public static final class Builder
		extends TmlAbstractAstNode.Builder<TmlTagAstNode, Builder>
	{

		//
		// CONSTRUCTOR
		//

		private Builder(
				final AstNode<?> sourceTmlAstNode)
		{
			super(sourceTmlAstNode);

			// Gives the attribute-list builder the same source as the tag, so the built list
			// points at the tag's source; setCstNode keeps the two in step later.
			attributesTmlBlockAstNodeBuilder.setCstNode(sourceTmlAstNode);
		}

		private Builder(
				final CstNode cstNode)
		{
			super(cstNode);

			attributesTmlBlockAstNodeBuilder.setCstNode(cstNode);
		}

		//
		// CRUD
		//

		public Builder addAttribute(
				final TmlTagAttributeAstNode attributeTmlAstNode)
		{
			// Every call appends one more attribute; the same name passed to setAttribute twice
			// yields two named attributes.
			attributesTmlBlockAstNodeBuilder.add(attributeTmlAstNode);
			return this;
		}

		public Builder addAttributeValue(
				final Optional<? extends TmlAstNode> value)
		{
			// An absent value is ignored: no attribute is added and the builder is returned
			// unchanged.
			if (!value.isPresent()) {
				return this;
			}
			return addAttributeValue(value.get());
		}

		public Builder setAttribute(
				final String name,
				final Optional<? extends TmlAstNode> value)
		{
			if (!value.isPresent()) {
				return this;
			}
			return setAttribute(name, value.get());
		}

		//
		// CRUD, DOMAIN-SPECIFIC
		//

		public Builder addAttributeValue(
				final TmlAstNode value)
		{
			// The positional attribute takes its CST node from the value, not from the tag.
			return addAttribute(
				new TmlPositionalTagAttributeAstNode(
						value.getCstNode(),
						value));
		}

		public Builder setAttribute(
				final String name,
				final TmlAstNode value)
		{
			// The null check must come first because the value's CST node is read below.
			checkNotNull(value);

			// The name becomes a synthetic text node at the value's CST node. An empty name is
			// rejected by the named-attribute constructor's checkNotEmpty.
			attributesTmlBlockAstNodeBuilder.add(
				new TmlNamedTagAttributeAstNode(
						value.getCstNode(),
						TmlTextAstNode.valueOf(
								value.getCstNode(),
								FLAGS_SYNTHETIC,
								name),
						value));
			return this;
		}

		public Builder setBlock(
				final Optional<TmlBlockAstNode> block)
		{
			// An absent argument produces an empty block, not an absent one. After this overload
			// the tag always has a block, anchored at the builder's CST node at the time of the
			// call.
			if (block.isPresent()) {
				this.block = block;
			}
			else {
				this.block = Optional.of(new TmlBlockAstNode(
						_getCstNode(),
						ImmutableList.<TmlAstNode>of()));
			}
			return this;
		}

		public Builder setBlock(
				final TmlAstNode block)
		{
			checkNotNull(block);

			// A single node is wrapped in a one-element block at that node's CST node. For
			// example, a text node becomes a block containing just that text node.
			return setBlock(
				new TmlBlockAstNode(
						block.getCstNode(),
						ImmutableList.of(block)));
		}

		public Builder setBlock(
				final TmlBlockAstNode block)
		{
			// Optional.of rejects null with NullPointerException, so a null block fails here.
			this.block = Optional.of(block);
			return this;
		}

		@Override
		public Builder setCstNode(
				final CstNode cstNode)
		{
			super.setCstNode(cstNode);

			// Re-points the attribute-list builder as well. The tag name and any default empty
			// block keep the CST node that was current when they were made.
			attributesTmlBlockAstNodeBuilder.setCstNode(cstNode);
			return this;
		}

		public Builder setTagName(
				final String tagName)
		{
			// The name's CST node is fixed at call time, so call setCstNode before this method if
			// the tag's source will change.
			this.tagNameTmlAstNode = TmlTextAstNode.valueOf(_getCstNode(), FLAGS_SYNTHETIC, tagName);
			return this;
		}

		//
		// IMPLEMENTATION
		//

		@Override
		protected TmlTagAstNode _build(
				final CstNode cstNode)
		{
			// Built on every call, even when no attributes were added.
			final TmlTagAttributeAstNodeList attributes = attributesTmlBlockAstNodeBuilder.build();

			// An empty attribute list is stored as absent so that getChildCount and getChild skip
			// it.
			return new TmlTagAstNode(
					cstNode,
					tagNameTmlAstNode,
					attributes.isEmpty() ? Optional.<TmlTagAttributeAstNodeList>absent() : Optional.of(attributes),
					this.block);
		}

		//
		// PRIVATE VARIABLES
		//

		private final TmlTagAttributeAstNodeList.Builder attributesTmlBlockAstNodeBuilder =
			TmlTagAttributeAstNodeList.builder();
		/**
		 * Stays absent unless a setBlock overload is called; a tag built without one has no block
		 * child.
		 */
		private Optional<TmlBlockAstNode> block = Optional.absent();
		/**
		 * Null until setTagName is called; building without a name fails the constructor's null
		 * check.
		 */
		@Nullable
		private TmlTextAstNode tagNameTmlAstNode = null;

	}

	/**
	 * Returns a builder to build a {@link TmlTagAstNode} instance.
	 */
	public static Builder builder(
			final AstNode<?> sourceTmlAstNode)
	{
		return new Builder(sourceTmlAstNode);
	}

	/**
	 * Returns a builder to build a {@link TmlTagAstNode} instance.
	 */
	public static Builder builder(
			final CstNode cstNode)
	{
		return new Builder(cstNode);
	}

	/**
	 * The constructor.
	 */
	public TmlTagAstNode(
			final CstNode cstNode,
			final TmlTextAstNode tagNameAstNode,
			final Optional<TmlTagAttributeAstNodeList> attributes,
			final Optional<TmlBlockAstNode> block)
	{
		super(cstNode);

		// All three arguments are required; a missing part is passed as Optional.absent(), never
		// as null.
		this.tagName = checkNotNull(tagNameAstNode);
		this.attributes = checkNotNull(attributes);
		this.block = checkNotNull(block);
	}

	//
	// ACCESSORS
	//

	public Optional<TmlTagAttributeAstNodeList> getAttributes()
	{
		return attributes;
	}

	public Optional<TmlBlockAstNode> getBlock()
	{
		return block;
	}

	public TmlTextAstNode getTagName()
	{
		return tagName;
	}

	//
	// IMPLEMENTATION OF TMLASTNODE
	//

	@Override
	public int getFieldCount()
	{
		// Only the tag name is a field; the attributes and the block are reached through the child
		// view.
		return 1;
	}

	@Override
	public String getFieldName(
			final int i)
	{
		switch (i) {
		case 0:
			return "tagName";
		default:
			throw new IndexOutOfBoundsException(""+i);
		}
	}

	@Override
	public TmlAstNode getFieldValue(
			final int i)
	{
		switch (i) {
		case 0:
			return tagName;
		default:
			throw new IndexOutOfBoundsException(""+i);
		}
	}

	//
	// IMPLEMENTATION OF TMLABSTRACTASTNODE
	//

	@Override
	public TmlAstNode getChild(
			final int i)
	{
		// The index is first checked against the number of parts actually present. For example,
		// with no attributes and a block, the count is 1, so index 0 is allowed and index 1
		// throws.
		final int childCount = getChildCount();

		// A negative index passes this test but matches no case, so it still reaches the throw.
		if ( (i < childCount) ) {
			switch (i){
			case 0:
				// When attributes are absent, control falls through to case 1, so index 0 returns
				// the block. When both parts are present, index 1 reaches case 1 directly.
				if (getAttributes().isPresent()) {
					return getAttributes().get();
				}
				// without attributes, child 0 is the block
			case 1:
				if (block.isPresent()) {
					return block.get();
				}
			}
		}

		throw new IndexOutOfBoundsException(""+i);
	}

	@Override
	public int getChildCount()
	{
		// The result is 0, 1 or 2, one for each of the attribute list and the block that is
		// present.
		int childCount = 0;

		if (getAttributes().isPresent()) {
			++childCount;
		}
		if (block.isPresent()) {
			++childCount;
		}

		return childCount;
	}

	@Override
	public <T> T accept(
			final TmlAstVisitor<T> visitor)
	{
		return visitor.visitTag(this);
	}

	//
	// IMPLEMENTATION OF OBJECT
	//

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper()
	{
			// orNull shows an absent part as null in the output.
			return super._toStringHelper()
			.add("tagName", tagName)
			.add("attributes", attributes.orNull())
			.add("block", block.orNull());
	}

}
