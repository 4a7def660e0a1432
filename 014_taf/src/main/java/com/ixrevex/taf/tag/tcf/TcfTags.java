/*
 * Registers the CLASS, METHOD and TCF tags under "TCF:" plus each tag class's upper-cased simple
 * name, so Class becomes TCF:CLASS.
 */
package com.ixrevex.taf.tag.tcf;

import com.ixrevex.core.lang.tml.TagRegistry;
import com.ixrevex.core.lang.tml.TsTag;

public final class TcfTags {

	public static void register(final TagRegistry registry) {
		for (TsTag tag : TCF_TAGS) {
			registry.registerTag("TCF:" + tag.getClass().getSimpleName().toUpperCase(), tag);
		}
	}

	private TcfTags() {
	}

	private static final TsTag[] TCF_TAGS = new TsTag[] {
		new Class(),
		new Method(),
		new Tcf()
	};
}
