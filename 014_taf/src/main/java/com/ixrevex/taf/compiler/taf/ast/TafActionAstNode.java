/*
 * Represents one action in the syntax tree, with a required id, name and XML specification, plus
 * an optional nested block, optional outputs for the error, no-results and results cases, an
 * optional data source id and an optional version. The constructor rejects null arguments, so an
 * absent part must be passed as an absent Optional. It also makes this node the parent of the
 * block and of the three outputs. Only those four parts, when present, are exposed through
 * getChildCount and getChild, in a fixed order. Visitors are dispatched to visitAction, and
 * getTmlVersion prefers this node's own version over the inherited lookup.
 */
package com.ixrevex.taf.compiler.taf.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;

public class TafActionAstNode extends TafAbstractAstNode {

    private final Optional<TafActionAstNodeList> block;
    /**
     * Kept as plain data: unlike the block and outputs, it is not parented to this node or counted
     * as a child.
     */
    private final Optional<TafTextAstNode> dataSourceId;
    private final Optional<TafOutputAstNode> errorOutput;
    private final TafTextAstNode id;
    private final TafTextAstNode name;
    private final Optional<TafOutputAstNode> noResultsOutput;
    private final Optional<TafOutputAstNode> resultsOutput;
    private final XmlElementAstNode specification;
    private final Optional<TafVersionAstNode> tmlVersion;

    public TafActionAstNode(
            final CstNode cstNode,
            final Optional<TafActionAstNodeList> block,
            final Optional<TafTextAstNode> dataSourceId,
            final Optional<TafOutputAstNode> errorOutput,
            final TafTextAstNode id,
            final TafTextAstNode name,
            final Optional<TafOutputAstNode> noResultsOutput,
            final Optional<TafOutputAstNode> resultsOutput,
            final XmlElementAstNode specification,
            final Optional<TafVersionAstNode> tmlVersion)
    {
        super(cstNode);
        this.block = Preconditions.checkNotNull(block);
        // Parent links are set only for present parts, and only for the four parts that getChild
        // can return, so walking down and back up the tree stays consistent.
        if (block.isPresent()) block.get().setParent(this);
        this.dataSourceId = Preconditions.checkNotNull(dataSourceId);
        this.errorOutput = Preconditions.checkNotNull(errorOutput);
        if (errorOutput.isPresent()) errorOutput.get().setParent(this);
        this.id = Preconditions.checkNotNull(id);
        this.name = Preconditions.checkNotNull(name);
        this.noResultsOutput = Preconditions.checkNotNull(noResultsOutput);
        if (noResultsOutput.isPresent()) noResultsOutput.get().setParent(this);
        this.resultsOutput = Preconditions.checkNotNull(resultsOutput);
        if (resultsOutput.isPresent()) resultsOutput.get().setParent(this);
        this.specification = Preconditions.checkNotNull(specification);
        this.tmlVersion = Preconditions.checkNotNull(tmlVersion);
    }

    @Override
    public <T> T accept(final TafAstVisitor<T> visitor)
    {
        return visitor.visitAction(this);
    }

    public Optional<TafActionAstNodeList> getBlock()
    {
        return block;
    }

    @Override
    public TafAstNode getChild(int i)
    {
        // Indexes at or above the count are rejected up front; a negative index passes this check
        // but never reaches zero below, so the final throw rejects it.
        final int childCount = getChildCount();
        if (i >= childCount) throw new IndexOutOfBoundsException("" + i);
        // children are numbered over the present ones only
        int remaining = i;
        // Each present part either matches when remaining is zero or uses up one index. Example:
        // with only noResultsOutput and resultsOutput present, index 0 skips block and errorOutput
        // and returns noResultsOutput, and index 1 returns resultsOutput.
        if (block.isPresent()) { if (remaining == 0) return block.get(); --remaining; }
        if (errorOutput.isPresent()) { if (remaining == 0) return errorOutput.get(); --remaining; }
        if (noResultsOutput.isPresent()) { if (remaining == 0) return noResultsOutput.get(); --remaining; }
        if (resultsOutput.isPresent()) { if (remaining == 0) return resultsOutput.get(); }
        throw new IndexOutOfBoundsException("" + i);
    }

    public int getChildCount()
    {
        // Must count the same four optionals, in the same way that getChild walks them, so the two
        // agree on the valid range; the result is between 0 and 4.
        int children = 0;
        if (block.isPresent()) ++children;
        if (errorOutput.isPresent()) ++children;
        if (noResultsOutput.isPresent()) ++children;
        if (resultsOutput.isPresent()) ++children;
        return children;
    }

    public Optional<TafTextAstNode> getDataSourceId()
    {
        return dataSourceId;
    }

    public Optional<TafOutputAstNode> getErrorOutput()
    {
        return errorOutput;
    }

    public TafTextAstNode getId()
    {
        return id;
    }

    public TafTextAstNode getName()
    {
        return name;
    }

    public Optional<TafOutputAstNode> getNoResultsOutput()
    {
        return noResultsOutput;
    }

    public Optional<TafOutputAstNode> getResultsOutput()
    {
        return resultsOutput;
    }

    public XmlElementAstNode getSpecification()
    {
        return specification;
    }

    @Override
    public Optional<TafVersionAstNode> getTmlVersion()
    {
        // A version given on this node overrides whatever the inherited lookup would return.
        if (tmlVersion.isPresent()) return tmlVersion;
        return super.getTmlVersion();
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper()
    {
        // Absent optionals are printed as null rather than as an Optional wrapper.
        return super._toStringHelper()
                .add("block", block.orNull())
                .add("errorOutput", errorOutput.orNull())
                .add("id", id)
                .add("name", name)
                .add("noResultsOutput", noResultsOutput.orNull())
                .add("resultsOutput", resultsOutput.orNull())
                .add("specification", specification)
                .add("tmlVersion", tmlVersion.orNull());
    }

}
