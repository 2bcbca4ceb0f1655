/*
 * Creates SDK cookies backed by new javax.servlet cookies, so the javax response adapter's
 * addCookie can later unwrap them.
 */
package com.sap.core.jpaas.security.utils.javax;

import com.sap.core.jpaas.security.utils.servlet.http.Cookie;
import com.sap.core.jpaas.security.utils.servlet.http.CookieDelegateFactory;

public class JavaxCookieDelegateFactory implements CookieDelegateFactory {
	@Override
	public Cookie createCookieDelagate(final String name, final String value) {
		return new JavaxCookie(new javax.servlet.http.Cookie(name, value));
	}
}
