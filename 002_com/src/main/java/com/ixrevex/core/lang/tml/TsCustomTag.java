/*
 * Builds a tag from a CustomTagDefinition that forwards each call to a method on an object.
 * Construction turns the definition's attributes into formal parameters and fixes the
 * method-binding kind, the method name and the variable that holds the target object. At call time
 * the object is read from that variable in the current scope stack. If it is not found there, a
 * "TCF" class file is loaded, its first class is instantiated and the result is bound to the
 * variable so later calls reuse it. The caller's actual parameters, plus an ENCODING named
 * parameter when the definition gives one, are then evaluated as a call to the bound method.
 */
package com.ixrevex.core.lang.tml;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.Registries;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsMultiReturnType;
import com.ixrevex.core.lang.call.TsNamedActualParameter;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.lang.call.TsUnmatchedCall;
import com.ixrevex.core.lang.tcf.LegacyClassFileLoader;
import com.ixrevex.core.lang.tcf.TsClass;
import com.ixrevex.core.lang.tcf.TsInstance;
import com.ixrevex.core.lang.tcf.TsMetaInstance;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.core.util.logging.CoreLogMarkers;

@SuppressWarnings({ "serial", "deprecation" })
public final class TsCustomTag extends TsSingleVersionTag {

	// Name of the extra named parameter appended at call time when the definition declares an
	// encoding.
	private static final TsString ENCODING = TsString.valueOf("ENCODING");

	private final Impl impl;

	private static final class Impl extends TsOverload {

		private final CustomTagDefinition definition;
		private final Optional<TsString> encoding;
		private final ImmutableList<TsFormalParameter<?>> formalParameters;
		private TsMetaInstance.BoundMethodType methodType;
		private final TsString objectMethodName;
		private final TsString objectName;
		private final TsInterpretedVariable objectVariable;

		/**
		 * All of the definition's settings are read here once, so later changes to the definition
		 * object do not reach an existing tag.
		 */
		private Impl(CustomTagDefinition definition, Registries registries) {
			this.definition = definition;
			encoding = definition.getEncoding().isPresent() ? Optional
					.of(TsString.valueOf(definition.getEncoding().get()))
					: Optional.<TsString> absent();
			{
				ImmutableList.Builder<TsFormalParameter<?>> formalParametersBuilder = ImmutableList
						.<TsFormalParameter<?>> builder();
				for (CustomTagDefinition.Attribute attributeDefinition : definition
						.getAttributes()) {
					Optional<TsObject> defaultValue;
					// Required attributes never get a default; optional ones get their default
					// text as a TsString, or no default if none is given.
					if (attributeDefinition.isRequired()
							|| !attributeDefinition.getDefaultValue()
									.isPresent())
						defaultValue = Optional.absent();
					else
						defaultValue = Optional.<TsObject> of(TsString
								.valueOf(attributeDefinition.getDefaultValue()
										.get()));
					ImmutableSet<TsGenericFormalParameter.Flag> flags;
					// Only attributes that are not required are flagged optional.
					if (attributeDefinition.isRequired())
						flags = ImmutableSet.of();
					else
						flags = TsGenericFormalParameter.FLAGS_OPTIONAL;
					// An attribute without a type accepts any TsObject; a named type is looked up
					// as an alias in the registry, and the cast to a TsObject subtype is
					// unchecked.
					@SuppressWarnings("unchecked") Class<? extends TsObject> type = attributeDefinition
							.getType().isPresent() ? (Class<? extends TsObject>) registries
							.getTsObjectTypeAliasRegistry()
							.getInterfaceOrConcreteTypeByAlias(
									TsString.valueOf(attributeDefinition
											.getType().get())) : TsObject.class;
					formalParametersBuilder
							.add(TsGenericFormalParameter
									.<TsObject>builder(type)
									.setDefaultValue(defaultValue)
									.setFlags(flags)
									.setName(attributeDefinition.getName())
									.build());
				}
				formalParameters = formalParametersBuilder.build();
			}
			// The name is upper-cased to match an enum constant, so "invoke" gives INVOKE; an
			// unknown name or an absent one falls back to INVOKE instead of failing.
			if (definition.getMethodType().isPresent()) {
				try {
					methodType = TsMetaInstance.BoundMethodType.valueOf(definition
							.getMethodType().get().toUpperCase());
				} catch (IllegalArgumentException e) {
					methodType = TsMetaInstance.BoundMethodType.INVOKE;
				}
			} else {
				methodType = TsMetaInstance.BoundMethodType.INVOKE;
			}
			objectMethodName = TsString.valueOf(definition
					.getObjectMethodName());
			objectName = TsString.valueOf(definition.getObject().getName());
			// The scope of the variable is optional and passes through as null when the definition
			// gives none.
			objectVariable = InterpretedVariableFactory.getInstance().valueOf(
					TsString.valueOfNullable(definition.getObject()
							.getVarScope().orNull()),
					TsString.valueOf(definition.getObject().getVarName()));
		}

