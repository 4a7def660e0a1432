/*
 * Block formal parameter whose type is TsIfBlock, offered as two shared instances that differ only
 * in their flags.
 */
package com.ixrevex.core.lang.call;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.lang.tml.TsIfBlock;

/**
 * An if block formal parameter
 *
 *
 */
public final class TsIfBlockFormalParameter extends TsBlockFormalParameter<TsIfBlock> {

	/**
	 * constructor.
	 */
	private TsIfBlockFormalParameter(final ImmutableSet<Flag> flags) {
		super(flags);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<TsIfBlock> getType() {
		return TsIfBlock.class;
	}

	/**
	 * OPTIONAL adds Flag.OPTIONAL to the IF flag that REQUIRED carries alone.
	 */
	public static final TsIfBlockFormalParameter OPTIONAL = new TsIfBlockFormalParameter(
			ImmutableSet.of(Flag.IF, Flag.OPTIONAL));
	public static final TsIfBlockFormalParameter REQUIRED = new TsIfBlockFormalParameter(ImmutableSet.of(Flag.IF));
}
