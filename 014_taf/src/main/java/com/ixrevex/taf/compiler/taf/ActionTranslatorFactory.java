/*
 * Creates the translator for one TAF action node; instances are registered by action name in
 * ActionTranslatorFactoryRegistry.
 */
package com.ixrevex.taf.compiler.taf;

import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;

import org.slf4j.Logger;

public interface ActionTranslatorFactory {

  ActionTranslator createAction(TafActionAstNode actionAstNode,
      Logger logger, TafCompilerWarningListener warningListener);

}
