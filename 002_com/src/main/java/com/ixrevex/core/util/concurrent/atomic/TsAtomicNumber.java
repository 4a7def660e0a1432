/*
 * Defines the atomic update operations shared by the int and long counters and exposes the counter
 * to the interpreter through exactly one subscript, value, matched case-insensitively. Reads
 * return get(), writes convert the new value with TsNumber.valueOf and pass it to set, and
 * unsetting writes zero through the same checks.
 */
package com.ixrevex.core.util.concurrent.atomic;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsSubscriptSettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;

/**
 * Base class common to {@code TsAtomicInteger} and {@code TsAtomicLong}.
 */
public abstract class TsAtomicNumber implements Archivable, TsAssignmentCopyable, TsDeepCopyable,
		TsSubscriptGettable, TsSubscriptSettable {

	public abstract void add(final TsNumber addend);

	/**
	 * Returns the value after the addition, whereas getAndAdd returns the one before it and add
	 * returns nothing.
	 */
	public abstract TsNumber addAndGet(final TsNumber addend);

	public abstract TsNumber get();

	public abstract TsNumber getAndAdd(final TsNumber addend);

	@Override
	public final TsObject getSubscripts(final TsInterpreter interpreter,
			final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
		// A call with "VALUE" is accepted; one with two subscripts or with "count" throws before
		// the counter is read.
		if (subscripts.size() != 1)
			throw new SubscriptsOutOfBoundsException("expected a single subscript", subscripts);
		final TsString subscript = TsString.valueOf(subscripts.get(0));
		if (!subscript.equalsIgnoreCase("value"))
			throw new SubscriptsOutOfBoundsException("unknown subscript", subscripts);
		return get();
	}

	public abstract void set(final TsNumber value);

	@Override
	public final void setSubscripts(final TsVariableSubscriptList subscripts,
			final TsObject newValue) throws SubscriptsOutOfBoundsException {
		if (subscripts.size() != 1)
			throw new SubscriptsOutOfBoundsException("expected a single subscript", subscripts);
		final TsString subscript = TsString.valueOf(subscripts.get(0));
		if (!subscript.equalsIgnoreCase("value"))
			throw new SubscriptsOutOfBoundsException("unknown subscript", subscripts);
		set(TsNumber.valueOf(newValue));
	}

	@Override
	public final void unsetSubscripts(final TsVariableSubscriptList subscripts)
			throws SubscriptsOutOfBoundsException {
		// Routing through setSubscripts applies the same subscript checks, so unsetting an unknown
		// subscript still throws.
		setSubscripts(subscripts, TsNumber.ZERO);
	}

}
