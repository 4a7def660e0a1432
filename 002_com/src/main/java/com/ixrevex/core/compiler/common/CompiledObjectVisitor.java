/*
 * Visitor over the compiled object types, with one method per kind, each returning a result type T
 * chosen by the implementor. Every implementation must handle all thirteen kinds.
 */
package com.ixrevex.core.compiler.common;

import com.ixrevex.core.compiler.tml.TsCompiledTagCall;

public interface CompiledObjectVisitor<T> {
	T visitCompiledBlock(TsCompiledBlock block);
	
	T visitCompiledBlockActualParameter(TsCompiledBlockActualParameter parameter);

	T visitCompiledBoolean(TsCompiledBoolean bool);

	/**
	 * Calls arrive here as TsCompiledMatchedCall. Tag calls have their own method.
	 */
	T visitCompiledCall(TsCompiledMatchedCall call);
	
	T visitCompiledInterpretableVariable(TsCompiledInterpretableVariable variable);

	T visitCompiledInterpretedVariable(TsCompiledInterpretedVariable variable);

	T visitCompiledNamedActualParameter(TsCompiledNamedActualParameter parameter);

	T visitCompiledNop(TsCompiledNop nop);

	T visitCompiledNumber(TsCompiledNumber number);

	T visitCompiledPositionalActualParameter(TsCompiledPositionalActualParameter parameter);

	T visitCompiledString(TsCompiledString string);

	T visitCompiledTagCall(TsCompiledTagCall tagCall);

	T visitCompiledVarShortcut(TsCompiledVarShortcut varShortcut);
}
