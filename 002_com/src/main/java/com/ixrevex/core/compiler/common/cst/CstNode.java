package com.ixrevex.core.compiler.common.cst;

import com.ixrevex.core.compiler.common.Compilable;

/**
 * Provides restricted access to concrete syntax (parse) tree for use during CST->AST conversion.
 */
public interface CstNode {
	/**
	 * Getter for {@link Compilable} that originated this {@link CstNode}.
	 */
	Compilable getSource();

	/**
	 * Getter for character position in line where {@link CstNode} starts.
	 */
	int getStartCharPositionInLine();

	/**
	 * Getter for index in source code where {@link CstNode} starts.
	 */
	int getStartIndex();

	/**
	 * Getter for line where {@link CstNode} starts.
	 */
	int getStartLine();

	/**
	 * Getter for character position in line where {@link CstNode} stops.
	 */
	int getStopCharPositionInLine();

	/**
	 * Getter for index in source code where {@link CstNode} stops.
	 */
	int getStopIndex();

	/**
	 * Getter for line where {@link CstNode} stops.
	 */
	int getStopLine();

	/**
	 * Getter for text that originated this {@link CstNode}.
	 */
	String getText();

	/**
	 * Formats the position as "source:line:column".
	 */
	String toPositionString();

	/**
	 * Return {@link CstNode} representing merged source.
	 *
	 * @param otherCstNode {@link CstNode} whose source comes <em>after</em> this {@link CstNode}'s source
	 * @return {@link CstNode} that contains all source between this {@link CstNode} and the {@code otherCstNode}
	 */
	CstNode merge(final CstNode otherCstNode);
}
