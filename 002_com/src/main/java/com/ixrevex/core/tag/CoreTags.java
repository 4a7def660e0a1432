/*
 * Adds one new instance of each of the package's eleven tags to a given TagRegistry, and pairs
 * each tag with its own marker from CoreLogMarkers. The class holds only this static method, and
 * its private constructor stops it from being instantiated.
 */
package com.ixrevex.core.tag;

import com.ixrevex.core.lang.tml.TagRegistry;
import com.ixrevex.core.util.logging.CoreLogMarkers;

public final class CoreTags {

    /**
     * Each call creates new tag objects, so calling it twice hands the registry a second full set.
     */
    public static void register(final TagRegistry registry) {
        registry.registerTag(new At(CoreLogMarkers.AT));
        registry.registerTag(new Bs(CoreLogMarkers.BS));
        registry.registerTag(new CrLf(CoreLogMarkers.CRLF));
        registry.registerTag(new Dq(CoreLogMarkers.DQ));
        registry.registerTag(new False(CoreLogMarkers.FALSE));
        registry.registerTag(new LiteralTml(CoreLogMarkers.LITERALTML));
        registry.registerTag(new LiteralTmlBlock(CoreLogMarkers.LITERALBLOCK));
        registry.registerTag(new Null(CoreLogMarkers.NULL));
        registry.registerTag(new Sq(CoreLogMarkers.SQ));
        registry.registerTag(new True(CoreLogMarkers.TRUE));
        registry.registerTag(new Undefined(CoreLogMarkers.UNDEFINED));
    }

//-- //

    private CoreTags() {
    }

}
