/*
 * Return-value variant that names a variable, with a required name and an optional scope and type,
 * all null-checked. They are exposed through getters and through indexed field accessors whose
 * count, names and values follow one order: name, then type, then scope. Calling accept on it
 * throws UnsupportedOperationException.
 */
package com.ixrevex.taf.compiler.tcf.ast;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.taf.compiler.taf.ast.TafAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;

public final class TcfMethodVariableReturnValueAstNode
    extends TcfMethodReturnValueAstNode {

  private final TafTextAstNode           name;
  private final Optional<TafTextAstNode> scope;
  private final Optional<TafTextAstNode> type;

  public TcfMethodVariableReturnValueAstNode(final CstNode cstNode,
      final TafTextAstNode name, final Optional<TafTextAstNode> scope,
      final Optional<TafTextAstNode> type) {

    super(cstNode);
    this.name = Preconditions.checkNotNull(name);
    this.scope = Preconditions.checkNotNull(scope);
    this.type = Preconditions.checkNotNull(type);
  }

  @Override
  public <T> T accept(final TcfAstVisitor<T> visitor) {

    throw new UnsupportedOperationException();
  }

  /**
   * One for the name plus one for each present optional; with both scope and type set, the count
   * is 3.
   */
  public int getFieldCount() {

    int ret = 1;
    if (scope.isPresent()) {
      ++ret;
    }

    if (type.isPresent()) {
      ++ret;
    }

    return ret;
  }

  /**
   * Index 1 is the type when present and otherwise falls through to the scope. For example, with
   * only a scope set, the fields are name at 0 and scope at 1.
   */
  public String getFieldName(final int i) {

    switch (i) {
    case 0: {
      return "name";
    }
    case 1: {
        if (type.isPresent()) {
          return "type";
      }
      // no type: index 1 refers to the scope
    }
    case 2: {
        if (scope.isPresent()) {
          return "scope";
      }

    }
    default: {
      throw new IndexOutOfBoundsException("" + i);
    }
    }
  }

  /**
   * Uses the same index order as getFieldName, so each name pairs with its value.
   */
  @Override
  public TafAstNode getFieldValue(final int i) {

    switch (i) {
    case 0: {
      return name;
    }
    case 1: {
        if (type.isPresent()) {
          return type.get();
      }
      // no type: index 1 refers to the scope
    }
    case 2: {
        if (scope.isPresent()) {
          return scope.get();
      }

    }
    default: {
      throw new IndexOutOfBoundsException("" + i);
    }
    }
  }

  public TafTextAstNode getName() {

    return name;
  }

  public Optional<TafTextAstNode> getScope() {

    return scope;
  }

  public Optional<TafTextAstNode> getType() {

    return type;
  }
}
