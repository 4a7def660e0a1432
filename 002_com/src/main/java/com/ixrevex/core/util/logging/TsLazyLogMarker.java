/*
 * Log marker known only by name. Its bundle name and references are looked up in the log marker
 * registry of the running interpreter on every call. When no interpreter is running, or the
 * registry lookup yields null, it reports bundle name "unknown" and no references.
 */
package com.ixrevex.core.util.logging;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;

import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Marker;

public final class TsLazyLogMarker
	extends TsLogMarker
{
	private static final TsString BUNDLE_NAME_DEFAULT = TsString.valueOf("unknown");
	
	public TsLazyLogMarker(final String name)
	{
		super(name);
	}
	@Override
	public TsString getBundleName()
	{
		final TsLogMarker marker = __getRegisteredMarker();
		if (marker != null)
		{
			return marker.getBundleName();
		}
		return BUNDLE_NAME_DEFAULT;
	}
	@Override
	public ImmutableList<TsLogMarker> getReferences()
	{
		final TsLogMarker marker = __getRegisteredMarker();
		if (marker != null)
		{
			return marker.getReferences();
		}
		return ImmutableList.of();
	}
	@Override
	public Iterator<Marker> iterator()
	{
		final List<TsLogMarker> references = getReferences();
		if (references.isEmpty())
		{
			return ImmutableList.<Marker>of().iterator();
		}
		
		final Iterator<TsLogMarker> iterator = references.iterator();
		// Wraps the iterator only to widen TsLogMarker to Marker; remove is passed through to the
		// underlying list's iterator.
		return new Iterator<Marker>()
		{
			@Override
			public boolean hasNext()
			{
				return iterator.hasNext();
			}
			@Override
			public Marker next()
			{
				return iterator.next();
			}
			@Override
			public void remove()
			{
				iterator.remove();
			}
		};
	}
	@Override
	public TsLazyLogMarker copyOnAssignment()
	{
		// The copy keeps only the name, so it too resolves through the registry at use time.
		return new TsLazyLogMarker(this.getName());
	}
	@Nullable
	private TsLogMarker __getRegisteredMarker()
	{
		final Optional<TsInterpreter> interpreter = TsInterpreter.getRunningInstance();
		if (interpreter.isPresent())
		{
			return interpreter.get().getRegistries().getLogMarkerRegistry().getRegisteredLogMarkers().get(this.getName());
		}
		// Both callers check for this null.
		return null;
	}
}
