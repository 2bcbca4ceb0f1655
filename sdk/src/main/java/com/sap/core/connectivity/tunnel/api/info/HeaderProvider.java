/*
 * Supplies string-to-string headers on demand; getHeaders declares Exception, so callers must
 * catch it.
 */
package com.sap.core.connectivity.tunnel.api.info;

import java.util.Map;

public interface HeaderProvider {

	public Map<String,String> getHeaders() throws Exception;
}
