package com.sap.core.utils.sdk.status;

/**
 * Status of the SDK.
 */
public class SDKVersionStatus {

    /**
     * Stays null when calculateStatusOfSDK returns UNDEFINED. Every other status sets it.
     */
    private SDKVersion sdk;

    /**
     * Null until set. Callers receive it filled in by calculateStatusOfSDK.
     */
    private SDKStatus status;

    /**
     * Returns the sdk.
     * 
     * @return the sdk.
     */
    public SDKVersion getSdk() {
        return sdk;
    }

    /**
     * Sets the sdk.
     * 
     * @param sdk
     *            the sdk to set.
     */
    public void setSdk(SDKVersion sdk) {
        this.sdk = sdk;
    }

    /**
     * Returns the status.
     * 
     * @return the status.
     */
    public SDKStatus getStatus() {
        return status;
    }

    /**
     * Sets the status.
     * 
     * @param status
     *            the status to set.
     */
    public void setStatus(SDKStatus status) {
        this.status = status;
    }
}
