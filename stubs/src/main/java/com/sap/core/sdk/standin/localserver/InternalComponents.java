/*
 * Stand-in for the local runtime server's start of its internal components (not the real server):
 * the components that the kit registers in META-INF/services under its
 * InternalComponentLifecycle are started at the server's start and stopped, last first, at its stop.
 */
package com.sap.core.sdk.standin.localserver;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.ServiceLoader;
import java.util.logging.Level;
import java.util.logging.Logger;

final class InternalComponents {

	private static final Logger LOGGER = Logger.getLogger(InternalComponents.class.getName());

	/** The interface the server starts its components by. */
	static final String LIFECYCLE = "com.sap.core.services.accessor.lifecycle.InternalComponentLifecycle";

	private final Deque<Object> started = new ArrayDeque<>();

	private Class<?> lifecycle;

	/** Starts each component registered on the class path; one that fails is left out. */
	void start(ClassLoader loader) {
		try {
			lifecycle = Class.forName(LIFECYCLE, false, loader);
		} catch (ClassNotFoundException e) {
			return; // the kit is not on the class path
		}
		for (Object component : ServiceLoader.load(lifecycle, loader)) {
			if (call(component, "start")) {
				started.push(component);
			}
		}
	}

	void stop() {
		while (!started.isEmpty()) {
			call(started.pop(), "stop");
		}
	}

	private boolean call(Object component, String method) {
		try {
			lifecycle.getMethod(method).invoke(component);
			return true;
		} catch (InvocationTargetException e) {
			LOGGER.log(Level.WARNING, "Cannot " + method + " " + component.getClass().getName(), e.getCause());
		} catch (ReflectiveOperationException e) {
			LOGGER.log(Level.WARNING, "Cannot " + method + " " + component.getClass().getName(), e);
		}
		return false;
	}
}
