package com.ixrevex.core.lang;

import com.google.common.base.Optional;
import com.ixrevex.core.converter.ObjectConverter;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.util.logging.Loggable;

/**
 * A Script object that is a container for data and/or further encapsulate other objects. Eg. TsObject, TsText,
 * TsString, TsNumber.
 */
public interface TsObject extends Loggable {

    /**
     * Converts this object to the requested class using registered converters when an interpreter is running;
     * otherwise casts it.
     */
    default <TargetObjectT> TargetObjectT to(final Class<TargetObjectT> targetClass) {
        // With no running interpreter no converters are available, so a plain cast is used and may
        // throw ClassCastException.
        final Optional<TsInterpreter> interpreter = TsInterpreter.getRunningInstance();
        if (interpreter.isPresent()) {
            return ObjectConverter.convert(interpreter.get(), this, targetClass);
        } else {
            return targetClass.cast(this);
        }
    }

    /**
     * @return The object as a string.
     */
    @Override
    String toString();
}
