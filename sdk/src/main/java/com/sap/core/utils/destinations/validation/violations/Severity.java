/*
 * Two severity levels; ViolationSet uses this value to file each violation as an error or a
 * warning.
 */
package com.sap.core.utils.destinations.validation.violations;

public enum Severity {
    ERROR, WARNING
}
