/*
 * Exposes the names of a Java value type to the interpreter. The names come from the running
 * interpreter's type alias registry. When no interpreter is running or the registry holds no
 * alias, the class name is used instead. Subscript reads on this object are answered by
 * reflection.
 */
package com.ixrevex.core.lang;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableOrderedList;

public final class TsTypeProperties extends TsAbstractProperties {
	private final Class<? extends TsObject> class_;

	///
	// Constructors
	///
	
	public TsTypeProperties(final Class<? extends TsObject> class_) {
		this.class_ = Preconditions.checkNotNull(class_);
	}
	
	/**
	 * Returns the registered alias of this type, or the class name if there is none.
	 */
	public TsString getAlias() {
		Optional<TsInterpreter> interpreter = TsInterpreter.getRunningInstance();
		if (interpreter.isPresent()) {
			Optional<TsString> alias = interpreter.get().getRegistries().getTsObjectTypeAliasRegistry().getAliasByType(class_);
			if (alias.isPresent()) {
				return alias.get();
			}
		}
		// Example: with no running interpreter, a nested class yields its binary name from
		// getName, with $ before the nested part.
		return TsString.valueOf(class_.getName());
	}
	
	public TsImmutableOrderedList<TsString> getAliases() {
		Optional<TsInterpreter> interpreter = TsInterpreter.getRunningInstance();
		if (interpreter.isPresent()) {
			TsImmutableOrderedList<TsString> aliases = interpreter.get().getRegistries().getTsObjectTypeAliasRegistry().getAliasesByType(class_);
			if (!aliases.isEmpty()) {
				return aliases;
			}
		}
		// The fallback is a one-element list holding the class name, so the result is never empty.
		return TsImmutableOrderedList.builder(TsString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE)
			.add(TsString.valueOf(class_.getName()))
			.build();
	}
	
	@Override
	public TsObject getSubscripts(
		TsInterpreter interpreter,
		final TsVariableSubscriptList subscripts
	) throws SubscriptsOutOfBoundsException {
		return SubscriptGettableHelper.getSubscriptsByReflection(this, subscripts);
	}
}
