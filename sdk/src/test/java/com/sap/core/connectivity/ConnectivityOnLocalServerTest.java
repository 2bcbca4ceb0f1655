package com.sap.core.connectivity;

import static org.junit.Assert.assertTrue;

import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.destinations.internal.api.ConfigurationProvider;
import com.sap.core.connectivity.destinations.internal.api.DestinationProvider;
import com.sap.core.connectivity.httpdestination.internal.api.ISystemDestinationsService;
import com.sap.core.sdk.standin.localserver.LocalServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The connectivity parts on the local server stand-in: the emulation bundle publishes its services.
 */
public class ConnectivityOnLocalServerTest {

	@ClassRule
	public static final TemporaryFolder TEMP = new TemporaryFolder();

	private static LocalServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new LocalServer(TEMP.newFolder("server"), 0, 0, 0, 0);
		server.start();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void emulationBundlePublishesItsServices() throws Exception {
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + server.getJmxPort() + "/jmxrmi");
		Set<String> published = new HashSet<>();
		try (JMXConnector connector = JMXConnectorFactory.connect(url)) {
			MBeanServerConnection connection = connector.getMBeanServerConnection();
			ObjectName serviceState = connection.queryNames(new ObjectName("osgi.core:type=serviceState,*"), null).iterator().next();
			for (Object row : ((TabularData) connection.invoke(serviceState, "listServices", null, null)).values()) {
				published.addAll(Arrays.asList((String[]) ((CompositeData) row).get("objectClass")));
			}
		}
		for (Class<?> service : new Class<?>[] { ConnectivityConfiguration.class, ConfigurationProvider.class,
				DestinationProvider.class, ISystemDestinationsService.class }) {
			assertTrue(service.getName(), published.contains(service.getName()));
		}
	}
}
