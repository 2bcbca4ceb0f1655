/*
 * Builds an EULA-acceptance cookie for a host. getCookie downloads eula.json from the host's
 * tools. subdomain over HTTPS and parses it with Gson, and createCookie turns the resulting
 * name/value pair into a cookie for that subdomain with path / that expires 90 days from now. A
 * non-200 status, an empty body or a missing version yields null instead of a cookie.
 */
package com.sap.core.utils.sdk.utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.util.EntityUtils;

public class EulaCookieBuilder {

	private static final String SLASH = "/"; //$NON-NLS-1$
	private static final String SUFFIX = "_agreed";
	private static final String TOOLS_PREFIX = "tools."; //$NON-NLS-1$
	private static final String EQUAL_SIGN = "="; //$NON-NLS-1$
	private static final String DOWNLOAD_URL = "https://" + TOOLS_PREFIX + "{0}" + SLASH + "eula.json";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	public static Cookie createCookie(String host) throws IOException {
		BasicClientCookie cookie = null;
		Date date = getExpiryDate();
		String[] cookieName = getCookie(host);
		// Only an exact two-part result becomes a cookie. A missing content gives one part and a
		// content containing '=' gives more than two, and both cases return null.
		if (cookieName != null && cookieName.length == 2) {
			cookie = new BasicClientCookie(cookieName[0], cookieName[1]);
			cookie.setPath(SLASH);
			cookie.setDomain(TOOLS_PREFIX + host);
			cookie.setExpiryDate(date);
		}
		return cookie;

	}

	private static Date getExpiryDate() {
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.DATE rolls across month ends, so a cookie created on 15 January of a non-leap
		// year expires on 15 April.
		calendar.add(Calendar.DATE, 90);
		date = calendar.getTime();
		return date;
	}

	private static String[] getCookie(String host) throws IOException {
		String cookieNameValue = null;
		String url = MessageFormat.format(DOWNLOAD_URL, host);
		HttpResponse response = new HttpRequestExecutor(url).sendHttpGetRequestNoAuth();
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			return null;
		}
		HttpEntity destinationEntity = response.getEntity();
		if (destinationEntity == null) {
			return null;
		}
		String jsonContent = EntityUtils.toString(destinationEntity);
		Gson gson = new Gson();
		Eula eula = gson.fromJson(jsonContent, Eula.class);
		if (eula == null) {
			return null;
		}
		if (eula.getVersion() != null) {
			cookieNameValue = eula.getVersion() + SUFFIX;
		}
		if (cookieNameValue != null && eula.getContent() != null) {
			cookieNameValue += EQUAL_SIGN + eula.getContent();
		}
		// For version 2 and content yes, the string 2_agreed=yes splits into the name 2_agreed and
		// the value yes.
		return cookieNameValue != null ? cookieNameValue.split(EQUAL_SIGN) : null;
	}

}
