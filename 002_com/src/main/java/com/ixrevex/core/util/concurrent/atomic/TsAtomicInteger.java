/*
 * Adapts a JDK AtomicInteger to TsAtomicNumber: each TsNumber argument is narrowed with intValue
 * before the atomic update, and each result is wrapped with TsNumber.valueOf. A nested archiver
 * stores the value as decimal text and parses it back into a new instance.
 */
package com.ixrevex.core.util.concurrent.atomic;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.archiver.AbstractStringArchiver;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;

import java.util.concurrent.atomic.AtomicInteger;

public final class TsAtomicInteger extends TsAtomicNumber {

	private static final class TsAtomicIntegerArchiver extends AbstractStringArchiver<TsAtomicInteger> {

		@Override
		public int getId() {
			return 48;
		}

		@Override
		protected String _archive(final TsAtomicInteger object) {
			// AtomicInteger.toString yields the decimal current value, so 42 is archived as "42".
			return object.delegate.toString();
		}

		@Override
		protected TsAtomicInteger _unarchive(final String string) {
			try {
				// Text that is not a decimal int, such as "4x" or "3000000000" (beyond the int
				// range), fails here and is reported as TsArchiveIoException.
				return new TsAtomicInteger(Integer.parseInt(string));
			} catch (final NumberFormatException e) {
				throw new TsArchiveIoException("invalid number " + string);
			}
		}

	}

	private static final Archiver archiver = new TsAtomicIntegerArchiver();

	public static Archiver getArchiverStatic() {
		return archiver;
	}

	private final AtomicInteger delegate;

	public TsAtomicInteger() {
		this(new AtomicInteger());
	}

	public TsAtomicInteger(final int initialValue) {
		this(new AtomicInteger(initialValue));
	}

	/**
	 * Every constructor path passes a freshly created AtomicInteger, so instances never share a
	 * delegate.
	 */
	private TsAtomicInteger(final AtomicInteger delegate) {
		this.delegate = delegate;
	}

	@Override
	public void add(final TsNumber addend) {
		// The sum wraps on overflow: 2147483647 plus 1 becomes -2147483648.
		delegate.addAndGet(addend.intValue());
	}

	@Override
	public TsNumber addAndGet(final TsNumber addend) {
		return TsNumber.valueOf(delegate.addAndGet(addend.intValue()));
	}

	@Override
	public TsObject deepCopy() {
		// Snapshots the current value into a new delegate, so later updates to either object do
		// not reach the other.
		return new TsAtomicInteger(new AtomicInteger(delegate.get()));
	}

	@Override
	public TsNumber get() {
		return TsNumber.valueOf(delegate.get());
	}

	@Override
	public TsNumber getAndAdd(final TsNumber addend) {
		return TsNumber.valueOf(delegate.getAndAdd(addend.intValue()));
	}

	@Override
	public final Archiver getArchiver() {
		return archiver;
	}

	@Override
	public void set(final TsNumber value) {
		delegate.set(value.intValue());
	}

	@Override
	public TsObject copyOnAssignment() {
		// Assignment shares this counter rather than producing an independent one.
		return this;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).addValue(delegate.get()).toString();
	}

}
