/*
 * Returns a fixed two-row array. Each row has three text cells: a label, a short code and a
 * bracketed marker. Any keywords given become the array's to-text attributes.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.stl.StlLogMarkers;

/**
 * tag: METAOBJECTHANDLERS.
 */
@Deprecated
final class MetaObjectHandlers extends TsNativeMethodTag {

	MetaObjectHandlers() {
		super(StlLogMarkers.METAOBJECTHANDLERS);
	}

	public TsArray call(final TsInterpreter interpreter, final @Kwds TsImmutableMultimap<TsString, TsObject> kwds) {
		// Rows and cells are added in order; setToTextAttributes applies to the whole array before
		// it is built.
		return TsArray.builder().addRow()
				.addCell(TsString.valueOf("IxreVex Class Files")).addCell(TsString.valueOf("TCF"))
				.addCell(TsString.valueOf("[Internal]")).addRow().addCell(TsString.valueOf("Java Beans"))
				.addCell(TsString.valueOf("JAVABEAN")).addCell(TsString.valueOf("[Internal]"))
				.setToTextAttributes(TsArray.ToTextAttributes.copyOf(kwds)).build();
	}

}
