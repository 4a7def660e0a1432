package com.ixrevex.core.compiler.common.ast;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.cst.CstNode;

/**
 * Most basic interface for immutable Abstract Syntax Tree nodes.
 *
 *
 */
public interface
AstNode<AstNodeT extends AstNode<?>>
{
    //
    // Types
    
    public enum Flag
    {
        /**
         * Marks text that was written quoted in the source.
         */
        QUOTED,
        /**
         * Marks a node that may have no matching location in the source.
         */
        SYNTHETIC,
        ;
    }

    /**
     * Shared immutable flag sets let nodes reuse instances instead of building new sets.
     */
    public static final ImmutableSet<Flag> FLAGS_NONE = ImmutableSet.of();

    public static final ImmutableSet<Flag> FLAGS_SYNTHETIC = ImmutableSet.of(Flag.SYNTHETIC);

    //
    // Methods
    
    CstNode getCstNode();
    
    /**
     * Empty for the root node.
     */
    Optional<? extends AstNodeT> getParent();

    /**
     * The number of the child nodes, or <code>0</code> if no children.
     *
     */
    int getChildCount();

    /**
     * Get the child node.
     *
     * @param index the child node index
     * @return the child node
     */
    AstNodeT getChild(int index);

    /**
     * The number of fields in the object, or <code>0</code> if there are no fields.
     */
    int getFieldCount();

    /**
     * Get the field name.
     *
     * This method uses the same indices as {@link #getFieldValue(int)}.
     *
     * @param index the field index
     * @return the field name
     */
    String getFieldName(int index);

    /**
     * Get the field value.
     *
     * This method uses the same indices as {@link #getFieldName(int)}.
     *
     * @param index the field index
     * @return the field value
     */
    AstNodeT getFieldValue(int index);

    /**
     * Immutable, so callers cannot change a node's flags through the returned set.
     */
    ImmutableSet<Flag> getFlags();

    /**
     * Whether this node is allowed to be missing in the actual source, and thus might not have
     * a corresponding location in the source file.
     */
    boolean isSynthetic();
}
