/*
 * Adds or rewrites the SameSite attribute in a cookie header buffer. Each constant edits the given
 * buffer in place and returns that same buffer; UNSUPPORTED leaves it untouched, while NONE forces
 * the value None.
 */
package org.apache.catalina.connector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum Tomcat7SameSite {

	UNSUPPORTED("") {
		@Override
		public StringBuffer updateCookieHeader(StringBuffer cookieHeader) {
			if (logger.isDebugEnabled()) {
				logger.debug("Browser version does not support SameSite attribute and such will not be added");
			}
			return cookieHeader;
		}
	},
	NONE("None") {
		@Override
		public StringBuffer updateCookieHeader(StringBuffer cookieHeader) {
			final Matcher sameSiteMatcher = SAME_SITE_ATTRIBUTE_PATTERN.matcher(cookieHeader);
			if (sameSiteMatcher.matches()) {
				if (logger.isDebugEnabled()) {
					logger.debug("Replacing SameSite value with None");
				}
				// The greedy leading .* makes group 1 the value after the last "SameSite=", so for
				// "id=1; SameSite=Lax" the span "Lax" becomes "None".
				cookieHeader.replace(sameSiteMatcher.start(Tomcat7SameSite.SAME_SITE_GROUP_ID),
						sameSiteMatcher.end(Tomcat7SameSite.SAME_SITE_GROUP_ID), NONE.toString());
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Adding SameSite with value None");
				}
				// Reached when no "SameSite=" followed by word characters appears, so "id=1"
				// becomes "id=1; SameSite=None".
				cookieHeader.append(SAME_SITE_NONE);
			}

			return cookieHeader;
		}
	};

	private static final Pattern SAME_SITE_ATTRIBUTE_PATTERN = Pattern.compile(".*SameSite=(\\w+).*");
	private static final String SAME_SITE_NONE = "; SameSite=None";
	private static final int SAME_SITE_GROUP_ID = 1;

	private String sameSiteValue;
	private static final Logger logger = LoggerFactory.getLogger(Tomcat7SameSite.class);

	Tomcat7SameSite(String sameSiteValue) {
		this.sameSiteValue = sameSiteValue;
	}

	public abstract StringBuffer updateCookieHeader(StringBuffer cookeHeaderBuffer);

	@Override
	public String toString() {
		// Returns the attribute value, which NONE uses as its replacement text.
		return sameSiteValue;
	}
}
