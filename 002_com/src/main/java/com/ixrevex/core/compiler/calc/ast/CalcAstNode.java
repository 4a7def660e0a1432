package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.ast.AstNode;

/**
 * Calculation Abstract Syntax Tree Node interface
 */
public interface CalcAstNode extends AstNode<CalcAstNode> {

  /**
   * Code block processing method
   *
   * @param visitor Calculation AST Visitor to process block of code
   *
   * @return Visitor execution result
   */
  public <T> T accept(final CalcAstVisitor<T> visitor);

}
