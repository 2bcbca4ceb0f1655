/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.generic.core.internal;

import org.eclipse.wst.server.core.model.RuntimeDelegate;

/**
 * The runtime of a generic server.
 */
public abstract class GenericServerRuntime extends RuntimeDelegate {
}
