/*
 * Converts between JSON strings and Java objects.
 */
package com.sap.core.jpaas.security.utils.gson;

public interface GsonParser {

	<T> T fromJson(String jsonString, Class<T> classOfT);

	String toJson(Object object);

}
