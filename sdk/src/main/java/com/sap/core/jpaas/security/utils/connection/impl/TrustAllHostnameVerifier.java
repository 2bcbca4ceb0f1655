/*
 * Hostname verifier that accepts every host name, used when a request turns hostname verification
 * off.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class TrustAllHostnameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return true;
	}
}
