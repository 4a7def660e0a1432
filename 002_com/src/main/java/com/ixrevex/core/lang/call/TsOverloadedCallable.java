/*
 * Marker interface with no members that groups callables which dispatch among overloads.
 */
package com.ixrevex.core.lang.call;

public interface TsOverloadedCallable extends TsCallable {

}
