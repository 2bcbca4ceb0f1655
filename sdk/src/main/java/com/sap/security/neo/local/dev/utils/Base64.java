/*
 * Exposes the shared Base64 helper in this package by inheriting it unchanged.
 */
package com.sap.security.neo.local.dev.utils;

public class Base64 extends com.sap.core.jpaas.security.utils.Base64 {
}
