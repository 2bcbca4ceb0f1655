package com.sap.core.sdk.standin.platform;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the platform stand-in for a test on a free loopback port, with the user {@link #USER}, and
 * lets this JVM trust its certificate meanwhile. Tests call it as https://localhost:port
 * ({@link #url()}): the service hosts resolve only through the console's hosts file setting.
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
}
