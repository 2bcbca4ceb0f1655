/*
 * Holds the settings for the tenant session cookie and derives the cookie's name, random value and
 * domain from them. A single lazily created instance is loaded from the configuration accessor's
 * dictionary, and updateConfiguration can later replace its settings. getDomain picks one cookie
 * domain, either from the whitelist or, if relaxing is enabled, by dropping leading host labels.
 * getAllMatchingDomains collects every whitelist match plus the relaxed domain. The P3P header
 * value and bigIpCN are only exposed to callers.
 */
package com.sap.core.jpaas.security.auth.service;

import com.sap.core.jpaas.security.utils.Base64;
import com.sap.core.tenant.api.Tenant;
import com.sap.core.tenant.common.TenantData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration for the HTTP cookie that will hold the tenant session id
 * 
 */
public class TenantSessionCookieConfigration {

    /**
     * Keys read by updateConfiguration, each with a default; of the defaults, only
     * P3P_HEADER_DEFAULT is used, by the P3P header handler.
     */
    static final String NAME_PREFIX_KEY = "cookie_name_prefix";
    static final String NAME_PREFIX_DEFAULT = "JTENANTSESSIONID_";
    static final String LENGTH_KEY = "value_length";
    static final String LENGTH_DEFAULT = "32";
    static final String ENABLE_RELAX_LEVEL = "enable_relax_level";
    static final String ENABLE_RELAX_LEVEL_DEFAULT = "false";
    static final String RELAX_LEVEL_KEY = "relax_level";
    static final String RELAX_LEVEL_DEFAULT = "2";
    static final String DOMAINS_KEY = "cookie_domain";

    /**
     * Default whitelist as one semicolon-separated string, whereas updateConfiguration reads the
     * domain entry as a List.
     */
    static final String DOMAINS_DEFAULT = 
            "canary.cloud.example;main.cloud.example;trial.cloud.example;regiona.trial.cloud.example;regionb.trial.cloud.example;" +
            "cloud.example;core.cloud.example;main.cloud.example;" + 
            "live.erp.example;itest.legacy.cloud.example;preprod.legacy.cloud.example;legacytrial.cloud.example;trial.cloud.example;" + 
            "verify.erp.example;devbox.erp.example;master.erp.example;east.region.example";

    static final String BIG_IP_CN_KEY = "authenticator_bigip_cn";
    static final String BIG_IP_CN_DEFAULT = "bigip";
    
    static final String P3P_HEADER_KEY = "p3p_header";
    static final String P3P_HEADER_DEFAULT = "CP=\"IDC DSP COR ADM DEVi TAIi PSA PSD IVAi IVDi CONi HIS OUR IND CNT\"";
    
    private static final Logger LOG = LoggerFactory.getLogger(TenantSessionCookieConfigration.class);
    private static final Pattern IPv4_PATTERN = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+");

    private static SecureRandom secureRandom = new SecureRandom();
    private String namePrefix;
    private int length;
    private int relaxLevel;
    private boolean relaxLevelEnabled;
    private List<String> domains;
    private static TenantSessionCookieConfigration instance;

    private String bigIpCN;
    private String p3pHeader;


    /**
     * Synchronized so concurrent first callers create and load only one instance; later calls
     * return it without reloading.
     */
    public synchronized static TenantSessionCookieConfigration getInstance() {
        if (instance == null) {
            instance = new TenantSessionCookieConfigration();
            instance.updateConfiguration(TenantSessionCookieConfigurationAccessor.getConfiguration());
        }
        return instance;
    }


    /**
     * Each key must be present with the cast type. A missing length, relax level or relax flag
     * makes unboxing throw NullPointerException, and a wrong type throws ClassCastException,
     * leaving the fields assigned before it already updated.
     */
    synchronized void updateConfiguration(Dictionary tenantCookieProperties) {
        namePrefix = (String) tenantCookieProperties.get(NAME_PREFIX_KEY);
        length = (Integer) tenantCookieProperties.get(LENGTH_KEY);
        relaxLevelEnabled = (Boolean) tenantCookieProperties.get(ENABLE_RELAX_LEVEL);
        relaxLevel = (Integer) tenantCookieProperties.get(RELAX_LEVEL_KEY);
        domains = (List<String>) tenantCookieProperties.get(DOMAINS_KEY);
        bigIpCN = (String) tenantCookieProperties.get(BIG_IP_CN_KEY);
        p3pHeader = (String) tenantCookieProperties.get(P3P_HEADER_KEY);
    }


