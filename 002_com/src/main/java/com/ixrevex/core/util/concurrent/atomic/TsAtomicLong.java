/*
 * Adapts a JDK AtomicLong to TsAtomicNumber: each TsNumber argument is widened or read with
 * longValue before the atomic update, and each result is wrapped with TsNumber.valueOf. A nested
 * archiver stores the value as decimal text and parses it back into a new instance.
 */
package com.ixrevex.core.util.concurrent.atomic;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.archiver.AbstractStringArchiver;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;

import java.util.concurrent.atomic.AtomicLong;

public final class TsAtomicLong extends TsAtomicNumber {

	private static final class TsAtomicLongArchiver extends AbstractStringArchiver<TsAtomicLong> {

		@Override
		public int getId() {
			return 49;
		}

		@Override
		protected String _archive(final TsAtomicLong object) {
			// AtomicLong.toString yields the decimal current value, so -12 is archived as "-12".
			return object.delegate.toString();
		}

		@Override
		protected TsAtomicLong _unarchive(final String string) {
			try {
				// Text that is not a decimal long, such as "" or "9223372036854775808" (one past
				// the maximum), fails here and is reported as TsArchiveIoException.
				return new TsAtomicLong(Long.parseLong(string));
			} catch (final NumberFormatException e) {
				throw new TsArchiveIoException("invalid number " + string);
			}
		}

	}

	private static final Archiver archiver = new TsAtomicLongArchiver();

	public static Archiver getArchiverStatic() {
		return archiver;
	}

	private final AtomicLong delegate;

	public TsAtomicLong() {
		this(new AtomicLong());
	}

	public TsAtomicLong(final long initialValue) {
		this(new AtomicLong(initialValue));
	}

	/**
	 * Every constructor path passes a freshly created AtomicLong, so instances never share a
	 * delegate.
	 */
	private TsAtomicLong(final AtomicLong delegate) {
		this.delegate = delegate;
	}

	@Override
	public void add(final TsNumber addend) {
		// The sum wraps on overflow: 9223372036854775807 plus 1 becomes -9223372036854775808.
		delegate.addAndGet(addend.longValue());
	}

	@Override
	public TsNumber addAndGet(final TsNumber addend) {
		return TsNumber.valueOf(delegate.addAndGet(addend.longValue()));
	}

	@Override
	public TsObject deepCopy() {
		// Copies only the current value into a new delegate, so the copy evolves independently of
		// this counter.
		return new TsAtomicLong(new AtomicLong(delegate.get()));
	}

	@Override
	public TsNumber get() {
		return TsNumber.valueOf(delegate.get());
	}

	@Override
	public TsNumber getAndAdd(final TsNumber addend) {
		return TsNumber.valueOf(delegate.getAndAdd(addend.longValue()));
	}

	@Override
	public final Archiver getArchiver() {
		return archiver;
	}

	@Override
	public void set(final TsNumber value) {
		delegate.set(value.longValue());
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
