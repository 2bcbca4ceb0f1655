/*
 * Stand-in for the Eclipse JPA tools (org.eclipse.jpt, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jpt.common.core.resource.xml;

/**
 * An XML file the JPA tools edit.
 */
public interface JptXmlResource {

	void save();
}
