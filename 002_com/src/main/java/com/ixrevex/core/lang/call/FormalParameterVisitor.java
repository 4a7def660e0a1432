/*
 * Declares one visit method for each of six formal parameter kinds, each returning a caller-chosen
 * T, so an operation can handle parameters by kind without casts.
 */
package com.ixrevex.core.lang.call;

public interface FormalParameterVisitor<T> {

    T visitArgsFormalParameter(TsArgsFormalParameter argsFormalParameter);

    T visitArgsKwdsFormalParameter(TsArgsKwdsFormalParameter argsKwdsFormalParameter);

    /**
     * The wildcard lets one visitor take block and generic parameters of any type argument.
     */
    T visitBlockFormalParameter(TsBlockFormalParameter<?> blockFormalParameter);

    T visitGenericFormalParameter(TsGenericFormalParameter<?> genericFormalParameter);

    T visitInterpreterFormalParameter(final TsInterpreterFormalParameter interpreterFormalParameter);

    T visitKwdsFormalParameter(TsKwdsFormalParameter kwdsFormalParameter);

}
