/*
 * The first call to get() builds an Eclipse extension registry under the class lock. It declares,
 * as small generated plugin.xml contributions, the extension points that the plug-ins extend, adds
 * the file-system bundle's own plugin.xml from its jar, and then contributes each listed plug-in's
 * plugin.xml under the symbolic name from its manifest. Only after that does it install the
 * registry as the default provider and map each generated_package URI to a lazily loading
 * descriptor in EMF's global package registry. commonPlugin() runs get() first and then fills in
 * the editor plug-in's singleton by reflection.
 */
package com.sap.core.tools.eclipse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EPackage;

import com.sap.core.tools.eclipse.connectivity.editor.common.CommonConnectivityEditorPlugin;

/**
 * The extension registry that Eclipse would build from the destinations and users plug-ins: each
 * plug-in's plugin.xml contributed under its Bundle-SymbolicName, beside the extension points of the
 * host bundles they extend and the local file system of org.eclipse.core.filesystem. It becomes this JVM's default registry, and its generated packages
 * are registered with EMF.
 */
public final class PluginRegistry {

	/**
	 * The key given when the registry is created and on every addContribution; the registry
	 * accepts a contribution only with a token it was created with.
	 */
	private static final Object TOKEN = new Object();
	/**
	 * Folder names under ../eclipse, each of which must hold META-INF/MANIFEST.MF and plugin.xml,
	 * or get() fails with an IOException.
	 */
	private static final String[] PLUGINS = { "com.sap.core.tools.eclipse.connectivity.editor.common",
			"com.sap.core.tools.eclipse.destinationtype.http",
			"com.sap.core.tools.eclipse.destinationtype.mail",
			"com.sap.core.tools.eclipse.connectivity.editor",
			"com.sap.core.tools.eclipse.users.editor.plugin",
			"com.sap.core.tools.eclipse.connectivity.editor.cloud",
			"com.sap.core.tools.eclipse.server.common",
			"com.sap.core.tools.eclipse.server.common.osgi.module.support",
			"com.sap.core.tools.eclipse.server.javaweb",
			"com.sap.core.tools.eclipse.server.local",
			"com.sap.core.tools.eclipse.server.cloud",
			"com.sap.core.tools.eclipse.logging" };
	/**
	 * This stays null until the first get(), and it is static, so every test in the JVM shares one
	 * registry.
	 */
	private static IExtensionRegistry registry;

	private PluginRegistry() {
	}

	public static synchronized IExtensionRegistry get() throws Exception {
		if (registry == null) {
			// The strategy has no storage locations, so nothing is cached on disk. The field is
			// assigned before any contribution because contribute() reads it.
			registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null), TOKEN, null);
			// Under each host bundle's name, only the extension points that the listed plug-ins
			// extend are registered, not that bundle's full plugin.xml.
			declare("org.eclipse.emf.ecore", "generated_package");
			declare("org.eclipse.emf.validation", "constraintProviders", "constraintBindings");
			declare("org.eclipse.wst.server.ui", "editorPages", "wizardFragments");
			declare("org.eclipse.wst.server.core", "serverTypes", "runtimeTypes", "publishTasks", "moduleFactories");
			declare("org.eclipse.ui", "decorators");
			// Unlike the declared hosts, the file-system bundle contributes its real plugin.xml,
			// read from the jar that holds EFS.
			host(EFS.class, "org.eclipse.core.filesystem");
			for (String plugin : PLUGINS) {
				File root = new File("../eclipse", plugin);
				String bundle;
				try (InputStream manifest = new FileInputStream(new File(root, "META-INF/MANIFEST.MF"))) {
					// As in PluginBundles, directives after ';' are cut off, and the result
					// becomes both the contributor and the namespace of the plug-in's
					// contribution.
					bundle = new Manifest(manifest).getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0];
				}
				try (InputStream pluginXml = new FileInputStream(new File(root, "plugin.xml"))) {
					contribute(bundle, pluginXml);
				}
			}
			// The default provider is installed once, after every contribution, because the null
			// check lets this block run only once.
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
			// Only the class name is stored, so a package class is loaded when EMF first asks for
			// that URI, not while the registry is built.
			for (IConfigurationElement element : registry.getConfigurationElementsFor("org.eclipse.emf.ecore", "generated_package")) {
				EPackage.Registry.INSTANCE.put(element.getAttribute("uri"), new PackageDescriptor(element.getAttribute("class")));
			}
		}
		return registry;
	}

	/**
	 * The destinations editor's plug-in as Eclipse starts it over this registry, without the
	 * workbench whose long-operation time its start reads (0 here).
	 */
	public static synchronized CommonConnectivityEditorPlugin commonPlugin() throws Exception {
		get();
		// Only the first call creates the plug-in: its constructor runs and the instance is placed
		// in defaultInstance by reflection, and after that getDefault returns the same object.
		if (CommonConnectivityEditorPlugin.getDefault() == null) {
			Field instance = CommonConnectivityEditorPlugin.class.getDeclaredField("defaultInstance");
			instance.setAccessible(true);
			instance.set(null, new CommonConnectivityEditorPlugin());
		}
		return CommonConnectivityEditorPlugin.getDefault();
	}

	/**
	 * A generated package, loaded when first asked for, as EMF does for generated_package.
	 */
	private static final class PackageDescriptor implements EPackage.Descriptor {
		/**
		 * The fully qualified name from the extension's class attribute.
		 */
		private final String className;

		PackageDescriptor(String className) {
			this.className = className;
		}

		@Override
		public EPackage getEPackage() {
			try {
				// Reading the static eINSTANCE field is what initializes the generated package; a
				// missing class or field comes back wrapped in an IllegalStateException.
				return (EPackage) Class.forName(className).getField("eINSTANCE").get(null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public EFactory getEFactory() {
			EPackage ePackage = getEPackage();
			return ePackage == null ? null : ePackage.getEFactoryInstance();
		}
	}

	private static void declare(String bundle, String... extensionPoints) throws IOException {
		StringBuilder xml = new StringBuilder("<plugin>");
		for (String id : extensionPoints) {
			// The id also serves as the name and is written unescaped, so it must not hold quotes
			// or angle brackets.
			xml.append("<extension-point id=\"").append(id).append("\" name=\"").append(id).append("\"/>");
		}
		// For example, declare("org.eclipse.ui", "decorators") contributes
		// <plugin><extension-point id="decorators" name="decorators"/></plugin>.
		contribute(bundle, new ByteArrayInputStream(xml.append("</plugin>").toString().getBytes(StandardCharsets.UTF_8)));
	}

	/** The host bundle's own plugin.xml, from the jar that holds the class. */
	private static void host(Class<?> type, String bundle) throws Exception {
		// The class must come from a jar file that has plugin.xml at its root; a class loaded from
		// a folder would not open as a JarFile.
		try (JarFile jar = new JarFile(new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()))) {
			contribute(bundle, jar.getInputStream(jar.getEntry("plugin.xml")));
		}
	}

	private static void contribute(String bundle, InputStream pluginXml) throws IOException {
		// The contribution is not persisted and has no translation bundle; a refusal, which
		// addContribution reports by returning false, becomes an IOException that names the
		// bundle.
		if (!registry.addContribution(pluginXml, ContributorFactorySimple.createContributor(bundle), false, bundle, null, TOKEN)) {
			throw new IOException("The registry refused plugin.xml of " + bundle);
		}
	}
}
