/*
 * Deletes a file, or files matched by wildcards when allowWildcards is true, through a FileSystem
 * opened from an optional connection URL. The name must not be blank, and the call is refused
 * unless the configuration's file write switch is on or the code runs under JUnit; only then are
 * flags built and the file system opened and closed.
 */
package com.ixrevex.sal.tag;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.bootstrap.RuntimeUtils;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsDisabledFeatureException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.Preconditions;
import com.ixrevex.sal.SalLogMarkers;
import com.ixrevex.sal.io.FileSystem;

import java.util.EnumSet;

import javax.annotation.Nullable;

final class DeleteFileAction extends TsNativeMethodTag {


	DeleteFileAction() {
		super(
				SalLogMarkers.DELETEFILE_ACTION,
				TsVersion.ZERO);
	}

	// CHECKSTYLE:OFF
	public void call(
			final TsInterpreter interpreter,
			final TsString name,
			@Nullable final TsObject allowWildcards,
			@Nullable @KeywordOnly final TsString connection_url,
			@Nullable final TsObject errorNotExists) {
	// CHECKSTYLE:ON
		Preconditions.checkNotBlank(name);
		// The switch is read from the current scope's configuration stack, so it reflects the
		// setting in force where the tag runs.
		if (!interpreter.getCurrentScopeStack().getConfigurationStack().getFileWriteSwitch().asBoolean()
				&& !RuntimeUtils.runningUnderJunit()) {
			throw new TsDisabledFeatureException(interpreter, "file deletes are disabled with the fileWriteSwitch");
		}

		// Null or false arguments leave their flag out, so with neither given an empty set is
		// passed.
		final EnumSet<FileSystem.DeleteFileFlag> flags = EnumSet.noneOf(FileSystem.DeleteFileFlag.class);
		if (allowWildcards != null && TsBoolean.valueOf(allowWildcards).asBoolean()) {
			flags.add(FileSystem.DeleteFileFlag.ALLOW_WILDCARDS);
		}
		if (errorNotExists != null && TsBoolean.valueOf(errorNotExists).asBoolean()) {
			flags.add(FileSystem.DeleteFileFlag.ERROR_NOT_EXISTS);
		}

		try (FileSystem fileSystem = FileSystem.open(
				(connection_url != null) ? connection_url.asString() : null)) {
			fileSystem.deleteFile(interpreter, name.asString(), ImmutableSet.copyOf(flags));
		}
	}
}
