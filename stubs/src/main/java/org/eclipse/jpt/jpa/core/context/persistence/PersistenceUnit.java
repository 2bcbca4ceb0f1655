/*
 * Stand-in for the Eclipse JPA tools (org.eclipse.jpt, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jpt.jpa.core.context.persistence;

/**
 * A persistence unit of a persistence.xml.
 */
public interface PersistenceUnit {

	void setSpecifiedTransactionType(PersistenceUnitTransactionType transactionType);

	void setProvider(String provider);

	void setProperty(String name, String value);
}
