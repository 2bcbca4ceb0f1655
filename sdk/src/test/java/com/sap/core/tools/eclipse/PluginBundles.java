/*
 * Implements the OSGi connect FrameworkUtilHelper by mapping a class in the plug-ins' package to
 * the plug-in folder under ../eclipse whose src/main/java holds its source file. It answers with a
 * proxy Bundle that reports the symbolic name and version read from that folder's manifest.
 */
package com.sap.core.tools.eclipse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.util.Optional;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.Version;
import org.osgi.framework.connect.FrameworkUtilHelper;

/**
 * What Eclipse answers when a plug-in asks for the bundle of one of its classes (FrameworkUtil):
 * the plug-in (eclipse/<bundle>/) that holds the class, with the name and version of its
 * MANIFEST.MF. Only the Eclipse plug-ins' classes (com.sap.core.tools.eclipse) have one here.
 */
public class PluginBundles implements FrameworkUtilHelper {

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		String name = classFromBundle.getName();
		if (!name.startsWith("com.sap.core.tools.eclipse.")) {
			return Optional.empty();
		}
		// Any nested-class suffix is removed first, so a class named p.A$B maps to
		// src/main/java/p/A.java.
		String source = "src/main/java/" + name.replaceFirst("\\$.*", "").replace('.', '/') + ".java";
		// The path is relative to the working directory, and the first plug-in folder in listing
		// order that holds the source answers.
		for (File plugin : new File("../eclipse").listFiles()) {
			if (new File(plugin, source).isFile()) {
				return Optional.of(bundle(new File(plugin, "META-INF/MANIFEST.MF")));
			}
		}
		return Optional.empty();
	}

	private static Bundle bundle(File manifestFile) {
		Attributes manifest;
		try (InputStream in = new FileInputStream(manifestFile)) {
			manifest = new Manifest(in).getMainAttributes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Directives after the first semicolon are dropped, so "a;singleton:=true" gives "a".
		String symbolicName = manifest.getValue("Bundle-SymbolicName").split(";")[0];
		Version version = Version.parseVersion(manifest.getValue("Bundle-Version"));
		// The proxy answers only the methods listed below, and any other call throws, so
		// unexpected use of the bundle shows up at once.
		return (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class }, (proxy, method, args) -> {
			switch (method.getName()) {
				case "getSymbolicName":
					return symbolicName;
				case "getVersion":
					return version;
				case "toString":
					return symbolicName + "_" + version;
				case "equals":
					// Equality is identity, which matches identityHashCode; each lookup builds a
					// new proxy, so two lookups of the same class give unequal bundles.
					return proxy == args[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				default:
					throw new UnsupportedOperationException(method.getName());
			}
		});
	}
}
