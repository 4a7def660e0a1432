/*
 * Pairs a language type class with the comparison sensitivity it implies. valueOf maps four
 * keywords to shared constants. Any other name goes to the type alias registry and is paired with
 * case- and type-sensitive comparison.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Preconditions;
import com.ixrevex.core.Registries;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsText;

public final class TypeAttribute {
    private final Class<? extends TsObject> class_;
    private final Sensitivity impliedSensitivity;

    static TypeAttribute valueOf(final Registries registries, final TsString type) {
        Preconditions.checkNotNull(type);

        // Matching happens after upper-casing, so "text", "Text" and "TEXT" all return TEXT.
        switch (type.asString().toUpperCase()) {
            case "ANY":
                return TypeAttribute.ANY;
            case "CASE":
                return TypeAttribute.CASE;
            case "STRING":
                return TypeAttribute.STRING;
            case "TEXT":
                return TypeAttribute.TEXT;
            default:
                // Names outside the four keywords are resolved through the alias registry, and
                // that registry decides what happens with an unknown alias.
                final Class<? extends TsObject> class_ = registries.getTsObjectTypeAliasRegistry().getInterfaceOrConcreteTypeByAlias(type);

                // Each alias lookup creates a new instance instead of reusing a constant.
                return new TypeAttribute(class_, Sensitivity.CASE_AND_TYPE_SENSITIVE);
        }
    }

    TypeAttribute(final Class<? extends TsObject> class_, final Sensitivity sensitivity) {
        // Both fields are required; a null class or sensitivity fails here.
        this.class_ = Preconditions.checkNotNull(class_);
        this.impliedSensitivity = Preconditions.checkNotNull(sensitivity);
    }

    public Class<? extends TsObject> getClass_() {
        return this.class_;
    }

    public Sensitivity getImpliedSensitivity() {
        return this.impliedSensitivity;
    }

    public static final TypeAttribute ANY = new TypeAttribute(TsObject.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);
    /**
     * CASE and STRING share TsString and differ only in sensitivity: CASE compares
     * case-sensitively, and STRING does not.
     */
    public static final TypeAttribute CASE = new TypeAttribute(TsString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);
    public static final TypeAttribute STRING = new TypeAttribute(TsString.class, Sensitivity.CASE_INSENSITIVE_AND_TYPE_SENSITIVE);
    public static final TypeAttribute TEXT = new TypeAttribute(TsText.class, Sensitivity.CASE_INSENSITIVE_AND_TYPE_SENSITIVE);
}
