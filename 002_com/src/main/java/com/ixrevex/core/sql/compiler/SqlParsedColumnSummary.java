package com.ixrevex.core.sql.compiler;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.sql.construct.SqlIdentifierChain;

/**
 * Information about a selected column in a query, whose
 * raw text is a valid SQL query.
 *
 */
public final class SqlParsedColumnSummary extends SqlColumnSummary {

    /**
     * All three fields are non-null; an absent alias or table is shown by Optional.absent().
     */
    private final Optional<String> columnAlias;
    private final String columnName;
    private final Optional<SqlIdentifierChain> tableReference;

    /**
     * @param columnName SQL identifier for the referenced column, without alias
     *      or table reference.
     * @param columnAlias Column alias, or {@link com.google.common.base.Optional#absent()} if
     *      the column has no alias.
     * @param tableReference Table reference for the column, or
     *      {@link com.google.common.base.Optional#absent()} if it has no table reference
     * @throws NullPointerException when {@code columnName}, {@code columnAlias}
     *      or {@code tableReference} is {@code null}.
     */
    SqlParsedColumnSummary(final String columnName,
                           final Optional<String> columnAlias,
                           final Optional<SqlIdentifierChain> tableReference) {

        this.columnAlias = Preconditions.checkNotNull(columnAlias);
        this.columnName = Preconditions.checkNotNull(columnName);
        this.tableReference = Preconditions.checkNotNull(tableReference);
    }

    /**
     * Creates a new object from an {@code identifierChain} with
     * absent {@code columnAlias}.
     */
    SqlParsedColumnSummary(final SqlIdentifierChain identifierChain) {

        // The last identifier in the chain is the column and any earlier ones form the table
        // reference; for example, a.b.c gives the column c and the table a.b. An empty chain makes
        // get(-1) throw.
        this.columnAlias = Optional.absent();
        this.columnName = identifierChain.get(identifierChain.size() - 1).getText();
        if (identifierChain.size() > 1) {
            // The prefix is copied into a new chain so it does not share the sublist view of the
            // original chain.
            this.tableReference = Optional.of(new SqlIdentifierChain(ImmutableList.copyOf(
                    identifierChain.subList(0, identifierChain.size() - 1))));
        } else {
            this.tableReference = Optional.absent();
        }

    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SqlParsedColumnSummary)) {
            return false;
        }
        final SqlParsedColumnSummary other = (SqlParsedColumnSummary) obj;

        // All three fields take part in equality, so the same column with a different alias is not
        // equal.
        if (!this.columnAlias.equals(other.columnAlias)) {
            return false;
        }

        if (!this.columnName.equals(other.columnName)) {
            return false;
        }

        if (!this.tableReference.equals(other.tableReference)) {
            return false;
        }

        return true;
    }

    /**
     * @return Column alias, or {@link com.google.common.base.Optional#absent()} if
     *      the column has no alias.
     */
    public Optional<String> getColumnAlias() {
        return columnAlias;
    }

    /**
     * @return SQL identifier for the referenced column, without alias
     *      or table reference.
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * @return Table reference for the column, or
     *      {@link com.google.common.base.Optional#absent()} if it has no table reference
     */
    public Optional<SqlIdentifierChain> getTableReference() {
        return tableReference;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        // The same three fields as in equals are used here, which keeps hashCode consistent with
        // equals.
        result = prime * result + columnAlias.hashCode();
        result = prime * result + columnName.hashCode();
        result = prime * result + tableReference.hashCode();

        return result;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return super._toStringHelper()
                .add("columnName", columnName)
                .add("columnAlias", columnAlias.orNull())
                .add("tableReference", tableReference.orNull());
    }

}
