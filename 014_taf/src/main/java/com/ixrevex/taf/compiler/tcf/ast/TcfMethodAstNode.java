/*
 * Represents one method in the syntax tree: its implementation program, its name text, and
 * optional parameter list, return value and version. Tree walkers reach the implementation,
 * parameters and return value by position through getChild and getChildCount, and absent optional
 * parts close up the index sequence. The name and version are reached only through their getters.
 */
package com.ixrevex.taf.compiler.tcf.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.taf.compiler.taf.ast.TafAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafProgramAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafVersionAstNode;

public final class TcfMethodAstNode extends TcfAbstractAstNode {

  private final TafProgramAstNode                   implementation;
  private final TafTextAstNode                      name;
  private final Optional<TcfMethodParameterAstNodeList> parameters;
  private final Optional<TcfMethodReturnValueAstNode>   returnValue;
  private final Optional<TafVersionAstNode>         tmlVersion;

  public TcfMethodAstNode(final CstNode cstNode,
      final TafProgramAstNode implementation, final TafTextAstNode name,
      final Optional<TcfMethodParameterAstNodeList> parameters,
      final Optional<TcfMethodReturnValueAstNode> returnValue,
      final Optional<TafVersionAstNode> tmlVersion) {

    super(cstNode);
    // Each argument is checked with checkNotNull, which throws NullPointerException on null, so
    // absent optional parts must be passed as Optional.absent().
    this.implementation = Preconditions.checkNotNull(implementation);
    this.name = Preconditions.checkNotNull(name);
    this.parameters = Preconditions.checkNotNull(parameters);
    this.returnValue = Preconditions.checkNotNull(returnValue);
    this.tmlVersion = Preconditions.checkNotNull(tmlVersion);
  }

  @Override
  public <T> T accept(final TcfAstVisitor<T> visitor) {

    // Double dispatch: the visitor's method-specific handler supplies the result type T.
    return visitor.visitMethod(this);
  }

  @Override
  public TafAstNode getChild(final int i) {

    // This bound check is needed: without it, index 2 with no parameters would fall through and
    // wrongly return the return value for an index past the end.
    if (i >= getChildCount()) {

      throw new IndexOutOfBoundsException("" + i);
    }

    // Worked example: with no parameters but a return value, getChildCount is 2, so index 1 skips
    // the body of case 1, falls into case 2 and returns the return value. A negative index reaches
    // default and throws.
    switch (i) {
    case 0: {
      return implementation;
    }
    case 1: {
        if (parameters.isPresent()) {
          return parameters.get();
      }
      // no parameters: index 1 refers to the return value
    }
    case 2: {
        if (returnValue.isPresent()) {
          return returnValue.get();
      }

    }
    default: {
      throw new IndexOutOfBoundsException("" + i);
    }
    }
  }

  public int getChildCount() {

    // The implementation is always child 0, so the count is at least 1 and at most 3.
    int childCount = 1;
    if (parameters.isPresent()) {
      ++childCount;
    }

    if (returnValue.isPresent()) {
      ++childCount;
    }

    return childCount;
  }

  public TafProgramAstNode getImplementation() {

    return implementation;
  }

  public TafTextAstNode getName() {

    return name;
  }

  public Optional<TcfMethodParameterAstNodeList> getParameters() {

    return parameters;
  }

  public Optional<TcfMethodReturnValueAstNode> getReturnValue() {

    return returnValue;
  }

  @Override
  public Optional<TafVersionAstNode> getTmlVersion() {

    // The method's own version takes precedence. Without one, the superclass value is used.
    if (tmlVersion.isPresent()) {
      return tmlVersion;
    }

    return super.getTmlVersion();
  }

  @Override
  protected MoreObjects.ToStringHelper _toStringHelper() {

    return super._toStringHelper()
        .add("name", name)
        .add("parameters", parameters.orNull())
        .add("returnValue", returnValue.orNull())
        .add("tmlVersion", tmlVersion.orNull())
        .add("implementation", implementation);
  }
}
