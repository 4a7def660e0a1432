/*
 * Properties view for string values, generic so that subclasses keep their own type.
 */
package com.ixrevex.core.lang;

public class TsStringProperties<TsStringT extends TsString> extends TsObjectProperties<TsStringT> {
	
	
	public TsStringProperties(final TsStringT string) {
		super(string);
	}
}
