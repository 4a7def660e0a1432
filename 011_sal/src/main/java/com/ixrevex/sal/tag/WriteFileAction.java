/*
 * Implements a script tag that writes evaluated data to a file through a FileSystem opened from an
 * optional connection URL. The call first checks the file-write switch, then evaluates the lazily
 * passed data and turns it into bytes. It then picks write flags from the parent-directory and
 * file-exists arguments, writes the file, and finally binds the file name to an optional output
 * variable.
 */
package com.ixrevex.sal.tag;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.bootstrap.RuntimeUtils;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.io.TsIoException;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsDisabledFeatureException;
import com.ixrevex.core.lang.TsIllegalConversionException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.Preconditions;
import com.ixrevex.sal.SalLogMarkers;
import com.ixrevex.sal.io.FileSystem;

import java.util.EnumSet;

import javax.annotation.Nullable;

final class WriteFileAction extends TsNativeMethodTag {
    WriteFileAction() {
        super(SalLogMarkers.WRITEFILE_ACTION);
    }

    /**
     * Write File
     *
     * @param interpreter the interpreter to evaluate the data with
     * @param name the name of the file
     * @param data the data to write
     * @param createParentDirs whether or not to create parent directories if necessary
     * @param fileExistsRule what to do if the file already exists
     * @param outName if non-null, the name of the variable to assign the written path to
     *
     * @throws TsIoException if the file already exists and `fileExistsRule` is "Error"
     */
    public void call(
        final TsInterpreter interpreter,
        final TsString name,
        @Lazy final TsObject data,
        @Nullable final TsObject createParentDirs,
        @Nullable final TsString fileExistsRule,
        @Nullable final TsString outName,
        @KeywordOnly @Nullable final TsString connection_url
    ) {
        // A blank name is rejected before the switch check or any evaluation.
        Preconditions.checkNotBlank(name);

        // Because data is lazy, this check runs before it is evaluated, so a disabled write never
        // evaluates the data; when running under JUnit the switch is ignored.
        if (
            !interpreter.getCurrentScopeStack().getConfigurationStack().getFileWriteSwitch().asBoolean()
            && !RuntimeUtils.runningUnderJunit()
        ) {
            throw new TsDisabledFeatureException(interpreter, "file writes are disabled with the fileWriteSwitch");
        }

        final TsResults evaldData = interpreter.eval(data);
        TsByteBuffer dataByteBuffer;
        // Evaluation may give several results. None writes an empty file. One is converted
        // directly to bytes, or through its string form if that conversion fails. Two or more are
        // joined as strings, so results ab and cd write abcd.
        switch (evaldData.size()) {
            case 0:
                dataByteBuffer = TsByteBuffer.EMPTY;
                break;

            case 1:
                try {
                    dataByteBuffer = evaldData.get(0).to(TsByteBuffer.class);
                } catch (final TsIllegalConversionException e) {
                    dataByteBuffer = TsString.valueOf(evaldData.get(0)).to(TsByteBuffer.class);
                }
                break;

            default:
                final StringBuffer dataStringBuilder = new StringBuffer();
                for (final TsObject datum : evaldData) {
                    dataStringBuilder.append(TsString.valueOf(datum).asString());
                }
                final String dataString = dataStringBuilder.toString();

                dataByteBuffer = TsString.valueOf(dataString).to(TsByteBuffer.class);
                break;
        }

        final EnumSet<FileSystem.WriteFileFlag> flags = EnumSet.noneOf(FileSystem.WriteFileFlag.class);
        // Any value that converts to true requests parent directories; null requests none.
        if (
            createParentDirs != null
            && TsBoolean.valueOf(createParentDirs).asBoolean()
        ) {
            flags.add(FileSystem.WriteFileFlag.CREATE_PARENT_DIRS);
        }

        // Try-with-resources closes the file system after the write or any exception; without a
        // connection URL, open receives null.
        try (final FileSystem fileSystem = FileSystem.open(connection_url != null ? connection_url.asString() : null)) {
            // The rule is consulted only when the file already exists: Append adds the append
            // flag, Error throws, and any other value or a null rule leaves the flags unchanged.
            if (
                fileSystem.isFile(interpreter, name.asString())
                && fileExistsRule != null
            ) {
                if (fileExistsRule.equalsIgnoreCase("Append")) {
                    flags.add(FileSystem.WriteFileFlag.APPEND);
                } else if (fileExistsRule.equalsIgnoreCase("Error")) {
                    throw new TsIoException(name + " already exists");
                }
            }

            fileSystem.writeFile(interpreter, name.asString(), ImmutableSet.copyOf(flags), dataByteBuffer.asArray());
        }

        // The variable receives the name exactly as passed in, and is bound only after the write
        // succeeds.
        if (outName != null) {
            interpreter.getCurrentScopeStack().bindVariable(InterpretedVariableFactory.getInstance().valueOf(outName), name);
        }
    }
}
