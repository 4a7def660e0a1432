/*
 * Provides the calculator's built-in functions as shared callables. Each public constant wraps one
 * overload in a TsCallableFunction, created once in the static initializer. Single-number
 * overloads convert their one argument to a TsNumber and apply one operation. Array overloads
 * gather either their extra arguments or the cells of a TsArray into a list of numbers and reduce
 * that list. The remaining overloads (empty, istrue, len, num) look at the raw TsObject, and every
 * overload wraps its answer in TsResults under a multi-value return type.
 */
package com.ixrevex.core.lang.calc;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.math.BigIntegerMath;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSizeable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsArgsFormalParameter;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsMissingActualParameterValue;
import com.ixrevex.core.lang.call.TsMultiReturnType;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.lang.call.TsSingleOverloadCallable;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsText;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

public final class CalcFunctions {

  /**
   * Each constant holds exactly one overload, so callers reach the function logic through
   * getOverload with no overload resolution between alternatives.
   */
  public static final TsSingleOverloadCallable<TsOverload> ABS;
  public static final TsSingleOverloadCallable<TsOverload> ACOS;
  public static final TsSingleOverloadCallable<TsOverload> ASIN;
  public static final TsSingleOverloadCallable<TsOverload> ATAN;
  public static final TsSingleOverloadCallable<TsOverload> CEIL;
  public static final TsSingleOverloadCallable<TsOverload> COS;
  public static final TsSingleOverloadCallable<TsOverload> EMPTY;
  public static final TsSingleOverloadCallable<TsOverload> EXP;
  public static final TsSingleOverloadCallable<TsOverload> FAC;
  public static final TsSingleOverloadCallable<TsOverload> FLOOR;
  public static final TsSingleOverloadCallable<TsOverload> ISTRUE;
  public static final TsSingleOverloadCallable<TsOverload> LEN;
  public static final TsSingleOverloadCallable<TsOverload> LOG;
  public static final TsSingleOverloadCallable<TsOverload> LOG10;
  public static final TsSingleOverloadCallable<TsOverload> MAX;
  public static final TsSingleOverloadCallable<TsOverload> MEAN;
  public static final TsSingleOverloadCallable<TsOverload> MIN;
  public static final TsSingleOverloadCallable<TsOverload> NUM;
  public static final TsSingleOverloadCallable<TsOverload> PROD;
  public static final TsSingleOverloadCallable<TsOverload> SIN;
  public static final TsSingleOverloadCallable<TsOverload> SQRT;
  public static final TsSingleOverloadCallable<TsOverload> SUM;
  public static final TsSingleOverloadCallable<TsOverload> TAN;
  public static final TsSingleOverloadCallable<TsOverload> VAR;

  static {
    // The overload classes declare no fields, so one instance per constant can be shared by every
    // call.
    ABS = new TsCallableFunction(new Abs());
    ACOS = new TsCallableFunction(new Acos());
    ASIN = new TsCallableFunction(new Asin());
    ATAN = new TsCallableFunction(new Atan());
    CEIL = new TsCallableFunction(new Ceil());
    COS = new TsCallableFunction(new Cos());
    EMPTY = new TsCallableFunction(new Empty());
    EXP = new TsCallableFunction(new Exp());
    FAC = new TsCallableFunction(new Fac());
    FLOOR = new TsCallableFunction(new Floor());
    ISTRUE = new TsCallableFunction(new Istrue());
    LEN = new TsCallableFunction(new Len());
    LOG = new TsCallableFunction(new Log());
    LOG10 = new TsCallableFunction(new Log10());
    MAX = new TsCallableFunction(new Max());
    MEAN = new TsCallableFunction(new Mean());
    MIN = new TsCallableFunction(new Min());
    NUM = new TsCallableFunction(new Num());
    PROD = new TsCallableFunction(new Prod());
    SIN = new TsCallableFunction(new Sin());
    SQRT = new TsCallableFunction(new Sqrt());
    SUM = new TsCallableFunction(new Sum());
    TAN = new TsCallableFunction(new Tan());
    VAR = new TsCallableFunction(new Var());
  }

  private static final class Abs extends AbstractNumberFunction {

