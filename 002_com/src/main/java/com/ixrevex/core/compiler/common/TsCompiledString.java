/*
 * Holds a string value together with the AST node it was compiled from, either given explicitly or
 * taken from a text node's own text. Case-changing operations inherited from TsString keep the
 * node through _wrapCaseChangedString, while cloneWithoutAstNode produces a plain TsString.
 */
package com.ixrevex.core.compiler.common;

import static com.google.common.base.Preconditions.checkNotNull;

import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.lang.TsString;

/**
 * {@link TsString} with {@link AstNode}.
 */
public final class TsCompiledString extends TsString implements TsCompiledText
{
    public TsCompiledString(final AstNode<?> astNode, final String string)
    {
        super(string);
        this.astNode = checkNotNull(astNode);
    }

    public TsCompiledString(final TextAstNode<?> textAstNode)
    {
        // Uses the text node both as the source node and as the source of the string.
        this(textAstNode, textAstNode.getText());
    }

    @Override
    public <T> T accept(final CompiledObjectVisitor<T> visitor)
    {
        return visitor.visitCompiledString(this);
    }

    @Override
    public TsString cloneWithoutAstNode()
    {
        // Rebuilds from the string contents through TsString.valueOf, so the result carries no
        // node.
        return TsString.valueOf(asString());
    }

    @Override
    public AstNode<?> getAstNode()
    {
        return astNode;
    }

    @Override
    protected TsString _wrapCaseChangedString(final String string)
    {
        // Keeps the original node, so a case-changed result still points at its source.
        return new TsCompiledString(astNode, string);
    }

    private final AstNode<?> astNode;
}
