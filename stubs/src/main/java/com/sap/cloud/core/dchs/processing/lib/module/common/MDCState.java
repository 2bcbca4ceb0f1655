/*
 * Stand-in for the state type of the maker's separate data-center processing library (not
 * published): DCHSProcessingStatusDto only holds values of it and calls no member.
 */
package com.sap.cloud.core.dchs.processing.lib.module.common;

public enum MDCState {
}
