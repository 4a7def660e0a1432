/*
 * Translates a search action into a TML tag named by _getActionTagName, then hands it to
 * _toTmlAstNodeWithResultSet. _toTmlAstNode first parses the specification's required
 * DataDictionary child, which the join list and both criteria lists share. The SearchColumns,
 * GroupColumns, JoinCriteria and OrderColumns children are each parsed by a ConstructList
 * subclass, built from an item element name and a factory that makes one Construct per item. Each
 * Construct renders itself as TML. List and criteria attributes are added only when their child
 * exists, while DISTINCT, DSID, MAXROWS, STARTROW and TOTALROWS are set on every call.
 */
package com.ixrevex.sal.action_translator;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTextAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;

import org.slf4j.Logger;

final class SearchActionTranslator extends StructuredDataActionTranslator {

    /**
     * Uses GroupColumn as the item name and makes each item through _newRequiredColumn. Unlike
     * SearchColumns, it keeps ConstructList's default item rendering, and its output becomes
     * GROUPBY.
     */
    private final class GroupColumns extends ConstructList<StructuredDataActionTranslator.Column> {

        public GroupColumns(final XmlElementAstNode specification) {
            super(new ConstructFactory<Column>() {

                @Override
                public Column createConstruct(final XmlElementAstNode specification) {
                    return _newRequiredColumn(specification);
                }

            }, "GroupColumn", specification);
        }

    }

    /**
     * The factory captures the dataDictionary passed in, so every JoinItem resolves its columns
     * against the same dictionary that the HAVING and WHERE criteria use.
     */
    private final class JoinCriteria extends ConstructList<JoinItem> {

        public JoinCriteria(final DataDictionary dataDictionary, final XmlElementAstNode specification) {
            super(new ConstructFactory<JoinItem>() {

                @Override
                public JoinItem createConstruct(final XmlElementAstNode specification) {
                    return new JoinItem(dataDictionary, specification);
                }

            }, "JoinItem", specification);
        }

    }

    private final class JoinItem implements Construct {

        /**
         * Reads the required JoinType attribute and the required FirstColumn and SecondColumn
         * children, while FirstTable and SecondTable are optional. Each column is built with the
         * whole JoinItem element as its specification, plus the table reference made from its own
         * table child.
         */
        public JoinItem(final DataDictionary dataDictionary, final XmlElementAstNode specification) {
            this(TafTextAstNode.valueOf(specification.getRequiredAttribute("JoinType")),
                 new StructuredDataActionTranslator.Column(TafTextAstNode.valueOf(specification.getRequiredChild("FirstColumn")),
                                                            dataDictionary, specification,
                                                            _newOptionalTableReferenceFromTableNameSpecification(specification.getOptionalChild("FirstTable"))),
                 new StructuredDataActionTranslator.Column(TafTextAstNode.valueOf(specification.getRequiredChild("SecondColumn")),
                                                            dataDictionary, specification,
                                                            _newOptionalTableReferenceFromTableNameSpecification(specification.getOptionalChild("SecondTable"))),
                specification);
        }

        /**
         * Every part, including the specification that becomes the source node of the rendered
         * tag, must be non-null. Preconditions.checkNotNull throws NullPointerException otherwise.
         */
        public JoinItem(final TafTextAstNode joinType, final StructuredDataActionTranslator.Column leftColumn,
                        final StructuredDataActionTranslator.Column rightColumn, final XmlElementAstNode specification) {
            this.joinType = Preconditions.checkNotNull(joinType);
            this.leftColumn = Preconditions.checkNotNull(leftColumn);
            this.rightColumn = Preconditions.checkNotNull(rightColumn);
            this.specification = Preconditions.checkNotNull(specification);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                .add("joinType", joinType)
                .add("leftColumn", leftColumn)
                .add("rightColumn", rightColumn)
                .toString();
        }

