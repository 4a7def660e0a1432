/*
 * Decides whether one list of actual call arguments fits one overload's formal parameters, and
 * records which formal slot each argument fills. The constructor indexes the formal list once.
 * Each argument then goes through a visitor, which claims a free slot, marks it in a bit set and
 * appends the slot index to a per-argument map, notifying the consumer as it goes. matchEnd then
 * looks for required slots left empty. Either matchAll runs the whole sequence, or a caller feeds
 * matchOne one argument at a time and calls matchEnd itself. The first mismatch cause found is
 * kept, and matchOne reports failure from then on.
 */
package com.ixrevex.core.lang.call;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;

import gnu.trove.TIntArrayList;

import java.util.BitSet;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.Marker;

public final class OverloadMatcher {
  /**
   * Throws NullPointerException on null arguments; the formal list is read from the overload
   * before the field checks run.
   */
  public OverloadMatcher(
      final TsCallable callable,
      final ParameterMatchConsumer consumer,
      final Logger logger,
      final boolean loggerDebugEnabled,
      final Marker logMarker,
      final TsOverload overload) {
    this.callable = checkNotNull(callable);
    this.consumer = checkNotNull(consumer);
    formalParameters = overload.getFormalParameters();
    this.logger = checkNotNull(logger);
    this.loggerDebugEnabled = loggerDebugEnabled;
    this.logMarker = checkNotNull(logMarker);
    this.overload = checkNotNull(overload);
    
    // Remember some metadata about the formal parameters for later use while matching.
    final IndexingFormalParameterVisitor indexingFormalParameterVisitor = new IndexingFormalParameterVisitor();
    // Each visit advances the visitor's own counter by one, so it stays in step with this loop
    // index; bit i of matchedFormalParameters then describes formal slot i.
    for (int formalParameterI = 0; formalParameterI < formalParameters.size(); formalParameterI++) {
      formalParameters.get(formalParameterI).accept(indexingFormalParameterVisitor);
    }
  }
  
  /**
   * The slot most recently claimed by a named, positional or block argument, even when that claim
   * ended in a mismatch; ENCODING and FORMAT arguments reset it to null.
   */
  @Nullable
  public final TsFormalParameter<?> getLastMatchedFormalParameter() {
    return lastMatchedFormalParameter;
  }
  
  /**
   * Only matchAll sets the match, so a caller that drives matchOne and matchEnd directly gets
   * IllegalStateException here.
   */
  public final OverloadMatch getMatch() {
    if (match == null) {
      throw new IllegalStateException();
    }
    return match;
  }
  
  /**
   * Set by the first failed argument or by matchEnd; throws IllegalStateException while no
   * mismatch has been recorded.
   */
  public final OverloadMismatch getMismatch() {
    if (mismatchCause == null) {
      throw new IllegalStateException();
    }
    return mismatchCause;
  }
  
  /**
   * Stops at the first argument that fails and skips matchEnd in that case; a full success wraps
   * the map and the overload in an OverloadMatch.
   */
  public final boolean matchAll(
      final ImmutableList<TsActualParameter> actualParameters) {
    this.actualParameters = checkNotNull(actualParameters);
    for (int actualParameterI = 0; actualParameterI < actualParameters.size(); actualParameterI++) {
      if (!matchOne(actualParameters.get(actualParameterI))) {
        return false;
      }
    }
    if (!matchEnd()) {
      return false;
    }
    match = new OverloadMatch(actualParametersToFormalParametersMap, overload);
    if (loggerDebugEnabled) {
      logger.debug(logMarker, "matched overload {}", overload);
    }
    return true;
  }
  
