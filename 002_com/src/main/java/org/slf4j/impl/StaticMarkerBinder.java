/*
 * Supplies SLF4J with a marker factory. The one instance in SINGLETON holds a single
 * LogMarkerFactory, so every marker request goes through that same factory.
 */
package org.slf4j.impl;

import com.ixrevex.core.util.logging.LogMarkerFactory;

import org.slf4j.IMarkerFactory;
import org.slf4j.spi.MarkerFactoryBinder;

public class StaticMarkerBinder
    implements MarkerFactoryBinder
{
    private StaticMarkerBinder()
    {
    }

    public IMarkerFactory getMarkerFactory()
    {
        return markerFactory;
    }

    public String getMarkerFactoryClassStr()
    {
        return LogMarkerFactory.class.getName();
    }

    public static final StaticMarkerBinder SINGLETON = new StaticMarkerBinder();

    private final IMarkerFactory markerFactory = new LogMarkerFactory();
}
