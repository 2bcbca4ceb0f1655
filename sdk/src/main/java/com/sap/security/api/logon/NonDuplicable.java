package com.sap.security.api.logon;

/**
 * This type denotes objects that cannot be duplicated.
 *
 * NonDuplicable is an interface with no methods, and objects implementing it should NOT implement the Cloneable
 * interface, since Cloneable.clone(); would generate a cloned object from the NonDuplicable instance.
 */
public interface NonDuplicable {
}
