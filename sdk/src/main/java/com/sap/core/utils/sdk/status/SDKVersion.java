package com.sap.core.utils.sdk.status;

/**
 * One entry of a runtime's array in cloudsdk.json, filled by Gson.
 */
public class SDKVersion {

    private String version;

    public String getVersion() {
        return version;
    }
}
