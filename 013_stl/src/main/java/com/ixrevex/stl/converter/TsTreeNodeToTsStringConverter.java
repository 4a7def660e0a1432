/*
 * Converts a tree node to a string such as "[TREE:root]" for a node named root. The node's
 * contents are not included.
 */
package com.ixrevex.stl.converter;

import com.ixrevex.core.converter.ObjectConverter;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.stl.util.TsTreeNode;

public final class TsTreeNodeToTsStringConverter implements ObjectConverter<TsTreeNode, TsString> {
    public TsString convert(final TsInterpreter interpreter, final TsTreeNode srcObject) {
        // The name goes through TsString.valueOf before asString, which gives its script string
        // form.
        return TsString.valueOf(String.format("[TREE:%s]", TsString.valueOf(srcObject.getName()).asString()));
    }
}
