/*
 * Visitor over action, action file, data source and program nodes, each callback returning T.
 */
package com.ixrevex.taf.compiler.taf.ast;

public interface TafAstVisitor<T> {

    public T visitAction(final TafActionAstNode astNode);
    public T visitActionFile(final TafActionFileAstNode astNode);
    public T visitDataSource(final TafDataSourceAstNode astNode);
    public T visitProgram(final TafProgramAstNode astNode);

}
