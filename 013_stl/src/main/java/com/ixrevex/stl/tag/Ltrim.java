/*
 * Defines a tag that strips leading characters from a text, either spaces by default or the
 * characters given in the optional second argument. It logs the set of characters to strip at info
 * level and then returns the stripped string. Trailing characters are left as they are.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Ltrim
        extends
            TsBinaryTag<TsText, TsText>
{
    
    Ltrim()
    {
        
        super(
                new TsGenericFormalParameter(TsText.class, "str"),
                new TsGenericFormalParameter(TsText.class, "chars", TsGenericFormalParameter.FLAGS_OPTIONAL),
                StlLogMarkers.LTRIM);
    }
    
    @Override
    protected TsResults _call(
            final TsInterpreter interpreter,
            final TsText str,
            @Nullable
            final TsText chars)
    {
        
        final TsString str_ = TsString.valueOf(str);
        
        // CHARS is null when the optional second argument is omitted. A single space is then used
        // both as the logged value and as the argument to stripStart.
        if (chars == null) {
            
            this._info(interpreter, " ");
            
            return TsResults.of(str_.stripStart(" "));
            
        } else {
            
            this._info(interpreter, "{}", chars);
            
            return TsResults.of(str_.stripStart(TsString.valueOf(chars).asString()));
        }
    }
}
