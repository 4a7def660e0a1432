/*
 * A tag that only passes its log marker up to TsStaticNullaryTag.
 */
package com.ixrevex.core.tag;

import com.ixrevex.core.util.logging.TsLogMarker;

final class Sq extends TsStaticNullaryTag {

    public Sq(final TsLogMarker marker) {
        super(marker);
    }

}
