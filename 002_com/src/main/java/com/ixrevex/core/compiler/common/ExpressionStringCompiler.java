/*
 * Turns an interpreter result sequence into one compilable expression string and compiles it. Each
 * TsCompiledString contributes its text verbatim. Every other object is replaced by a single
 * placeholder letter and remembered by the position of that letter.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import gnu.trove.TIntObjectHashMap;

import org.slf4j.Logger;

public abstract class ExpressionStringCompiler<CompiledTsObjectT extends TsObject, WarningListenerT extends CompilerWarningListener>
        extends
        StringCompiler<Compilable, CompiledTsObjectT, WarningListenerT> {

    public final CompiledTsObjectT compile(final TsResults parsed, final Logger log) {
        return compile(parsed, log, _getDefaultWarningListener());
    }

    public final CompiledTsObjectT compile(final TsResults parsed, final Logger log, final WarningListenerT warningListener) {
        Preconditions.checkNotNull(parsed);
        StringBuilder parsedString = new StringBuilder();
        // Секция "байндинг" - биндинги, индексированные позицией в parsedString.
        TIntObjectHashMap<TsObject> bindings = null;
        char bindingI = 'A';// Начинаем с "A".
        // Example: parsed = ["x+", o1, "*2", o2], where the two strings are TsCompiledString,
        // gives "x+A*2B" with bindings {2: o1, 5: o2}.
        for (TsObject it : parsed) {
            if (it instanceof TsCompiledString) {
                parsedString.append(((TsCompiledString) it).asString());
            } else {
                if (bindings == null) {
                    bindings = new TIntObjectHashMap<>();
                }
                bindings.put(parsedString.length(), it);
                Preconditions.checkState(bindingI <= 'z');// Не более 52 биндингов (A-Z, a-z).
                parsedString.append(bindingI);
                bindingI++;// Переходим на следующую букву.
                // In ASCII '[' comes right after 'Z', so the letter sequence runs A..Z and then
                // a..z.
                if (bindingI == '[') {// перепрыгиваем на "a" после "Z".
                    bindingI = 'a';
                }
            }
        }
        String preprocessedString = parsedString.toString();
        if (bindings != null) {
            // When the whole input is a single non-literal object, the string is just "A" with its
            // binding at 0. If that object is a TsString, its own text is compiled directly
            // instead of being treated as a binding.
            if (bindings.size() == 1 && preprocessedString.equals("A")) {
                TsObject result = bindings.get(0);
                if (result instanceof TsString) {
                    return compile(log, CompilableString.valueOf((TsString) result), warningListener);
                }
            }
            // Any other mix of literals and objects is compiled as the letter string together with
            // its position-to-object map.
            return compile(log, new CompilableStringWithBindings(bindings, preprocessedString), warningListener);
        } else {
            return compile(log, new CompilableString(preprocessedString), warningListener);
        }
    }

    @Override
    protected final Compilable _toCompilable(final String source) {
        return new CompilableString(source);
    }
}
