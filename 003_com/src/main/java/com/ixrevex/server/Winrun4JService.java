/*
 * Adapts Server to the Winrun4J Service interface: serviceMain starts it and returns 0, and a stop
 * or shutdown control stops it.
 */
package com.ixrevex.server;

import org.ixriro.winrun4j.Service;
import org.ixriro.winrun4j.ServiceException;

/**
 * Windows Winrun4J service wrapping the {@link Server}.
 */
public final class Winrun4JService implements Service {

	@Override
	public int serviceMain(final String[] arguments) throws ServiceException {
		// Start
		service.start();
		
		return 0;
	}

	@Override
	public int serviceRequest(final int control) throws ServiceException {
		// Server.stop joins the activation thread, so this returns only after the OSGi framework
		// has been stopped.
		switch(control) {
			case SERVICE_CONTROL_SHUTDOWN:
			case SERVICE_CONTROL_STOP:
				// Stop
				service.stop();
			default:
				break;
		}
		return 0;
	}

	// Inner state
	private final Server service = new Server();
}
