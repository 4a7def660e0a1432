/*
 * Produces a method's return value from a variable instead of from the call's own results.
 * processResults reads the variable after the call, turns any lookup failure into undefined, and
 * converts the value to the declared type with the inherited _convertResultsToType. A nested
 * archiver writes the type and the variable as numbered fields and reads them back in any order.
 * It skips unknown fields and rejects input that lacks either field. The static and instance
 * getArchiver return the same shared archiver.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.slf4j.Logger;

/**
 * Specifies an object return value from a variable any scope.
 * 
 */
public final class TsVariableReturnType extends TsReturnType {
    /**
     * Reads and writes the two constructor arguments, so a decoded instance behaves the same as
     * the one that was archived.
     */
    private static final class TsVariableReturnTypeArchiver extends AbstractArchiver<TsVariableReturnType> {
        /**
         * These numbers are written into every archive as field tags, so changing one stops
         * already written data from being read back into that field.
         */
        private static final class FieldNumbers {
            public static final int TYPE = 1;
            public static final int VARIABLE = 2;
        }

        @Override
        public void _archive(TsVariableReturnType obj, ArchiveWriter os) {
            os.writeTsObjectType(FieldNumbers.TYPE, obj.getType());
            os.writeTsObject(FieldNumbers.VARIABLE, obj.getVariable());
        }

        @Override
        public int getId() {
            return 62;
        }

        @Override
        public TsVariableReturnType unarchive(ArchiveReader is) {
            Class<? extends TsObject> type = null;
            TsInterpretedVariable variable = null;

            // Fields may come in any order. A repeated field keeps its last value. Each known case
            // ends with continue, so only unrecognised field numbers reach skipField.
            while (!is.isAtEnd()) {
                int tag = is.readTag();
                int fieldNumber = ArchiveReader.getTagFieldNumber(tag);

                switch (fieldNumber) {
                case FieldNumbers.TYPE:
                    type = is.readTsObjectType(tag);
                    continue;

                case FieldNumbers.VARIABLE:
                    variable = is.readTsObject(tag, TsInterpretedVariable.class);
                    continue;
                }
                is.skipField(tag);
            }

            // These checks come before the constructor so that incomplete input fails with an
            // archive error rather than the constructor's NullPointerException.
            if (type == null) {
                throw new TsArchiveIoException("missing type");
            }
            if (variable == null) {
                throw new TsArchiveIoException("missing variable");
            }

            return new TsVariableReturnType(type, variable);
        }
    }

    public static Archiver getArchiverStatic() {
        return archiver;
    }

    /**
     * Both arguments are required; a null throws NullPointerException from checkNotNull.
     */
    public TsVariableReturnType(Class<? extends TsObject> type, TsInterpretedVariable variable) {
        this.type = Preconditions.checkNotNull(type);
        this.variable = Preconditions.checkNotNull(variable);
    }

    @Override
    public Archiver getArchiver() {
        return archiver;
    }

    public Class<? extends TsObject> getType() {
        return type;
    }

    public TsInterpretedVariable getVariable() {
        return variable;
    }

    @Override
    public TsResults processResults(TsInterpreter interpreter, TsOverload method, TsResults results) {
        TsObject retObj;

        Logger logger = interpreter.getCurrentLogger();
        // A scoped variable is resolved through the whole scope stack. A missing variable, a
        // missing scope or a bad subscript each gives undefined instead of failing the call.
        if (variable.getScope().isPresent()) {
            try {
                retObj = interpreter.getCurrentScopeStack().resolveVariableChecked(variable).get();
            } catch (NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException e) {
                retObj = TsUndefined.getInstance();
            }
        } else {
            // An unscoped variable is looked up by name only in the current scope; its subscripts
            // are applied to a found value as on the scoped path, a bad subscript yielding undefined.
            retObj = interpreter.getCurrentScope().get().resolve(variable.getName())
                    .or(TsUndefined.getInstance());
            // Subscripts are applied only to a value that was found. For example, a name bound to
            // a two-element list with subscript 5 ends as undefined.
            if (!(retObj instanceof TsUndefined) && !variable.getSubscripts().isEmpty()) {
                try {
                    retObj = TsSubscriptGettable.getSubscripts(interpreter, retObj, variable.getSubscripts());
                } catch (SubscriptsOutOfBoundsException e) {
                    retObj = TsUndefined.getInstance();
                }
            }
        }

        // Both branches log at debug level; only a defined value is printed.
        if (!(retObj instanceof TsUndefined)) {
            logger.debug(CoreLogMarkers.CALL, "return value {} from {}: {}",
                    new Object[] { variable, method, retObj });
        } else {
            logger.debug(CoreLogMarkers.CALL, "return value {} from {} is UNDEFINED", variable, method);
        }

        // The result holds exactly the one resolved object, possibly undefined, converted to the
        // type given at construction.
        return _convertResultsToType(TsResults.of(retObj), type);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("variable", variable).toString();
    }

    private final Class<? extends TsObject> type;
    private final TsInterpretedVariable variable;

    /**
     * Stateless and shared by all instances.
     */
    private static final Archiver archiver = new TsVariableReturnTypeArchiver();
}
