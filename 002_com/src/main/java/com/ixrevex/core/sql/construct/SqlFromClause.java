/*
 * Builds a FROM clause around a table reference list. Each convenience constructor leads to the
 * one taking a SqlTableReferenceList, which rejects null.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * from-clause..: FROM table-reference-list
 */
public final class SqlFromClause
        extends SqlAbstractConstruct
{
    private final SqlTableReferenceList tableReferenceList;

    public SqlFromClause(final ImmutableList<SqlTableReference> tableReferenceList)
    {
        this( new SqlTableReferenceList( tableReferenceList ) );
    }

    /**
     * A bare table name becomes a delimited identifier, wrapped as a table-or-query-name primary,
     * in a one-element list. For example, "orders" yields a clause with one table reference.
     */
    public SqlFromClause(final String tableName)
    {
        this( new SqlTablePrimary.TableOrQueryNameTablePrimary( new SqlDelimitedIdentifier( tableName ) ) );
    }

    /**
     * A single reference becomes a one-element list; ImmutableList.of throws NullPointerException
     * on a null element.
     */
    public SqlFromClause(final SqlTableReference tableReference)
    {
        this( ImmutableList.of( tableReference ) );
    }

    /**
     * ImmutableList.copyOf snapshots the array and rejects null elements. Calling with no
     * arguments gives an empty reference list. A call with exactly one reference picks the
     * single-reference constructor above, not this one.
     */
    public SqlFromClause(final SqlTableReference... tableReferences)
    {
        this( ImmutableList.copyOf( tableReferences ) );
    }

    public SqlFromClause(final SqlTableReferenceList tableReferenceList)
    {
        // The one place the field is set.
        this.tableReferenceList = Preconditions.checkNotNull( tableReferenceList );
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor)
    {
        return visitor.visitFromClause( this );
    }

    public SqlTableReferenceList getTableReferenceList()
    {
        return tableReferenceList;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper()
    {
        return super
                ._toStringHelper()
                .add( "tableReferenceList", tableReferenceList );
    }

}
