/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.j2ee.internal.web.archive.operations;

import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;

/**
 * The data model of a web module (WAR) export.
 */
public class WebComponentExportDataModelProvider implements IDataModelProvider {
}
