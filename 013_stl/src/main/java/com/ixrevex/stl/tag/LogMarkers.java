/*
 * Lists every log marker registered with the interpreter as a table, with one row per marker in
 * the order the registry's values are iterated. Each row holds the marker's bundle name, the
 * marker itself and a references cell.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.logging.TsLogMarker;
import com.ixrevex.stl.StlLogMarkers;

final class LogMarkers
        extends
            TsNullaryTag
{
    
    LogMarkers()
    {
        
        super(StlLogMarkers.LOGMARKERS);
    }
    
    @Override
    protected TsResults _call(
            final TsInterpreter interpreter)
    {
        
        final TsArray.Builder builder = TsArray.builder();
        
        for (final TsLogMarker marker : interpreter
                .getRegistries()
                .getLogMarkerRegistry()
                .getRegisteredLogMarkers()
                .values()) {
            
            builder
                    .addRow()
                    .addCell(marker.getBundleName())
                    .addCell(marker);
            
            // The references cell takes one of three shapes. It is an empty string when there are
            // no references, the reference object itself when there is exactly one, and a
            // comma-joined string of reference names when there are two or more, so references
            // named A and B give A,B.
            if (!marker.hasReferences()) {
                
                builder.addCell(TsString.EMPTY);
                
            } else if (marker.getReferences().size() == 1) {
                
                builder.addCell(marker.getReferences().get(0));
                
            } else {
                
                final StringBuilder referencesStringBuilder = new StringBuilder();
                
                for (int referenceI = 0; referenceI < marker.getReferences().size(); referenceI++) {
                    
                    // The comma goes before every name but the first, so no trailing comma is
                    // left.
                    if (referenceI > 0) {
                        
                        referencesStringBuilder.append(',');
                    }
                    
                    referencesStringBuilder.append(marker.getReferences().get(referenceI).getName());
                }
                
                builder.addCell(TsString.valueOf(referencesStringBuilder.toString()));
            }
        }
        
        return TsResults.of(builder.build());
    }
}
