/*
 * Wraps one boolean value expression so it can stand where a boolean primary is expected; accept
 * routes the node to the visitor's parenthesized-boolean method, which reads the inner expression
 * through the getter. Both constructors reject a null inner expression, so the getter never
 * returns null.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlParenthesizedBooleanValueExpression extends SqlAbstractConstruct implements SqlBooleanPrimary {

    private final SqlBooleanValueExpression booleanValueExpression;

    /**
     * Hands the CstNode it was built from to the base constructor.
     */
    public SqlParenthesizedBooleanValueExpression(final CstNode cstNode,
                                           final SqlBooleanValueExpression booleanValueExpression) {
        super(cstNode);
        this.booleanValueExpression = Preconditions.checkNotNull(booleanValueExpression);
    }

    /**
     * For nodes built without a CstNode; the base's no-argument constructor runs implicitly.
     */
    public SqlParenthesizedBooleanValueExpression(final SqlBooleanValueExpression booleanValueExpression) {
        this.booleanValueExpression = Preconditions.checkNotNull(booleanValueExpression);
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitParenthesizedBooleanValueExpression(this);
    }

    public SqlBooleanValueExpression getBooleanValueExpression() {
        return booleanValueExpression;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return super._toStringHelper().add("booleanValueExpression", booleanValueExpression);
    }

}
