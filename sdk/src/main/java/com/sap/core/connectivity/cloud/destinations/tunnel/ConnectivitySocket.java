/*
 * Connects to a connectivity proxy instead of the requested endpoint and asks it, through a
 * handshake, to tunnel to that endpoint. connect gets the proxy address from the reader and
 * connects there. It then sends a length-prefixed Properties block naming the tunnel, host, port
 * and protocol, plus an optional SSO token and proxy credentials, and reads a one-byte status. An
 * OK_INFO status is followed by details that are loaded into the caller's connectionInfo. Every
 * constructor ends in the seven-argument one, which validates its arguments.
 */
package com.sap.core.connectivity.cloud.destinations.tunnel;

import com.sap.core.connectivity.cloud.destinations.tunnel.utils.SystemPropertyConnectivityProxyAddressReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectivitySocket extends Socket {

	/**
	 * Status bytes from the proxy. connect accepts only OK and OK_INFO, so ERROR_DURING_HANDSHAKE
	 * and any other value raise ConnectException.
	 */
	public static final byte OK = 0;
	public static final byte OK_INFO = 2;
	public static final byte ERROR_DURING_HANDSHAKE = 1;
	
	/**
	 * These strings are the keys written into the handshake, so changing one changes what is sent.
	 */
	public static final String PROPERTY_TUNNEL_ID = "tunnelId";
	public static final String PROPERTY_HOSTNAME = "hostname";
	public static final String PROPERTY_PORT = "port";
	public static final String PROPERTY_CONNECTION_PROTOCOL = "connectionProtocol";
	public static final String PROPERTY_REQUEST_CONNECTION_INFO = "requestConnectionInfo";
	public static final String PROPERTY_SSO_TOKEN = "ssoToken";
	public static final String PROPERTY_SSO_TOKEN_TYPE = "ssoTokenType";
	public static final String PROPERTY_PROXY_AUTHORIZATION = "proxy-authorization";

	private static final Logger log = Logger.getLogger(ConnectivitySocket.class.getName());

	private ConnectivityProxyAddressReader connectivityProxyAddressReader;
	private final String tunnelId;
	private final ConnectionProtocol protocol;
	private final String ssoToken;
	private final String ssoTokenType;
	/**
	 * Caller-owned Properties that connect fills on OK_INFO; loaded keys overwrite any already
	 * present.
	 */
	private final Properties connectionInfo;
	private final String proxyAuthCredentials;

	/**
	 * The shorter constructors supply defaults as needed: no SSO token, a system-property proxy
	 * reader, an empty connectionInfo and no proxy credentials.
	 */
	public ConnectivitySocket(final String tunnelId, final ConnectionProtocol protocol) {
		this(tunnelId, protocol,null,null, new SystemPropertyConnectivityProxyAddressReader(), new Properties());
	}

	public ConnectivitySocket(final String tunnelId, final ConnectionProtocol protocol, String proxyAuthCredentials) {
		this(tunnelId, protocol,null,null, new SystemPropertyConnectivityProxyAddressReader(), new Properties(), proxyAuthCredentials);
	}

	public ConnectivitySocket(final String tunnelId, final ConnectionProtocol protocol, ConnectivityProxyAddressReader connectivityProxyAddressReader) {
		this(tunnelId, protocol, null, null, connectivityProxyAddressReader, new Properties());
	}

	public ConnectivitySocket(final String tunnelId, final ConnectionProtocol protocol, ConnectivityProxyAddressReader connectivityProxyAddressReader, final Properties connectionInfo) {
		this(tunnelId, protocol, null, null, connectivityProxyAddressReader, connectionInfo);
	}

	public ConnectivitySocket(final String tunnelId, final ConnectionProtocol protocol, String ssoToken, String ssoTokenType, ConnectivityProxyAddressReader connectivityProxyAddressReader)
	{
		this(tunnelId, protocol, ssoToken, ssoTokenType, connectivityProxyAddressReader, new Properties());
	}

	public ConnectivitySocket(final String tunnelId, final ConnectionProtocol protocol, String ssoToken, String ssoTokenType, ConnectivityProxyAddressReader connectivityProxyAddressReader, String proxyAuthCredentials)
	{
		this(tunnelId, protocol, ssoToken, ssoTokenType, connectivityProxyAddressReader, new Properties(), proxyAuthCredentials);
	}

	public ConnectivitySocket(final String tunnelId, final ConnectionProtocol protocol, String ssoToken, String ssoTokenType, ConnectivityProxyAddressReader connectivityProxyAddressReader, final Properties connectionInfo)
	{
		this(tunnelId, protocol, ssoToken, ssoTokenType, connectivityProxyAddressReader, connectionInfo, null);
	}

	public ConnectivitySocket(final String tunnelId, final ConnectionProtocol protocol, String ssoToken, String ssoTokenType, ConnectivityProxyAddressReader connectivityProxyAddressReader, final Properties connectionInfo, String proxyAuthCredentials)
	{
		// All checks run before any field is set. tunnelId, protocol, the reader and
		// connectionInfo must be non-null, and the SSO token and type must be both null or both
		// set; proxyAuthCredentials may be null.
		checkNotNull(tunnelId);
		checkNotNull(protocol);
		checkSSOParameters(ssoToken, ssoTokenType);
		checkNotNull(connectivityProxyAddressReader);
		checkNotNull(connectionInfo);
		
		this.tunnelId = tunnelId;
		this.protocol = protocol;
		this.ssoToken = ssoToken;
		this.ssoTokenType = ssoTokenType;
		this.connectionInfo = connectionInfo;
		this.connectivityProxyAddressReader = connectivityProxyAddressReader;
		this.proxyAuthCredentials = proxyAuthCredentials;
	}

	/**
	 * Perform request handshake to the Connectivity proxy.
	 *
 	 * @param endpoint - addres of the host
	 * @throws IOException - if the handshake fails or a connection could not be established
	 */
	@Override
	public void connect(SocketAddress endpoint, int timeout) throws IOException {
		// get the address of the connectivity proxy
		InetSocketAddress connectivityProxyAddress = connectivityProxyAddressReader.getConnectivityProxyAddress();
		
		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE,
					String.format("Connectivity agent port for on-premise destination is %s",
							Integer.toString(connectivityProxyAddress.getPort())));
		}
		
		// connect to the connectivity proxy
		super.connect(connectivityProxyAddress, timeout);
			
		// then do handshake
		OutputStream outputStream = this.getOutputStream();
		// The endpoint is never dialled directly; it only supplies host and port for the
		// handshake. Any other SocketAddress type fails this cast with ClassCastException.
		byte[] connectionProperties = serializeRequestProperties((InetSocketAddress) endpoint);
		
		// Four-byte big-endian length prefix (ByteBuffer's default order); for example, a 120-byte
		// payload is preceded by 00 00 00 78.
		outputStream.write(ByteBuffer.allocate(4).putInt(connectionProperties.length).array()); // size of the data to follow
		outputStream.write(connectionProperties);

		// Flushing here means the whole request has left before the status byte is awaited.
		outputStream.flush();
		
		// read response
		InputStream inputStream = this.getInputStream();
		// read() returns -1 at end of stream, which matches no case and becomes a
		// ConnectException.
		int returnCode = inputStream.read();
		switch (returnCode)
		{
			case OK:
				return;
			case OK_INFO:
				readConnectionInfo(inputStream);
				return;
			default:
				throw new ConnectException("Unexpected error while connecting to connectivity proxy: " + returnCode);
		}
	}
  
	private void readConnectionInfo(InputStream inputStream) throws IOException 
	{
		// The length is a single unsigned byte, so connection info is 0 to 255 bytes long; 0, or
		// -1 at end of stream, means nothing is read.
		int connectionInfoLen = inputStream.read();
		if (connectionInfoLen > 0) {
			byte[] connectionInfoBytes = new byte[connectionInfoLen];
			int readLen = 0;
			int n;
			// read may return fewer bytes than asked, so this loops until the buffer is full or
			// the stream ends; for example, a 200-byte block arriving as 150 then 50 takes two
			// passes.
			while (readLen < connectionInfoLen
					&& (n = inputStream.read(connectionInfoBytes, readLen, connectionInfoLen - readLen)) > 0) {
				readLen += n;
			}
			if (readLen != connectionInfoLen) {
				throw new IllegalStateException("Connection info cannot be read successfully");
			}
			try {
				// Properties.load rejects malformed escape sequences with
				// IllegalArgumentException, which is rethrown here as IllegalStateException.
				this.connectionInfo.load(new ByteArrayInputStream(connectionInfoBytes));
			} catch (IllegalArgumentException ex) {
				throw new IllegalStateException("Malformed connection info", ex);
			}
		}
	}

	private byte[] serializeRequestProperties(InetSocketAddress endpointInetAddress) throws IOException {
		// serialize handshake data
		ByteArrayOutputStream byteArraysStream = new ByteArrayOutputStream();
		try {
			Properties properties = new Properties();
			// Properties rejects null values, which is why the SSO type is added only together
			// with a token, and the credentials only when they are set.
			properties.put(PROPERTY_TUNNEL_ID, tunnelId);
			properties.put(PROPERTY_HOSTNAME, endpointInetAddress.getHostName());
			properties.put(PROPERTY_PORT, Integer.toString(endpointInetAddress.getPort()));
			properties.put(PROPERTY_CONNECTION_PROTOCOL, protocol.toString());
			// Always true, so every handshake asks for connection info.
			properties.put(PROPERTY_REQUEST_CONNECTION_INFO, Boolean.toString(Boolean.TRUE));
			if (ssoToken != null)
			{
				properties.put(PROPERTY_SSO_TOKEN, ssoToken);
				properties.put(PROPERTY_SSO_TOKEN_TYPE, ssoTokenType);
			}

			if (proxyAuthCredentials != null)
				properties.put(PROPERTY_PROXY_AUTHORIZATION, proxyAuthCredentials);

			properties.store(byteArraysStream, null);
			return byteArraysStream.toByteArray();
		} finally {
			try {
				// Closing a ByteArrayOutputStream has no effect, and a failure is only logged, so
				// it cannot mask the result or an earlier exception.
				byteArraysStream.close();
			} catch (IOException e) {
				if (log.isLoggable(Level.WARNING)) {
					log.log(Level.WARNING, "Exception was thrown while closing byteArraysStream:  ", e);
				}
			}
		}
	}

	private void checkNotNull(Object object)
	{
		if (object == null)
		{
			throw new IllegalArgumentException("Supplied argument is null");
		}
	}

	private void checkSSOParameters(String ssoToken, String ssoTokenType)
	{
		// Rejects exactly the cases where one of the two is set and the other is null.
		if ((ssoToken == null && ssoTokenType != null) || (ssoToken != null && ssoTokenType == null))
		{
			throw new IllegalArgumentException("SSO token and SSO token type should either both by null or should both be set");
		}
	}

}
