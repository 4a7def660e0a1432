/*
 * Thrown when a required child element is absent, and only constructible within this package.
 */
package com.ixrevex.core.xml.dom;

public final class DomElementTreeMissingRequiredChildException
    extends DomElementTreeException
{
    DomElementTreeMissingRequiredChildException(final String message) {
        super(message);
    }
}
