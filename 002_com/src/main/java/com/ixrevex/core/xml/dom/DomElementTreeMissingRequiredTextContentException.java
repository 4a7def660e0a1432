/*
 * Thrown when a required element has no text content, and only constructible within this package.
 */
package com.ixrevex.core.xml.dom;

public final class DomElementTreeMissingRequiredTextContentException
    extends DomElementTreeException
{
    DomElementTreeMissingRequiredTextContentException(final String message) {
        super(message);
    }
}
