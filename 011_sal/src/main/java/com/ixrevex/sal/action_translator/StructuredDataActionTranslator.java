/*
 * Turns XML action specifications into TML tag trees that describe SQL99 constructs: columns,
 * table references, predicates, values and set clauses. Each Construct is built from an
 * XmlElementAstNode and renders itself through toTmlAstNode. ConstructList collects the child
 * elements of one name into an immutable list through a ConstructFactory, and wraps the renderings
 * of its items in a LIST tag. Column, CriteriaItem and ValueItem look up their data type in a
 * DataDictionary when they are constructed, so the dictionary must be built before them. The
 * translator's protected helpers read optional or required child elements and create these
 * constructs; text is turned into TML by the inherited _compileTafTextAstNode.
 */
package com.ixrevex.sal.action_translator;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.google.common.collect.Lists.newArrayList;
import static com.ixrevex.core.compiler.common.ast.AstNode.FLAGS_SYNTHETIC;
import static com.ixrevex.core.util.logging.CoreLogMarkers.ACTION;
import static com.ixrevex.taf.compiler.taf.ast.TafTextAstNode.valueOf;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.ForwardingList;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlNumberAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTextAstNode;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.sql.compiler.Sql99Compiler;
import com.ixrevex.core.sql.compiler.SqlColumnSummary;
import com.ixrevex.core.sql.compiler.SqlColumnSummaryCompiler;
import com.ixrevex.core.sql.compiler.SqlParsedColumnSummary;
import com.ixrevex.core.sql.construct.SqlDelimitedIdentifier;
import com.ixrevex.core.sql.construct.SqlLocalOrSchemaQualifiedName.QualifiedLocalOrSchemaQualifiedName;
import com.ixrevex.core.sql.construct.SqlRegularIdentifier;
import com.ixrevex.core.sql.construct.SqlTableName;
import com.ixrevex.core.sql.generator.SqlAbstractConstructVisitor;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlTextAstNode;

import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;

/**
 * Every nested type except ConstructList, the Construct interface and the factory interface is a
 * non-static inner class. Its instances are therefore tied to one translator and can call
 * translator methods such as _compileTafTextAstNode and _getLogger.
 */
abstract class StructuredDataActionTranslator extends DataActionTranslator {
    /**
     * Both single items and lists implement this interface, so a ConstructList can be used
     * wherever an item is expected and lists can be nested.
     */
    public interface Construct {
        public TmlAstNode toTmlAstNode();
    }

    /**
     * Reads are forwarded to an ImmutableList through ForwardingList, so any mutating call throws
     * UnsupportedOperationException and the contents are fixed once the constructor returns.
     */
    protected abstract static class ConstructList<ItemT extends Construct> extends ForwardingList<ItemT> implements Construct {
        private final ImmutableList<ItemT> items;

        /**
         * The source element that gives rendered nodes their position; subclasses reach it through
         * _getSpecification.
         */
        private final XmlElementAstNode specification;

        /**
         * Creates one item for each child element named itemAttributeName, in document order, by
         * calling the factory; no matching children gives an empty list. The factory runs inside
         * this superclass constructor, which is why the subclasses' anonymous factories capture
         * constructor parameters rather than fields. An exception from the factory aborts
         * construction, and a null item is rejected by the ImmutableList builder.
         */
        protected ConstructList(final ConstructFactory<ItemT> factory, final String itemAttributeName, final XmlElementAstNode specification) {
            this.specification = checkNotNull(specification);

            final ImmutableList.Builder<ItemT> itemsBuilder = ImmutableList.builder();

            for (final XmlElementAstNode itemSpecification : specification.getChildren(itemAttributeName))
                itemsBuilder.add(factory.createConstruct(itemSpecification));

            this.items = itemsBuilder.build();
        }

        /**
         * Takes a list built by the caller; Tables uses this because it creates its items without
         * a factory.
         */
        protected ConstructList(final ImmutableList<ItemT> items, final XmlElementAstNode specification) {
            this.specification = checkNotNull(specification);

            this.items = checkNotNull(items);
        }

        @Override
        protected List<ItemT> delegate() {
            return items;
        }

        @Override
        public TmlAstNode toTmlAstNode() {
            final TmlTagAstNode.Builder builder = TmlTagAstNode.builder(specification)
                                                      .setTagName("LIST")
                                                      .setAttribute("TYPE", TmlTextAstNode.valueOf(specification.getCstNode(), FLAGS_SYNTHETIC, "ANY"));

            for (final ItemT item : items)
                builder.addAttributeValue(_toTmlAstNode(item));

            return builder.build();
        }