  // Fails if a required formal parameter was left unmatched.
  public final boolean matchEnd() {
    // Each argument that matched appended exactly one map entry, so a shorter map means matchOne
    // was not run for every argument in the list.
    if (actualParameters != null) {
      if (actualParametersToFormalParametersMap.size() < actualParameters.size()) {
        throw new IllegalStateException("did not try to match all actual parameters");
      }
    }
    // Check for missing required formal parameters.
    for (int formalParameterI = 0; formalParameterI < formalParameters.size(); formalParameterI++) {
      // Catch-all and interpreter slots were marked at construction, so only generic and block
      // slots can reach the optional check here, and that visitor would throw for the other kinds.
      if (!matchedFormalParameters.get(formalParameterI)) {
        final TsFormalParameter<?> formalParameter = formalParameters.get(formalParameterI);
        if (!__isOptional(formalParameter)) {
          // With no list from matchAll, the mismatch is reported against an empty argument list.
          mismatchCause = new MissingRequiredParameterOverloadMismatch(actualParameters != null ? actualParameters :
              ImmutableList.<TsActualParameter>of(),
              callable,
              formalParameter,
              overload);
          if (loggerDebugEnabled) {
            logger.debug(logMarker, "mismatched overload {}: {}", overload, mismatchCause);
          }
          return false;
        }
      }
    }
    return true;
  }
  
  /**
   * mismatchCause never goes back to null, so after one failure every later call also returns
   * false.
   */
  public final boolean matchOne(final TsActualParameter actualParameter) {
    actualParameter.accept(mappingActualParameterVisitor);
    return mismatchCause == null;
  }
  
  /**
   * Catch-all and interpreter slots start out marked as matched, so the free-slot scans skip them
   * and matchEnd never reports them missing; only generic and block slots must be claimed by an
   * argument.
   */
  private final class IndexingFormalParameterVisitor
      implements FormalParameterVisitor<Void> {
    @Override
    @Nullable
    public Void visitArgsFormalParameter(
        final TsArgsFormalParameter argsFormalParameter) {
      // If the list has more than one slot of a catch-all kind, the last one seen is the index
      // kept.
      argsFormalParameterI = formalParameterI;
      matchedFormalParameters.set(formalParameterI, true);
      formalParameterI++;
      return null;
    }

    @Override
    @Nullable
    public Void visitArgsKwdsFormalParameter(
        final TsArgsKwdsFormalParameter argsKwdsFormalParameter) {
      argsKwdsFormalParameterI = formalParameterI;
      matchedFormalParameters.set(formalParameterI, true);
      formalParameterI++;
      return null;
    }

    @Override
    @Nullable
    public Void visitBlockFormalParameter(
        final TsBlockFormalParameter<?> blockFormalParameter) {
      blockFormalParameterI = formalParameterI;
      // The block slot stays free until a block argument claims it, but the positional and named
      // scans skip it by index, so only a block argument can fill it.
      matchedFormalParameters.set(formalParameterI, false);
      formalParameterI++;
      return null;
    }

    @Override
    @Nullable
    public Void visitGenericFormalParameter(
        final TsGenericFormalParameter<?> genericFormalParameter) {
      matchedFormalParameters.set(formalParameterI, false);
      formalParameterI++;
      return null;
    }
    
    @Override
    @Nullable
    public Void visitInterpreterFormalParameter(
        final TsInterpreterFormalParameter interpreterFormalParameter) {
      matchedFormalParameters.set(formalParameterI, true);
      formalParameterI++;
      return null;
    }

    @Override
    @Nullable
    public Void visitKwdsFormalParameter(
        final TsKwdsFormalParameter kwdsFormalParameter) {
      kwdsFormalParameterI = formalParameterI;
      matchedFormalParameters.set(formalParameterI, true);
      formalParameterI++;
      return null;
    }
    
    /**
     * Counts visits, which match the constructor's loop index one for one.
     */
    private int formalParameterI = 0;
  }

