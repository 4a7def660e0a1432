/*
 * Builds an insert tag from three parts of the specification: the required DataDictionary, the
 * required Tables list and an optional ValueList. The target table is the first entry of Tables.
 * It feeds both the INTO attribute and the ValueList, so the values are read against that same
 * table.
 */
package com.ixrevex.sal.action_translator;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;

import org.slf4j.Logger;

final class InsertActionTranslator extends StructuredDataActionTranslator {

	InsertActionTranslator(
			final TafActionAstNode actionAstNode,
			final Logger logger,
			final TafRegistries registries,
			final TafCompilerWarningListener warningListener) {
		super(actionAstNode, logger, registries, warningListener);
	}

	@Override
	protected TmlAstNode _toTmlAstNode() {
		final DataDictionary dataDictionary = new DataDictionary(_getActionAstNode().getSpecification()
				.getRequiredChild("DataDictionary"));
		// Only index 0 is read; any further tables in the list are ignored.
		final TableReference tableReference =
				new Tables(_getActionAstNode().getSpecification().getRequiredChild("Tables")).get(0);
		TmlTagAstNode.Builder builder = TmlTagAstNode.builder(_getActionAstNode())
				.setTagName(_getActionTagName())
				.setAttribute(
						"DSID",
						_compileTafTextAstNode(_getActionAstNode().getDataSourceId().get()))
				.setAttribute("INTO", tableReference.toTmlAstNode());
		final Optional<XmlElementAstNode> valueListSpecification =
				_getActionAstNode().getSpecification().getOptionalChild("ValueList");
		// Without a ValueList the tag gets no VALUES attribute, and the dictionary built above
		// goes unused.
		if (valueListSpecification.isPresent()) {
			builder = builder.setAttribute("VALUES",
					new ValueList(dataDictionary, valueListSpecification.get(), tableReference).toTmlAstNode());
		}
		return builder.build();
	}

}