        protected XmlElementAstNode _getSpecification() {
            return specification;
        }

        /**
         * Per-item rendering hook used by toTmlAstNode; subclasses can override it to change how
         * each item appears without rebuilding the LIST wrapper.
         */
        protected TmlAstNode _toTmlAstNode(final ItemT item) {
            return item.toTmlAstNode();
        }
    }

    /**
     * A column name with an optional table reference and a data type that is resolved once, when
     * the column is constructed.
     */
    protected final class Column implements Construct {
        private final TafTextAstNode columnName;

        private final Optional<Integer> dataType;

        private final Optional<TableReference> tableReference;

        private final XmlElementAstNode specification;

        /**
         * The dictionary lookup receives this object and reads its name and table reference, so it
         * must stay the last assignment. If it ran earlier, the lookup would see those fields
         * still null.
         */
        public Column(final TafTextAstNode columnName, final DataDictionary dataDictionary, final XmlElementAstNode specification, final Optional<TableReference> tableReference) {
            this.columnName = checkNotNull(columnName);
            this.specification = checkNotNull(specification);
            this.tableReference = checkNotNull(tableReference);

            this.dataType = dataDictionary.getDataType(this);
        }

        /**
         * Builds a column without a dictionary, so the data type stays absent and neither
         * rendering emits a DATATYPE attribute.
         */
        public Column(final TafTextAstNode columnName, final XmlElementAstNode specification, final Optional<TableReference> tableReference) {
            this.columnName = checkNotNull(columnName);
            this.dataType = Optional.absent();
            this.specification = checkNotNull(specification);
            this.tableReference = checkNotNull(tableReference);
        }

        public TafTextAstNode getColumnName() {
            return columnName;
        }

        public Optional<Integer> getDataType() {
            return dataType;
        }

        public Optional<TableReference> getTableReference() {
            return tableReference;
        }

        /**
         * Falls back to the unparsed form in two cases: when there is no table reference, and when
         * the column text does not parse into an SqlParsedColumnSummary. Otherwise it emits
         * SQL99:PARSEDCOLUMN, whose COLUMNNAME and optional COLUMNALIAS come from the parse result
         * rather than from the XML, and whose synthetic text nodes take the column name's CST
         * position.
         */
        public TmlAstNode toParsedTmlAstNode() {
            if (!tableReference.isPresent())
                return toUnparsedTmlAstNode();

            // The whole column text, which may carry an alias, goes to the column summary parser;
            // only the parsed parts are used below.
            final SqlColumnSummary columnSummary = SqlColumnSummaryCompiler.getInstance()
                                                       .parseColumnSummary(columnName.getText());

            if (!(columnSummary instanceof SqlParsedColumnSummary))
                return toUnparsedTmlAstNode();

            final SqlParsedColumnSummary parsedColumnSummary = (SqlParsedColumnSummary)columnSummary;

            TmlTagAstNode.Builder columnTmlAstNodeBuilder = TmlTagAstNode.builder(specification)
                                                                .setTagName("SQL99:PARSEDCOLUMN")
                                                                .setAttribute("COLUMNNAME", TmlTextAstNode.valueOf(columnName.getCstNode(), FLAGS_SYNTHETIC, parsedColumnSummary.getColumnName()));

            if (parsedColumnSummary.getColumnAlias().isPresent())
                columnTmlAstNodeBuilder = columnTmlAstNodeBuilder.setAttribute("COLUMNALIAS", TmlTextAstNode.valueOf(columnName.getCstNode(), FLAGS_SYNTHETIC, parsedColumnSummary.getColumnAlias().get()));

            // The DATATYPE number is placed at the specification element's CST position, not at
            // the column name's.
            if (dataType.isPresent())
                columnTmlAstNodeBuilder = columnTmlAstNodeBuilder.setAttribute("DATATYPE", new TmlNumberAstNode(specification.getCstNode(), FLAGS_SYNTHETIC, dataType.get()));

            // The table reference must be present here, because the absent case returned at the
            // top. Here it is rendered in its parsed form, matching the parsed column.
            columnTmlAstNodeBuilder = columnTmlAstNodeBuilder.setAttribute("TABLEREFERENCE", tableReference.get().toParsedTmlAstNode());

            return columnTmlAstNodeBuilder.build();
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                   .omitNullValues()
                   .add("columnName", columnName)
                   .add("tableReference", tableReference.orNull())
                   .toString();
        }

        @Override
        public TmlAstNode toTmlAstNode() {
            return toUnparsedTmlAstNode();
        }

