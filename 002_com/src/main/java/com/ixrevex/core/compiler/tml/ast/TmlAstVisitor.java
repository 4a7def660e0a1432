/*
 * Declares one visit method per TML node type, each taking that concrete node and returning a
 * result of type T. The node classes shown here route themselves in accept, for example a block to
 * visitBlock and a tag to visitTag. A new node type needs a method here, and Java then requires
 * every implementing visitor to add it.
 */
package com.ixrevex.core.compiler.tml.ast;

/**
 * A visitor for {@link TmlAstNode} nodes.
 *
 * @param <T> Type of the data returned by the visitor.
 */
public interface TmlAstVisitor<T>
{

	T visitBlock(
			final TmlBlockAstNode astNode);

	T visitBoolean(
			final TmlBooleanAstNode astNode);

	T visitDeclaration(
			final TmlDeclarationAstNode astNode);

	T visitDeclarationAttribute(
			final TmlDeclarationAttributeAstNode astNode);

	T visitDeclarationAttributeList(
			final TmlDeclarationAttributeAstNodeList astNode);

	T visitDocument(
			final TmlDocumentAstNode astNode);

	T visitNamedTagAttribute(
			final TmlNamedTagAttributeAstNode astNode);

	/**
	 * Receives nodes that carry only a CST node and have no fields of their own.
	 */
	T visitNop(
			final TmlNopAstNode astNode);

	T visitNumber(
			final TmlNumberAstNode astNode);

	T visitPositionalTagAttribute(
			final TmlPositionalTagAttributeAstNode astNode);

	T visitTag(
			final TmlTagAstNode astNode);

	T visitTagAttributeList(
			final TmlTagAttributeAstNodeList astNode);

	T visitText(
			final TmlTextAstNode astNode);

	T visitVariable(
			final TmlVariableAstNode astNode);

	T visitVariableSubscriptList(
			final TmlVariableSubscriptListAstNode astNode);

	T visitVariableSubscriptListList(
			final TmlVariableSubscriptListListAstNode astNode);

	T visitVarShortcut(
			final TmlVarShortcutAstNode astNode);

	T visitVersion(
			final TmlVersionAstNode astNode);

}
