package com.ixrevex.core.lang.call;

import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.SingleFieldArchiver;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

/**
 * A special TsFormalParameter used for catching all unknown actual
 * parameters.
 *
 *
 * @param <TsObjectT>
 */
public abstract class TsCatchAllFormalParameter<TsObjectT extends TsObject> extends TsNamedFormalParameter<TsObjectT> {

	/**
	 * archive class.
	 *
	 *
	 * @param <TsCatchAllFormalParameterT>
	 */
	protected static abstract class TsCatchAllFormalParameterArchiver<
			TsCatchAllFormalParameterT extends TsCatchAllFormalParameter<?>>
			extends SingleFieldArchiver<TsCatchAllFormalParameterT> {

		@Override
		public final void _archive(final TsCatchAllFormalParameterT object, final ArchiveWriter writer) {
			// The name is the only archived field and is written under field number 1, whatever
			// tag the reader later passes back in.
			writer.writeString(1, object.getName().asString());
		}

		@Override
		protected final TsCatchAllFormalParameterT _unarchive(final ArchiveReader reader, final int tag) {
			// Each subclass rebuilds its own concrete type from the name, so the archiver stays
			// shared.
			return _unarchive(TsString.valueOf(reader.readString(tag)));
		}

		protected abstract TsCatchAllFormalParameterT _unarchive(TsString name);
	}

	/**
	 * constructor. Set the name for the catch all parameter.
	 *
	 * @param name
	 */
	protected TsCatchAllFormalParameter(final TsString name) {
		super(name);
	}
}
