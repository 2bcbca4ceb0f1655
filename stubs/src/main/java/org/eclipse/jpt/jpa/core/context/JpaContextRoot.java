/*
 * Stand-in for the Eclipse JPA tools (org.eclipse.jpt, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jpt.jpa.core.context;

import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;

/**
 * The root of a project's JPA context model.
 */
public interface JpaContextRoot {

	PersistenceXml getPersistenceXml();
}
