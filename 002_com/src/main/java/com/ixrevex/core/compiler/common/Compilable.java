/*
 * Source text to compile, paired with a short label saying where it came from.
 */
package com.ixrevex.core.compiler.common;

public interface Compilable {
	String asString();

	String getShortDescription();
}
