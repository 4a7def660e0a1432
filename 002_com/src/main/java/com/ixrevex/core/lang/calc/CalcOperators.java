/*
 * Defines the calc language's operators as shared callable constants: each public field wraps one
 * private TsOverload subclass in a TsCallableOperator, whose only job is to hand that overload
 * back. The abstract bases fix each operator's formal parameters and prepare the raw actual values
 * before delegating to a narrower _call in the concrete class. Arithmetic bases coerce to
 * TsNumber, logical bases coerce to TsBoolean, and the sequence and relational bases dispatch on
 * runtime type. Assign and VariableName write and read variables in the same "calc" scope through
 * the interpreter's current scope stack. Foreach and Ternary take the interpreter as their first
 * parameter and call interpreter.eval themselves on the block children or on the chosen branch.
 */
package com.ixrevex.core.lang.calc;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsCaseAndTypeInsensitiveComparable;
import com.ixrevex.core.lang.TsCaseAndTypeInsensitiveEquatable;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVariableSubscriptListList;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsBlockFormalParameter;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsInterpreterFormalParameter;
import com.ixrevex.core.lang.call.TsMultiReturnType;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.lang.call.TsSingleOverloadCallable;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.core.util.TsText;

public final class CalcOperators {
    /**
     * Each constant holds a single overload instance that serves every call, so the overloads keep
     * no per-call state; Foreach's fields are fixed names, not call data.
     */
    public static final TsSingleOverloadCallable<TsOverload> ADD = new TsCallableOperator(new Add());
    public static final TsSingleOverloadCallable<TsOverload> AND = new TsCallableOperator(new And());
    public static final TsSingleOverloadCallable<TsOverload> ASSIGN = new TsCallableOperator(new Assign());
    public static final TsSingleOverloadCallable<TsOverload> BEGINSWITH = new TsCallableOperator(new Beginswith());
    public static final TsSingleOverloadCallable<TsOverload> CONTAINS = new TsCallableOperator(new Contains());
    public static final TsSingleOverloadCallable<TsOverload> DIVIDE = new TsCallableOperator(new Divide());
    public static final TsSingleOverloadCallable<TsOverload> ENDSWITH = new TsCallableOperator(new Endswith());
    public static final TsSingleOverloadCallable<TsOverload> EQ = new TsCallableOperator(new Eq());
    public static final TsSingleOverloadCallable<TsOverload> FOREACH = new TsCallableOperator(new Foreach());
    public static final TsSingleOverloadCallable<TsOverload> GE = new TsCallableOperator(new Ge());
    public static final TsSingleOverloadCallable<TsOverload> GT = new TsCallableOperator(new Gt());
    public static final TsSingleOverloadCallable<TsOverload> LE = new TsCallableOperator(new Le());
    public static final TsSingleOverloadCallable<TsOverload> LT = new TsCallableOperator(new Lt());
    public static final TsSingleOverloadCallable<TsOverload> MODULO = new TsCallableOperator(new Modulo());
    public static final TsSingleOverloadCallable<TsOverload> MULTIPLY = new TsCallableOperator(new Multiply());
    public static final TsSingleOverloadCallable<TsOverload> NE = new TsCallableOperator(new Ne());
    public static final TsSingleOverloadCallable<TsOverload> NOT = new TsCallableOperator(new Not());
    public static final TsSingleOverloadCallable<TsOverload> OR = new TsCallableOperator(new Or());
    public static final TsSingleOverloadCallable<TsOverload> POWER = new TsCallableOperator(new Power());
    public static final TsSingleOverloadCallable<TsOverload> SUBTRACT = new TsCallableOperator(new Subtract());
    public static final TsSingleOverloadCallable<TsOverload> TEQ = new TsCallableOperator(new Teq());
    public static final TsSingleOverloadCallable<TsOverload> TERNARY = new TsCallableOperator(new Ternary());
    public static final TsSingleOverloadCallable<TsOverload> VARIABLE_NAME = new TsCallableOperator(new VariableName());

    /**
     * Common base for every operator here, giving all of them the same return type and the same
     * toString.
     */
    private static abstract class Operator extends TsOverload {
        @Override
        public TsReturnType getReturnType() {
            // Every operator declares the multi-return type, whether it produces a number, a
            // boolean, an assigned value or a branch's results.
            return TsMultiReturnType.getInstance();
        }

