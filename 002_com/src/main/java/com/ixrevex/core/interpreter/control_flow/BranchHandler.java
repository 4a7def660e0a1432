/*
 * Resolves a branch target by name, either inside another action file named by a document path or
 * in the interpretables of the interpreter's visible frames. The String overload walks a tree
 * depth first: blocks through their interpretable children, calls through their block parameters.
 * It stops at the first call whose callable class has the simple name BranchTarget and whose
 * evaluated NAME parameter matches case-insensitively. When a document is given, the match is
 * wrapped into a new scope with that file's data sources, debug flag, version and paths.
 */
package com.ixrevex.core.interpreter.control_flow;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.interpreter.InterpreterFrame;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.call.TsBlockActualParameter;
import com.ixrevex.core.lang.call.TsCall;
import com.ixrevex.core.lang.call.TsNamedActualParameter;
import com.ixrevex.core.lang.taf.CompiledActionFileResourceFactory;
import com.ixrevex.core.lang.taf.TsActionFile;
import com.ixrevex.core.lang.taf.TsActionFileScope;
import com.ixrevex.core.lang.taf.TsCompiledActionFileResource;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.util.TsImmutableMultimap;

import java.io.FileNotFoundException;

import javax.annotation.Nullable;

public final class BranchHandler
{

  /**
   * Every caller gets the same instance, which holds no state.
   */
  public static BranchHandler
  getInstance() {

    return instance;
  }

  /**
   * Returns the unevaluated value of the first named parameter whose name equals name ignoring
   * case, skipping unnamed parameters, or null when none matches.
   */
  @Nullable
  private static TsObject
  __getActualParameterValue(final ImmutableList<TsActualParameter> actualParameterList,
    final String name) {

    for (final TsActualParameter actualParameter : actualParameterList) {

      if (actualParameter instanceof TsNamedActualParameter) {

        if (((TsNamedActualParameter) actualParameter).getName().equalsIgnoreCase(name)) {

          return ((TsNamedActualParameter) actualParameter).getValue();
        }
      }
    }

    return null;
  }

  private BranchHandler() {
  }

  /**
   * With a document, loads it through the "taf" compiler and searches only its code; without one,
   * searches the visible frames. Either way a missing target raises TsIllegalArgumentException
   * instead of returning empty.
   */
  public TsInterpretable
  resolveBranchTarget(final Optional<TsString> documentName,
    final TsInterpreter interpreter, final TsString targetName) {

    if (documentName.isPresent()) {

      final FileResourceLoader fileResourceLoader = TsServerScope.getFileResourceLoader(interpreter);

      @SuppressWarnings("unchecked") final com.ixrevex.core.compiler.common.Compiler<CompilableFileResource, TsObject, ?> tafCompiler = (com.ixrevex.core.compiler.common.Compiler<CompilableFileResource, TsObject, ?>) interpreter.getRegistries()
        .getCompilerRegistry()
        .getCompiler("taf");

      final TsFileResource targetTafResource;

      try {

        // The checked FileNotFoundException is wrapped so callers only deal with the interpreter's
        // exception type.
        targetTafResource = fileResourceLoader.loadFileResource(new FileResourceLoader.LoadFileResourceOptions(interpreter)
          .setUrlPath(documentName.get())
          .setFactory(new CompiledActionFileResourceFactory(tafCompiler)));
      }
      catch (final FileNotFoundException e) {

        throw TsException.wrap(e);
      }

      // The root searched is the compiled code of the resource built by the factory above.
      final TsObject targetTafCode = ((TsCompiledActionFileResource) targetTafResource.getUnderlyingFileResource()).getCode();

      final TsCall branchTarget = resolveBranchTarget(interpreter,
        targetTafCode, targetName.asString())
        .orNull();

      if (branchTarget == null) {

        throw new TsIllegalArgumentException(
          "no branch target " + targetName.asString() + " in " +
            documentName.get().asString());
      }

      // The root code is cast to a call because the file-level settings below are read from its
      // named parameters.
      final TsCall targetTafCall = (TsCall) targetTafCode;

      final TsImmutableMultimap<TsString, TsDataSourceParameters> dataSources = (TsImmutableMultimap<TsString, TsDataSourceParameters>) interpreter.evalAndJoin(__getActualParameterValue(targetTafCall.getActualParameters(), "data_sources"));

      final TsObject debugParameter = __getActualParameterValue(targetTafCall.getActualParameters(), "debug");

      // A missing debug parameter defaults to false; data_sources and version are evaluated
      // without any such fallback.
      final TsBoolean debug = debugParameter != null
        ? TsBoolean.valueOf(interpreter.evalAndJoin(debugParameter))
        : TsBoolean.FALSE;

      final TsNumber version = TsNumber.valueOf(interpreter.evalAndJoin(__getActualParameterValue(targetTafCall.getActualParameters(), "version")));

      // The matched BranchTarget call, not the whole file's code, is handed to the new action file
      // together with the target file's settings and paths.
      return new TsActionFileScope(new TsActionFile(branchTarget, dataSources,
        debug, targetTafResource.getPath().getOriginalFileSystemPath().toPath(),
        version, targetTafResource.getWebRootDirectoryPath().toPath()));
    }

    // Frames are tried in the order the stack yields them, so the first frame containing a match
    // wins even if later frames also contain one.
    for (final InterpreterFrame frame : interpreter.getCurrentVisibleFrameStack()) {

      final Optional<TsCall> branchTarget = resolveBranchTarget(interpreter,
        frame.getInterpretable(), targetName.asString());

      if (branchTarget.isPresent()) {

        return branchTarget.get();
      }
    }

    throw new TsIllegalArgumentException("no branch target " +
      targetName.asString() + " at or below the current interpreter frame");
  }

