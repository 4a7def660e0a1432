package com.ixrevex.core.compiler.common.ast;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.CompilableStringWithBindings;
import com.ixrevex.core.compiler.common.TsCompiledMultiChildBlock;
import com.ixrevex.core.compiler.common.TsCompiledSingleChildBlock;
import com.ixrevex.core.compiler.common.TsCompiledString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import gnu.trove.TIntObjectHashMap;
import gnu.trove.TIntProcedure;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * Abstract base class for the AST visitors of expression languages.
 *
 * <p>
 * Uses the bindings of the source, if any, to replace the placeholders in text nodes with the bound objects.
 *
 *
 */
public abstract class
AbstractExpressionAstVisitor<InAstNodeT extends AstNode<?>>
extends AbstractAstVisitor<InAstNodeT> {
    /**
     * Offset-keyed map of objects bound to placeholders, or null when the source carries no
     * bindings; entries are removed as they are consumed.
     */
    @Nullable
    private final TIntObjectHashMap<TsObject> bindings;

    /**
     * @param ast the root of the AST being visited
     */
    protected AbstractExpressionAstVisitor(final InAstNodeT ast, final Logger logger, final Marker logMarker,
                                           final Compilable source) {
        super(logger, logMarker);

        // Only sources with bindings contribute placeholders; any other source leaves bindings
        // null so every text node compiles to a plain string.
        if(source instanceof CompilableStringWithBindings) {
            bindings = ((CompilableStringWithBindings) source).getBindings();
        } else {
            bindings = null;
        }
    }

    public TsObject _visitTextNode(final TextAstNode<?> textNode) {
        _enter((InAstNodeT)textNode);

        // Checked before any offset work, so sources without bindings never touch CST indices.
        if(bindings == null || bindings.isEmpty()) {
            // No bindings => it's a plain string
            //
            return _exit((InAstNodeT) textNode, new TsCompiledString(textNode));
        }

        // We have bindings
        //
        final String textWithPlaceholders = textNode.getText();
        // An empty text has no characters to match against binding offsets.
        if(textWithPlaceholders.isEmpty()) {
            return _exit((InAstNodeT) textNode, new TsCompiledString(textNode));
        }

        // Bindings are keyed by their offset in the source
        //
        final int textStartIndex = textNode.getCstNode().getStartIndex();
        // The stop index may be inclusive or exclusive, so the text length must be stop - start +
        // 1 or stop - start; e.g. start 10, stop 14 allows length 5 or 4.
        final int textStopIndex = textNode.getCstNode().getStopIndex();
        Preconditions.checkState(
                textWithPlaceholders.length() == textStopIndex - textStartIndex + 1
                        || textWithPlaceholders.length() == textStopIndex - textStartIndex
        );

        // A one-character text bound at its start offset becomes the bound object itself,
        // unwrapped; without a binding it falls through to the general scan.
        if(textWithPlaceholders.length() == 1) {
            // Short-circuit for the case when the node represents a single placeholder
            //
            final TsObject binding = bindings.remove(textStartIndex);
            if(binding != null) {
                return _exit((InAstNodeT) textNode, binding);
            }
        }

        // forEachKey returns false only when the procedure stops early, so its negation means some
        // binding offset lies within start..stop.
        final boolean textHasPlaceholders = !this.bindings.forEachKey(new TIntProcedure() {
            @Override
            public boolean execute(final int _bindingIndex) {
                if(_bindingIndex < textStartIndex || _bindingIndex > textStopIndex) {
                    return true; // continue iteration
                } else {
                    return false; // stop iteration
                }
            }
        });

        //---
        if(!textHasPlaceholders) {
            // Text contains no placeholders => it's a plain string
            //
            return _exit((InAstNodeT) textNode, new TsCompiledString(textNode));
        }

        //---
        final List<TsObject> blockChildren = new ArrayList<>();
        // Collects the literal run between placeholders; it is flushed before each binding so text
        // order is kept.
        StringBuilder textWithoutPlaceholdersBuilder = new StringBuilder();

        // Iterate over the characters in our fragment and see which ones are actually the placeholders.
        // Each placeholder becomes its bound object, the text between them becomes strings.
        //
        for(int textWithPlaceholdersI = 0; textWithPlaceholdersI < textWithPlaceholders.length(); ++textWithPlaceholdersI) {
            // Removing the binding marks it used, so hasUnusedBindings reports only leftovers and
            // no offset is consumed twice.
            final TsObject binding = this.bindings.remove(textStartIndex + textWithPlaceholdersI);
            if(binding != null) {
                if(textWithoutPlaceholdersBuilder.length() > 0) {
                    blockChildren.add(TsString.valueOf(textWithoutPlaceholdersBuilder.toString()));
                    textWithoutPlaceholdersBuilder = new StringBuilder();
                }

                blockChildren.add(binding);
            } else {
                textWithoutPlaceholdersBuilder.append(textWithPlaceholders.charAt(textWithPlaceholdersI));
            }
        }

        // Flushes the trailing literal after the last placeholder; e.g. "a?b" with a binding at
        // "?" yields "a", binding, "b".
        if(textWithoutPlaceholdersBuilder.length() > 0) {
            blockChildren.add(TsString.valueOf(textWithoutPlaceholdersBuilder.toString()));
        }

        //---
        final TsObject result;
        switch(blockChildren.size()) {
            case 0:
                // Not expected: the text is non-empty, so there is at least one child.
                //
                return _exit((InAstNodeT) textNode, blockChildren.get(0));

            // A lone child still gets wrapped in a block, unlike the one-character short-circuit
            // that returns the binding bare.
            case 1:
                result = new TsCompiledSingleChildBlock(textNode, blockChildren.get(0));
                break;

            default:
                result = new TsCompiledMultiChildBlock(
                        textNode,
                        ImmutableList.copyOf(blockChildren)
                );
                break;
        }

        return _exit((InAstNodeT) textNode, result);
    }

    /**
     * True when bindings remain that no visited node consumed.
     */
    public final boolean hasUnusedBindings() {
        return bindings != null && !bindings.isEmpty();
    }

    /**
     * Consumes the binding at a source offset; returns null when there are no bindings or none at
     * that offset, and a second call for the same offset returns null.
     */
    @Nullable
    protected TsObject _useBinding(final int index) {
        return bindings != null ? bindings.remove(index) : null;
    }
}
