/*
 * Registers converters from TsInstalledBundle and from TsTreeNode to TsString. Each converter is
 * keyed by its source class and its target class.
 */
package com.ixrevex.stl.converter;

import com.ixrevex.core.converter.ObjectConverterRegistry;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.stl.util.TsTreeNode;
import com.ixrevex.stl.util.bundle.TsInstalledBundle;

public final class StlObjectConverters {

    public static void register(final ObjectConverterRegistry registry) {
        // Both converters here have TsString as their target type, so they give the string form of
        // each STL type.
        registry.registerObjectConverter(TsInstalledBundle.class, TsString.class, new TsBundleToTsStringConverter());
        registry.registerObjectConverter(TsTreeNode.class, TsString.class, new TsTreeNodeToTsStringConverter());
    }

    // -----------------------------------------------------------------------------------------------------------------
    private StlObjectConverters() {
        // DO NOTHING
    }
}
