/*
 * Loads one file through the server's file resource loader and either returns its raw data or runs
 * it as compiled TML. The call resolves the charset and eval options, then uses getAbsoluteFile to
 * place a relative path under the current action file's app file path, then loads the resource. A
 * missing loader or a missing file ends in a warning and an empty result, not an error.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsLocalScope;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.io.TsCharset;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.taf.TsActionFile;
import com.ixrevex.core.lang.taf.TsActionFileScope;
import com.ixrevex.core.lang.tml.CompiledTmlFileResourceFactory;
import com.ixrevex.core.lang.tml.TsCompiledTmlFileResource;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.core.util.logging.TsLogger;
import com.ixrevex.stl.StlLogMarkers;

import java.io.FileNotFoundException;

import javax.annotation.Nullable;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Marker;

final class Include extends TsNativeMethodTag {
    /**
     * Returns the path unchanged when it already has a prefix or when no action file is current;
     * otherwise it prepends the action file's app file path, logging under the given marker.
     */
    static TsString getAbsoluteFile(final TsString file, final TsInterpreter interpreter, final Marker logMarker) {
        final TsLogger logger = interpreter.getCurrentLogger();
        // A prefix length of zero means commons-io found no root or drive, so the path is
        // relative; an invalid name yields -1 and takes the absolute branch.
        if (FilenameUtils.getPrefixLength(file.asString()) == 0) {
            final Optional<TsActionFile> current_actionFile =
                    TsActionFileScope.getCurrentActionFile(interpreter);
            if (current_actionFile.isPresent()) {
                final TsString relativeFile = file;
                // Plain concatenation adds no separator, so the app file path must already end in
                // one: /app/ with inc.tml gives /app/inc.tml.
                final TsString absoluteFile =
                        TsString.valueOf(current_actionFile.get().getAppFilePath().asString() + relativeFile.asString());
                logger.info(logMarker, "prepended <@APPFILEPATH> {} to <@INCLUDE> path {} to get {}",
                        current_actionFile.get().getAppFilePath().asString(),
                        relativeFile.asString(),
                        absoluteFile.asString());
                return absoluteFile;
            } else {
                logger.warn(logMarker, "<@INCLUDE> path {} is relative but <@APPFILEPATH> is not available", file.asString());
                return file;
            }
        } else {
            logger.debug(logMarker, "<@INCLUDE> path {} is already absolute", file.asString());
            return file;
        }
    }

    public Include() {
        super(StlLogMarkers.INCLUDE);
    }

    @MultiReturn
    public TsResults call(
            final TsInterpreter interpreter,
            TsString file,
            @KeywordOnly @Nullable final TsObject charset,
            @KeywordOnly @Nullable final TsObject eval) {
        final Optional<FileResourceLoader> fileResourceLoader =
                TsServerScope.getFileResourceLoaderOptional(interpreter);
        if (!fileResourceLoader.isPresent()) {
            this._warn(interpreter, "no file resource loader found");
            return TsResults.of();
        }
        final TsCharset tmlCharset;
        // An explicit charset argument wins; otherwise the TML charset of the current
        // configuration stack is used as the loading default.
        if (charset != null) {
            tmlCharset = TsCharset.valueOf(charset);
        } else {
            tmlCharset = interpreter.getCurrentScopeStack().getConfigurationStack().getTmlCharset();
        }
        file = getAbsoluteFile(file, interpreter, this._getLogMarker());
        final boolean evaluate;
        // Eval defaults to true; a given value is coerced through TsBoolean.
        if (eval != null) {
            evaluate = TsBoolean.valueOf(eval).asBoolean();
        } else {
            evaluate = true;
        }
        final FileResourceLoader.LoadFileResourceOptions loadOptions
                = new FileResourceLoader.LoadFileResourceOptions(interpreter)
                .setDefaultCharset(tmlCharset)
                .setUrlPath(file)
        ;
        // The compiled TML factory is set only when evaluating, and the cast below depends on it,
        // since it expects a TsCompiledTmlFileResource underneath.
        if (evaluate) {
            loadOptions.setFactory(CompiledTmlFileResourceFactory.getInstance());
        }
        final TsFileResource fileResource;
        try {
            fileResource = fileResourceLoader.get().loadFileResource(loadOptions);
        } catch (final FileNotFoundException __) {
            this._warn(interpreter, "file '{}' not found, ignoring", file);
            return TsResults.of();
        }
        if (!evaluate) {
            // With eval off, the file's data is the single result.
            return TsResults.of(fileResource.getData());
        }
        final TsObject code = ((TsCompiledTmlFileResource) fileResource.getUnderlyingFileResource()).getCode();
        // The compiled code runs inside a fresh TsLocalScope, and all of its results become the
        // tag's results.
        return interpreter.eval(new TsLocalScope() {
            @Override
            protected TsResults _eval(final TsInterpreter interpreter) {
                return interpreter.eval(code);
            }
        });
    }
}