        /**
         * Emits SQL99:COLUMN with TEXT compiled from the column name. DATATYPE is added only when
         * the dictionary resolved a type, and TABLEREFERENCE, in unparsed form, only when a table
         * was given.
         */
        public TmlAstNode toUnparsedTmlAstNode() {
            TmlTagAstNode.Builder tmlAstNodeBuilder = TmlTagAstNode.builder(specification)
                                                          .setTagName("SQL99:COLUMN")
                                                          .setAttribute("TEXT", _compileTafTextAstNode(columnName));

            if (dataType.isPresent())
                tmlAstNodeBuilder = tmlAstNodeBuilder.setAttribute("DATATYPE", new TmlNumberAstNode(specification.getCstNode(), FLAGS_SYNTHETIC, dataType.get()));

            if (tableReference.isPresent())
                tmlAstNodeBuilder = tmlAstNodeBuilder.setAttribute("TABLEREFERENCE", tableReference.get().toTmlAstNode());

            return tmlAstNodeBuilder.build();
        }
    }

    /**
     * Creates one construct from one child element; ConstructList calls it once per matching
     * child.
     */
    protected interface ConstructFactory<ConstructT extends Construct> {
        public ConstructT createConstruct(XmlElementAstNode specification);
    }

    /**
     * One row of a criteria list, in which any part may be absent. An item that has a conjunction
     * but no column acts in Criteria as a separator between parenthesised groups instead of as a
     * predicate.
     */
    protected final class CriteriaItem implements Construct {
        private final Optional<Column> column;

        private final Optional<TafTextAstNode> conjunction;

        private final Optional<TafTextAstNode> operator;

        private final XmlElementAstNode specification;

        private final Optional<Value> value;

        /**
         * The column comes from the ColumnName and TableName children and gets its data type from
         * the dictionary. Conjunction and Operator are optional children. The value is present
         * when any of Value, IncludeIfEmpty, NullValue or QuoteValue exists.
         */
        public CriteriaItem(final DataDictionary dataDictionary, final XmlElementAstNode specification) {
            this.column = _newOptionalColumn(dataDictionary, specification);
            this.conjunction = valueOf(specification.getOptionalChild("Conjunction"));
            this.operator = valueOf(specification.getOptionalChild("Operator"));
            this.specification = checkNotNull(specification);
            this.value = _newOptionalValue(specification);
        }

        public Optional<Column> getColumn() {
            return column;
        }

        public Optional<TafTextAstNode> getConjunction() {
            return conjunction;
        }

        public Optional<TafTextAstNode> getOperator() {
            return operator;
        }

        public Optional<Value> getValue() {
            return value;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                       .omitNullValues()
                       .add("column", column.orNull())
                       .add("conjunction", conjunction.orNull())
                       .add("operator", operator.orNull())
                       .add("value", value.orNull())
                       .toString();
        }

        @Override
        public TmlAstNode toTmlAstNode() {
            checkState(column.isPresent());

            TmlTagAstNode.Builder tmlAstNodeBuilder = TmlTagAstNode.builder(specification)
                                                          .setTagName("SQL99:PREDICATE")
                                                          .setAttribute("LEFTOPERAND", column.get().toTmlAstNode())
                                                          .setAttribute("OPERATOR", _compileTafTextAstNode(operator));

            // RIGHTOPERAND is added only when one of the value children existed, so a predicate
            // can consist of just a column and an operator.
            if (value.isPresent())
                tmlAstNodeBuilder = tmlAstNodeBuilder.setAttribute("RIGHTOPERAND", value.get().toTmlAstNode());

            return tmlAstNodeBuilder.build();
        }
    }

    /**
     * Renders its items as a flat token list with explicit parentheses instead of as nested
     * structure.
     */
    protected final class Criteria extends ConstructList<CriteriaItem> {
        public Criteria(final DataDictionary dataDictionary, final XmlElementAstNode specification) {
            super(new ConstructFactory<CriteriaItem>() {
                @Override
                public CriteriaItem createConstruct(final XmlElementAstNode specification) {
                    return new CriteriaItem(dataDictionary, specification);
                }
            }, "CriteriaItem", specification);
        }

