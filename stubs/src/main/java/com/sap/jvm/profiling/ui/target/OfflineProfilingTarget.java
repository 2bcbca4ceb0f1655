/*
 * Stand-in for the maker's JVM profiling and debugging launchers (com.sap.jvm.profiling,
 * com.sap.jvm.debugging; not published): only the members the plug-ins call, written from their calls.
 */
package com.sap.jvm.profiling.ui.target;

import org.eclipse.debug.core.model.IDebugTarget;

/**
 * The debug target of a profiling snapshot opened from a file.
 */
public abstract class OfflineProfilingTarget implements IDebugTarget {
}
