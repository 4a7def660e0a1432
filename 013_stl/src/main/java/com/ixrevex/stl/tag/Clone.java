/*
 * Native method tag that returns a deep copy of its argument through TsDeepCopyable.deepCopy.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

final class Clone extends TsNativeMethodTag {

    Clone() {
        super(StlLogMarkers.CLONE);
    }

    public TsObject call(final TsObject value) {
        return TsDeepCopyable.deepCopy(value);
    }

}
