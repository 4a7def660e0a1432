/*
 * Singleton Compilable whose source text is empty and whose short description is the fixed marker
 * "<dummy>"; obtain it through getInstance.
 */
package com.ixrevex.core.compiler.common;

public final class DummyCompilable implements Compilable {
    public static DummyCompilable getInstance() {
        return instance;
    }

    private DummyCompilable() {
    }

    @Override
    public String asString() {
        return "";
    }

    @Override
    public String getShortDescription() {
        return "<dummy>";
    }

    private static final DummyCompilable instance = new DummyCompilable();

}
