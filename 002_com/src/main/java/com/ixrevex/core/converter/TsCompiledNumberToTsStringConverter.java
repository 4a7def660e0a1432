/*
 * Gives a compiled number literal its string form. When the AST node is marked synthetic it uses
 * toPlainString; any other node returns the text of its underlying concrete syntax node, keeping
 * the spelling used in source.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.compiler.common.TsCompiledNumber;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;

final class TsCompiledNumberToTsStringConverter implements ObjectConverter<TsCompiledNumber, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsCompiledNumber source
    ) {
        if (source.getAstNode().isSynthetic()) {
            return TsString.valueOf(source.toPlainString());
        } else {
            return TsString.valueOf(source.getAstNode().getCstNode().getText());
        }
    }

}
