/*
 * Renders a list of text items as one string, wrapping the whole list in a prefix and suffix and
 * each item in its own prefix and suffix. With no keyword arguments the output is an HTML table
 * with one row per item: items a and b give <table><tr><td>a</td></tr><tr><td>b</td></tr></table>.
 * Items are joined by ISEP only when it is given, since there is no default separator.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsList;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class ListToText
        extends
            TsNativeMethodTag
{
    
    ListToText()
    {
        
        super(StlLogMarkers.LISTTOTEXT);
    }
    
    /**
     * Each null keyword argument falls back to its default. ISEP is the exception: it stays null
     * and then adds nothing between items.
     */
    public TsString call(
            final TsList<TsObject> list,
            @KeywordOnly @Nullable
            final TsText iprefix,
            @KeywordOnly @Nullable
            final TsText isep,
            @KeywordOnly @Nullable
            final TsText isuffix,
            @KeywordOnly @Nullable
            final TsText lprefix,
            @KeywordOnly @Nullable
            final TsText lsuffix)
    {
        
        final TsString iprefix_ = iprefix != null ? TsString.valueOf(iprefix) : ListToText.IPREFIX_DEFAULT;
        
        final TsString isep_ = isep != null ? TsString.valueOf(isep) : null;
        
        final TsString isuffix_ = isuffix != null ? TsString.valueOf(isuffix) : ListToText.ISUFFIX_DEFAULT;
        
        final TsString lprefix_ = lprefix != null ? TsString.valueOf(lprefix) : ListToText.LPREFIX_DEFAULT;
        
        final TsString lsuffix_ = lsuffix != null ? TsString.valueOf(lsuffix) : ListToText.LSUFFIX_DEFAULT;
        
        final StringBuilder builder = new StringBuilder();
        
        builder.append(lprefix_.asString());
        
        int i = 0;
        
        // The list is locked while it is iterated, so other code synchronizing on the same list
        // cannot change it midway. An empty list yields just the list prefix and suffix.
        synchronized (list) {
            
            for (final TsObject element : list.asIterable()) {
                
                // The separator goes before every item but the first, so N items get N-1
                // separators.
                if (i > 0) {
                    
                    if (isep_ != null) {
                        
                        builder.append(isep_.asString());
                    }
                }
                
                i++;
                
                builder.append(iprefix_.asString());
                
                // A non-text item aborts the whole call and the partial output is discarded. The
                // message names the list's declared element type, not the item's own class.
                if (!(element instanceof TsText)) {
                    
                    throw new TsIllegalArgumentException(
                            "item type must be a subtype of text, not " + list.elementType().getCanonicalName());
                }
                
                builder.append(TsString.valueOf(element).asString());
                
                builder.append(isuffix_.asString());
            }
        }
        
        builder.append(lsuffix_.asString());
        
        return TsString.valueOf(builder.toString());
    }
    
    /**
     * These defaults make each item a single-cell table row.
     */
    private static final TsString IPREFIX_DEFAULT = TsString.valueOf("<tr><td>");
    private static final TsString ISUFFIX_DEFAULT = TsString.valueOf("</td></tr>");
    private static final TsString LPREFIX_DEFAULT = TsString.valueOf("<table>");
    private static final TsString LSUFFIX_DEFAULT = TsString.valueOf("</table>");
}