        @Override
        public TmlAstNode toTmlAstNode() {
            // An empty list returns a bare LIST with TYPE ANY, the same shape as the base class.
            // This avoids emitting an empty "( )" pair.
            if (isEmpty()) {
                return TmlTagAstNode.builder(_getSpecification())
                    .setTagName("LIST")
                    .setAttribute("TYPE", TmlTextAstNode.valueOf(_getSpecification().getCstNode(), FLAGS_SYNTHETIC, "ANY"))
                    .build();
            }

            final List<TmlAstNode> tokens = newArrayList();

            tokens.add(TmlTagAstNode.builder(_getSpecification())
                           .setTagName("SQL99:OP")
                           .addAttributeValue(TmlTextAstNode.valueOf(_getSpecification().getCstNode(), FLAGS_SYNTHETIC, "("))
                           .build());

            for (int criteriaItemI = 0;criteriaItemI < size();++criteriaItemI) {
                final CriteriaItem criteriaItem = get(criteriaItemI);

                // A conjunction on the first item is ignored because of the index check, so the
                // token list never starts with an operator.
                if (criteriaItem.getConjunction().isPresent() && (criteriaItemI > 0)) {
                    // A conjunction without a column closes the current group and opens a new one.
                    if (!criteriaItem.getColumn().isPresent()) {
                        tokens.add(TmlTagAstNode.builder(_getSpecification())
                                       .setTagName("SQL99:OP")
                                       .addAttributeValue(TmlTextAstNode.valueOf(_getSpecification().getCstNode(), FLAGS_SYNTHETIC, ")"))
                                       .build());
                    }

                    tokens.add(TmlTagAstNode.builder(_getSpecification())
                                   .setTagName("SQL99:OP")
                                   .addAttributeValue(_compileTafTextAstNode(criteriaItem.getConjunction().get()))
                                   .build());

                    if (!criteriaItem.getColumn().isPresent()) {
                        tokens.add(TmlTagAstNode.builder(_getSpecification())
                                       .setTagName("SQL99:OP")
                                       .addAttributeValue(TmlTextAstNode.valueOf(_getSpecification().getCstNode(), FLAGS_SYNTHETIC, "("))
                                       .build());
                        // A separator item has no predicate of its own, so nothing more is emitted
                        // for it.
                        continue;
                    }
                }

                // Reached for every item that has a column, and for any item without a conjunction
                // (or the first item), whether or not it has a column.
                tokens.add(criteriaItem.toTmlAstNode());
            }

            tokens.add(TmlTagAstNode.builder(_getSpecification())
                           .setTagName("SQL99:OP")
                           .addAttributeValue(TmlTextAstNode.valueOf(_getSpecification().getCstNode(), FLAGS_SYNTHETIC, ")"))
                           .build());

            // Each token becomes its own attribute value of the LIST, in order, which is the same
            // shape ConstructList produces for plain items.
            final TmlTagAstNode.Builder listBuilder = TmlTagAstNode.builder(_getSpecification())
                                                          .setTagName("LIST")
                                                          .setAttribute("TYPE", TmlTextAstNode.valueOf(_getSpecification().getCstNode(), FLAGS_SYNTHETIC, "ANY"));

            for (final TmlAstNode token : tokens)
                listBuilder.addAttributeValue(token);

            return listBuilder.build();
        }
    }

    /**
     * One data dictionary entry: a column name, an optional data type and an optional table.
     * Quote-trimmed forms of the names are precomputed so that lookups can match several spellings
     * of the same name.
     */
    protected final class DataDictionaryColumn implements Construct {
        private final TafTextAstNode columnName;

        private final String leadingDotColumnName;

        private final Optional<Integer> dataType;

        private final Optional<TableReference> tableReference;

        private final String trimmedColumnName;

        private final String trimmedTableName;

        /**
         * Example: a column text of "Price" in double quotes gives trimmedColumnName Price and
         * leadingDotColumnName .Price. trimmedTableName is the empty string when no table is
         * given, and the table comparison below treats empty as "no trimmed form".
         */
        public DataDictionaryColumn(final TafTextAstNode columnName, final Optional<Integer> dataType, final XmlElementAstNode specification, final Optional<TableReference> tableReference) {
            this.columnName = checkNotNull(columnName);
            this.dataType = checkNotNull(dataType);
            this.tableReference = checkNotNull(tableReference);

            this.trimmedColumnName = __trimQuotes(columnName.getText());
            this.leadingDotColumnName = "." + trimmedColumnName;

            if (tableReference.isPresent())
                this.trimmedTableName = __trimQuotes(tableReference.get().getTableName().getText());
            else
                this.trimmedTableName = "";
        }

        /**
         * Matches when the queried text equals the stored text exactly, or the unquoted name, or
         * the unquoted name with a leading dot. Example: a stored 'Qty' matches 'Qty', Qty and
         * .Qty, but not qty, because the comparison is case-sensitive. When the unquoted form is
         * empty, only the exact match can succeed, so a stored '' does not match an empty query or
         * ".".
         */
        public boolean equalsIgnoreCst(final TafTextAstNode columnName) {
            if (columnName.getText().equals(this.columnName.getText()))
                return true;

            if (trimmedColumnName.isEmpty())
                return false;

            if (columnName.getText().equals(trimmedColumnName))
                return true;

            if (columnName.getText().equals(leadingDotColumnName))
                return true;

            return false;
        }

