/*
 * Models the parts of a SQL statement (columns, table references, values, predicates, search
 * conditions and SET clauses) and turns each into a SQL construct tree. Evaluation shares one
 * EvalContext per statement: correlation names assigned up front by
 * TsTableReferenceCorrelationNames.Builder qualify column references and alias tables, and each
 * value that is bound rather than written inline is appended to the context and appears in the SQL
 * as a "?" placeholder. Once the SQL exists, replaySetParameters binds those values to a prepared
 * statement in the order they were recorded. Parts with nothing to contribute, such as an empty
 * column or an empty value, evaluate to absent, and search conditions drop them while keeping the
 * remaining AND/OR structure.
 */
package com.ixrevex.sal.tag;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.ixrevex.core.compiler.common.ast.NumberAstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSizeable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.sql.TsBindable;
import com.ixrevex.core.sql.TsPreparedStatement;
import com.ixrevex.core.sql.compiler.Sql99Compiler;
import com.ixrevex.core.sql.compiler.SqlColumnSummary;
import com.ixrevex.core.sql.compiler.SqlColumnSummaryCompiler;
import com.ixrevex.core.sql.compiler.SqlParsedColumnSummary;
import com.ixrevex.core.sql.compiler.SqlUnparsedColumnSummary;
import com.ixrevex.core.sql.construct.SqlAbstractPredicate;
import com.ixrevex.core.sql.construct.SqlAsClause;
import com.ixrevex.core.sql.construct.SqlBooleanLiteral;
import com.ixrevex.core.sql.construct.SqlBooleanTerm;
import com.ixrevex.core.sql.construct.SqlBooleanValueExpression;
import com.ixrevex.core.sql.construct.SqlCharacterLikePredicate;
import com.ixrevex.core.sql.construct.SqlCharacterMatchValue;
import com.ixrevex.core.sql.construct.SqlCharacterStringLiteral;
import com.ixrevex.core.sql.construct.SqlCompOp;
import com.ixrevex.core.sql.construct.SqlComparisonPredicate;
import com.ixrevex.core.sql.construct.SqlDelimitedIdentifier;
import com.ixrevex.core.sql.construct.SqlDerivedColumn;
import com.ixrevex.core.sql.construct.SqlIdentifier;
import com.ixrevex.core.sql.construct.SqlIdentifierChain;
import com.ixrevex.core.sql.construct.SqlInPredicate;
import com.ixrevex.core.sql.construct.SqlInValueList;
import com.ixrevex.core.sql.construct.SqlLocalOrSchemaQualifiedName;
import com.ixrevex.core.sql.construct.SqlNullPredicate;
import com.ixrevex.core.sql.construct.SqlParenthesizedBooleanValueExpression;
import com.ixrevex.core.sql.construct.SqlPredicate;
import com.ixrevex.core.sql.construct.SqlRegularIdentifier;
import com.ixrevex.core.sql.construct.SqlReservedWord;
import com.ixrevex.core.sql.construct.SqlRowValueExpression;
import com.ixrevex.core.sql.construct.SqlRowValueExpressionList;
import com.ixrevex.core.sql.construct.SqlSchemaName;
import com.ixrevex.core.sql.construct.SqlSetClause;
import com.ixrevex.core.sql.construct.SqlSetClauseList;
import com.ixrevex.core.sql.construct.SqlTableName;
import com.ixrevex.core.sql.construct.SqlTablePrimary;
import com.ixrevex.core.sql.construct.SqlTableReference;
import com.ixrevex.core.sql.construct.SqlTableReferenceList;
import com.ixrevex.core.sql.construct.SqlValueExpression;
import com.ixrevex.core.sql.generator.SqlAbstractConstructVisitor;
import com.ixrevex.core.sql.generator.SqlConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.logging.TsLogMarker;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.AbstractList;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * Abstract base that holds the nested construct types; its constructor passes its arguments
 * unchanged to TsNativeMethodTag.
 */
