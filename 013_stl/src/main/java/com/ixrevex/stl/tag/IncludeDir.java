/*
 * Loads every regular file directly inside a directory through the server's file resource loader,
 * and either returns each one as text or runs it as compiled TML. The charset, eval and no_cache
 * options are resolved once up front. A TsResultsAccumulator then walks the listed files and
 * appends each file's results to one combined list. A file that cannot be canonicalized or found
 * is skipped with a warning, and the other files still load.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsLocalScope;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.io.TsCharset;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsResultsAccumulator;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.CompiledTmlFileResourceFactory;
import com.ixrevex.core.lang.tml.TsCompiledTmlFileResource;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.stl.StlLogMarkers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.annotation.Nullable;

final class IncludeDir extends TsNativeMethodTag {
    IncludeDir() {
        super(StlLogMarkers.INCLUDEDIR);
    }

    @MultiReturn
    public TsResults call(
            final TsInterpreter interpreter,
            final TsString dir,
            @KeywordOnly @Nullable final TsObject charset,
            @Nullable @KeywordOnly final TsObject eval,
            @Nullable @KeywordOnly final TsObject no_cache) {

        final Optional<FileResourceLoader> fileResourceLoader =
                TsServerScope.getFileResourceLoaderOptional(interpreter);
        if (!fileResourceLoader.isPresent()) {
            this._warn(interpreter, "no file resource loader found");
            return TsResults.of();
        }

        // The directory is not joined with the app file path, so a relative path resolves against
        // the process working directory; listFiles returns null both for a missing path and for
        // one that is not a directory.
        final File[] files = new File(dir.asString()).listFiles();
        if (files == null) {
            this._info(interpreter, "{} does not exist", dir.asString());
            return TsResults.of();
        }
        if (files.length == 0) {
            this._info(interpreter, "{} exists but is empty", dir.asString());
            return TsResults.of();
        }

        // The defaults match the single-file include: an explicit charset first, else the
        // configured TML charset, and eval true when absent.
        final TsCharset tmlCharset;
        if (charset != null) {
            tmlCharset = TsCharset.valueOf(charset);
        } else {
            tmlCharset = interpreter.getCurrentScopeStack().getConfigurationStack().getTmlCharset();
        }

        final boolean evaluate;
        if (eval != null) {
            evaluate = TsBoolean.valueOf(eval).asBoolean();
        } else {
            evaluate = true;
        }

        return interpreter.eval(new TsResultsAccumulator() {
            @Override
            protected void _eval(final TsInterpreter interpreter, final TsResults.Builder resultsBuilder) {
                final ImmutableSet<FileResourceLoader.LoadFileResourceFlag> flags;
                // no_cache counts only when it is given and truthy; otherwise the default flags
                // apply, and the same flags serve every file in this call.
                if (no_cache != null && TsBoolean.valueOf(no_cache).asBoolean()) {
                    flags = FileResourceLoader.LoadFileResourceFlags.NO_CACHE;
                } else {
                    flags = FileResourceLoader.LoadFileResourceFlags.DEFAULT;
                }
                // Files come in listFiles order, which Java does not specify, so the order of the
                // combined results is not fixed; subdirectories are skipped, not searched.
                for (final File file : files) {
                    if (file.isFile()) {
                        final TsFileResource fileResource;
                        try {
                            final FileResourceLoader.LoadFileResourceOptions loadOptions;
                            // The inner try handles only a failed canonicalization, while the
                            // outer catch handles a FileNotFoundException from the loader; either
                            // one skips just that file.
                            try {
                                loadOptions = new FileResourceLoader.LoadFileResourceOptions(interpreter)
                                        .setDefaultCharset(tmlCharset)
                                        .setPath(file.getCanonicalFile())
                                        .setFlags(flags);
                            } catch (final IOException __) {
                                IncludeDir.this._warn(interpreter, "file '{}' could not be canonicalized, ignoring", file);
                                continue;
                            }
                            // As in the single-file include, the compiled factory is set only when
                            // evaluating, and the cast below relies on that.
                            if (evaluate) {
                                loadOptions.setFactory(CompiledTmlFileResourceFactory.getInstance());
                            }
                            fileResource = fileResourceLoader.get().loadFileResource(loadOptions);
                        } catch (final FileNotFoundException __) {
                            IncludeDir.this._warn(interpreter, "file '{}' not found, ignoring", file);
                            continue;
                        }
                        if (!evaluate) {
                            // With eval off, each file adds exactly one text result.
                            resultsBuilder.add(fileResource.getDataAsTsString());
                        } else {
                            final TsObject code = ((TsCompiledTmlFileResource) fileResource.getUnderlyingFileResource()).getCode();
                            // Each file runs in its own fresh TsLocalScope and all of its results
                            // are appended; files yielding two results and one result give three
                            // in total.
                            resultsBuilder.addAll(interpreter.eval(new TsLocalScope() {
                                @Override
                                protected TsResults _eval(final TsInterpreter interpreter) {
                                    return interpreter.eval(code);
                                }
                            }));
                        }
                    }
                }
            }
        });
    }
}
