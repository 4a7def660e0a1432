/*
 * Deletes a directory through a FileSystem opened from an optional connection URL. The call
 * rejects wildcard requests first and then checks the configuration's file-write switch, which is
 * bypassed only under JUnit. Next it turns each true keyword option into a DeleteDirectoryFlag and
 * hands an immutable copy of the flags to deleteDirectory.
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
import com.ixrevex.sal.SalLogMarkers;
import com.ixrevex.sal.io.FileSystem;

import java.util.EnumSet;

import javax.annotation.Nullable;

final class DeleteDirectoryAction extends TsNativeMethodTag {

	DeleteDirectoryAction() {
		super(
				SalLogMarkers.DELETEDIRECTORY_ACTION,
				TsVersion.ZERO);
	}

	// CHECKSTYLE:OFF
	public void call(
			final TsInterpreter interpreter,
			final TsString path,
			@Nullable @KeywordOnly final TsObject allowWildcards,
			@Nullable @KeywordOnly final TsString connection_url,
			@Nullable @KeywordOnly final TsObject errorNotEmpty,
			@Nullable @KeywordOnly final TsObject errorNotExits,
			@Nullable @KeywordOnly final TsObject forceNotEmpty) {
	// CHECKSTYLE:ON
		if (allowWildcards != null && TsBoolean.valueOf(allowWildcards).asBoolean()) {
			// Any truthy allowWildcards value fails here, before the write switch is checked, so
			// wildcard requests are rejected even when writes are enabled.
			throw new UnsupportedOperationException();
		}
		if (!interpreter.getCurrentScopeStack().getConfigurationStack().getFileWriteSwitch().asBoolean()
				&& !RuntimeUtils.runningUnderJunit()) {
			throw new TsDisabledFeatureException(interpreter, "directory deletes are disabled with the fileWriteSwitch");
		}

		// The set starts empty, so an option that is null or false adds nothing. For example,
		// errorNotEmpty=true alone yields {ERROR_NOT_EMPTY}, and no options yields an empty set.
		final EnumSet<FileSystem.DeleteDirectoryFlag> flags = EnumSet.noneOf(FileSystem.DeleteDirectoryFlag.class);

		if (errorNotEmpty != null && TsBoolean.valueOf(errorNotEmpty).asBoolean()) {
			flags.add(FileSystem.DeleteDirectoryFlag.ERROR_NOT_EMPTY);
		}
		if (errorNotExits != null&& TsBoolean.valueOf(errorNotExits).asBoolean()) {
			flags.add(FileSystem.DeleteDirectoryFlag.ERROR_NOT_EXISTS);
		}
		if (forceNotEmpty != null && TsBoolean.valueOf(forceNotEmpty).asBoolean()) {
			flags.add(FileSystem.DeleteDirectoryFlag.FORCE_NOT_EMPTY);
		}

		// A null connection_url is passed on as null, and try-with-resources closes the file
		// system even when deleteDirectory throws.
		try (FileSystem fileSystem = FileSystem.open(
				(connection_url != null) ? connection_url.asString() : null)) {
			fileSystem.deleteDirectory(interpreter, path.asString(), ImmutableSet.copyOf(flags));
		}
	}
}
