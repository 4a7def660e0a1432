package com.ixrevex.core.converter;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalConversionException;
import com.ixrevex.core.util.logging.CoreLogMarkers;

/** An object converter for converting an object of type SourceObjectT to an object of type TargetObjectT **/
public interface ObjectConverter<SourceObjectT, TargetObjectT> {

    /**
     * Convert an object of type SourceObjectT to an object of type TargetObjectT
     *
     * @param interpreter  interpreter to use during conversion
     * @param source       source object to convert
     * @param targetClass  class of target object to convert to
     * @param <SourceObjectT>  type of source object to convert
     * @param <TargetObjectT>  type of target object to convert to
     * @return converted object of type TargetObjectT
     *
     * @see #convert(TsInterpreter, Object)
     */
    static <SourceObjectT, TargetObjectT> TargetObjectT convert (
        final TsInterpreter interpreter,
        final SourceObjectT source,
        final Class<TargetObjectT> targetClass
    ) {
        Preconditions.checkNotNull(source);
        Preconditions.checkNotNull(targetClass);
        // A source that is already an instance of the target class is returned unchanged, with no
        // registry lookup.
        if (targetClass.isAssignableFrom(source.getClass())) return (TargetObjectT)source;
        // The lookup walks interfaces and then superclasses, so a converter registered for a
        // supertype also handles its subtypes.
        final ObjectConverter<? super SourceObjectT, TargetObjectT> converter =
            (ObjectConverter<? super SourceObjectT, TargetObjectT>)interpreter.getRegistries().getObjectConverterRegistry()
                .getObjectConverterRecursive(source.getClass(), targetClass);
        if (converter == null)
            throw new TsIllegalConversionException(
                String.format(
                    "unable to convert from %s to %s",
                    source.getClass().getCanonicalName(),
                    targetClass.getCanonicalName()
                )
            );
        // Script exceptions pass through unchanged; any other exception is logged and converted to
        // a TsException, which needs a registered converter for that exception type.
        try {
            return converter.convert(interpreter, source);
        } catch (final TsException e) {
            throw e;
        } catch (final Exception e) {
            interpreter.getCurrentLogger().error(
                CoreLogMarkers.VARIABLES,
                "error converting {} to {}: {}",
                source.getClass().getCanonicalName(), targetClass.getCanonicalName(), e, e
            );
            // This call recurses, so if an exception converter itself fails with a non-script
            // exception, conversion starts again for that new exception.
            throw convert(interpreter, e, TsException.class);
        }
    }

    /**
     * Convert an object of type SourceObjectT to an object of type TargetObjectT
     *
     * @param interpreter  interpreter to be using during conversion
     * @param source       source object to convert
     * @return converted object of type TargetObjectT
     *
     * @see #convert(TsInterpreter, Object, Class)
     */
    TargetObjectT convert (final TsInterpreter interpreter, final SourceObjectT source);

}
