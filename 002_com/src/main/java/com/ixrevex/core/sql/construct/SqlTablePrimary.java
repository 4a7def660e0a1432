/*
 * Models a table source in a FROM list. An optional correlation name is kept in the abstract base,
 * and every subclass shares it through getCorrelationName. The nested subclass covers a table or
 * query name. Its string constructors build the identifier nodes themselves, wrapping the table
 * name as a delimited identifier and any correlation name as a regular identifier. All of its
 * constructors end in the one that hands the correlation name to the base.
 */
package com.ixrevex.core.sql.construct;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects.ToStringHelper;
import com.google.common.base.Optional;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * Class representing SQL Table Primary.
 * ⟨table primary⟩ ::= ⟨table or query name⟩ [⟨correlation name⟩]
 * | ( ⟨subquery⟩ ) [ AS ] ⟨correlation name⟩
 * | ⟨lateral derived table⟩
 */
public abstract class SqlTablePrimary extends SqlAbstractConstruct implements SqlTableReference {
    private final Optional<SqlCorrelationName> correlationName;

    public static final class TableOrQueryNameTablePrimary extends SqlTablePrimary {
        private final SqlTableOrQueryName tableOrQueryName;

        public TableOrQueryNameTablePrimary(final String tableName) {
            this(new SqlDelimitedIdentifier(tableName), Optional.<SqlCorrelationName>absent());
        }

        /**
         * Maps a present string to a regular-identifier correlation name and an absent one to
         * absent. For example, ("orders", Optional.of("o")) yields the same structure as
         * ("orders", "o").
         */
        public TableOrQueryNameTablePrimary(final String tableName,
                                            final Optional<String> correlationName) {
            this(new SqlDelimitedIdentifier(tableName),
                    correlationName.isPresent()
                            ? Optional.<SqlCorrelationName>of(new SqlRegularIdentifier(correlationName.get()))
                            : Optional.<SqlCorrelationName>absent()
            );
        }

        public TableOrQueryNameTablePrimary(final String tableName,
                                            final String correlationName) {
            this(new SqlDelimitedIdentifier(tableName), Optional.<SqlCorrelationName>of(new SqlRegularIdentifier(correlationName)));
        }

        public TableOrQueryNameTablePrimary(final SqlTableOrQueryName tableOrQueryName) {
            this(tableOrQueryName, Optional.<SqlCorrelationName>absent());
        }

        /**
         * Every other constructor of this class ends here. The base checks the correlation
         * Optional and this line checks the name, and each check throws NullPointerException on
         * null.
         */
        public TableOrQueryNameTablePrimary(final SqlTableOrQueryName tableOrQueryName,
                                            final Optional<SqlCorrelationName> correlationName) {
            super(correlationName);
            this.tableOrQueryName = checkNotNull(tableOrQueryName);
        }

        public TableOrQueryNameTablePrimary(final SqlTableOrQueryName tableOrQueryName,
                                            final String correlationName) {
            this(tableOrQueryName, Optional.<SqlCorrelationName>of(new SqlRegularIdentifier(correlationName)));
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitTableOrQueryNameTablePrimary(this);
        }

        public SqlTableOrQueryName getTableOrQueryName() {
            return tableOrQueryName;
        }

        /**
         * SqlTablePrimary does not override this helper, so the correlation name is added here. It
         * prints as null when absent.
         */
        @Override
        protected ToStringHelper _toStringHelper() {
            return super._toStringHelper()
                    .add("correlationName", getCorrelationName().orNull())
                    .add("tableOrQueryName", tableOrQueryName);
        }
    }

    /**
     * Leaves the correlation name absent, for subclasses that take none.
     */
    protected SqlTablePrimary() {
        this(Optional.<SqlCorrelationName>absent());
    }

    protected SqlTablePrimary(final Optional<SqlCorrelationName> correlationName) {
        this.correlationName = checkNotNull(correlationName);
    }

    public Optional<SqlCorrelationName> getCorrelationName() {
        return correlationName;
    }

}