        /**
         * The first column becomes LEFTCOLUMN and the second RIGHTCOLUMN, so swapping FirstColumn
         * and SecondColumn in the input swaps the sides of the SQL99:QUALIFIEDJOIN. The join type
         * text passes through unchanged as TYPE.
         */
        @Override
        public TmlAstNode toTmlAstNode() {
            return TmlTagAstNode.builder(specification)
                .setTagName("SQL99:QUALIFIEDJOIN")
                .setAttribute("LEFTCOLUMN", leftColumn.toTmlAstNode())
                .setAttribute("RIGHTCOLUMN", rightColumn.toTmlAstNode())
                .setAttribute("TYPE", TmlTextAstNode.valueOf(joinType))
                .build();
        }

        private final TafTextAstNode joinType;
        private final StructuredDataActionTranslator.Column leftColumn;
        private final StructuredDataActionTranslator.Column rightColumn;
        private final XmlElementAstNode specification;

    }

    private final class OrderColumn implements Construct {

        public OrderColumn(final XmlElementAstNode specification) {
            // Ascending is an optional child, so ascending may be an empty Optional. column is
            // built from the whole OrderColumn element through _newRequiredColumn.
            ascending = TafTextAstNode.valueOf(specification.getOptionalChild("Ascending"));
            column = _newRequiredColumn(specification);
            this.specification = Preconditions.checkNotNull(specification);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                .omitNullValues()
                .add("column", column)
                .add("ascending", ascending)
                .toString();
        }

        @Override
        public TmlAstNode toTmlAstNode() {
            // ASCENDING is always set, to whatever _compileTafTextAstNode yields for the possibly
            // empty ascending value. The column's own rendering becomes SORTKEY.
            return TmlTagAstNode.builder(specification)
                .setTagName("SQL99:SORTSPECIFICATION")
                .setAttribute("SORTKEY", column.toTmlAstNode())
                .setAttribute("ASCENDING", _compileTafTextAstNode(ascending))
                .build();
        }

        private final Optional<TafTextAstNode> ascending;
        private final StructuredDataActionTranslator.Column column;
        private final XmlElementAstNode specification;

    }

    private final class OrderColumns extends ConstructList<OrderColumn> {

        public OrderColumns(final XmlElementAstNode specification) {
            super(new ConstructFactory<OrderColumn>() {

                @Override
                public OrderColumn createConstruct(final XmlElementAstNode specification) {
                    return new OrderColumn(specification);
                }

            }, "OrderColumn", specification);
        }

    }

    /**
     * Items are ColumnReference elements. The override below renders each one with
     * toParsedTmlAstNode instead of the default item rendering used by GroupColumns and
     * OrderColumns.
     */
    private final class SearchColumns extends ConstructList<Column> {

        public SearchColumns(final XmlElementAstNode specification) {
            super(new ConstructFactory<Column>() {

                @Override
                public Column createConstruct(final XmlElementAstNode specification) {
                    return _newRequiredColumn(specification);
                }

            }, "ColumnReference", specification);
        }

        @Override
        protected TmlAstNode _toTmlAstNode(final StructuredDataActionTranslator.Column item) {
            return item.toParsedTmlAstNode();
        }

    }

    SearchActionTranslator(final TafActionAstNode actionAstNode, final Logger logger,
                            final TafRegistries registries, final TafCompilerWarningListener warningListener) {
        super(actionAstNode, logger, registries, warningListener);
    }

