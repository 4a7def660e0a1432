/*
 * Callbacks through which the matcher reports each pairing of an actual parameter with a formal
 * one. Each call passes the actual, its position in the index map, and the formal together with
 * the formal's index.
 */
package com.ixrevex.core.lang.call;

public interface ParameterMatchConsumer {
  void acceptArgsKwdsMatch(
      TsActualParameter ar,
      int arI,
      TsArgsKwdsFormalParameter parameter,
      int parameterI);
  
  void acceptArgsMatch(
      TsPositionalActualParameter ar,
      int arI,
      TsArgsFormalParameter parameter,
      int parameterI);
  
  void acceptBlockMatch(
      TsBlockActualParameter ar,
      int arI,
      TsBlockFormalParameter<?> parameter,
      int parameterI);
  
  /**
   * ENCODING and FORMAT have no formal, so only the actual and its map position are passed.
   */
  void acceptEncodingMatch(final TsActualParameter actualParameter, int actualParameterI);
  
  void acceptFormatMatch(final TsActualParameter actualParameter, int actualParameterI);
  
  void acceptKwdsMatch(
      TsNamedActualParameter ar,
      int arI,
      TsKwdsFormalParameter parameter,
      int parameterI);
  
  void acceptNamedMatch(
      final TsNamedActualParameter arg,
      int arI,
      final TsGenericFormalParameter<?> parameter,
      int parameterI);
  
  void acceptPositionalMatch(
      TsPositionalActualParameter ar,
      int arI,
      TsGenericFormalParameter<?> parameter,
      int parameterI);
}