    @Override
    public TsNumber _call(final TsNumber value) {
      // Works on the BigDecimal form, so the absolute value keeps the exact decimal digits, unlike
      // the trigonometric functions, which pass through double.
      return TsNumber.valueOf(value.asBigDecimal().abs());
    }

  }

  /**
   * Base for reducers over several numbers: it turns the call's arguments into a flat list of
   * TsNumber and hands that list to the subclass's _call(ImmutableList).
   */
  private static abstract class AbstractArrayFunction extends Function {

    @Override
    public TsResults _call(final CallState state,
                           final ImmutableList<TsObject> actualParameterValues) {

      final ImmutableList.Builder<TsNumber> builder = ImmutableList.builder();

      // Index 0 is the "value" parameter and index 1 the "args" rest list, matching the order of
      // FORMAL_PARAMETERS; the cast relies on the args parameter being bound as a
      // TsImmutableOrderedList.
      final TsObject value = actualParameterValues.get(0);
      final TsImmutableOrderedList<TsObject> values =
          (TsImmutableOrderedList<TsObject>) actualParameterValues.get(1);

      // With extra arguments, the first argument is just the first scalar: sum(1, 2, 3) yields the
      // list [1, 2, 3].
      if (!values.isEmpty()) {

        builder.add(TsNumber.valueOf(value));
        for (final TsObject value_ : values.asIterable()) {
          builder.add(TsNumber.valueOf(value_));
        }

      } else if (value instanceof TsArray) {

        // With a single TsArray argument, the cells are taken row by row, left to right, so a 2x2
        // array [[1,2],[3,4]] becomes [1, 2, 3, 4].
        for (final TsArray.TsArrayRow row : ((TsArray) value).rows()) {
          for (final TsText cell : row.columns()) {
            builder.add(TsNumber.valueOf(cell));
          }
        }

      } else {
        builder.add(TsNumber.valueOf(value));
      }

      // An array with no cells leaves the list empty, and every reducer rejects that through
      // Preconditions.checkArgument, which throws IllegalArgumentException.
      return TsResults.of(_call(builder.build()));
    }

    @Override
    public final ImmutableList<TsFormalParameter<?>> getFormalParameters() {
      return FORMAL_PARAMETERS;
    }

    protected abstract TsNumber _call(ImmutableList<TsNumber> numbers);

    /**
     * The order here fixes the positions that _call reads with get(0) and get(1).
     */
    public static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS =
        ImmutableList.<TsFormalParameter<?>>of(
            new TsGenericFormalParameter<>(
                TsObject.class, TsString.valueOf("value")
            ),
            new TsArgsFormalParameter(
                TsString.valueOf("args")
            )
        );

  }

  /**
   * Base for one-argument numeric functions: the final _call converts the single actual parameter
   * with TsNumber.valueOf, so subclasses only map one number to another.
   */
  private static abstract class AbstractNumberFunction extends Function {

    @Override
    public final TsResults _call(final CallState state,
                                 final ImmutableList<TsObject> actualParameterValues) {
      return TsResults.of(_call(TsNumber.valueOf(actualParameterValues.get(0))));
    }

    @Override
    public final ImmutableList<TsFormalParameter<?>> getFormalParameters() {
      return FORMAL_PARAMETERS;
    }

    protected abstract TsNumber _call(final TsNumber value);

    public static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS =
        ImmutableList.<TsFormalParameter<?>>of(
            new TsGenericFormalParameter<>(
                TsObject.class, TsString.valueOf("value")
            )
        );

  }

  private static final class Acos extends AbstractNumberFunction {

    @Override
    public TsNumber _call(final TsNumber value) {
      // Math.acos gives NaN for inputs outside [-1, 1]; asin below behaves the same way.
      return TsNumber.valueOf(Math.acos(value.doubleValue()));
    }

  }

  private static final class Asin extends AbstractNumberFunction {

    @Override
    public TsNumber _call(final TsNumber value) {
      return TsNumber.valueOf(Math.asin(value.doubleValue()));
    }

  }

  private static final class Atan extends AbstractNumberFunction {

    @Override
    public TsNumber _call(final TsNumber value) {
      return TsNumber.valueOf(Math.atan(value.doubleValue()));
    }

  }