    @Override
    protected TmlAstNode _toTmlAstNode() {
        TafActionAstNode actionAstNode = _getActionAstNode();
        // Built before any optional list so that join, HAVING and WHERE all use this one
        // DataDictionary. The DataDictionary child is required even when none of those lists is
        // present.
        DataDictionary dataDictionary = new DataDictionary(actionAstNode.getSpecification()
                                                                        .getRequiredChild("DataDictionary"));
        TmlTagAstNode.Builder builder = TmlTagAstNode.builder(actionAstNode)
                                                     .setTagName(_getActionTagName());
        Optional<XmlElementAstNode> searchColumnSpecification = actionAstNode.getSpecification()
                                                                                .getOptionalChild("SearchColumns");
        if (searchColumnSpecification.isPresent()) {
            // The selected columns are added with addAttributeValue, as a value with no attribute
            // name, unlike the named attributes set below.
            builder = builder.addAttributeValue(new SearchColumns(searchColumnSpecification.get()).toTmlAstNode());
        }
        // DistinctRows is an XML attribute, not a child. Its optional text is therefore wrapped in
        // a synthetic TafTextAstNode anchored on the specification before compiling, and TOTALROWS
        // below is built the same way from TotalRows.
        builder = builder.setAttribute("DISTINCT", _compileTafTextAstNode(TafTextAstNode
                                                                        .valueOf(actionAstNode.getSpecification(), AstNode.FLAGS_SYNTHETIC,
                                                                                 actionAstNode.getSpecification().getOptionalAttributeText("DistinctRows"))));
        // The action node must carry a data-source id. This is Guava's Optional.get, which throws
        // IllegalStateException when the id is absent.
        builder = builder.setAttribute("DSID", _compileTafTextAstNode(actionAstNode.getDataSourceId().get()));
        Optional<XmlElementAstNode> tablesSpecification = actionAstNode.getSpecification()
                                                                        .getOptionalChild("Tables");
        if (tablesSpecification.isPresent()) {
            builder = builder.setAttribute("FROM", new Tables(tablesSpecification.get()).toTmlAstNode());
        }
        Optional<XmlElementAstNode> groupColumnsSpecification = actionAstNode.getSpecification()
                                                                                .getOptionalChild("GroupColumns");
        if (groupColumnsSpecification.isPresent()) {
            builder = builder.setAttribute("GROUPBY", new GroupColumns(groupColumnsSpecification.get()).toTmlAstNode());
        }
        Optional<XmlElementAstNode> havingCriteriaSpecification = actionAstNode.getSpecification()
                                                                                .getOptionalChild("HavingCriteria");
        if (havingCriteriaSpecification.isPresent()) {
            // HAVING and WHERE (below) both use Criteria with the same dictionary. They differ
            // only in the child they read: HavingCriteria versus Criteria.
            builder = builder.setAttribute("HAVING", new Criteria(dataDictionary, havingCriteriaSpecification.get()).toTmlAstNode());
        }
        Optional<XmlElementAstNode> joinCriteriaSpecification = actionAstNode.getSpecification().getOptionalChild("JoinCriteria");
        if (joinCriteriaSpecification.isPresent()) {
            builder = builder.setAttribute("JOIN", new JoinCriteria(dataDictionary, joinCriteriaSpecification.get()).toTmlAstNode());
        }
        // MAXROWS and STARTROW come from optional child elements but are set even when those
        // children are missing. In that case they hold whatever _compileXmlElementAstNode returns
        // for an empty Optional.
        builder = builder.setAttribute("MAXROWS", _compileXmlElementAstNode(actionAstNode.getSpecification().getOptionalChild("MaxRows")))
                .setAttribute("STARTROW", _compileXmlElementAstNode(actionAstNode.getSpecification().getOptionalChild("StartRow")))
                .setAttribute("TOTALROWS", _compileTafTextAstNode(TafTextAstNode.valueOf(actionAstNode.getSpecification(), AstNode.FLAGS_SYNTHETIC,
                                                                                             actionAstNode.getSpecification().getOptionalAttributeText("TotalRows"))));
        Optional<XmlElementAstNode> orderColumnsSpecification = actionAstNode.getSpecification().getOptionalChild("OrderColumns");
        if (orderColumnsSpecification.isPresent()) {
            builder = builder.setAttribute("ORDERBY", new OrderColumns(orderColumnsSpecification.get()).toTmlAstNode());
        }
        Optional<XmlElementAstNode> whereCriteriaSpecification = actionAstNode.getSpecification().getOptionalChild("Criteria");
        if (whereCriteriaSpecification.isPresent()) {
            builder = builder.setAttribute("WHERE", new Criteria(dataDictionary, whereCriteriaSpecification.get()).toTmlAstNode());
        }
        // The finished search tag is passed to _toTmlAstNodeWithResultSet, and the node it
        // returns, not the tag itself, is the translation result.
        return _toTmlAstNodeWithResultSet(builder.build());
    }

}
