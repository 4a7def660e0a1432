/*
 * Immutable values can be shared freely, so both assignment copying and deep copying return the
 * same instance, cast to the value's own type.
 */
package com.ixrevex.core.lang;

public interface TsImmutableObject<TsObjectT extends TsObject> extends TsAssignmentCopyable, TsDeepCopyable {
    @SuppressWarnings("unchecked")
    @Override
    public default TsObjectT copyOnAssignment() {
        return (TsObjectT)this;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public default TsObjectT deepCopy() {
        return (TsObjectT)this;
    }
}
