/*
 * Runs an XPath query against a DOM document, which is given either directly or through a legacy
 * variable name with an optional SCOPE. The shape of the returned value depends on how many nodes
 * matched. When a variable is used, it is only read and never rebound.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.xml.dom.TsDomDocument;
import com.ixrevex.core.xml.dom.TsDomNode;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class DomSearch extends TsNativeMethodTag {

    // TODO DomSearch does not support XPointer.
    DomSearch() {
        super(StlLogMarkers.DOMSEARCH);
    }

    public TsObject call(final TsInterpreter interpreter,
                         @LegacyVariable final TsObject object,
                         @KeywordOnly @Nullable @LegacyVariableScope final TsString scope,
                         @KeywordOnly @Nullable final TsString xpointer,
                         @KeywordOnly @Nullable final TsString xpath) {
        // XPointer is refused and XPath is required, and both checks run before the document is
        // resolved.
        if (xpointer != null) throw new UnsupportedOperationException("XPointer is not supported: " + xpointer.asString());
        Preconditions.checkArgument(xpath != null, "must specify XPath");
        final TsDomDocument document;
        if (object instanceof TsDomDocument)
            document = (TsDomDocument) object;
        else
            document = interpreter.getCurrentScopeStack().resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(scope, object)).getAs(TsDomDocument.class);
        final TsImmutableOrderedList<TsDomNode> nodeList = document.getNodeListByXPath(xpath);
        // No match gives the empty string, one match gives a document made from that node, and two
        // or more give a document wrapping all the matched nodes. This is why the return type is
        // TsObject.
        if (nodeList.isEmpty())
            return TsString.EMPTY;
        else if (nodeList.size() == 1)
            return TsDomDocument.valueOf(nodeList.get(0));
        else
            return TsDomDocument.wrapNodes(nodeList);
    }
}
