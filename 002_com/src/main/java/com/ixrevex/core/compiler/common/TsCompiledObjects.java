/*
 * Static helpers for stripping AST nodes from runtime objects; the class cannot be instantiated.
 */
package com.ixrevex.core.compiler.common;

import com.ixrevex.core.lang.TsObject;

public final class TsCompiledObjects {

    /**
     * @deprecated Всегда бросает <code>UnsupportedOperationException</code>.
     */
    @Deprecated
    public static TsObject cloneWithoutAstNode(final TsCompiledObject compiledObject) {
        throw new UnsupportedOperationException();
    }

    /**
     * Compiled objects are replaced by the result of their own cloneWithoutAstNode, and any other
     * object is returned as the same instance. An argument whose static type is TsCompiledObject
     * binds to the deprecated overload instead.
     */
    @SuppressWarnings("unchecked")
    public static <TsObjectT extends TsObject> TsObjectT cloneWithoutAstNode(final TsObjectT compiledObject) {

        if (compiledObject instanceof TsCompiledObject) {
            return (TsObjectT) ((TsCompiledObject) compiledObject).cloneWithoutAstNode();
        } else {
            return compiledObject;
        }
    }

    private TsCompiledObjects() {
    }

}
