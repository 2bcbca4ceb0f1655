/*
 * Stand-in for the Eclipse Web Tools common frameworks (org.eclipse.wst.common, not on
 * Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.common.componentcore.resources;

/**
 * A component's reference to another component.
 */
public interface IVirtualReference {

	IVirtualComponent getReferencedComponent();
}
