/*
 * Wraps a Tomcat Response and forwards almost every call to it, but intercepts cookie output to
 * attach a SameSite setting to session-related cookies. addCookie and addSessionCookieInternal let
 * the delegate write its Set-Cookie header first, then replaceCookieHeader edits that header in
 * the coyote MimeHeaders. generateCookieString instead edits the cookie string before it is
 * returned. The Tomcat7SameSite value comes from the User-Agent header, is computed once per
 * request and is cached as a request note. getResponse installs a facade around this wrapper, so
 * servlet code that adds cookies through the facade comes back through this logic.
 */
package org.apache.catalina.connector;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.tomcat.util.http.MimeHeaders;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Tomcat7ResponseWrapper extends Response {

	/**
	 * Matched with startsWith, as are the two domain prefixes below, so a name such as
	 * "JTENANTSESSIONID_2" also qualifies.
	 */
	static final String JTENANTSESSIONID_COOKIE_NAME = "JTENANTSESSIONID";
	static final String USER_AGENT_HEADER_NAME = "User-Agent";
	/**
	 * Request note key that caches the computed Tomcat7SameSite, so every cookie in one request
	 * gets the same choice and the User-Agent is parsed once.
	 */
	static final String SAMESITE_NOTE_NAME = "SameSite_attr";
	static final String DOMAIN_COOKIE_PREFIX = "sso_domains";
	static final String DOMAIN_LOGOUT_COOKIE_PREFIX = "slo_domains";
	private static final String SET_COOKIE_HEADER_NAME = "Set-Cookie";
	private static final Logger logger = LoggerFactory.getLogger(Tomcat7ResponseWrapper.class);

	/**
	 * Compared case-insensitively in shouldAddSameSiteNone, where equalsIgnoreCase is called on
	 * it, so it must not be null.
	 */
	private final String sessionCookieName;
	/**
	 * All real response state lives here; the wrapper holds only this reference and the session
	 * cookie name.
	 */
	private final Response delegate;

	/**
	 * Nothing is copied from the given response; every later call reads and writes its state
	 * through delegate.
	 */
	public Tomcat7ResponseWrapper(Response response, String sessionCookieName) {

		this.sessionCookieName = sessionCookieName;
		this.delegate = response;
	}

	/**
	 * Like most overrides below, this forwards straight to delegate with no added behaviour.
	 */
	@Override
	@Deprecated
	public Connector getConnector() {
		return delegate.getConnector();
	}

	@Override
	public void setConnector(Connector connector) {
		delegate.setConnector(connector);
	}

	@Override
	public void setCoyoteResponse(org.apache.coyote.Response coyoteResponse) {
		delegate.setCoyoteResponse(coyoteResponse);
	}

	@Override
	public org.apache.coyote.Response getCoyoteResponse() {
		return delegate.getCoyoteResponse();
	}

	@Override
	public Context getContext() {
		return delegate.getContext();
	}

	@Override
	@Deprecated
	public void setContext(Context context) {
		delegate.setContext(context);
	}

	@Override
	public void recycle() {
		delegate.recycle();
	}

	@Override
	public void clearEncoders() {
		delegate.clearEncoders();
	}

	@Override
	public long getContentWritten() {
		return delegate.getContentWritten();
	}

	@Override
	public long getBytesWritten(boolean flush) {
		return delegate.getBytesWritten(flush);
	}

	@Override
	public void setAppCommitted(boolean appCommitted) {
		delegate.setAppCommitted(appCommitted);
	}

	@Override
	public boolean isAppCommitted() {
		return delegate.isAppCommitted();
	}

	@Override
	@Deprecated
	public boolean getIncluded() {
		return delegate.getIncluded();
	}

	@Override
	@Deprecated
	public void setIncluded(boolean included) {
		delegate.setIncluded(included);
	}

	@Override
	public String getInfo() {
		return delegate.getInfo();
	}

	@Override
	public Request getRequest() {
		return delegate.getRequest();
	}

	@Override
	public void setRequest(Request request) {
		delegate.setRequest(request);
	}

	@Override
	public HttpServletResponse getResponse() {
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Entering getResponse() of ResponseWrapper instance [").append(this)
					.append("].").toString());
		}
		// Setting the delegate's facade to wrap this object before delegate.getResponse() runs
		// means the delegate returns that facade and does not build one around itself. Calls on
		// the returned HttpServletResponse then reach addCookie here. A facade that already exists
		// is left as it is.
		if (delegate.facade == null) {
			delegate.facade = new ResponseFacade(this);
		}
		return delegate.getResponse();
	}

	@Override
	@Deprecated
	public OutputStream getStream() {
		return delegate.getStream();
	}

	@Override
	public void setSuspended(boolean suspended) {
		delegate.setSuspended(suspended);
	}

	@Override
	public boolean isSuspended() {
		return delegate.isSuspended();
	}

	@Override
	public boolean isClosed() {
		return delegate.isClosed();
	}

	@Override
	public boolean setError() {
		return delegate.setError();
	}

	@Override
	public boolean isError() {
		return delegate.isError();
	}

	@Override
	public boolean isErrorReportRequired() {
		return delegate.isErrorReportRequired();
	}

	@Override
	public boolean setErrorReported() {
		return delegate.setErrorReported();
	}

	@Override
	@Deprecated
	public ServletOutputStream createOutputStream() throws IOException {
		return delegate.createOutputStream();
	}

	@Override
	public void finishResponse() throws IOException {
		delegate.finishResponse();
	}

	@Override
	public int getContentLength() {
		return delegate.getContentLength();
	}

	@Override
	public String getContentType() {
		return delegate.getContentType();
	}

	@Override
	public PrintWriter getReporter() throws IOException {
		return delegate.getReporter();
	}

	@Override
	public void flushBuffer() throws IOException {
		delegate.flushBuffer();
	}

	@Override
	public int getBufferSize() {
		return delegate.getBufferSize();
	}

	@Override
	public String getCharacterEncoding() {
		return delegate.getCharacterEncoding();
	}

	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		return delegate.getOutputStream();
	}

	@Override
	public Locale getLocale() {
		return delegate.getLocale();
	}

	@Override
	public PrintWriter getWriter() throws IOException {
		return delegate.getWriter();
	}

	@Override
	public boolean isCommitted() {
		return delegate.isCommitted();
	}

	@Override
	public void reset() {
		delegate.reset();
	}

	@Override
	public void resetBuffer() {
		delegate.resetBuffer();
	}

	@Override
	public void resetBuffer(boolean resetWriterStreamFlags) {
		delegate.resetBuffer(resetWriterStreamFlags);
	}

	@Override
	public void setBufferSize(int size) {
		delegate.setBufferSize(size);
	}

	@Override
	public void setContentLength(int length) {
		delegate.setContentLength(length);
	}

	@Override
	public void setContentType(String type) {
		delegate.setContentType(type);
	}

	@Override
	public void setCharacterEncoding(String charset) {
		delegate.setCharacterEncoding(charset);
	}

	@Override
	public void setLocale(Locale locale) {
		delegate.setLocale(locale);
	}

	@Override
	public String getHeader(String name) {
		return delegate.getHeader(name);
	}

	@Override
	public Collection<String> getHeaderNames() {
		return delegate.getHeaderNames();
	}

	@Override
	public Collection<String> getHeaders(String name) {
		return delegate.getHeaders(name);
	}

	@Override
	public String getMessage() {
		return delegate.getMessage();
	}

	@Override
	public int getStatus() {
		return delegate.getStatus();
	}

	@Override
	@Deprecated
	public void reset(int status, String message) {
		delegate.reset(status, message);
	}

	@Override
	public void addCookie(Cookie cookie) {
		// Returning early when the response is committed or included also skips the header
		// rewrite, so nothing scans for a header that was never written.
		if (delegate.included || isCommitted()) {
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("Wrapped response is already committed or included [")
						.append(delegate.included).append("] and cookie with name [").append(cookie.getName())
						.append("] cannot be added.").toString());
			}
			return;
		}

		// The delegate must add the Set-Cookie header first, because replaceCookieHeader only
		// edits headers that already exist.
		delegate.addCookie(cookie);

		final String cookieName = cookie.getName();
		if (shouldAddSameSiteNone(cookieName)) {
			replaceCookieHeader(cookieName, getSameSite());
		}
	}

	/**
	 * Rewrites every Set-Cookie header whose value begins with "name=". For the cookie
	 * "JSESSIONID" the prefix is "JSESSIONID=": a header "JSESSIONID=abc; Path=/" matches, while
	 * "JSESSIONIDX=abc" does not. The header name must equal "Set-Cookie" exactly, including case.
	 * A null name becomes the prefix "null=" through String.valueOf.
	 */
	private void replaceCookieHeader(final String cookieName, Tomcat7SameSite sameSite) {

		final String startsWith = new StringBuilder(String.valueOf(cookieName)).append("=").toString();
		final MimeHeaders headers = getCoyoteResponse().getMimeHeaders();
		// The loop neither adds nor removes headers, so the size read once stays a valid bound.
		final int headersSize = headers.size();
		for (int currentHeaderIndex = 0; currentHeaderIndex < headersSize; currentHeaderIndex++) {
			String headerName = headers.getName(currentHeaderIndex).toString();
			String headerValue = headers.getValue(currentHeaderIndex).toString();
			if (headerName.equals(SET_COOKIE_HEADER_NAME) && headerValue.startsWith(startsWith)) {
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("Found cookie with name [").append(cookieName)
							.append("]; Adding SameSite=None").toString());
				}
				StringBuffer updatedHeaderValue = sameSite.updateCookieHeader(new StringBuffer(headerValue));
				// setString replaces the existing MessageBytes content, so the header keeps its
				// position among the other headers.
				headers.getValue(currentHeaderIndex).setString(updatedHeaderValue.toString());
			}
		}
	}

	@Override
	public void addSessionCookieInternal(final Cookie cookie) {
		// Unlike addCookie, only the commit state is checked here, and the rewrite below runs for
		// any session cookie name without going through shouldAddSameSiteNone.
		if (isCommitted()) {
			if (logger.isDebugEnabled()) {
				logger.debug("Wrapped response is already committed and session cookie cannot be added.");
			}
			return;
		}
		delegate.addSessionCookieInternal(cookie);

		final String cookieName = cookie.getName();
		replaceCookieHeader(cookieName, getSameSite());
	}

	@Override
	public StringBuffer generateCookieString(final Cookie cookie) {
		// The delegate builds the full cookie string. Only names accepted by shouldAddSameSiteNone
		// are passed through the chosen Tomcat7SameSite; all others are returned unchanged.
		StringBuffer cookieString = delegate.generateCookieString(cookie);

		if (shouldAddSameSiteNone(cookie.getName())) {

			return getSameSite().updateCookieHeader(cookieString);
		}
		return cookieString;
	}

	/**
	 * Package-private decision on which cookies get the SameSite treatment. With session name
	 * "JSESSIONID", the name "jsessionid" matches, "sso_domains_a" and "slo_domains" match by
	 * prefix, and "lang" or null return false.
	 */
	boolean shouldAddSameSiteNone(final String cookieName) {

		if (cookieName == null) {
			return false;
		}
		if (sessionCookieName.equalsIgnoreCase(cookieName) || cookieName.startsWith(JTENANTSESSIONID_COOKIE_NAME)
				|| cookieName.startsWith(DOMAIN_COOKIE_PREFIX) || cookieName.startsWith(DOMAIN_LOGOUT_COOKIE_PREFIX)) {
			return true;
		}
		return false;
	}

	/**
	 * The first cookie of a request computes the value and stores it as a note on the delegate's
	 * request. Later cookies in that request reuse the stored value.
	 */
	private Tomcat7SameSite getSameSite() {

		Request request = delegate.getRequest();
		if (request.getNote(SAMESITE_NOTE_NAME) != null) {

			Tomcat7SameSite storedSameSite = (Tomcat7SameSite) request.getNote(SAMESITE_NOTE_NAME);
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("Will use already calculated SameSite for request [").append(request)
						.append("] with value [").append(storedSameSite).append("]").toString());
			}
			return storedSameSite;
		}

		Tomcat7SameSite sameSite = calculateSameSite(request);
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("SameSite attrbute calculated for request [").append(request)
					.append("] is with value [").append(sameSite.toString()).append("]").toString());
		}
		request.setNote(SAMESITE_NOTE_NAME, sameSite);
		return sameSite;
	}

	/**
	 * A missing or empty User-Agent is logged as a warning and yields NONE.
	 */
	private Tomcat7SameSite calculateSameSite(Request req) {

		String userAgent = req.getHeader(USER_AGENT_HEADER_NAME);
		if (isUserAgentPresent(userAgent)) {

			return checkUserAgentSupportForSameSite(userAgent);
		}
		return Tomcat7SameSite.NONE;
	}

	private boolean isUserAgentPresent(String userAgent) {

		if (userAgent == null || userAgent.isEmpty()) {
			if (logger.isWarnEnabled()) {
				logger.warn("User-Agent header missing");
			}
			return false;
		}
		return true;
	}

	/**
	 * Package-private. A match by any one of the four checks yields UNSUPPORTED, otherwise NONE.
	 * For example, a User-Agent containing "iPhone OS 12_4" gives UNSUPPORTED, and one containing
	 * only "Chrome/80.0" gives NONE.
	 */
	Tomcat7SameSite checkUserAgentSupportForSameSite(String userAgent) {

		// User agents which do not handle SameSite=None cookies correctly
		boolean notSupportsSameSiteNone = isiOS12(userAgent) || isOldChrome(userAgent)
				|| isSafariOnMacOS1014(userAgent) || isWebViewOnMacOS1014(userAgent);

		if (notSupportsSameSiteNone) {
			return Tomcat7SameSite.UNSUPPORTED;
		}
		return Tomcat7SameSite.NONE;
	}

	private boolean isiOS12(String userAgent) {

		// Both the iPhone and the iPad forms require the "12_" marker, so "iPhone OS 13_1" does
		// not match.
		boolean isiOS12 = userAgent.contains("iPhone OS 12_") || userAgent.contains("iPad; CPU OS 12_");
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("isiOS12: ").append(isiOS12).toString());
		}
		return isiOS12;
	}

	private boolean isOldChrome(String userAgent) {

		// A plain substring test on the first digit of the version: "Chrome/51.0" and
		// "Chromium/67.0" match, and "Chrome/79.0" does not.
		boolean isOldChrome = userAgent.contains("Chromium/5") || userAgent.contains("Chromium/6")
				|| userAgent.contains("Chrome/5") || userAgent.contains("Chrome/6");
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Is old chrome: ").append(isOldChrome).toString());
		}
		return isOldChrome;
	}

	private boolean isSafariOnMacOS1014(String userAgent) {

		// All three substrings must be present, for example " OS X 10_14_6" together with
		// "Version/12.1" and "Safari".
		boolean isSafariOnMacOS1014 = userAgent.contains(" OS X 10_14_") && userAgent.contains("Version/")
				&& userAgent.contains("Safari");
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("isSafariOnMacOS1014: ").append(isSafariOnMacOS1014).toString());
		}
		return isSafariOnMacOS1014;
	}

	private boolean isWebViewOnMacOS1014(String userAgent) {

		// endsWith requires the User-Agent to end exactly with "(KHTML, like Gecko)". A string
		// that continues with a "Safari/..." token fails this check.
		boolean isWebViewOnMacOS1014 = userAgent.contains(" OS X 10_14_") && userAgent.endsWith("(KHTML, like Gecko)");
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("isWebViewOnMacOS1014: ").append(isWebViewOnMacOS1014).toString());
		}
		return isWebViewOnMacOS1014;
	}

	@Override
	public void addDateHeader(String name, long value) {
		delegate.addDateHeader(name, value);
	}

	@Override
	public void addHeader(String name, String value) {
		// Headers added directly are forwarded unchanged, so a Set-Cookie header written through
		// addHeader or setHeader does not get the SameSite rewrite.
		delegate.addHeader(name, value);
	}

	@Override
	public void addIntHeader(String name, int value) {
		delegate.addIntHeader(name, value);
	}

	@Override
	public boolean containsHeader(String name) {
		return delegate.containsHeader(name);
	}

	@Override
	public String encodeRedirectURL(String url) {
		return delegate.encodeRedirectURL(url);
	}

	@Override
	@Deprecated
	public String encodeRedirectUrl(String url) {
		return delegate.encodeRedirectUrl(url);
	}

	@Override
	public String encodeURL(String url) {
		return delegate.encodeURL(url);
	}

	@Override
	@Deprecated
	public String encodeUrl(String url) {
		return delegate.encodeUrl(url);
	}

	@Override
	public void sendAcknowledgement() throws IOException {
		delegate.sendAcknowledgement();
	}

	@Override
	public void sendError(int status) throws IOException {
		delegate.sendError(status);
	}

	@Override
	public void sendError(int status, String message) throws IOException {
		delegate.sendError(status, message);
	}

	@Override
	public void sendRedirect(String location) throws IOException {
		delegate.sendRedirect(location);
	}

	@Override
	public void sendRedirect(String location, int status) throws IOException {
		delegate.sendRedirect(location, status);
	}

	@Override
	public void setDateHeader(String name, long value) {
		delegate.setDateHeader(name, value);
	}

	@Override
	public void setHeader(String name, String value) {
		delegate.setHeader(name, value);
	}

	@Override
	public void setIntHeader(String name, int value) {
		delegate.setIntHeader(name, value);
	}

	@Override
	public void setStatus(int status) {
		delegate.setStatus(status);
	}

	@Override
	@Deprecated
	public void setStatus(int status, String message) {
		delegate.setStatus(status, message);
	}

	@Override
	public boolean isEncodeable(String location) {
		return delegate.isEncodeable(location);
	}

	@Override
	public String toAbsolute(String location) {
		return delegate.toAbsolute(location);
	}

	@Override
	public String toEncoded(String url, String sessionId) {
		return delegate.toEncoded(url, sessionId);
	}

}
