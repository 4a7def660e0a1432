/*
 * Wraps a subclass's conversion of an expression AST node into a TsObject with debug logging under
 * the marker fixed at construction. The input tree is rendered as XML and logged before the
 * abstract _transform runs, and the result is logged after it and then returned.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.xml.XmlUtils;

import org.slf4j.Logger;
import org.slf4j.Marker;

public abstract class ExpressionAstToTsObjectTransformer<InAstNodeT extends AstNode<?>, OutTsObjectT extends TsObject> {
    private final Marker logMarker;

    protected ExpressionAstToTsObjectTransformer(
            final Marker logMarker) {
        // A null marker is rejected here because every transform call logs with it.
        this.logMarker = Preconditions.checkNotNull(logMarker);
    }

    public final OutTsObjectT transform(final InAstNodeT in, final Logger debugLog, final Compilable source) {
        // The guard makes the AST-to-XML conversion and string building run only when that output
        // will actually be logged.
        if (debugLog.isDebugEnabled(logMarker)) {
            debugLog.debug(logMarker, "in\n" + XmlUtils.toString(AstToXmlTransformer.transform(in)));
        }
        OutTsObjectT out = _transform(in, debugLog, source);
        debugLog.debug(logMarker, "out {}", out);
        return out;
    }

    protected abstract OutTsObjectT _transform(final InAstNodeT in, final Logger debugLog, final Compilable source);

}
