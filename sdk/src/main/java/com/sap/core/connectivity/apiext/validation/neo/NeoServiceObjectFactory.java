/*
 * Resolves JNDI lookups of a reference whose class name is NeoDestinationValidation into one
 * cached validation object. getObjectInstance checks the lookup object and its class name.
 * getDestinationValidation then returns the cached instance, loading it through JavaServiceLoader
 * on first use. The set and unset methods replace or clear that same cache.
 */
package com.sap.core.connectivity.apiext.validation.neo;

import com.sap.core.connectivity.api.validation.DestinationValidation;
import com.sap.core.connectivity.apiext.internal.api.validation.NeoDestinationValidation;
import com.sap.core.connectivity.apiext.internal.utils.JavaServiceLoader;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * The <code>NeoServiceObjectFactory</code> is responsible for returning 
 * instances of <code>NeoDestinationValidation</code>. 
 */
public class NeoServiceObjectFactory implements ObjectFactory {

	private static final String WRONG_REFERENCE_TYPE_MESSAGE = "Internal problem, Reference from type "
			+ DestinationValidation.class.getName() + " expected, but the object is: ";

	/**
	 * Shared by all lookups on this factory instance; null means it is loaded on the next request.
	 */
	private NeoDestinationValidation destinationValidation;

	@Override
	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment)
			throws Exception {

		// A null object is rejected with an exception, while a non-Reference object only yields
		// null.
		if (obj == null) {
			throw new NamingException(WRONG_REFERENCE_TYPE_MESSAGE + "null");
		} else if (obj instanceof Reference) {
			Reference ref = (Reference) obj;

			String className = ref.getClassName();
			if (className == null) {
				throw new NamingException(
						"Resource configuration problem, the reference type is not configured, should be <res-type>"
								+ NeoDestinationValidation.class.getName()
								+ "</res-type> in your web.xml or ejb-jar.xml or correct type in your annotation.");
			}
			if (className.equals(NeoDestinationValidation.class.getName())) {
				return getDestinationValidation();
			}
		}
		// Under the ObjectFactory contract, null means this factory cannot create the object; this
		// is reached for non-Reference objects and for other class names.
		return null;
	}

	private NeoDestinationValidation getDestinationValidation() {
		if (destinationValidation == null) {
			destinationValidation = JavaServiceLoader.load(NeoDestinationValidation.class, this.getClass()
					.getClassLoader());
		}
		return destinationValidation;
	}

	protected void setNeoDestinationValidation(NeoDestinationValidation destinationValidation) {
		this.destinationValidation = destinationValidation;
	}

	protected void unsetNeoDestinationValidation(NeoDestinationValidation destinationValidation) {
		// The argument is ignored: the cache is cleared whatever instance is passed, so the next
		// lookup loads again.
		this.destinationValidation = null;
	}
}
