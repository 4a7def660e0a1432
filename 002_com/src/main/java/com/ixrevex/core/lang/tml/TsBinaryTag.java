/*
 * Adapts a tag body that takes two typed parameters to the interpreter's generic overload
 * mechanism. A subclass passes its two formal parameters to a constructor and implements the typed
 * _call. getOverload returns an inner overload that reports those parameters and a multi-value
 * return type. On each call, that overload unpacks the two actual values, turns missing-value
 * markers into null, casts them and delegates to the subclass.
 */
package com.ixrevex.core.lang.tml;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsMissingActualParameterValue;
import com.ixrevex.core.lang.call.TsMultiReturnType;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.util.logging.TsLogMarker;

import javax.annotation.Nullable;

/**
 * Base-class for Tags that take two parameters.
 */
public abstract class TsBinaryTag<TsFirstActualParameterT extends TsObject, TsSecondActualParameterT extends TsObject>
		extends TsSingleVersionTag {

	/**
	 * Non-static so that it can read the enclosing tag's formalParameters and call the enclosing
	 * tag's _call.
	 */
	private final class Impl extends TsOverload {

		@Override
		public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
			return formalParameters;
		}

		@Override
		public TsReturnType getReturnType() {
			return TsMultiReturnType.getInstance();
		}

		@Override
		@SuppressWarnings("unchecked")
		protected TsResults _call(CallState state,
				ImmutableList<TsObject> actualParameterValues) {
			// One value per formal parameter is required; any other count fails with
			// IllegalStateException instead of indexing past the list.
			Preconditions.checkState(actualParameterValues.size() == 2);
			TsObject _firstActualParameterValue = actualParameterValues.get(0);
			// A parameter the caller left out arrives as a TsMissingActualParameterValue marker,
			// and mapping it to null is why both arguments of the abstract _call may be null.
			if (_firstActualParameterValue instanceof TsMissingActualParameterValue)
				_firstActualParameterValue = null;
			// The cast to a type variable is erased, so nothing is checked here; a value of the
			// wrong type only fails with ClassCastException where the subclass uses it as its
			// declared type.
			TsFirstActualParameterT firstActualParameterValue = (TsFirstActualParameterT) _firstActualParameterValue;
			TsObject _secondActualParameterValue = actualParameterValues.get(1);
			if (_secondActualParameterValue instanceof TsMissingActualParameterValue)
				_secondActualParameterValue = null;
			TsSecondActualParameterT secondActualParameterValue = (TsSecondActualParameterT) _secondActualParameterValue;
			return TsBinaryTag.this._call(state.getInterpreter(),
					firstActualParameterValue, secondActualParameterValue);
		}

	}

	private final ImmutableList<TsFormalParameter<?>> formalParameters;

	protected TsBinaryTag(TsFormalParameter<TsFirstActualParameterT> firstFormalParameter,
			TsFormalParameter<TsSecondActualParameterT> secondFormalParameter) {
		formalParameters = ImmutableList.of(firstFormalParameter,
				secondFormalParameter);
	}

	protected TsBinaryTag(TsFormalParameter<TsFirstActualParameterT> firstFormalParameter,
			TsFormalParameter<TsSecondActualParameterT> secondFormalParameter,
			TsLogMarker marker) {
		super(marker);
		formalParameters = ImmutableList.of(firstFormalParameter,
				secondFormalParameter);
	}

	protected TsBinaryTag(TsFormalParameter<TsFirstActualParameterT> firstFormalParameter,
			TsFormalParameter<TsSecondActualParameterT> secondFormalParameter,
			TsLogMarker logMarker, TsVersion version) {
		super(logMarker, version);
		formalParameters = ImmutableList.of(firstFormalParameter,
				secondFormalParameter);
	}

	@Override
	public final TsOverload getOverload() {
		return impl;
	}

	/**
	 * Receives the interpreter from the call state and the two parameters in formal-parameter
	 * order, either of which may be null when omitted.
	 */
	protected abstract TsResults _call(TsInterpreter interpreter,
			@Nullable TsFirstActualParameterT firstActualParameterValue,
			@Nullable TsSecondActualParameterT secondActualParameterValue);

	/**
	 * Created once per tag during construction, so getOverload hands out the same overload object
	 * on every call.
	 */
	private final Impl impl = new Impl();

}
