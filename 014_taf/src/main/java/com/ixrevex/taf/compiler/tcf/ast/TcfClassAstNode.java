/*
 * Immutable AST node for one class declaration in a TCF file, holding a required name and method
 * list plus an optional superclass name and TML version. The constructor null-checks every
 * argument, so a missing superclass or version must arrive as Optional.absent() rather than null.
 * Traversal sees only the methods as children, while the name and superclass are reached through
 * getters. Visitors reach it through visitClass.
 */
package com.ixrevex.taf.compiler.tcf.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.taf.compiler.taf.ast.TafAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafVersionAstNode;

public final class TcfClassAstNode extends TcfAbstractAstNode {

  private final TafTextAstNode              name;
  private final TcfMethodAstNodeList        methods;
  private final Optional<TafTextAstNode>    superClassName;
  private final Optional<TafVersionAstNode> tmlVersion;

  public TcfClassAstNode(final CstNode cstNode,
      final TcfMethodAstNodeList methods, final TafTextAstNode name,
      final Optional<TafTextAstNode> superClassName,
      final Optional<TafVersionAstNode> tmlVersion) {

    super(cstNode);
    this.methods = Preconditions.checkNotNull(methods);
    this.name = Preconditions.checkNotNull(name);
    this.superClassName = Preconditions.checkNotNull(superClassName);
    this.tmlVersion = Preconditions.checkNotNull(tmlVersion);
  }

  @Override
  public <T> T accept(final TcfAstVisitor<T> visitor) {

    return visitor.visitClass(this);
  }

  /**
   * Child i is the i-th method, and the method list enforces the index range; with three methods,
   * only 0 to 2 are valid.
   */
  @Override
  public TafAstNode getChild(final int i) {

    return methods.get(i);
  }

  public int getChildCount() {

    return methods.size();
  }

  public TcfMethodAstNodeList getMethods() {

    return methods;
  }

  public TafTextAstNode getName() {

    return name;
  }

  public Optional<TafTextAstNode> getSuperClassName() {

    return superClassName;
  }

  /**
   * A version declared on the class itself wins; otherwise the lookup falls back to the inherited
   * implementation.
   */
  @Override
  public Optional<TafVersionAstNode> getTmlVersion() {

    if (tmlVersion.isPresent()) {
      return tmlVersion;
    }

    return super.getTmlVersion();
  }

  /**
   * Name and superclass print as plain text rather than as nodes. An empty method list and an
   * absent superclass or version all print as null.
   */
  @Override
  protected MoreObjects.ToStringHelper _toStringHelper() {

    return super._toStringHelper()
        .add("name", name.getText())
        .add("methods", !methods.isEmpty() ? methods : null)
        .add("superClassName",
        superClassName.isPresent() ? superClassName.get().getText() : null)
        .add("tmlVersion", tmlVersion.orNull());
  }
}
