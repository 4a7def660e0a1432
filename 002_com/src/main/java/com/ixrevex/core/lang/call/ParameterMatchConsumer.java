/*
 * Callback sink for OverloadMatcher, which calls one method for each argument it places while
 * matching is still running. Earlier callbacks stay in effect even when a later argument or
 * matchEnd rejects the overload.
 */
package com.ixrevex.core.lang.call;

/**
 * Receives each successful mapping while matching is still in progress; actualParameterI is the
 * entry's index in the match map, and parameterI is the formal slot.
 */
public interface ParameterMatchConsumer {
  /**
   * Takes the general argument type because named and positional arguments can both fall into this
   * slot.
   */
  void acceptArgsKwdsMatch(
      TsActualParameter actualParameter,
      int actualParameterI,
      TsArgsKwdsFormalParameter parameter,
      int parameterI);
  
  void acceptArgsMatch(
      TsPositionalActualParameter actualParameter,
      int actualParameterI,
      TsArgsFormalParameter parameter,
      int parameterI);
  
  void acceptBlockMatch(
      TsBlockActualParameter actualParameter,
      int actualParameterI,
      TsBlockFormalParameter<?> parameter,
      int parameterI);
  
  /**
   * Has no formal slot; the map entry at actualParameterI holds ENCODING_FORMAL_PARAMETER_INDEX,
   * and FORMAT works the same way with its own index.
   */
  void acceptEncodingMatch(final TsActualParameter actualParameter, int actualParameterI);
  
  void acceptFormatMatch(final TsActualParameter actualParameter, int actualParameterI);
  
  void acceptKwdsMatch(
      TsNamedActualParameter actualParameter,
      int actualParameterI,
      TsKwdsFormalParameter parameter,
      int parameterI);
  
  void acceptNamedMatch(
      final TsNamedActualParameter actualParameter,
      int actualParameterI,
      final TsGenericFormalParameter<?> parameter,
      int parameterI);
  
  void acceptPositionalMatch(
      TsPositionalActualParameter actualParameter,
      int actualParameterI,
      TsGenericFormalParameter<?> parameter,
      int parameterI);
}
