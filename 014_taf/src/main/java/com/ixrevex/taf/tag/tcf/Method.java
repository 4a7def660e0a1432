/*
 * Defines a native tag that, when run inside a class tag, turns its arguments into a method
 * definition. It finds the enclosing class scope on the interpreter's scope stack and converts
 * each positional argument into a formal parameter. It then resolves the return type and returns a
 * compiled method that pairs the current tag call's AST node and the enclosing class with the name
 * and a single overload.
 */
package com.ixrevex.taf.tag.tcf;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.tml.TsCompiledTagCall;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.lang.call.TsSingleReturnType;
import com.ixrevex.core.lang.call.TsVoidReturnType;
import com.ixrevex.core.lang.native_.annotation.Args;
import com.ixrevex.core.lang.native_.annotation.Block;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tcf.TsClassScope;
import com.ixrevex.core.lang.tcf.TsCompiledMethod;
import com.ixrevex.core.lang.tcf.TsMethod;
import com.ixrevex.core.lang.tcf.TsMethodOverload;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import javax.annotation.Nullable;

public class Method extends TsNativeMethodTag {

	/**
	 * Package-private; passes the METHOD log marker to the parent tag.
	 */
	Method() {
		super(CoreLogMarkers.METHOD);
	}

	public TsMethod call(
			final TsInterpreter interpreter,
			final @KeywordOnly TsText name,
			final @Block TsBlock _block,
			final @KeywordOnly @Nullable TsObject returnType,
			final @Args TsImmutableOrderedList<TsObject> params) {
		Preconditions.checkNotNull(params);

		// The nearest class scope on the stack supplies the owning class, so the tag has no
		// meaning outside a class and is rejected there.
		Optional<TsClassScope> classScope = interpreter.getCurrentScopeStack().getScopeByType(TsClassScope.class);
		if (!classScope.isPresent()) {
			throw new TsIllegalArgumentException("@METHOD must be invoked within @CLASS");
		}

		ImmutableList.Builder<TsFormalParameter<?>> formalParametersBuilder = ImmutableList.builder();
		// Parameters keep their call order in the overload; each argument must convert to a formal
		// parameter.
		for (TsObject param : params) {
			formalParametersBuilder.add(param.to(TsFormalParameter.class));
		}

		ImmutableList<TsFormalParameter<?>> formalParameters = formalParametersBuilder.build();
		TsReturnType resolvedReturnType;
		// No return type means void, and an existing return-type object is used as given. Any
		// other value is read as a string and looked up as a type alias, giving a single return
		// type of the matching type.
		if (returnType == null) {
			resolvedReturnType = TsVoidReturnType.getInstance();
		} else if (returnType instanceof TsReturnType) {
			resolvedReturnType = (TsReturnType) returnType;
		} else {
			resolvedReturnType = new TsSingleReturnType(
					interpreter.getRegistries().getTsObjectTypeAliasRegistry()
							.getInterfaceOrConcreteTypeByAlias(TsString.valueOf(returnType)));
		}

		// The current tag call supplies the AST node recorded on the method.
		TsCompiledTagCall thisTagCall = _getCurrentTagCall(interpreter);
		return new TsCompiledMethod(
				thisTagCall.getAstNode(),
				classScope.get().getClass_(),
				TsString.valueOf(name),
				new TsMethodOverload(formalParameters, _block, resolvedReturnType));
	}
}
