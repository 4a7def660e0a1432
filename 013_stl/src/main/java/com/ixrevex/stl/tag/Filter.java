/*
 * Declares Filter as a subclass of FilterArray that adds nothing, so it behaves exactly as
 * FilterArray does.
 */
package com.ixrevex.stl.tag;

class Filter
    extends FilterArray
{
}
