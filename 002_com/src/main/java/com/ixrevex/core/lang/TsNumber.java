/*
 * Script numbers are immutable wrappers around a BigDecimal whose trailing zeros are stripped at
 * construction, with its plain text form cached beside it. The valueOf factories return shared
 * instances for -5 through 256 and build new ones otherwise. Strings are parsed in stages: trim,
 * apply the empty-string rule, look up small integers in a prebuilt map, and only then run the
 * number compiler, which yields a TsCompiledNumber. Arithmetic, comparison, SQL binding and
 * archiving all go through the stored BigDecimal. The static fields at the end depend on their
 * textual order, because each cache is built from the ones declared before it.
 */
package com.ixrevex.core.lang;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.archiver.AbstractStringArchiver;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.TsCompiledNumber;
import com.ixrevex.core.compiler.common.ast.AbstractNumberAstNode;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.NumberAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.compiler.number.NumberCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.sql.TsPreparedStatement;
import com.ixrevex.core.util.logging.Loggables;
import com.ixrevex.core.util.logging.TsLogLevel;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

import javax.annotation.Nullable;

import org.slf4j.Marker;

/**
 * Base class for a number object/value.
 */
public class TsNumber
        implements Comparable<TsNumber>, TsHasProperties, TsImmutableObject<TsNumber>, TsLeftAddable, TsLeftSubtractable, TsNumberOrString, TsRightAddable, TsRightSubtractable {
    /**
     * Exposes read-only derived properties of one number to scripts.
     */
    public static final class TsNumberProperties extends TsObjectProperties<TsNumber> {

        public TsNumberProperties(final TsNumber object) {
            super(object);
        }

        /**
         * @return [# of digits]
         */
        public final TsNumber getPrecision() {
            // Precision counts the digits of the stripped value, so 1000, stored as 1E+3, reports
            // 1, and 12.50 reports 3.
            return valueOf(_getObject().asBigDecimal().precision());
        }

        /**
         * @return [# of digits after the comma]
         */
        public final TsNumber getScale() {
            // Scale can be negative after stripping: 1000 gives -3, and 12.5 gives 1.
            return valueOf(_getObject().asBigDecimal().scale());
        }
    }

    public static Archiver getArchiverStatic() {
        return archiver;
    }

    public static Optional<TsNumber> tryParse(final TsString string, final boolean emptyStringIsZero) {
        // The Optional is absent when the text is not a number, or when it is blank and
        // emptyStringIsZero is false.
        return Optional.fromNullable(__tryParseNullable(string, emptyStringIsZero));
    }

    public static TsNumber valueOf(final BigDecimal number) {
        // intValueExact throws for any fractional part or anything outside int range, so 3.00
        // reaches the int cache while 2.50 becomes a new instance holding 2.5.
        try {
            return valueOf(number.intValueExact());
        } catch (final ArithmeticException e) {
            // not an exact int, fall through
        }
        return new TsNumber(number);
    }

    public static TsNumber valueOf(final BigInteger number) {
        // These are identity comparisons, so only the very BigInteger.ZERO, ONE and TEN instances
        // map to the constants, and any other instance gets a new object.
        if (number == BigInteger.ZERO) {
            return ZERO;
        }
        if (number == BigInteger.ONE) {
            return ONE;
        }
        if (number == BigInteger.TEN) {
            return TEN;
        }
        return new TsNumber(new BigDecimal(number));
    }

    public static TsNumber valueOf(final double number) {
        // BigDecimal.valueOf goes through the double's shortest string form, so 0.1 becomes
        // exactly 0.1 rather than its binary expansion; this path never uses the cache.
        return new TsNumber(BigDecimal.valueOf(number));
    }

    public static TsNumber valueOf(final int number) {
        if (number == 0) {
            return NONNEGATIVE_INTEGERS[0];
        }
        if (number > 0) {
            if (number < NONNEGATIVE_INTEGERS.length) {
                return NONNEGATIVE_INTEGERS[number];
            }
        } else {
            // Negating as a long lets Integer.MIN_VALUE become 2147483648 without overflowing;
            // that fails the length check and falls through to a new instance, while -3 returns
            // NEGATIVE_INTEGERS[3].
            final long positiveNumber = number * -1L;
            if (positiveNumber < NEGATIVE_INTEGERS.length) {
                return NEGATIVE_INTEGERS[(int) positiveNumber];
            }
        }
        return new TsNumber(BigDecimal.valueOf(number));
    }

    public static TsNumber valueOf(final long number) {
        // Values in int range go through the int path so that they can hit the caches.
        if ((number >= Integer.MIN_VALUE) && (number <= Integer.MAX_VALUE)) {
            return valueOf((int) number);
        }
        return new TsNumber(BigDecimal.valueOf(number));
    }

    @Deprecated
    public static TsNumber valueOf(final TsNumber number) {
        return number;
    }

    public static TsNumber valueOf(final TsObject object) throws TsNumberFormatException {
        return valueOf(object, true);
    }

    /**
     * @param emptyStringIsZero
     *            Whether a String which is empty should be 0 (instead of throwing an exception).
     */
    public static TsNumber valueOf(final TsObject object, final boolean emptyStringIsZero) throws TsNumberFormatException {
        try {
            return __valueOf(object, emptyStringIsZero);
        } catch (final NumberFormatException e) {
            throw new TsNumberFormatException(e);
        }
    }

    public static TsNumber valueOf(final TsString string) throws TsNumberFormatException {
        return valueOf(string, true);
    }

    public static TsNumber valueOf(final TsString string, final boolean emptyStringIsZero) throws TsNumberFormatException {
        // Null here means either not a number, or blank text with emptyStringIsZero false; both
        // cases end in the exception below.
        final TsNumber number = __tryParseNullable(string, emptyStringIsZero);
        if (number != null) {
            return number;
        }
        // throw TsNumberFormatException
        throw new TsNumberFormatException(string.asString());
    }

    /**
     *
     * NOTE: Cannot use valueOf() due to circular/deadlock dependency in singleton declarations
     */
    private static TsNumber[] __createNegativeIntegers() {
        // Six slots hold 0 and -1 through -5. Slot 0 reuses the zero instance, which relies on
        // NONNEGATIVE_INTEGERS being initialised first.
        final TsNumber[] negativeIntegers = new TsNumber[6];
        negativeIntegers[0] = TsNumber.NONNEGATIVE_INTEGERS[0];
        for (int i = 1; i < negativeIntegers.length; i++) {
            negativeIntegers[i] = new TsNumber(BigDecimal.valueOf(i * -1));
        }
        return negativeIntegers;
    }

    private static TsNumber[] __createNonNegativeIntegers() {
        // 257 slots cover 0 through 256 inclusive.
        final TsNumber[] nonNegativeIntegers = new TsNumber[257];
        for (int i = 0; i < nonNegativeIntegers.length; i++) {
            nonNegativeIntegers[i] = new TsNumber(BigDecimal.valueOf(i));
        }
        return nonNegativeIntegers;
    }

    /**
     * This map is used to speed up the common use case of a script dealing with a number which is a small integer.
     */
    private static ImmutableMap<TsString, TsNumber> __createStringToIntegerMap() {
        // Keys are the plain strings "0" to "256" and "-1" to "-5". ImmutableMap.build rejects
        // duplicate keys, which is why the negative loop starts at 1 and skips the shared zero.
        final ImmutableMap.Builder<TsString, TsNumber> builder = ImmutableMap.builder();
        for (final TsNumber number : NONNEGATIVE_INTEGERS) {
            builder.put(TsString.valueOf(number.plainString), number);
        }
        for (int i = 1; i < NEGATIVE_INTEGERS.length; i++) {
            builder.put(TsString.valueOf(NEGATIVE_INTEGERS[i].plainString), NEGATIVE_INTEGERS[i]);
        }
        return builder.build();
    }

    /**
     * Synchronized so that concurrent first calls create only one compiler; its node factory
     * builds TsNumberAstNode from the CST node and value.
     */
    private static synchronized NumberCompiler<TsNumberAstNode> __getNumberCompiler() {
        if (numberCompiler == null) {
            numberCompiler = new NumberCompiler<>(TsNumberAstNode::new);
        }
        return numberCompiler;
    }

    @Nullable
    private static TsNumber __tryParseNullable(final TsString string, final boolean emptyStringIsZero) {
        // strip whitespaces to allow whitespace to surround a number
        final String trimmedString = string.asString().trim();

        // handle the scenario where the string is empty
        if (trimmedString.isEmpty()) {
            // Blank means empty after trimming, so "   " counts as zero when the flag is true.
            if (emptyStringIsZero == true) {
                return ZERO;
            } else {
                return null;
            }
        }

        // optimized path for speed
        final TsNumber number = stringtoIntegerMap.get(string);
        // The map lookup uses the original, untrimmed string, so " 7" misses the map and goes on
        // to the compiler path.
        if (number != null) {
            return number;
        }

        // contains at least one digit
        if (NumberCompiler.containsDigit(string.asString())) {
            // a compilation failure means the string is not a number
            try {
                // The compiler logs to the current interpreter's logger, and its result is cast to
                // NumberAstNode before being wrapped.
                return new TsCompiledNumber(
                        (NumberAstNode) __getNumberCompiler()
                                .compile(TsInterpreter.getCurrentLoggerStatic(),
                                        CompilableString.valueOf(string)));
            } catch (final CompilerException ce) {
                // not a number, fall through
            }
        }

        // Reached for text without any digit, or text that failed to compile, so callers must
        // handle null.
        return null;
    }

    private static TsNumber __valueOf(final TsObject object,
            final boolean emptyStringIsZero) throws NumberFormatException {

        // Numbers pass through unchanged, and strings are parsed; any other type is delegated to
        // its own conversion.
        if (object instanceof TsNumber) {
            return (TsNumber) object;
        }

        if (object instanceof TsString) {
            final TsNumber number = __tryParseNullable((TsString) object, emptyStringIsZero);
            if (number != null) {
                return number;
            }
            throw new NumberFormatException(Loggables.toLoggableString(object));
        }
        // allow other objects to be assigned if they have conversions
        return object.to(TsNumber.class);
    }

    protected TsNumber(final BigDecimal number) {
        // Stripping here gives every instance a canonical form, so 2.0 and 2 hold the same scale
        // and plain string. A null argument fails at stripTrailingZeros before the check is
        // reached.
        this.number = Preconditions.checkNotNull(number.stripTrailingZeros());
        // toPlainString avoids exponent notation, so the stripped 1E+3 is cached as "1000".
        plainString = this.number.toPlainString();
    }

    public final TsNumber abs() {
        return TsNumber.valueOf(number.abs());
    }

    public final TsNumber add(final TsNumber right) {
        return valueOf(number.add(right.asBigDecimal()));
    }

    @Override
    public final TsNumber add(final TsObject right) {
        return add(TsNumber.valueOf(right));
    }

    public final BigDecimal asBigDecimal() {
        return number;
    }

    public final Number asNumber() {
        return number;
    }

    @Override
    public final void bind(final TsPreparedStatement preparedStatement,
            final int parameterIndex,
            final int sqlType) {

        preparedStatement.setBigDecimal(parameterIndex, this);
    }

    @Override
    public int compareTo(final TsNumber o) {
        return number.compareTo(o.number);
    }

    @Override
    public final int compareToIgnoreCaseAndType(final TsObject other) {
        TsNumber otherNumber;
        try {
            // Empty strings count as zero here, so ZERO.equalsIgnoreCaseAndType of an empty string
            // is true.
            otherNumber = TsNumber.__valueOf(other, true);
        } catch (final NumberFormatException e) {
            // Text that cannot be parsed always orders as less than this number, and is never
            // equal to it.
            return -1;
        }
        return number.compareTo(otherNumber.number);
    }

    @Override
    public final TsNumber deepCopy() {
        // Neither field is ever reassigned and BigDecimal is immutable, so the same object can
        // serve as its own copy.
        return this;
    }

    public final TsNumber divide(final TsNumber divisor) {
        // Quotients keep at most 32 fractional digits, rounded half up: 1/3 yields 32 threes after
        // the point, and 2/4 strips to 0.5. A zero divisor makes BigDecimal throw
        // ArithmeticException.
        return valueOf(number.divide(divisor.asBigDecimal(), 32, RoundingMode.HALF_UP));
    }

    public double doubleValue() {
        return number.doubleValue();
    }

    @Override
    public final boolean equals(final Object obj) {

        if (obj == this) {
            return true;
        }

        if (obj instanceof TsNumber) {
            // Comparing by value rather than with BigDecimal.equals ignores scale, which also
            // keeps instances built outside the constructor's stripping equal by value.
            return this.asBigDecimal().compareTo(((TsNumber) obj).asBigDecimal()) == 0;
        }
        return false;
    }

    @Override
    public final boolean equalsIgnoreCaseAndType(final TsObject other) {
        return compareToIgnoreCaseAndType(other) == 0;
    }

    @Override
    public final Archiver getArchiver() {
        return archiver;
    }

    @Override
    public final int hashCode() {
        // The stripped representation keeps this consistent with equals for values such as 2 and
        // 2.0.
        return number.hashCode();
    }

    public final int intValue() {
        // Any fraction is discarded, so 2.9 gives 2.
        return number.intValue();
    }

    @Override
    public final boolean isEmpty() {
        // A number, zero included, never counts as empty.
        return false;
    }

    public final long longValue() {
        return number.longValue();
    }

    public final TsNumber max(final TsNumber other) {
        // On a tie BigDecimal.max returns the receiver, so ties keep this instance; min below
        // behaves the same way.
        if (number.max(other.number) == number) {
            return this;
        }

        return other;
    }

    public final TsNumber min(final TsNumber other) {
        if (number.min(other.number) == number) {
            return this;
        }

        return other;
    }

    // basic operations
    public final TsNumber multiply(final int multiplicand) {
        return multiply(valueOf(multiplicand));
    }

    public final TsNumber multiply(final TsNumber multiplicand) {
        return valueOf(number.multiply(multiplicand.asBigDecimal()));
    }

    public final TsNumber pow(final TsNumber right) {
        // The exponent is truncated to an int, so 2.7 acts as 2.
        final int exponent = right.asNumber().intValue();
        if (exponent < 0) {
            // A negative exponent is the reciprocal of the positive power: 2 to the -3 is 1/8 =
            // 0.125, subject to divide's 32-digit rounding.
            return ONE.divide(valueOf(number.pow(-exponent)));
        }
        return valueOf(number.pow(exponent));
    }

    @Override
    public TsObjectProperties<?> properties() {
        return new TsNumberProperties(this);
    }

    public final TsNumber remainder(final TsNumber divisor) {
        // The result takes the sign of the dividend: -7 remainder 3 is -1.
        return valueOf(number.remainder(divisor.asBigDecimal()));
    }

    public final TsNumber rightAdd(final TsNumber left) {
        // The operand order is left plus this, as the caller wrote it.
        return valueOf(left.asBigDecimal().add(number));
    }

    @Override
    public final TsNumber rightAdd(final TsObject left) {
        return rightAdd(valueOf(left));
    }

    public final TsNumber rightSubtract(final TsNumber left) {
        // Computes left minus this, so with this = 3 and left = 10 the result is 7.
        return left.subtract(this);
    }

    @Override
    public final TsNumber rightSubtract(final TsObject left) {
        return rightSubtract(valueOf(left));
    }

    public final int signum() {
        return number.signum();
    }

    @Override
    public final int size() {
        // Size is the length of the plain text, so -12.5 has size 5.
        return plainString.length();
    }

    public final TsNumber subtract(final long subtrahend) {
        // new BigDecimal(long) is exact, so large longs lose no digits.
        return valueOf(number.subtract(new BigDecimal(subtrahend)));
    }

    public final TsNumber subtract(final TsNumber subtrahend) {
        return valueOf(number.subtract(subtrahend.asBigDecimal()));
    }

    @Override
    public final TsObject subtract(final TsObject right) {
        return subtract(TsNumber.valueOf(right));
    }

    @Override
    public final String toLoggableString(final TsLogLevel level, final Marker marker) {
        return plainString;
    }

    public final String toPlainString() {
        return plainString;
    }

    @Override
    public final String toString() {
        // Subclasses can add fields through the hook below.
        return _toStringHelper().toString();
    }

    // hooks
    /**
     * Allow derived classes to add fields.
     */
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return MoreObjects.toStringHelper(this).addValue(plainString);
    }

    // data members
    // immutable data
    private final BigDecimal number;
    /**
     * Cached at construction, so printing, logging, size and archiving never reformat the value.
     */
    private final String plainString;

    // static data
    private static final class TsNumberAstNode extends AbstractNumberAstNode<AstNode<AstNode<?>>> {

        private TsNumberAstNode(final CstNode cstNode, final BigDecimal number) {
            // Compiled nodes carry no flags, only the parsed value.
            super(cstNode, AstNode.FLAGS_NONE, number);
        }
    }

    private static final class TsNumberArchiver extends AbstractStringArchiver<TsNumber> {
        @Override
        public int getId() {
            // The archiver identifier for numbers is 20.
            return 20;
        }

        @Override
        protected String _archive(final TsNumber object) {
            // Stored as plain text, so 1E+3 round-trips as "1000".
            return object.toPlainString();
        }

        @Override
        protected TsNumber _unarchive(final String string) {
            // Parsing goes through valueOf with empty text counting as zero, so small integers
            // come back as the cached instances.
            return TsNumber.valueOf(TsString.valueOf(string));
        }
    }

    private static final Archiver archiver = new TsNumberArchiver();

    // cached small integers, so common numbers are handled without compiling
    private static final TsNumber[] NONNEGATIVE_INTEGERS = __createNonNegativeIntegers();
    /**
     * This must stay after NONNEGATIVE_INTEGERS, because it reads that array's slot 0 while the
     * class is being initialised.
     */
    private static final TsNumber[] NEGATIVE_INTEGERS = __createNegativeIntegers();
    /**
     * Created lazily by __getNumberCompiler and guarded by that method's class lock.
     */
    private static NumberCompiler<TsNumberAstNode> numberCompiler = null;

    /**
     * Built from both arrays, so it must be declared after them.
     */
    private static final ImmutableMap<TsString, TsNumber> stringtoIntegerMap = __createStringToIntegerMap();

    /**
     * These read the cache directly; declared after the arrays, they are null until the arrays are
     * filled, which is why the builders cannot use valueOf or these constants.
     */
    public static final TsNumber ZERO = TsNumber.NONNEGATIVE_INTEGERS[0];
    public static final TsNumber ONE = TsNumber.NONNEGATIVE_INTEGERS[1];
    public static final TsNumber TWO = TsNumber.NONNEGATIVE_INTEGERS[2];
    public static final TsNumber TEN = TsNumber.NONNEGATIVE_INTEGERS[10];
}
