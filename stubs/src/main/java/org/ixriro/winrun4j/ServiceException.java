/*
 * Stand-in for the WinRun4J Windows service host's ServiceException type (see Service).
 */
package org.ixriro.winrun4j;

/**
 * Failure of a service, reported to the host.
 */
public class ServiceException extends Exception {

    public ServiceException(final Throwable cause) {
        super(cause);
    }

    private static final long serialVersionUID = 1L;
}
