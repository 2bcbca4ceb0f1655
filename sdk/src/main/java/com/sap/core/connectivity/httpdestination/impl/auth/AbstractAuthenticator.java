package com.sap.core.connectivity.httpdestination.impl.auth;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationAuthenticator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationContext;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Handles common processing that is needed for authenticators.
 *
 */
public abstract class AbstractAuthenticator implements HttpDestinationAuthenticator {

	/**
	 * Both lists stay null until first requested, then are filled once by the subclass hooks.
	 */
	private Collection<String> acceptedAttributeNames;
	private Collection<String> requiredAttributeNames;

	/**
	 * Does nothing by default; subclasses that configure the context override it.
	 */
	@Override
	public void authenticate(final HttpDestinationContext context) throws SecurityException {
	}

	@Override
	public final Collection<String> getAcceptedAttributeNames() {
		// The hook fills a local list that is assigned only afterwards, so a hook that throws
		// leaves the field null and a later call tries again. The returned collection is the
		// cached mutable list, so caller changes show up in later calls.
		if (acceptedAttributeNames == null) {
			final Collection<String> localAcceptedAttributeNames = new ArrayList<String>();
			populateAcceptedAttributeNames(localAcceptedAttributeNames);
			acceptedAttributeNames = localAcceptedAttributeNames;
		}
		return acceptedAttributeNames;
	}

	@Override
	public final Collection<String> getRequiredAttributeNames() {
		if (requiredAttributeNames == null) {
			final Collection<String> localRequiredAttributeNames = new ArrayList<String>();
			populateRequiredAttributeNames(localRequiredAttributeNames);
			requiredAttributeNames = localRequiredAttributeNames;
		}
		return requiredAttributeNames;
	}

	/**
	 * Should add all accepted attribute names to the collection.
	 *
	 * @param acceptedAttributeNames
	 *            The collection that should be populated with accepted attribute names.
	 */
	protected abstract void populateAcceptedAttributeNames(Collection<String> acceptedAttributeNames);

	/**
	 * Should add all required attribute names to the collection.
	 *
	 * @param requiredAttributeNames
	 *            The collection that should be populated with required attribute names.
	 */
	protected abstract void populateRequiredAttributeNames(Collection<String> requiredAttributeNames);

}
