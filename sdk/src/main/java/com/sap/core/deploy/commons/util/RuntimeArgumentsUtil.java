/*
 * Converts runtime arguments between a list of RuntimeArgument entities and a plain key-to-value
 * map, in both directions.
 */
package com.sap.core.deploy.commons.util;

import com.sap.core.deploy.commons.rest.entity.RuntimeArgument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuntimeArgumentsUtil {
	/**
	 * A null list gives an empty map; if a key repeats, the later entry's value wins.
	 */
	public Map<String, String> convertRuntimeArgumentsToMap(final List<RuntimeArgument> runtimeArguments) {
		Map<String, String> result = new HashMap<String, String>();
		if (runtimeArguments != null) {
			for (RuntimeArgument runtimeArgument : runtimeArguments) {
				result.put(runtimeArgument.getKey(), runtimeArgument.getValue());
			}

			return result;
		} else {
			return result;
		}
	}

	public List<RuntimeArgument> convertMapToRuntimeArguments(final Map<String, String> runtimeArgumentsMap) {
		List<RuntimeArgument> runtimeArguments = new ArrayList<RuntimeArgument>();

		if (runtimeArgumentsMap != null) {
			// Only keys listed in RuntimeArgument.KEYS are read, in that order, so other map
			// entries and null values are dropped.
			for (String key : RuntimeArgument.KEYS) {
				if (runtimeArgumentsMap.get(key) != null) {
					runtimeArguments.add(new RuntimeArgument(key, runtimeArgumentsMap.get(key)));
				}
			}
			return runtimeArguments;
		} else {
			return runtimeArguments;
		}
	}
}
