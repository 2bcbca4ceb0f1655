/*
 * Drives the configuration service client against a running platform, through the basic-auth
 * client that the cloud destination service uses. Each call to service builds a client for one
 * account. The main test adds, lists, reads, edits and deletes a destination and a keystore in one
 * account, and two tests use a second account to check that missing objects are reported with
 * status 404. The platform starts once for the class and keeps its state across tests.
 */
package com.sap.core.configuration.client.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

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
public class ConfigurationServiceOnPlatformTest {

	/**
	 * The class rule starts the platform before the first test and stops it after the last.
	 */
	@ClassRule
	public static RunningPlatform platform = new RunningPlatform();

	private static IConfigurationService service(String account) throws Exception {
		return ConfigurationServiceProvider.getConfigurationServiceForBasicAuthClient(
				new BasicAuthCloudClient("orders", "web", account, platform.url(), platform.clientOnDefaultPort()));
	}

	/**
	 * Only Name, Type and URL are set, which is enough for the service to report the type as HTTP.
	 */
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
		// This account is used only by this test, so the listings below hold exactly what the test
		// adds.
		IConfigurationService service = service("myaccount");
		service.addDestination(destination("backend", "https://backend.example.com"));
		service.addKeyStore(new KeyStore("client.jks", new byte[] { 1, 2, 3 }));

		assertEquals(List.of("backend"), names(service.getAllDestinations()));
		assertEquals(List.of("client.jks"), names(service.getAllKeyStores()));
		Destination loaded = service.getDestination("backend");
		assertEquals(Destination.DestinationType.HTTP, loaded.getType());
		assertEquals("https://backend.example.com", loaded.getProperty("URL"));
		// The keystore bytes come back unchanged from the platform.
		assertArrayEquals(new byte[] { 1, 2, 3 }, service.getKeyStore("client.jks").getContent());

		// Editing replaces the stored destination of that name, so its URL changes.
		service.editDestination(destination("backend", "https://other.example.com"));
		assertEquals("https://other.example.com", service.getDestination("backend").getProperty("URL"));

		service.deleteDestination("backend");
		assertTrue(service.getAllDestinations().isEmpty());
		// Deleting the destination leaves the keystore in the same account in place.
		assertEquals(List.of("client.jks"), names(service.getAllKeyStores()));
	}

	@Test
	public void missingDestinationIsReportedWithStatus404() throws Exception {
		try {
			// The second account has nothing stored. Deleting an unknown destination raises
			// PathDoesNotExistException with response code 404.
			service("otheraccount").deleteDestination("unknown");
			fail("deleted a destination that does not exist");
		} catch (PathDoesNotExistException e) {
			assertEquals(404, e.getResponseCode());
		}
	}

	@Test
	public void missingKeyStoreIsReportedWithStatus404() throws Exception {
		try {
			service("otheraccount").getKeyStore("unknown.jks");
			fail("read a keystore that does not exist");
		} catch (PathDoesNotExistException e) {
			assertEquals(404, e.getResponseCode());
		}
	}
}