  /**
   * Each visit either appends one entry to the map and notifies the consumer, or sets
   * mismatchCause and appends nothing.
   */
  private final ActualParameterVisitor<Void> mappingActualParameterVisitor = new ActualParameterVisitor<Void>() {
    @Override
    @Nullable
    public Void visitBlockActualParameter(
        final TsBlockActualParameter blockActualParameter) {
      // A block argument is extraneous when the overload has no block slot or a block argument has
      // already filled it.
      if (!(blockFormalParameterI == -1 || matchedFormalParameters.get(blockFormalParameterI))) {
        final TsBlockFormalParameter<?> formalParameter =
            (TsBlockFormalParameter<?>) formalParameters.get(blockFormalParameterI);
        final int actualParameterI =
            __mapActualParameterToFormalParameter(blockActualParameter, formalParameter, blockFormalParameterI);
        if (actualParameterI >= 0) {
          consumer.acceptBlockMatch(blockActualParameter, actualParameterI, formalParameter, blockFormalParameterI);
        }
      } else {
        mismatchCause = __newExtraneousParameterOverloadMismatch(blockActualParameter);
      }
      return null;
    }

    @Override
    @Nullable
    public Void visitNamedActualParameter(
        final TsNamedActualParameter namedActualParameter) {
      // Any free slot other than the block slot must be generic because every other kind was
      // pre-marked, which is what makes the cast below hold.
      for (int formalParameterI = 0; formalParameterI < formalParameters.size(); formalParameterI++) {
        if (!(formalParameterI == blockFormalParameterI ||
            matchedFormalParameters.get(formalParameterI))) {
          final TsGenericFormalParameter<?> namedFormalParameter =
              (TsGenericFormalParameter<?>) formalParameters.get(formalParameterI);
          // Names compare without regard to case, against either the slot name or its legacy
          // alias; the first free slot that fits wins.
          if (namedActualParameter.getName().equalsIgnoreCase(namedFormalParameter.getName()) ||
              namedFormalParameter.getLegacyAlias().isPresent() &&
              namedActualParameter.getName().equalsIgnoreCase(namedFormalParameter.getLegacyAlias().get())) {
            final int actualParameterI =
                __mapActualParameterToFormalParameter(namedActualParameter, namedFormalParameter, formalParameterI);
            if (actualParameterI >= 0) {
              consumer.acceptNamedMatch(namedActualParameter, actualParameterI, namedFormalParameter, formalParameterI);
            }
            matchedNamedActualParameter = true;
            return null;
          }
        }
      }
      // ENCODING and FORMAT are tried only after the formal scan, so a formal parameter of that
      // name takes them first; their negative sentinels in the map never collide with a slot
      // index.
      if (namedActualParameter.getName().equalsIgnoreCase("ENCODING")) {
        lastMatchedFormalParameter = null;
        actualParametersToFormalParametersMap.add(ENCODING_FORMAL_PARAMETER_INDEX);
        consumer.acceptEncodingMatch(namedActualParameter, actualParametersToFormalParametersMap.size() - 1);
        matchedNamedActualParameter = true;
        return null;
      }
      if (namedActualParameter.getName().equalsIgnoreCase("FORMAT")) {
        lastMatchedFormalParameter = null;
        actualParametersToFormalParametersMap.add(FORMAT_FORMAL_PARAMETER_INDEX);
        consumer.acceptFormatMatch(namedActualParameter, actualParametersToFormalParametersMap.size() - 1);
        matchedNamedActualParameter = true;
        return null;
      }
      // Falls back to a catch-all, preferring the combined args-and-keywords slot over the
      // keywords-only slot, for example ARGSKWDS at index 3 wins over KWDS at index 4.
      if (argsKwdsFormalParameterI == -1 && kwdsFormalParameterI == -1) {
        mismatchCause = __newExtraneousParameterOverloadMismatch(namedActualParameter);
        return null;
      }
      final int formalParameterI =
          argsKwdsFormalParameterI != -1 ? argsKwdsFormalParameterI : kwdsFormalParameterI;
      final TsCatchAllFormalParameter<?> formalParameter =
          (TsCatchAllFormalParameter<?>) formalParameters.get(formalParameterI);
      final int actualParameterI = __mapActualParameterToFormalParameter(
          namedActualParameter, formalParameter, formalParameterI);
      if (actualParameterI >= 0) {
        if (formalParameterI == argsKwdsFormalParameterI) {
          consumer.acceptArgsKwdsMatch(
              namedActualParameter,
              actualParameterI,
              (TsArgsKwdsFormalParameter) formalParameter,
              formalParameterI);
        } else {
          consumer.acceptKwdsMatch(
              namedActualParameter,
              actualParameterI,
              (TsKwdsFormalParameter) formalParameter,
              formalParameterI);
        }
      }
      matchedNamedActualParameter = true;
      return null;
    }

    // Example: formals [x, y keyword-only, *args] with positional p1, positional p2 and named Y
    // give the map [0, 2, 1]: p1 takes x, p2 skips y and falls to args, and Y takes y.
    @Override
    @Nullable
    public Void visitPositionalActualParameter(final TsPositionalActualParameter positionalActualParameter) {
      for (int formalParameterI = 0; formalParameterI < formalParameters.size(); formalParameterI++) {
        if (!(formalParameterI == blockFormalParameterI ||
            matchedFormalParameters.get(formalParameterI))) {
          final TsGenericFormalParameter<?> formalParameter =
              (TsGenericFormalParameter<?>) formalParameters.get(formalParameterI);
          // Keyword-only slots can be filled only by name, so the scan moves past them to the next
          // free slot.
          if (!formalParameter.getFlags().contains(TsGenericFormalParameter.Flag.KEYWORDONLY)) {
            final int actualParameterI =
                __mapActualParameterToFormalParameter(positionalActualParameter, formalParameter, formalParameterI);
            if (actualParameterI >= 0) {
              consumer.acceptPositionalMatch(positionalActualParameter, actualParameterI, formalParameter, formalParameterI);
            }
            // A positional argument after a named one is still accepted; the only effect is an
            // info log.
            if (matchedNamedActualParameter) {
              if (logger.isInfoEnabled(logMarker)) {
                logger.info(
                    logMarker,
                    "{}: matching positional parameter {} after named parameter",
                    overload,
                    positionalActualParameter);
              }
            }
            return null;
          }
        }
      }
      // The fallback prefers the combined slot over the args-only slot, mirroring the named case.
      if (argsKwdsFormalParameterI == -1 && argsFormalParameterI == -1) {
        mismatchCause = __newExtraneousParameterOverloadMismatch(positionalActualParameter);
        return null;
      }
      final int formalParameterI =
          argsKwdsFormalParameterI != -1 ? argsKwdsFormalParameterI : argsFormalParameterI;
      final TsCatchAllFormalParameter<?> formalParameter =
          (TsCatchAllFormalParameter<?>) formalParameters.get(formalParameterI);
      final int actualParameterI =
          __mapActualParameterToFormalParameter(positionalActualParameter, formalParameters.get(formalParameterI), formalParameterI);
      if (actualParameterI >= 0) {
        if (formalParameterI == argsKwdsFormalParameterI) {
          consumer.acceptArgsKwdsMatch(
              positionalActualParameter,
              actualParameterI,
              (TsArgsKwdsFormalParameter) formalParameter,
              formalParameterI);
        } else {
          consumer.acceptArgsMatch(
              positionalActualParameter,
              actualParameterI,
              (TsArgsFormalParameter) formalParameter,
              formalParameterI);
        }
      }
      return null;
    }

    // Returns the index of the actual parameter in the map, or a negative value on a mismatch.
    private int __mapActualParameterToFormalParameter(
        final TsActualParameter actualParameter,
        final TsFormalParameter<?> formalParameter,
        final int formalParameterI) {
      // Both updates happen before the missing-value check, so a slot is marked as claimed even
      // when this argument then fails.
      lastMatchedFormalParameter = formalParameter;
      // Setting the bit again on a catch-all slot changes nothing, which lets any number of
      // arguments go to the same catch-all.
      matchedFormalParameters.set(formalParameterI);
      // A missing value fits only an optional or catch-all slot and is recorded as
      // MISSING_FORMAL_PARAMETER_INDEX; e.g. three earlier entries make this entry index 3.
      if (actualParameter.getValue() instanceof TsMissingActualParameterValue) {
        // The instanceof test runs first because the optional visitor throws for catch-all kinds;
        // a missing value in a required slot adds no map entry and returns -1, so the consumer is
        // not called.
        if (formalParameter instanceof TsCatchAllFormalParameter || __isOptional(formalParameter)) {
          actualParametersToFormalParametersMap.add(MISSING_FORMAL_PARAMETER_INDEX);
          return actualParametersToFormalParametersMap.size() - 1;
        }
        mismatchCause = new MissingRequiredParameterOverloadMismatch(
            actualParameters != null ? actualParameters : ImmutableList.of(actualParameter),
            callable,
            formalParameter,
            overload);
        return -1;
      }
      // Example: with two entries already in the map, filling slot 5 appends 5 and returns 2.
      actualParametersToFormalParametersMap.add(formalParameterI);
      return actualParametersToFormalParametersMap.size() - 1;
    }
  };
  
