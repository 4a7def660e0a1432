/*
 * Loop scope that also tracks a current row index; it starts unset, so getCurrentRowIndex throws
 * NullPointerException until a subclass calls _setCurrentRowIndex.
 */
package com.ixrevex.core.interpreter.scope;

import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsNumber;

import javax.annotation.Nullable;

public abstract class TsLegacyLoopScope extends TsLoopScope {
	public final TsNumber getCurrentRowIndex() {
		return Preconditions.checkNotNull(this.curRowIndex);
	}

	protected void _setCurrentRowIndex(final TsNumber curRowIndex) {
		this.curRowIndex = Preconditions.checkNotNull(curRowIndex);
	}

	private @Nullable TsNumber curRowIndex = null;
}
