/*
 * Parameter annotation kept at run time, so reflection can read it.
 */
package com.ixrevex.core.lang.native_.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A legacy interpreter alias annotation.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface LegacyAlias {
    /**
     * Required, since no default is given.
     */
    String value();
}
