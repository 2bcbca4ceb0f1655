/*
 * Creates library Cookie instances backed by new jakarta.servlet cookies, so shared code can make
 * cookies without naming the jakarta type.
 */
package com.sap.core.jpaas.security.utils.jakarta;

import com.sap.core.jpaas.security.utils.servlet.http.Cookie;
import com.sap.core.jpaas.security.utils.servlet.http.CookieDelegateFactory;

public class JakartaCookieDelegateFactory implements CookieDelegateFactory {
	@Override
	public Cookie createCookieDelagate(String name, String value) {
		return new JakartaCookie(new jakarta.servlet.http.Cookie(name, value));
	}

}
