/*
 * Stand-in for the cloud platform's database tunnel server (not the platform's code, which
 * commands other machines and cannot be had): it accepts the console's tunnel on loopback and
 * forwards the connections opened through it to a database on this machine.
 */
package com.sap.core.sdk.standin.tunnel;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The tunnel server. The console reaches it as its HTTPS proxy: it sends {@code CONNECT
 * connectivitytunnel.<host>:443}, then TLS with the client certificate the tunnel was opened with,
 * then the handshake {@code GET /connectivity} with {@code Upgrade: connectivity}. After the answer
 * 101 both sides exchange the tunnel's packets in binary WebSocket frames: the console opens a
 * connection to the tunnel's virtual host (packet 1), which is answered with packet 5 once the
 * database accepted it, or with packet 4 when it did not; payload (3) and close (2) go both ways.
 * A CONNECT to any other host is relayed, as the console's other HTTPS calls take the proxy too.
 */
public final class TunnelStandIn {

	private static final Logger LOGGER = Logger.getLogger(TunnelStandIn.class.getName());
	private static final String TUNNEL_HOST_PREFIX = "connectivitytunnel.";
	private static final int[] SUPPORTED_VERSIONS = { 1 };

	/** A tunnel opened on the platform: who may connect, how the console routes, where it leads. */
	public static final class Tunnel {
		final String id;
		final X509Certificate clientCertificate;
		final String pool;
		final String hostId;
		final String virtualHost;
		final InetSocketAddress backend;
		final Set<TunnelConnection> connections = ConcurrentHashMap.newKeySet();

		public Tunnel(String id, X509Certificate clientCertificate, String pool, String hostId, String virtualHost,
				InetSocketAddress backend) {
			this.id = id;
			this.clientCertificate = clientCertificate;
			this.pool = pool;
			this.hostId = hostId;
			this.virtualHost = virtualHost;
			this.backend = backend;
		}
	}

	private final KeyManager[] keyManagers;
	private final Map<String, Tunnel> tunnels = new ConcurrentHashMap<>();
	private ServerSocket serverSocket;
	private SSLContext sslContext;

	/** The server side of TLS uses the given keys, whose certificate the console trusts. */
	public TunnelStandIn(KeyManager[] keyManagers) {
		this.keyManagers = keyManagers;
	}

	/** Starts on a free loopback port. */
	public void start() throws IOException, GeneralSecurityException {
		sslContext = SSLContext.getInstance("TLS");
		sslContext.init(keyManagers, new TrustManager[] { new OpenTunnelsTrustManager() }, null);
		serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::accept, "tunnel-standin-" + getPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** The JVM settings that make the console reach this server: it is the console's HTTPS proxy. */
	public String getJavaOptions() {
		return "-Dhttps.proxyHost=" + InetAddress.getLoopbackAddress().getHostAddress() + " -Dhttps.proxyPort=" + getPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			LOGGER.log(Level.FINE, "Closing the tunnel server", e);
		}
		for (String id : tunnels.keySet()) {
			close(id);
		}
	}

	public void open(Tunnel tunnel) {
		tunnels.put(tunnel.id, tunnel);
	}

