package com.ixrevex.core.lang.call;

import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsImmutableMultimap;

/**
 * A special catch all parameter for unknown keywords 'kwds' of this parameter.
 * It is used to accumulate so-called keyword'd' arguments to a method call
 * whose keyword does not match any known formal parameter of the callable. A
 * multimap is used to accumulate all such keywords, because more than one
 * keyword'd' argument can have the same keyword.
 *
 *
 */
public final class TsKwdsFormalParameter extends TsCatchAllFormalParameter<TsImmutableMultimap> {
	/**
	 * Static access lets the archiver be registered without an instance.
	 */
	public static Archiver getArchiverStatic() {
		return archiver;
	}

	/**
	 * constructor.
	 *
	 * @param name
	 */
	public TsKwdsFormalParameter(final TsString name) {
		super(name);
	}

	@Override
	public <T> T accept(final FormalParameterVisitor<T> visitor) {
		return visitor.visitKwdsFormalParameter(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Archiver getArchiver() {
		return archiver;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<TsImmutableMultimap> getType() {
		// Collected keywords go into a multimap, so repeated keywords keep every value.
		return TsImmutableMultimap.class;
	}

	/**
	 * an instance.
	 */
	private static final Archiver archiver = new TsCatchAllFormalParameterArchiver<TsKwdsFormalParameter>() {

		@Override
		public int getId() {
			// The id must stay unique among archivers and unchanged, since stored data refers to
			// it.
			return 59;
		}

		@Override
		protected TsKwdsFormalParameter _unarchive(final TsString name) {
			return new TsKwdsFormalParameter(name);
		}

	};
}
