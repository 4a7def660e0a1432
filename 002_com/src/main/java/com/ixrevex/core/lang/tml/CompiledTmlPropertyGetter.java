package com.ixrevex.core.lang.tml;

import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import javax.annotation.Nonnull;

/**
 * Interface for getting a property from a compiled TML object.
 */
public interface CompiledTmlPropertyGetter
{

    /**
     * Looks up one property of a compiled TML object by subscript and key.
     */
    @Nonnull
    TsObject getCompiledTmlProperty(@Nonnull TsString subscript, @Nonnull TsObject key);

}
