package com.sap.core.connectivity.destinations.jndi;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.api.DestinationFactory;
import com.sap.core.connectivity.api.HttpDestination;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * This is an object factory that resolves JNDI references to destinations or to the destination factory.
 * 
 */
public class ServiceObjectFactory implements ObjectFactory {

	private static final Logger log = Logger.getLogger(ServiceObjectFactory.class);

	private static final String WRONG_REFERENCE_TYPE_MESSAGE = "Internal problem, Reference from type "
			+ "\"com.sap.core.connectivity.api.http.HttpDestination\" or "
			+ "\"com.sap.core.connectivity.api.DestinationFactory\" expected, but the object is: ";

	/**
	 * Must be set through setDestinationFactory before a reference resolves, because both
	 * destination branches and the factory branch use it.
	 */
	private DestinationFactory destinationFactory;

	/**
	 * This method returns a destination as com.sap.core.connectivity.api.HttpDestination or
	 * com.sap.core.connectivity.api.http.HttpDestination, or the DestinationFactory, depending on the referenced type
	 */
	@Override
	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws DestinationException {
		// A null object is treated as a configuration error. Any other non-Reference object
		// returns null.
		if (obj == null) {
			throw new DestinationException(WRONG_REFERENCE_TYPE_MESSAGE + "null");
		}
		if (obj instanceof Reference) {
			Reference ref = (Reference) obj;
			String className = ref.getClassName();
			if (className == null) {
				throw new DestinationException(
						"Resource configuration problem, the reference type is not configured, should be "
								+ "<res-type>com.sap.core.connectivity.api.http.HttpDestination<res-type>"
								+ "  or <res-type>com.sap.core.connectivity.api.DestinationFactory<res-type> in your web.xml"
								+ " or ejb-jar.xml or correct type in your annotation.");
			}
			// Both HttpDestination interfaces are served by the same factory lookup. Only the
			// returned type differs.
			if (className.equals(HttpDestination.class.getName())
					|| className.equals(com.sap.core.connectivity.api.http.HttpDestination.class.getName())) {
				String serviceInstanceName = validateServiceInstanceName(name, ref);
				// The cast assumes the factory yields the api.http type for either requested class
				// name.
				com.sap.core.connectivity.api.http.HttpDestination destination = (com.sap.core.connectivity.api.http.HttpDestination) destinationFactory
						.getDestination(serviceInstanceName);
				log.debug("Loaded destination with name: " + serviceInstanceName);
				// The api-package interface is served through an adapter over the api.http
				// destination.
				if (className.equals(HttpDestination.class.getName())) {
					return convertHttpDestination(destination);
				} else {
					return destination;
				}

			} else if (className.equals(DestinationFactory.class.getName())) {
				log.debug("Will return DestinationFactory instance : " + destinationFactory);
				return destinationFactory;
			} else {
				throw new DestinationException(WRONG_REFERENCE_TYPE_MESSAGE + className
						+ ". Please edit your web.xml or ejb-jar.xml or the type in your annotation.");
			}
		} else {
			// Per the JNDI ObjectFactory contract, null means this factory cannot create the
			// object, so other factories may be tried.
			return null;
		}
	}

	/**
	 * Validates the destination instance name configured
	 * 
	 * @param name the name in resource references/annotations mapping
	 * @param ref the mapped name, configured in the deployment descriptor
	 * @return the destination name that should be used
	 * @throws DestinationException if no destination name is configured
	 */
	private String validateServiceInstanceName(Name name, Reference ref) throws DestinationException {
		// A name is required even when mappedName is set, because this check runs first.
		if (name == null || name.isEmpty()) {
			throw new DestinationException("Destination name " + name + " is not configured, please use "
					+ "<res-ref-name>DESTINATION_NAME</res-ref-name> in web.xml or ejb-jar.xml or correct name in your annotation.");
		}

		String serviceInstanceName = name.toString();
		// if the mappedName element is present it will override
		String mappedName = null;
		// A non-empty mappedName replaces the reference name. Example: res-ref-name "a" with
		// mappedName "b" loads "b". An empty mappedName is ignored.
		RefAddr mappedNameRefAdr = ref.get("mappedName");
		if (mappedNameRefAdr != null) {
			// Assumes the address content is a String.
			mappedName = (String) mappedNameRefAdr.getContent();
		}
		if (mappedName != null && mappedName.length() > 0) {
			log.debug("Will use mappedName\"" + mappedName + "\" for the reference with ref-name \"" + serviceInstanceName + "\"");
			serviceInstanceName = mappedName;
		}
		log.debug("Will load destination with name: " + serviceInstanceName);
		return serviceInstanceName;
	}

	/**
	 * Converts a com.sap.core.connectivity.api.http.HttpDestination to a com.sap.core.connectivity.api.HttpDestination by mapping the methods.
	 * 
	 * @param destination the original HttpDestination
	 * @return the converted one
	 */
	private HttpDestination convertHttpDestination(final com.sap.core.connectivity.api.http.HttpDestination destination) {
		return new HttpDestination() {
			@Override
			public HttpClient createHttpClient() {
				try {
					// The target createHttpClient cannot throw the checked DestinationException,
					// so it is rethrown unchecked.
					return destination.createHttpClient();
				} catch (DestinationException ex) {
					throw new IllegalArgumentException(ex);
				}
			}

		};
	}

	protected void setDestinationFactory(DestinationFactory factory) {
		this.destinationFactory = factory;
	}

	/**
	 * Clears the factory whichever instance is passed in.
	 */
	protected void unSetDestinationFactory(DestinationFactory factory) {
		this.destinationFactory = null;
	}

}
