/*
 * Holds a text value in the variable AST through two private subclasses, one for empty text and
 * one for non-empty text. Callers create nodes only through valueOf, which picks the subclass by
 * whether the string is empty. The private constructor keeps any other subclass out. When flags
 * are replaced, each subclass rebuilds an instance of its own kind, so an empty node stays empty.
 */
package com.ixrevex.core.compiler.variable.ast;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.ast.AbstractTextAstNode;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

public abstract class VariableTextAstNode extends AbstractTextAstNode<VariableAstNode> implements VariableAstNode {
    private static final class VariableEmptyTextAstNode extends VariableTextAstNode {
        public VariableEmptyTextAstNode(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags) {
            super(cstNode, flags, "");
        }

        @Override
        public String getText() {
            return "";
        }

        @Override
        protected TextAstNode<VariableAstNode> _replaceFlags(final ImmutableSet<AstNode.Flag> flags) {
            // Keeps the same CST node and produces another empty node that carries the new flags.
            return new VariableEmptyTextAstNode(this.getCstNode(), flags);
        }
    }

    private static final class VariableNonEmptyTextAstNode extends VariableTextAstNode {
        /**
         * The text is kept here as well as passed to the base, so getText can return it directly.
         */
        private final String text;

        public VariableNonEmptyTextAstNode(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags, final String text) {
            super(cstNode, flags, text);
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        protected TextAstNode<VariableAstNode> _replaceFlags(final ImmutableSet<AstNode.Flag> flags) {
            // Copies the CST node and text into a new non-empty node that carries the new flags.
            return new VariableNonEmptyTextAstNode(this.getCstNode(), flags, text);
        }
    }

    public static VariableTextAstNode valueOf(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags, final String text) {
        // Example: valueOf(cst, flags, "") returns the empty variant, while "x" returns the
        // non-empty one holding "x". A null text throws NullPointerException at isEmpty.
        if (!text.isEmpty()) {
            return new VariableNonEmptyTextAstNode(cstNode, flags, text);
        } else {
            return new VariableEmptyTextAstNode(cstNode, flags);
        }
    }

    /**
     * The constructor is private, so only the two nested classes can extend this type.
     */
    private VariableTextAstNode(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags, final String text) {
        super(cstNode, flags, text);
    }

    @Override
    public <T> T accept(final VariableAstVisitor<T> visitor) {
        return visitor.visitText(this);
    }
}
