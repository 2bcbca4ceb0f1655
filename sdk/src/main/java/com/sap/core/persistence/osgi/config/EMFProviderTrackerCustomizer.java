/*
 * Builds an EntityManagerFactory for each EntityManagerFactoryBuilder that the tracker sees and
 * registers it under the builder's own service properties, unless one with the same unit name and
 * version already exists. If a DataSource is registered with dataSourceName=default, the factory
 * gets it as its non-JTA data source and the JDBC connection properties are dropped. Otherwise the
 * builder receives the connection properties unchanged. The registration that addingService
 * returns becomes the tracked object, and removedService uses it to unregister the service and
 * close the factory.
 */
package com.sap.core.persistence.osgi.config;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.jpa.EntityManagerFactoryBuilder;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Customizer for the EntityManagerFactoryBuilder service registrations. It is
 * triggered when a JPA implementation registers an EntityManagerFactoryBuilder
 * service, and registers a matching EntityManagerFactory service.
 */
class EMFProviderTrackerCustomizer implements ServiceTrackerCustomizer {

	ILogger log = DefaultLogger.instance();
	private Map<String, Object> connectionProperties;
	/**
	 * Maps each registration to its factory so that removal can find the factory to close.
	 */
	private final Map<ServiceRegistration, EntityManagerFactory> factories = new ConcurrentHashMap<ServiceRegistration, EntityManagerFactory>();

	EMFProviderTrackerCustomizer(ILogger log,
			Map<String, Object> connectionProperties) {
		this.log = log;
		this.connectionProperties = connectionProperties;
	}

	@Override
	public Object addingService(ServiceReference serviceReference) {
		log.debug("EMFProviderTrackerCustomizer.addingService()");

		// A null result means the tracker does not track this builder, so removedService is never
		// called for it.
		return registerEntityManagerFactory(serviceReference);
	}

	@Override
	public void modifiedService(ServiceReference serviceReference,
			Object serviceRegistration) {
		log.debug("EMFProviderTrackerCustomizer.modifiedService()");
	}

	@Override
	public void removedService(ServiceReference serviceReference,
			Object registration) {
		log.debug("EMFProviderTrackerCustomizer.removedService()");

		unregisterEntityManagerFactory(serviceReference,
				(ServiceRegistration) registration);
	}

	private ServiceRegistration registerEntityManagerFactory(
			ServiceReference serviceReference) {
		log.debug("EMFProviderTrackerCustomizer.registerEntityManagerFactory()");

		// Check if EntityManagerFactory service is already registered.
		if (this.isEMFAlreadyRegistered(serviceReference)) {
			log.info("EntityManagerFactory service with these properties is already registered");
			return null;
		}

		// Using the builder bundle's context registers the factory service on behalf of that
		// bundle.
		BundleContext bundleContext = serviceReference.getBundle()
				.getBundleContext();
		EntityManagerFactoryBuilder emfBuilder = (EntityManagerFactoryBuilder) bundleContext
				.getService(serviceReference);

		// If the default DataSource service is already registered,
		// we will reuse it.

		DataSource ds = null;
		try {
			// getServiceReferences returns null when nothing matches. If several data sources
			// match, only the first reference is used.
			ServiceReference[] refs = bundleContext.getServiceReferences(
					DataSource.class.getName(), "(dataSourceName=default)");
			if (refs != null) {
				ds = (DataSource) bundleContext.getService(refs[0]);
			}
		} catch (InvalidSyntaxException e) {
			// After a syntax error ds stays null, so the raw connection properties are used.
			e.printStackTrace();
		}

		EntityManagerFactory emf;
		try {
			Map<String, Object> props;

			if (ds != null) {
				// DataSource is present:
				// Configure EMF with DataSource and filter out
				// javax.persistence.jdbc..properties

				props = filterJDBCProperties(connectionProperties);
				// filterJDBCProperties returns a copy, so this put does not change the shared
				// connectionProperties map.
				props.put("javax.persistence.nonJtaDataSource", ds);
			} else {
				props = connectionProperties;
			}

			emf = emfBuilder
					.createEntityManagerFactory(props);

		} catch (IllegalArgumentException iae) {
			// Only IllegalArgumentException is caught here. Returning null leaves the builder
			// untracked.
			log.error("Could not register EntityManagerFactory", iae);
			return null;
		}

		// The copy carries osgi.unit.name and osgi.unit.version, which lets isEMFAlreadyRegistered
		// find this factory when another builder for the same unit appears.
		Dictionary<String, Object> serviceProperties = copyServiceProperties(serviceReference);

		ServiceRegistration ref = bundleContext.registerService(
				EntityManagerFactory.class.getName(), emf, serviceProperties);
		factories.put(ref, emf);

		return ref;
	}

