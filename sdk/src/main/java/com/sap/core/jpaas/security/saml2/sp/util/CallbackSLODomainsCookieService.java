/*
 * Reads and writes the SLO domains cookie through a JAAS callback handler rather than the servlet
 * API. obtainCookie fetches all request cookies with a getter callback, picks the one whose name
 * the context builds, and has the header service split its encoded value into parts.
 * addCookieToResponse has the header service encode the cookie and issues it with a setter
 * callback. Reading turns handler failures into a null result, while writing throws
 * SLODomainsCookieException.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import com.sap.core.jpaas.security.utils.servlet.http.Cookie;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallbackSLODomainsCookieService implements SLODomainsCookieService
{
	private static final Logger logger = LoggerFactory.getLogger(CallbackSLODomainsCookieService.class);

	private CallbackHandler callbackHandler;
	private SLODomainsCookieHeaderService sloCookieHeaderService;

	public CallbackSLODomainsCookieService(CallbackHandler callbackHandler,
			SLODomainsCookieHeaderService sloCookieHeaderService)
	{
		this.callbackHandler = callbackHandler;
		this.sloCookieHeaderService = sloCookieHeaderService;
	}

	@Override
	public SLODomainsCookie obtainCookie(SLODomainsCookieContext sloCookieContext)
	{
		final String cookieName = sloCookieContext.constructCookieName();
		final Cookie cookie = extractSLOCookieForCurrentLandscapeFromCallback(cookieName);
		if(cookie == null)
		{
			logger.debug("Cookie with name: [{}] was not found.", cookieName);
			// An absent cookie is not an error; null tells the caller there is no SLO cookie.
			return null;
		}
		logger.debug("Cookie with name [{}] was found with encoded value of: [{}].", cookieName, cookie.getValue());

		// The header service decodes the raw value, and the resulting parts are combined with the
		// cookie name into the cookie object.
		final String[] cookieParts = sloCookieHeaderService.extractCookiePartsFrom(cookie.getValue());

		return SLODomainsCookie.createFromRawCookieParts(cookieName, cookieParts);
	}

	private Cookie extractSLOCookieForCurrentLandscapeFromCallback(String cookieName)
	{
		final Cookie[] cookies = extractAllCookies();
		if(cookies == null)
		{
			logger.debug("There were no cookies in the request, so null will be returned for SLO cookie.");
			return null;
		}

		// If several cookies share the name, the first one in the array wins.
		for(Cookie cookie : cookies)
		{
			logger.debug("Found cookie with name: [{}].", cookie.getName());
			if(cookieName.equals(cookie.getName()))
			{
				return cookie;
			}
		}

		return null;
	}

	private Cookie[] extractAllCookies()
	{
		final HttpGetterCallback callback = new HttpGetterCallback();
		callback.setType(HttpCallback.COOKIES);
		try
		{
			// The handler fills the callback's value; a null value is treated by the caller as a
			// request with no cookies.
			callbackHandler.handle(new Callback[] { callback });
		}
		catch(IOException exception)
		{
			logger.error("Failed to obtain SLO Cookie. So, null will be returned.", exception);
			// Handler failures are logged and treated like a request without cookies, so
			// obtainCookie returns null instead of throwing.
			return null;
		}
		catch(UnsupportedCallbackException exception)
		{
			logger.error("Callback of type: [{}] is not supported. So, null will be returned.",
					Byte.valueOf((byte) 2), exception);
			return null;
		}
		return (Cookie[]) callback.getValue();
	}

	@Override
	public void addCookieToResponse(SLODomainsCookie sloCookie)
	{
		logger.debug("Adding cookie to response: [{}].", sloCookie);
		String cookieValue = sloCookieHeaderService.constructCookieValue(sloCookie);
		// The cookie is issued under the object's own name with the value encoded by the header
		// service.
		issueSLOCookieWithValue(sloCookie.name(), cookieValue);
	}

	private void issueSLOCookieWithValue(String name, String value)
	{
		HttpSetterCallback callback = new HttpSetterCallback();
		callback.setType(HttpCallback.COOKIE);
		callback.setName(name);
		callback.setValue(value);
		try
		{
			callbackHandler.handle(new Callback[] { callback });
		}
		catch(IOException exception)
		{
			logger.error("Failed to issue SLO Cookie.", exception);
			// Unlike reading, a failed write is not swallowed and reaches the caller as
			// SLODomainsCookieException.
			throw new SLODomainsCookieException("Failed to issue SLO Cookie.", exception);
		}
		catch(UnsupportedCallbackException exception)
		{
			logger.error("Callback of type: [{}] is not supported.", Byte.valueOf((byte) 2), exception);
			throw new SLODomainsCookieException("Callback of type: [2] is not supported.", exception);
		}
	}

}
