/*
 * A parameter-match consumer whose every callback ignores its arguments. One eagerly created
 * instance is shared through getInstance. The class has no instance fields, so sharing it across
 * calls carries no state between them. It suits any place that needs a consumer but not a record
 * of the matches.
 */
package com.ixrevex.core.lang.call;

public class NopParameterMatchConsumer implements ParameterMatchConsumer {

    /**
     * Returns the same instance on every call.
     */
    public static NopParameterMatchConsumer getInstance() {
        return NopParameterMatchConsumer.instance;
    }

    /**
     * Created during class initialization, so getInstance never returns null.
     */
    private static final NopParameterMatchConsumer instance = new NopParameterMatchConsumer();

    /**
     * Unlike acceptArgsMatch and acceptKwdsMatch, which take positional and named parameters, this
     * callback takes any actual parameter.
     */
    @Override
    public void acceptArgsKwdsMatch(
        final TsActualParameter actualParameter,
        final int actualParameterI,
        final TsArgsKwdsFormalParameter formalParameter,
        final int formalParameterI) {
        // nop
    }

    @Override
    public void acceptArgsMatch(
        final TsPositionalActualParameter actualParameter,
        final int actualParameterI,
        final TsArgsFormalParameter formalParameter,
        final int formalParameterI) {
        // nop
    }

    @Override
    public void acceptBlockMatch(
        final TsBlockActualParameter blockActualParameter,
        final int actualParameterI,
        final TsBlockFormalParameter<?> formalParameter,
        final int blockFormalParameterI) {
        // nop
    }

    /**
     * The encoding and format callbacks take only the actual parameter and its index, with no
     * formal parameter.
     */
    @Override
    public void acceptEncodingMatch(final TsActualParameter actualParameter, final int actualParameterIndex) {
        // nop
    }

    @Override
    public void acceptFormatMatch(final TsActualParameter actualParameter, final int actualParameterIndex) {
        // nop
    }

    @Override
    public void acceptKwdsMatch(
        final TsNamedActualParameter actualParameter,
        final int actualParameterI,
        final TsKwdsFormalParameter formalParameter,
        final int formalParameterIndex) {
        // nop
    }

    @Override
    public void acceptNamedMatch(
        final TsNamedActualParameter actualParameter,
        final int actualParameterIndex,
        final TsGenericFormalParameter<?> formalParameter,
        final int formalParameterIndex) {
        // nop
    }

    @Override
    public void acceptPositionalMatch(
        final TsPositionalActualParameter actualParameter,
        final int actualParameterIndex,
        final TsGenericFormalParameter<?> formalParameter,
        final int formalParameterIndex) {
        // nop
    }

}
