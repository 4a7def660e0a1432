/*
 * Defines the taf wrapper as a native method tag whose keyword-only arguments describe an action
 * file. call turns both path strings into Path values and the debug object into a TsBoolean, then
 * evaluates the block inside a TsActionFileScope built around that file.
 */
package com.ixrevex.taf.tag.taf;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Block;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.taf.TsActionFile;
import com.ixrevex.core.lang.taf.TsActionFileScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.taf.TafLogMarkers;

import java.io.File;

final class Taf extends TsNativeMethodTag {

	/**
	 * <p>Constructs a new object of the <code>taf</code> tag.</p>
	 */
	Taf() {
		super(TafLogMarkers.TAF);
	}

	/**
	 * <p>Executes the <code>&lt;taf&gt;</code> wrapper.</p>
	 * 
	 * <p>Evaluates the block within the scope of an action file built from
	 * the given parameters.</p>
	 * 
	 * @return results
	 */
	@MultiReturn
	public TsResults call(
			final TsInterpreter interpreter,
			@KeywordOnly final TsImmutableMultimap<TsString, TsDataSourceParameters> data_sources,
			@KeywordOnly final TsObject debug,
			@KeywordOnly final TsString source_file_path,
			@KeywordOnly final TsNumber version,
			@KeywordOnly final TsString web_root_directory_path,
			@Block final TsBlock _block) {
		
		
		// Relative path strings stay relative, as new File(...).toPath() does not resolve them
		// against any directory; the scoped evaluation's results are returned unchanged.
		return interpreter.eval(new TsActionFileScope(new TsActionFile(
				_block,
				data_sources,
				TsBoolean.valueOf(debug),
				new File(source_file_path.asString()).toPath(),
				version,
				new File(web_root_directory_path.asString()).toPath())));
	}
}
