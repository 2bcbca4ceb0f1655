/*
 * Stand-in for the Eclipse Web Tools common frameworks (org.eclipse.wst.common, not on
 * Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.common.frameworks.datamodel;

/**
 * Says what a data model is for (such as exporting a web module).
 */
public interface IDataModelProvider {
}
