package com.sap.core.sdk.standin.platform;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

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
}
