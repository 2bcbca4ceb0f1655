package com.sap.core.configuration.client.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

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
import org.junit.ClassRule;
import org.junit.Test;

import com.sap.core.configuration.client.api.BasicAuthCloudClient;
import com.sap.core.configuration.client.api.ConfigurationServiceProvider;
import com.sap.core.configuration.client.api.Destination;
import com.sap.core.configuration.client.api.IConfigurationService;
import com.sap.core.configuration.client.api.IConnectivityConfigurationObject;
import com.sap.core.configuration.client.api.KeyStore;
import com.sap.core.configuration.client.api.exceptions.PathDoesNotExistException;
import com.sap.core.sdk.standin.platform.RunningPlatform;

/**
 * The cloud server's destinations and keystores through the configuration service on
 * configapi.localhost, as the cloud destination service calls it.
 */
@SuppressWarnings("deprecation")
public class ConfigurationServiceOnPlatformTest {

	@ClassRule
	public static RunningPlatform platform = new RunningPlatform();

	/**
	 * The client calls configapi.<host> on the HTTPS default port: the HTTP client's socket
	 * factory forwards that port to the stand-in's.
	 */
	private static IConfigurationService service(String account) throws Exception {
		java.security.KeyStore trust = java.security.KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			trust.load(in, "changeit".toCharArray());
		}
		SSLSocketFactory toStandIn = new SSLSocketFactory(trust) {
			@Override
			public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
					throws IOException, ConnectTimeoutException {
				HttpHost host = ((HttpInetSocketAddress) remote).getHttpHost();
				return super.connectSocket(socket,
						new HttpInetSocketAddress(host, remote.getAddress(), platform.platform().getPort()), local, params);
			}
		};
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("https", 443, toStandIn));
		DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager(schemes));
		client.getCredentialsProvider().setCredentials(AuthScope.ANY,
				new UsernamePasswordCredentials(RunningPlatform.USER, RunningPlatform.PASSWORD));
		return ConfigurationServiceProvider.getConfigurationServiceForBasicAuthClient(
				new BasicAuthCloudClient("orders", "web", account, platform.url(), client));
	}

	private static Destination destination(String name, String url) {
		Properties properties = new Properties();
		properties.setProperty("Name", name);
		properties.setProperty("Type", "HTTP");
		properties.setProperty("URL", url);
		return new Destination(name, properties);
	}

	private static List<String> names(List<? extends IConnectivityConfigurationObject> objects) {
		List<String> names = new ArrayList<String>();
		for (IConnectivityConfigurationObject object : objects) {
			names.add(object.getName());
		}
		return names;
	}

	@Test
	public void uploadsListsReadsEditsAndDeletesDestinations() throws Exception {
		IConfigurationService service = service("myaccount");
		service.addDestination(destination("backend", "https://backend.example.com"));
		service.addKeyStore(new KeyStore("client.jks", new byte[] { 1, 2, 3 }));

		assertEquals(List.of("backend"), names(service.getAllDestinations()));
		assertEquals(List.of("client.jks"), names(service.getAllKeyStores()));
		Destination loaded = service.getDestination("backend");
		assertEquals(Destination.DestinationType.HTTP, loaded.getType());
		assertEquals("https://backend.example.com", loaded.getProperty("URL"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, service.getKeyStore("client.jks").getContent());

		service.editDestination(destination("backend", "https://other.example.com"));
		assertEquals("https://other.example.com", service.getDestination("backend").getProperty("URL"));

		service.deleteDestination("backend");
		assertTrue(service.getAllDestinations().isEmpty());
		assertEquals(List.of("client.jks"), names(service.getAllKeyStores()));
	}

	@Test
	public void missingDestinationIsReportedWithStatus404() throws Exception {
		try {
			service("otheraccount").deleteDestination("unknown");
			fail("deleted a destination that does not exist");
		} catch (PathDoesNotExistException e) {
			assertEquals(404, e.getResponseCode());
		}
	}
}
