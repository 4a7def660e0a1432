/*
 * Anonymous immutable scope for running the top-level code of an action file. Its data-source
 * configuration is built once from the file at construction and returned by getConfiguration, and
 * evaluation passes the stored code straight to the interpreter.
 */
package com.ixrevex.core.lang.tcf;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.configuration.TsDataSourcesConfiguration;
import com.ixrevex.core.interpreter.configuration.TsOptionalConfiguration;
import com.ixrevex.core.interpreter.scope.TsAnonymousImmutableScope;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.taf.TsActionFile;

public final class TsClassFileScope
	extends TsAnonymousImmutableScope
{
	public TsClassFileScope(
		final TsActionFile classFile,
		final TsObject code
	) {
		this.classFile = Preconditions.checkNotNull( classFile );
		this.code = Preconditions.checkNotNull( code );

		// The cast widens the configuration so the Optional has the declared type
		// Optional<TsOptionalConfiguration>.
		configuration = Optional.of(
			(TsOptionalConfiguration) new TsDataSourcesConfiguration(
				classFile.getDataSources()
			)
		);
	}

	public TsActionFile getClassFile(
	) {
		return classFile;
	}

	public TsObject getCode(
	) {
		return code;
	}

	@Override
	public Optional<TsOptionalConfiguration> getConfiguration(
	) {
		return configuration;
	}

	@Override
	protected TsResults _eval(
		final TsInterpreter interpreter
	) {
		return interpreter.eval( code );
	}

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper(
	) {
		// Adds the class file to the parent's description.
		return super
			._toStringHelper()
			.add( "classFile", classFile );
	}



	private final Optional<TsOptionalConfiguration> configuration;

	private final TsActionFile classFile;

	private final TsObject code;

}
