/*
 * Checked base type for every lookup failure raised by DomElementTree.
 */
package com.ixrevex.core.xml.dom;

public abstract class DomElementTreeException
    extends Exception
{
    protected DomElementTreeException(final String message) {
        super(message);
    }
}
