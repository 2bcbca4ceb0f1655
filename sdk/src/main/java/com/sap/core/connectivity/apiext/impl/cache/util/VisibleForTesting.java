/*
 * Memberless marker annotation; lacking @Retention, it keeps the default CLASS retention.
 */
package com.sap.core.connectivity.apiext.impl.cache.util;

public @interface VisibleForTesting {
}
