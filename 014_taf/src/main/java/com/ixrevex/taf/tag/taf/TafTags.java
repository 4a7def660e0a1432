/*
 * Registers the three tag instances, created once at class load, under TAF: plus the upper-cased
 * class name, e.g. TAF:BRANCHTARGET.
 */
package com.ixrevex.taf.tag.taf;

import com.ixrevex.core.lang.tml.TagRegistry;
import com.ixrevex.core.lang.tml.TsTag;

public final class TafTags {
	public static void register(final TagRegistry registry) {
		for (final TsTag tag : TAF_TAGS) {
			registry.registerTag("TAF:" + tag.getClass().getSimpleName().toUpperCase(), tag);
		}
	}
	
	private TafTags() {
		super();
	}
	
	private final static TsTag[] TAF_TAGS = {
		new Action(),
		new BranchTarget(),
		new Taf()
	};
}
