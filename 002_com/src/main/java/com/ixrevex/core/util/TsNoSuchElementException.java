/*
 * Wraps a java.util.NoSuchElementException as its cause so it can be raised as a TsException.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsException;

import java.util.NoSuchElementException;

public final class TsNoSuchElementException extends TsException {

	public TsNoSuchElementException(final NoSuchElementException cause) {

		super(cause);

	}

}