        /**
         * When the query has a table, the entry must have one too, equal either to the query's
         * text or to its own unquoted form. A query without a table matches only entries without a
         * table. Quotes are removed only on the entry's side: an entry table "ORDERS" in quotes
         * matches the query ORDERS, but not the reverse.
         */
        public boolean equalsIgnoreCst(final TafTextAstNode columnName, final Optional<TableReference> tableReference) {
            if (!equalsIgnoreCst(columnName))
                return false;

            if (tableReference.isPresent()) {
                if (!this.tableReference.isPresent())
                    return false;
                else if (tableReference.get().getTableName().getText().equals(this.tableReference.get().getTableName().getText()))
                    return true;
                else if (!trimmedTableName.isEmpty() && tableReference.get().getTableName().getText().equals(trimmedTableName))
                    return true;
                else
                    return false;
            } else {
                if (!this.tableReference.isPresent())
                    return true;
                else
                    return false;
            }
        }

        public Optional<Integer> getDataType() {
            return dataType;
        }

        @Override
        @Deprecated
        public TmlAstNode toTmlAstNode() {
            throw new UnsupportedOperationException();
        }

        /**
         * Removes one pair of surrounding quotes, and only when both ends carry the same quote
         * character. Example: 'a" is returned unchanged, while "" becomes the empty string.
         * Strings shorter than two characters are returned unchanged, which keeps the charAt calls
         * in range.
         */
        private String __trimQuotes(final String string) {
            if (string.length() < 2)
                return string;

            if (((string.charAt(0) == '\'') && (string.charAt(string.length() - 1) == '\'')) || ((string.charAt(0) == '"') && (string.charAt(string.length() - 1) == '"')))
                return string.substring(1, string.length() - 1);
            else
                return string;
        }
    }

    /**
     * Built from child elements named "Column". Each one supplies a required ColumnName child, a
     * required DataType attribute and an optional TableName child.
     */
    protected final class DataDictionary extends ConstructList<DataDictionaryColumn> {
        public DataDictionary(final XmlElementAstNode specification) {
            super(new ConstructFactory<DataDictionaryColumn>() {
                @Override
                public DataDictionaryColumn createConstruct(final XmlElementAstNode specification) {
                    // The table reference is read the same way as for query columns, so an empty
                    // TableName yields an entry without a table.
                    return new DataDictionaryColumn(valueOf(specification.getRequiredChildTextContent("ColumnName")), __getSqlDataType(specification.getRequiredAttribute("DataType").getText()), specification,
                               _newOptionalTableReferenceFromColumnSpecification(specification));
                }

                // Trims the code and upper-cases it before the switch, so " vcha " becomes VCHA
                // and yields 12. "!CST" yields absent without any log. Any other code logs a
                // warning through the interpreter's current logger and also yields absent, so the
                // column still enters the dictionary, just without a type.
                private Optional<Integer> __getSqlDataType(final String dataTypeName) {
                    switch (dataTypeName.trim().toUpperCase()) {
                    case "!CST":
                        return Optional.absent();

                    case "LBIN":
                        return Optional.of(-4);

                    case "LCHA":
                        return Optional.of(-1);

                    case "LONG":
                        return Optional.of(-5);

                    case "OBJ":
                        return Optional.of(-9);

                    case "VBIN":
                        return Optional.of(-3);

                    case "VCHA":
                        return Optional.of(12);

                    case "BINY":
                        return Optional.of(-2);

                    case "BLOB":
                        return Optional.of(2004);

                    case "BOOL":
                        return Optional.of(16);

                    case "CLOB":
                        return Optional.of(2005);

                    case "DATE":
                        return Optional.of(91);

                    case "DECI":
                        return Optional.of(3);

                    case "DOBL":
                        return Optional.of(8);

                    case "FLOA":
                        return Optional.of(6);

                    case "MONE":
                        return Optional.of(2);

                    case "SHOR":
                        return Optional.of(5);

                    case "TEXT":
                        return Optional.of(1);

                    case "TIME":
                        return Optional.of(92);

                    case "TIMS":
                        return Optional.of(93);

                    default:
                        TsInterpreter.getCurrentLoggerStatic().warn("unknown data type '{}'", dataTypeName);
                        return Optional.absent();
                    }
                }
            }, "Column", specification);
        }

