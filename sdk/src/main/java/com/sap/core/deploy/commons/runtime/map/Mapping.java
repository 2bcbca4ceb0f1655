/*
 * Looks up external runtime entries in one array, matching either on an entry's own name and
 * version or on the name and version of the internal runtime it maps to. A null array behaves as
 * empty: list lookups return an empty list and single lookups return null. Matching uses exact,
 * case-sensitive equals, and each entry needs a non-null name, version and mapped runtime for the
 * comparisons to run.
 */
package com.sap.core.deploy.commons.runtime.map;

import com.sap.core.deploy.commons.exception.RuntimeVersionInitializationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class for mappings between external runtimes and the corresponding internal runtime
 */
public class Mapping {
	/**
	 * Entries are kept in array order; single-entry lookups return the first match, so when
	 * duplicates exist the earliest one wins.
	 */
	private ExternalRuntimeMetadata[] mapping;

    public List<ExternalRuntimeMetadata> getExternalRuntimesByExternalId(String externalId) {
        List<ExternalRuntimeMetadata> result = new ArrayList<ExternalRuntimeMetadata>();

        if (null != mapping) {
            for (ExternalRuntimeMetadata mappedRuntime : mapping) {
                // equals is called on the entry's name, so a null externalId matches nothing.
                if (mappedRuntime.getName().equals(externalId)) {
                    result.add(mappedRuntime);
                }
            }
        }

        return result;
    }

    public List<ExternalRuntimeMetadata> getExternalRuntimesByInternalId(String internalId) {
        List<ExternalRuntimeMetadata> result = new ArrayList<ExternalRuntimeMetadata>();

        if (null != mapping) {
            for (ExternalRuntimeMetadata mappedRuntime : mapping) {
                if (mappedRuntime.getMapped_runtime().getName().equals(internalId)) {
                    result.add(mappedRuntime);
                }
            }
        }

        return result;
    }

    /**
     * True when at least one entry carries this name, whatever its version.
     */
    public boolean isExternalId(String runtimeId) {
        return !getExternalRuntimesByExternalId(runtimeId).isEmpty();
    }

    public ExternalRuntimeMetadata getExternalRuntimeByInternalId(String internalId, String internalVersion) {
        if (null != mapping) {
            for (ExternalRuntimeMetadata mappedRuntime : mapping) {
                if (mappedRuntime.getMapped_runtime().getName().equals(internalId) &&
                        mappedRuntime.getMapped_runtime().getVersion().equals(internalVersion)) {
                    return mappedRuntime;
                }
            }
        }

        return null;
    }

    public ExternalRuntimeMetadata getExternalRuntimeByExternalId(String externalId, String externalVersion)
            throws RuntimeVersionInitializationException {
        ExternalRuntimeMetadata result = null;

        if (null != mapping) {
            for (ExternalRuntimeMetadata mappedRuntime : mapping) {
                if (mappedRuntime.getName().equals(externalId) &&
                        mappedRuntime.getVersion().equals(externalVersion)) {
                    result = mappedRuntime;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public String toString() {
        // Each entry prints as name_version = internalName_internalVersion followed by CRLF, so an
        // entry a/1 mapped to b/2 gives a_1 = b_2; a null entry prints null in all four places.
        if (null == mapping || 0 == mapping.length) {
            return "Empty runtimes map";
        }

        StringBuilder result = new StringBuilder();
        for (ExternalRuntimeMetadata mappedRuntime : mapping) {
            result.append(null == mappedRuntime ? "null" : mappedRuntime.getName()).append("_");
            result.append(null == mappedRuntime ? "null" : mappedRuntime.getVersion()).append(" = ");
            result.append(null == mappedRuntime ? "null" : mappedRuntime.getMapped_runtime().getName()).append("_");
            result.append(null == mappedRuntime ? "null" : mappedRuntime.getMapped_runtime().getVersion()).append("\r\n");
        }

        return result.toString();
    }
}
