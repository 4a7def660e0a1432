/*
 * Implements the root tag of a class file. It wraps its block and keyword settings in a
 * TsActionFile and evaluates that code inside a TsClassFileScope, where nested CLASS tags can find
 * the file. The result must be exactly one TsImmutableOrderedList whose every entry is a TsClass.
 * Afterwards each declared superclass name is linked to the class of that name in the same list,
 * so a parent must be declared in the same file.
 */
package com.ixrevex.taf.tag.tcf;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Block;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.taf.TsActionFile;
import com.ixrevex.core.lang.tcf.TsClass;
import com.ixrevex.core.lang.tcf.TsClassFileScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.taf.TafLogMarkers;

import java.io.File;

final class Tcf extends TsNativeMethodTag {

	Tcf() {
		super(TafLogMarkers.TCF);
	}

	public TsImmutableOrderedList<TsClass> call(
			final TsInterpreter interpreter,
			final @KeywordOnly TsImmutableMultimap<TsString,TsDataSourceParameters> data_sources,
			final @KeywordOnly TsString source_file_path,
			final @KeywordOnly TsNumber version,
			final @KeywordOnly TsString web_root_directory_path,
			final @Block TsBlock _block) {

		// Paths are built with java.io.File, so relative strings stay relative to the working
		// directory.
		TsActionFile actionFile = new TsActionFile(
				_block,
				data_sources,
				TsBoolean.FALSE,
				new File(source_file_path.asString()).toPath(),
				version,
				new File(web_root_directory_path.asString()).toPath());

		TsResults blockResults = interpreter.eval(new TsClassFileScope(actionFile, actionFile.getCode()));
		if (blockResults.size() != 1) {
			throw new TsIllegalArgumentException("TCF must contain a single LIST of CLASSes");
		}

		if (!(blockResults.get(0) instanceof TsImmutableOrderedList)) {
			throw new TsIllegalArgumentException("TCF must contain a single LIST of CLASSes");
		}

		TsImmutableOrderedList.Builder<TsClass> classesBuilder = TsImmutableOrderedList.builder(
				TsClass.class,
				Sensitivity.CASE_AND_TYPE_SENSITIVE);
		// A single non-class entry aborts the whole tag with the same message as a malformed
		// result.
		for (TsObject object : (TsImmutableOrderedList<?>) blockResults.get(0)) {
			if (!(object instanceof TsClass)) {
				throw new TsIllegalArgumentException("TCF must contain a single LIST of CLASSes");
			}
			classesBuilder.add((TsClass) object);
		}

		TsImmutableOrderedList<TsClass> classes = classesBuilder.build();

		// check for super classes
		for (TsClass tsClass : classes) {
			// Classes without a superclass name are skipped, and the rest are resolved by a linear
			// scan over the same list.
			if (!tsClass.getSuperClassName().isPresent()) {
				continue;
			}

			TsClass superClass = null;
			for (TsClass otherClass : classes) {
				// Identity is excluded, so a class naming itself as parent is matched only by
				// another class of that name. For example, a lone class A with superclass A fails
				// with "A parent class A not found".
				if (otherClass != tsClass && otherClass.getName().equals(tsClass.getSuperClassName().get())) {
					superClass = otherClass;
					break;
				}
			}

			if (superClass == null) {
				throw new TsIllegalArgumentException(String.format("%s parent class %s not found", tsClass.getName().asString(), tsClass.getSuperClassName().get().asString()));
			} else {
				// The classes in the built list are changed in place, so the returned list carries
				// the links. Two classes naming each other both get linked, because no cycle check
				// is made here.
				tsClass.setSuperClass(superClass);
			}
		}

		return classes;
	}
}
