/*
 * Scope type that exposes its current position as an int.
 */
package com.ixrevex.core.interpreter.scope;

public interface TsHasCurrentPositionScope extends TsScope {

    public int getCurrentPosition();

}
