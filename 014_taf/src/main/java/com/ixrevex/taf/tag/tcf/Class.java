/*
 * Implements a native tag that creates a TsClass from a name and an optional superclass name. It
 * then evaluates the tag's block inside a TsClassScope for that class. The block must yield
 * exactly one TsOrderedList, otherwise a TsIllegalArgumentException is raised.
 */
package com.ixrevex.taf.tag.tcf;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Block;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tcf.TsClass;
import com.ixrevex.core.lang.tcf.TsClassFileScope;
import com.ixrevex.core.lang.tcf.TsClassScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.taf.TafLogMarkers;

import javax.annotation.Nullable;

final class Class extends TsNativeMethodTag {

	Class() {
		super(TafLogMarkers.CLASS);
	}

	public TsClass call(
			final TsInterpreter interpreter,
			final TsString name,
			final @KeywordOnly @Nullable TsString superClassName,
			final @Block TsBlock _block) {

		// Outside an enclosing TsClassFileScope the class gets an absent class file instead of
		// failing.
		Optional<TsClassFileScope> classFileScope = interpreter.getCurrentScopeStack().getScopeByType(TsClassFileScope.class);
		TsClass tsClass = new TsClass(
				classFileScope.isPresent() ? Optional.of(classFileScope.get().getClassFile()) : Optional.absent(),
				name,
				Optional.fromNullable(superClassName));
		// The METHOD tag finds this class by looking up TsClassScope on the scope stack.
		TsResults blockResults = interpreter.eval(new TsClassScope(tsClass, _block));

		if (blockResults.size() != 1) {
			throw new TsIllegalArgumentException("CLASS must contain a single LIST of METHODs");
		}

		// The list entries are not inspected, and the class built above is returned, not the
		// block's result.
		if (!(blockResults.get(0) instanceof TsOrderedList)) {
			throw new TsIllegalArgumentException("CLASS must contain a single LIST of METHODs");
		}

		return tsClass;
	}
}
