/*
 * Immutable log marker carrying a bundle name, a marker name and a fixed list of referenced
 * markers. Instances come from the constructors, from the Builder, or from copyOf. The Builder
 * checks that both names are non-empty and collects references; copyOf converts any SLF4J marker
 * tree. References are held twice, once as TsLogMarker for getReferences and once as Marker for
 * iterator, so both views have the same elements in the same order.
 */
package com.ixrevex.core.util.logging;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.lang.TsString;

import java.util.Iterator;

import org.slf4j.Marker;

public final class TsImmutableLogMarker
	extends TsLogMarker
{
	public static TsImmutableLogMarker.Builder builder(final String bundleName, final String name)
	{
		return new TsImmutableLogMarker.Builder(bundleName, name);
	}
	/**
	 * Copies the reference tree depth first by calling copyOf on each child. The marker's name is
	 * used as both bundle name and name, so copying a marker named "X" gives bundle name "X".
	 */
	public static TsImmutableLogMarker copyOf(final Marker marker)
	{
		final ImmutableList.Builder<TsLogMarker> referencesBuilder = new ImmutableList.Builder<>();
		final Iterator<Marker> referenceI = marker.iterator();
		while (referenceI.hasNext())
		{
			final Marker reference = referenceI.next();
			referencesBuilder.add(TsImmutableLogMarker.copyOf(reference));
		}
		return new TsImmutableLogMarker(marker.getName(), marker.getName(), referencesBuilder.build());
	}
	private final TsString bundleName;
	private final ImmutableList<TsLogMarker> references;
	private final ImmutableList<Marker> markerReferences;
	public TsImmutableLogMarker(final String bundleName, final String name)
	{
		this(bundleName, name, ImmutableList.<TsLogMarker>of());
	}
	public TsImmutableLogMarker(final String bundleName, final String name, final ImmutableList<TsLogMarker> references)
	{
		super(name);
		this.bundleName = TsString.valueOf(bundleName);
		// A null list throws here rather than on first use.
		this.references = Preconditions.checkNotNull(references);
		// An empty list shares ImmutableList.of() instead of building a new one.
		if (! references.isEmpty())
		{
			final ImmutableList.Builder<Marker> markerReferencesBuilder = new ImmutableList.Builder<>();
			for (final TsLogMarker reference : references)
			{
				markerReferencesBuilder.add(reference);
			}
			markerReferences = markerReferencesBuilder.build();
		}
		else
		{
			markerReferences = ImmutableList.of();
		}
	}
	@Override
	public TsString getBundleName()
	{
		return bundleName;
	}
	@Override
	public ImmutableList<TsLogMarker> getReferences()
	{
		return this.references;
	}
	@Override
	public Iterator<Marker> iterator()
	{
		return markerReferences.iterator();
	}
	public static final class Builder
	{
		private final String bundleName;
		private final String name;
		private Builder (final String bundleName, final String name)
		{
			this.bundleName = com.ixrevex.core.util.Preconditions.checkNotEmpty(bundleName);
			this.name = com.ixrevex.core.util.Preconditions.checkNotEmpty(name);
		}
		/**
		 * Because of the cast, any reference that is not a TsLogMarker fails with
		 * ClassCastException; a null is rejected by the Guava builder.
		 */
		public TsImmutableLogMarker.Builder addReference(final Marker reference)
		{
			this.referencesBuilder.add((TsLogMarker)reference);
			return this;
		}
		public TsImmutableLogMarker.Builder addReferences(final Iterable<? extends Marker> references)
		{
			for (final Marker reference : references)
			{
				referencesBuilder.add((TsLogMarker)reference);
			}
			return this;
		}
		public TsImmutableLogMarker.Builder addReferences(final Marker... references)
		{
			for (final Marker reference : references)
			{
				referencesBuilder.add((TsLogMarker)reference);
			}
			return this;
		}
		public TsImmutableLogMarker build()
		{
			return new TsImmutableLogMarker(bundleName, name, referencesBuilder.build());
		}
		private final ImmutableList.Builder<TsLogMarker> referencesBuilder = ImmutableList.builder();
	}
}
