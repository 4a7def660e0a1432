/*
 * Provides the @ABSROW tag in two versions, registered together with the multi-version base. Both
 * versions look up a TsRowsLoopScope on the current scope stack and return its absolute row,
 * logging it first. They differ only when no such scope exists: version zero returns zero, while
 * version eight raises a TsNestedTagException.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNestedTagException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.tml.TsMultiVersionTag;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsRowsLoopScope;

final class AbsRow extends TsMultiVersionTag {
	
	/**
	 * Lenient variant that can be called outside a rows loop.
	 */
	public static final class AbsrowV0 extends TsNullaryTag {
		AbsrowV0() {
			super(StlLogMarkers.ABSROW, TsVersion.ZERO);
		}

		@Override
		public TsResults _call(final TsInterpreter interpreter) {
			final Optional<TsRowsLoopScope> rowsScope = interpreter.getCurrentScopeStack().getScopeByType(TsRowsLoopScope.class);
			
			if (rowsScope.isPresent()) {
				// in this case, act like version 8
				_info(interpreter, "{}", rowsScope.get().getAbsRow());
				return TsResults.of(rowsScope.get().getAbsRow());
			} else {
				_info(interpreter, "{}", DEFAULT);
				// Outside any rows loop this yields zero rather than failing.
				return DEFAULT;
			}
		}
		
		/**
		 * Built once and shared by every call, since the result never varies.
		 */
		private static final TsResults DEFAULT = TsResults.of(TsNumber.ZERO);
	}
	
	public static final class AbsrowV8 extends TsNullaryTag {
		AbsrowV8() {
			super(StlLogMarkers.ABSROW, TsVersion.EIGHT);
		}

		@Override
		public TsResults _call(final TsInterpreter interpreter) {
			final Optional<TsRowsLoopScope> rowsScope = interpreter.getCurrentScopeStack().getScopeByType(TsRowsLoopScope.class);
			
			if (rowsScope.isPresent()) {
				_info(interpreter, "{}", rowsScope.get().getAbsRow());
				return TsResults.of(rowsScope.get().getAbsRow());
			} else {
				// Calling the tag outside a rows loop is an error here, unlike version zero.
				throw new TsNestedTagException(interpreter, "cannot call @ABSROW outside of a @ROWS block");
			}
		}
	}
	
	AbsRow() {
		super(new AbsrowV0(), new AbsrowV8());
	}

}