abstract class TsAbstractStructuredDataTag extends TsNativeMethodTag
    {
    /**
     * Immutable, ordered mapping from table references to correlation names, built once with
     * Builder and then read through get and iteration. Lookups match table names ignoring case and
     * treat a missing schema on either side as a wildcard, so a request for 'orders' finds an
     * entry stored as 'sales.orders', and a request for 'sales.orders' finds one stored as
     * 'orders'.
     */
    public static final class TsTableReferenceCorrelationNames
            implements Iterable<ImmutablePair<TsTableReference, String>>
        {
        /**
         * Collects entries in a mutable list; build copies that list, so later adds do not change
         * an instance that has already been built.
         */
        public static final class Builder
            {
            /**
             * Adds a table reference unless an equivalent one is already known, and returns this
             * builder for chaining. Two references are equivalent when their table names match
             * ignoring case and either one has no schema or both schemas match ignoring case; the
             * same table name under two different schemas gives two separate entries.
             */
            public Builder add(
                    final TsTableReference tableReference)
                {
                // check list for duplicates prior to adding new reference
                for (int knownEntryI = 0; knownEntryI < tableReferenceCorrelationNames.size(); knownEntryI++)
                    {
                    ImmutablePair<TsTableReference, String> knownEntry = tableReferenceCorrelationNames.get(knownEntryI);
                    TsTableReference knownTableReference = knownEntry.getKey();
                    String knownCorrelationName = knownEntry.getValue();
                    // Different table names never match, so the scan moves on.
                    if (knownTableReference.getTableName().equalsIgnoreCase(tableReference.getTableName()) == false)
                        continue;
                    // A new reference without a schema adds nothing to a known entry with the same
                    // table name, whatever that entry's schema, so it is dropped.
                    if (tableReference.getSchemaName().isPresent() == false)
                        return this;
                    // Here the new reference has a schema and the known one does not, so the entry
                    // is upgraded in place and keeps its position and name: 'orders' added first
                    // and 'sales.orders' added later share one correlation name.
                    if (knownTableReference.getSchemaName().isPresent() == false)
                        {
                        // replace tableReference with more complete one and preserve correlation name
                        tableReferenceCorrelationNames.set(knownEntryI,
                                ImmutablePair.of(tableReference, knownCorrelationName));
                        return this;
                        }
                    // Both have schemas: different schemas mean different tables and the scan
                    // continues, while equal schemas make this a duplicate.
                    if (knownTableReference.getSchemaName().get().equalsIgnoreCase(tableReference.getSchemaName().get()) == false)
                        continue;
                    return this;
                    }

                // set tentative correlation name
                int firstAlphaI = StringUtils.indexOfAny(tableReference.getTableName().asString(),
                        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
                // The name is the first ASCII letter of the table name, or 'A' when there is none,
                // followed by the entry count before this add plus one. For example, adding
                // 'order_items' to a builder with two entries gives 'o3', and adding '123' as the
                // first entry gives 'A1'.
                String tableReferenceCorrelationName;
                if (firstAlphaI != -1)
                    {
                    // The letter keeps its case, so 'Orders' yields 'O' while 'orders' yields 'o'.
                    tableReferenceCorrelationName = "" + tableReference.getTableName().charAt(firstAlphaI);
                    }
                else
                    tableReferenceCorrelationName = "A";
                // Entries are never removed, and each appended entry takes the current count plus
                // one, so the numeric suffixes are distinct. That keeps every correlation name in
                // one builder unique, even when two tables start with the same letter.
                tableReferenceCorrelationName = tableReferenceCorrelationName
                        + Integer.toString(tableReferenceCorrelationNames.size() + 1);

                // table reference does not exist in list
                // so add it such that entries stay ordered by descending table name length
                for (int knownEntryI = 0; knownEntryI < tableReferenceCorrelationNames.size(); knownEntryI++)
                    {
                    ImmutablePair<TsTableReference, String> knownEntry = tableReferenceCorrelationNames.get(knownEntryI);
                    TsTableReference knownTableReference = knownEntry.getKey();
                    // A new entry goes before the first entry whose table name is strictly
                    // shorter. Equal lengths do not stop the scan, so among names of equal length
                    // the earlier adds stay first. With entries of lengths 8 and 5, a new length-6
                    // name lands at index 1 and a new length-5 name goes to the end.
                    if (knownTableReference.getTableName().length() >= tableReference.getTableName().length())
                        continue;
                    tableReferenceCorrelationNames.add(knownEntryI,
                            ImmutablePair.of(tableReference, tableReferenceCorrelationName));
                    return this;
                    }
                // No shorter entry exists, or the list is empty, so the new entry goes last.
                tableReferenceCorrelationNames.add(ImmutablePair.of(tableReference, tableReferenceCorrelationName));
                return this;
                }

            /**
             * Freezes the current entries into a new immutable instance; the builder can still
             * take more adds afterwards without affecting it.
             */
            public TsTableReferenceCorrelationNames build()
                {
                return new TsTableReferenceCorrelationNames(ImmutableList.copyOf(tableReferenceCorrelationNames));
                }


            /**
             * Kept sorted by descending table name length; an upgrade in place keeps the entry's
             * index and name.
             */
            private final List<ImmutablePair<TsTableReference, String>> tableReferenceCorrelationNames =
                    Lists.newArrayList();
            }


        /**
         * An empty mapping: every get returns absent, so columns are qualified by bare table names
         * and tables get no correlation name.
         */
        public TsTableReferenceCorrelationNames()
            {
            this(ImmutableList.of());
            }


        /**
         * Private so that populated instances come only from Builder.build, which passes an
         * immutable copy.
         */
        private TsTableReferenceCorrelationNames(
                final List<ImmutablePair<TsTableReference, String>> tableReferenceCorrelationNames)
            {
            this.tableReferenceCorrelationNames = tableReferenceCorrelationNames;
            }


        /**
         * Returns the correlation name of the first matching entry, or absent. Because entries are
         * sorted by descending name length and a request without a schema matches any schema, a
         * request for 'orders' with entries 'a.orders' and 'b.orders' gets the name of whichever
         * of the two was added first.
         */
        public Optional<String> get(
                final TsTableReference tableReference)
            {
            for (ImmutablePair<TsTableReference, String> knownEntry : tableReferenceCorrelationNames)
                {
                TsTableReference knownTableReference = knownEntry.getKey();
                String knownCorrelationName = knownEntry.getValue();
                if (knownTableReference.getTableName().equalsIgnoreCase(tableReference.getTableName()) == false)
                    continue;
                if (tableReference.getSchemaName().isPresent() == false)
                    return Optional.of(knownCorrelationName);
                // A stored entry without a schema matches a request with any schema; in
                // Builder.add this same case replaces the entry instead.
                if (knownTableReference.getSchemaName().isPresent() == false)
                    return Optional.of(knownCorrelationName);
                if (knownTableReference.getSchemaName().get().equalsIgnoreCase(tableReference.getSchemaName().get())
                        == false)
                    continue;
                return Optional.of(knownCorrelationName);
                }
            return Optional.absent();
            }


        /**
         * Iterates in stored order, that is by descending table name length; the backing list is
         * immutable, so removal through this iterator is not supported.
         */
        @Override
        public Iterator<ImmutablePair<TsTableReference, String>> iterator()
            {
            return tableReferenceCorrelationNames.iterator();
            }


        /**
         * Immutable in every instance: either ImmutableList.of() or the copy made by build.
         */
        private final List<ImmutablePair<TsTableReference, String>> tableReferenceCorrelationNames;
        }


    /**
     * Checked signal raised when an empty column is evaluated; TsPredicate.eval catches it and
     * drops the predicate instead of writing SQL.
     */
    protected final static class EmptyColumnException
            extends Exception
        {
        }


    /**
     * Base for constructs that carry a fixed list of the table references they depend on, set at
     * construction and never changed.
     */
    protected static abstract class TsAbstractConstruct
            implements TsConstruct
        {
        protected TsAbstractConstruct()
            {
            this(ImmutableList.of());
            }


        protected TsAbstractConstruct(
                final ImmutableList<TsTableReference> tableReferences)
            {
            // A null list is rejected at construction, so getTableReferences never returns null.
            this.tableReferences = Preconditions.checkNotNull(tableReferences);
            }


        /**
         * Returns this same instance, so assigning a construct shares it instead of copying it;
         * the method is final, so subclasses cannot change that.
         */
        @Override
        public final TsObject copyOnAssignment()
            {
            return this;
            }


        @Override
        public final ImmutableList<TsTableReference> getTableReferences()
            {
            return tableReferences;
            }


        private final ImmutableList<TsTableReference> tableReferences;
        }


    /**
     * Column operand with an optional java.sql.Types code and an optional table reference used to
     * qualify it. Subclasses decide how the column becomes SQL, and evaluation can throw
     * EmptyColumnException when there is no column to write.
     */
    protected static abstract class TsColumn
            extends TsAbstractConstruct
        {
        /**
         * Parses column text into a single column. Empty text returns the TsEmptyColumn singleton;
         * otherwise the first column parsed by TsColumnList.parse is used and any others are
         * ignored. Parsed columns have no data type, so the result carries exactly the type passed
         * in, or none.
         */
        public static TsColumn parse(
                final TsString column,
                final Optional<TsNumber> dataType,
                final Logger logger,
                final Marker logMarker,
                final Optional<TsTableReference> tableReference)
            {
            TsColumnList columns = TsColumnList.parse(column, logger, logMarker, tableReference);
            if (column.isEmpty() == true)
                return TsEmptyColumn.getInstance();
            TsColumn column_ = columns.get(0);
            if (dataType.isPresent() == true)
                column_ = column_.replaceDataType(dataType);
            return column_;
            }

        /**
         * A present table reference also becomes the single entry of the inherited table reference
         * list, so constructs built on this column report it.
         */
        protected TsColumn(
                final Optional<TsNumber> dataType,
                final Optional<TsTableReference> tableReference)
            {
            super(tableReference.isPresent() == true ?
                    ImmutableList.of(tableReference.get()) : ImmutableList.of());
            this.dataType = Preconditions.checkNotNull(dataType);
            this.tableReference = tableReference;
            }


        /**
         * At this level only the table reference is compared; TsParsedColumn and TsUnparsedColumn
         * call this first and then compare their own fields.
         */
        @Override
        public boolean equals(
                final Object obj)
            {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if ((obj instanceof TsColumn) == false)
                return false;
            TsColumn other = (TsColumn)obj;
            if (this.tableReference == null)
                {
                if (other.tableReference != null)
                    return false;
                }
            else if (this.tableReference.equals(other.tableReference) == false)
                return false;
            return true;
            }


        /**
         * Produces the column as a select list item, possibly with an AS alias, or throws
         * EmptyColumnException for an empty column.
         */
        public abstract SqlDerivedColumn evalToDerivedColumn(
                final TsConstruct.EvalContext context)
                throws EmptyColumnException;


        /**
         * Produces the column as a plain identifier chain, which is the form TsPredicate uses for
         * its left side.
         */
        public abstract SqlIdentifierChain evalToIdentifierChain(
                final TsConstruct.EvalContext context)
                throws EmptyColumnException;


        public Optional<TsNumber> getDataType()
            {
            return this.dataType;
            }


        public final Optional<TsTableReference> getTableReference()
            {
            return this.tableReference;
            }


        /**
         * Hashes the same field that equals compares, the table reference, so columns that are
         * equal at this level hash alike.
         */
        @Override
        public int hashCode()
            {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((this.tableReference == null) ? 0 : this.tableReference.hashCode());
            return result;
            }


        /**
         * Returns a new column of the same kind with the given type and leaves this one unchanged,
         * since all fields are final.
         */
        public abstract TsColumn replaceDataType(
                final Optional<TsNumber> dataType);


        @Override
        public final String toString()
            {
            return _toStringHelper().toString();
            }


        /**
         * Subclasses add their own fields to this helper; toString is final, so every column
         * prints through it, leaving out absent options.
         */
        protected MoreObjects.ToStringHelper _toStringHelper()
            {
            return MoreObjects.toStringHelper(this)
                    .omitNullValues()
                    .add("dataType", this.dataType.orNull())
                    .add("tableReference", this.tableReference.orNull());
            }

        private final Optional<TsNumber> dataType;
        private final Optional<TsTableReference> tableReference;
        }


    /**
     * Immutable list of the columns parsed from one text; instances come only from parse.
     */
    protected static final class TsColumnList
            extends TsConstructList<TsColumn>
        {
        /**
         * Converts the object to text, parses it into column summaries and maps each summary to a
         * column. A parsed summary becomes a TsParsedColumn with its name, optional alias and no
         * data type, and its own table qualifier takes precedence over the default reference
         * passed in. Any other summary must be an unparsed one; it becomes a TsUnparsedColumn that
         * holds the raw text under the default reference.
         */
        public static TsColumnList parse(
                final TsObject columns,
                final Logger logger,
                final Marker logMarker,
                final Optional<TsTableReference> tableReference)
            {
            ImmutableList<SqlColumnSummary> columnSummaryList =
                    SqlColumnSummaryCompiler.getInstance().parseColumnSummaryList(TsString.valueOf(columns).asString());
            // When no columns are found, the shared EMPTY list is returned instead of a new one.
            if (columnSummaryList.isEmpty())
                return EMPTY;
            ImmutableList.Builder<TsColumn> resultBuilder = ImmutableList.builder();
            for (SqlColumnSummary columnSummary : columnSummaryList)
                {
                if (columnSummary instanceof SqlParsedColumnSummary)
                    {
                    SqlParsedColumnSummary parsedColumnSummary = (SqlParsedColumnSummary)columnSummary;
                    TsParsedColumn parsedColumn = new TsParsedColumn(
                        TsString.valueOf(parsedColumnSummary.getColumnName()),
                        (parsedColumnSummary.getColumnAlias().isPresent() == true ?
                                Optional.of(TsString.valueOf(parsedColumnSummary.getColumnAlias().get())) :
                                Optional.absent()),
                        Optional.absent(),
                        (parsedColumnSummary.getTableReference().isPresent() == true ?
                                Optional.of(new TsTableReference(parsedColumnSummary.getTableReference().get())) :
                                tableReference));
                    resultBuilder.add(parsedColumn);
                    }
                else
                    {
                    SqlUnparsedColumnSummary unparsedColumnSummary = (SqlUnparsedColumnSummary)columnSummary;
                    TsUnparsedColumn unparsedColumn =
                            new TsUnparsedColumn(Optional.absent(), TsString.valueOf(unparsedColumnSummary.getText()),
                                    tableReference);
                    resultBuilder.add(unparsedColumn);
                    }
                }
            return new TsColumnList(resultBuilder.build());
            }


        private TsColumnList(
                final ImmutableList<TsColumn> constructList)
            {
            super(TsColumn.class, constructList);
            }


        /**
         * Shared empty result returned by every parse that finds no columns.
         */
        private static final TsColumnList EMPTY = new TsColumnList(ImmutableList.of());
        }


    /**
     * Common type of all constructs: values that can be assigned and that report the table
     * references they use.
     */
    protected static interface TsConstruct
            extends TsAssignmentCopyable
        {
        /**
         * Mutable state for one evaluation pass: logging, the correlation names used to qualify
         * columns and alias tables, and the ordered list of parameters recorded for binding.
         * Parameters are only ever appended, never cleared, so each statement needs its own
         * context.
         */
        public static final class EvalContext
            {
            /**
             * Uses an empty correlation name mapping, so columns are qualified by bare table names
             * and tables get no correlation name.
             */
            public EvalContext(
                    final Logger logger,
                    final Marker logMarker)
                {
                this(logger, logMarker, new TsTableReferenceCorrelationNames());
                }


            public EvalContext(
                    final Logger logger,
                    final Marker logMarker,
                    final TsTableReferenceCorrelationNames tableReferenceCorrelationNames)
                {
                this.logger = Preconditions.checkNotNull(logger);
                this.logMarker = Preconditions.checkNotNull(logMarker);
                this.tableReferenceCorrelationNames = Preconditions.checkNotNull(tableReferenceCorrelationNames);
                }


            /**
             * Appends a value with its java.sql.Types code. Its position in this list becomes its
             * 1-based parameter index at replay, so values must be added in the same order as
             * their '?' placeholders appear in the generated SQL.
             */
            public void addParameter(
                    final TsBindable parameter,
                    final int sqlType)
                {
                // A null value is rejected here, while the SQL is still being built.
                this.parameters.add(ImmutablePair.of(Preconditions.checkNotNull(parameter), sqlType));
                }


            public Logger getLogger()
                {
                return this.logger;
                }


            public Marker getLogMarker()
                {
                return this.logMarker;
                }


            public TsTableReferenceCorrelationNames getTableReferenceCorrelationNames()
                {
                return this.tableReferenceCorrelationNames;
                }


            /**
             * True once any value has been bound during evaluation; a context without parameters
             * has nothing to replay.
             */
            public boolean hasSetParameters()
                {
                return this.parameters.isEmpty() == false;
                }


            /**
             * Binds each recorded value at its list index plus one, logging the index and the
             * value at info level first. Calling this twice binds the same values to the same
             * positions again.
             */
            public void replaySetParameters(
                    final TsPreparedStatement preparedStatement)
                {
                for (int parameterI = 0; parameterI < this.parameters.size(); parameterI++)
                    {
                    ImmutablePair<TsBindable, Integer> parameter = this.parameters.get(parameterI);
                    this.logger.info("{} = {}", parameterI + 1, parameter.getKey());
                    parameter.getKey().bind(preparedStatement, parameterI + 1, parameter.getValue());
                    }
                }


            /**
             * Pairs of value and java.sql.Types code, in the order evaluation bound them.
             */
            private final List<ImmutablePair<TsBindable, Integer>> parameters =
                    Lists.newArrayList();
            private final TsTableReferenceCorrelationNames tableReferenceCorrelationNames;
            private final Logger logger;
            private final Marker logMarker;
            }


        /**
         * The table references this construct depends on, in order, possibly with repeats.
         */
        public abstract ImmutableList<TsTableReference> getTableReferences();
        }


    /**
     * Immutable, read-only list of constructs of one class. The list is itself a construct, and
     * its table references are those of its elements.
     */
    protected static class TsConstructList<TsConstructT extends TsConstruct>
            extends AbstractList<TsConstructT>
            implements TsConstruct
        {
        /**
         * Keeps only the elements that are instances of the given class and drops the rest without
         * error; a null source gives an empty list. For example, a source holding a TsSetClause
         * and a TsString yields a one-element list. The unchecked cast is covered by the
         * isInstance test.
         */
        @SuppressWarnings("unchecked")
        protected TsConstructList(
                final Class<TsConstructT> constructClass,
                @Nullable
                final Iterable<? extends TsObject> constructList)
            {
            if (constructList == null)
                {
                this.constructList = ImmutableList.of();
                return;
                }
            ImmutableList.Builder<TsConstructT> newConstructListBuilder = ImmutableList.builder();
            for (TsObject newConstruct : constructList)
                {
                if (constructClass.isInstance(newConstruct) == true)
                    newConstructListBuilder.add((TsConstructT)newConstruct);
                }
            this.constructList = newConstructListBuilder.build();
            }


        /**
         * Assigning a construct list is not supported; this always throws
         * UnsupportedOperationException.
         */
        @Override
        public TsConstructList<TsConstructT> copyOnAssignment()
            {
            throw new UnsupportedOperationException();
            }


        @Override
        public TsConstructT get(
                final int index)
            {
            return this.constructList.get(index);
            }


        /**
         * Joins each element's references in list order and keeps duplicates; subclasses may
         * override this with their own list.
         */
        @Override
        public ImmutableList<TsTableReference> getTableReferences()
            {
            ImmutableList.Builder<TsTableReference> tableReferencesBuilder = ImmutableList.builder();
            for (TsConstruct construct : TsConstructList.this)
                tableReferencesBuilder.addAll(construct.getTableReferences());
            return tableReferencesBuilder.build();
            }


        @Override
        public int size()
            {
            return this.constructList.size();
            }


        /**
         * Gives subclasses direct access to the immutable backing list.
         */
        protected ImmutableList<TsConstructT> _asTsImmutableList()
            {
            return this.constructList;
            }


        /**
         * Assigned only in the constructor.
         */
        private ImmutableList<TsConstructT> constructList;
        }


    /**
     * Singleton for empty column text. It has no name, type or table, and evaluating it throws
     * EmptyColumnException, which callers use to leave the column out.
     */
    protected static final class TsEmptyColumn
            extends TsColumn
        {
        public static TsEmptyColumn getInstance()
            {
            return TsEmptyColumn.instance;
            }

        private TsEmptyColumn()
            {
            super(Optional.absent(), Optional.absent());
            }


        @Override
        public SqlDerivedColumn evalToDerivedColumn(
                final TsConstruct.EvalContext context)
                throws EmptyColumnException
            {
            throw new EmptyColumnException();
            }


        @Override
        public SqlIdentifierChain evalToIdentifierChain(
                final TsConstruct.EvalContext context)
                throws EmptyColumnException
            {
            throw new EmptyColumnException();
            }


        /**
         * Unsupported because the empty column carries no type; TsColumn.parse returns before
         * calling this for empty text.
         */
        @Override
        public TsColumn replaceDataType(
                final Optional<TsNumber> dataType)
            {
            throw new UnsupportedOperationException();
            }


        private static final TsEmptyColumn instance = new TsEmptyColumn();
        }


    /**
     * Operator or parenthesis token inside a search condition; TsSearchCondition.eval accepts only
     * AND, OR, '(' and ')'.
     */
    protected static final class TsOp
            extends TsAbstractConstruct
        {
        public TsOp(
                final TsString token)
            {
            Preconditions.checkNotNull(token);
            // Upper-casing and trimming let ' and ' match as 'AND', while text of only blanks ends
            // up empty and is rejected.
            String token_ = token.asString().toUpperCase().trim();
            if (token_.isEmpty() == true)
                throw new TsIllegalArgumentException("empty token");
            this.token = TsString.valueOf(token_);
            }


        public TsString getToken()
            {
            return this.token;
            }


        @Override
        public String toString()
            {
            return MoreObjects.toStringHelper(this)
                    .addValue(this.token)
                    .toString();
            }

        private final TsString token;
        }


    /**
     * Column with a name and an optional alias, qualified at evaluation by its table's correlation
     * name when the context knows one.
     */
    protected static final class TsParsedColumn
            extends TsColumn
        {
        public TsParsedColumn(
                final TsString columnName,
                final Optional<TsString> columnAlias,
                final Optional<TsNumber> dataType,
                final Optional<TsTableReference> tableReference)
            {
            super(dataType, tableReference);
            this.columnAlias = Preconditions.checkNotNull(columnAlias);
            // An alias, when present, must not be empty; evalToDerivedColumn needs it for the case
            // of an empty column name.
            if (columnAlias.isPresent() == true)
                Preconditions.checkArgument(columnAlias.get().isEmpty() == false);
            this.columnName = Preconditions.checkNotNull(columnName);
            }


        /**
         * Equal when the base comparison on the table reference passes and both alias and name
         * match exactly.
         */
        @Override
        public boolean equals(
                final Object obj)
            {
            if (this == obj)
                return true;
            if (super.equals(obj) == false)
                return false;
            if ((obj instanceof TsParsedColumn) == false)
                return false;
            TsParsedColumn other = (TsParsedColumn)obj;
            if (this.columnAlias.equals(other.columnAlias) == false)
                return false;
            if (this.columnName.equals(other.columnName) == false)
                return false;
            return true;
            }


        /**
         * For example, name 'id', alias 'key' and table correlation name 'o1' give 'o1.id AS key';
         * without an alias the bare chain 'o1.id' is returned.
         */
        @Override
        public SqlDerivedColumn evalToDerivedColumn(
                final TsConstruct.EvalContext context)
            {
            if (this.columnName.isEmpty() == false)
                {
                SqlIdentifierChain identifierChain = __evalToIdentifierChain(context);
                if (this.columnAlias.isPresent() == false)
                    return identifierChain;
                else
                    {
                    return new SqlDerivedColumn.DerivedColumnAs(identifierChain,
                            new SqlAsClause(new SqlRegularIdentifier(this.columnAlias.get().asString())));
                    }
                }
            else
                {
                // an empty column name with an alias selects an empty string literal under that alias
                Preconditions.checkState(this.columnAlias.isPresent() == true
                        && this.columnAlias.get().isEmpty() == false);
                return new SqlDerivedColumn.DerivedColumnAs(new SqlCharacterStringLiteral(""),
                        new SqlAsClause(new SqlRegularIdentifier(this.columnAlias.get().asString())));
                }
            }


        /**
         * Only a column without an alias can be used as a plain identifier chain; an alias here
         * fails with IllegalStateException.
         */
        @Override
        public SqlIdentifierChain evalToIdentifierChain(
                final TsConstruct.EvalContext context)
            {
            Preconditions.checkState(this.columnAlias.isPresent() == false);
            return __evalToIdentifierChain(context);
            }


        public Optional<TsString> getColumnAlias()
            {
            return this.columnAlias;
            }


        public final TsString getColumnName()
            {
            return this.columnName;
            }


        @Override
        public int hashCode()
            {
            final int prime = 31;
            int result = super.hashCode();
            result = prime * result + ((this.columnAlias == null) ? 0 : this.columnAlias.hashCode());
            result = prime * result + ((this.columnName == null) ? 0 : this.columnName.hashCode());
            return result;
            }


        /**
         * Keeps name, alias and table reference and changes only the type.
         */
        @Override
        public TsColumn replaceDataType(
                final Optional<TsNumber> dataType)
            {
            return new TsParsedColumn(this.columnName, this.columnAlias, dataType, this.getTableReference());
            }


        @Override
        protected MoreObjects.ToStringHelper _toStringHelper()
            {
            return super._toStringHelper()
                    .add("columnName", this.columnName)
                    .add("columnAlias", this.columnAlias.orNull());
            }

        /**
         * Prefixes the column with the table's correlation name from the context, or with the bare
         * table name when none is known; the schema is never written. A column without a table
         * reference becomes a single identifier.
         */
        private SqlIdentifierChain __evalToIdentifierChain(
                final TsConstruct.EvalContext context)
            {
            ImmutableList.Builder<SqlIdentifier> identifierChain = ImmutableList.builder();
            if (this.getTableReference().isPresent() == true)
                {
                String tableName = context.getTableReferenceCorrelationNames()
                        .get(this.getTableReference().get()).or(this.getTableReference().get().getTableName().asString());
                identifierChain.add(new SqlRegularIdentifier(tableName));
                }
            identifierChain.add(new SqlRegularIdentifier(this.columnName.asString()));
            return new SqlIdentifierChain(identifierChain.build());
            }


        private final Optional<TsString> columnAlias;
        private final TsString columnName;
        }


    /**
     * Condition on a column, evaluated to a null test, an IN list, a LIKE pattern or a comparison
     * depending on the operator. It can evaluate to absent, in which case TsSearchCondition leaves
     * it out.
     */
    protected static final class TsPredicate
            extends TsAbstractConstruct
        {
        /**
         * Operator codes accepted from text. In eval, INUL and NNUL map to IS [NOT] NULL, ISIN and
         * NTIN to [NOT] IN, CONT, EWTH and SWTH to LIKE, and the rest to comparison operators,
         * with ISEQ falling to equals.
         */
        public static enum Operator
            {
            CONT,
            EWTH,
            GTEQ,
            GTHN,
            INUL,
            ISEQ,
            ISIN,
            ISNT,
            LTEQ,
            LTHN,
            NNUL,
            NTIN,
            SWTH;
            }


        /**
         * Operator text is matched against the enum names ignoring case, so 'gteq' selects GTEQ;
         * empty or unknown text throws TsIllegalArgumentException. A null right operand is stored
         * as absent.
         */
        public TsPredicate(
                final TsColumn leftOperand,
                final TsString operator,
                @Nullable
                final TsValue rightOperand)
            {
            // The predicate's table references are those of its left column; the right value
            // contributes none.
            super(leftOperand.getTableReferences());

            // left operand
            this.leftOperand = Preconditions.checkNotNull(leftOperand);

            // operator
            if (operator.isEmpty() == true)
                throw new TsIllegalArgumentException("empty operator");
            try
                {
                this.operator = Operator.valueOf(operator.asString().toUpperCase());
                }
            catch (IllegalArgumentException e)
                {
                throw new TsIllegalArgumentException(String.format("invalid operator '%s'", operator.asString()));
                }

            // right operand
            this.rightOperand = Optional.fromNullable(rightOperand);
            }


        /**
         * Turns this predicate into SQL, or returns absent when there is nothing to test: an empty
         * left column, a missing right value, or a value that evaluates to nothing without
         * INCLUDE_IF_EMPTY. Right-hand values that get bound are recorded in the context in
         * evaluation order.
         */
        public Optional<SqlPredicate> eval(
                final TsConstruct.EvalContext context)
            {
            // evaluate left operand
            SqlIdentifierChain chain;
            try
                {
                chain = this.leftOperand.evalToIdentifierChain(context);
                }
            catch (EmptyColumnException e)
                {
                // unviable predicate
                return Optional.absent();
                }
            Operator operator = this.operator;
            // Without a data type the right value is evaluated as VARCHAR; this is only logged as
            // a warning.
            if (this.leftOperand.getDataType().isPresent() == false)
                context.getLogger().warn(context.getLogMarker(), "{}.eval: left operand {} has no data type",
                        this.getClass().getSimpleName(), chain);

            // evaluate right operand
            Optional<SqlRowValueExpressionList> evaldRightOperand;
            if (this.rightOperand.isPresent() == true)
                {
                // Flags are adjusted per operator on a copy of the value's defaults, so the value
                // keeps its own flags for other uses.
                switch (operator)
                    {
                    case INUL:
                    case NNUL:
                        // value is ignored
                        evaldRightOperand = Optional.absent();
                        break;
                    case ISIN:
                    case NTIN:
                        {
                        // force parse in lieu of attempted binding
                        EnumSet<TsValue.EvalFlag> rightOperandEvalFlags =
                                EnumSet.copyOf(this.rightOperand.get().getDefaultEvalFlags());
                        // With SHOULD_NOT_BIND, numeric column types write a checked comma list
                        // inline, date-time and boolean types bind each comma-separated item, and
                        // character types become a single string literal instead of a parameter.
                        rightOperandEvalFlags.add(TsValue.EvalFlag.SHOULD_NOT_BIND);
                        evaldRightOperand = this.rightOperand.get().eval(context, this.leftOperand.getDataType(),
                                rightOperandEvalFlags);
                        break;
                        }
                    case CONT:
                    case EWTH:
                    case SWTH:
                        {
                        // force parse in lieu of attempted binding
                        EnumSet<TsValue.EvalFlag> rightOperandEvalFlags =
                                EnumSet.copyOf(this.rightOperand.get().getDefaultEvalFlags());
                        // With SHOULD_QUOTE removed and SHOULD_NOT_BIND added, a character value
                        // always becomes a literal rather than '?', so its text can be read back
                        // below to build the pattern.
                        rightOperandEvalFlags.remove(TsValue.EvalFlag.SHOULD_QUOTE); // prevent surrounding quotes
                        rightOperandEvalFlags.add(TsValue.EvalFlag.SHOULD_NOT_BIND);
                        evaldRightOperand = this.rightOperand.get().eval(context, this.leftOperand.getDataType(),
                                rightOperandEvalFlags);
                        break;
                        }
                    default:
                        // Other operators use the value's own flags, so a typed character value
                        // with SHOULD_QUOTE becomes a bound parameter.
                        evaldRightOperand = this.rightOperand.get().eval(context, this.leftOperand.getDataType());
                        break;
                    }
                }
            else
                evaldRightOperand = Optional.absent();

            // check preconditions for using evaluation result
            if (evaldRightOperand.isPresent() == false)
                {
                // A right value that evaluates to absent stands for SQL NULL. With
                // INCLUDE_IF_EMPTY the test becomes IS NOT NULL for ISNT and IS NULL for every
                // other operator, so LTHN against a null value also becomes IS NULL. Without that
                // flag, or without any right operand, the predicate is dropped.
                switch (operator)
                    {
                    case INUL:
                    case NNUL:
                        // value is never evaluated
                        break;
                    default:
                        if (this.rightOperand.isPresent() == false)
                            return Optional.absent();
                        if (this.rightOperand.get().getDefaultEvalFlags().contains(TsValue.EvalFlag.INCLUDE_IF_EMPTY)
                                == false)
                            return Optional.absent();
                        if (operator == Operator.ISNT)
                            operator = Operator.NNUL;
                        else
                            operator = Operator.INUL;
                        break;
                    }
                }

            switch (operator)
                {
                case INUL:
                case NNUL:
                    return Optional.of(new SqlNullPredicate(chain, operator == Operator.NNUL));
                case ISIN:
                case NTIN:
                    // Each evaluated item becomes an IN list member. A numeric inline list such as
                    // '1,2' forms one inline item, while a bound comma list forms one '?' per
                    // item.
                    return Optional.of(new SqlInPredicate(chain, operator == Operator.NTIN,
                            new SqlInValueList(evaldRightOperand.get())));
                case CONT:
                case EWTH:
                case SWTH:
                    {
                    // A LIKE pattern needs exactly one evaluated value; an array with several
                    // non-empty cells fails here.
                    Preconditions.checkState(evaldRightOperand.get().size() == 1);
                    String rightOperandText;
                    // The text is read back from the literal node, and numbers are written in
                    // plain, non-exponent form; any other node kind fails with
                    // IllegalStateException.
                    if (evaldRightOperand.get().get(0) instanceof TextAstNode)
                        rightOperandText = ((TextAstNode)evaldRightOperand.get().get(0)).getText();
                    else if (evaldRightOperand.get().get(0) instanceof NumberAstNode)
                        rightOperandText = ((NumberAstNode)evaldRightOperand.get().get(0)).getNumber().toPlainString();
                    else
                        throw new IllegalStateException();
                    // Wildcards: CONT wraps the text in '%', SWTH appends one and EWTH prepends
                    // one, so SWTH with 'ab' gives the pattern 'ab%'.
                    switch (operator)
                        {
                        case CONT:
                            rightOperandText = "%" + rightOperandText + "%";
                            break;
                        case EWTH:
                            rightOperandText = "%" + rightOperandText;
                            break;
                        case SWTH:
                            rightOperandText = rightOperandText + "%";
                            break;
                        default:
                            throw new IllegalStateException();
                        }
                    // The left chain is cast to the character match value type that LIKE takes.
                    return Optional.of(new SqlCharacterLikePredicate((SqlCharacterMatchValue)chain,
                            new SqlCharacterStringLiteral(rightOperandText)));
                    }
                case GTEQ:
                    // Comparison operators take exactly one evaluated value; a result with several
                    // items fails with IllegalStateException.
                    Preconditions.checkState(evaldRightOperand.get().size() == 1);
                    return Optional.of(new SqlComparisonPredicate(chain, SqlCompOp.GREATER_THAN_OR_EQUALS_OPERATOR,
                                evaldRightOperand.get().get(0)));
                case GTHN:
                    Preconditions.checkState(evaldRightOperand.get().size() == 1);
                    return Optional.of(new SqlComparisonPredicate(chain, SqlCompOp.GREATER_THAN_OPERATOR,
                                evaldRightOperand.get().get(0)));
                case ISNT:
                    Preconditions.checkState(evaldRightOperand.get().size() == 1);
                    return Optional.of(new SqlComparisonPredicate(chain, SqlCompOp.NOT_EQUALS_OPERATOR,
                                evaldRightOperand.get().get(0)));
                case LTEQ:
                    Preconditions.checkState(evaldRightOperand.get().size() == 1);
                    return Optional.of(new SqlComparisonPredicate(chain, SqlCompOp.LESS_THAN_OR_EQUALS_OPERATOR,
                                evaldRightOperand.get().get(0)));
                case LTHN:
                    Preconditions.checkState(evaldRightOperand.get().size() == 1);
                    return Optional.of(new SqlComparisonPredicate(chain, SqlCompOp.LESS_THAN_OPERATOR,
                                evaldRightOperand.get().get(0)));
                // ISEQ, and any operator not listed above, compares for equality.
                default:
                    Preconditions.checkState(evaldRightOperand.get().size() == 1);
                    return Optional.of(new SqlComparisonPredicate(chain, SqlCompOp.EQUALS_OPERATOR,
                                evaldRightOperand.get().get(0)));
                }
            }


        public TsColumn getLeftOperand()
            {
            return this.leftOperand;
            }


        @Override
        public String toString()
            {
            return MoreObjects.toStringHelper(this)
                    .add("leftOperand", this.leftOperand)
                    .add("operator", this.operator)
                    .add("rightOperand", this.rightOperand)
                    .toString();
            }

        private final TsColumn leftOperand;
        private final Operator operator;
        private final Optional<TsValue> rightOperand;
        }


    /**
     * Flat infix sequence of predicates and AND, OR and parenthesis tokens. Evaluation converts it
     * to postfix with the shunting-yard algorithm and rebuilds it as a boolean expression tree.
     * Predicates that evaluate to nothing are replaced by a placeholder, which the rebuild removes
     * together with its operator.
     */
    protected static final class TsSearchCondition
            extends TsAbstractConstruct
        {
        /**
         * Collects references from every construct in the sequence, which means the left columns
         * of its predicates; TsOp tokens contribute none.
         */
        private static ImmutableList<TsTableReference> __getTableReferences(
                @Nullable
                final TsImmutableOrderedList<TsObject> searchCondition)
            {
            if (searchCondition == null || searchCondition.isEmpty() == true)
                return ImmutableList.of();
            ImmutableList.Builder<TsTableReference> tableReferencesBuilder = ImmutableList.builder();
            for (TsObject object : searchCondition)
                {
                if (object instanceof TsConstruct)
                    tableReferencesBuilder.addAll(((TsConstruct)object).getTableReferences());
                }
            return tableReferencesBuilder.build();
            }


        /**
         * Adapts an operand of AND. Terms, literals and predicates pass through unchanged, while
         * any other boolean value expression, such as an OR, is wrapped in parentheses so that it
         * keeps its grouping under AND.
         */
        private static SqlBooleanTerm __toBooleanTerm(
                final SqlConstruct construct)
            {
            if (construct instanceof SqlBooleanTerm)
                return (SqlBooleanTerm)construct;
            if (construct instanceof SqlBooleanLiteral)
                return (SqlBooleanLiteral)construct;
            if (construct instanceof SqlBooleanValueExpression)
                return new SqlParenthesizedBooleanValueExpression((SqlBooleanValueExpression)construct);
            if (construct instanceof SqlPredicate)
                return (SqlPredicate)construct;
            throw new UnsupportedOperationException();
            }


        /**
         * Adapts an operand of OR, or the final result; boolean value expressions and predicates
         * pass through unchanged, and anything else throws UnsupportedOperationException.
         */
        private static SqlBooleanValueExpression __toBooleanValueExpression(
                final SqlConstruct construct)
            {
            if (construct instanceof SqlBooleanValueExpression)
                return (SqlBooleanValueExpression)construct;
            if (construct instanceof SqlPredicate)
                return (SqlPredicate)construct;
            throw new UnsupportedOperationException();
            }


        /**
         * The sequence is copied, so later changes to the source do not affect this condition.
         */
        public TsSearchCondition(
                @Nullable
                final TsImmutableOrderedList<TsObject> searchCondition)
            {
            super(TsSearchCondition.__getTableReferences(searchCondition));

            // store a null search condition as an empty list
            if (searchCondition != null)
                this.searchCondition = ImmutableList.copyOf(searchCondition);
            else
                this.searchCondition = ImmutableList.of();
            }


        /**
         * Returns the combined condition, or absent when the sequence is empty or every predicate
         * in it is dropped. Predicates are evaluated left to right, so their bound parameters are
         * recorded in textual order.
         */
        public Optional<SqlBooleanValueExpression> eval(
                final TsConstruct.EvalContext context)
            {
            // optimize away empty and single-dereference cases
            if (this.searchCondition.isEmpty() == true)
                return Optional.absent();
            // A single element must be a predicate; a lone operator token fails the cast.
            if (this.searchCondition.size() == 1)
                {
                Optional<SqlPredicate> predicate = (((TsPredicate)this.searchCondition.get(0)).eval(context));
                if (predicate.isPresent() == true)
                    return Optional.of(predicate.get());
                else
                    return Optional.absent();
                }

            // A dropped predicate becomes NOP_PREDICATE instead of vanishing, so each AND or OR
            // still has two operands and the parentheses still balance.
            List<SqlConstruct> tokens = Lists.newArrayList();
            for (TsObject object : this.searchCondition)
                {
                if (object instanceof TsPredicate)
                    {
                    TsPredicate predicate = (TsPredicate)object;
                    Optional<SqlPredicate> operand = predicate.eval(context);
                    if (operand.isPresent() == true)
                        tokens.add(operand.get());
                    else
                        tokens.add(TsSearchCondition.NOP_PREDICATE);
                    }
                else if (object instanceof TsOp)
                    {
                    // TsOp has already upper-cased and trimmed its token, so only these four exact
                    // strings are recognised.
                    switch (((TsOp)object).getToken().asString())
                        {
                        case "AND":
                            tokens.add(SqlReservedWord.AND);
                            break;
                        case "OR":
                            tokens.add(SqlReservedWord.OR);
                            break;
                        case "(":
                            tokens.add(SqlReservedWord.LEFT);
                            break;
                        case ")":
                            tokens.add(SqlReservedWord.RIGHT);
                            break;
                        default:
                            // Any other operator token, such as NOT, is rejected.
                            throw new UnsupportedOperationException(((TsOp)object).getToken().asString());
                        }
                    }
                else
                    throw new UnsupportedOperationException(object.toString());
                }

            // tokens is now Infix Notation
            // convert to Reverse Polish Notation (shunting-yard)
            Deque<SqlConstruct> outputQueue = new ArrayDeque<>();
            // The output deque gets new items at its head through push, and the rebuild below
            // reads them with removeLast, so it works as a first-in, first-out queue in emission
            // order. This stack holds pending AND, OR and '(' tokens.
            Stack<SqlReservedWord> stack = new Stack<>();

            for (SqlConstruct token : tokens)
                {
                Preconditions.checkNotNull(token);
                // AND binds tighter than OR, and both group from the left. An incoming operator
                // first emits stacked operators of the same kind, and an incoming OR also emits
                // stacked ANDs, stopping at '(' or at a looser operator. So 'p1 OR p2 AND p3'
                // emits p1 p2 p3 AND OR, while 'p1 AND p2 OR p3' emits p1 p2 AND p3 OR.
                if (token == SqlReservedWord.AND || token == SqlReservedWord.OR)
                    {
                    SqlReservedWord o1 = (SqlReservedWord)token;

                    while (stack.empty() == false)
                        {
                        SqlReservedWord o2 = stack.peek();
                        if ((o2 == SqlReservedWord.AND || o2 == SqlReservedWord.OR) == true
                                && ((o1 == o2) == true || (o1 == SqlReservedWord.OR && o2 == SqlReservedWord.AND) == true))
                            {
                            outputQueue.push(o2);
                            stack.pop();
                            }
                        else
                            break;
                        }

                    stack.push(o1);
                    }
                else if (token == SqlReservedWord.LEFT)
                    stack.push((SqlReservedWord)token);
                else if (token == SqlReservedWord.RIGHT)
                    {
                    // Operators are emitted until the matching '(' is found and discarded; the
                    // check after each emit fails with 'mismatched parenthesis' when the stack
                    // runs out before a '(' appears.
                    while (true)
                        {
                        SqlConstruct operator = stack.pop();
                        if (operator == SqlReservedWord.LEFT)
                            break;
                        if ((operator == SqlReservedWord.AND || operator == SqlReservedWord.OR) == false)
                            throw new IllegalStateException();
                        outputQueue.push(operator);
                        Preconditions.checkState(stack.isEmpty() == false, "mismatched parenthesis");
                        }
                    }
                else
                    {
                    // Anything else must be an operand: a predicate or the NOP placeholder.
                    Preconditions.checkState((token instanceof SqlReservedWord) == false);
                    outputQueue.push(token);
                    }
                }
            // Remaining operators are emitted in stack order; a leftover '(' is an unclosed
            // parenthesis and fails.
            while (stack.isEmpty() == false)
                {
                SqlReservedWord token = stack.pop();
                Preconditions.checkState(token == SqlReservedWord.AND || token == SqlReservedWord.OR,
                        "mismatched parenthesis");
                outputQueue.push(token);
                }

            // outputQueue is now Reverse Polish Notation
            // convert to infix notation
            Stack<SqlConstruct> workingStack = new Stack<>();
            // Operands are pushed onto the working stack. Each operator pops its right operand and
            // then its left one, since the right one was pushed last. Continuing 'p1 OR p2 AND
            // p3', the stack ends holding p1 OR (p2 AND p3).
            while (outputQueue.isEmpty() == false)
                {
                SqlConstruct construct = outputQueue.removeLast();
                if (construct instanceof SqlReservedWord)
                    {
                    // permit deleting (AND and OR tokens) non-result-producing NOP predicates
                    SqlConstruct rightOperand = workingStack.pop();
                    SqlConstruct leftOperand = workingStack.pop();
                    // A NOP operand is removed together with its operator: 'p1 AND NOP' leaves p1,
                    // 'NOP OR p2' leaves p2, and two NOPs collapse into one NOP that can be
                    // removed at a higher level. For '(p1 OR p2) AND p3' with p1 and p2 dropped,
                    // the result is just p3.
                    if ((leftOperand == TsSearchCondition.NOP_PREDICATE
                            || rightOperand == TsSearchCondition.NOP_PREDICATE) == true)
                        {
                        if (leftOperand != TsSearchCondition.NOP_PREDICATE)
                            workingStack.push(leftOperand);
                        else if (rightOperand != TsSearchCondition.NOP_PREDICATE)
                            workingStack.push(rightOperand);
                        else
                            workingStack.push(TsSearchCondition.NOP_PREDICATE);
                        }
                    else
                        {
                        // normal operation
                        if (construct == SqlReservedWord.AND)
                            {
                            workingStack.push(new SqlBooleanTerm.AndBooleanTerm(__toBooleanTerm(leftOperand),
                                    __toBooleanTerm(rightOperand)));
                            }
                        else if (construct == SqlReservedWord.OR)
                            {
                            workingStack.push(new SqlBooleanValueExpression.OrBooleanValueExpression(
                                    __toBooleanValueExpression(leftOperand),
                                    __toBooleanValueExpression(rightOperand)));
                            }
                        else
                            throw new IllegalStateException();
                        }
                    }
                else
                    workingStack.push(construct);
                }

            // Well-formed input leaves exactly one result; operands with no operator between them,
            // such as two adjacent predicates, leave more than one and fail here.
            Preconditions.checkState(workingStack.size() == 1);
            // A remaining NOP means every predicate was dropped, so there is no condition to
            // write.
            if (workingStack.peek() != TsSearchCondition.NOP_PREDICATE)
                return Optional.of(__toBooleanValueExpression(workingStack.peek()));
            else
                return Optional.absent();
            }


        /**
         * True only for an empty sequence; a non-empty one can still evaluate to absent.
         */
        public boolean isEmpty()
            {
            return this.searchCondition.isEmpty();
            }


        @Override
        public String toString()
            {
            return MoreObjects.toStringHelper(this)
                    .addValue(this.searchCondition)
                    .toString();
            }


        /**
         * Never null; a null source is stored as an empty list.
         */
        private final ImmutableList<TsObject> searchCondition;

        // setting up a non-result-producing predicate
        private static final SqlPredicate NOP_PREDICATE = new SqlAbstractPredicate()
            {
            // The placeholder is only ever compared by identity. Its accept throws, so it must
            // never reach SQL generation, and eval either removes it or returns absent.
            @Override
            public <T> T accept(
                    final SqlConstructVisitor<? extends T> visitor)
                {
                throw new UnsupportedOperationException();
                }
            };
        }


    /**
     * One 'column = value' assignment of a SET list. The column must be a parsed column, because
     * its name becomes the assignment target.
     */
    protected static final class TsSetClause
            extends TsAbstractConstruct
        {
        public TsSetClause(
                final TsParsedColumn column,
                final TsValue value)
            {
            // Table references come from the column; the value adds none.
            super(column.getTableReferences());
            this.column = Preconditions.checkNotNull(column);
            this.value = Preconditions.checkNotNull(value);
            }


        public TsParsedColumn getColumn()
            {
            return this.column;
            }


        public TsValue getValue()
            {
            return this.value;
            }


        @Override
        public String toString()
            {
            return MoreObjects.toStringHelper(this)
                    .omitNullValues()
                    .add("column", this.column)
                    .add("value", this.value)
                    .toString();
            }

        private final TsParsedColumn column;
        private final TsValue value;
        }


    /**
     * Non-empty list of set clauses for one target table.
     */
    protected static final class TsSetClauseList
            extends TsConstructList<TsSetClause>
        {
        public TsSetClauseList(
                @Nullable
                final TsImmutableOrderedList<TsObject> setClauseList,
                final TsTableReference tableReference)
            {
            // Elements that are not set clauses are dropped first; an empty result, including one
            // from a null source, fails with IllegalStateException.
            super(TsSetClause.class, setClauseList);
            Preconditions.checkState(this.isEmpty() == false);
            // Reports only the target table given here, in place of the references gathered from
            // the columns.
            this.tableReferences = ImmutableList.of(tableReference);
            }


        /**
         * Evaluates each clause in list order into 'column = value' and records bound values in
         * the context in that order. The version decides how unquoted values of numeric and
         * date-time columns are handled.
         */
        public SqlSetClauseList eval(
                final TsConstruct.EvalContext context,
                final TsVersion version)
            {
            ImmutableList.Builder<SqlSetClause> setClauseList = ImmutableList.builder();
            for (TsSetClause setClause : this)
                {
                SqlRowValueExpression value;
                // getDefaultEvalFlags returns a copy, so adding SHOULD_NOT_BIND below affects only
                // this evaluation and not the value.
                EnumSet<TsValue.EvalFlag> valueEvalFlags = setClause.getValue().getDefaultEvalFlags();
                // before version 8, unquoted numeric and date-time values are taken as inline SQL: numbers are
                // written inline instead of bound, date-times are bound without the quotes of their literal
                if (version.compareTo(TsVersion.EIGHT) < 0 && setClause.getColumn().getDataType().isPresent() == true)
                    {
                    // For example, before version 8 an unquoted value '5' for an INTEGER column is
                    // written as 5, while from version 8 on it is bound as a parameter.
                    switch (setClause.getColumn().getDataType().get().intValue())
                        {
                        case Types.BIGINT:
                        case Types.DATE:
                        case Types.DECIMAL:
                        case Types.DOUBLE:
                        case Types.FLOAT:
                        case Types.INTEGER:
                        case Types.NUMERIC:
                        case Types.REAL:
                        case Types.SMALLINT:
                        case Types.TIME:
                        case Types.TIMESTAMP:
                        case Types.TINYINT:
                            if (valueEvalFlags.contains(TsValue.EvalFlag.SHOULD_QUOTE) == false)
                                valueEvalFlags.add(TsValue.EvalFlag.SHOULD_NOT_BIND);
                            break;
                        default:
                            break;
                        }
                    }
                // The column's type drives how the value is written; when it is absent the value
                // is handled as VARCHAR.
                Optional<SqlRowValueExpressionList> values = setClause.getValue().eval(context,
                        setClause.getColumn().getDataType(), valueEvalFlags);
                // An absent result, from IS_NULL or from an empty value, is written as the keyword
                // NULL.
                if (values.isPresent() == false)
                    value = TsSetClauseList.NULL_ROW_VALUE_EXPRESSION;
                else
                    {
                    // Otherwise exactly one expression is required; a value that evaluates to
                    // several items, such as a date-time comma list or an array, fails here.
                    Preconditions.checkState(values.get().size() == 1);
                    value = values.get().get(0);
                    }
                // The target is the bare column name as a delimited identifier, with no table
                // qualifier or correlation name.
                SqlSetClause sqlSetClause = new SqlSetClause(
                        new SqlDelimitedIdentifier(setClause.getColumn().getColumnName().asString()),
                        (SqlValueExpression)value);
                setClauseList.add(sqlSetClause);
                }
            return new SqlSetClauseList(setClauseList.build());
            }


        @Override
        public ImmutableList<TsTableReference> getTableReferences()
            {
            return this.tableReferences;
            }


        private final ImmutableList<TsTableReference> tableReferences;

        /**
         * Built as an identifier so that NULL appears unquoted in the SQL.
         */
        private static final SqlRowValueExpression NULL_ROW_VALUE_EXPRESSION =
                new SqlIdentifierChain(new SqlIdentifier[]{new SqlRegularIdentifier("NULL")});
        }


    /**
     * Table name with an optional schema, parsed from text or from SQL compiler output. It is its
     * own single table reference, and copyOnAssignment returns the same instance, so a schema set
     * through setSchemaName is seen by every holder.
     */
    protected static final class TsTableReference
            implements TsConstruct
        {
        /**
         * Blank names are rejected before parsing; the parsed form is then handed to the matching
         * constructor.
         */
        public TsTableReference(
                final TsString tableName)
            {
            this(Sql99Compiler.getInstance().parseTableName(
                    com.ixrevex.core.util.Preconditions.checkNotBlank(tableName)));
            }


        /**
         * The last name part is the table and the part before it is the schema; any earlier parts
         * are dropped, so the parts [a, b, c] give schema 'b' and table 'c'.
         */
        TsTableReference(
                final TsImmutableOrderedList<TsString> parsedTableName)
            {
            // An empty parse result is rejected with IllegalArgumentException.
            Preconditions.checkArgument(parsedTableName.isEmpty() == false);
            this.tableName = parsedTableName.get(parsedTableName.size() - 1);
            if (parsedTableName.size() > 1)
                this.schemaName = Optional.of(parsedTableName.get(parsedTableName.size() - 2));
            else
                this.schemaName = Optional.absent();
            }


        /**
         * Applies the same split to the texts of an identifier chain.
         */
        private TsTableReference(
                final SqlIdentifierChain parsedTableName)
            {
            Preconditions.checkArgument(parsedTableName.isEmpty() == false);
            this.tableName = TsString.valueOf(parsedTableName.get(parsedTableName.size() - 1).getText());
            if (parsedTableName.size() > 1)
                this.schemaName = Optional.of(TsString.valueOf(parsedTableName.get(parsedTableName.size() - 2).getText()));
            else
                this.schemaName = Optional.absent();
            }


        /**
         * A bare identifier has no schema. A qualified name takes its last identifier as the table
         * and its qualifier as the schema: a qualified schema name contributes only its
         * unqualified part, and a plain identifier contributes its text. Any other form throws
         * UnsupportedOperationException.
         */
        private TsTableReference(
                final SqlTableName parsedTableName)
            {
            if (parsedTableName instanceof SqlIdentifier)
                {
                this.schemaName = Optional.absent();
                this.tableName = TsString.valueOf(((SqlIdentifier)parsedTableName).getText());
                }
            else if (parsedTableName instanceof SqlLocalOrSchemaQualifiedName.QualifiedLocalOrSchemaQualifiedName)
                {
                this.tableName = TsString.valueOf(((SqlIdentifier)((SqlLocalOrSchemaQualifiedName
                        .QualifiedLocalOrSchemaQualifiedName)parsedTableName)
                        .getQualifiedIdentifier()).getText());

                this.schemaName = Optional.of(((SqlLocalOrSchemaQualifiedName.QualifiedLocalOrSchemaQualifiedName)
                        parsedTableName).getLocalOrSchemaQualifier()
                        .accept(new SqlAbstractConstructVisitor<TsString>()
                            {
                            @Override
                            public TsString visitQualifiedSchemaName(
                                    SqlSchemaName.QualifiedSchemaName construct)
                                {
                                return TsString.valueOf(((SqlIdentifier)construct.getUnqualifiedSchemaName()).getText());
                                }


                            @Override
                            public TsString visitRegularIdentifier(
                                    SqlRegularIdentifier construct)
                                {
                                return TsString.valueOf(construct.getText());
                                }
                            }));
                }
            else
                throw new UnsupportedOperationException();
            }


        @Override
        public TsObject copyOnAssignment()
            {
            return this;
            }


        /**
         * Equal when table names match ignoring case; schemas are not compared, so 'a.orders'
         * equals 'b.orders'. TsTableReferenceList.exclude relies on this.
         */
        @Override
        public boolean equals(
                final Object obj)
            {
            if (obj == this)
                return true;
            if ((obj instanceof TsTableReference) == false)
                return false;
            TsTableReference other = (TsTableReference)obj;
            return this.tableName.equalsIgnoreCase(other.tableName);
            }


        /**
         * Writes the table name with the correlation name that the context's mapping gives for it,
         * or with none when no entry matches; the schema is not written.
         */
        public SqlTablePrimary.TableOrQueryNameTablePrimary eval(
                final TsConstruct.EvalContext context)
            {
            return new SqlTablePrimary.TableOrQueryNameTablePrimary(this.tableName.asString(),
                    context.getTableReferenceCorrelationNames().get(this));
            }


        /**
         * Uses the given correlation name instead of looking one up, so the caller controls which
         * name each occurrence gets.
         */
        public SqlTablePrimary.TableOrQueryNameTablePrimary eval(
                final TsConstruct.EvalContext context,
                final Optional<String> correlationName)
            {
            return new SqlTablePrimary.TableOrQueryNameTablePrimary(this.tableName.asString(), correlationName);
            }


        public final Optional<TsString> getSchemaName()
            {
            return this.schemaName;
            }


        public final TsString getTableName()
            {
            return this.tableName;
            }


        @Override
        public ImmutableList<TsTableReference> getTableReferences()
            {
            return this.tableReferences;
            }


        @Override
        public int hashCode()
            {
            final int prime = 31;
            int result = 1;
            result = prime * result + this.schemaName.hashCode();
            result = prime * result + this.tableName.hashCode();
            return result;
            }


        /**
         * Replaces the schema after construction; blank names are rejected.
         */
        public void setSchemaName(
                final TsString schemaName)
            {
            this.schemaName = Optional.of(com.ixrevex.core.util.Preconditions.checkNotBlank(schemaName));
            }


        @Override
        public String toString()
            {
            return MoreObjects.toStringHelper(this)
                    .omitNullValues()
                    .add("schemaName", (this.schemaName.isPresent() == true ? this.schemaName.get().asString() : null))
                    .add("tableName", this.tableName.asString())
                    .toString();
            }


        /**
         * Set before the constructor body runs; it lists this reference as its only dependency.
         */
        private final ImmutableList<TsTableReference> tableReferences = ImmutableList.of(this);
        /**
         * Not final, because setSchemaName can change it.
         */
        private Optional<TsString> schemaName;
        private TsString tableName;
        }


    /**
     * Ordered list of table references that evaluates to a SQL table reference list.
     */
    protected static final class TsTableReferenceList
            extends TsConstructList<TsTableReference>
        {
        public TsTableReferenceList(
                @Nullable
                final Iterable<? extends TsObject> tableReferenceList)
            {
            super(TsTableReference.class, tableReferenceList);
            }


        /**
         * Returns absent for an empty list. Each table gets the first unused correlation name that
         * matches it, so listing 'orders' twice under a mapping with one entry for it gives the
         * first occurrence that name and the second none.
         */
        public Optional<SqlTableReferenceList> eval(
                final TsConstruct.EvalContext context)
            {
            if (this.isEmpty() == true)
                return Optional.absent();
            // hand out each known correlation name at most once
            UnusedTableReferenceCorrelationNames unusedTableReferenceCorrelationNames =
                    new UnusedTableReferenceCorrelationNames(context.getTableReferenceCorrelationNames());
            ImmutableList.Builder<SqlTableReference> tableReferenceListBuilder = ImmutableList.builder();
            for (TsTableReference tableReference : this)
                tableReferenceListBuilder.add(tableReference.eval(context, unusedTableReferenceCorrelationNames
                        .remove(tableReference)));
            ImmutableList<SqlTableReference> tableReferenceList = tableReferenceListBuilder.build();
            if (tableReferenceList.isEmpty() == true)
                return Optional.absent();
            else
                return Optional.of(new SqlTableReferenceList(tableReferenceList));
            }


        /**
         * Returns a new list without the elements equal to any of the given references, keeping
         * the order of the rest. Equality is by table name alone, ignoring case and schema, so
         * excluding 'orders' also removes 'SALES.ORDERS'.
         */
        public TsTableReferenceList exclude(
                final ImmutableList<TsTableReference> tableReferencesToExclude)
            {
            ImmutableList.Builder<TsTableReference> includedTableReferences = ImmutableList.builder();
            for (TsTableReference tableReference : this)
                {
                boolean exclude = false;
                for (TsTableReference excludeTableReference : tableReferencesToExclude)
                    {
                    if (tableReference.equals(excludeTableReference) == true)
                        {
                        exclude = true;
                        break;
                        }
                    }
                if (exclude == false)
                    includedTableReferences.add(tableReference);
                }
            return new TsTableReferenceList(includedTableReferences.build());
            }


        /**
         * A table list depends exactly on its own elements.
         */
        @Override
        public ImmutableList<TsTableReference> getTableReferences()
            {
            return _asTsImmutableList();
            }
        }


    /**
     * Column kept as the raw text of an unparsed column summary.
     */
    protected static final class TsUnparsedColumn
            extends TsColumn
        {
        private TsUnparsedColumn(
                final Optional<TsNumber> dataType,
                final TsString text,
                final Optional<TsTableReference> tableReference)
            {
            super(dataType, tableReference);
            this.text = Preconditions.checkNotNull(text);
            }


        @Override
        public boolean equals(
                final Object obj)
            {
            if (this == obj)
                return true;
            if (super.equals(obj) == false)
                return false;
            if ((obj instanceof TsUnparsedColumn) == false)
                return false;
            TsUnparsedColumn other = (TsUnparsedColumn)obj;
            if (this.text.equals(other.text) == false)
                return false;
            return true;
            }


        /**
         * The raw text is used as it is, with no alias.
         */
        @Override
        public SqlDerivedColumn evalToDerivedColumn(
                final TsConstruct.EvalContext context)
            {
            return evalToIdentifierChain(context);
            }


        /**
         * The whole text becomes one regular identifier, not qualified by table or correlation
         * name even when a table reference is present.
         */
        @Override
        public final SqlIdentifierChain evalToIdentifierChain(
                final TsConstruct.EvalContext context)
            {
            return new SqlIdentifierChain(
                    new SqlIdentifier[]{new SqlRegularIdentifier(this.text.asString())});
            }


        public final TsString getText()
            {
            return this.text;
            }


        @Override
        public int hashCode()
            {
            final int prime = 31;
            int result = super.hashCode();
            result = prime * result + ((this.text == null) ? 0 : this.text.hashCode());
            return result;
            }


        @Override
        public TsColumn replaceDataType(
                final Optional<TsNumber> dataType)
            {
            return new TsUnparsedColumn(dataType, this.text, this.getTableReference());
            }


        private final TsString text;
        }


    /**
     * A value operand of a predicate or set clause.
     * Depending on its data type and evaluation flags it evaluates to a SQL string literal, an inline identifier
     * or a bound {@link TsPreparedStatement} parameter; {@link TsArray}s evaluate to the list of their non-empty cells.
     */
    protected static final class TsValue
            extends TsAbstractConstruct
        {
        /**
         * Each value starts from the flags set by its constructor; callers take a copy from
         * getDefaultEvalFlags and adjust it for a single evaluation.
         */
        public static enum EvalFlag
            {
            // evaluate the value even if it is empty
            INCLUDE_IF_EMPTY,
            // always evaluate to SQL NULL
            IS_NULL,
            // bind string values as parameters where possible
            SHOULD_QUOTE,
            // write a character or numeric value inline instead of binding it
            SHOULD_NOT_BIND;
            }


        /**
         * True when the text has at least two characters and starts and ends with the same kind of
         * quote: 'x' and "x" are quoted, while 'x" and a lone ' are not.
         */
        private static boolean __isQuoted(
                final String value)
            {
            if (value.length() < 2)
                return false;
            switch (value.charAt(0))
                {
                case '\"':
                    return value.charAt(value.length() - 1) == '\"';
                case '\'':
                    return value.charAt(value.length() - 1) == '\'';
                default:
                    return false;
                }
            }


        /**
         * JDBC numeric types, the only types whose values can be written inline; DATE, TIME and
         * TIMESTAMP are not among them.
         */
        private static boolean __isNumericType(
                final int sqlType)
            {
            switch (sqlType)
                {
                case Types.BIGINT:
                case Types.DECIMAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.INTEGER:
                case Types.NUMERIC:
                case Types.REAL:
                case Types.SMALLINT:
                case Types.TINYINT:
                    return true;
                default:
                    return false;
                }
            }


        /**
         * Checks that each comma-separated item, once trimmed, parses as a BigDecimal, and returns
         * the text unchanged, spacing included. The -1 limit keeps empty items, so '1, 2.5' passes
         * while '1,,2' and '1,' fail; the error message shows the whole value.
         */
        private static String __checkNumericList(
                final String value)
            {
            for (String element : value.split(",", -1))
                {
                try
                    {
                    new BigDecimal(element.trim());
                    }
                catch (NumberFormatException e)
                    {
                    throw new TsIllegalArgumentException(String.format("invalid numeric value '%s'", value));
                    }
                }
            return value;
            }


        /**
         * Constructor.
         * 
         * @param includeIfEmpty  a {@link TsBoolean} indicating if an empty value should still be evaluated
         * @param nullValue       a {@link TsBoolean} indicating if the value should always evaluate to SQL NULL
         * @param quoteValue      a {@link TsBoolean} indicating if string values should be bound where possible
         * @param value           the nullable value to evaluate
         */
        public TsValue(
                @Nullable
                final TsObject includeIfEmpty,
                @Nullable
                final TsObject nullValue,
                @Nullable
                final TsObject quoteValue,
                @Nullable
                final TsObject value)
            {
            // Each flag is set only when its argument is present and converts to true; an absent
            // argument leaves the flag off.
            if (includeIfEmpty != null)
                {
                if (TsBoolean.valueOf(includeIfEmpty).asBoolean() == true)
                    {
                    this.defaultEvalFlags.add(TsValue.EvalFlag.INCLUDE_IF_EMPTY);
                    }
                }
            if (nullValue != null)
                {
                if (TsBoolean.valueOf(nullValue).asBoolean() == true)
                    this.defaultEvalFlags.add(TsValue.EvalFlag.IS_NULL);
                }
            if (quoteValue != null)
                {
                if (TsBoolean.valueOf(quoteValue).asBoolean() == true)
                    this.defaultEvalFlags.add(TsValue.EvalFlag.SHOULD_QUOTE);
                }
            this.value = Optional.fromNullable(value);
            }


        /**
         * Evaluates with the value's own default flags.
         */
        public Optional<SqlRowValueExpressionList> eval(
                final TsConstruct.EvalContext context,
                final Optional<TsNumber> dataType)
            {
            return eval(context, dataType, this.defaultEvalFlags);
            }


        public Optional<SqlRowValueExpressionList> eval(
                final TsConstruct.EvalContext context,
                final Optional<TsNumber> dataType,
                final EnumSet<EvalFlag> flags)
            {
            // A missing value is evaluated as the empty string, which counts as empty unless
            // INCLUDE_IF_EMPTY is set.
            TsObject value = this.value.or(TsString.EMPTY);
            return __eval(context, dataType, flags, value);
            }


        /**
         * Returns a copy, so callers can add or remove flags without changing this value.
         */
        public EnumSet<EvalFlag> getDefaultEvalFlags()
            {
            return EnumSet.copyOf(this.defaultEvalFlags);
            }


        @Override
        public String toString()
            {
            return MoreObjects.toStringHelper(this)
                    .omitNullValues()
                    .add("defaultEvalFlags", this.defaultEvalFlags)
                    .add("value", this.value.orNull())
                    .toString();
            }


        /**
         * Evaluates one value under the given flags. Absent stands for SQL NULL; a present result
         * holds either '?' placeholders whose values were appended to the context, or literal and
         * inline items.
         */
        private Optional<SqlRowValueExpressionList> __eval(
                final TsConstruct.EvalContext context,
                final Optional<TsNumber> dataType,
                final EnumSet<EvalFlag> flags,
                final TsObject value)
            {
            Preconditions.checkNotNull(dataType);
            Preconditions.checkNotNull(value);

            // IS_NULL takes precedence over every other flag and records no parameter.
            if (flags.contains(EvalFlag.IS_NULL) == true)
                return Optional.absent(); // SQL-NULL
            // An empty value is NULL unless INCLUDE_IF_EMPTY is set; what counts as empty depends
            // on the type, as __isEmpty decides.
            if (flags.contains(EvalFlag.INCLUDE_IF_EMPTY) == false)
                {
                if (this.__isEmpty(dataType, value) == true)
                    return Optional.absent(); // SQL-NULL

                }

            // Arrays are evaluated cell by cell with the same data type, and cells that come out
            // absent are skipped; if none remain, the whole value is NULL. For a typed VARCHAR
            // column with SHOULD_QUOTE and no INCLUDE_IF_EMPTY, the cells ['a', '', 'b'] give two
            // '?' items and two parameters.
            if (value instanceof TsArray)
                {
                ImmutableList.Builder<SqlRowValueExpression> rowValueExpressionListBuilder =
                        ImmutableList.builder();
                // remove binding flag from cell flags
                EnumSet<EvalFlag> cellEvalFlags = EnumSet.copyOf(flags);
                // Cells never get SHOULD_NOT_BIND, so a numeric cell is bound as a parameter
                // rather than written inline.
                cellEvalFlags.remove(EvalFlag.SHOULD_NOT_BIND);
                for (TsObject cellValue : ((TsArray)value).values())
                    {
                    Optional<SqlRowValueExpressionList> cellRowValueExpressionList =
                            __eval(context, dataType, cellEvalFlags, cellValue);
                    if (cellRowValueExpressionList.isPresent() == true)
                        rowValueExpressionListBuilder.addAll(cellRowValueExpressionList.get());
                    }
                ImmutableList<SqlRowValueExpression> rowValueExpressionList =
                        rowValueExpressionListBuilder.build();
                if (rowValueExpressionList.isEmpty() == false)
                    return Optional.of(new SqlRowValueExpressionList(rowValueExpressionListBuilder.build()));
                return Optional.absent(); // empty TsArray case
                }

            int sqlType;
            // Without a data type the value is handled as VARCHAR.
            if (dataType.isPresent() == true)
                sqlType = dataType.get().intValue();
            else
                sqlType = Types.VARCHAR;
            switch (sqlType)
                {
                case Types.NVARCHAR:
                case Types.LONGVARCHAR:
                case Types.LONGNVARCHAR:
                case Types.CHAR:
                case Types.NCHAR:
                case Types.VARCHAR:
                    {
                    TsString stringValue = TsString.valueOf(value);

                    // A character value is bound only when it is typed, non-empty, not already
                    // quoted, flagged SHOULD_QUOTE and not flagged SHOULD_NOT_BIND; in every other
                    // case it becomes a string literal.
                    boolean shouldBindValue;
                    if (dataType.isPresent() == false)
                        shouldBindValue = false;
                    else if (stringValue.asString().isEmpty() == true)
                        shouldBindValue = false;
                    else if (TsValue.__isQuoted(stringValue.asString()) == true)
                        shouldBindValue = false;
                    else
                        {
                        shouldBindValue = flags.contains(EvalFlag.SHOULD_QUOTE) == true &&
                                flags.contains(EvalFlag.SHOULD_NOT_BIND) == false;
                        }
                    if (shouldBindValue == true)
                        {
                        context.addParameter(stringValue, sqlType);
                        return TsValue.BOUND_ROW_VALUE_EXPRESSION_LIST;
                        }

                    // One matching pair of outer quotes is removed and inner quotes are kept: the
                    // text 'ab' with quotes becomes the literal ab, ab without quotes stays ab,
                    // and '' becomes the empty string literal.
                    String characterStringLiteral = stringValue.asString();
                    if (characterStringLiteral.length() >= 2
                            && ((characterStringLiteral.charAt(0) == '\''
                                && characterStringLiteral.charAt(characterStringLiteral.length() - 1) == '\'')
                                || (characterStringLiteral.charAt(0) == '\"'
                                        && characterStringLiteral.charAt(characterStringLiteral.length() - 1) == '\"')))
                        characterStringLiteral = characterStringLiteral.substring(1, characterStringLiteral.length() - 1);
                    return Optional.of(new SqlRowValueExpressionList(
                            new SqlCharacterStringLiteral(characterStringLiteral)));
                    }
                // Binary and large object types are always bound after conversion to TsByteBuffer;
                // a request for inline output fails with IllegalStateException.
                case Types.BINARY:
                case Types.LONGVARBINARY:
                case Types.VARBINARY:
                case Types.BLOB:
                case Types.CLOB:
                    // must bind these data types (raw data bytes)
                    Preconditions.checkState(flags.contains(EvalFlag.SHOULD_NOT_BIND) == false);
                    context.addParameter((TsBindable)value.to(TsByteBuffer.class), sqlType);
                    return TsValue.BOUND_ROW_VALUE_EXPRESSION_LIST;
                default:
                    {
                    // only checked numeric values are written inline; other values are bound
                    if (flags.contains(EvalFlag.SHOULD_NOT_BIND) == true && TsValue.__isNumericType(sqlType) == true)
                        {
                        // The whole text, commas included, becomes one inline identifier once
                        // every item has been checked as a number, so '1, 2' is written as 1, 2
                        // and fills an IN list directly.
                        TsString stringValue = TsString.valueOf(value);
                        if (stringValue.isEmpty() == true)
                            return Optional.absent(); // SQL-NULL (optimize out ...)
                        String inlineValue = TsValue.__checkNumericList(stringValue.asString());
                        return Optional.of(new SqlRowValueExpressionList(
                                new SqlIdentifierChain(
                                        new SqlIdentifier[]{new SqlRegularIdentifier(inlineValue)})));
                        }
                    // An empty string that passed the empty check because INCLUDE_IF_EMPTY was set
                    // is still NULL for types outside the character group.
                    if (value instanceof TsString && ((TsString)value).isEmpty() == true)
                        return Optional.absent(); // SQL-NULL (optimize out ...)
                    // a value meant for inline SQL is bound item by item of its comma list, each without the quotes
                    // of its literal
                    if (flags.contains(EvalFlag.SHOULD_NOT_BIND) == true)
                        {
                        EnumSet<EvalFlag> itemEvalFlags = EnumSet.copyOf(flags);
                        itemEvalFlags.remove(EvalFlag.SHOULD_NOT_BIND);
                        ImmutableList.Builder<SqlRowValueExpression> rowValueExpressionListBuilder =
                                ImmutableList.builder();
                        // split without a limit drops trailing empty items, and items that end up
                        // empty evaluate to absent and are skipped. For a BOOLEAN column, the text
                        // 'true', false gives two '?' items and two parameters.
                        for (String item : TsString.valueOf(value).asString().split(","))
                            {
                            item = item.trim();
                            if (TsValue.__isQuoted(item) == true)
                                item = item.substring(1, item.length() - 1);
                            Optional<SqlRowValueExpressionList> itemRowValueExpressionList =
                                    __eval(context, dataType, itemEvalFlags, TsString.valueOf(item));
                            if (itemRowValueExpressionList.isPresent() == true)
                                rowValueExpressionListBuilder.addAll(itemRowValueExpressionList.get());
                            }
                        return Optional.of(new SqlRowValueExpressionList(rowValueExpressionListBuilder.build()));
                        }
                    // The remaining typed values are bound after conversion to the matching class;
                    // a type not listed here, such as Types.OTHER, throws
                    // UnsupportedOperationException.
                    switch (sqlType)
                        {
                        case Types.BIGINT:
                        case Types.DECIMAL:
                        case Types.DOUBLE:
                        case Types.FLOAT:
                        case Types.INTEGER:
                        case Types.NUMERIC:
                        case Types.REAL:
                        case Types.SMALLINT:
                        case Types.TINYINT:
                            context.addParameter(TsNumber.valueOf(value), sqlType);
                            break;
                        case Types.BOOLEAN:
                            context.addParameter(TsBoolean.valueOf(value), sqlType);
                            break;
                        case Types.DATE:
                        case Types.TIME:
                        case Types.TIMESTAMP:
                            context.addParameter(TsDateTime.valueOf(value), sqlType);
                            break;
                        default:
                            throw new UnsupportedOperationException("unknown data type " + sqlType);
                        }
                    return TsValue.BOUND_ROW_VALUE_EXPRESSION_LIST;
                    }
                }
            }


        /**
         * For VARCHAR, NVARCHAR, LONGVARCHAR and LONGNVARCHAR, a pair of empty quotes, '' or "",
         * also counts as empty; for CHAR and all other types only the empty string does. A
         * sizeable value is empty when it reports so, and anything else is judged by its string
         * form.
         */
        private boolean __isEmpty(
                final Optional<TsNumber> dataType,
                final TsObject value)
            {
            if (value instanceof TsString)
                {
                String stringValue = ((TsString)value).asString();
                if (dataType.isPresent() == true)
                    {
                    switch (dataType.get().intValue())
                        {
                        case Types.LONGNVARCHAR:
                        case Types.NVARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.VARCHAR:
                            return stringValue.isEmpty() == true
                                    || stringValue.equals("\'\'") || stringValue.equals("\"\"");
                        default:
                            return stringValue.isEmpty() == true;
                        }
                    }
                else
                    return stringValue.isEmpty() == true;
                }
            else if (value instanceof TsSizeable)
                return ((TsSizeable)value).isEmpty() == true;
            else
                return __isEmpty(dataType, TsString.valueOf(value));
            }


        /**
         * Filled only in the constructor; callers get copies through getDefaultEvalFlags.
         */
        private final EnumSet<EvalFlag> defaultEvalFlags = EnumSet.noneOf(EvalFlag.class);
        private final Optional<TsObject> value;

        /**
         * Shared result for every bound value: a single '?' placeholder, with the value itself
         * recorded in the context.
         */
        private static final Optional<SqlRowValueExpressionList> BOUND_ROW_VALUE_EXPRESSION_LIST =
                Optional.of(new SqlRowValueExpressionList(new SqlIdentifierChain(
                        new SqlIdentifier[]{new SqlRegularIdentifier("?")})));
        }


    /**
     * Mutable pool of a mapping's entries, from which each correlation name can be taken once.
     */
    protected static final class UnusedTableReferenceCorrelationNames
        {
        public UnusedTableReferenceCorrelationNames(
                final TsTableReferenceCorrelationNames tableReferenceCorrelationNames)
            {
            // Copies the entries in mapping order, so removals here leave the mapping in the
            // context untouched.
            this.unusedTableReferenceCorrelationNames = Lists.newArrayList(tableReferenceCorrelationNames);
            }


        /**
         * Matches entries the same way TsTableReferenceCorrelationNames.get does but takes the
         * matched entry out, so a second request for the same table gets the next matching entry
         * or absent.
         */
        public Optional<String> remove(
                final TsTableReference tableReference)
            {
            // remove and return the correlation name of the first matching entry
            Iterator<ImmutablePair<TsTableReference, String>> knownEntryI =
                    this.unusedTableReferenceCorrelationNames.iterator();
            while (knownEntryI.hasNext() == true)
                {
                ImmutablePair<TsTableReference, String> knownEntry = knownEntryI.next();
                TsTableReference knownTableReference = knownEntry.getKey();
                String knownCorrelationName = knownEntry.getValue();
                if (knownTableReference.getTableName().equalsIgnoreCase(tableReference.getTableName()) == false)
                    continue;
                if (tableReference.getSchemaName().isPresent() == false)
                    {
                    knownEntryI.remove();
                    return Optional.of(knownCorrelationName);
                    }
                if (knownTableReference.getSchemaName().isPresent() == false)
                    {
                    knownEntryI.remove();
                    return Optional.of(knownCorrelationName);
                    }
                if (knownTableReference.getSchemaName().get().equalsIgnoreCase(tableReference.getSchemaName().get())
                        == false)
                    continue;
                knownEntryI.remove();
                return Optional.of(knownCorrelationName);
                }
            return Optional.absent();
            }


        private final List<ImmutablePair<TsTableReference, String>> unusedTableReferenceCorrelationNames;
        }


    /**
     * Passes the log marker and version to TsNativeMethodTag unchanged.
     */
    protected TsAbstractStructuredDataTag(
            final TsLogMarker logMarker,
            final TsVersion version)
        {
        super(logMarker, version);
        }
    }
