/*
 * Stand-in for the JPA container of the local runtime server (not a real one): for each persistence
 * unit of a started bundle (META-INF/persistence.xml, or the files of its Meta-Persistence header)
 * an OSGi EntityManagerFactoryBuilder service with osgi.unit.name, osgi.unit.version and
 * osgi.unit.provider, registered by that bundle, which the persistence service tracks. The
 * builder hands the unit to the JPA provider on the server's class path (EclipseLink), which reads
 * the unit and loads its classes through the bundle's class loader; it goes when the bundle stops.
 */
package com.sap.core.sdk.standin.localserver;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;
import javax.persistence.spi.PersistenceProvider;
import javax.xml.parsers.DocumentBuilderFactory;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.SynchronousBundleListener;
import org.osgi.framework.wiring.BundleWiring;
import org.osgi.service.jpa.EntityManagerFactoryBuilder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class LocalJpaContainer implements SynchronousBundleListener {

	private static final Logger LOGGER = Logger.getLogger(LocalJpaContainer.class.getName());

	private final Map<Bundle, List<ServiceRegistration<?>>> units = new HashMap<>();

	@Override
	public synchronized void bundleChanged(BundleEvent event) {
		Bundle bundle = event.getBundle();
		if (event.getType() == BundleEvent.STARTED) {
			List<ServiceRegistration<?>> registrations = new ArrayList<>();
			String header = bundle.getHeaders().get("Meta-Persistence");
			List<String> paths = new ArrayList<>(List.of("META-INF/persistence.xml"));
			if (header != null) {
				paths.addAll(ServerFolder.clauses(header).keySet());
			}
			for (String path : paths) {
				URL descriptor = bundle.getEntry(path);
				if (descriptor != null && !path.isEmpty()) {
					register(bundle, descriptor, registrations);
				}
			}
			units.put(bundle, registrations);
		} else if (event.getType() == BundleEvent.STOPPING && units.containsKey(bundle)) {
			units.remove(bundle).forEach(ServiceRegistration::unregister);
		}
	}

	private static void register(Bundle bundle, URL descriptor, List<ServiceRegistration<?>> registrations) {
		NodeList list;
		try (InputStream in = descriptor.openStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			list = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "persistence-unit");
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Cannot read " + descriptor, e);
			return;
		}
		for (int i = 0; i < list.getLength(); i++) {
			Element unit = (Element) list.item(i);
			NodeList provider = unit.getElementsByTagNameNS("*", "provider");
			PersistenceProvider jpa = provider(provider.getLength() > 0 ? provider.item(0).getTextContent().trim() : null);
			if (jpa == null) {
				LOGGER.warning("No JPA provider for the persistence unit " + unit.getAttribute("name") + " of " + descriptor);
				continue;
			}
			Hashtable<String, Object> properties = new Hashtable<>();
			properties.put(EntityManagerFactoryBuilder.JPA_UNIT_NAME, unit.getAttribute("name"));
			properties.put(EntityManagerFactoryBuilder.JPA_UNIT_VERSION, bundle.getVersion().toString());
			properties.put(EntityManagerFactoryBuilder.JPA_UNIT_PROVIDER, jpa.getClass().getName());
			registrations.add(bundle.getBundleContext().registerService(EntityManagerFactoryBuilder.class,
					new Builder(bundle, unit.getAttribute("name"), jpa), properties));
		}
	}

	/** The provider of that class on the class path, or the first one if none is named. */
	private static PersistenceProvider provider(String name) {
		for (PersistenceProvider provider : ServiceLoader.load(PersistenceProvider.class, LocalJpaContainer.class.getClassLoader())) {
			if (name == null || provider.getClass().getName().equals(name)) {
				return provider;
			}
		}
		return null;
	}

	private static final class Builder implements EntityManagerFactoryBuilder {

		private final Bundle bundle;

		private final String unit;

		private final PersistenceProvider provider;

		Builder(Bundle bundle, String unit, PersistenceProvider provider) {
			this.bundle = bundle;
			this.unit = unit;
			this.provider = provider;
		}

		@Override
		public EntityManagerFactory createEntityManagerFactory(Map<String, Object> properties) {
			Thread thread = Thread.currentThread();
			ClassLoader context = thread.getContextClassLoader();
			thread.setContextClassLoader(bundle.adapt(BundleWiring.class).getClassLoader());
			try {
				EntityManagerFactory factory = provider.createEntityManagerFactory(unit, properties);
				if (factory == null) {
					throw new IllegalArgumentException("The persistence unit " + unit + " of " + bundle + " cannot be read");
				}
				return factory;
			} finally {
				thread.setContextClassLoader(context);
			}
		}
	}
}