	/** Ends the tunnel and every connection made through it. */
	public void close(String tunnelId) {
		Tunnel tunnel = tunnels.remove(tunnelId);
		if (tunnel != null) {
			for (TunnelConnection connection : tunnel.connections) {
				connection.close();
			}
		}
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread thread = new Thread(() -> serve(socket), "tunnel-standin-connection");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					LOGGER.log(Level.WARNING, "Accepting a tunnel connection failed", e);
				}
			}
		}
	}

	private void serve(Socket socket) {
		try {
			String[] connect = readHead(socket.getInputStream()).keySet().iterator().next().split(" ");
			if (!"CONNECT".equals(connect[0])) {
				answer(socket.getOutputStream(), "405 Method Not Allowed", "Only CONNECT is served here");
				socket.close();
				return;
			}
			if (!connect[1].toLowerCase(Locale.ROOT).startsWith(TUNNEL_HOST_PREFIX)) {
				relay(socket, connect[1]);
				return;
			}
			answer(socket.getOutputStream(), "200 Connection established", null);
			SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, connect[1], -1, true);
			tls.setUseClientMode(false);
			tls.setNeedClientAuth(true);
			tls.startHandshake();
			Map<String, String> head = readHead(tls.getInputStream());
			Tunnel tunnel = handshake(head, (X509Certificate) tls.getSession().getPeerCertificates()[0]);
			if (tunnel == null) {
				answer(tls.getOutputStream(), "403 Forbidden", "Tunnel handshake rejected");
				tls.close();
				return;
			}
			tls.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: connectivity\r\nConnection: Upgrade\r\n"
					+ "X-Tunnel-Version: 1\r\nX-Tunnel-Vm-Identifier: " + tunnel.virtualHost + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			tls.getOutputStream().flush();
			TunnelConnection connection = new TunnelConnection(tunnel, tls);
			tunnel.connections.add(connection);
			if (tunnels.get(tunnel.id) != tunnel) {
				connection.close();
			}
			connection.run();
		} catch (IOException | RuntimeException e) {
			LOGGER.log(Level.FINE, "Tunnel connection ended", e);
			try {
				socket.close();
			} catch (IOException closing) {
				LOGGER.log(Level.FINE, "Closing a tunnel connection", closing);
			}
		}
	}

	/**
	 * Passes any other CONNECT on as a plain proxy does, so that the console's other HTTPS calls
	 * keep working while this server is its proxy. The names of the platform stand-in, localhost
	 * and *.localhost, lead to this machine.
	 */
	private static void relay(Socket client, String target) throws IOException {
		int colon = target.lastIndexOf(':');
		String host = target.substring(0, colon);
		boolean local = host.equalsIgnoreCase("localhost") || host.toLowerCase(Locale.ROOT).endsWith(".localhost");
		Socket server = new Socket();
		try {
			server.connect(new InetSocketAddress(local ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host),
					Integer.parseInt(target.substring(colon + 1))), 10000);
		} catch (IOException | RuntimeException e) {
			server.close();
			answer(client.getOutputStream(), "502 Bad Gateway", "Cannot reach " + target + ": " + e.getMessage());
			client.close();
			return;
		}
		answer(client.getOutputStream(), "200 Connection established", null);
		Thread upstream = new Thread(() -> copy(client, server), "tunnel-standin-relay");
		upstream.setDaemon(true);
		upstream.start();
		copy(server, client);
	}

	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException e) {
			LOGGER.log(Level.FINE, "Relay ended", e);
		} finally {
			try {
				from.close();
				to.close();
			} catch (IOException e) {
				LOGGER.log(Level.FINE, "Closing a relay", e);
			}
		}
	}

	/**
	 * Checks the handshake request against the tunnel it names: the path, the protocol and version,
	 * the routing the tunnel was opened with, and the client certificate it was issued.
	 */
	private Tunnel handshake(Map<String, String> head, X509Certificate clientCertificate) {
		String[] requestLine = head.keySet().iterator().next().split(" ");
		Tunnel tunnel = tunnels.get(String.valueOf(head.get("x-connectivity-tunnel-id")));
		if (tunnel == null || !"GET".equals(requestLine[0]) || !"/connectivity".equals(requestLine[1])
				|| !"connectivity".equalsIgnoreCase(head.get("upgrade")) || !tunnel.clientCertificate.equals(clientCertificate)
				|| !tunnel.pool.equals(head.get("x-connectivity-pool"))
				|| !("cookie_v=" + tunnel.hostId).equals(head.get("cookie"))) {
			return null;
		}
		for (String version : String.valueOf(head.get("x-tunnel-version")).split(",")) {
			for (int supported : SUPPORTED_VERSIONS) {
				if (version.trim().equals(Integer.toString(supported))) {
					return tunnel;
				}
			}
		}
		return null;
	}

	/**
	 * Reads an HTTP request head. The first key is the request line (mapped to ""), the others
	 * are the header names in lower case.
	 */
	private static Map<String, String> readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int matched = 0;
		while (matched < 4) {
			int b = in.read();
			if (b < 0) {
				throw new EOFException("Connection closed before the request head ended");
			}
			head.write(b);
			matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
		}
		Map<String, String> result = new LinkedHashMap<>();
		String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
		result.put(lines[0], "");
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0) {
				result.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
			}
		}
		return result;
	}

	private static void answer(OutputStream out, String status, String text) throws IOException {
		byte[] body = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
		String head = "HTTP/1.1 " + status + "\r\n" + (text == null ? "" : "Content-Type: text/plain;charset=UTF-8\r\nContent-Length: "
				+ body.length + "\r\n") + "\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	/** Trusts exactly the client certificates of the open tunnels. */
	private final class OpenTunnelsTrustManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			for (Tunnel tunnel : tunnels.values()) {
				if (tunnel.clientCertificate.equals(chain[0])) {
					return;
				}
			}
			throw new CertificateException("The certificate belongs to no open tunnel");
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			throw new CertificateException("The tunnel server trusts no servers");
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}
}
