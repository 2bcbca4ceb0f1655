package com.sap.core.connectivity.apiext.impl.cache;

/**
 * An expiring value means an expiration time is specified for its underlying value.
 * The existence of the underlying value is only valid before the expiration time,
 * after expiration a recalculation is needed to retrieve the refreshed value.
 */
public interface ExpiringValue {
    /**
     * Returns true when the underlying value is expired. Depends on the expiration time represented by this object.
     *
     * @return true when the underlying value is expired.
     */
    boolean hasExpired();
}
