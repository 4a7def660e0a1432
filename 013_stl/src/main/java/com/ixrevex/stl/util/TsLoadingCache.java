/*
 * Wraps a Guava cache as a script container that fills itself: reading a subscript returns the
 * cached value for that key or, on a miss, calls a script callable with the key and stores its
 * result. Every read, containment check and unset first goes through __getKey, which requires
 * exactly one subscript of the key type. Values enter only through the loader, since subscript
 * assignment is refused, and unsetting a subscript invalidates the entry so the next read loads it
 * again. Hit, miss, load and eviction statistics are recorded by the cache and exposed through the
 * properties object.
 */
package com.ixrevex.stl.util;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheStats;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsProperties;
import com.ixrevex.core.lang.TsSubscriptSettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.OverloadMatch;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsContainerProperties;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class TsLoadingCache<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject>
    implements TsContainer<KeyTsObjectT, ValueTsObjectT>, TsSubscriptSettable {

  /**
   * Exposes the cache statistics as script numbers, all read from the one CacheStats snapshot
   * taken when properties() builds this object, so later cache activity does not change an
   * existing instance.
   */
  public static final class TsLoadingCacheProperties extends TsContainerProperties<TsLoadingCache<?,?>> {

    private final CacheStats stats;

    private TsLoadingCacheProperties(final TsLoadingCache<?,?> object, final CacheStats stats) {
      super(object);
      this.stats = Preconditions.checkNotNull(stats);
    }

    public final TsNumber getCacheAverageLoadPenalty() {
      return TsNumber.valueOf(stats.averageLoadPenalty());
    }

    public final TsNumber getCacheEvictionCount() {
      return TsNumber.valueOf(stats.evictionCount());
    }

    public final TsNumber getCacheHitCount() {
      return TsNumber.valueOf(stats.hitCount());
    }

    /**
     * Guava computes this as hits divided by requests and reports 1.0 when there have been no
     * requests yet.
     */
    public final TsNumber getCacheHitRate() {
      return TsNumber.valueOf(stats.hitRate());
    }

    public final TsNumber getCacheLoadCount() {
      return TsNumber.valueOf(stats.loadCount());
    }

    public final TsNumber getCacheLoadExceptionCount() {
      return TsNumber.valueOf(stats.loadExceptionCount());
    }

    public final TsNumber getCacheLoadExceptionRate() {
      return TsNumber.valueOf(stats.loadExceptionRate());
    }

    public final TsNumber getCacheLoadSuccessCount() {
      return TsNumber.valueOf(stats.loadSuccessCount());
    }

    public final TsNumber getCacheMissCount() {
      return TsNumber.valueOf(stats.missCount());
    }

    public final TsNumber getCacheMissRate() {
      return TsNumber.valueOf(stats.missRate());
    }

    public final TsNumber getCacheRequestCount() {
      return TsNumber.valueOf(stats.requestCount());
    }

    /**
     * Guava measures this in nanoseconds spent loading new values.
     */
    public final TsNumber getCacheTotalLoadTime() {
      return TsNumber.valueOf(stats.totalLoadTime());
    }

  }

  /**
   * Holds the loaded values; the key and value types are checked only by __getKey and the
   * unchecked cast in the loader, not by the cache itself.
   */
  private final Cache<KeyTsObjectT, ValueTsObjectT> delegate;
  private final Class<? extends KeyTsObjectT> keyType;
  private final TsCallable loader;
  /**
   * Chosen overload of loader, passed back into its own call so the loader runs with that
   * resolution on every miss.
   */
  private final OverloadMatch loaderOverloadMatch;
  private final Class<? extends ValueTsObjectT> valueType;

  public TsLoadingCache(final Class<? extends KeyTsObjectT> keyType, //
      final TsCallable loader, //
      final OverloadMatch loaderOverloadMatch, //
      final Optional<Long> maxSize, //
      final Class<? extends ValueTsObjectT> valueType) {
    super();
    this.keyType = Preconditions.checkNotNull(keyType);
    this.loader = Preconditions.checkNotNull(loader);
    this.loaderOverloadMatch = Preconditions.checkNotNull(loaderOverloadMatch);
    this.valueType = Preconditions.checkNotNull(valueType);

    // recordStats() is needed for the figures in TsLoadingCacheProperties, which would all read
    // zero without it.
    final CacheBuilder<Object, Object> delegateBuilder = CacheBuilder.newBuilder()
        .recordStats();
    // With no maximum the cache is unbounded and the eviction count stays zero; with one, Guava
    // evicts entries as the size nears the limit.
    if (maxSize.isPresent()) {
      delegateBuilder.maximumSize(maxSize.get());
    }
    delegate = delegateBuilder.build();
  }

  @Override
  public boolean containsKey(final KeyTsObjectT key) {
    // getIfPresent never runs the loader, but Guava still counts the lookup as a hit or a miss in
    // the statistics.
    return delegate.getIfPresent(key) != null;
  }

  @Override
  public <NewKeyTsObjectT extends TsObject, NewValueTsObjectT extends TsObject> TsContainer<NewKeyTsObjectT, NewValueTsObjectT> copyAndConvert(
      final Class<NewKeyTsObjectT> newKeyClass, final Class<NewValueTsObjectT> newValueClass) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see com.ixrevex.core.lang.TsAssignmentCopyable#copyOnAssignment() */
  @Override
  public TsContainer<KeyTsObjectT, ValueTsObjectT> copyOnAssignment() {
    // Assignment shares this same instance, so every variable assigned from it sees one set of
    // cached entries.
    return this;
  }

  @Override
  public Optional<TsInterpretable> defaultSubscriptInterpretable() {
    return Optional.absent();
  }

  @Override
  public Iterable<? extends Map.Entry<KeyTsObjectT, ValueTsObjectT>> entries() {
    // A live view of the cache map, so later loads, evictions and invalidations show through it.
    return delegate.asMap().entrySet();
  }

  @Override
  public Archiver getArchiver() {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the cached value for the single key subscript, loading it through the loader on a miss.
   */
  @Override
  public TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList subscripts)
      throws SubscriptsOutOfBoundsException {
    // The key is validated before the cache is touched, so a bad subscript never starts a load or
    // affects the statistics.
    final KeyTsObjectT key = __getKey(subscripts);
    try {
      // On a miss Guava runs the Callable once for the key while other readers of the same key
      // wait for that result.
      return delegate.get(key, new Callable<ValueTsObjectT>() {

        @SuppressWarnings("unchecked")
        @Override
        public ValueTsObjectT call() throws Exception {
          // The key is the single positional argument, and join blocks until the call finishes so
          // the value exists before the cache stores it.
          return (ValueTsObjectT) loaderOverloadMatch.getOverload() //
              .call(loader, loaderOverloadMatch, //
                  new CallState(ImmutableList.of(new TsPositionalActualParameter(key)), interpreter))
              .join();
        }
      });
    } catch (ExecutionException e) {
      // Checked exceptions thrown by the loader arrive wrapped in ExecutionException and are
      // rethrown here as a script exception.
      throw TsException.wrap(e);
    }
  }

  @Override
  public boolean isEmpty() {
    // Guava's size is approximate, so this reflects the entry count at roughly this moment.
    return delegate.size() == 0;
  }

  @Override
  public Iterable<KeyTsObjectT> keys() {
    return delegate.asMap().keySet();
  }

  @Override
  public Sensitivity keySensitivity() {
    return Sensitivity.CASE_AND_TYPE_SENSITIVE;
  }

  @Override
  public Class<? extends KeyTsObjectT> keyType() {
    return keyType;
  }

  @Override
  public TsProperties properties() {
    return new TsLoadingCacheProperties(this, delegate.stats());
  }

  @Override
  public void setSubscripts(final TsVariableSubscriptList subscripts, final TsObject newValue)
      throws SubscriptsOutOfBoundsException {
    // Entries come only from the loader; a subscript assignment such as cache[k] = v always fails
    // here.
    throw new SubscriptsOutOfBoundsException("subscript assignment not supported", subscripts);
  }

  @Override
  public TsLoadingCache<KeyTsObjectT, ValueTsObjectT> shallowCopy() {
    throw new UnsupportedOperationException("shallow copy");
  }

  @Override
  public int size() {
    return (int) delegate.size();
  }

  @Override
  public void unsetSubscripts(final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
    final KeyTsObjectT key = __getKey(subscripts);
    // An absent key is a no-op; after removal the next read of this key runs the loader again.
    delegate.invalidate(key);
  }

  @Override
  public Iterable<ValueTsObjectT> values() {
    return delegate.asMap().values();
  }

  @Override
  public Sensitivity valueSensitivity() {
    return Sensitivity.CASE_AND_TYPE_SENSITIVE;
  }

  @Override
  public Class<? extends ValueTsObjectT> valueType() {
    return valueType;
  }

  @SuppressWarnings("unchecked")
  private KeyTsObjectT __getKey(final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
    // A read such as cache[a, b] carries two subscripts and is rejected here, as is an empty
    // subscript list.
    if (subscripts.size() != 1) {
      throw new SubscriptsOutOfBoundsException("expected one index", subscripts);
    }
    final TsObject key = subscripts.get(0);
    // isInstance is false for null, so a null key is also reported as the wrong type.
    if (!keyType.isInstance(key)) {
      throw new SubscriptsOutOfBoundsException("key has wrong type", subscripts);
    }
    return (KeyTsObjectT) key;
  }

}