  /**
   * Reports against the full argument list when matchAll supplied one, otherwise against just the
   * offending argument.
   */
  private ExtraneousParameterOverloadMismatch __newExtraneousParameterOverloadMismatch(
      final TsActualParameter actualParameter) {
    return new ExtraneousParameterOverloadMismatch(
        actualParameters != null ? actualParameters : ImmutableList.of(actualParameter),
        callable,
        actualParameter,
        overload);
  }
  
  /**
   * Only generic and block slots have an optional/required notion here; asking about any other
   * kind throws IllegalStateException.
   */
  private static final class IsOptionalFormalParameterVisitor implements FormalParameterVisitor<Boolean> {
    @Override
    public Boolean visitArgsFormalParameter(final TsArgsFormalParameter argsFormalParameter) {
      throw new IllegalStateException();
    }

    @Override
    public Boolean visitArgsKwdsFormalParameter(final TsArgsKwdsFormalParameter argsKwdsFormalParameter) {
      throw new IllegalStateException();
    }

    @Override
    public Boolean visitBlockFormalParameter(
        final TsBlockFormalParameter<?> blockFormalParameter) {
      return !blockFormalParameter.isRequired();
    }

    @Override
    public Boolean visitGenericFormalParameter(
        final TsGenericFormalParameter<?> genericFormalParameter) {
      // An IN slot is optional only with the OPTIONAL flag, while IN_OUT and OUT slots are always
      // optional; any other direction throws.
      switch (genericFormalParameter.getDirection()) {
      case IN:
        return genericFormalParameter.getFlags().contains(TsGenericFormalParameter.Flag.OPTIONAL);
      case IN_OUT:
      case OUT:
        return Boolean.TRUE;
      default:
        throw new IllegalStateException();
      }
    }

