/*
 * Singleton return description that replaces a call's results with the instance a bound method
 * overload is bound to. It is archived as the shared instance under id 68.
 */
package com.ixrevex.core.lang.call;

import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.SingletonArchiver;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.tcf.TsBoundMethodOverload;

/**
 * Specifies a return of the bound instance ("this").
 * 
 */
public final class TsThisReturnType extends TsReturnType {
    public static Archiver getArchiverStatic() {
        return archiver;
    }

    public static TsThisReturnType getInstance() {
        return instance;
    }

    private TsThisReturnType() {
    }

    @Override
    public Archiver getArchiver() {
        return archiver;
    }

    @Override
    public TsResults processResults(TsInterpreter interpreter, TsOverload method, TsResults results) {
        // Other overload kinds have no bound instance, so the call fails with
        // UnsupportedOperationException. The callee's own results are never used.
        if (method instanceof TsBoundMethodOverload) {
            TsBoundMethodOverload bmo = (TsBoundMethodOverload) method;
            return TsResults.of(bmo.getInstance());
        } else {
            throw new UnsupportedOperationException("returning this is only supported for bound methods");
        }
    }

    private static final TsThisReturnType instance;

    static {
        instance = new TsThisReturnType();
    }

    /**
     * Static initializers run in textual order, so instance is already set when this archiver is
     * built from it. Reversing the two would give the archiver a null instance.
     */
    private static final Archiver archiver = new SingletonArchiver(68, instance);
}
