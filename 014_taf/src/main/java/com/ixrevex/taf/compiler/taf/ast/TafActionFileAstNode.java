/*
 * Represents the root of an action file, with a required program, debug flag and version number,
 * an optional data source list and an optional version node. The constructor rejects nulls and
 * sets itself as the parent of the program and, when present, of the data source list. These two
 * are its only children, with the program always at index 0. Visitors are dispatched to
 * visitActionFile.
 */
package com.ixrevex.taf.compiler.taf.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TafActionFileAstNode extends TafAbstractAstNode {

    private final Optional<TafDataSourceAstNodeList> dataSources;
    private final TafBooleanAstNode debug;
    private final TafProgramAstNode program;
    private final Optional<TafVersionAstNode> tmlVersion;
    private final TafNumberAstNode version;

    public TafActionFileAstNode(
            final CstNode cstNode,
            final Optional<TafDataSourceAstNodeList> dataSources,
            final TafBooleanAstNode debug,
            final TafProgramAstNode program,
            final Optional<TafVersionAstNode> tmlVersion,
            final TafNumberAstNode version)
    {
        super(cstNode);
        this.dataSources = Preconditions.checkNotNull(dataSources);
        if (dataSources.isPresent()) dataSources.get().setParent(this);
        this.debug = Preconditions.checkNotNull(debug);
        this.program = Preconditions.checkNotNull(program);
        // The program is mandatory, so it is parented unconditionally, unlike the optional data
        // source list.
        program.setParent(this);
        this.tmlVersion = Preconditions.checkNotNull(tmlVersion);
        this.version = Preconditions.checkNotNull(version);
    }

    @Override
    public <T> T accept(final TafAstVisitor<T> visitor)
    {
        return visitor.visitActionFile(this);
    }

    @Override
    public TafAstNode getChild(int i)
    {
        // Index 1 falls out of the switch when there are no data sources, as does any other index,
        // so both cases end in the exception below.
        switch (i) {
            case 0: return program;
            case 1: if (dataSources.isPresent()) return dataSources.get();
        }
        throw new IndexOutOfBoundsException("" + i);
    }

    public int getChildCount()
    {
        // Matches getChild: the program always counts, and the data source list adds one when
        // present.
        return (dataSources.isPresent() ? 2 : 1);
    }

    public Optional<TafDataSourceAstNodeList> getDataSources()
    {
        return dataSources;
    }

    public TafBooleanAstNode getDebug()
    {
        return debug;
    }

    public TafProgramAstNode getProgram()
    {
        return program;
    }

    @Override
    public Optional<TafVersionAstNode> getTmlVersion()
    {
        // A version given on this node wins; otherwise the inherited lookup decides.
        if (tmlVersion.isPresent()) return tmlVersion;
        return super.getTmlVersion();
    }

    public TafNumberAstNode getVersion()
    {
        return version;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper()
    {
        // Absent optionals print as null; debug and version are included although they are not
        // children.
        return super._toStringHelper()
                .add("dataSources", dataSources.orNull())
                .add("debug", debug)
                .add("program", program)
                .add("tmlVersion", tmlVersion.orNull())
                .add("version", version);
    }

}
