/*
 * Binds SLF4J to the project's logging. SLF4J obtains the single instance through getSingleton and
 * asks it for the logger factory, which is NamedLoggerFactory's shared instance.
 */
package org.slf4j.impl;

import com.ixrevex.core.util.logging.NamedLoggerFactory;

import org.slf4j.ILoggerFactory;
import org.slf4j.spi.LoggerFactoryBinder;

public class StaticLoggerBinder
    implements LoggerFactoryBinder
{
    public static final StaticLoggerBinder getSingleton()
    {
        return SINGLETON;
    }

    private StaticLoggerBinder()
    {
    }

    public ILoggerFactory getLoggerFactory()
    {
        return NamedLoggerFactory.getInstance();
    }

    public String getLoggerFactoryClassStr()
    {
        return loggerFactoryClassStr;
    }

    private static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();

    /**
     * SLF4J reads this value to check that the binding matches the API version it expects.
     */
    public static String REQUESTED_API_VERSION = "1.7.6";

    private static final String loggerFactoryClassStr = NamedLoggerFactory.class.getName();
}
