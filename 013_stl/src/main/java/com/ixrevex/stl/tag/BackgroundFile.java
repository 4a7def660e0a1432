/*
 * Defines a tag that hands a file to the registered background request handler. It requires an
 * enclosing server scope and resolves the file path the same way Include does. Any keyword
 * arguments become request search arguments. It then passes the handler a TsBackgroundRequest,
 * built from the current request, together with a loader for the file.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUnsupportedOperationException;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.server.TsRequestLoader;
import com.ixrevex.core.server.TsRequestSearchArg;
import com.ixrevex.core.server.TsRequestSearchArgs;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.StlRegistries;
import com.ixrevex.stl.util.TsBackgroundRequest;

import java.util.Map;

import javax.annotation.Nullable;

final class BackgroundFile extends TsNativeMethodTag {

  BackgroundFile() {
    super(StlLogMarkers.BACKGROUND_FILE);
  }

  public void call(final TsInterpreter interpreter,
                   TsString file,
                   @KeywordOnly @Nullable
                   final TsContainer<TsObject, TsObject> args) {

    final Optional<TsServerScope> serverScope =
        interpreter.getCurrentScopeStack().getScopeByType(TsServerScope.class);

    // Without a server scope there is no current request to base the background request on, so the
    // call fails before the file is resolved.
    if (!serverScope.isPresent()) {
      throw new TsUnsupportedOperationException("must be in a server scope to get the current request");
    }

    file = Include.getAbsoluteFile(file, interpreter, _getLogMarker());

    final Optional<TsRequestSearchArgs> searchArgs;

    // A null or empty map yields an absent Optional rather than an empty argument list.
    if (args != null && !args.isEmpty()) {
      final ImmutableList.Builder<TsRequestSearchArg> searchArgsBuilder = ImmutableList.builder();

      for (final Map.Entry<TsObject, TsObject> entry : args.entries()) {
        // Each key and value is converted with to(TsString.class), so every search argument is a
        // pair of strings.
        searchArgsBuilder.add(
            new TsRequestSearchArg(
                entry.getKey().to(TsString.class),
                entry.getValue().to(TsString.class)
            )
        );
      }

      searchArgs = Optional.of(
          new TsRequestSearchArgs(
              searchArgsBuilder.build(),
              TsString.EMPTY
          )
      );
    } else {
      searchArgs = Optional.absent();
    }


    // The handler is looked up from the interpreter's registries on each call.
    StlRegistries.getBackgroundRequestHandler(
        interpreter.getRegistries()
    ).handle(
        new TsBackgroundRequest(
            serverScope.get().getRequest(),
            searchArgs
        ),
        new TsRequestLoader(file)
    );

  } // call

} // BackgroundFile
