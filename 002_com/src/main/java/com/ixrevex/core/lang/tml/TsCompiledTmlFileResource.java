/*
 * Pairs a file resource with the compiled code object built from it, and the code object must not
 * be null. An assignment copy shares both the code and the underlying resource. A deep copy
 * duplicates both of them.
 */
package com.ixrevex.core.lang.tml;

import com.google.common.base.Preconditions;
import com.ixrevex.core.io.TsCompiledFileResource;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;

public final class TsCompiledTmlFileResource extends TsCompiledFileResource {

	private final TsObject code;

	public TsCompiledTmlFileResource(TsObject code,
			TsFileResource underlyingFileResource) {
		super(underlyingFileResource);
		this.code = Preconditions.checkNotNull(code);
	}

	@Override
	public TsCompiledTmlFileResource copyOnAssignment() {
		// Only a new wrapper is made; the code object and the underlying resource are the same
		// instances as in this one.
		return new TsCompiledTmlFileResource(code, getUnderlyingFileResource());
	}

	@Override
	public TsCompiledTmlFileResource deepCopy() {
		return new TsCompiledTmlFileResource(TsDeepCopyable.deepCopy(code),
				getUnderlyingFileResource().deepCopy());
	}

	@Override
	public TsObject getCode() {
		return code;
	}

}
