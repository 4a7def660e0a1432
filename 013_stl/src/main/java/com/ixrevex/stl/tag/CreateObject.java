package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tcf.TsMetaInstance;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Implementation of @CREATEOBJECT tag.
 */
final class CreateObject extends TsNativeMethodTag {
    /**
     * Constructs an instance of @CREATEOBJECT tag.
     */
    CreateObject() {
        super(StlLogMarkers.CREATEOBJECT);
    }

    /**
     * @param interpreter interpretor context
     * @param type TS obejct type
     * @param objectId TS objeect id
     * @return created TS object
     */
    public TsMetaInstance call(final TsInterpreter interpreter, final TsString type, final TsString objectId) {
        // Both arguments must be non-empty; objectId is checked first, so it is reported first
        // when both are empty.
        if (objectId.isEmpty()) {
            throw new TsIllegalArgumentException("empty OBJECTID");
        }

        if (type.isEmpty()) {
            throw new TsIllegalArgumentException("empty TYPE");
        }

        _info(interpreter, "{}", objectId);

        // The type is matched case-insensitively; only JAVABEAN and TCF are accepted.
        switch (type.asString().toUpperCase()) {
            case "JAVABEAN":
                return bean.call(interpreter, objectId);
            case "TCF":
                // The two null arguments are left for Object to treat as not given.
                return object.call(interpreter, objectId, null, null);
        }

        throw new TsIllegalArgumentException("illegal TYPE: " + type.asString());
    }

    /**
     * Instances are made once per tag and reused on every call.
     */
    private final Bean bean = new Bean();
    private final Object object = new Object();
}
