/*
 * Defines a tag that builds a macro value from a block body and a list of formal parameters. Each
 * positional argument is converted to a formal parameter, in order. The tag call currently
 * executing supplies the syntax node the macro is built with. The optional RETURNTYPE is turned
 * into a return type by the interpreter, and this happens even when it is absent.
 */
package com.ixrevex.stl.tag;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.tml.TsCompiledTagCall;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.lang.macro.TsCompiledMacro;
import com.ixrevex.core.lang.macro.TsMacro;
import com.ixrevex.core.lang.native_.annotation.Args;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Macro
        extends
            TsNativeMethodTag
{
    
    Macro()
    {
        
        super(StlLogMarkers.MACRO);
    }
    
    public TsMacro call(
            final TsInterpreter interpreter,
            @Nullable
            @KeywordOnly
            final TsObject returnType,
            @com.ixrevex.core.lang.native_.annotation.Block
            final TsBlock _block,
            @Args
            final TsImmutableOrderedList<TsObject> params)
    {
        
        final ImmutableList.Builder<TsFormalParameter<?>> formalParametersBuilder = ImmutableList.builder();
        
        // Conversion keeps the order of the arguments, and that order becomes the macro's
        // parameter order.
        for (final TsObject param : params) {
            
            formalParametersBuilder.add(param.to(TsFormalParameter.class));
        }
        
        final ImmutableList<TsFormalParameter<?>> formalParameters = formalParametersBuilder.build();
        
        // The current tag call is fetched while this tag is executing, and its AST node is passed
        // into the new macro.
        final TsCompiledTagCall thisTagCall = this._getCurrentTagCall(interpreter);
        
        return new TsCompiledMacro(
                (AstNode) thisTagCall.getAstNode(),
                _block,
                formalParameters,
                TsReturnType.valueOf(interpreter, returnType));
    }
}
