/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Port and host helpers.
 */
public final class SocketUtil {

	private SocketUtil() {
	}

	/**
	 * A port in [low, high] that nothing listens on, -1 when there is none.
	 */
	public static int findUnusedPort(int low, int high) {
		for (int port = low; port <= high; port++) {
			if (!isPortInUse(port)) {
				return port;
			}
		}
		return -1;
	}

	/**
	 * Whether something listens on the port of this machine (the port cannot be bound).
	 */
	public static boolean isPortInUse(int port) {
		try (ServerSocket socket = new ServerSocket(port)) {
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Whether something answers on the port of the host.
	 */
	public static boolean isPortInUse(InetAddress host, int port) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), 1000);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Whether the host name is this machine.
	 */
	public static boolean isLocalhost(String host) {
		try {
			InetAddress address = InetAddress.getByName(host);
			return address.isLoopbackAddress() || address.isAnyLocalAddress() || address.equals(InetAddress.getLocalHost());
		} catch (UnknownHostException e) {
			return false;
		}
	}
}
