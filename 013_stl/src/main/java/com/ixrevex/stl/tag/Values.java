/*
 * Subclass that inherits ValueList's behaviour and log marker unchanged.
 */
package com.ixrevex.stl.tag;

final class Values extends ValueList {
}
