/*
 * Lets a full value expression stand wherever a value expression primary is required by holding it
 * as a single non-null child; accept routes to the visitor's parenthesized-value method, which
 * reads the child through the getter.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * <p>This node type represents an expression in parentheses.</p>
 * <p>This node type represents a <code>value expression primary</code> part of
 * <code>value expression</code> type.</p>
 */
public final class SqlParenthesizedValueExpression extends SqlAbstractConstruct
        implements SqlValueExpressionPrimary {

    private final SqlValueExpression valueExpression;

    /**
     * Passes the CstNode to the base; both constructors throw NullPointerException on a null inner
     * expression, so the field is never null.
     */
    public SqlParenthesizedValueExpression(final CstNode cstNode,
                                           final SqlValueExpression valueExpression) {
        super(cstNode);
        this.valueExpression = Preconditions.checkNotNull(valueExpression);
    }

    public SqlParenthesizedValueExpression(final SqlValueExpression valueExpression) {
        this.valueExpression = Preconditions.checkNotNull(valueExpression);
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitParenthesizedValueExpression(this);
    }

    public SqlValueExpression getValueExpression() {
        return valueExpression;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        // Adds the inner expression to the fields the base string form already lists.
        return super._toStringHelper().add("valueExpression", valueExpression);
    }

}