        public Optional<Integer> getDataType(final Column column) {
            // Looks up the data type using the column's own name and table reference.
            return getDataType(column.getColumnName(), column.getTableReference());
        }

        public Optional<Integer> getDataType(final TafTextAstNode columnName, final Optional<TableReference> tableReference) {
            // Prefer a match on both column and table, then fall back to the column name alone.
            for (final DataDictionaryColumn existingColumn : this) {
                if (existingColumn.equalsIgnoreCst(columnName, tableReference))
                    return existingColumn.getDataType();
            }

            for (final DataDictionaryColumn existingColumn : this) {
                if (existingColumn.equalsIgnoreCst(columnName))
                    return existingColumn.getDataType();
            }

            // Reached only when no entry matches the name at all; this is logged at info level
            // under the ACTION marker rather than treated as an error.
            _getLogger().info(ACTION, "unable to resolve data type for column {}", columnName);

            return Optional.absent();
        }

        @Override
        @Deprecated
        public TmlAstNode toTmlAstNode() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * A table name, which can be rendered either as raw compiled text or split into the
     * identifiers of its parsed SQL name.
     */
    protected final class TableReference implements Construct {
        private final TafTextAstNode tableName;

        public TableReference(final TafTextAstNode tableName) {
            this.tableName = checkNotNull(tableName);
        }

        public TafTextAstNode getTableName() {
            return tableName;
        }

        /**
         * Parses the name with Sql99Compiler and adds one synthetic text value per identifier it
         * visits. Each value takes its text from the parsed identifier and its position from the
         * table name's CST node.
         */
        public TmlAstNode toParsedTmlAstNode() {
            final SqlTableName parsedTableName = Sql99Compiler.getInstance().parseTableName(TsString.valueOf(tableName.getText()));

            final TmlTagAstNode.Builder builder = TmlTagAstNode.builder(tableName)
                                                      .setTagName("SQL99:PARSEDTABLEREFERENCE");

            parsedTableName.accept(new SqlAbstractConstructVisitor<Void>() {
                @Override
                @Nullable
                public Void visitDelimitedIdentifier(final SqlDelimitedIdentifier construct) {
                    builder.addAttributeValue(TmlTextAstNode.valueOf(tableName.getCstNode(), FLAGS_SYNTHETIC, construct.getText()));

                    return null;
                }

                @Override
                @Nullable
                public Void visitQualifiedLocalOrSchemaQualifiedName(final QualifiedLocalOrSchemaQualifiedName construct) {
                    // The qualifier is visited before the final identifier, so the values come out
                    // left to right, in the order the name is written.
                    construct.getLocalOrSchemaQualifier().accept(this);
                    construct.getQualifiedIdentifier().accept(this);

                    return null;
                }

                @Override
                @Nullable
                public Void visitRegularIdentifier(final SqlRegularIdentifier construct) {
                    builder.addAttributeValue(TmlTextAstNode.valueOf(tableName.getCstNode(), FLAGS_SYNTHETIC, construct.getText()));

                    return null;
                }
            });

            return builder.build();
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                       .omitNullValues()
                       .add("tableName", tableName.getText())
                       .toString();
        }

        @Override
        public TmlAstNode toTmlAstNode() {
            return toUnparsedTmlAstNode();
        }

        /**
         * Emits SQL99:TABLEREFERENCE whose TABLENAME is the compiled table name text.
         */
        public TmlAstNode toUnparsedTmlAstNode() {
            return TmlTagAstNode.builder(tableName)
                   .setTagName("SQL99:TABLEREFERENCE")
                   .setAttribute("TABLENAME", _compileTafTextAstNode(tableName))
                   .build();
        }
    }

    /**
     * One TableReference per TableName child. It is rendered by the inherited LIST wrapper, with
     * each reference in its unparsed form.
     */
    protected final class Tables extends ConstructList<TableReference> {
        public Tables(final XmlElementAstNode specification) {
            super(__getTablesTableNames(specification), specification);
        }
    }

    /**
     * A value text together with three optional flag texts, all copied into the rendered VALUE
     * tag.
     */
    protected final class Value implements Construct {
        private final Optional<TafTextAstNode> includeIfEmpty;

        private final Optional<TafTextAstNode> nullValue;

        private final Optional<TafTextAstNode> quoteValue;

        private final XmlElementAstNode specification;

        private final TafTextAstNode value;

