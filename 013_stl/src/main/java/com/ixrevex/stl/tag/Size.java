package com.ixrevex.stl.tag;

import com.ixrevex.stl.StlLogMarkers;

/**
 * Implementation of the `@SIZE` tag, an alias of {@link Length} under its own log marker.
 */
final class Size extends Length {

  Size() {

    super(StlLogMarkers.SIZE);

  }

}