  private static final class Ceil extends AbstractNumberFunction {

    @Override
    public TsNumber _call(final TsNumber value) {
      // The cast to long drops the fraction, which is already zero after Math.ceil; ceil(-1.5)
      // gives -1.0 and then -1. Java saturates values beyond the long range to Long.MIN_VALUE or
      // Long.MAX_VALUE and turns NaN into 0.
      return TsNumber.valueOf((long) Math.ceil(value.doubleValue()));
    }

  }

  private static final class Cos extends AbstractNumberFunction {

    @Override
    public TsNumber _call(final TsNumber value) {
      return TsNumber.valueOf(Math.cos(value.doubleValue()));
    }

  }

  /**
   * Tests for emptiness in a fixed order: a missing argument counts as empty, a TsSizeable answers
   * with its own isEmpty, and any other value is judged by its string form.
   */
  private static final class Empty extends Function {

    @Override
    public TsResults _call(final CallState state,
                           final ImmutableList<TsObject> actualParameterValues) {

      final TsObject value = actualParameterValues.get(0);
      if (value instanceof TsMissingActualParameterValue) {
        return TsBoolean.TRUE.asResults();
      }
      if (value instanceof TsSizeable) {
        return TsBoolean.valueOf(((TsSizeable) value).isEmpty()).asResults();
      }
      return TsBoolean.valueOf(TsString.valueOf(value).isEmpty()).asResults();
    }

    @Override
    public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
      return FORMAL_PARAMETERS;
    }

