/*
 * Turns raw select-list text into column summaries. The text is parsed by the shared SQL-99
 * compiler, then a visitor walks each select sublist and maps identifier chains, aliased derived
 * columns and simple literals to parsed summaries. If parsing fails or any sublist maps to
 * nothing, the whole text becomes one unparsed summary instead of a partial list. Results are kept
 * per input string in a soft-valued cache on the single shared instance, so repeated texts skip
 * parsing.
 */
package com.ixrevex.core.sql.compiler;

import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.ast.NumberAstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.sql.construct.SqlCharacterStringLiteral;
import com.ixrevex.core.sql.construct.SqlDerivedColumn;
import com.ixrevex.core.sql.construct.SqlIdentifierChain;
import com.ixrevex.core.sql.construct.SqlSelectList;
import com.ixrevex.core.sql.construct.SqlSelectSublist;
import com.ixrevex.core.sql.construct.SqlSelectSublistList;
import com.ixrevex.core.sql.generator.SqlAbstractConstructVisitor;
import com.ixrevex.core.sql.generator.SqlConstruct;

import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;

/**
 * Utility class that extracts information about referenced columns based on
 * their raw text, in a best-effort manner, using SQL syntax.
 *
 */
public final class SqlColumnSummaryCompiler {

    /**
     * Parses the raw text of an SQL query to extract information
     * about a referenced columns.
     *
     * @param column SQL query, referencing a single column.
     * @return Information about the given column. Will never be {@code null}.
     */
    public SqlColumnSummary parseColumnSummary(final String column) {
        // The text must be non-empty, because an empty string yields an empty list with no first
        // element. For text with several columns, only the first summary is returned.
        return parseColumnSummaryList(column).get(0);
    }

    /**
     * Parses the raw text of an SQL query to extract information
     * about referenced columns.
     *
     * @param columnsString SQL query, referencing one or more columns.
     * @return A list of columns, empty for an empty string. If the text
     * can't be parsed or contains an unsupported column, the list contains
     * a single unparsed column with the whole text.
     */
    public ImmutableList<SqlColumnSummary>
            parseColumnSummaryList(final String columnsString) {

        // Empty input is answered here, before the cache, so the parser never sees an empty
        // string.
        if (columnsString.isEmpty()) {
            return ImmutableList.of();
        }

        try {
            // On a miss, Guava runs load and stores the result under the exact text, and
            // concurrent callers for the same key wait for that one load.
            return columnSummaryListParseCache.get(columnsString);
        } catch (final ExecutionException ex) {
            // Checked exceptions from load arrive wrapped in ExecutionException and go through
            // TsException.wrap. Unchecked ones surface as Guava's UncheckedExecutionException and
            // are not caught here.
            throw TsException.wrap(ex);
        }

    }

