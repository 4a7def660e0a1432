/*
 * Represents a variable reference made of a required name, an optional scope and optional
 * subscript lists, all checked non-null at construction. Children are exposed by position in the
 * order name, scope, subscripts, and absent optionals are skipped. For that reason getChildCount
 * and getChild must be changed together.
 */
package com.ixrevex.core.compiler.variable.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class VariableVariableAstNode extends VariableAbstractAstNode {
    private final VariableTextAstNode name;
    private final Optional<VariableTextAstNode> scope;
    private final Optional<VariableSubscriptListListAstNode> subscripts;

    public VariableVariableAstNode(
            final CstNode cstNode, final Optional<VariableTextAstNode> scope,
            final VariableTextAstNode name, final Optional<VariableSubscriptListListAstNode> subscripts) {
        super(cstNode);
        // An absent part must be passed as Optional.absent(), not null; passing null throws
        // NullPointerException here.
        this.name = Preconditions.checkNotNull(name);
        this.scope = Preconditions.checkNotNull(scope);
        this.subscripts = Preconditions.checkNotNull(subscripts);
    }

    @Override
    public <T> T accept(final VariableAstVisitor<T> visitor) {
        return visitor.visitVariable(this);
    }

    @Override
    public VariableAstNode getChild(final int i) {
        final int childCount = this.getChildCount();
        // Indexes at or past the count are rejected first, so the fall-through below never reaches
        // a child that was not counted.
        if (i >= childCount) {
            throw new IndexOutOfBoundsException("" + i);
        }

        // Optional children shift down when absent, hence the fall-through.
        switch (i) {
            case 0:
                return name;

            // Example: with no scope but subscripts present, the count is 2, and index 1 falls
            // from case 1 into case 2 and returns the subscripts.
            case 1:
                if (scope.isPresent()) {
                    return scope.get();
                }

            case 2:
                if (subscripts.isPresent()) {
                    return subscripts.get();
                }

            // Negative indexes end up here as well.
            default:
                throw new IndexOutOfBoundsException("" + i);
        }
    }

    @Override
    public int getChildCount() {
        // The count starts at 1 for the name, which is always present.
        int childCount = 1;

        if (scope.isPresent()) {
            childCount += 1;
        }

        if (subscripts.isPresent()) {
            childCount += 1;
        }

        return childCount;
    }

    public final VariableAstNode getName() {
        return name;
    }

    public final Optional<VariableTextAstNode> getScope() {
        return scope;
    }

    public Optional<VariableSubscriptListListAstNode> getSubscripts() {
        return subscripts;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        // orNull makes absent optionals show as null in the string form.
        return super._toStringHelper()
                .add("scope", scope.orNull())
                .add("name", name)
                .add("subscripts", subscripts.orNull());
    }
}