  public Optional<TsCall>
  resolveBranchTarget(final TsInterpreter interpreter,
    final TsObject interpretable, final String targetName) {

    // Children are searched in order and only those that are TsInterpretable; the first match ends
    // the walk.
    if (interpretable instanceof TsBlock) {

      for (final TsObject child : ((TsBlock) interpretable).getChildren()) {

        if (child instanceof TsInterpretable) {

          final Optional<TsCall> branchTarget = resolveBranchTarget(interpreter, child, targetName);

          if (branchTarget.isPresent()) {

            return branchTarget;
          }
        }
      }

      return Optional.absent();
    }

    if (interpretable instanceof TsCall) {

      final TsCall call = (TsCall) interpretable;

      // Matching is by simple class name, so any callable class named BranchTarget qualifies. NAME
      // is evaluated for every such call reached, including ones that turn out not to match.
      if (call.getCallable().getClass().getSimpleName().equals("BranchTarget")) {

        final String branchTargetName = TsString.valueOf(interpreter.evalAndJoin(
          __getActualParameterValue(call.getActualParameters(), "NAME")))
          .asString();

        if (branchTargetName.equalsIgnoreCase(targetName)) {

          return Optional.of(call);
        }
      }

      // A non-matching call, even a BranchTarget with another name, still has its block parameters
      // searched, so nested targets are found; non-block parameters are never searched.
      for (final TsActualParameter actualParameter : call.getActualParameters()) {

        if (actualParameter instanceof TsBlockActualParameter) {

          final Optional<TsCall> branchTarget = resolveBranchTarget(interpreter, ((TsBlockActualParameter) actualParameter).getValue(), targetName);

          if (branchTarget.isPresent()) {

            return branchTarget;
          }
        }
      }

      return Optional.absent();
    }

    // Objects that are neither blocks nor calls cannot contain targets.
    return Optional.absent();
  }

  /**
   * Converts the name to a Java string and delegates to the search above.
   */
  public Optional<TsCall>
  resolveBranchTarget(final TsInterpreter interpreter,
    final TsObject interpretable, final TsString targetName) {

    return resolveBranchTarget(interpreter, interpretable, targetName.asString());
  }

  private static final BranchHandler instance = new BranchHandler();
}