    /**
     * Soft values let the collector drop cached lists under memory pressure, and a dropped entry
     * is recomputed on the next get.
     */
    private final LoadingCache<String, ImmutableList<SqlColumnSummary>>
            columnSummaryListParseCache = CacheBuilder.newBuilder()
            .softValues().build(new CacheLoader<String, ImmutableList<SqlColumnSummary>>() {

                @Override
                public ImmutableList<SqlColumnSummary> load(
                        final String columnsString) throws Exception {

                    final SqlSelectList parsedSelectList;
                    try {
                        parsedSelectList = Sql99Compiler.getInstance().parseSelectList(
                                TsString.valueOf(columnsString));
                    } catch (final CompilerException ex) {
                        // Text the parser rejects becomes a single unparsed summary holding the
                        // full input, and this fallback is cached like any other result.
                        return ImmutableList.<SqlColumnSummary>of(
                                new SqlUnparsedColumnSummary(columnsString));
                    }

                    // Only the sublist-list form of a select list is handled here; other forms go
                    // to the base visitor.
                    return parsedSelectList.accept(
                            new SqlAbstractConstructVisitor<ImmutableList<SqlColumnSummary>>() {
                                @Override
                                public ImmutableList<SqlColumnSummary> visitSelectSublistList(
                                        final SqlSelectSublistList construct) {

                                    final ImmutableList.Builder<SqlColumnSummary> columnsBuilder
                                            = ImmutableList.builder();

                                    // Each sublist is mapped by its own inner visitor, and the
                                    // builder keeps the input order.
                                    for (final SqlSelectSublist parsedSelectSublist : construct) {
                                        final SqlParsedColumnSummary column = parsedSelectSublist.accept(
                                                new SqlAbstractConstructVisitor<SqlParsedColumnSummary>() {

                                                    @Override
                                                    public SqlParsedColumnSummary visitDerivedColumnAs(
                                                            final SqlDerivedColumn.DerivedColumnAs construct) {
                                                        // The value expression is visited with this same
                                                        // visitor, so an aliased column is accepted exactly
                                                        // when the unaliased one would be. A null here means
                                                        // the expression is unsupported.
                                                        final SqlParsedColumnSummary column
                                                                = construct.getValueExpression().accept(this);
                                                        if (column == null) {
                                                            return null;
                                                        }
                                                        final String columnAlias = construct.getAsClause()
                                                                .getColumnName().getText();
                                                        // Only the alias is replaced; the name and table
                                                        // reference come from the inner result, so "t.a AS
                                                        // x" gives name a, alias x and table reference t.
                                                        return new SqlParsedColumnSummary(column.getColumnName(),
                                                                Optional.of(columnAlias), column.getTableReference());
                                                    }

                                                    @Override
                                                    public SqlParsedColumnSummary visitIdentifierChain(
                                                            final SqlIdentifierChain construct) {
                                                        // The last identifier becomes the column name and
                                                        // any earlier ones form the table reference, so
                                                        // "s.t.a" gives name a with reference s.t.
                                                        return new SqlParsedColumnSummary(construct);
                                                    }

                                                    // Each supported literal becomes a summary whose
                                                    // name is its text form, with no alias or table
                                                    // reference. Anything else returns null to mark an
                                                    // unsupported column.
                                                    @Nullable
                                                    @Override
                                                    protected SqlParsedColumnSummary _visitDefault(
                                                            final SqlConstruct construct) {

                                                        final String text;
                                                        if (construct instanceof SqlCharacterStringLiteral) {
                                                            // The literal's text is held without quotes, so they
                                                            // are added back: the literal 'abc' yields the name
                                                            // 'abc' with its quotes.
                                                            text = '\'' + ((SqlCharacterStringLiteral) construct)
                                                                    .getText() + '\'';
                                                        } else if (construct instanceof NumberAstNode) {
                                                            text = ((NumberAstNode) construct)
                                                                    .getNumber().toPlainString();
                                                        } else if (construct instanceof TextAstNode) {
                                                            text = ((TextAstNode) construct).getText();
                                                        } else {
                                                            return null;
                                                        }
                                                        return new SqlParsedColumnSummary(text,
                                                                Optional.<String>absent(),
                                                                Optional.<SqlIdentifierChain>absent());
                                                    }

                                                });

                                        // A single unsupported sublist discards every column built
                                        // so far and turns the whole input into one unparsed
                                        // summary.
                                        if (column != null) {
                                            columnsBuilder.add(column);
                                        } else {
                                            return ImmutableList.<SqlColumnSummary>of(
                                                    new SqlUnparsedColumnSummary(columnsString));
                                        }

                                    }

                                    // Reached only when every sublist mapped to a non-null
                                    // summary.
                                    return columnsBuilder.build();
                                }

                            });

                }

            });

    public static SqlColumnSummaryCompiler getInstance() {
        return instance;
    }

    /**
     * The single instance owns the only parse cache, so all callers share cached results, and the
     * private constructor keeps it single.
     */
    private static final SqlColumnSummaryCompiler instance = new SqlColumnSummaryCompiler();

    private SqlColumnSummaryCompiler() {
    }

}
