/*
 * Parses a raw query string with the shared argument parser into an ordered list of arguments,
 * keeping the raw string as well; the type string is "SEARCH".
 */
package com.ixrevex.core.server;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.lang.TsString;

public final class TsRequestSearchArgs
  extends
    TsRequestArgs<TsString,TsRequestSearchArg>
{
    
    /**
     * Public, so other code can parse pairs and then flush them into search arguments.
     */
    public static final class Parser extends TsRequestArgs.Parser<Parser>
    {
        
        public ImmutableList<TsRequestSearchArg> flush() {
            return this.builder.build();
        }
        @Override
        protected void _handle(final TsString name, final TsString value)
        {
            this.builder.add(new TsRequestSearchArg(name, value));
        }
        
        private final ImmutableList.Builder<TsRequestSearchArg> builder = ImmutableList.builder();
        
    }
    
    /**
     * Keeps the pairs in the order they appear in the query string.
     */
    public static TsRequestSearchArgs parse(final TsString raw)
    {
        return new TsRequestSearchArgs((new Parser()).parse(raw.asString()).flush(),
                                       raw);
    }
    
    
    public TsRequestSearchArgs(final ImmutableList<TsRequestSearchArg> parsed, final TsString raw)
    {
        super(parsed,
              raw);
    }
    
    
    @Override
    protected TsString _getTypeString()
    {
        return TYPE_STRING;
    }
    
    
    private static final TsString TYPE_STRING = TsString.valueOf("SEARCH");
    
}
