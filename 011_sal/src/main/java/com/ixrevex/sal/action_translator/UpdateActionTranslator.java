/*
 * Translates an update action into a TML tag named by the action's tag name. The tag's first value
 * is the first referenced table, and its DSID attribute holds the compiled data source id.
 * Optional ValueList and Criteria children add SET and WHERE attributes, both built against the
 * one DataDictionary created here.
 */
package com.ixrevex.sal.action_translator;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;

import org.slf4j.Logger;

final class UpdateActionTranslator extends StructuredDataActionTranslator {
    UpdateActionTranslator(final TafActionAstNode actionAstNode, final Logger logger, final TafRegistries registries, final TafCompilerWarningListener warningListener) {
        super(actionAstNode, logger, registries, warningListener);
    }

    @Override
    protected TmlAstNode _toTmlAstNode() {
        final DataDictionary dataDictionary = new DataDictionary(_getActionAstNode().getSpecification().getRequiredChild("DataDictionary"));
        // Only the first entry of the Tables list is used, and that same reference is handed to
        // ValueList when SET is built.
        final TableReference tableReference = new Tables(_getActionAstNode().getSpecification().getRequiredChild("Tables")).get(0);
        TmlTagAstNode.Builder builder = TmlTagAstNode.builder(_getActionAstNode()).setTagName(_getActionTagName())
                .addAttributeValue(tableReference.toTmlAstNode())
                .setAttribute("DSID", _compileTafTextAstNode(_getActionAstNode().getDataSourceId()));

        // With neither ValueList nor Criteria present, the tag is built with no SET and no WHERE
        // attribute.
        final Optional<XmlElementAstNode> valueListSpecification = _getActionAstNode().getSpecification().getOptionalChild("ValueList");
        if (valueListSpecification.isPresent())
            builder = builder.setAttribute("SET", new ValueList(dataDictionary, valueListSpecification.get(), tableReference).toTmlAstNode());

        final Optional<XmlElementAstNode> whereCriteriaSpecification = _getActionAstNode().getSpecification().getOptionalChild("Criteria");
        if (whereCriteriaSpecification.isPresent())
            builder = builder.setAttribute("WHERE", new Criteria(dataDictionary, whereCriteriaSpecification.get()).toTmlAstNode());

        return builder.build();
    }
}
