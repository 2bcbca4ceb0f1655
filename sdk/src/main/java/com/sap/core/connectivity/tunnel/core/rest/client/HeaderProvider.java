/*
 * Supplies header names mapped to values; getting them may throw.
 */
package com.sap.core.connectivity.tunnel.core.rest.client;

import java.util.Map;

public interface HeaderProvider {
    
    Map<String, String> getHeaders() throws Exception;

}
