/*
 * Empty marker type that bounds the warning-listener type parameter of Compiler and
 * AstToAstTransformer.
 */
package com.ixrevex.core.compiler.common;

public interface CompilerWarningListener {
}
