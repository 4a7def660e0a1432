/*
 * Base for one entry of a call stack snapshot: a source position taken from an optional AST node,
 * plus display text. toTsImmutableMap writes the shared keys first and then lets the subclass add
 * its own through _toTsImmutableMap.
 */
package com.ixrevex.core.interpreter;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMap;

abstract class CallStackFrame {
  public final Optional<TsNumber> getColumn() {
    return this.column;
  }

  public final Optional<TsString> getFile() {
    return this.file;
  }

  public final Optional<TsNumber> getLine() {
    return this.line;
  }

  public final TsString getText() {
    return this.text;
  }

  /**
   * Keys are built with case-insensitive, type-sensitive sensitivity, while values use case- and
   * type-sensitive sensitivity.
   */
  public final TsImmutableMap<TsString, TsObject> toTsImmutableMap() {
    final TsImmutableMap.Builder<TsString, TsObject> builder =
      TsImmutableMap.builder(
        Sensitivity.CASE_INSENSITIVE_AND_TYPE_SENSITIVE, TsString.class,
        Sensitivity.CASE_AND_TYPE_SENSITIVE, TsObject.class
      );

    // Position keys are written only when an AST node supplied them; the constructor sets column,
    // file and line together, so they are all present or all absent.
    if(this.column.isPresent()) {
      builder.put(TsString.valueOf("column"), this.column.get());
    }

    if(this.column.isPresent()) {
      builder.put(TsString.valueOf("file"), this.file.get());
    }

    if(this.line.isPresent()) {
      builder.put(TsString.valueOf("line"), this.line.get());
    }

    // Text is written for every frame, with or without a position.
    builder.put(TsString.valueOf("text"), this.text);

    this._toTsImmutableMap(builder);

    return builder.build();
  }

  private final Optional<TsNumber> column;
  private final Optional<TsString> file;
  private final Optional<TsNumber> line;
  private final TsString text;

  /**
   * Without an AST node, column, file and line stay absent; a null text throws
   * NullPointerException.
   */
  CallStackFrame(final Optional<AstNode<?>> astNode, final TsString text) {
    if(astNode.isPresent()) {
      this.column = Optional.of(MetaStackFrame.getColumn(astNode.get()));
      this.file = Optional.of(MetaStackFrame.getFile(astNode.get()));
      this.line = Optional.of(MetaStackFrame.getLine(astNode.get()));
    }
    else {
      this.column = Optional.absent();
      this.file = Optional.absent();
      this.line = Optional.absent();
    }

    this.text = Preconditions.checkNotNull(text);
  }

  /**
   * Hook for subclasses to put their own entries into the builder before it is built.
   */
  protected abstract void _toTsImmutableMap(final TsImmutableMap.Builder<TsString, TsObject> builder);
}
