/*
 * Runs a caller-supplied query against a data source named by dsid and returns the rows as a
 * TsArray. The custom argument is Base64 text that is decoded, compiled as TML and evaluated in
 * the current interpreter. That evaluated result becomes the query passed to TsDataSources.query,
 * along with optional row limits and the fixed prepare-statement option.
 */
package com.ixrevex.sal.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.sql.TsConnection;
import com.ixrevex.core.sql.TsDataSources;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsText;
import com.ixrevex.sal.SalLogMarkers;

import javax.annotation.Nullable;

import org.apache.commons.codec.binary.Base64;

final class DirectDBMSAction extends TsNativeMethodTag { 

	DirectDBMSAction() {
		super(SalLogMarkers.DIRECTDBMS_ACTION);
	}

	// CHECKSTYLE:OFF
	public TsArray call(
			final TsInterpreter interpreter,
			@KeywordOnly final TsString custom,
			@KeywordOnly final TsString dsid,
			@Nullable @KeywordOnly final TsNumberOrString maxRows,
			@Nullable @KeywordOnly final TsNumberOrString startRow) {
	// CHECKSTYLE:ON

		final String customDecoded = new String(Base64.decodeBase64(custom.asString()));

		// Compiling and evaluating happen before the connection is opened, so a failure here never
		// opens a connection.
		final TsResults customEvald = interpreter.eval(
				new TmlCompiler(interpreter.getRegistries())
						.compile(interpreter.getCurrentLogger(),
										 CompilableString.valueOf(
												TsString.valueOf(customDecoded))));

		try (TsConnection connection = TsDataSources.getDataSourceConnectionByDataSourceName(interpreter, dsid)) {
			return TsDataSources.query(
					connection,
					Optional.<TsText>absent(),
					interpreter,
					_getLogger(interpreter),
					_getLogMarker(),
					customEvald,
					(maxRows != null) ? Optional.of(TsNumber.valueOf(maxRows)) : Optional.<TsNumber>absent(),
					PREPARE_STATEMENT,
					(startRow != null) ? Optional.of(TsNumber.valueOf(startRow)) : Optional.<TsNumber>absent());
		}
	}

	/**
	 * This instance field is set before any call runs and always holds FALSE, which is passed in
	 * the prepare-statement argument position.
	 */
	private final Optional<TsText> PREPARE_STATEMENT = Optional.<TsText>of(TsBoolean.FALSE);
}
