package com.sap.core.connectivity.apiext.validation.cf;

import com.sap.core.connectivity.api.validation.DestinationValidation;
import com.sap.core.connectivity.apiext.internal.api.validation.CfDestinationValidation;
import com.sap.core.connectivity.apiext.internal.utils.JavaServiceLoader;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * {@link ObjectFactory} implementation for Cloud Foundry
 */
public class CfServiceObjectFactory implements ObjectFactory {

	/**
	 * The message ends with a colon and space because the offending object, or "null", is appended
	 * to it.
	 */
	private static final String WRONG_REFERENCE_TYPE_MESSAGE = "Internal problem, Reference from type " + DestinationValidation.class.getName()
			+ " expected, but the object is: ";

	/**
	 * The implementation of Destination Validation
	 */
	private CfDestinationValidation destinationValidation;

	/**
	 * Creates an object using the location or reference information
	 * specified.
	 * 
	 * @param obj the possibly null object containing location or reference
	 *          information that can be used in creating an object.
	 * @return The object created; null if an object cannot be created.
	 * @throws Exception if this object factory encountered an exception while
	 *           attempting to create an object, and no other object factories
	 *           are to be tried.
	 * @see javax.naming.spi.ObjectFactory#getObjectInstance(java.lang.Object, javax.naming.Name, javax.naming.Context, java.util.Hashtable)
	 */
	@Override
	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception {
		// A null object is reported as an error instead of returning null, so the lookup fails
		// rather than yielding nothing.
		if (obj == null) {
			throw new NamingException(WRONG_REFERENCE_TYPE_MESSAGE + "null");
		}
		// Any object that is not a Reference falls through to the final null return.
		if (obj instanceof Reference) {
			Reference ref = (Reference) obj;
			String className = ref.getClassName();
			// A Reference without a class name points to a resource configuration mistake, so it
			// fails with a hint on the expected res-type.
			if (className == null) {
				throw new NamingException("Resource configuration problem, the reference type is not configured, should be <res-type>"
						+ CfDestinationValidation.class.getName() + "</res-type> in your web.xml or ejb-jar.xml or" + " correct type in your annotation.");
			}
			// The class name must equal CfDestinationValidation's name exactly; a reference typed
			// as the base DestinationValidation does not match and gets null.
			if (CfDestinationValidation.class.getName().equals(className)) {
				return getDestinationValidation();
			}
		}

		// Returning null tells the naming framework that this factory cannot create the object, so
		// other factories may still be tried.
		return null;
	}

	/**
	 * @return the destinationValidation
	 */
	private CfDestinationValidation getDestinationValidation() {
		// if there is an injection of the DestinationValidation object, use it
		if (destinationValidation == null) {
			// otherwise use it from the JavaServiceLoader
			destinationValidation = JavaServiceLoader.load(CfDestinationValidation.class, getClass().getClassLoader());
		}
		// The first loaded instance is cached in the field and returned on every later lookup,
		// unless it is injected or unset.
		return destinationValidation;
	}

	/**
	 * set {@link #destinationValidation}.
	 * 
	 * @param destinationValidation the destinationValidation to set
	 */
	protected void setCfDestinationValidation(CfDestinationValidation destinationValidation) {
		// An injected instance takes precedence, because the loader runs only while the field is
		// null.
		this.destinationValidation = destinationValidation;
	}

	/**
	 * unset {@link #destinationValidation}.
	 * 
	 * @param destinationValidation the destinationValidation to unset
	 */
	protected void unsetCfDestinationValidation(CfDestinationValidation destinationValidation) {
		// The argument is ignored and the field is always cleared, so the next lookup loads a new
		// instance through JavaServiceLoader.
		this.destinationValidation = null;
	}
}
