/*
 * Base for text AST nodes that stores only the quoted state, read from the QUOTED flag at
 * construction. The text itself comes from the subclass's getText. getFlags and replaceQuoted map
 * the quoted state onto the shared flag sets, and subclasses build the re-flagged copy in
 * _replaceFlags.
 */
package com.ixrevex.core.compiler.common.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.cst.CstNode;

import org.apache.commons.lang3.StringEscapeUtils;

public abstract class AbstractTextAstNode<AstNodeT extends AstNode<?>>
    extends AbstractAstNode<AstNodeT>
    implements TextAstNode<AstNodeT>
{
    private final boolean quoted;

    protected AbstractTextAstNode(
        final CstNode cstNode,
        final ImmutableSet<Flag> flags,
        final String text)
    {
        super(cstNode, flags);

        this.quoted = flags.contains(Flag.QUOTED);

        // Empty or synthetic text may differ from the source, but any other text must equal the
        // CST node text exactly, so text "a" against source "ab" throws with the message 'a' vs.
        // 'ab'.
        if(!text.isEmpty() && !flags.contains(Flag.SYNTHETIC)) {
            final String cstNodeText = cstNode.getText();
            if(!text.equals(cstNodeText)) {
                throw new IllegalStateException(String.format("'%s' vs. '%s'", text, cstNode.getText()));
            }
        }
    }

    @Override
    public final ImmutableSet<Flag> getFlags() {
        if(this.isQuoted()) {
            if(this.isSynthetic()) {
                return TextAstNode.FLAGS_QUOTED_SYNTHETIC;
            } else {
                return TextAstNode.FLAGS_QUOTED;
            }
        } else {
            return super.getFlags();
        }
    }

    @Override
    public final boolean isQuoted() {
        return quoted;
    }

    @Override
    public final TextAstNode<AstNodeT> replaceQuoted(final boolean quoted) {
        // Only true is accepted, since false fails this check with an IllegalStateException; an
        // already quoted node is returned unchanged.
        Preconditions.checkState(quoted);

        if(this.isQuoted()) {
            return this;
        } else {
            if(this.isSynthetic()) {
                return this._replaceFlags(TextAstNode.FLAGS_QUOTED_SYNTHETIC);
            } else {
                return this._replaceFlags(TextAstNode.FLAGS_QUOTED);
            }
        }
    }

    protected abstract TextAstNode<AstNodeT> _replaceFlags(final ImmutableSet<Flag> flags);

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        // The text is Java-escaped, so a newline prints as \n.
        return super._toStringHelper()
            .add("text", StringEscapeUtils.escapeJava(this.getText()));
    }
}
