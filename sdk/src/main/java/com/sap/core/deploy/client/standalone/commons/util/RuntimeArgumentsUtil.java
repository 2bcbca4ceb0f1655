/*
 * Converts between a list of RuntimeArgument key/value objects and a plain string map, in both
 * directions. The map-to-list direction keeps only keys listed in RuntimeArgument.KEYS, so a round
 * trip drops any other keys.
 */
package com.sap.core.deploy.client.standalone.commons.util;

import com.sap.core.deploy.client.standalone.commons.rest.entity.RuntimeArgument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuntimeArgumentsUtil {

    public Map<String, String> convertRuntimeArgumentsToMap(List<RuntimeArgument> runtimeArguments) {
        Map<String, String> result = new HashMap<String, String>();
        if (runtimeArguments != null) {
            for (RuntimeArgument runtimeArgument : runtimeArguments) {
                // If a key appears twice in the list, the later value overwrites the earlier one
                // in the map.
                result.put(runtimeArgument.getKey(), runtimeArgument.getValue());
            }
        }
        return result;
    }

    public List<RuntimeArgument> convertMapToRuntimeArguments(Map<String, String> runtimeArgumentsMap) {
        List<RuntimeArgument> runtimeArguments = new ArrayList<RuntimeArgument>();
        if (runtimeArgumentsMap != null) {
            for (String key : RuntimeArgument.KEYS) {
                // Keys that are absent or mapped to null are skipped, and the output order follows
                // KEYS, not the map's own order.
                if (runtimeArgumentsMap.get(key) != null) {
                    runtimeArguments.add(new RuntimeArgument(key, runtimeArgumentsMap.get(key)));
                }
            }
        }
        return runtimeArguments;
    }
}