        @Override
        public String toString() {
            // With no fields added, Guava prints only the simple class name with empty braces, for
            // example Add{}, and TsCallableOperator embeds that string in its own.
            return MoreObjects.toStringHelper(this).toString();
        }
    }

    /**
     * Both operands are declared as plain TsObject, so the call layer does not filter by type, and
     * TsNumber.valueOf decides what happens to a non-numeric value before the subclass sees it.
     */
    private static abstract class AbstractBinaryArithmeticOperator extends Operator {
        @Override
        public final TsResults _call(final CallState state, final ImmutableList<TsObject> actualParameterValues) {
            // Index 0 is the left operand and index 1 is the right, matching FORMAL_PARAMETERS.
            // Subtract, Divide, Modulo and Power depend on this order, for example 7 - 2 gives 5
            // while swapping the operands would give -5.
            return TsResults.of(_call(TsNumber.valueOf(actualParameterValues.get(0)),
                    TsNumber.valueOf(actualParameterValues.get(1))));
        }

        protected abstract TsNumber _call(final TsNumber left, final TsNumber right);

        @Override
        public final ImmutableList<TsFormalParameter<?>> getFormalParameters() {
            return FORMAL_PARAMETERS;
        }

        private static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS = ImmutableList.<TsFormalParameter<?>>of(
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("left")),
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("right")));
    }

    /**
     * Both operands are converted with TsBoolean.valueOf and then combined. Unlike Ternary's
     * branches, neither parameter is flagged LAZY, so And and Or receive both values and do not
     * short-circuit here.
     */
    private static abstract class AbstractBinaryLogicalOperator extends Operator {
        @Override
        public final TsResults _call(final CallState state, final ImmutableList<TsObject> actualParameterValues) {
            return _call(TsBoolean.valueOf(actualParameterValues.get(0)),
                    TsBoolean.valueOf(actualParameterValues.get(1))).asResults();
        }

        protected abstract TsBoolean _call(final TsBoolean left, final TsBoolean right);

        @Override
        public final ImmutableList<TsFormalParameter<?>> getFormalParameters() {
            return FORMAL_PARAMETERS;
        }

        private static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS = ImmutableList.<TsFormalParameter<?>>of(
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("left")),
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("right")));
    }

    /**
     * Passes both operands through unconverted, leaving Eq, Ne and Teq to choose how they are
     * compared.
     */
    private static abstract class AbstractBinaryEqualityOperator extends Operator {
        @Override
        public TsResults _call(final CallState state, final ImmutableList<TsObject> actualParameterValues) {
            return _call(actualParameterValues.get(0), actualParameterValues.get(1)).asResults();
        }

        protected abstract TsBoolean _call(final TsObject left, final TsObject right);

        @Override
        public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
            return FORMAL_PARAMETERS;
        }

        private static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS = ImmutableList.<TsFormalParameter<?>>of(
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("left")),
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("right")));
    }

    /**
     * Dispatches on the left operand's runtime type while passing the right operand raw. The
     * TsOrderedList check comes before the TsText check, so a value matching both takes the list
     * path.
     */
    private static abstract class AbstractBinarySequenceOperator extends Operator {
        @Override
        public TsResults _call(final CallState state, final ImmutableList<TsObject> actualParameterValues) {
            final TsObject left = actualParameterValues.get(0);
            final TsObject right = actualParameterValues.get(1);
            if (left instanceof TsOrderedList) {
                // The unchecked cast treats the list's elements as TsObject so that the list hook
                // can compare them with the right operand.
                return TsBoolean.valueOf(_call((TsOrderedList<TsObject>) left, right)).asResults();
            } else if (left instanceof TsText) {
                return TsBoolean.valueOf(_call(TsString.valueOf(left), right)).asResults();
            } else {
                // The message starts with the concrete subclass's simple name, for example
                // "Beginswith must be a collection or text".
                throw new TsIllegalArgumentException(getClass().getSimpleName() + " must be a collection or text");
            }
        }

        protected abstract boolean _call(final TsOrderedList<TsObject> left, final TsObject right);

        protected abstract boolean _call(final TsString left, final TsObject right);

        @Override
        public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
            return FORMAL_PARAMETERS;
        }

        private static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS = ImmutableList.<TsFormalParameter<?>>of(
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("left")),
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("right")));
    }

    /**
     * Lets whichever side implements TsCaseAndTypeInsensitiveComparable drive the comparison,
     * preferring the left side. If neither side implements it, the left side is converted to
     * TsString and sent to the first hook, which only compiles because TsString is such a
     * comparable.
     */
    private static abstract class AbstractRelationalOperator extends Operator {
        @Override
        public final TsResults _call(final CallState state, final ImmutableList<TsObject> actualParameterValues) {
            final TsObject left = actualParameterValues.get(0);
            final TsObject right = actualParameterValues.get(1);
            if (left instanceof TsCaseAndTypeInsensitiveComparable) {
                return TsBoolean.valueOf(_call((TsCaseAndTypeInsensitiveComparable) left, right)).asResults();
            } else if (right instanceof TsCaseAndTypeInsensitiveComparable) {
                // Only the right side is comparable here, so subclasses call
                // right.compareToIgnoreCaseAndType(left) and flip the test. For Gt, left > right
                // holds exactly when the right-side comparison is below 0.
                return TsBoolean.valueOf(_call(left, (TsCaseAndTypeInsensitiveComparable) right)).asResults();
            } else {
                return TsBoolean.valueOf(_call(TsString.valueOf(left), right)).asResults();
            }
        }

        /**
         * Hook for when the left operand can compare itself; the result keeps the operator's
         * natural direction.
         */
        protected abstract boolean _call(final TsCaseAndTypeInsensitiveComparable left, final TsObject right);

        /**
         * Hook for when only the right operand can compare; implementations must invert the sign
         * test to keep the left-to-right meaning.
         */
        protected abstract boolean _call(final TsObject left, final TsCaseAndTypeInsensitiveComparable right);

        @Override
        public final ImmutableList<TsFormalParameter<?>> getFormalParameters() {
            return FORMAL_PARAMETERS;
        }

        private static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS = ImmutableList.<TsFormalParameter<?>>of(
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("left")),
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("right")));
    }

    private static final class Add extends AbstractBinaryArithmeticOperator {
        @Override
        public TsNumber _call(final TsNumber left, final TsNumber right) {
            return left.add(right);
        }
    }

    private static final class And extends AbstractBinaryLogicalOperator {
        @Override
        public TsBoolean _call(final TsBoolean left, final TsBoolean right) {
            return left.and(right);
        }
    }

    /**
     * Binds a value to a plain name in the "calc" scope and yields that same value, so assigning 5
     * to a name evaluates to 5.
     */
    private static final class Assign extends Operator {
        @Override
        public TsResults _call(final CallState state, final ImmutableList<TsObject> actualParameterValues) {
            // The cast matches the first formal parameter, which is declared with TsString.class
            // rather than TsObject.
            final TsString variableName = (TsString) actualParameterValues.get(0);
            final TsObject value = actualParameterValues.get(1);
            // The variable is built with the "calc" scope and an empty subscript list, so only a
            // whole name is bound and never an indexed element.
            state.getInterpreter().getCurrentScopeStack().bindVariable(InterpretedVariableFactory.getInstance()
                    .valueOf(SCOPE, variableName, TsVariableSubscriptListList.of()), value);
            return TsResults.of(value);
        }

        @Override
        public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
            return FORMAL_PARAMETERS;
        }

        private static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS = ImmutableList.<TsFormalParameter<?>>of(
                new TsGenericFormalParameter(TsString.class, TsString.valueOf("variableName")),
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("value")));

        /**
         * Must equal VariableName's SCOPE, because VariableName reads back in that scope what
         * Assign writes.
         */
        private static final Optional<TsString> SCOPE = Optional.of(TsString.valueOf("calc"));
    }

    /**
     * A list uses the list's own startsWith, while text is compared with the case- and
     * type-insensitive prefix test.
     */
    private static final class Beginswith extends AbstractBinarySequenceOperator {
        @Override
        protected boolean _call(final TsOrderedList<TsObject> left, final TsObject right) {
            return left.startsWith(right);
        }

        @Override
        protected boolean _call(final TsString left, final TsObject right) {
            return left.startsWithIgnoreCaseAndType(right);
        }
    }

    /**
     * Tests membership, with the meaning set by the left operand's type. The checks run in the
     * order array, list, container, text, and that order decides which test applies when a value
     * matches several of these types.
     */
    private static final class Contains extends Operator {
        @Override
        public final TsResults _call(final CallState state, final ImmutableList<TsObject> actualParameterValues) {
            return TsBoolean.valueOf(__call(actualParameterValues.get(0), actualParameterValues.get(1))).asResults();
        }

        private boolean __call(final TsObject left, final TsObject right) {
            if (left instanceof TsArray) {
                return ((TsArray) left).containsIgnoreCaseAndType(right);
            } else if (left instanceof TsList) {
                return ((TsList) left).contains(right);
            } else if (left instanceof TsContainer) {
                // For a container the right operand is looked up among the keys, not the stored
                // values.
                return ((TsContainer) left).containsKey(right);
            } else if (left instanceof TsText) {
                return TsString.valueOf(left).containsIgnoreCaseAndType(right);
            } else {
                // Any other left operand, a number for example, is rejected rather than coerced.
                throw new TsIllegalArgumentException("contains left operand must be an array, collection, container, or text");
            }
        }

        @Override
        public final ImmutableList<TsFormalParameter<?>> getFormalParameters() {
            return FORMAL_PARAMETERS;
        }

        private static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS = ImmutableList.<TsFormalParameter<?>>of(
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("left")),
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("right")));
    }

    private static final class Divide extends AbstractBinaryArithmeticOperator {
        @Override
        public TsNumber _call(final TsNumber left, final TsNumber right) {
            return left.divide(right);
        }
    }

    /**
     * Mirrors Beginswith: list suffix via endsWith, text suffix ignoring case and type.
     */
    private static final class Endswith extends AbstractBinarySequenceOperator {
        @Override
        protected boolean _call(final TsOrderedList<TsObject> left, final TsObject right) {
            return left.endsWith(right);
        }

        @Override
        protected boolean _call(final TsString left, final TsObject right) {
            return left.endsWithIgnoreCaseAndType(right);
        }
    }

    /**
     * Loose equality using the static case- and type-insensitive test; Ne is its exact negation.
     */
    private static final class Eq extends AbstractBinaryEqualityOperator {
        @Override
        protected TsBoolean _call(final TsObject left, final TsObject right) {
            return TsBoolean.valueOf(TsCaseAndTypeInsensitiveEquatable.equalsIgnoreCaseAndType(left, right));
        }
    }

    private static final class Foreach extends Operator {
        /**
         * These names are what the block sees; they are fixed per instance and are not call state.
         */
        private final TsString I = TsString.valueOf("I");
        private final TsString J = TsString.valueOf("J");
        private final TsString X = TsString.valueOf("X");

        @Override
        public TsResults _call(final CallState state, final ImmutableList<TsObject> actualParameterValues) {
            final TsInterpreter interpreter = (TsInterpreter) actualParameterValues.get(0);
            final TsArray array = TsArray.valueOf(actualParameterValues.get(1));
            final TsBlock _block = (TsBlock) actualParameterValues.get(2);
            // The current scope is unwrapped with get(), so a current scope must be present when
            // this operator runs.
            @SuppressWarnings("all")
            final TsScope scope = interpreter.getCurrentScope().get();
            TsResults ret = TsResults.of();
            // Binds I, J and X for every cell and runs the block; the last child's result is kept.
            for (int i = 1; i <= array.numRows(); ++i) {
                scope.bind(I, TsNumber.valueOf(i));
                for (int j = 1; j <= array.numCols(); ++j) {
                    scope.bind(J, TsNumber.valueOf(j));
                    final TsObject x = array.get(i, j);
                    scope.bind(X, x);
                    // Earlier children are evaluated only for their effects; only the final
                    // child's result replaces ret.
                    final ImmutableList<? extends TsObject> children = _block.getChildren();
                    for (int childI = 0; childI < children.size(); ++childI) {
                        final TsObject child = children.get(childI);
                        if (childI + 1 == children.size()) {
                            ret = interpreter.eval(child);
                        } else {
                            interpreter.eval(child);
                        }
                    }
                }
            }
            return ret;
        }

        @Override
        public final ImmutableList<TsFormalParameter<?>> getFormalParameters() {
            return FORMAL_PARAMETERS;
        }

        /**
         * The interpreter slot comes first, matching the TsInterpreter cast of index 0 in _call,
         * and the block slot is required.
         */
        private static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS = ImmutableList.<TsFormalParameter<?>>of(
                TsInterpreterFormalParameter.getInstance(),
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("array")),
                TsBlockFormalParameter.REQUIRED);
    }

    /**
     * Greater-or-equal in both directions: when only the right side can compare, left >= right is
     * tested as right compared to left being <= 0.
     */
    private static final class Ge extends AbstractRelationalOperator {
        @Override
        public boolean _call(final TsCaseAndTypeInsensitiveComparable left, final TsObject right) {
            return left.compareToIgnoreCaseAndType(right) >= 0;
        }

        @Override
        protected boolean _call(final TsObject left, final TsCaseAndTypeInsensitiveComparable right) {
            return right.compareToIgnoreCaseAndType(left) <= 0;
        }
    }

    /**
     * Strict greater-than; the right-driven form tests right compared to left being < 0.
     */
    private static final class Gt extends AbstractRelationalOperator {
        @Override
        public boolean _call(final TsCaseAndTypeInsensitiveComparable left, final TsObject right) {
            return left.compareToIgnoreCaseAndType(right) > 0;
        }

        @Override
        protected boolean _call(final TsObject left, final TsCaseAndTypeInsensitiveComparable right) {
            return right.compareToIgnoreCaseAndType(left) < 0;
        }
    }

    /**
     * Less-or-equal; the right-driven form tests right compared to left being >= 0.
     */
    private static final class Le extends AbstractRelationalOperator {
        @Override
        public boolean _call(final TsCaseAndTypeInsensitiveComparable left, final TsObject right) {
            return left.compareToIgnoreCaseAndType(right) <= 0;
        }

        @Override
        protected boolean _call(final TsObject left, final TsCaseAndTypeInsensitiveComparable right) {
            return right.compareToIgnoreCaseAndType(left) >= 0;
        }
    }

    /**
     * Strict less-than; the right-driven form tests right compared to left being > 0.
     */
    private static final class Lt extends AbstractRelationalOperator {
        @Override
        public boolean _call(final TsCaseAndTypeInsensitiveComparable left, final TsObject right) {
            return left.compareToIgnoreCaseAndType(right) < 0;
        }

        @Override
        protected boolean _call(final TsObject left, final TsCaseAndTypeInsensitiveComparable right) {
            return right.compareToIgnoreCaseAndType(left) > 0;
        }
    }

    /**
     * Takes the remainder from TsNumber.remainder after both operands have been coerced to
     * numbers.
     */
    private static final class Modulo extends AbstractBinaryArithmeticOperator {
        @Override
        public TsNumber _call(final TsNumber left, final TsNumber right) {
            return left.remainder(right);
        }
    }

    private static final class Multiply extends AbstractBinaryArithmeticOperator {
        @Override
        public TsNumber _call(final TsNumber left, final TsNumber right) {
            return left.multiply(right);
        }
    }

    private static final class Ne extends AbstractBinaryEqualityOperator {
        @Override
        protected TsBoolean _call(final TsObject left, final TsObject right) {
            return TsBoolean.valueOf(!TsCaseAndTypeInsensitiveEquatable.equalsIgnoreCaseAndType(left, right));
        }
    }

    /**
     * Unary operator: the single operand is converted with TsBoolean.valueOf and then negated.
     */
    private static final class Not extends Operator {
        @Override
        public TsResults _call(final CallState state, final ImmutableList<TsObject> actualParameterValues) {
            final TsObject expr = actualParameterValues.get(0);
            return TsBoolean.valueOf(expr).not().asResults();
        }

        @Override
        public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
            return FORMAL_PARAMETERS;
        }

        private static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS = ImmutableList.<TsFormalParameter<?>>of(
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("expr")));
    }

    private static final class Or extends AbstractBinaryLogicalOperator {
        @Override
        public TsBoolean _call(final TsBoolean left, final TsBoolean right) {
            return left.or(right);
        }
    }

    private static final class Power extends AbstractBinaryArithmeticOperator {
        @Override
        public TsNumber _call(final TsNumber left, final TsNumber right) {
            return left.pow(right);
        }
    }

    private static final class Subtract extends AbstractBinaryArithmeticOperator {
        @Override
        public TsNumber _call(final TsNumber left, final TsNumber right) {
            return left.subtract(right);
        }
    }

    /**
     * Strict equality using the operands' own equals, unlike the case- and type-insensitive test
     * in Eq.
     */
    private static final class Teq extends AbstractBinaryEqualityOperator {
        @Override
        protected TsBoolean _call(final TsObject left, final TsObject right) {
            return TsBoolean.valueOf(left.equals(right));
        }
    }

    /**
     * Converts the condition to a boolean and evaluates only the chosen branch through the
     * interpreter, returning that branch's results unchanged.
     */
    private static final class Ternary extends Operator {
        @Override
        public TsResults _call(final CallState state, final ImmutableList<TsObject> actualParameterValues) {
            final TsInterpreter interpreter = (TsInterpreter) actualParameterValues.get(0);
            final TsObject condition = actualParameterValues.get(1);
            final TsObject true_ = actualParameterValues.get(2);
            final TsObject false_ = actualParameterValues.get(3);
            if (TsBoolean.valueOf(condition).asBoolean()) {
                return interpreter.eval(true_);
            } else {
                return interpreter.eval(false_);
            }
        }

        @Override
        public final ImmutableList<TsFormalParameter<?>> getFormalParameters() {
            return FORMAL_PARAMETERS;
        }

        /**
         * Both branch parameters carry the LAZY flag, and _call evaluates only one of them itself;
         * the condition has no flag.
         */
        private static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS = ImmutableList.<TsFormalParameter<?>>of(
                TsInterpreterFormalParameter.getInstance(),
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("condition")),
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("true"),
                        Sets.immutableEnumSet(TsGenericFormalParameter.Flag.LAZY)),
                new TsGenericFormalParameter(TsObject.class, TsString.valueOf("false"),
                        Sets.immutableEnumSet(TsGenericFormalParameter.Flag.LAZY)));
    }

    /**
     * Adapts one overload to the single-overload callable type. A null overload is rejected at
     * construction by checkNotNull, and toString nests the overload's own string, for example
     * TsCallableOperator{Add{}}.
     */
    private static final class TsCallableOperator extends TsSingleOverloadCallable<TsOverload> {
        private final TsOverload overload;

        private TsCallableOperator(final TsOverload operator) {
            this.overload = Preconditions.checkNotNull(operator);
        }

        @Override
        public TsOverload getOverload() {
            return overload;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this).addValue(overload).toString();
        }
    }

    /**
     * Resolves a plain name in the "calc" scope. If neither the variable nor the scope exists, the
     * name string itself is the result, so an unbound name evaluates to its own text.
     */
    private static final class VariableName extends Operator {
        @Override
        public TsResults _call(final CallState state, final ImmutableList<TsObject> actualParameterValues) {
            final TsString variableName = (TsString) actualParameterValues.get(0);
            try {
                // resolveVariableChecked is called with an empty subscript list, so the lookup
                // covers only the whole variable; get() unwraps the found value.
                return TsResults.of(state.getInterpreter().getCurrentScopeStack().resolveVariableChecked(
                        InterpretedVariableFactory.getInstance().valueOf(SCOPE, variableName, TsVariableSubscriptListList.of())).get());

            } catch (final NoSuchVariableException | NoSuchVariableScopeException e) {
                return TsResults.of(variableName);
            } catch (final SubscriptsOutOfBoundsException e) {
                // Subscript errors are not expected without subscripts, so the checked exception
                // is rethrown unchecked as IllegalStateException.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
            return FORMAL_PARAMETERS;
        }

        private static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS = ImmutableList.<TsFormalParameter<?>>of(
                new TsGenericFormalParameter(TsString.class, TsString.valueOf("variableName")));

        /**
         * Must equal Assign's SCOPE so that lookups see the values Assign binds.
         */
        private static final Optional<TsString> SCOPE = Optional.of(TsString.valueOf("calc"));
    }
}