		@Override
		public TsResults _call(CallState state,
				ImmutableList<TsObject> actualParameterValues) {
			TsMetaInstance instance = null;
			try {
				Optional<ScopeStack.ResolveVariableResult> resolveResult = state
						.getInterpreter().getCurrentScopeStack()
						.resolveVariableOptional(objectVariable);
				// A missing variable and a value that is not a TsMetaInstance are handled the same
				// way: instance stays null and a new one is created below.
				if (resolveResult.isPresent()) {
					TsObject resolvedValue = resolveResult.get().get();
					if (resolvedValue instanceof TsMetaInstance) {
						instance = (TsMetaInstance) resolvedValue;
					}
				}
			} catch (SubscriptsOutOfBoundsException e) {
				// The checked subscript exception is rethrown wrapped as a TsException.
				throw TsException.wrap(e);
			}
			if (instance == null) {
				// The object type is compared case-insensitively; "TCF" is the only type handled,
				// and any other one throws.
				switch (definition.getObject().getType().toUpperCase()) {
				case "TCF": {
					TsImmutableOrderedList<TsClass> classes = LegacyClassFileLoader
							.getInstance().loadClassFileUnchecked(
									state.getInterpreter(), objectName);
					if (classes.isEmpty()) {
						throw new TsIllegalArgumentException(
								"class file does not contain any classes");
					} else {
						// Only the first class in the file is used; any further classes are
						// ignored.
						TsClass clazz = classes.get(0);
						// Calling the class with no actual parameters yields an ordered list, and
						// its first element is taken as the new instance.
						TsInstance newInstance = (TsInstance) ((TsOrderedList) clazz
								.call(new CallState(ImmutableList
										.<TsActualParameter> of(), state.getInterpreter()))).get(0);
						// Binding the instance to the variable lets the next call find it in the
						// scope stack instead of loading the class file again.
						state.getInterpreter().getCurrentScopeStack().bindVariable(objectVariable, newInstance);
                        instance = newInstance;
					}
					break;
				}
				default: {
					throw new TsIllegalArgumentException("illegal object type: " + definition.getObject().getType());
				}
				}
			}
			TsCallable boundMethod = instance.getBoundMethod(objectMethodName,
					methodType);
			ImmutableList<TsActualParameter> actualParameters;
			// The encoding goes after all of the caller's parameters; otherwise the caller's
			// parameters pass through unchanged.
			if (encoding.isPresent()) {
				ImmutableList.Builder<TsActualParameter> actualParametersBuilder = ImmutableList
						.<TsActualParameter> builder();
				actualParametersBuilder.addAll(state.getActualParameters());
				actualParametersBuilder.add(new TsNamedActualParameter(
						ENCODING, encoding.get()));
				actualParameters = actualParametersBuilder.build();
			} else {
				actualParameters = state.getActualParameters();
			}
			return state.getInterpreter().eval(
					new TsUnmatchedCall(actualParameters, boundMethod));
		}

		@Override
		public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
			return formalParameters;
		}

		@Override
		public TsReturnType getReturnType() {
			return TsMultiReturnType.getInstance();
		}

	}

	public TsCustomTag(CustomTagDefinition definition, Registries registries) {
		// Uses the UNKNOWN log marker and passes no version.
		super(CoreLogMarkers.UNKNOWN);
		impl = new Impl(definition, registries);
	}

	@Override
	public TsOverload getOverload() {
		return impl;
	}

}
