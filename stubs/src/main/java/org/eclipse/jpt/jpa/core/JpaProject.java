/*
 * Stand-in for the Eclipse JPA tools (org.eclipse.jpt, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jpt.jpa.core;

import org.eclipse.jpt.common.core.resource.xml.JptXmlResource;
import org.eclipse.jpt.jpa.core.context.JpaContextRoot;

/**
 * The JPA model of a project, which the JPA tools adapt a project to.
 */
public interface JpaProject {

	JpaContextRoot getContextRoot();

	JptXmlResource getPersistenceXmlResource();
}