        public Value(final Optional<TafTextAstNode> includeIfEmpty, final Optional<TafTextAstNode> nullValue, final Optional<TafTextAstNode> quoteValue, final XmlElementAstNode specification, final TafTextAstNode value) {
            this.includeIfEmpty = checkNotNull(includeIfEmpty);
            this.nullValue = checkNotNull(nullValue);
            this.quoteValue = checkNotNull(quoteValue);
            this.specification = checkNotNull(specification);
            this.value = checkNotNull(value);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                       .omitNullValues()
                       .add("value", value)
                       .add("includeIfEmpty", includeIfEmpty.orNull())
                       .add("nullValue", nullValue.orNull())
                       .add("quoteValue", quoteValue.orNull())
                       .toString();
        }

        @Override
        public TmlAstNode toTmlAstNode() {
            TmlTagAstNode.Builder builder = TmlTagAstNode.builder(specification)
                                                .setTagName("SQL99:VALUE")
                                                .setAttribute("INCLUDEIFEMPTY", _compileTafTextAstNode(includeIfEmpty))
                                                .setAttribute("NULLVALUE", _compileTafTextAstNode(nullValue))
                                                .setAttribute("QUOTEVALUE", _compileTafTextAstNode(quoteValue));

            {
                final String valueText = value.getText();

                // Text of at least two characters that starts and ends with the same quote
                // character becomes a LITERAL tag holding the raw text, quotes included, instead
                // of being compiled. Example: 'abc' becomes LITERAL, while abc or 'abc is
                // compiled. The length check keeps charAt in range for the empty text that
                // _newOptionalValue substitutes when there is no Value child.
                if ((valueText.length() >= 2) && (((valueText.charAt(0) == '\'') && (valueText.charAt(valueText.length() - 1) == '\'')) || ((valueText.charAt(0) == '"') && (valueText.charAt(valueText.length() - 1) == '"'))))
                    builder = builder.setAttribute("VALUE", TmlTagAstNode.builder(specification.getCstNode())
                                                                .setTagName("LITERAL")
                                                                .addAttributeValue(TmlTextAstNode.valueOf(value))
                                                                .build());
                else
                    builder = builder.setAttribute("VALUE", _compileTafTextAstNode(value));
            }

            return builder.build();
        }
    }

    /**
     * One set clause: a column name, its value, and a data type resolved against the dictionary
     * for the given table.
     */
    protected final class ValueItem implements Construct {
        private final Optional<Integer> dataType;

        private final TafTextAstNode name;

        private final XmlElementAstNode specification;

        private final Value value;

        public ValueItem(final DataDictionary dataDictionary, final XmlElementAstNode specification, final TableReference tableReference) {
            // The name must be read before the lookup on the next line, because the lookup uses
            // it. The Name child is required, and the table is always passed as present, so the
            // first lookup pass compares tables.
            this.name = valueOf(specification.getRequiredChildTextContent("Name"));
            this.dataType = dataDictionary.getDataType(name, Optional.of(tableReference));
            this.specification = checkNotNull(specification);
            // Throws when the element has none of the four value children, because the
            // required-value helper calls get on an absent Optional.
            this.value = _newRequiredValue(specification);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                       .add("name", name)
                       .add("value", value)
                       .toString();
        }

        @Override
        public TmlAstNode toTmlAstNode() {
            TmlTagAstNode.Builder tmlAstNodeBuilder = TmlTagAstNode.builder(specification)
                                                          .setTagName("SQL99:SETCLAUSE")
                                                          .setAttribute("NAME", _compileTafTextAstNode(name));

            if (dataType.isPresent())
                tmlAstNodeBuilder = tmlAstNodeBuilder.setAttribute("DATATYPE", new TmlNumberAstNode(specification.getCstNode(), FLAGS_SYNTHETIC, dataType.get()));

            tmlAstNodeBuilder = tmlAstNodeBuilder.setAttribute("VALUE", value.toTmlAstNode());

            return tmlAstNodeBuilder.build();
        }
    }

    /**
     * Built from "ValueItem" children. Every item shares the single table reference passed in,
     * both for the data type lookup and for nothing else.
     */
    protected final class ValueList extends ConstructList<ValueItem> {
        public ValueList(final DataDictionary dataDictionary, final XmlElementAstNode specification, final TableReference tableReference) {
            super(new ConstructFactory<ValueItem>() {
                @Override
                public ValueItem createConstruct(final XmlElementAstNode specification) {
                    return new ValueItem(dataDictionary, specification, tableReference);
                }
            }, "ValueItem", specification);
        }
    }

    protected StructuredDataActionTranslator(final TafActionAstNode actionAstNode, final Logger logger, final TafRegistries registries, final TafCompilerWarningListener warningListener) {
        super(actionAstNode, logger, registries, warningListener);
    }

