/*
 * Makes an AST node that is also a read-only java.util.List of element nodes, backed by an
 * ImmutableList fixed at construction. Reading methods delegate to that list. The node's child
 * count and child access are the list's size and elements, so tree walkers see the elements as
 * children. Every mutating List method is final and throws UnsupportedOperationException. Lists
 * are assembled with the nested Builder, which gathers elements in order and, once a CST node is
 * set, passes both to the subclass's two-argument _build.
 */
package com.ixrevex.core.compiler.common.ast;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.cst.CstNode;

import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * {@link ImmutableList} of {@link AstNode} elements.
 */
public abstract class AbstractAstNodeList<AstNodeT extends AstNode<?>, ElementAstNodeT extends AstNodeT>
        extends AbstractAstNode<AstNodeT>
        implements AstNodeList<ElementAstNodeT>
{
    /**
     * Generic builder of {@link AbstractAstNodeList}es.
     *
     * @param <AstNodeListT> AST node list type to be built.
     * @param <ElementAstNodeT> AST node type of list elements.
     * @param <BuilderT> Recursive helper type to support calls chaining.
     */
    public static abstract class Builder<
            AstNodeListT extends AbstractAstNodeList<?, ?>,
            ElementAstNodeT extends AstNode<?>,
            BuilderT extends AbstractAstNodeList.Builder<AstNodeListT, ElementAstNodeT, ?>>
            extends AbstractAstNode.Builder<AstNodeListT, BuilderT>
    {
        @SuppressWarnings("unchecked")
        public BuilderT add(final ElementAstNodeT astNode)
        {
            // Null elements are rejected here, before they reach the list builder.
            checkNotNull(astNode);
            astNodeListBuilder.add(astNode);
            return (BuilderT)this;
        }

        @SuppressWarnings("unchecked")
        public BuilderT add(final Optional<ElementAstNodeT> astNode)
        {
            // An absent optional adds nothing; the builder is returned unchanged so chaining
            // continues.
            if (astNode.isPresent())
                return add(astNode.get());
            else
                return (BuilderT)this;
        }

        @SuppressWarnings("unchecked")
        public BuilderT addAll(final Iterable<? extends ElementAstNodeT> astNodes)
        {
            checkNotNull(astNodes);
            // A null element inside the iterable is rejected by ImmutableList.Builder with
            // NullPointerException.
            astNodeListBuilder.addAll(astNodes);
            return (BuilderT)this;
        }

        @SuppressWarnings("unchecked")
        public BuilderT addAll(final Optional<? extends Iterable<? extends ElementAstNodeT>> astNodes)
        {
            if (astNodes.isPresent())
                return addAll(astNodes.get());
            else
                return (BuilderT)this;
        }

        @Override
        protected AstNodeListT _build(final CstNode cstNode)
        {
            // The element builder is never reset. Elements added after one build are included
            // along with the earlier ones in the next build.
            return _build(cstNode, astNodeListBuilder.build());
        }

        protected abstract AstNodeListT _build(CstNode cstNode, ImmutableList<ElementAstNodeT> astNodeList);


        private final ImmutableList.Builder<ElementAstNodeT> astNodeListBuilder = ImmutableList.builder();
    }


    protected AbstractAstNodeList(final CstNode cstNode)
    {
        // Starts with an empty element list.
        this(cstNode, ImmutableList.<ElementAstNodeT>of());
    }

    protected AbstractAstNodeList(final CstNode cstNode,
                               final ImmutableList<ElementAstNodeT> astNodeList)
    {
        super(cstNode);
        // Elements are stored as given. No flags are passed, so the node is not synthetic.
        this.astNodeList = checkNotNull(astNodeList);
    }

    protected AbstractAstNodeList(final CstNode cstNode,
                                  final ImmutableSet<Flag> flags,
                                  final ImmutableList<ElementAstNodeT> astNodeList)
    {
        super(cstNode, flags);
        this.astNodeList = checkNotNull(astNodeList);
    }

    @Override
    @Deprecated
    public final boolean add(final ElementAstNodeT e)
    {
        // Mutators throw so the list cannot change after construction. Marking them deprecated
        // makes the compiler warn callers who use them.
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void add(final int index, final ElementAstNodeT element)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(final Collection<? extends ElementAstNodeT> c)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(final int index, final Collection<? extends ElementAstNodeT> c)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void clear()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(final Object o)
    {
        // Membership and index lookups use the elements' equals methods.
        return astNodeList.contains(o);
    }

    @Override
    public final boolean containsAll(final Collection<?> c)
    {
        return astNodeList.containsAll(c);
    }

    @Override
    public final ElementAstNodeT get(final int index)
    {
        return astNodeList.get(index);
    }

    /**
     * Overrides the base class's childless behaviour so the list's elements are the node's
     * children. Out-of-range indexes throw IndexOutOfBoundsException from the backing list.
     */
    @Override
    public final ElementAstNodeT getChild(final int i)
    {
        return get(i);
    }

    @Override
    public final int getChildCount()
    {
        return size();
    }

    @Override
    public final int indexOf(final Object o)
    {
        return astNodeList.indexOf(o);
    }

    @Override
    public final boolean isEmpty()
    {
        return astNodeList.isEmpty();
    }

    @Override
    public final Iterator<ElementAstNodeT> iterator()
    {
        return astNodeList.iterator();
    }

    @Override
    public final int lastIndexOf(final Object o)
    {
        return astNodeList.lastIndexOf(o);
    }

    @Override
    public final ListIterator<ElementAstNodeT> listIterator()
    {
        return astNodeList.listIterator();
    }

    @Override
    public final ListIterator<ElementAstNodeT> listIterator(final int index)
    {
        return astNodeList.listIterator(index);
    }

    @Override
    @Deprecated
    public final ElementAstNodeT remove(final int index)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean remove(final Object o)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean removeAll(final Collection<?> c)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(final Collection<?> c)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final ElementAstNodeT set(final int index, final ElementAstNodeT element)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size()
    {
        return astNodeList.size();
    }

    @Override
    public final ImmutableList<ElementAstNodeT> subList(final int fromIndex, final int toIndex)
    {
        // Returns an ImmutableList, so a sublist is plain list data rather than an AST node.
        return astNodeList.subList(fromIndex, toIndex);
    }

    @Override
    public final Object[] toArray()
    {
        return astNodeList.toArray();
    }

    @Override
    public final <T> T[] toArray(final T[] array)
    {
        // Follows the List.toArray contract: the given array is filled if it is large enough,
        // otherwise a new array of the same component type is allocated.
        return astNodeList.toArray(array);
    }


    private final ImmutableList<ElementAstNodeT> astNodeList;
}
