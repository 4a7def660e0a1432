package com.ixrevex.terascribe;

import com.google.common.base.CaseFormat;
import com.google.common.base.Preconditions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

final class InstanceManager {
	
	/**
	 * Outcome of one try. DUPLICATE_LICENSE means a same-license instance took the argument,
	 * TRY_NEXT_PORT asks the caller to retry with the next try number, and REGISTERED_INSTANCE
	 * means this process now listens.
	 */
	public enum RegisterInstanceResult {
		DUPLICATE_LICENSE,
		TRY_NEXT_PORT,
		REGISTERED_INSTANCE,
	}
	
	/**
	 * Binds with a backlog of 10; for example, instanceTry 2 gives port 44333. The socket stays
	 * open because the listener thread keeps using it. UnknownHostException is caught first since
	 * it is itself an IOException. Any other binding failure, such as the port already being
	 * bound, switches to client mode on the same port.
	 */
	public final RegisterInstanceResult registerInstance(final String[] argv, final String licenseText, final int instanceTry) {
		final int port = PORT_BASE + instanceTry;
		try {
			final ServerSocket serverSocket = new ServerSocket(port, 10, __getLocalHostInetAddress());
			__listenForOtherInstances(licenseText, serverSocket);
			return RegisterInstanceResult.REGISTERED_INSTANCE;
		} catch (final UnknownHostException ex) {
			logger.info(logMarker, "server: unknown host/port localhost:{}, trying next port: {}", port, ex.getMessage());
			return RegisterInstanceResult.TRY_NEXT_PORT; // try another port
		} catch (final IOException ex) {
			logger.info(logMarker, "server: I/O exception setting up server socket on localhost:{}, switching to client: {}", port, ex.getMessage());
			return __connectToExistingInstance(argv, instanceTry, licenseText);
		}
	}

