/*
 * Stand-in for the Eclipse JPA tools (org.eclipse.jpt, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jpt.jpa.core.context.persistence;

/**
 * A project's persistence.xml.
 */
public interface PersistenceXml {

	Persistence getRoot();
}
