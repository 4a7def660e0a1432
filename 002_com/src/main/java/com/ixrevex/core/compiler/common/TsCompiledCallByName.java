/*
 * Holds a call written by callable name, with its arguments and the AST node it came from; all
 * three are required to be non-null and are fixed at construction.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.util.logging.Loggables;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.slf4j.Marker;

/**
 * Implements only TsObject, not TsCompiledObject, so TsCompiledObjects.cloneWithoutAstNode returns
 * it unchanged and it has no visitor entry.
 */
public final class TsCompiledCallByName implements TsObject {

    private final ImmutableList<TsActualParameter> actualParameters;
    private final AstNode<?> astNode;
    private final TsString callableName;

    public TsCompiledCallByName(final AstNode<?> astNode, final TsString callableName,
            final ImmutableList<TsActualParameter> actualParameters) {
        this.actualParameters = Preconditions.checkNotNull(actualParameters);
        this.astNode = Preconditions.checkNotNull(astNode);
        this.callableName = Preconditions.checkNotNull(callableName);
    }

    public ImmutableList<TsActualParameter> getActualParameters() {
        return actualParameters;
    }

    public AstNode<?> getAstNode() {
        return astNode;
    }

    public TsString getCallableName() {
        return callableName;
    }

    @Override
    public String toLoggableString(final TsLogLevel level, final Marker logMarker) {
        // Only the argument list is logged; the callable name is not part of the output.
        return Loggables.toLoggableString(level, logMarker, actualParameters, " ", "", "");
    }

}
