package com.sap.core.connectivity.spi.client;

import com.sap.core.connectivity.spi.ConnectionProtocol;

import io.netty.handler.codec.http.HttpHeaderNames;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A custom {@link Socket} implementation for communication with the connectivity proxy.
 * It implements a custom protocol for configuring the tunnel on the proxy side.
 *
 */
public class ConnectivitySocket extends Socket {

    private static final Logger log = Logger.getLogger(ConnectivitySocket.class);

    private final String tunnelId;

    private final String ssoToken;

    private final String ssoTokenType;

    private final ConnectionProtocol protocol;

    private String proxyAuthorizationToken;

    /** Creates a new instance, using the given cloud tunnel id and connection protocol. 
     * 
     * @param tunnelId the cloud tunnel id
     * @param protocol the connection protocol
     */
    public ConnectivitySocket(String tunnelId, ConnectionProtocol protocol) {
        // No SSO token or proxy authorization is given, so those entries are left out of the
        // request sent to the proxy.
        this(tunnelId, null, null, protocol);
    }

	/**
	 * Creates a new instance, using the given cloud tunnel id, SSO token and the connection protocol.
	 * @param tunnelId the cloud tunnel id
	 * @param ssoToken An optional SSO token which will be forwarded to the on-premise system.
	 * @param ssoTokenType The type / origin of the SSO token
	 * @param protocol the connection protocol
	 */
    public ConnectivitySocket(String tunnelId, String ssoToken, String ssoTokenType, ConnectionProtocol protocol) {
		this(tunnelId, ssoToken, ssoTokenType, protocol, null);
	}

    /**
     * Creates a new instance, using the given cloud tunnel id, SSO token and the connection protocol.
     * @param tunnelId the cloud tunnel id
     * @param ssoToken An optional SSO token which will be forwarded to the on-premise system.
     * @param ssoTokenType The type / origin of the SSO token
     * @param protocol the connection protocol
     * @param proxyAuthorizationToken the proxy-authorization header value
     */
    public ConnectivitySocket(String tunnelId, String ssoToken, String ssoTokenType, ConnectionProtocol protocol, String proxyAuthorizationToken) {
        this.tunnelId = tunnelId;
        this.ssoToken = ssoToken;
        this.ssoTokenType = ssoTokenType;
        this.protocol = protocol;
        this.proxyAuthorizationToken = proxyAuthorizationToken;
    }

    /** Returns the loopback address of the proxy server.
     * 
     * @return the loopback address of the proxy server.
     */
    protected InetSocketAddress getProxyAddress() {
        // A non-numeric "connectivity.proxy.port" value throws NumberFormatException when
        // connecting, not when the socket is constructed.
        int port = Integer.parseInt(System.getProperty("connectivity.proxy.port", "9001"));
        try {
            // A null host name resolves to the loopback address, so the proxy must listen on this
            // machine.
            return new InetSocketAddress(InetAddress.getByName(null), port);
        }
        catch (UnknownHostException e) {
            throw new IllegalStateException("Unable to get loopback interface address");
        }
    }

    /** Connect this socket to the proxy server, and advise the proxy server
     * to open a cloud tunnel pointing to the given remote host address.
     * 
     * @param endpoint a {@link InetSocketAddress} that specifies the remote address
     * @param timeout the timeout value to be used in milliseconds
     * @throws IOException if an error occurs during the connection
     */
    @Override
    public void connect(SocketAddress endpoint, int timeout) throws IOException {
        // connect to proxy server
        super.connect(getProxyAddress(), timeout);

        // advise the proxy server what to connect to
        OutputStream outputStream = getOutputStream();
        // The endpoint must be an InetSocketAddress. Any other type throws ClassCastException, and
        // by then the connection to the proxy is already open.
        InetSocketAddress endpointInetAddress = (InetSocketAddress) endpoint;
        byte[] connectionProperties = serializeRequestProperties(endpointInetAddress);
        // Frame is a 4-byte big-endian length followed by the properties bytes. For example, a
        // 300-byte payload is prefixed with 00 00 01 2C.
        outputStream.write(ByteBuffer.allocate(4).putInt(connectionProperties.length).array());
        outputStream.write(connectionProperties);
        // Flush before reading the acknowledgement, or the proxy may wait for bytes still held in
        // the buffer.
        outputStream.flush();

        // wait for ACK
        InputStream inputStream = getInputStream();
        // The proxy answers with one byte, and only 0 means success. End of stream (-1) or any
        // other value throws, and the socket is not closed here.
        int returnCode = inputStream.read();
        switch (returnCode) {
            case 0: return;
            default: throw new SocketException("Unexpected error while connecting to connectivity proxy: " + returnCode);
        }
    }

    /** Gather the connection properties and store them as properties in a byte array.
     * 
     * @param endpoint a {@link InetSocketAddress} that specifies the remote address
     * @return  the properties serialized as a byte array
     * @throws IOException if an error occurs while serializing the properties
     */
    private byte[] serializeRequestProperties(InetSocketAddress endpoint) throws IOException {
        ByteArrayOutputStream byteArraysStream = new ByteArrayOutputStream();
        try {
            Properties properties = new Properties();

            // Properties rejects null values, so tunnelId and protocol must be non-null or this
            // throws NullPointerException.
            properties.put("tunnelId", tunnelId);
    
            // getHostName may do a reverse lookup when the address was created from an IP literal.
            properties.put("hostname", endpoint.getHostName());
    
            properties.put("port", Integer.toString(endpoint.getPort()));
            properties.put("connectionProtocol", protocol.toString());
    
            if (proxyAuthorizationToken != null) {
                properties.put(HttpHeaderNames.PROXY_AUTHORIZATION.toString(), proxyAuthorizationToken);
            }
    
            if (ssoToken != null) {
                properties.put("ssoToken", ssoToken);
                // ssoTokenType must be non-null whenever ssoToken is set.
                properties.put("ssoTokenType", ssoTokenType);
            }
    
            // Written as ISO 8859-1 with escapes and a leading timestamp comment, and entries come
            // in no fixed order.
            properties.store(byteArraysStream, null);
    
            return byteArraysStream.toByteArray();
        } finally {
            try {
                byteArraysStream.close();
            } catch (IOException e) {
                log.error(e);
                assert (false) : e.toString();
            }
        }
    }


}