    @Override
    public Boolean visitInterpreterFormalParameter(final TsInterpreterFormalParameter interpreterFormalParameter) {
      throw new IllegalStateException();
    }
    
    @Override
    public Boolean visitKwdsFormalParameter(final TsKwdsFormalParameter kwdsFormalParameter) {
      throw new IllegalStateException();
    }
    
    private static final IsOptionalFormalParameterVisitor instance = new IsOptionalFormalParameterVisitor();
  }
  
  private static boolean __isOptional(final TsFormalParameter<?> formalParameter) {
    return formalParameter.accept(IsOptionalFormalParameterVisitor.instance);
  }
  
  // A flag to indicate whether a named parameter has already been matched.
  private boolean matchedNamedActualParameter;
  @Nullable
  private ImmutableList<TsActualParameter> actualParameters;
  /**
   * Entry i belongs to the i-th matched argument and holds its formal slot index or one of the
   * negative sentinels below.
   */
  private final TIntArrayList actualParametersToFormalParametersMap = new TIntArrayList();
  private int argsFormalParameterI = -1;
  private int argsKwdsFormalParameterI = -1;
  private final TsCallable callable;
  private int blockFormalParameterI = -1;
  private final ParameterMatchConsumer consumer;
  /**
   * Bit i is set once formal slot i is taken or is a pre-marked catch-all or interpreter slot.
   */
  private final BitSet matchedFormalParameters = new BitSet();
  private final ImmutableList<TsFormalParameter<?>> formalParameters;
  private final boolean loggerDebugEnabled;
  private final Marker logMarker;
  @Nullable
  private TsFormalParameter<?> lastMatchedFormalParameter;
  private final Logger logger;
  @Nullable
  private OverloadMismatch mismatchCause;
  @Nullable
  private OverloadMatch match;
  private final TsOverload overload;
  private int kwdsFormalParameterI = -1;
  
  /**
   * Kept negative so that they can't be mistaken for a formal slot index, since slot indexes start
   * at zero.
   */
  public static final int ENCODING_FORMAL_PARAMETER_INDEX = -1;
  public static final int FORMAT_FORMAL_PARAMETER_INDEX = -2;
  public static final int MISSING_FORMAL_PARAMETER_INDEX = -3;
}
