/*
 * Adds one callback for each of the four TCF node kinds whose accept calls a visit method: class
 * file, class, method and method parameter.
 */
package com.ixrevex.taf.compiler.tcf.ast;

import com.ixrevex.taf.compiler.taf.ast.TafAstVisitor;

public interface TcfAstVisitor<T> extends TafAstVisitor<T> {

  T visitClassFile(TcfClassFileAstNode tcfClassFileAstNode);

  T visitClass(TcfClassAstNode tcfClassAstNode);

  T visitMethod(TcfMethodAstNode tcfMethodAstNode);

  T visitMethodParameter(
      TcfMethodParameterAstNode tcfMethodParameterAstNode);
}
