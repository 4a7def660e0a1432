/*
 * Builds an immutable snapshot of one interpreter frame for display in a stack report.
 * valueOfNullable looks at the frame in a fixed order. A scope interpretable yields a text label,
 * plus an action id or a method name for action and method scopes. A compiled call yields its AST
 * node with file, 1-based line, column and source text. Every other frame gives null so the caller
 * can skip it, and that includes branch-target calls and scopes without a canonical alias.
 * Equality and hashing use all seven fields.
 */
package com.ixrevex.core.interpreter;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.TsCompiledCall;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsCall;
import com.ixrevex.core.lang.taf.TsActionFileScope;
import com.ixrevex.core.lang.taf.TsActionScope;
import com.ixrevex.core.lang.tcf.TsClassFileScope;
import com.ixrevex.core.lang.tcf.TsMethodScope;

import javax.annotation.Nullable;

public final class MetaStackFrame {
  public final Optional<TsString> getActionId() {
    return actionId;
  }

  public final Optional<AstNode<?>> getAstNode() {
    return astNode;
  }

  public final Optional<TsNumber> getColumn() {
    return column;
  }

  public final Optional<TsString> getFile() {
    return file;
  }

  public final Optional<TsNumber> getLine() {
    return line;
  }

  public final Optional<TsString> getMethodName() {
    return methodName;
  }

  public final TsString getText() {
    return text;
  }

  /**
   * Adds 1 to the CST start position within the line, so a node starting at position 0 reports
   * column 1; the line is used as the CST reports it.
   */
  static TsNumber getColumn(final AstNode<?> astNode) {
    return TsNumber.valueOf(astNode.getCstNode().getStartCharPositionInLine() + 1);
  }

  /**
   * The file is the CST source's short description, not a full path.
   */
  static TsString getFile(final AstNode<?> astNode) {
    return TsString.valueOf(astNode.getCstNode().getSource().getShortDescription());
  }

  static TsNumber getLine(final AstNode<?> astNode) {
    return TsNumber.valueOf(astNode.getCstNode().getStartLine());
  }

  /**
   * A TextAstNode supplies its own text; any other node falls back to the raw text of its CST
   * node.
   */
  static TsString getText(final AstNode<?> astNode) {
    if (astNode instanceof TextAstNode) {
      return TsString.valueOf(((TextAstNode<?>) astNode).getText());
    }
    return TsString.valueOf(astNode.getCstNode().getText());
  }

  /**
   * Each scope label is a fixed prefix followed by the identifier's string form, so an action
   * whose id reads x gives "action:x".
   */
  static TsString getText(final TsActionFileScope actionFileScope) {
    return TsString.valueOf("action file:" + actionFileScope.getActionFile().getAppFile().asString());
  }

  static TsString getText(final TsActionScope actionScope) {
    return TsString.valueOf("action:" + actionScope.getAction().getId().asString());
  }

  static TsString getText(final TsClassFileScope classFileScope) {
    return TsString.valueOf("class file:" + classFileScope.getClassFile().getAppFile().asString());
  }

  static TsString getText(final TsMethodScope methodScope) {
    return TsString.valueOf("method:" + methodScope.getMethod().getName().asString());
  }

  /**
   * Matches only on the callable's simple class name, so a class named BranchTarget in any package
   * counts.
   */
  static boolean isBranchTarget(final TsCall call) {
    return call.getCallable().getClass().getSimpleName().equals("BranchTarget");
  }

