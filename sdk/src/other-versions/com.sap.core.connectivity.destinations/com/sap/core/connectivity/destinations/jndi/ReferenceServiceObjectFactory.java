/*
 * Resolves a JNDI Reference to an object by matching the reference's class name against the keys
 * of a handler map, which a subclass passes to the constructor, and delegating to the matching
 * handler. Input that is not a Reference, has no class name, or matches no key yields null, the
 * ObjectFactory signal that this factory cannot create the object.
 */
package com.sap.core.connectivity.destinations.jndi;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.httpdestination.common.RuntimeUtil;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Generic JNDI ObjectFactory that returns JavaService references supported by specific implementations.
 */
public class ReferenceServiceObjectFactory implements ObjectFactory {

	protected static final RuntimeUtil RUNTIME_UTIL = new RuntimeUtil();

	/**
	 * Unmodifiable map with all supported references of this ObjectFactory
	 */
	protected final Map<String, ReferenceHandler> supportedReferences;

	protected ReferenceServiceObjectFactory(Map<String, ReferenceHandler> supportedReferences) {
		// The read-only view blocks changes through this field, though later changes to the
		// caller's map would still show through it.
		this.supportedReferences = Collections.unmodifiableMap(supportedReferences);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception {
		if (obj instanceof Reference) {
			Reference ref = (Reference) obj;
			String className = ref.getClassName();
			if (className != null) {
				// Map keys are distinct, so at most one entry can match, and the first match
				// returns at once.
				for (Map.Entry<String, ReferenceHandler> reference : supportedReferences.entrySet()) {
					if (className.equals(reference.getKey())) {
						return reference.getValue().getObjectInstance(ref, name, nameCtx, environment);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Supplies one object per supported class name; any DestinationException it throws passes
	 * straight out of getObjectInstance.
	 */
	protected interface ReferenceHandler {

		Object getObjectInstance(Reference ref, Name name, Context nameCtx, Hashtable<?, ?> environment) throws DestinationException;
	}
}
