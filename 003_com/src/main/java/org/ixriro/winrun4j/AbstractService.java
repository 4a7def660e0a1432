/*
 * Records a stop or shutdown control in a volatile flag that subclasses can poll through
 * isShutdown; any other control is ignored, and each request returns 0.
 */
package org.ixriro.winrun4j;

/**
 * Abstract service implementation that records shutdown requests.
 */
public abstract class AbstractService implements Service {
    
	protected volatile boolean shutdown = false;
	
	@Override
	public int serviceRequest(int control) throws ServiceException {
		switch(control) {
			case Service.SERVICE_CONTROL_SHUTDOWN:
			case Service.SERVICE_CONTROL_STOP:
				shutdown = true;
			default:
		}
		return 0;
	}
	
	public boolean isShutdown() {
		return shutdown;
	}
}
