package com.ixrevex.server;

/**
 * Apache/Unix 'jsvc' entry point wrapping the {@link Server}.
 */
public final class JsvcService {
	/**
	 * No-op; the Server is already built when this object is constructed.
	 */
	public void init(final String[] arguments) { }

	public void start() {
		service.start();
	}
	
	public void stop() {
		service.stop();
	}
	
	/**
	 * Nothing to release; stop() has already joined the activation thread.
	 */
	public void destroy() { }

	// Inner state
	private final Server service = new Server();
}
