/*
 * Holds an array of external runtime entries, each linked to an internal runtime, and answers
 * lookups against it. The by-name lookups collect every match, in array order, into a new list.
 * The name-plus-version lookups return the first match or null. A null array counts as empty
 * everywhere. The lookups expect each element to be non-null, and the internal lookups also expect
 * its mapped runtime, name and version to be non-null. Only toString tolerates null elements.
 */
package com.sap.core.deploy.client.standalone.commons.runtime.map;

import com.sap.core.deploy.client.standalone.commons.exception.RuntimeVersionInitializationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains info about all the runtimes supported on this landscape.
 *
 */
public class Mapping {

    /**
     * Nothing in this class assigns the array, so it must be filled from outside; null means no
     * runtimes.
     */
    private ExternalRuntimeMetadata[] mapping;

    /**
     * Names are compared with exact, case-sensitive equals, so a null externalId never matches.
     * The result is an empty list rather than null when nothing matches.
     */
    public List<ExternalRuntimeMetadata> getExternalRuntimesByExternalId(String externalId) {
        List<ExternalRuntimeMetadata> result = new ArrayList<ExternalRuntimeMetadata>();
        if (mapping != null) {
            for (ExternalRuntimeMetadata mappedRuntime : mapping) {
                if (mappedRuntime.getName().equals(externalId)) {
                    result.add(mappedRuntime);
                }
            }
        }
        return result;
    }

    public List<ExternalRuntimeMetadata> getExternalRuntimesByInternalId(String internalId) {
        List<ExternalRuntimeMetadata> result = new ArrayList<ExternalRuntimeMetadata>();
        if (mapping != null) {
            for (ExternalRuntimeMetadata mappedRuntime : mapping) {

                // Matches on the mapped internal runtime's name, so several external entries
                // pointing at the same internal runtime are all returned.
                if (mappedRuntime.getMapped_runtime().getName().equals(internalId)) {
                    result.add(mappedRuntime);
                }
            }
        }
        return result;
    }

    /**
     * True when at least one entry has this name, whatever its version.
     */
    public boolean isExternalId(String runtimeId) {
        return !getExternalRuntimesByExternalId(runtimeId).isEmpty();
    }

    /**
     * Both the internal name and the internal version must match; the first such entry in array
     * order wins.
     */
    public ExternalRuntimeMetadata getExternalRuntimeByInternalId(String internalId, String internalVersion) {
        if (mapping != null) {
            for (ExternalRuntimeMetadata mappedRuntime : mapping) {
                if (mappedRuntime.getMapped_runtime().getName().equals(internalId) && mappedRuntime.getMapped_runtime().getVersion().equals(internalVersion)) {
                    return mappedRuntime;
                }
            }
        }
        return null;
    }

    /**
     * Search for external runtime by its name and version.
     *
     * @param externalId
     *            the name of the runtime.
     * @param externalVersion
     *            the version of the runtime.
     * @return returns the first matching runtime metadata, or null if none is
     *         found.
     */
    public ExternalRuntimeMetadata getExternalRuntimeByExternalId(String externalId, String externalVersion) throws RuntimeVersionInitializationException {
        ExternalRuntimeMetadata result = null;

        if (mapping != null) {
            for (ExternalRuntimeMetadata mappedRuntime : mapping) {
                // The name is checked before the version, and the break keeps the earliest entry
                // when several share a name and version.
                if (mappedRuntime.getName().equals(externalId)) {
                    if (mappedRuntime.getVersion().equals(externalVersion)) {
                        result = mappedRuntime;
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // A null or zero-length array gives this fixed text instead of an empty string.
        if (mapping == null || mapping.length == 0) {
            return "Empty runtimes map";
        }
        StringBuilder result = new StringBuilder();
        for (ExternalRuntimeMetadata mappedRuntime : mapping) {
            // Each entry becomes one CRLF-terminated line of the form name_version =
            // internalName_internalVersion. A null entry prints "null" in all four places, but a
            // non-null entry needs a non-null mapped runtime.
            result.append(mappedRuntime == null ? "null" : mappedRuntime.getName()).append("_");
            result.append(mappedRuntime == null ? "null" : mappedRuntime.getVersion()).append(" = ");
            result.append(mappedRuntime == null ? "null" : mappedRuntime.getMapped_runtime().getName()).append("_");
            result.append(mappedRuntime == null ? "null" : mappedRuntime.getMapped_runtime().getVersion()).append("\r\n");
        }
        return result.toString();
    }
}
