/*
 * Abstract base for a callable's formal parameters. Subclasses supply the type and the visitor
 * dispatch, and may override the default value (absent here), the direction (IN) and the quoting
 * (NORMAL). toString is final and prints whatever _toStringHelper builds, so subclasses add their
 * fields by extending that helper.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsObject;

/**
 * represents a formal parameter of a callable.
 *
 *
 */
public abstract class TsFormalParameter<TsObjectT extends TsObject> implements Archivable,
		TsImmutableObject<TsFormalParameter<TsObjectT>> {

	public static enum Direction {
		IN,
		IN_OUT,
		OUT
	}

	public static enum Quoting {
		CALC,
		LITERAL,
		METHOD,
		NORMAL;
	}

	/**
	 * visitor.
	 *
	 * @param visitor
	 * @return T
	 */
	public abstract <T> T accept(FormalParameterVisitor<T> visitor);

	/**
	 *
	 * @return an optional default value with TsObjectT
	 */
	public Optional<TsObjectT> getDefaultValue() {
		return Optional.absent();
	}

	public Direction getDirection() {
		return Direction.IN;
	}

	public Quoting getQuoting() {
		return Quoting.NORMAL;
	}

	public abstract Class<? extends TsObjectT> getType();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String toString() {
		return _toStringHelper().toString();
	}

	/**
	 * Entries added with a null value are dropped by omitNullValues, so a subclass passes null to
	 * leave a field out of the string.
	 */
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return MoreObjects.toStringHelper(this).omitNullValues();
	}
}
