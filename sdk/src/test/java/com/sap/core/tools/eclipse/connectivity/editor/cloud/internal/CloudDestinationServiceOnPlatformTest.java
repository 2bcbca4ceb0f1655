package com.sap.core.tools.eclipse.connectivity.editor.cloud.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.client.HttpClient;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.junit.ClassRule;
import org.junit.Test;

import com.sap.core.sdk.standin.platform.RunningPlatform;
import com.sap.core.tools.eclipse.PluginRegistry;
import com.sap.core.tools.eclipse.destination.DestinationUtils;
import com.sap.core.tools.eclipse.destination.IDestinationService;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.control.ICloudController;

/**
 * The Destinations page of a cloud server: the destination service that connectivity.editor.cloud's
 * plugin.xml registers for the cloud server type uploads, lists and deletes the destinations of the
 * server's application through the configuration service with the client of the server's logged-on
 * user.
 */
public class CloudDestinationServiceOnPlatformTest {

	@ClassRule
	public static RunningPlatform platform = new RunningPlatform();

	@Test
	public void destinationIsUploadedListedAndDeletedInTheServersApplication() throws Exception {
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("PROPERTY_JPSPACE", "demo");
		attributes.put("PROPERTY_JPAPPLIANCE", "hello");
		attributes.put("PROPERTY_JPACOMPONENT", "web");
		attributes.put("PROPERTY_LANDSCAPE_HOST", platform.url());
		attributes.put("PROPERTY_USER", RunningPlatform.USER);
		IServer server = cloudServer(attributes);

		Field controller = controller(platform.clientOnDefaultPort());
		try {
			IDestinationService service = PluginRegistry.commonPlugin().getDestinationService(server);
			assertTrue(String.valueOf(service), service instanceof CloudDestinationService);

			Properties properties = new Properties();
			properties.setProperty("Name", "backend");
			properties.setProperty("Type", "HTTP");
			properties.setProperty("URL", "https://backend.example.com/api");
			properties.setProperty("Authentication", "NoAuthentication");
			service.uploadDestination(DestinationUtils.createNewDestinationFromProperties(properties), new NullProgressMonitor());

			List<Destination> listed = service.getServerDestinations(new NullProgressMonitor()).getDestinations();
			assertEquals(1, listed.size());
			assertEquals("backend", listed.get(0).getName());
			assertEquals("https://backend.example.com/api", listed.get(0).getProperties().get("URL"));

			service.deleteDestination(listed.get(0), new NullProgressMonitor());
			assertTrue(service.getServerDestinations(new NullProgressMonitor()).getDestinations().isEmpty());
		} finally {
			controller.set(null, null);
		}
	}

	/**
	 * The cloud controller, which logs the server's user on through the workbench's proxy settings
	 * and secure storage, as it hands on the logged-on client. The configuration client calls
	 * configapi.&lt;host&gt; on the HTTPS default port, which this client forwards to the stand-in's.
	 */
	public static Field controller(HttpClient client) throws Exception {
		Field controller = CloudServerPlugin.class.getDeclaredField("cloudController");
		controller.setAccessible(true);
		controller.set(null, Proxy.newProxyInstance(ICloudController.class.getClassLoader(), new Class<?>[] { ICloudController.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getHttpClient")) {
						return client;
					}
					throw new UnsupportedOperationException(method.getName());
				}));
		return controller;
	}

	/**
	 * A started cloud server with those attributes, its delegate as the server framework joins it,
	 * without the workspace listener and state refresh that a workbench runs.
	 */
	public static IServer cloudServer(Map<String, String> attributes) throws Exception {
		PluginRegistry.get();
		CloudServer delegate = new CloudServer() {
			@Override
			protected void initialize() {
			}
		};
		IServer server = (IServer) Proxy.newProxyInstance(IServer.class.getClassLoader(), new Class<?>[] { IServer.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
						case "getServerType":
							return ServerCore.findServerType(CloudServer.SERVER_ID);
						case "getServerState":
							return IServer.STATE_STARTED;
						case "loadAdapter":
							return ((Class<?>) args[0]).isInstance(delegate) ? delegate : null;
						case "getAttribute":
							return attributes.containsKey(args[0]) ? attributes.get(args[0]) : args[1];
						case "equals":
							return proxy == args[0];
						case "hashCode":
							return System.identityHashCode(proxy);
						case "getName":
						case "toString":
							return "cloud server";
						default:
							throw new UnsupportedOperationException(method.getName());
					}
				});
		delegate.initialize(server, new NullProgressMonitor());
		return server;
	}
}
