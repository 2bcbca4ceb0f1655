/*
 * Abstract base for fallback storages; the only type FallbackRegistry accepts for registration.
 */
package com.sap.core.jpaas.security.utils.authz;

public abstract class AbstractFallbackStorage implements FallbackStorage {

}
