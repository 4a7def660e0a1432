/*
 * Builds an immutable snapshot of script-level call frames from the interpreter's current frame
 * stack, innermost first, and exposes it as a read-only list. Call scopes and macro scopes become
 * callee frames that carry their parameter lists, and a compiled call found just outside an
 * unmatched call becomes a caller frame that carries its actual parameters. Other block frames,
 * and request root call scopes, are skipped. toTsImmutableOrderedList turns the snapshot into a
 * list of per-frame maps for script code.
 */
package com.ixrevex.core.interpreter;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ForwardingList;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.TsCompiledCall;
import com.ixrevex.core.compiler.common.TsCompiledCallable;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.call.TsCallScope;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsMissingActualParameterValue;
import com.ixrevex.core.lang.call.TsUnmatchedCall;
import com.ixrevex.core.lang.macro.TsMacro;
import com.ixrevex.core.lang.macro.TsMacroScope;
import com.ixrevex.core.server.scope.TsRequestCallScope;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;

import java.util.ArrayList;
import java.util.List;

public final class CallStack extends ForwardingList<CallStackFrame> {
  /**
   * Shared snapshot with no frames.
   */
  public static final CallStack EMPTY = new CallStack();

  /**
   * Maps are added in the same inner-to-outer order as the list itself.
   */
  public final TsImmutableOrderedList<TsObject> toTsImmutableOrderedList() {
    final TsImmutableOrderedList.Builder<TsObject> listBuilder =
      TsImmutableOrderedList.builder(TsObject.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);

    for(final CallStackFrame frame: this.framesInnerToOuter) {
      listBuilder.add(frame.toTsImmutableMap());
    }

    return listBuilder.build();
  }

  @Override
  protected List<CallStackFrame> delegate() {
    return this.framesInnerToOuter;
  }

  /**
   * Formal parameters are copied into a script list with no flags and case- and type-sensitive
   * matching.
   */
  private TsImmutableOrderedList<TsObject> _copyOfFormalParameters(
    final ImmutableList<TsFormalParameter<?>> formalParameters
  ) {
    return TsImmutableOrderedList.copyOf(
      formalParameters, Optional.absent(), Optional.absent(), TsObject.class,
      TsOrderedList.Flags.NONE, Sensitivity.CASE_AND_TYPE_SENSITIVE
    );
  }

  /**
   * Each TsMissingActualParameterValue placeholder is replaced with TsUndefined so the snapshot
   * holds only ordinary values; for example the values (1, missing, "a") become (1, undefined,
   * "a").
   */
  private TsImmutableOrderedList<TsObject> _sanitizeActualParameterValues(
    final ImmutableList<TsObject> actualParameterValues
  ) {
    final TsImmutableOrderedList.Builder<TsObject> actualParameterValuesBuilder =
      TsImmutableOrderedList.builder(TsObject.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);

    for(final TsObject actualParameterValue : actualParameterValues) {
      if(actualParameterValue instanceof TsMissingActualParameterValue) {
        actualParameterValuesBuilder.add(TsUndefined.getInstance());
      }
      else {
        actualParameterValuesBuilder.add(actualParameterValue);
      }
    }

    return actualParameterValuesBuilder.build();
  }

  private final ImmutableList<CallStackFrame> framesInnerToOuter;

  CallStack(final TsInterpreter interpreter) {
    final List<CallStackFrame> frames = new ArrayList<>();
    // Set by a TsUnmatchedCall frame and cleared by whichever frame comes next, so only the frame
    // immediately outside it can be taken as the caller.
    boolean nextFrameIsCaller = false;

    for(final BlockInterpreterFrame frame : interpreter.getCurrentFrameStack()) {
      // The frame right after a TsUnmatchedCall is taken as its caller.
      if(nextFrameIsCaller) {
        nextFrameIsCaller = false;
        // If that next frame is not a compiled call, no caller frame is recorded for the unmatched
        // call.
        if(!(frame.getInterpretable() instanceof TsCompiledCall)) {
          continue;
        }

        final TsCompiledCall caller = (TsCompiledCall) frame.getInterpretable();
        final Optional<AstNode<?>> astNode = Optional.of(caller.getAstNode());

        // A caller frame must not hold missing parameter values; finding one throws
        // IllegalStateException.
        for(final TsActualParameter actualParameter : caller.getActualParameters()) {
          Preconditions.checkState(
            !(actualParameter.getValue() instanceof TsMissingActualParameterValue)
          );
        }

        final TsImmutableOrderedList<TsActualParameter> actualParameters =
          TsImmutableOrderedList.copyOf(
            caller.getActualParameters(), Optional.absent(), Optional.absent(),
            TsActualParameter.class, TsOrderedList.Flags.NONE,
            Sensitivity.CASE_AND_TYPE_SENSITIVE
          );

        frames.add(
          new CallerCallStackFrame(actualParameters, astNode, MetaStackFrame.getText(astNode.get()))
        );
      }
      else if(frame.getInterpretable() instanceof TsUnmatchedCall) {
        nextFrameIsCaller = false;
        nextFrameIsCaller = true;
      }
      else if(frame.getInterpretable() instanceof TsCallScope) {
        nextFrameIsCaller = false;

        // Request root call scopes are left out of the call stack.
        if(frame.getInterpretable() instanceof TsRequestCallScope) {
          continue;
        }

        final TsCallScope callScope = (TsCallScope) frame.getInterpretable();
        final TsCallable callable = callScope.getCallable();
        // Only compiled callables supply an AST node, so other callables yield frames without
        // file, line and column.
        final Optional<AstNode<?>> astNode =
          callable instanceof TsCompiledCallable
          ? Optional.<AstNode<?>>of(((TsCompiledCallable)callable).getAstNode())
          : Optional.<AstNode<?>>absent();

        frames.add(
          new CalleeCallStackFrame(
            this._sanitizeActualParameterValues(callScope.getActualParameterValues()), astNode,
            this._copyOfFormalParameters(callScope.getFormalParameters()),
            callable.to(TsString.class)
          )
        );
      }
      else if(frame.getInterpretable() instanceof TsMacroScope) {
        nextFrameIsCaller = false;

        // Macros are treated like calls, but their formal parameters come from the macro's
        // overload rather than from the scope.
        final TsMacroScope macroScope = (TsMacroScope) frame.getInterpretable();
        final TsMacro macro = macroScope.getMacro();
        final Optional<AstNode<?>> astNode =
          macro instanceof TsCompiledCallable
          ? Optional.<AstNode<?>>of(((TsCompiledCallable)macro).getAstNode())
          : Optional.<AstNode<?>>absent();

        frames.add(
          new CalleeCallStackFrame(
            this._sanitizeActualParameterValues(macroScope.getActualParameterValues()), astNode,
            this._copyOfFormalParameters(macro.getOverload().getFormalParameters()),
            macro.to(TsString.class)
          )
        );
      }
      else {
        nextFrameIsCaller = false;
      }
    }

    // Frozen copy, so the snapshot does not change as the interpreter keeps running.
    this.framesInnerToOuter = ImmutableList.copyOf(frames);
  }

  /**
   * Used only to build EMPTY.
   */
  private CallStack() {
    this.framesInnerToOuter = ImmutableList.of();
  }
}
