package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * The "AS" part of a SQL column selector ("[AS] columnName").
 *
 */
public final class SqlAsClause extends SqlAbstractConstruct {

    private final SqlColumnName columnName;

    /**
     * @param columnName Alias for the selected column
     * @throws NullPointerException when {@code columnName} is {@code null}.
     */
    public SqlAsClause(final SqlColumnName columnName) {
        this.columnName = Preconditions.checkNotNull(columnName);
    }

    /**
     * @param columnName Alias for the selected column
     * @param cstNode CST node which this AST node represents
     * @throws NullPointerException when {@code cstNode} or {@code columnName} is {@code null}.
     */
    public SqlAsClause(final CstNode cstNode,
                       final SqlColumnName columnName) {
        // This constructor also records the CST node, which links the clause back to its source.
        super(cstNode);

        this.columnName = Preconditions.checkNotNull(columnName);
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        // Dispatches to the visitor's visitAsClause method for this construct.
        return visitor.visitAsClause(this);
    }

    /**
     * @return Alias for the selected column
     */
    public SqlColumnName getColumnName() {
        return columnName;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return super._toStringHelper()
                .add("columnName", columnName);
    }

}
