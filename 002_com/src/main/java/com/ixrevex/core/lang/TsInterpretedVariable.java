/*
 * Holds a reference to a script variable made of an optional scope, a name and a list of subscript
 * lists. The constructor validates all three and lowercases name and scope, so equality and
 * hashing treat names without regard to case. Fields are final: deepCopy, copyOnAssignment and
 * replaceSubscripts each build a new instance that passes the same checks. One static archiver
 * with id 25 writes a variable as text through a converter and reads it back through the variable
 * factory.
 */
package com.ixrevex.core.lang;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.archiver.AbstractStringArchiver;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.converter.TsInterpretedVariableToTsStringConverter;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.util.logging.Loggables;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Marker;

public class TsInterpretedVariable implements Archivable, TsVariable {

    @Override
    public TsString getName() {
        return name;
    }

    @Override
    public Optional<TsString> getScope() {
        return scope;
    }

    @Override
    public TsVariableSubscriptListList getSubscripts() {
        return subscripts;
    }

    @Override
    public final TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
        // Delegates to the shared reflection-based helper; the interpreter argument is not used
        // here.
        return SubscriptGettableHelper.getSubscriptsByReflection(this, subscripts);
    }

    /**
     * Lowercases name and scope, so "Foo" and "foo" build equal variables. A null name, scope or
     * subscripts throws NullPointerException; an empty name, a name with '$', an empty scope or a
     * scope with '$', '[' or ']' throws IllegalStateException.
     */
    protected TsInterpretedVariable(Optional<TsString> scope,
                                    final TsString name,
                                    final TsVariableSubscriptListList subscripts) {
        this.name = Preconditions.checkNotNull(name).toLowerCase();
        Preconditions.checkState(!name.isEmpty());
        Preconditions.checkState(!name.contains('$'));
        Preconditions.checkNotNull(scope);
        if (scope.isPresent()) {
            Preconditions.checkState(!scope.get().isEmpty());
            Preconditions.checkState(!StringUtils.containsAny(scope.get().asString(), new char[]{'$', '[', ']'}));
            // isAllLowerCase is false for any character that is not a lowercase letter, so
            // "my_scope" still goes through toLowerCase, unchanged, while "Outer" becomes "outer".
            if (!StringUtils.isAllLowerCase(scope.get().asString())) {
                scope = Optional.of(scope.get().toLowerCase());
            }
        }
        this.scope = scope;
        this.subscripts = Preconditions.checkNotNull(subscripts);

        // Rejects, with IllegalStateException, any subscript that is itself a TsInterpretable.
        for (final TsObject subscript : this.subscripts) {
            Preconditions.checkState(!(subscript instanceof TsInterpretable));
        }
    }

    @Override
    public TsInterpretedVariable deepCopy() {
        // Deep-copies each part and runs the constructor checks again; an absent scope stays
        // absent.
        return new TsInterpretedVariable(scope.isPresent() ? Optional.of(scope.get().deepCopy()) : Optional.absent(),
                                         name.deepCopy(),
                                         subscripts.deepCopy());
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof TsInterpretedVariable))
            return false;
        TsInterpretedVariable other = (TsInterpretedVariable) obj;

        // Name and scope were lowercased at construction, so these comparisons ignore the case the
        // variable was written in.
        if (!name.equals(other.name))
            return false;
        if (!scope.equals(other.scope))
            return false;
        if (!subscripts.equals(other.subscripts))
            return false;

        return true;
    }

    @Override
    public final Archiver getArchiver() {
        return archiver;
    }

    public static Archiver getArchiverStatic() {
        return archiver;
    }

    /**
     * Combines the same three fields that equals compares, so equal variables hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + name.hashCode();
        result = prime * result + scope.hashCode();
        result = prime * result + subscripts.hashCode();
        return result;
    }

    /**
     * Builds a new variable with this scope and name and the given subscripts, which pass the same
     * validation.
     */
    public TsInterpretedVariable replaceSubscripts(final TsVariableSubscriptListList subscripts) {
        return new TsInterpretedVariable(scope, name, subscripts);
    }

    @Override
    public TsInterpretedVariable copyOnAssignment() {
        return new TsInterpretedVariable(scope, name, subscripts);
    }

    @Override
    public String toLoggableString(final TsLogLevel level, final Marker marker) {
        // Starts with "@@" and hands the scope and the subscripts to the Loggables helper, with
        // '$' as the scope argument and ", ", "[" and "]" for the subscript list.
        return "@@" + Loggables.toLoggableString(level, marker, scope, "", "$") +
                name.toLoggableString(level, marker) +
                Loggables.toLoggableString(level, marker, subscripts, ", ", "[", "]");
    }

    @Override
    public String toString() {
        // omitNullValues drops an absent scope and an empty subscripts list from the output.
        return MoreObjects.toStringHelper(this).omitNullValues()
                .add("scope", scope.isPresent() ? scope.get().asString() : null)
                .add("name", name.asString())
                .add("subscripts", subscripts.isEmpty() ? null : subscripts)
                .toString();
    }

    protected TsInterpretedVariable _new(final Optional<TsString> scope,
                                         final TsString name,
                                         final TsVariableSubscriptListList subscripts) {
        // Protected and overridable; this class builds a plain TsInterpretedVariable from the
        // given parts.
        return new TsInterpretedVariable(scope, name, subscripts);
    }

    // data members
    private final TsString name;
    private final Optional<TsString> scope;
    private final TsVariableSubscriptListList subscripts;

    // static data members
    private static final class TsInterpretedVariableArchiver extends AbstractStringArchiver<TsInterpretedVariable> {
        /**
         * Id 25 tags this type in archives; writing goes through the variable-to-string converter
         * and reading through the factory's parser.
         */
        @Override
        public int getId() {
            return 25;
        }

        @Override
        protected String _archive(final TsInterpretedVariable object) {
            return TsInterpretedVariableToTsStringConverter.convert(object).asString();
        }

        @Override
        protected TsInterpretedVariable _unarchive(final String string) {
            return InterpretedVariableFactory.getInstance().valueOf(TsString.valueOf(string));
        }
    }
    /**
     * One shared archiver, returned by both getArchiver and getArchiverStatic.
     */
    private static final Archiver archiver = new TsInterpretedVariableArchiver();

}
