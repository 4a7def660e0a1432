/*
 * Singleton return description that discards whatever the callee produced and yields empty
 * results. It is archived as the shared instance under id 52.
 */
package com.ixrevex.core.lang.call;

import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.SingletonArchiver;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;

/**
 * Specifies a void return value.
 * 
 */
public final class TsVoidReturnType extends TsReturnType {
    public static Archiver getArchiverStatic() {
        return archiver;
    }

    public static TsVoidReturnType getInstance() {
        return instance;
    }

    private TsVoidReturnType() {
    }

    @Override
    public Archiver getArchiver() {
        return archiver;
    }

    @Override
    public TsResults processResults(TsInterpreter interpreter, TsOverload method, TsResults results) {
        // Always empty, regardless of the interpreter, the method or the incoming results.
        return TsResults.of();
    }

    private static final TsVoidReturnType instance;

    static {
        instance = new TsVoidReturnType();
    }

    /**
     * instance is assigned in the static block above before this line runs, so the archiver holds
     * the real singleton rather than null.
     */
    private static final Archiver archiver = new SingletonArchiver(52, instance);
}
