/*
 * Gives a compiled boolean literal its string form. When the AST node is marked synthetic it uses
 * asNumberString; any other node returns the text of its underlying concrete syntax node, keeping
 * the source spelling.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.compiler.common.TsCompiledBoolean;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;

final class TsCompiledBooleanToTsStringConverter implements ObjectConverter<TsCompiledBoolean, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsCompiledBoolean source
    ) {
        if (source.getAstNode().isSynthetic()) {
            return source.asNumberString();
        } else {
            return TsString.valueOf(source.getAstNode().getCstNode().getText());
        }
    }

}
