/*
 * Compiled markup block that picks one of several case blocks by a text value and falls back to a
 * default block. The constructor indexes the cases into a map from each case's compiled text to
 * its block, and the two-argument eval looks the value up there and has the interpreter evaluate
 * the chosen block. The one-argument eval, cloning and archiving are unsupported, while the AST
 * node and children come from the wrapped entireBlock, which is never itself evaluated.
 */
package com.ixrevex.core.lang.tml;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.compiler.common.CompiledObjectVisitor;
import com.ixrevex.core.compiler.common.TsCompiledBlock;
import com.ixrevex.core.compiler.common.TsCompiledText;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.TsText;

/**
 * An instance of {@link TsSwitchBlock} represents a Ixrevex Markup Language block which corresponds
 * to a Java "switch", "case", "default" block.
 */
public final class TsSwitchBlock implements TsCompiledBlock {

    /*
     * Constructors
     */

    public TsSwitchBlock(
            final ImmutableList<Case> cases,
            final TsBlock defaultBlock,
            final TsCompiledBlock entireBlock
    ) {
        this.cases = Preconditions.checkNotNull(cases);
        this.defaultBlock = Preconditions.checkNotNull(defaultBlock);
        this.entireBlock = Preconditions.checkNotNull(entireBlock);

        // ImmutableMap.Builder.build throws on duplicate keys, so two cases with equal values make
        // construction fail.
        if (!cases.isEmpty()) {
            final ImmutableMap.Builder<TsText, TsBlock> caseMapBuilder = ImmutableMap.builder();
            for (final Case c : cases) {
                caseMapBuilder.put(c.getValue(), c.getBlock());
            }
            caseMap = caseMapBuilder.build();
        }
        else {
            // With no cases every lookup misses and eval always runs defaultBlock.
            caseMap = ImmutableMap.<TsText, TsBlock>of();
        }
    }

    /*
     * TRMCompilable
     */

    @Override
    public final <T> T accept(final CompiledObjectVisitor<T> visitor) {
        return visitor.visitCompiledBlock(this);
    }

    /*
     * TsBlock
     */

    @Override
    public final TsObject cloneWithoutAstNode() {
        // Always throws, like getArchiver and the one-argument eval.
        throw new UnsupportedOperationException();
    }

    @Override
    public final TsBlock copyOnAssignment() {
        // Both copy methods return this same instance, so the block is shared rather than
        // duplicated.
        return this;
    }

    @Override
    public final TsBlock deepCopy() {
        return this;
    }

    @Override
    public final TsResults eval(final TsInterpreter interpreter) {
        // A Compiled block needs to know the value being switched on, so this interface method is unsupported
        throw new UnsupportedOperationException();
    }

    /*
     * TsCompiledBlock
     */

    public final TsResults eval(
            final TsInterpreter interpreter,
            final TsText switchedOnValue
    ) {
        // The lookup uses the keys' equals and hashCode; with cases "a"→A and "b"→B, value "b"
        // evaluates B, while "c" finds null and falls through to defaultBlock.
        final TsBlock caseBlock = caseMap.get(switchedOnValue);
        if (caseBlock != null) {
            return interpreter.eval(caseBlock);
        }
        return interpreter.eval(defaultBlock);
    }

    @Override
    public final Archiver getArchiver() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final AstNode<?> getAstNode() {
        // Source position and children belong to the whole switch block, not to whichever case
        // runs.
        return entireBlock.getAstNode();
    }

    @Override
    public final ImmutableList<? extends TsObject> getChildren() {
        return entireBlock.getChildren();
    }

    /*
     * Object
     */

    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this)
                .add("cases", cases)
                .add("defaultBlock", defaultBlock)
                .toString();
    }

    /*
     * Implementation
     */

    public final static class Case {

        public Case(final TsBlock block, final TsCompiledText value) {
            this.block = Preconditions.checkNotNull(block);
            this.value = Preconditions.checkNotNull(value);
        }

        public final TsBlock getBlock() {
            return block;
        }

        public final TsCompiledText getValue() {
            return value;
        }

        @Override
        public final String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("value", value)
                    .add("block", block)
                    .toString();
        }

        private final TsBlock block;
        private final TsCompiledText value;

    }

    /**
     * Read only by toString; evaluation goes through caseMap.
     */
    private final ImmutableList<Case> cases;
    private final TsBlock defaultBlock;

    private final TsCompiledBlock entireBlock;

    /**
     * A cache for map-lookup of the case block on the switch value.
     */
    private ImmutableMap<TsText, TsBlock> caseMap;

}
