/*
 * Supplies a lazily created, cached GsonParser held in a static field. Inside OSGi it builds
 * GsonParserImpl directly. Otherwise it loads a named implementation class through the
 * implementation class loader and calls its no-argument constructor.
 */
package com.sap.core.jpaas.security.utils.gson;

import com.sap.cloud.runtime.impl.bridge.ClassloadingBridge;
import com.sap.core.jpaas.security.utils.RuntimeUtils;

public class GsonParserFactory {

	private static final String TOMCAT_RUNTIME_GSON_PARSER_IMPLEMENTATION = "com.sap.security.auth.util.GsonParserImpl";
	private static GsonParser gsonParser;

	public static GsonParser getGsonParserInstance() {
		if (gsonParser == null) {
			gsonParser = createParserInstance();
		}
		return gsonParser;
	}

	private static GsonParser createParserInstance() {
		if (RuntimeUtils.isRunningInOsgi()) {
			return new GsonParserImpl();
		} else {
			return createParserInstanceForTomcat();
		}
	}

	private static GsonParser createParserInstanceForTomcat() {
		try {
			@SuppressWarnings("unchecked")
			Class<GsonParser> clazz = (Class<GsonParser>) ClassloadingBridge.getImplClassLoader().loadClass(TOMCAT_RUNTIME_GSON_PARSER_IMPLEMENTATION);

			gsonParser = clazz.getConstructor().newInstance();
		} catch (Exception e) {
			// Any reflective failure, such as a missing class or constructor or a throwing
			// constructor, becomes a RuntimeException; nothing is cached, so the next call tries
			// again.
			throw new RuntimeException("Could not find instance of the GsonParser", e);
		}

		return gsonParser;
	}
}
