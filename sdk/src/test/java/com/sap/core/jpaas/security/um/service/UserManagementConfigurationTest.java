/*
 * Writes um_cfg.props under a temporary server.config.home and loads UserManagementConfiguration
 * afresh in its own class loader, so its static state is read from that file. It then checks that
 * the tenant mapping target appears among the cache properties. Before and after each test,
 * server.config.home and osgi.install.area are saved and restored; the latter is removed while the
 * test runs.
 */
package com.sap.core.jpaas.security.um.service;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The user management configuration outside OSGi, read from the server's um_cfg.props when the
 * class is first loaded.
 */
public class UserManagementConfigurationTest {

	@Rule
	public TemporaryFolder server = new TemporaryFolder();

	private String configHome;
	private String installArea;

	@Before
	public void pointAtServer() {
		configHome = System.getProperty("server.config.home");
		// clearProperty returns the old value, which is kept so restore can put it back.
		installArea = System.clearProperty("osgi.install.area");
		System.setProperty("server.config.home", server.getRoot().getPath());
	}

	@After
	public void restore() {
		// A null original means the property was absent, so it is cleared; System.setProperty
		// rejects a null value.
		if (configHome == null) {
			System.clearProperty("server.config.home");
		} else {
			System.setProperty("server.config.home", configHome);
		}
		if (installArea != null) {
			System.setProperty("osgi.install.area", installArea);
		}
	}

	@Test
	public void tenantMappingOfTheFileIsKeptOnceLoaded() throws Exception {
		File props = new File(server.getRoot(), "config_master/com.sap.core.jpaas.security.um.service/um_cfg.props");
		props.getParentFile().mkdirs();
		Files.write(props.toPath(), "user_provider_name=local\ntenant_mapping_source=abc\ntenant_mapping_target=xyz\n"
				.getBytes(StandardCharsets.UTF_8));
		// a class loader of its own, so that the class is loaded afresh as in a new process
		List<URL> classPath = new ArrayList<URL>();
		// The Surefire class path is preferred when present, falling back to the JVM's class path.
		for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))
				.split(File.pathSeparator)) {
			classPath.add(new File(entry).toURI().toURL());
		}
		// With the platform loader as parent, application classes are not found by delegation, so
		// this loader defines its own copy of the class and its static state.
		try (URLClassLoader loader = new URLClassLoader(classPath.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
			// The true flag initializes the class, running its static initializers against the
			// file just written.
			Class<?> type = Class.forName(UserManagementConfiguration.class.getName(), true, loader);
			// Reflection is needed because the class from the new loader is a different type from
			// the one this test was compiled against, so a cast would fail.
			Object configuration = type.getMethod("getInstance").invoke(null);
			Map<?, ?> properties = (Map<?, ?>) type.getMethod("getCacheProperties").invoke(configuration);
			assertEquals("xyz", properties.get("tenant_mapping_target"));
		}
	}
}
