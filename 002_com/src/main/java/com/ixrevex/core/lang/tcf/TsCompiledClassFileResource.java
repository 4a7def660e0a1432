/*
 * Compiled form of a class file resource, holding the ordered list of classes it defines alongside
 * the underlying file resource. It has no runnable code of its own, so getCode throws.
 */
package com.ixrevex.core.lang.tcf;

import com.google.common.base.Preconditions;
import com.ixrevex.core.io.TsCompiledFileResource;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.TsImmutableOrderedList;

public final class TsCompiledClassFileResource
	extends TsCompiledFileResource
{
	TsCompiledClassFileResource(
		final TsImmutableOrderedList<TsClass> classes,
		final TsFileResource underlyingFileResource
	) {
		super( underlyingFileResource );

		this.classes = Preconditions.checkNotNull( classes );
	}

	@Override
	public TsCompiledClassFileResource deepCopy(
	) {
		// Copies both the class list and the file resource, unlike copyOnAssignment, which shares
		// them.
		return new TsCompiledClassFileResource( classes.deepCopy(), getUnderlyingFileResource().deepCopy() );
	}

	public TsImmutableOrderedList<TsClass> getClasses(
	) {
		return classes;
	}

	@Override
	public TsObject getCode(
	) {
		throw new UnsupportedOperationException();
	}



	private final TsImmutableOrderedList<TsClass> classes;

	@Override
	public TsCompiledClassFileResource copyOnAssignment() {
		return new TsCompiledClassFileResource(classes, getUnderlyingFileResource());
	}
}
