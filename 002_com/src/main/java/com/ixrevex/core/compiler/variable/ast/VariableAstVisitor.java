/*
 * Declares one callback for each concrete variable AST node kind, each returning a result of the
 * caller's type T. Each node's accept method picks the callback that matches its own class.
 */
package com.ixrevex.core.compiler.variable.ast;

public interface VariableAstVisitor<T> {
    T visitNumber(VariableNumberAstNode node);
    T visitSubscriptList(VariableSubscriptListAstNode node);
    T visitSubscriptListList(VariableSubscriptListListAstNode node);
    T visitText(VariableTextAstNode node);
    T visitVariable(VariableVariableAstNode node);
}
