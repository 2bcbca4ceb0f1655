package com.sap.core.sdk.standin.platform;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the platform stand-in for a test on a free loopback port, with the user {@link #USER}, and
 * lets this JVM trust its certificate meanwhile. Where the JVM resolves names through a hosts file
 * (jdk.net.hosts.file, set for tests named *OnPlatformTest), the stand-in's hosts file is copied
 * there, so that its service hosts https://&lt;service&gt;.localhost:port resolve too.
 */
public class RunningPlatform extends ExternalResource {

	public static final String USER = "alice";
	public static final String PASSWORD = "secret";

	private final TemporaryFolder stateDir = new TemporaryFolder();
	private final List<EndpointGroup> groups;
	private PlatformStandIn platform;
	private String trustStore;

	public RunningPlatform() {
		this(EndpointGroups.all());
	}

	public RunningPlatform(List<EndpointGroup> groups) {
		this.groups = groups;
	}

	@Override
	protected void before() throws Exception {
		stateDir.create();
		platform = new PlatformStandIn(stateDir.getRoot(), Map.of(USER, PASSWORD), groups);
		platform.start(0);
		trustStore = System.setProperty("javax.net.ssl.trustStore", new File(stateDir.getRoot(), "truststore.p12").getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		String hostsFile = System.getProperty("jdk.net.hosts.file");
		if (hostsFile != null) {
			Files.copy(new File(stateDir.getRoot(), "hosts").toPath(), Paths.get(hostsFile), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Override
	protected void after() {
		platform.stop();
		if (trustStore == null) {
			System.clearProperty("javax.net.ssl.trustStore");
		} else {
			System.setProperty("javax.net.ssl.trustStore", trustStore);
		}
		stateDir.delete();
	}

	public String url() {
		return platform.getUrl();
	}

	public PlatformStandIn platform() {
		return platform;
	}

	/**
	 * An HTTP client with {@link #USER}'s Basic credentials for clients that call a service host on
	 * the HTTPS default port, as the configuration client calls configapi.&lt;host&gt;: its socket
	 * factory forwards that port to the stand-in's.
	 */
	@SuppressWarnings("deprecation")
	public DefaultHttpClient clientOnDefaultPort() throws Exception {
		java.security.KeyStore trust = java.security.KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			trust.load(in, "changeit".toCharArray());
		}
		SSLSocketFactory toStandIn = new SSLSocketFactory(trust) {
			@Override
			public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
					throws IOException, ConnectTimeoutException {
				HttpHost host = ((HttpInetSocketAddress) remote).getHttpHost();
				return super.connectSocket(socket, new HttpInetSocketAddress(host, remote.getAddress(), platform.getPort()), local, params);
			}
		};
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("https", 443, toStandIn));
		DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager(schemes));
		client.getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(USER, PASSWORD));
		return client;
	}
}