    /**
     * Returns absent when there is no ColumnName child or when it has no text content. Otherwise
     * it returns a Column whose data type is looked up in the dictionary, with the table taken
     * from a sibling TableName child of the same element.
     */
    protected final Optional<Column> _newOptionalColumn(final DataDictionary dataDictionary, final XmlElementAstNode specification) {
        final Optional<XmlElementAstNode> columnNameSpecification = specification.getOptionalChild("ColumnName");

        if (!columnNameSpecification.isPresent())
            return Optional.absent();

        final Optional<XmlTextAstNode> columnName = columnNameSpecification.get().getOptionalTextContent();

        if (!columnName.isPresent())
            return Optional.absent();

        final Optional<TableReference> tableReference = _newOptionalTableReferenceFromColumnSpecification(specification);

        return Optional.of(new Column(valueOf(columnName.get()), dataDictionary, specification, tableReference));
    }

    protected final Optional<TableReference> _newOptionalTableReferenceFromColumnSpecification(final XmlElementAstNode specification) {
        return _newOptionalTableReferenceFromTableNameSpecification(specification.getOptionalChild("TableName"));
    }

    /**
     * Returns absent for a missing element, missing text or empty text, so an empty TableName
     * element gives no reference. Text of only whitespace is kept, because it is checked with
     * isEmpty and not trimmed.
     */
    protected final Optional<TableReference> _newOptionalTableReferenceFromTableNameSpecification(final Optional<XmlElementAstNode> tableNameSpecification) {
        if (!tableNameSpecification.isPresent())
            return Optional.absent();

        final Optional<XmlTextAstNode> tableName = tableNameSpecification.get().getOptionalTextContent();

        if (tableName.isPresent() && !tableName.get().getText().isEmpty())
            return Optional.of(new TableReference(valueOf(tableName.get())));
        else
            return Optional.absent();
    }

    /**
     * Returns absent only when all four children are missing. If only flags are given, the value
     * text becomes a synthetic empty string at the element's CST position, which Value compiles
     * rather than treating as a literal.
     */
    protected final Optional<Value> _newOptionalValue(final XmlElementAstNode specification) {
        final Optional<TafTextAstNode> includeIfEmpty = valueOf(specification.getOptionalChild("IncludeIfEmpty"));
        final Optional<TafTextAstNode> nullValue = valueOf(specification.getOptionalChild("NullValue"));
        final Optional<TafTextAstNode> quoteValue = valueOf(specification.getOptionalChild("QuoteValue"));
        final Optional<TafTextAstNode> value = valueOf(specification.getOptionalChild("Value"));

        if (!includeIfEmpty.isPresent() && !nullValue.isPresent() && !quoteValue.isPresent() && !value.isPresent())
            return Optional.absent();

        return Optional.of(new Value(includeIfEmpty, nullValue, quoteValue, specification, value.isPresent() ? value.get() : TafTextAstNode.valueOf(specification.getCstNode(), FLAGS_SYNTHETIC, "")));
    }

    /**
     * ColumnName is required here, and the data type is looked up in the given dictionary.
     */
    protected Column _newRequiredColumn(final DataDictionary dataDictionary, final XmlElementAstNode specification) {
        return new Column(valueOf(specification.getRequiredChildTextContent("ColumnName")), dataDictionary, specification, _newOptionalTableReferenceFromColumnSpecification(specification));
    }

    /**
     * Same as the dictionary variant, except that the data type stays absent.
     */
    protected Column _newRequiredColumn(final XmlElementAstNode specification) {
        return new Column(valueOf(specification.getRequiredChildTextContent("ColumnName")), specification, _newOptionalTableReferenceFromColumnSpecification(specification));
    }

    protected final Value _newRequiredValue(final XmlElementAstNode specification) {
        // Throws IllegalStateException from Optional.get when the element has none of Value,
        // IncludeIfEmpty, NullValue or QuoteValue.
        return _newOptionalValue(specification).get();
    }

    /**
     * Creates one reference per TableName child, passing the element itself to valueOf. Unlike the
     * optional table helper, it does not skip empty names.
     */
    private ImmutableList<TableReference> __getTablesTableNames(final XmlElementAstNode specification) {
        final ImmutableList.Builder<TableReference> tableReferencesBuilder = ImmutableList.builder();

        for (final XmlElementAstNode tableName : specification.getChildren("TableName"))
            tableReferencesBuilder.add(new TableReference(valueOf(tableName)));

        return tableReferencesBuilder.build();
    }
}