	/**
	 * Any failure to connect, read or write, and any reply whose license is missing, empty or
	 * different, ends in TRY_NEXT_PORT.
	 */
	private RegisterInstanceResult __connectToExistingInstance(final String[] argv, final int instanceTry, final String licenseText) {
		final int port = PORT_BASE + instanceTry;
		try (final Socket clientSocket = new Socket(__getLocalHostInetAddress(), port)) {
			// say hello to server with shared key
			try (final OutputStream clientSocketOutputStream = clientSocket.getOutputStream();) {
				// Each line ends with the platform line separator and is encoded with the default
				// charset. The server reads up to "[END]" and needs both the key and the license
				// among those lines before it answers.
				for (final String message: new String[] { SHARED_KEY + System.getProperty("line.separator"), licenseText + System.getProperty("line.separator"), "[END]" + System.getProperty("line.separator") }) {
					logger.debug(logMarker, "Message to server {}: {}", clientSocket.getRemoteSocketAddress(), message);
					clientSocketOutputStream.write(message.getBytes());
				} // end for
				try (final BufferedReader clientSocketReader = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));) {
					String servingInstanceLicense = null; // these messages should only contain one line with the license text
					String message = null;
					// Keeps only the last line before "." or end of stream. A server that rejected
					// the hello closes the connection without replying, so the result stays null
					// and counts as malformed.
					while (((message = clientSocketReader.readLine()) != null)) {
						logger.debug(logMarker, "Message from server {}: {}", clientSocket.getRemoteSocketAddress(), message);
						if (message.equals("."))
							break; // all done reading
						servingInstanceLicense = message;
					} // end while
					// the license text of the serving instance should match our license; otherwise the other instance doesn't belong to us
					logger.debug(logMarker, "server {} sent license '{}', compare to local '{}'", clientSocket.getRemoteSocketAddress(), servingInstanceLicense, licenseText);
					if (servingInstanceLicense == null || servingInstanceLicense.isEmpty()) {
						logger.warn(logMarker, "server {} did not send a well-formed license", clientSocket.getRemoteSocketAddress());
					} else if (!servingInstanceLicense.equals(licenseText)) {
						logger.warn(logMarker, "server {} sent a different license", clientSocket.getRemoteSocketAddress());
					} else {
						logger.info(logMarker, "localhost:{} is already taken with the same license, sending it argv", port);
						if (argv.length>0) {
							// Only argv[0] is sent. Leaving the try blocks closes the socket,
							// which ends the stream that the server's __readArgv is reading.
							clientSocketOutputStream.write((argv[0] + System.getProperty("line.separator")).getBytes());
						} // end if
						return RegisterInstanceResult.DUPLICATE_LICENSE;
					} // end if
				}
			}
		} catch (final UnknownHostException ex) {
			logger.info(logMarker, "client: unknown host/port localhost:{}, trying next port", port); // try another port
		} catch (final IOException ex) {
			logger.info(logMarker, "client: error connecting to localhost:{}, trying next port", port); // try another port
		}
		return RegisterInstanceResult.TRY_NEXT_PORT;
	}

	private static final int PORT_BASE = 44331;
	
	private static final String SHARED_KEY = "$$Witango$$";

	private InetAddress __getLocalHostInetAddress() throws UnknownHostException {
		final byte[] local = new byte[] { 127, 0, 0, 1 };
		return InetAddress.getByAddress(local);
	}

	private void __listenForOtherInstances(final String licenseText, final ServerSocket serverSocket) {
		logger.info(logMarker, "listening for other instances on {}", serverSocket);
		new InstanceListenerThread(licenseText, serverSocket).start();
	}

	private final class InstanceListenerThread extends Thread {
		
		@Override
		public void run() {
			// An I/O error from accept closes the server socket, which ends this loop and the
			// thread. Errors on a single client connection are only logged, and the loop goes on.
			while (!serverSocket.isClosed())
				try (final Socket clientSocket = serverSocket.accept();) { // waits for a request and accepts it
					logger.info(logMarker, "{} accepted connection from client instance {}", serverSocket, clientSocket);
					try (final BufferedReader clientSocketReader = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()))) {
						// continue leaves the try-with-resources blocks, so a rejected client's
						// socket is closed without a reply.
						if (!__readSharedKey(clientSocket, clientSocketReader)) continue;
						try (final OutputStream clientSocketOutputStream = clientSocket.getOutputStream();) {
							__writeLicenseText(clientSocket, clientSocketOutputStream);
							final String argv0 = __readArgv(clientSocket, clientSocketReader);
							// loadFile runs on this listener thread with the trimmed first line
							// the client sent after the license exchange.
							if (argv0 != null)
								Application.getInstance().getFrame().actionDesktopViewPane.loadFile(argv0);
						}
					} catch (final IOException ex) {
						logger.error(logMarker, "client socket I/O exception: ", ex);
					} // end try
				} catch (final IOException ex) {
					logger.info(logMarker, "server socket I/O exception: ", ex);
					try {
						serverSocket.close();
					} catch (IOException ex1) {
						// we don't care
					}
				} // end try
		} // end run()
		
		@Nullable
		private String __readArgv(final Socket clientSocket, final BufferedReader clientSocketReader) throws IOException {
			final ArrayList<String> argvMessages = new ArrayList<>();
			String message = null;
			while (((message = clientSocketReader.readLine()) != null)) {
				logger.debug(logMarker, "Message from client {}: {}", clientSocket, message);
				if (message.equals("[END]"))
					break;
				argvMessages.add(message);
			} // end while
			if (argvMessages.isEmpty())
				return null;
			final String argv0 = argvMessages.get(0).trim();
			logger.info(logMarker, "instance at {} sent argv[0] '{}'", clientSocket, argv0);
			return argv0;
		}

		private void __writeLicenseText(final Socket clientSocket, final OutputStream clientSocketOutputStream)
				throws IOException {
			// The "." line tells the client's reader that the license reply is complete.
			for (final String message: new String[] { licenseText + System.getProperty("line.separator"), "." + System.getProperty("line.separator")}) {
				logger.debug(logMarker, "Message to client {}: {}", clientSocket, message);
				clientSocketOutputStream.write(message.getBytes());
			}
		}

		/**
		 * True only when one hello line equals SHARED_KEY exactly and another equals this
		 * instance's license; the order of the lines does not matter.
		 */
		private boolean __readSharedKey(final Socket clientSocket, final BufferedReader clientSocketReader)
				throws IOException {
			final ArrayList<String> sharedKeyMessages = new ArrayList<>();
			String message = null;
			while (((message = clientSocketReader.readLine()) != null)) {
				logger.debug(logMarker, "Message from client {}: {}", clientSocket, message);
				if (message.equals("[END]"))
					break;
				sharedKeyMessages.add(message);
			} // end while
			logger.info(logMarker, "Messages from client {}: {}", clientSocket, sharedKeyMessages);
			if (!sharedKeyMessages.contains(SHARED_KEY)) {
				logger.error(logMarker, "message from a non-TeraScribe application: {}", sharedKeyMessages);
				return false;
			} // end if
			if (!sharedKeyMessages.contains(licenseText)) {
				logger.warn(logMarker, "client {} did not send the same license", clientSocket);
				return false;
			} // end if
			return true;
		}
		
		private final String licenseText;
		private final ServerSocket serverSocket;

		private InstanceListenerThread(final String licenseText, final ServerSocket serverSocket) {
			this.licenseText = Preconditions.checkNotNull(licenseText);
			this.serverSocket = Preconditions.checkNotNull(serverSocket);
		}

	} // end InstanceListenerThread

	private static final Logger logger = LoggerFactory.getLogger(InstanceManager.class);
	/**
	 * The marker name is the class's simple name in upper underscore form, INSTANCE_MANAGER.
	 */
	private static final Marker logMarker = MarkerFactory.getMarker(CaseFormat.UPPER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, InstanceManager.class.getSimpleName()));

}