    /**
     * FLAGS_OPTIONAL lets empty() be called with no argument; that case reaches _call as a
     * TsMissingActualParameterValue.
     */
    public static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS =
        ImmutableList.<TsFormalParameter<?>>of(
            new TsGenericFormalParameter<>(
                TsObject.class, TsString.valueOf("value"),
                TsGenericFormalParameter.FLAGS_OPTIONAL
            )
        );

  }

  private static final class Exp extends AbstractNumberFunction {

    @Override
    public TsNumber _call(final TsNumber value) {
      return TsNumber.valueOf(Math.exp(value.doubleValue()));
    }

  }

  private static final class Fac extends AbstractNumberFunction {

    @Override
    public TsNumber _call(final TsNumber value) {
      // The argument is reduced to an int first, then Guava computes the exact BigInteger
      // factorial, so 5 gives 120. BigIntegerMath.factorial throws IllegalArgumentException for a
      // negative n.
      return TsNumber.valueOf(BigIntegerMath.factorial(value.intValue()));
    }

  }

  private static final class Floor extends AbstractNumberFunction {

    @Override
    public TsNumber _call(final TsNumber value) {
      // Same cast rules as Ceil: floor(-1.5) gives -2.0 and then -2, and NaN becomes 0.
      return TsNumber.valueOf((long) Math.floor(value.doubleValue()));
    }

  }

  /**
   * Shared parent of every overload here; it gives all of them the multi-value return type and a
   * toString built only from the simple class name, for example "Abs{}".
   */
  private static abstract class Function extends TsOverload {

    @Override
    public TsReturnType getReturnType() {
      return TsMultiReturnType.getInstance();
    }

    @Override
    public String toString() {
      return MoreObjects.toStringHelper(this).toString();
    }

  }

  private static final class Istrue extends Function {

    @Override
    public TsResults _call(final CallState state,
                           final ImmutableList<TsObject> actualParameterValues) {

      final TsObject value = actualParameterValues.get(0);
      // Truthiness is decided entirely by TsBoolean.valueOf. Unlike empty and len, the parameter
      // is not optional.
      return TsBoolean.valueOf(value).asResults();
    }

    @Override
    public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
      return FORMAL_PARAMETERS;
    }

    public static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS =
        ImmutableList.<TsFormalParameter<?>>of(
            new TsGenericFormalParameter<>(
                TsObject.class, TsString.valueOf("value"))
        );

  }

  private static final class Len extends Function {

    @Override
    public TsResults _call(final CallState state,
                           final ImmutableList<TsObject> actualParameterValues) {

      final TsObject value = actualParameterValues.get(0);

      // A call with no argument gives the shared zero result instead of failing.
      if (value instanceof TsMissingActualParameterValue) {
        return NULLARY_RESULTS;
      }
      if (value instanceof TsSizeable) {
        return TsResults.of(TsNumber.valueOf(((TsSizeable) value).size()));
      }
      // Values that are not TsSizeable are measured by the length of their string form.
      return TsResults.of(TsNumber.valueOf(TsString.valueOf(value).length()));
    }

    @Override
    public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
      return FORMAL_PARAMETERS;
    }

    public static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS =
        ImmutableList.<TsFormalParameter<?>>of(
            new TsGenericFormalParameter<>(
                TsObject.class, TsString.valueOf("value"),
                TsGenericFormalParameter.FLAGS_OPTIONAL
            )
        );

    /**
     * Built once and reused, since the no-argument answer never changes.
     */
    private static final TsResults NULLARY_RESULTS =
        TsResults.of(TsNumber.ZERO);

  }

  private static final class Log extends AbstractNumberFunction {

    @Override
    public TsNumber _call(final TsNumber value) {
      // Math.log gives negative infinity for 0 and NaN for negative inputs; log10 below follows
      // the same rules.
      return TsNumber.valueOf(Math.log(value.doubleValue()));
    }

  }

  private static final class Log10 extends AbstractNumberFunction {

    @Override
    public TsNumber _call(final TsNumber value) {
      return TsNumber.valueOf(Math.log10(value.doubleValue()));
    }

  }

  private static final class Max extends AbstractArrayFunction {

    @Override
    protected TsNumber _call(final ImmutableList<TsNumber> values) {

      // This fails only when the list is empty, which happens when an array with no cells is
      // passed alone.
      Preconditions.checkArgument(!values.isEmpty());

      if (values.size() == 1) {
        return values.get(0);
      }

      TsNumber value = values.get(0);

      // The loop starts again at element 0, so the first element is compared with itself once;
      // this does not change the result.
      for (final TsNumber value0 : values) {
        value = value0.max(value);
      }

      return value;
    }

  }

  private static final class Mean extends AbstractArrayFunction {

    @Override
    protected TsNumber _call(final ImmutableList<TsNumber> values) {

      Preconditions.checkArgument(!values.isEmpty());

      if (values.size() == 1) {
        return values.get(0);
      }

      BigDecimal value = BigDecimal.ZERO;

      for (final TsNumber value0 : values) {
        value = value.add(value0.asBigDecimal());
      }

      // A MathContext is required because a quotient such as 4/3 has no finite decimal expansion,
      // and divide without one would throw ArithmeticException. DECIMAL128 rounds to 34
      // significant digits, half-even; [1, 2] gives 1.5 exactly.
      return TsNumber.valueOf(value.divide(BigDecimal.valueOf(values.size()), MathContext.DECIMAL128));
    }

  }

  private static final class Min extends AbstractArrayFunction {

    @Override
    protected TsNumber _call(final ImmutableList<TsNumber> values) {

      Preconditions.checkArgument(!values.isEmpty());

      if (values.size() == 1) {
        return values.get(0);
      }

      TsNumber value = values.get(0);

      for (final TsNumber value0 : values) {
        // Mirrors Max: the running value is replaced by the min of itself and each element,
        // starting from element 0.
        value = value0.min(value);
      }

      return value;
    }

  }

  private static final class Num extends Function {

    @Override
    public TsResults _call(final CallState state,
                           final ImmutableList<TsObject> actualParameterValues) {

      // Only TsString values are checked for the prefix; all other inputs, including strings
      // without "0x", go to TsNumber.valueOf.
      final TsObject value = actualParameterValues.get(0);
      // Strings with a "0x" prefix are parsed as hexadecimal
      if (value instanceof TsString && ((TsString) value).startsWith("0x")) {
        // The digits after the prefix are parsed in base 16, and intValue keeps only the low 32
        // bits: "0x1F" gives 31, and "0xFFFFFFFF" gives -1. A bare "0x" or a non-hex digit makes
        // the BigInteger constructor throw NumberFormatException.
        return TsResults.of(TsNumber.valueOf(
            new BigInteger(
                ((TsString) value).substring(2).asString(), 16
            ).intValue()
        ));
      }
      return TsResults.of(TsNumber.valueOf(value));
    }

    @Override
    public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
      return FORMAL_PARAMETERS;
    }

    public static final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS =
        ImmutableList.<TsFormalParameter<?>>of(
            new TsGenericFormalParameter<>(
                TsObject.class, TsString.valueOf("value"))
        );

  }

  private static final class Prod extends AbstractArrayFunction {

    @Override
    protected TsNumber _call(final ImmutableList<TsNumber> values) {

      Preconditions.checkArgument(!values.isEmpty());

      if (values.size() == 1) {
        return values.get(0);
      }

      // The product starts from one and is exact, with no MathContext, so the scale grows with
      // each factor: [2, 3.5, 4] gives 7.0 and then 28.0.
      BigDecimal value = BigDecimal.ONE;

      for (final TsNumber value0 : values) {
        value = value.multiply(value0.asBigDecimal());
      }

      return TsNumber.valueOf(value);
    }

  }

  private static final class Sin extends AbstractNumberFunction {

    @Override
    public TsNumber _call(final TsNumber value) {
      return TsNumber.valueOf(Math.sin(value.doubleValue()));
    }

  }

  private static final class Sqrt extends AbstractNumberFunction {

    @Override
    public TsNumber _call(final TsNumber value) {
      // Negative inputs give NaN from Math.sqrt.
      return TsNumber.valueOf(Math.sqrt(value.doubleValue()));
    }

  }

  private static final class Sum extends AbstractArrayFunction {

    @Override
    protected TsNumber _call(final ImmutableList<TsNumber> values) {

      Preconditions.checkArgument(!values.isEmpty());

      if (values.size() == 1) {
        return values.get(0);
      }

      // Addition is exact in BigDecimal, so a sum of decimal inputs gets no binary rounding here.
      BigDecimal value = BigDecimal.ZERO;

      for (final TsNumber value0 : values) {
        value = value.add(value0.asBigDecimal());
      }

      return TsNumber.valueOf(value);
    }

  }

  private static final class Tan extends AbstractNumberFunction {

    @Override
    public TsNumber _call(final TsNumber value) {
      // Angles are in radians, as for sin and cos.
      return TsNumber.valueOf(Math.tan(value.doubleValue()));
    }

  }

  /**
   * Adapts one overload to the callable type used by the public constants; it holds no state
   * beyond that overload.
   */
  private static final class TsCallableFunction
      extends TsSingleOverloadCallable<TsOverload> {

    @Override
    public TsOverload getOverload() {
      return overload;
    }

    @Override
    public String toString() {
      return MoreObjects.toStringHelper(this)
          .addValue(overload)
          .toString();
    }

    private TsCallableFunction(final TsOverload function) {
      // A null overload fails immediately with NullPointerException, so getOverload never returns
      // null.
      overload = Preconditions.checkNotNull(function);
    }

    private final TsOverload overload;

  }

  /**
   * Computes the sample variance in two passes: first the mean, then the sum of squared deviations
   * from that mean.
   */
  private static final class Var extends AbstractArrayFunction {

    @Override
    protected TsNumber _call(final ImmutableList<TsNumber> values) {

      Preconditions.checkArgument(!values.isEmpty());

      // With a single value, zero is returned and no division by n - 1 = 0 is reached.
      if (values.size() == 1) {
        return TsNumber.ZERO;
      }

      BigDecimal value = BigDecimal.ZERO;

      for (final TsNumber value0 : values) {
        value = value.add(value0.asBigDecimal());
      }

      // The mean is rounded to 34 digits, so the deviations below are taken from the rounded mean.
      final BigDecimal mean = value.divide(BigDecimal.valueOf(values.size()), MathContext.DECIMAL128);
      value = BigDecimal.ZERO;

      for (final TsNumber value0 : values) {
        // Worked example for [2, 4, 6]: the sum is 12, the mean is 4, the squared deviations are 4
        // + 0 + 4 = 8, and dividing by 2 gives 4.
        value = value.add(
            value0.asBigDecimal().subtract(mean).pow(2)
        );
      }

      // Sample variance: divide by n - 1
      value = value.divide(BigDecimal.valueOf(values.size() - 1), MathContext.DECIMAL128);

      return TsNumber.valueOf(value);
    }

  }

}
