/*
 * Maps database type names, in any letter case, to display names through a fixed table keyed by
 * lowercase names.
 */
package com.sap.core.persistence.commands.util;

import java.util.HashMap;
import java.util.Map;

public class DBTypeConversion {

	private static final Map<String, String> DB_TYPES = new HashMap<>();

	static {
		DB_TYPES.put("hana", "HANA");
		DB_TYPES.put("hanaxs", "HANAXS");
		DB_TYPES.put("hanamdc", "HANAMDC");
		DB_TYPES.put("sybasease", "SybaseASE");
		DB_TYPES.put("ase", "ASE");
		DB_TYPES.put("maxdb", "MaxDB");
	}

	public static String getDisplayName(String dbtype) {
		// Lowercases before the lookup, so "Hana" and "HANA" both give "HANA". Unknown names and
		// null come back unchanged.
		String convertedType = DB_TYPES.get(getDBType(dbtype));
		return convertedType == null ? dbtype : convertedType;
	}
	
	public static String getDBType(String camelCaseDBType) {
		if(camelCaseDBType == null) {
			return null;
		}
		return camelCaseDBType.toLowerCase();
	}

}
