/*
 * Holds an immutable description of one SQL parameter binding: an integer data type, the
 * interpreted variable it binds to, optional precision and scale, and its direction. Reference
 * fields are null-checked at construction, so getters never return null, and missing precision or
 * scale is an empty Optional. Interpreter subscript access on a binding is handed to a
 * reflection-based helper.
 */
package com.ixrevex.core.sql;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;

public final class TsBinding
		implements TsSubscriptGettable, TsImmutableObject<TsBinding> {
	/**
	 * Parameter direction: input only, both input and output, or output only.
	 */
	public static enum Type {
		IN, INOUT, OUT
	}

	private final int dataType;
	private final TsInterpretedVariable name;
	private final Optional<TsNumber> precision;
	private final Optional<TsNumber> scale;
	private final Type type;

	public TsBinding(final int dataType, final TsInterpretedVariable name,
			final Optional<TsNumber> precision,
			final Optional<TsNumber> scale, final Type type) {
		this.dataType = dataType;
		// A null name, precision, scale or type throws NullPointerException here, while dataType
		// is stored unchecked.
		this.name = Preconditions.checkNotNull(name);
		this.precision = Preconditions.checkNotNull(precision);
		this.scale = Preconditions.checkNotNull(scale);
		this.type = Preconditions.checkNotNull(type);
	}

	public int getDataType() {
		return dataType;
	}

	public TsInterpretedVariable getName() {
		return name;
	}

	public Optional<TsNumber> getPrecision() {
		return precision;
	}

	public Optional<TsNumber> getScale() {
		return scale;
	}

	@Override
	public TsObject getSubscripts(final TsInterpreter interpreter,
			final TsVariableSubscriptList subscripts)
			throws SubscriptsOutOfBoundsException {
		return SubscriptGettableHelper.getSubscriptsByReflection(this,
				subscripts);
	}

	public Type getType() {
		return type;
	}
}
