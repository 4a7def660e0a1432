/*
 * Abstract base that extends ANTLR's ParserRuleContext without adding any state, passing both
 * constructor forms straight through.
 */
package com.ixrevex.core.compiler.common;

import org.antlr.v4.runtime.ParserRuleContext;

public abstract class AntlrParserRuleContext extends ParserRuleContext {

	//#region Protected

	protected AntlrParserRuleContext() {
		super();
	}

	protected AntlrParserRuleContext(final ParserRuleContext parent, final int invokingStateNumber) {
		super(parent, invokingStateNumber);
	}

	//#endregion Protected
}
