/*
 * Provides a tag that creates a single directory, given a required path and an optional
 * keyword-only connection_url. It refuses to run unless the configuration's fileWriteSwitch is on,
 * with an exception made when running under JUnit. Otherwise it opens a FileSystem for the URL (or
 * null when none is given), calls createDirectory on it, and closes it before returning.
 */
package com.ixrevex.sal.tag;

import com.ixrevex.bootstrap.RuntimeUtils;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsDisabledFeatureException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.sal.SalLogMarkers;
import com.ixrevex.sal.io.FileSystem;

import javax.annotation.Nullable;

final class CreateDirectoryAction extends TsBinaryTag<TsString, TsString> {

    /**
     * connection_url is keyword-only and optional, so it reaches _call as null when omitted.
     */
    CreateDirectoryAction() {

        super(new TsGenericFormalParameter<>(TsString.class, TsString.valueOf("path")),
              new TsGenericFormalParameter<>(TsString.class, TsString.valueOf("connection_url"),
                                             TsGenericFormalParameter.FLAGS_KEYWORDONLY_OPTIONAL),
              SalLogMarkers.CREATEDIRECTORY_ACTION);
    }


    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsString path, @KeywordOnly @Nullable final TsString connectionUrl) {

        // The switch is checked before any file system is opened, so a disabled call touches
        // nothing.
        if (!interpreter.getCurrentScopeStack().getConfigurationStack().getFileWriteSwitch().asBoolean()
            && !RuntimeUtils.runningUnderJunit()) {
            throw new TsDisabledFeatureException(interpreter, "directory creation is disabled with the fileWriteSwitch");
        }

        // Open the file system.
        //
        try (final FileSystem fileSystem = FileSystem.open(connectionUrl != null ? connectionUrl.asString() : null)) {

            // Create the directory.
            //
            fileSystem.createDirectory(interpreter, path.asString());


        }

        // On success the tag yields no values; a failure surfaces as the exception thrown by
        // createDirectory.
        return TsResults.of();
    }
}