	private void unregisterEntityManagerFactory(
			ServiceReference serviceReference, ServiceRegistration ref) {
		log.debug("EMFProviderTrackerCustomizer.unregisterEntityManagerFactory()");
		// Unregister EMF service
		log.info("Going to unregister: " + ref.toString());
		// The removed factory is null if it was never stored. The isOpen check avoids closing a
		// factory that is already closed.
		EntityManagerFactory emf = factories.remove(ref);
		ref.unregister();
		if (emf != null && emf.isOpen()) {
			emf.close();
		}
	}

	/**
	 * Checks if EMF with the same persistence unit name and version is
	 * already provided in the OSGi registry
	 * 
	 * @param serviceReference
	 * @return true if the EMF is already registered.
	 */

	private boolean isEMFAlreadyRegistered(ServiceReference serviceReference) {

		StringBuilder builder = new StringBuilder();

		// For example, unit name orders with version 1.0 gives
		// (&(osgi.unit.name=orders)(osgi.unit.version=1.0)). A missing property is appended as the
		// text null.
		String filterString = builder
				.append("(&(")
				.append("osgi.unit.name")
				.append("=")
				.append(serviceReference
						.getProperty("osgi.unit.name"))
				.append(")(")
				.append("osgi.unit.version")
				.append("=")
				.append(serviceReference
						.getProperty("osgi.unit.version"))
				.append("))").toString();

		BundleContext bundleContext = serviceReference.getBundle()
				.getBundleContext();

		try {
			ServiceReference[] emfs = bundleContext.getServiceReferences(
					EntityManagerFactory.class.getName(), filterString);
			// A null array means no factory matches.
			if (emfs != null && emfs.length > 0) {
				return true;
			} else {
				return false;
			}
		} catch (InvalidSyntaxException e) {
			log.error(
					"Invalid filter syntax when getting service reference for EntityManagerFactory",
					e);
			// An unparsable filter counts as already registered, so no factory is created for this
			// builder.
			return true;
		}
	}

	/**
	 * Removes the properties "javax.persistence.jdbc..." from the
	 * configuration properties passed to EMF build method, since the
	 * data source is used instead.
	 * 
	 * @param properties
	 *            connection properties map
	 * @return cleaned properties
	 */
	static Map<String, Object> filterJDBCProperties(
			Map<String, Object> properties) {

		// The removals below leave the caller's map untouched, and keys that are absent are simply
		// ignored.
		Map<String, Object> newProps = new HashMap<String, Object>(
				properties.size());

		newProps.putAll(properties);
		newProps.remove("javax.persistence.jdbc.driver");
		newProps.remove("javax.persistence.jdbc.url");
		newProps.remove("javax.persistence.jdbc.user");
		newProps.remove("javax.persistence.jdbc.password");

		return newProps;
	}

	static Dictionary<String, Object> copyServiceProperties(
			ServiceReference serviceReference) {
		String[] keys = serviceReference.getPropertyKeys();
		Dictionary<String, Object> result = new Hashtable<String, Object>();

		// Every key is copied, including the ones the framework sets on the builder's
		// registration.
		for (String key : keys) {
			result.put(key, serviceReference.getProperty(key));
		}

		return result;
	}
}
