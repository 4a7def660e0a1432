/*
 * Stand-in for the WinRun4J Windows service host's Service type: the real one is backed by the
 * host's native launcher and cannot be had under this package. It holds only what the server's
 * services use.
 */
package org.ixriro.winrun4j;

/**
 * A Windows service run by the host: serviceMain when the service starts, serviceRequest for each
 * control code the service control manager sends.
 */
public interface Service {

    int SERVICE_CONTROL_STOP = 1;
    int SERVICE_CONTROL_SHUTDOWN = 5;

    int serviceMain(String[] args) throws ServiceException;

    int serviceRequest(int control) throws ServiceException;
}
