/*
 * Thrown when a required attribute is absent, and only constructible within this package.
 */
package com.ixrevex.core.xml.dom;

public final class DomElementTreeMissingRequiredAttributeException
    extends DomElementTreeException
{
    DomElementTreeMissingRequiredAttributeException(final String message) {
        super(message);
    }
}
