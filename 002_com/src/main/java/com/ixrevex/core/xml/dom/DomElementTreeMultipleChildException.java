/*
 * Thrown when one child is requested but several share that name.
 */
package com.ixrevex.core.xml.dom;

public final class DomElementTreeMultipleChildException
    extends DomElementTreeException
{
    DomElementTreeMultipleChildException(final String message) {
        super(message);
    }
}