  /**
   * Returns null when the frame should not appear in the report. Scope frames are checked first,
   * so a frame whose interpretable is a scope never reaches the compiled-call branch even if it is
   * also a TsCompiledCall.
   */
  @Nullable
  static MetaStackFrame valueOfNullable(final InterpreterFrame frame) {
    Optional<TsString> actionId = Optional.absent();
    Optional<AstNode<?>> astNode = Optional.absent();
    Optional<TsNumber> column = Optional.absent();
    Optional<TsString> file = Optional.absent();
    Optional<TsString> methodName = Optional.absent();
    Optional<TsNumber> line = Optional.absent();
    final TsString text;
    if (frame.getInterpretableAsScopeNullable() != null) {
      final TsScope scope = frame.getInterpretableAsScopeNullable();
      if (scope instanceof TsActionScope) {
        actionId = Optional.of(((TsActionScope) scope).getAction().getId());
        text = getText((TsActionScope) scope);
      } else if (scope instanceof TsActionFileScope) {
        text = getText((TsActionFileScope) scope);
      } else if (scope instanceof TsClassFileScope) {
        text = getText((TsClassFileScope) scope);
      } else if (scope instanceof TsMethodScope) {
        methodName = Optional.of(((TsMethodScope) scope).getMethod().getName());
        text = getText((TsMethodScope) scope);
      } else {
        // Scope types not listed above are shown only when they carry a canonical alias, labelled
        // "scope:" plus that alias.
        if (!scope.getCanonicalAlias().isPresent()) {
          return null;
        }
        text = TsString.valueOf("scope:" + scope.getCanonicalAlias().get().asString());
      }
    } else if (frame.getInterpretable() instanceof TsCompiledCall) {
      final TsCompiledCall call = (TsCompiledCall) frame.getInterpretable();
      // Branch-target calls are left out of the report.
      if (isBranchTarget(call)) {
        return null;
      }
      // The node, column, file and line are filled together, so they are either all present or all
      // absent.
      astNode = Optional.of(call.getAstNode());
      column = Optional.of(getColumn(astNode.get()));
      file = Optional.of(getFile(astNode.get()));
      line = Optional.of(getLine(astNode.get()));
      text = getText(astNode.get());
    } else {
      return null;
    }
    return new MetaStackFrame(actionId, astNode, column, file, line, methodName, text);
  }

  /**
   * Each argument must be non-null; a missing value must be passed as Optional.absent(), otherwise
   * a NullPointerException is thrown here.
   */
  private MetaStackFrame(final Optional<TsString> actionId,
                 final Optional<AstNode<?>> astNode,
                 final Optional<TsNumber> column,
                 final Optional<TsString> file,
                 final Optional<TsNumber> line,
                 final Optional<TsString> methodName,
                 final TsString text) {
    this.actionId = Preconditions.checkNotNull(actionId);
    this.astNode = Preconditions.checkNotNull(astNode);
    this.column = Preconditions.checkNotNull(column);
    this.file = Preconditions.checkNotNull(file);
    this.line = Preconditions.checkNotNull(line);
    this.methodName = Preconditions.checkNotNull(methodName);
    this.text = Preconditions.checkNotNull(text);
  }

  /**
   * Compares the AST node as well as the text, so two frames with equal text but different nodes
   * are not equal.
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof MetaStackFrame)) {
      return false;
    }
    MetaStackFrame other = (MetaStackFrame) obj;
    if (!this.actionId.equals(other.actionId)) {
      return false;
    }
    if (!this.astNode.equals(other.astNode)) {
      return false;
    }
    if (!this.column.equals(other.column)) {
      return false;
    }
    if (!this.file.equals(other.file)) {
      return false;
    }
    if (!this.methodName.equals(other.methodName)) {
      return false;
    }
    if (!this.line.equals(other.line)) {
      return false;
    }
    if (!this.text.equals(other.text)) {
      return false;
    }
    return true;
  }

  /**
   * Combines the same seven fields as equals, so equal frames get equal hash codes.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + this.actionId.hashCode();
    result = prime * result + this.astNode.hashCode();
    result = prime * result + this.column.hashCode();
    result = prime * result + this.file.hashCode();
    result = prime * result + this.line.hashCode();
    result = prime * result + this.methodName.hashCode();
    result = prime * result + this.text.hashCode();
    return result;
  }
  private final Optional<TsString> actionId; // when entering an action
  private final Optional<AstNode<?>> astNode;
  private final Optional<TsNumber> column;
  private final Optional<TsString> file;
  private final Optional<TsNumber> line;
  private final Optional<TsString> methodName; // when entering a method
  /**
   * The only field that is always set; every frame that is built has a label.
   */
  private final TsString text;
}
