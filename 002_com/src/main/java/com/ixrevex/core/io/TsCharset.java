/*
 * Wraps a java.nio Charset as an immutable scripting value that can be archived by name. Instances
 * come from the valueOf overloads or the UTF_8 constant. Equality and hashing defer to the wrapped
 * Charset, and the nested archiver stores its canonical name under id 67.
 */
package com.ixrevex.core.io;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.archiver.AbstractStringArchiver;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class TsCharset implements Archivable, TsImmutableObject<TsCharset> {

	private static final class TsCharsetArchiver extends AbstractStringArchiver<TsCharset> {
		@Override
		public int getId() {
			return 67;
		}
		@Override
		protected String _archive(final TsCharset object) {
			return object.charset.name();
		}
		@Override
		protected TsCharset _unarchive(final String string) {
			// Charset.forName throws for unknown names, so an archive naming a charset this JVM
			// lacks cannot be read back.
			return new TsCharset(Charset.forName(string));
		}
	}

	public static Archiver getArchiverStatic() {
		return archiver;
	}

	public static TsCharset valueOf(final Charset charset) {
		return new TsCharset(charset);
	}

	/**
	 * Other values are converted through their own to() method; a TsCharset is returned unchanged.
	 */
	public static TsCharset valueOf(final TsObject object) {
		if (object instanceof TsCharset) {
			return (TsCharset)object;
		} else {
			return object.to(TsCharset.class);
		}
	}

	public static TsCharset valueOf(final TsString string) {
		// The string may be a charset name or alias, so "utf8" resolves to UTF-8; unknown names
		// throw.
		return new TsCharset(Charset.forName(string.asString()));
	}

	private TsCharset(final Charset charset) {
		this.charset = Preconditions.checkNotNull(charset);
	}

	public Charset asCharset() {
		return charset;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TsCharset)) {
			return false;
		}
		final TsCharset other = (TsCharset)obj;
		if (!charset.equals(other.charset)) {
			return false;
		}
		return true;
	}

	@Override
	public final Archiver getArchiver() {
		return archiver;
	}

	@Override
	public int hashCode() {
		return charset.hashCode();
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).addValue(charset).toString();
	}

	private final Charset charset;
	/**
	 * Fallback used when decoding a buffer that carries no charset.
	 */
	public static final TsCharset UTF_8 = new TsCharset(StandardCharsets.UTF_8);
	private static final Archiver archiver = new TsCharsetArchiver();

}
