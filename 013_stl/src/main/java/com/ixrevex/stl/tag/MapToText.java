/*
 * Renders a map or a multimap as one text string, by default an HTML table. Each part of the
 * output (the whole map, each entry, each key and each value) is wrapped in a prefix and a suffix
 * set by keywords. An optional group prefix and suffix goes around the value part. Optional
 * separators go between entries and between a multimap key's values. Any other container kind is
 * rejected.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsMap;
import com.ixrevex.core.util.TsMultimap;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import java.util.Collection;

import javax.annotation.Nullable;

/**
 * tag: MAPTOTEXT.
 */
final class MapToText extends TsNativeMethodTag {

	MapToText() {
		super(StlLogMarkers.MAPTOTEXT);
	}

	public TsString call(final TsContainer<TsObject, TsObject> map, final @KeywordOnly @Nullable TsText eprefix,
			final @KeywordOnly @Nullable TsText esep, final @KeywordOnly @Nullable TsText esuffix,
			final @KeywordOnly @Nullable TsText gprefix, final @KeywordOnly @Nullable TsText gsuffix,
			final @KeywordOnly @Nullable TsText kprefix, final @KeywordOnly @Nullable TsText ksuffix,
			final @KeywordOnly @Nullable TsText mprefix, final @KeywordOnly @Nullable TsText msuffix,
			final @KeywordOnly @Nullable TsText vprefix, final @KeywordOnly @Nullable TsText vsep,
			final @KeywordOnly @Nullable TsText vsuffix) {
		// A given keyword overrides its default. ESEP, GPREFIX, GSUFFIX and VSEP have no default,
		// so when absent nothing is written in their place.
		final TsString eprefixString = eprefix != null ? TsString.valueOf(eprefix) : EPREFIX_DEFAULT;
		final TsString esepString = esep != null ? TsString.valueOf(esep) : null;
		final TsString esuffixString = esuffix != null ? TsString.valueOf(esuffix) : ESUFFIX_DEFAULT;
		final TsString gprefixString = gprefix != null ? TsString.valueOf(gprefix) : null;
		final TsString gsuffixString = gsuffix != null ? TsString.valueOf(gsuffix) : null;
		final TsString kprefixString = kprefix != null ? TsString.valueOf(kprefix) : KPREFIX_DEFAULT;
		final TsString ksuffixString = ksuffix != null ? TsString.valueOf(ksuffix) : KSUFFIX_DEFAULT;
		final TsString mprefixString = mprefix != null ? TsString.valueOf(mprefix) : MPREFIX_DEFAULT;
		final TsString msuffixString = msuffix != null ? TsString.valueOf(msuffix) : MSUFFIX_DEFAULT;
		final TsString vprefixString = vprefix != null ? TsString.valueOf(vprefix) : VPREFIX_DEFAULT;
		final TsString vsepString = vsep != null ? TsString.valueOf(vsep) : null;
		final TsString vsuffixString = vsuffix != null ? TsString.valueOf(vsuffix) : VSUFFIX_DEFAULT;
		final StringBuilder builder = new StringBuilder();
		builder.append(mprefixString.asString());
		// With the defaults, a map holding a→b renders as
		// <table><tr><td>a</td><td>b</td></tr></table>.
		if (map instanceof TsMap) {
			int entryI = 0;
			for (final java.util.Map.Entry<TsObject, TsObject> entry : map.entries()) {
				// The entry separator comes only before the second and later entries, so n entries
				// get n−1 separators.
				if (entryI > 0 && esepString != null) {
					builder.append(esepString.asString());
				}
				builder.append(eprefixString.asString());
				builder.append(kprefixString.asString());
				// Keys and values must be text. The error names the map's declared key or value
				// type, not the offending entry's class, and text already appended is dropped.
				if (!(entry.getKey() instanceof TsText)) {
					throw new TsIllegalArgumentException("map key type must be a subtype of text, not "
							+ ((TsMap<?, ?>) map).keyType().getCanonicalName());
				}
				builder.append(TsString.valueOf(entry.getKey()).asString());
				builder.append(ksuffixString.asString());
				if (gprefixString != null) {
					builder.append(gprefixString.asString());
				}
				builder.append(vprefixString.asString());
				if (!(entry.getValue() instanceof TsText)) {
					throw new TsIllegalArgumentException("map value type must be a subtype of text, not "
							+ ((TsMap<?, ?>) map).valueType().getCanonicalName());
				}
				builder.append(TsString.valueOf(entry.getValue()).asString());
				builder.append(vsuffixString.asString());
				if (gsuffixString != null) {
					builder.append(gsuffixString.asString());
				}
				builder.append(esuffixString.asString());
				entryI++;
			}
		} else if (map instanceof TsMultimap) {
			int entryI = 0;
			// A multimap is walked through its key-to-collection view, so each key is written once
			// with all its values inside one group. With VSEP "," and key k holding 1 and 2, the
			// entry is <tr><td>k</td><td>1</td>,<td>2</td></tr>. No text check is made on this
			// path.
			for (final java.util.Map.Entry<TsObject, Collection<TsObject>> entry : ((TsMultimap<TsObject, TsObject>) map).toMap().entrySet()) {
				if (entryI > 0 && esepString != null) {
					builder.append(esepString.asString());
				}
				builder.append(eprefixString.asString());
				builder.append(kprefixString.asString());
				builder.append(TsString.valueOf(entry.getKey()).asString());
				builder.append(ksuffixString.asString());
				if (gprefixString != null) {
					builder.append(gprefixString.asString());
				}
				int valueI = 0;
				for (final TsObject value : entry.getValue()) {
					if (valueI > 0 && vsepString != null) {
						builder.append(vsepString.asString());
					}
					builder.append(vprefixString.asString());
					builder.append(TsString.valueOf(value).asString());
					builder.append(vsuffixString.asString());
					valueI++;
				}
				if (gsuffixString != null) {
					builder.append(gsuffixString.asString());
				}
				builder.append(esuffixString.asString());
				entryI++;
			}
		} else {
			// Containers that are neither TsMap nor TsMultimap are not supported.
			throw new UnsupportedOperationException();
		}
		builder.append(msuffixString.asString());
		return TsString.valueOf(builder.toString());
	}

	/**
	 * These defaults make a table: one row per entry, with the key and the value(s) in cells.
	 */
	private static final TsString EPREFIX_DEFAULT = TsString.valueOf("<tr>");
	private static final TsString ESUFFIX_DEFAULT = TsString.valueOf("</tr>");
	private static final TsString KPREFIX_DEFAULT = TsString.valueOf("<td>");
	private static final TsString KSUFFIX_DEFAULT = TsString.valueOf("</td>");
	private static final TsString MPREFIX_DEFAULT = TsString.valueOf("<table>");
	private static final TsString MSUFFIX_DEFAULT = TsString.valueOf("</table>");
	private static final TsString VPREFIX_DEFAULT = TsString.valueOf("<td>");
	private static final TsString VSUFFIX_DEFAULT = TsString.valueOf("</td>");
}
