/*
 * Checks that preserving a form's POST parameters over HTTPS sets exactly one cookie, marked
 * HttpOnly and Secure. The request and response are JDK dynamic proxies wrapped in the library's
 * javax adapters.
 */
package com.sap.core.jpaas.security.auth.lib.util;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import com.sap.core.jpaas.security.utils.javax.JavaxHttpServletRequest;
import com.sap.core.jpaas.security.utils.javax.JavaxHttpServletResponse;

public class PostParametersUtilTest {

	@Test
	public void preservedFormOverHttpsIsKeptFromScriptsAndPlainHttp() throws Exception {
		// The request proxy answers only the parameter map and an https URL, and returns null for
		// every other method. A call to a method returning a primitive would throw, since null
		// cannot be unboxed to a primitive.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(PostParametersUtilTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getParameterMap":
						return Collections.singletonMap("comment", new String[] { "hello" });
					case "getRequestURL":
						return new StringBuffer("https://app.example/form");
					default:
						return null;
					}
				});
		// The response proxy records the value (second argument) of each addHeader call, so
		// cookies holds every header value written, not just cookies.
		final List<String> cookies = new ArrayList<String>();
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(PostParametersUtilTest.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> {
					if ("addHeader".equals(method.getName())) {
						cookies.add((String) args[1]);
					}
					return null;
				});

		PostParametersUtil.preservePostParameters(new JavaxHttpServletRequest(request), new JavaxHttpServletResponse(response));

		// Exactly one header is expected: a saml2pp cookie with both the HttpOnly and Secure
		// attributes, the latter following from the https request URL.
		assertTrue(cookies.toString(), cookies.size() == 1 && cookies.get(0).startsWith("saml2pp=")
				&& cookies.get(0).contains("; HttpOnly") && cookies.get(0).contains("; Secure"));
	}
}
