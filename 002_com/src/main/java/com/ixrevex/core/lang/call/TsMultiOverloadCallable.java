/*
 * Dispatches a call to the first of several overloads whose formal parameters accept the call's
 * actual parameters. call gets the subclass's ordered overload list from getOverloads, runs an
 * OverloadMatcher against each overload in turn, and hands the winning match and the call state to
 * that overload's call. If no overload matches, it throws a TsCallException carrying the mismatch
 * of the earliest overload tried. Profile keys and log text come from the first overload.
 */
package com.ixrevex.core.lang.call;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.slf4j.Marker;

@SuppressWarnings("ClassReferencesSubclass")
public abstract class TsMultiOverloadCallable<TsOverloadT extends TsOverload> implements TsOverloadedCallable {

   @Override
   public final TsResults call(final CallState state) {
      // Order matters: with overloads A then B, if A fails and B matches, B runs.
      ImmutableList<TsOverloadT> overloads = getOverloads();
      OverloadMismatch mismatchCause = null;
      for (int overloadIndex = 0; overloadIndex < overloads.size(); overloadIndex++) {
         TsOverloadT overload = overloads.get(overloadIndex);
         // Each overload gets a new matcher. Per-parameter match events go to a no-op consumer,
         // and the debug flag for the CALL marker is passed in.
         OverloadMatcher overloadMatcher = new OverloadMatcher(this,
                                                               NopParameterMatchConsumer.getInstance(),
                                                               state.getLogger(),
                                                               state.getLogger().isDebugEnabled(CoreLogMarkers.CALL),
                                                               CoreLogMarkers.CALL,
                                                               overload);
         if (overloadMatcher.matchAll(state.getActualParameters())) {
            return overloadMatcher.getMatch().getOverload().call(this, overloadMatcher.getMatch(), state);
         }
         // Only the first mismatch is kept. If A and B both fail, A's reason is the one reported.
         if (mismatchCause == null) {
            mismatchCause = overloadMatcher.getMismatch();
         }
      }
      throw new TsCallException(mismatchCause,
                                state.getInterpreter());
   }

   public abstract ImmutableList<TsOverloadT> getOverloads();

   @Override
   public String getProfileKey() {
      // Reads index 0, so the list must hold at least one overload or ImmutableList.get throws
      // IndexOutOfBoundsException.
      return getOverloads().get(0).getProfileKey();
   }

   @Override
   public String toLoggableString(final TsLogLevel level, final Marker marker) {
      return getOverloads().get(0).toLoggableString(level, marker);
   }

}
