/*
 * Runs as a Winrun4J service by reflectively calling the static main of the class named by the
 * MainService:class INI property.
 */
package org.ixriro.winrun4j;

import java.lang.reflect.Method;

/**
 * Simple service implementation that delegates to a java main method
 */
public class MainService implements Service
{
	private final String serviceClass = INI.getProperty("MainService:class");
	
    /* (non-Javadoc)
     * @see org.ixriro.winrun4j.Service#serviceMain(java.lang.String[])
     */
    public int serviceMain(final String[] args) throws ServiceException
    {
        try
        {
            Class mainClass = Class.forName(serviceClass);
            Method mainMethod = mainClass.getMethod("main", String[].class);
            // The receiver is null because main is static, and wrapping args in Object[] passes
            // the array as the single argument.
            mainMethod.invoke(null, new Object[]{args});
        }
        catch (Exception e)
        {
            throw new ServiceException(e);
        }
        return 0;
    }

    /* (non-Javadoc)
     * @see org.ixriro.winrun4j.Service#serviceRequest(int)
     */
    public int serviceRequest(final int control) throws ServiceException
    {
        switch (control)
        {
        case Service.SERVICE_CONTROL_SHUTDOWN:
        case Service.SERVICE_CONTROL_STOP:
            // Exits the JVM, so these two controls never reach the return below.
            System.exit(0);
        }
        return 0;
    }
}