    /**
     * @return configured BIG-IP common name used for cookie based authentication
     */
    public String getBigIPCN() {
        return bigIpCN;
    }

    
    /**
     * @return cookie name prefix
     */
    public String getCookieNamePrefix() {
        return namePrefix;
    }


    /**
     * @return complete name of the tenant session cookie
     */
    public String getCookieName() {
        // E.g. prefix JTENANTSESSIONID_ with no tenant data gives JTENANTSESSIONID_default, which
        // URL encoding leaves unchanged; if encoding fails, the raw name is returned.
        String name = namePrefix + getTenantAlias();
        try {
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("Unable to encode name of tenant session cookie: " + name, e);
        }
        return name;
    }


    /**
     * @return a random value for the tenant session cookie
     */
    public String getRandomValue() {
        // length comes from configuration, e.g. 32 bytes; nextInt(256) yields 0 to 255, which the
        // cast maps onto the full signed byte range.
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) secureRandom.nextInt(256);
        }
        
        // The Base64 text is URL-encoded for use as the cookie value; if encoding fails, the
        // unencoded text is returned after logging.
        String result = Base64.encode(data);
        try {
            result = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("Error while URL encoding new random cookie value", e);
        }
        return result;
    }


    /**
     * @param host
     *            fully qualified host name
     * @return {@link String} with the {@link Cookie#setDomain(String)} value or <code>null</code> if the host name is not whitelisted
     */
    public String getDomain(String host) {
        LOG.debug("Entering getDomain(String host) with host {}", host);
        if (host == null || !host.contains(".")) {
            LOG.debug("getDomain() returns null(3)");
            return null;
        }

        // The leading dot lets an entry such as .x.example also match the bare host x.example. The
        // first match in list order wins, e.g. host app.x.example with entry x.example returns
        // x.example.
        String hostDomain = "." + host;

        for (String domain : domains) {
            if (hostDomain.endsWith(domain)) {
                LOG.debug("getDomain() returns domain {}", domain);
                return domain;
            }
        }

        if (IPv4_PATTERN.matcher(host).matches()) {
            LOG.debug("getDomain() returns null");
            return null;
        }

        // Outside the whitelist, a domain is derived only when relaxing is enabled.
        if (!relaxLevelEnabled) {
            LOG.debug("getDomain() returns null(2)");
            return null;
        }
        
        LOG.debug("Relax level is enabled");
        String[] tokens = host.split("\\.");
        // Dropping relaxLevel leading labels must leave at least two, e.g. relaxLevel 2 turns
        // a.b.c.example into .c.example, while b.example gives null.
        if ((tokens.length - relaxLevel) < 2) {
            LOG.debug("getDomain() returns null(3)");
            return null; // It woud be very bad to return in this case (2) .com
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = relaxLevel; i < tokens.length; i++) {
                sb.append(".").append(tokens[i]);
            }
            
            String domain = sb.toString();
            LOG.debug("getDomain() returns(2) domain {}", domain);
            return domain;
        }
    }

    /**
     * Gets all matching domains for a given host.
     * @param host
     */
    public Set<String> getAllMatchingDomains(String host) {
        // Returns an empty set, not null, for null or single-label hosts. It does not check
        // relaxLevelEnabled, e.g. with relaxLevel 1 and entry x.example, host app.x.example yields
        // both x.example and .x.example.
        Set<String> matchingDomains = new HashSet<String>();

        if (host == null || !host.contains(".")) {
            return matchingDomains;
        }

        for (String domain : domains) {
            String hostDomain = "." + host;
            if (hostDomain.endsWith(domain)) {
                matchingDomains.add(domain);
            }
        }
        
        if (IPv4_PATTERN.matcher(host).matches()) {
            return matchingDomains;
        }

        String[] tokens = host.split("\\.");
        if ((tokens.length - relaxLevel) < 2) {
            return matchingDomains;
        }
        
        StringBuilder sb = new StringBuilder();
        for (int i = relaxLevel; i < tokens.length; i++) {
            sb.append(".").append(tokens[i]);
        }
        
        String domain = sb.toString();
        matchingDomains.add(domain);
    
        return matchingDomains;
    }
    
    
    public String getP3pHeader() {
        return p3pHeader;
    }


    private static String getTenantAlias() {
        // When Tenant.getData returns null, the alias falls back to "default".
        TenantData tenantData = Tenant.getData();
        String tenantAlias = "default";
        if (tenantData != null) {
            tenantAlias = tenantData.getAlias();
        }
        return tenantAlias;
    }

}
