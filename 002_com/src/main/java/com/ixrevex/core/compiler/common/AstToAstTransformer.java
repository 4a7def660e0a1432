/*
 * Wraps a subclass's AST-to-AST step with debug logging. When debug is enabled for the marker, the
 * input tree and then the output tree are rendered as XML through AstToXmlTransformer and logged.
 * The tree and warning listener pass unchanged to _transform, and its result is returned as is.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.xml.XmlUtils;

import org.slf4j.Logger;
import org.slf4j.Marker;

public abstract class AstToAstTransformer<InAstNodeT extends AstNode<?>, OutAstNodeT extends AstNode<?>, WarningListenerT extends CompilerWarningListener> { // checkstyle: suppress this design

	public final OutAstNodeT transform(final InAstNodeT ast, final Logger logger, final WarningListenerT warningListener) {
		// The XML is built only inside this check, so no document is made while debug logging is
		// off.
		if (logger.isDebugEnabled(this.logMarker)) {
			logger.debug(this.logMarker, "in\n{}", XmlUtils.toString(AstToXmlTransformer.transform(ast))); // checkstyle: suppress AbbreviateVariableName
		}

		final OutAstNodeT output = _transform(ast, logger, warningListener);

		if (logger.isDebugEnabled(this.logMarker)) {
			logger.debug(this.logMarker, "out\n{}", XmlUtils.toString(AstToXmlTransformer.transform(output)));
		}

		return output;
	}

	//#region Protected

	protected abstract OutAstNodeT _transform(final InAstNodeT ast, Logger logger, WarningListenerT warningListener);

	protected AstToAstTransformer(final Marker logMarker) {
		super();

		this.logMarker = Preconditions.checkNotNull(logMarker);
	}

	//#endregion Protected

	private final Marker logMarker;
}
