/*
 * Defines the server sizes and resolves several text forms to one of them through a shared static
 * map. A size is found by its short identificator, its m1 flavor type, its constant name, one of
 * four numeric flavor ids, or an alias registered later by addFlavorsFromConfiguration.
 */
package com.sap.core.admin.server.domain.web.compute.entity;

import java.util.HashMap;
import java.util.Map;

public enum ServerUnitSize {
	LITE("x-small", "m1.small"), PRO("small", "m1.medium"), PREMIUM("medium", "m1.large"), PREMIUM_PLUS("large",
			"m1.xlarge"), PREMIUM_PLUS_PLUS("x-large", "m1.xxlarge");

	public static final String FLAVOR_KEY_SUFFIX = ".flavorId";

	public static final String OLD_LITE_FLAVOR_ID = "2";
	public static final String OLD_PRO_FLAVOR_ID = "4";
	public static final String OLD_PREMIUM_FLAVOR_ID = "8";
	public static final String OLD_PREMIUM_PLUS_FLAVOR_ID = "13";

	private String sizeIdentificator;
	private String type;

	/**
	 * Shared by all lookups; addFlavorsFromConfiguration writes into it at run time, so aliases
	 * added there affect every later valueBy call.
	 */
	private static Map<String, ServerUnitSize> map = new HashMap<String, ServerUnitSize>();

	static {
		// index each size by its identificator, flavor type and name, plus the old flavor ids
		for (ServerUnitSize size : values()) {
			map.put(size.sizeIdentificator, size);
			map.put(size.type, size);
			map.put(size.name(), size);
		}
		map.put(OLD_LITE_FLAVOR_ID, LITE);
		map.put(OLD_PRO_FLAVOR_ID, PRO);
		map.put(OLD_PREMIUM_FLAVOR_ID, PREMIUM);
		map.put(OLD_PREMIUM_PLUS_FLAVOR_ID, PREMIUM_PLUS);
	}

	ServerUnitSize(String sizeIdentifcator, String type) {
		this.sizeIdentificator = sizeIdentifcator;
		this.type = type;
	}

	/**
	 * Exact-match lookup: medium, m1.large, PREMIUM and 8 all give PREMIUM, and an unknown key
	 * gives null.
	 */
	public static ServerUnitSize valueBy(String value) {
		return map.get(value);
	}

	public static ServerUnitSize valueBySizeIdentificator(String sizeIdentificator) {
		return valueBy(sizeIdentificator);
	}

	public String getSizeIdentificator() {
		return sizeIdentificator;
	}

	public static void addFlavorsFromConfiguration(String... args) {
		if (args != null) {
			// args come in pairs: new key, then an already known key to alias
			for (int i = 0; i < args.length; i++) {
				// The key is read with i++ before valueBy reads args[i], so ("m2.small", "LITE")
				// maps m2.small to LITE. An unknown target maps the key to null, an existing key
				// is replaced, and an odd-length array throws ArrayIndexOutOfBoundsException on
				// its last element.
				map.put(args[i++], valueBy(args[i]));
			}
		}
	}
}
