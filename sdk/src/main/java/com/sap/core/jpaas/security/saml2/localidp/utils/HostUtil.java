package com.sap.core.jpaas.security.saml2.localidp.utils;

import com.sap.core.jpaas.security.auth.service.TenantSessionCookieConfigration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostUtil {

    /**
     * Matches only a host with at least one character before a "dev" label of exactly three digits
     * followed by the literal suffix; group 1 is that label plus the suffix. For example,
     * "app.dev042" plus the suffix yields "dev042" plus the suffix.
     */
    private static String DEV_LANDSCAPE_REGEX = ".+(dev\\d\\d\\d\\Q.jpaas.sapbydesign.com\\E)";
    private static Pattern DEV_LANDSCAPE_PATTERN = Pattern.compile(DEV_LANDSCAPE_REGEX);

    /**
     * This method tries to find out which is the parent domain for <code>host</code>.
     * It first tries matching the dev landscape pattern, then uses the <code>TenantSessionCookieConfigration</code> JPaaS API.
     * If it doesn't find a matching domain, it falls back to <code>host</code>.
     *
     * @param host the host to find the parent domain for.
     * @return the matching parent domain or <code>host</code> param.
     */
    public static String getHostDomain(String host) {
        // First logic: 
        // Try to match with the dev landscape pattern.
        Matcher matcher = DEV_LANDSCAPE_PATTERN.matcher(host);
        // matches() must cover the whole host, so the bare suffix without a prefix does not match
        // here.
        if (matcher.matches()) {
            return matcher.group(1);
        }

        // Second logic: Try using JPaaSLibrary.
        // If the domain is found the value returned will be prefixed with dot (.) - e.g. .example.com
        String domain = TenantSessionCookieConfigration.getInstance().getDomain(host);
        // A null result means no configured domain covers this host, and the host itself is
        // returned.
        if (domain != null) {
            // need to remove the prefixing dot.
            return domain.substring(1); 
        }
        // As last option use the host itself.
        return host;
    }
}
