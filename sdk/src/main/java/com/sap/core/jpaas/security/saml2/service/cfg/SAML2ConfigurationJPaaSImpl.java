/*
 * Builds one SAML 2 configuration that serves as both service provider and identity provider
 * settings, from a parsed JSON configuration and, optionally, an already built default
 * configuration. The constructor does all the work in a fixed order. First it builds the local SP,
 * trusted IdPs and trusted SPs from the submitted local provider. Then it adds logout-only IdP
 * entries for either multi-domain or regular-domain logout. Next, for Default with a default
 * given, it takes SP state from the default. Last, it marks None as disabled. Afterwards the
 * instance is only read through getters.
 */
package com.sap.core.jpaas.security.saml2.service.cfg;

import com.sap.core.jpaas.security.saml2.service.cfg.json.IdentityProviderConfiguration;
import com.sap.core.jpaas.security.saml2.service.cfg.json.LocalProviderConfiguration;
import com.sap.core.jpaas.security.saml2.service.cfg.json.SAML2Configuration;
import com.sap.core.jpaas.security.saml2.service.cfg.json.TrustedProvidersConfiguration;
import com.sap.core.jpaas.security.saml2.service.tenant.TenantService;
import com.sap.core.jpaas.security.saml2.service.tenant.TenantServiceFactory;
import com.sap.security.saml2.cfg.custom.SAML2EndpointCustomImpl;
import com.sap.security.saml2.cfg.custom.SAML2LocalIdPCustomImpl;
import com.sap.security.saml2.cfg.custom.SAML2TrustedSPCustomImpl;
import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.enums.SAML2Service;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.SAML2IdPConfiguration;
import com.sap.security.saml2.cfg.interfaces.SAML2SPConfiguration;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Endpoint;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedIdP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedSP;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JPaaS custom SAML 2 configuration class.
 * 
 * When the submitted configuration is labelled <i>Default</i> and a default configuration
 * is given, the local SP and trusted providers are taken from the default configuration
 * and additional trusted IdPs or the local IdP are added from the submitted one.
 * 
 * When the submitted configuration is labelled <i>None</i>, SAML is disabled.
 * 
 */
public class SAML2ConfigurationJPaaSImpl implements SAML2SPConfiguration, SAML2IdPConfiguration {
	private static final Logger logger = LoggerFactory.getLogger(SAML2ConfigurationJPaaSImpl.class);
	
	/**
	 * In Default mode this is the default configuration's own instance, not a copy.
	 */
	private SAML2LocalSPJPaaSImpl localSP;
	/**
	 * Trusted IdPs keyed by name; a later put with the same name replaces the earlier entry.
	 */
	private Map<String, SAML2TrustedIdPJPaaSImpl> trustedIdPs;
	private Map<String, SAML2TrustedSP> trustedSPs;
	private SAML2LocalIdPCustomImpl localIdP;
	private boolean enabled = true;
	private boolean forceAuthentication = false;
	/**
	 * Non-null only when the constructor built the local SP with the multi-domain service enabled.
	 */
	private SAML2ConfigurationJPaaSIdPImpl multiDomainIdp;

	/**
	 * Set only while multiDomainIdp is null, so at most one of the two logout configurations
	 * exists; stays null if building it failed.
	 */
	private SAML2ConfigurationJPaaSIdPImpl regularDomainIdPConfiguration;

	/**
	 * True for Default and also for a missing type, even though a missing type is handled as
	 * custom.
	 */
	private boolean isDefaultConfig;

	/**
	 * Create a new configuration that could be used later for building custom
	 * authentication facades.
	 * 
	 * @param saml2Cfg is the configuration that will be used for the new instance.
	 * 
	 */
	public SAML2ConfigurationJPaaSImpl(final SAML2Configuration saml2Cfg) {
		// With no default, Default and None types also build the local SP from the submitted local
		// provider.
		this(saml2Cfg, null);
	}

	/**
	 * Builds the configuration from saml2Cfg, using defaultConfig as the source of SP state when
	 * the submitted type is Default; the steps depend on fields set by earlier steps, so their
	 * order matters.
	 */
	public SAML2ConfigurationJPaaSImpl(final SAML2Configuration saml2Cfg, final SAML2ConfigurationJPaaSImpl defaultConfig) {
		boolean customType = false;
		final String configurationType = saml2Cfg.getConfigurationType();

		isDefaultConfig = "Default".equals(configurationType) || configurationType == null;
		
		// Matching is case-sensitive: null or a value such as "default" or "Custom" counts as
		// custom, while only "Default" and "None" do not.
		if (configurationType == null || (!configurationType.equals("Default") && !configurationType.equals("None"))) {
			customType = true;
		}

		final LocalProviderConfiguration localProvider = saml2Cfg.getLocalProvider();

		// The submitted local provider must be non-null here, since its name and keys are read
		// unconditionally.
		if (customType || defaultConfig == null) {
			// Custom configuration - does not need to be flagged as default
			logger.debug("Custom SAML configuration is used.");
			final String name = localProvider.getName();
			final PrivateKey signingPrivateKey = extractPrivateKeyFrom(localProvider);
			final X509Certificate signingCertificate = extractPublicCertificateFrom(localProvider);

			// Create a custom trusted SP to store a certificate
			trustedSPs = new HashMap<String, SAML2TrustedSP>();
			// Keyed by the local provider's own name, so getTrustedSP(name) finds the local
			// certificate.
			trustedSPs.put(name, new SAML2TrustedSPCustomImpl(name, signingCertificate, "http://localhost"));

			// local SP
			localSP = new SAML2LocalSPJPaaSImpl(name, signingPrivateKey, signingCertificate);
			localSP.setIsToSignMetadata(false);
			localSP.setAssertionConsumerSupportedBindings(new HashSet<SAML2Binding>(Arrays.asList(SAML2Binding.HTTP_POST_BINDING)));
			localSP.setAssertionConsumerLocation("saml2/sp/acs");
			localSP.setSingleLogoutSupportedBindings(new HashSet<SAML2Binding>(Arrays.asList(SAML2Binding.HTTP_REDIRECT_BINDING,
					SAML2Binding.HTTP_POST_BINDING)));
			localSP.setSingleLogoutLocation("saml2/sp/slo");
			localSP.setDefaultIDP(localProvider.getDefaultIdp());
			// Only "yes", in any case, enables plain HTTP; null or any other value leaves it off.
			localSP.setPlainHTTPConnectionsEnabled("yes".equalsIgnoreCase(localProvider.getAllowHttp()));
			// Only "true", in any case, enables the multi-domain service, which later decides
			// whether the multi-domain IdP is built.
			localSP.setMultiDomainServiceEnabled("true".equalsIgnoreCase(localProvider.getEnableMultiDomainService()));
			localSP.setEndpointsURL(localProvider.getEndpointsUrl());
			localSP.setEndpointsURLExtension(localProvider.getEndpointsUrlExtension());
			localSP.setApplicationDomains(localProvider.getApplicationDomains());
			
			// An empty or missing value keeps the false default; Boolean.valueOf gives true only
			// for "true" in any case, so "yes" yields false.
			if (localProvider.getForceAuthentication() != null && !localProvider.getForceAuthentication().equals("")) {
				this.forceAuthentication = Boolean.valueOf(localProvider.getForceAuthentication());
				
			}

			// trusted providers
			trustedIdPs = new HashMap<String, SAML2TrustedIdPJPaaSImpl>();
			// Entries without a name are skipped with a warning; an entry whose construction
			// throws is logged and skipped, so one bad IdP does not stop the others.
			final List<IdentityProviderConfiguration> idpCfgList = saml2Cfg.getTrustedProviders().getIdentityProviders();
			if (idpCfgList != null) {
				for (Iterator<IdentityProviderConfiguration> idpCfgIter = idpCfgList.iterator(); idpCfgIter.hasNext();) {
					final IdentityProviderConfiguration idpCfg = idpCfgIter.next();
					if (idpCfg.getName() != null) {
						try {
							final SAML2TrustedIdPJPaaSImpl trustedIdP = new SAML2TrustedIdPJPaaSImpl(idpCfg);
							logger.debug("Adding identity provider with name [{}] to the list with trusted identity providers.", idpCfg.getName());
							trustedIdPs.put(idpCfg.getName(), trustedIdP);
						} catch (Exception e) {
							logger.error(new StringBuilder("Error occured while creating trusted provider ").append(idpCfg.getName()).toString(), e);
						}
					} else {
						logger.warn("There is a trusted provider with null name for local provider {}", localSP.getName());
					}
				}
			}

			// local IDP
			localIdP = new SAML2LocalIdPCustomImpl(name, signingPrivateKey, null);

			// Add local SP to IDP if A2A is allowed
			if (localProvider.getAllowAppToAppSso() == null || Boolean.valueOf(localProvider.getAllowAppToAppSso())) {
				logger.debug("Adding local idp to the list of trusted identity providers, because app to app sso is allowed.");
				trustedIdPs.put(name, new SAML2TrustedIdPJPaaSImpl(name, signingCertificate));
			}

			// Registers a trusted IdP named local_multi_domain_idp with the local certificate,
			// plus a separate IdP configuration whose local IdP signs with the same key and trusts
			// the local SP, so multi-domain logout requests can be issued and checked.
			if (localSP.isMultiDomainServiceEnabled()) {
				logger.debug("The property of the local service provider for multi domains is enabled. Starting generation of trusted identity provider for multi domains.");
				final SAML2TrustedIdPJPaaSImpl multiDomainTrustedIdp = new SAML2TrustedIdPJPaaSImpl("local_multi_domain_idp", signingCertificate);

				// Reads the endpoints URL and extension set above, so it must run after those
				// setters.
				final String idpSLOEndpointURL = constructSLOUrlForLogoutFunctionalityOfCustomDomains(localSP);
				final Collection<SAML2Endpoint> endpoints = new ArrayList<SAML2Endpoint>();
				final SAML2EndpointCustomImpl defaltSLOEndpoint = new SAML2EndpointCustomImpl(SAML2Service.SINGLE_LOGOUT_SERVICE, SAML2Binding.HTTP_REDIRECT_BINDING,
						idpSLOEndpointURL);
				// Redirect is the default SLO binding; POST is offered at the same URL.
				defaltSLOEndpoint.setDefault(true);
				endpoints.add(defaltSLOEndpoint);
				endpoints.add(new SAML2EndpointCustomImpl(SAML2Service.SINGLE_LOGOUT_SERVICE, SAML2Binding.HTTP_POST_BINDING, idpSLOEndpointURL));
				multiDomainTrustedIdp.setEndpoints(endpoints);

				logger.debug("Local identity provider for multi domains was added to the list of trusted identity providers.");
				trustedIdPs.put("local_multi_domain_idp", multiDomainTrustedIdp);

				multiDomainIdp = new SAML2ConfigurationJPaaSIdPImpl();
				final SAML2LocalIdPJPaaSImpl localMultiDomainIdpImpl = new SAML2LocalIdPJPaaSImpl("local_multi_domain_idp", signingPrivateKey,
						signingCertificate);

				localMultiDomainIdpImpl.setSingleLogoutLocation(idpSLOEndpointURL);

				final Set<SAML2Binding> supportedBindings = new HashSet<SAML2Binding>(Arrays.asList(SAML2Binding.HTTP_REDIRECT_BINDING,
						SAML2Binding.HTTP_POST_BINDING));
				localMultiDomainIdpImpl.setSingleLogoutSupportedBindings(supportedBindings);

				multiDomainIdp.setLocalIdP(localMultiDomainIdpImpl);

				// Uses the ACS and SLO locations set on the local SP earlier in this branch.
				final SAML2TrustedSPCustomImpl trustedSP = new SAML2TrustedSPCustomImpl(localSP.getName(), signingCertificate,
						localSP.getAssertionConsumerLocation(), localSP.getSingleLogoutLocation());
				multiDomainIdp.putTrustedSP(trustedSP);
			}
		}
		// Regular-domain logout entries are added only when the multi-domain ones were not.
		if (customDomainsAreNotUsed()) {
			logger.debug("The property of the local service provider for multi domains is disabled.");
			// Still null when the first branch was skipped, i.e. a Default or None type with a
			// default given.
			if (trustedIdPs == null) {
				trustedIdPs = new HashMap<String, SAML2TrustedIdPJPaaSImpl>();
			}

			// Default with no local provider of its own: the logout IdP is derived from the
			// default configuration's local SP.
			if (isNotSolicitedIdPConfiguration(configurationType, localProvider, defaultConfig)) {
				logger.debug("Local Provider is not solicited.");
				final SAML2TrustedIdPJPaaSImpl identityProvider = createTrustedIdPForLogoutFunctionalityOfRegularDomainsFrom(defaultConfig.getLocalSP());
				// Null means building it failed and was already logged; nothing is added then.
				if (identityProvider != null) {
					logger.debug("Adding identity provider with name [{}] to the list with trusted identity providers.", identityProvider.getName());
					trustedIdPs.put(identityProvider.getName(), identityProvider);
					regularDomainIdPConfiguration = createIdPConfigurationForLogoutFunctionalityOfRegularDomainsFrom(defaultConfig.getLocalSP());
				}

			} else if (hasLocalProviderConfiguration(localProvider)) {
				logger.debug("Local provider is solicited");
				final SAML2TrustedIdPJPaaSImpl identityProvider = createTrustedIdPForLogoutFunctionalityOfRegularDomainsFrom(localProvider);
				logger.debug("Adding identity provider with name [{}] to the list with trusted identity providers.", identityProvider.getName());
				trustedIdPs.put(identityProvider.getName(), identityProvider);
				regularDomainIdPConfiguration = createIdPConfigurationForLogoutFunctionalityOfRegularDomainsFrom(localProvider);
			}
		}

		if (configurationType != null && (configurationType.equals("Default") && defaultConfig != null)) {
			// This is a default configuration - based on the given default one
			logger.debug("There is SAML configuration with flag default.");
			// This replaces trustedIdPs with a copy of the default's map, so entries put into
			// trustedIdPs before this point are not kept.
			initializeSAML2CfgFields(saml2Cfg, defaultConfig);

			// With its own local provider, a Default configuration keeps the default's SP but gets
			// its own local IdP and, when app-to-app SSO is allowed, an IdP entry under its own
			// name.
			if (localProvider != null) {
				final String name = localProvider.getName();
				final PrivateKey signingPrivateKey = extractPrivateKeyFrom(localProvider);
				final X509Certificate signingCertificate = extractPublicCertificateFrom(localProvider);
				localIdP = new SAML2LocalIdPCustomImpl(name, signingPrivateKey, null);

				if (localProvider.getForceAuthentication() != null && !localProvider.getForceAuthentication().equals("")) {
					this.forceAuthentication = Boolean.valueOf(localProvider.getForceAuthentication());
				}

				// Add local SP to IDP if A2A is allowed
				if (localProvider.getAllowAppToAppSso() == null || Boolean.valueOf(localProvider.getAllowAppToAppSso())) {
					logger.debug("A2A is allowed so add local SP to trusted idps.");
					trustedIdPs.put(name, new SAML2TrustedIdPJPaaSImpl(name, signingCertificate));
				}
			} else {
				// there is already a SAML2LocalIDP
				localIdP = defaultConfig.getLocalIdP();
			}
		}
		// Fields built above are kept; only the enabled flag reflects the None type.
		if (configurationType != null && configurationType.equals("None")) {
			// Ignore this configuration
			logger.debug("SAML is disabled");
			enabled = false;
		}
	}
	
	private boolean customDomainsAreNotUsed(){
		if (multiDomainIdp == null) {
			return true;
		}
		return false;
	}
	
	private boolean isNotSolicitedIdPConfiguration(final String configurationType, final LocalProviderConfiguration localProvider, final SAML2ConfigurationJPaaSImpl defaultConfig){
		// True only for the exact type "Default" with no local provider and a default given.
		if ("Default".equals(configurationType) && localProvider == null
				&& defaultConfig != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds the regular-domain logout IdP from an already built SP; SLO endpoints come from the
	 * tenant-based URL. A configuration exception is logged and turned into null.
	 */
	private SAML2TrustedIdPJPaaSImpl createTrustedIdPForLogoutFunctionalityOfRegularDomainsFrom(final SAML2LocalSPJPaaSImpl localSP){
		try {
			final SAML2TrustedIdPJPaaSImpl trustedIdP = createTrustedIdPWithGivenNameAndCertificate("local_regular_domain_idp",
					localSP.getCertificateForSignature());
			// The empty LocalProviderConfiguration is only passed along; the URL builder reads
			// nothing from it.
			trustedIdP.setEndpoints(createEndpointsForLogoutFunctionalityOfRegularDomainsFrom(new LocalProviderConfiguration()));
			return trustedIdP;
		} catch (final SAML2ConfigurationException e) {
			logger.error("Failed to generate Trusted IdP for logout functionality of regular domains.");
			return null;
		}
	}

	/**
	 * Returns an IdP configuration whose local IdP signs with the SP's key and trusts the SP by
	 * name with the fixed ACS and SLO paths; null on a configuration exception.
	 */
	private SAML2ConfigurationJPaaSIdPImpl createIdPConfigurationForLogoutFunctionalityOfRegularDomainsFrom(final SAML2LocalSPJPaaSImpl localSP){
		try {
			final SAML2ConfigurationJPaaSIdPImpl configuration = new SAML2ConfigurationJPaaSIdPImpl();
			final PrivateKey privateKey = localSP.getPrivateKeyForSignature();
			final X509Certificate publicCertificate = localSP.getCertificateForSignature();

			final SAML2LocalIdPJPaaSImpl localIdP = createLocalIdPWithGivenNameAndKeyAndCertificate("local_regular_domain_idp", privateKey,
					publicCertificate);
			final SAML2TrustedSPCustomImpl trustedSP = createTrustedSPWithNameAndGivenCertificate(localSP.getName(), publicCertificate);

			configuration.setLocalIdP(localIdP);
			configuration.putTrustedSP(trustedSP);
			return configuration;
		} catch (final SAML2ConfigurationException e) {
			logger.error("Failed to generate IdP configuration for logout functionality of regular domains.");
			return null;
		}
	}
	
	private boolean hasLocalProviderConfiguration(final LocalProviderConfiguration localProvider){
		if(localProvider != null){
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike the overload above, this one catches nothing, so a failure propagates to the
	 * constructor.
	 */
	private SAML2TrustedIdPJPaaSImpl createTrustedIdPForLogoutFunctionalityOfRegularDomainsFrom(final LocalProviderConfiguration localProviderConfiguration) {
		final X509Certificate publicCertificate = extractPublicCertificateFrom(localProviderConfiguration);
		final SAML2TrustedIdPJPaaSImpl trusteIdP = createTrustedIdPWithGivenNameAndCertificate("local_regular_domain_idp", publicCertificate);
		trusteIdP.setEndpoints(createEndpointsForLogoutFunctionalityOfRegularDomainsFrom(localProviderConfiguration));
		return trusteIdP;
	}
	
	/**
	 * Yields two SLO endpoints at one URL: redirect marked as default, and POST.
	 */
	private Collection<SAML2Endpoint> createEndpointsForLogoutFunctionalityOfRegularDomainsFrom(final LocalProviderConfiguration localProviderConfiguration) {
		final Collection<SAML2Endpoint> endpoints = new ArrayList<SAML2Endpoint>();
		final String sloURL = constructSLOUrlForLogoutFunctionalityOfRegularDomains(localProviderConfiguration);

		final SAML2EndpointCustomImpl defaltSLOEndpoint = new SAML2EndpointCustomImpl(SAML2Service.SINGLE_LOGOUT_SERVICE, SAML2Binding.HTTP_REDIRECT_BINDING, sloURL);
		defaltSLOEndpoint.setDefault(true);
		endpoints.add(defaltSLOEndpoint);
		endpoints.add(new SAML2EndpointCustomImpl(SAML2Service.SINGLE_LOGOUT_SERVICE, SAML2Binding.HTTP_POST_BINDING, sloURL));
		return endpoints;
	}

	/**
	 * Falls back to the fixed default URL plus the query when the tenant service throws
	 * IllegalStateException; the argument is not read.
	 */
	private String constructSLOUrlForLogoutFunctionalityOfRegularDomains(final LocalProviderConfiguration localProviderConfiguration) {
		final String queryParam = "?regularDomainLogout=true";
		try {
			final String sloURL = constructSLOURLWithQueryParam(queryParam);
			logger.debug(new StringBuilder("Constructed SLO URL is: ").append(sloURL).toString());
			return sloURL;
		} catch (final IllegalStateException exception) {
			logger.error("Construction of SLO URL through Tenant Service was not successful. Default SLO URL will be returned.");
			logger.debug("Construction of SLO URL failure was caused by given exception.", exception);
			return new StringBuilder(constructDefaultSLOUrl()).append(queryParam).toString();
		}
	}

	/**
	 * The argument is not read; the URL comes from the localSP field. Example: endpoints URL E and
	 * extension X give E/saml2/sp/slo/X?multiDomainLogout=true, and a null URL or extension
	 * appears as "null".
	 */
	private String constructSLOUrlForLogoutFunctionalityOfCustomDomains(final SAML2LocalSPJPaaSImpl localProviderConfiguration) {
		logger.debug("Starting construction of SLO URL.");
		final String queryParam = "?multiDomainLogout=true";
		final String sloURL = new StringBuilder(String.valueOf(localSP.getEndpointsURL())).append("/").append("saml2/sp/slo").append("/")
				.append(localSP.getEndpointsURLExtension()).append(queryParam).toString();
		logger.debug(new StringBuilder("Constructed SLO URL is: ").append(sloURL).toString());
		return sloURL;
	}

	/**
	 * Each missing input (host, account name or tenant alias) returns the default URL plus the
	 * query. Otherwise host H, account A and alias T give https with host authn.H and path
	 * saml2/sp/slo/A/T, followed by the query.
	 */
	private String constructSLOURLWithQueryParam(final String queryParam) {
		logger.debug("Starting construction of SLO URL.");
		final String host = getHost();
		if (host == null || host.isEmpty()) {
			logger.error("Host cannot be resolved from environment variable. Default SLO URL will be returned.");
			return new StringBuilder(constructDefaultSLOUrl()).append(queryParam).toString();
		}

		final TenantServiceFactory serviceFactory = createTenantServiceFactory();
		final TenantService tenantService = serviceFactory.createTenantService();
		final String accountName = tenantService.resolveCurrentAccountName();
		if (accountName == null) {
			return new StringBuilder(constructDefaultSLOUrl()).append(queryParam).toString();
		}
		final String tenantAlias = tenantService.resolveTenantAliasFor(accountName);
		if (tenantAlias == null) {
			return new StringBuilder(constructDefaultSLOUrl()).append(queryParam).toString();
		}

		return String.format("https://authn.%s/%s/%s/%s%s", host, "saml2/sp/slo", accountName, tenantAlias, queryParam);
	}

	/**
	 * Package-private and overridable, so a subclass in this package can supply the host instead
	 * of the HC_HOST environment variable.
	 */
	String getHost() {
		return System.getenv("HC_HOST");
	}

	/**
	 * Package-private and overridable so the tenant service source can be replaced by a subclass
	 * in this package.
	 */
	TenantServiceFactory createTenantServiceFactory() {
		return new TenantServiceFactory();
	}

	private String constructDefaultSLOUrl() {
		// Same shape the custom-domain builder gives when both the endpoints URL and extension are
		// null.
		return "null/saml2/sp/slo/null";
	}

	private X509Certificate extractPublicCertificateFrom(final LocalProviderConfiguration localProvider) {
		return ConfigParser.parseCertificate(localProvider.getSigningCertificate());
	}

	private SAML2TrustedIdPJPaaSImpl createTrustedIdPWithGivenNameAndCertificate(final String name, final X509Certificate publicCertificate) {
		return new SAML2TrustedIdPJPaaSImpl(name, publicCertificate);
	}

	/**
	 * When the local SP was built in the first constructor branch, the trusted SP takes its ACS
	 * and SLO locations from it. Otherwise it uses the provider's name with the fixed relative
	 * paths, which are the same values in the current code.
	 */
	private SAML2ConfigurationJPaaSIdPImpl createIdPConfigurationForLogoutFunctionalityOfRegularDomainsFrom(final LocalProviderConfiguration localProvider) {
		final SAML2ConfigurationJPaaSIdPImpl configuration = new SAML2ConfigurationJPaaSIdPImpl();

		final PrivateKey privateKey = extractPrivateKeyFrom(localProvider);
		final X509Certificate publicCertificate = extractPublicCertificateFrom(localProvider);
		final SAML2LocalIdPJPaaSImpl localIdP = createLocalIdPWithGivenNameAndKeyAndCertificate("local_regular_domain_idp", privateKey, publicCertificate);

		SAML2TrustedSPCustomImpl trustedSP = null;
		if (localSP == null) {
			trustedSP = createTrustedSPWithNameAndGivenCertificate(localProvider.getName(), publicCertificate);
		} else {
			trustedSP = createTrustedSPUsingLocalSPConfigurationAndGivenCertificate(publicCertificate);
		}

		configuration.setLocalIdP(localIdP);
		configuration.putTrustedSP(trustedSP);
		return configuration;
	}

	private PrivateKey extractPrivateKeyFrom(final LocalProviderConfiguration localProvider) {
		return ConfigParser.parsePrivateKey(localProvider.getSigningPrivateKey(), localProvider.getSigningPrivateKeyAlgorithm());
	}

	private SAML2LocalIdPJPaaSImpl createLocalIdPWithGivenNameAndKeyAndCertificate(final String name, final PrivateKey privateKey,
			final X509Certificate publicCertificate) {
		return new SAML2LocalIdPJPaaSImpl(name, privateKey, publicCertificate);
	}

	private SAML2TrustedSPCustomImpl createTrustedSPWithNameAndGivenCertificate(final String name, final X509Certificate publicCertificate) {
		return new SAML2TrustedSPCustomImpl(name, publicCertificate, "saml2/sp/acs", "saml2/sp/slo");
	}

	private SAML2TrustedSPCustomImpl createTrustedSPUsingLocalSPConfigurationAndGivenCertificate(final X509Certificate publicCertificate) {
		return new SAML2TrustedSPCustomImpl(localSP.getName(), publicCertificate, localSP.getAssertionConsumerLocation(),
				localSP.getSingleLogoutLocation());
	}

	/**
	 * The local SP and the trusted SP map are shared with the default, while the trusted IdP map
	 * is a shallow copy. Removing the entry named after the default's SP drops its app-to-app
	 * entry; only unsolicited or OAuth-bearer-only IdPs from the submitted configuration are then
	 * added.
	 */
	private void initializeSAML2CfgFields(final SAML2Configuration saml2Cfg, final SAML2ConfigurationJPaaSImpl defaultConfig) {
		localSP = defaultConfig.localSP;
		trustedIdPs = cloneTrustedIdPs(defaultConfig.trustedIdPs);
		trustedIdPs.remove(localSP.getName());
		trustedIdPs = addPasiveModeAndForOAuthSAMLBearereFlowOnlyIdPsFromCfg(saml2Cfg, trustedIdPs);
		trustedSPs = defaultConfig.trustedSPs;

	}

	/**
	 * Mutates and returns the given map; a flag counts only when it parses as "true" ignoring
	 * case, so null or "yes" leave an IdP out. A same-named entry is replaced, and construction
	 * errors are not caught here.
	 */
	private Map<String, SAML2TrustedIdPJPaaSImpl> addPasiveModeAndForOAuthSAMLBearereFlowOnlyIdPsFromCfg(final SAML2Configuration saml2Cfg,
			final Map<String, SAML2TrustedIdPJPaaSImpl> trustedIdPs) {
		final TrustedProvidersConfiguration trustedProviders = saml2Cfg.getTrustedProviders();

		if (trustedProviders != null) {
			final List<IdentityProviderConfiguration> identityProviders = trustedProviders.getIdentityProviders();
			if (identityProviders != null) {
				for (final Iterator<IdentityProviderConfiguration> iterator = identityProviders.iterator(); iterator.hasNext();) {
					final IdentityProviderConfiguration idPConfiguration = iterator.next();
					if (Boolean.parseBoolean(idPConfiguration.getUnsolicited())
							|| Boolean.parseBoolean(idPConfiguration.isForOAuthSAMLBearerFlowOnly())) {
						trustedIdPs.put(idPConfiguration.getName(), new SAML2TrustedIdPJPaaSImpl(idPConfiguration));
					}
				}
				return trustedIdPs;
			}
		}
		return trustedIdPs;
	}

	public SAML2ConfigurationJPaaSIdPImpl getMultiDomainIdp() {
		return multiDomainIdp;
	}

	public SAML2ConfigurationJPaaSIdPImpl getRegularDomainIdp() {
		return regularDomainIdPConfiguration;
	}

	/**
	 * Copies only the map; the IdP objects stay shared with the source.
	 */
	private Map<String, SAML2TrustedIdPJPaaSImpl> cloneTrustedIdPs(final Map<String, SAML2TrustedIdPJPaaSImpl> trustedIdps) {
		if (trustedIdps == null) {
			return null;
		}
		final Map<String, SAML2TrustedIdPJPaaSImpl> result = new HashMap<String, SAML2TrustedIdPJPaaSImpl>();
		result.putAll(trustedIdps);
		return result;
	}

	@Override
	public SAML2LocalSPJPaaSImpl getLocalSP() {
		return localSP;
	}

	@Override
	public SAML2TrustedIdPJPaaSImpl getTrustedIdP(final String idpName) {
		// Returns null for an unknown name.
		return trustedIdPs.get(idpName);
	}

	/**
	 * Lookup by digest is not supported and always throws.
	 */
	public SAML2TrustedIdP getTrustedIdP(final byte[] idpNameDigest) {
		throw new UnsupportedOperationException(
				"Mehtod getTrustedIdP(byte[] idpNameDigest) is not supported in from SAML2SPConfigurationJPaaSImpl class");
	}

	public Collection<SAML2TrustedIdPJPaaSImpl> getTrustedProviders() {
		// A view backed by the map, not a snapshot.
		return trustedIdPs.values();
	}

	@Override
	public SAML2LocalIdPCustomImpl getLocalIdP() {
		return localIdP;
	}

	@Override
	public SAML2TrustedSP getTrustedSP(final String name) {
		return trustedSPs.get(name);
	}

	@Override
	public SAML2TrustedSP getTrustedSP(final byte[] id) {
		// Lookup by id is not supported; the result is always null.
		return null;
	}

	/**
	 * @return true if current SAML configuration is enabled otherwise return false.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public boolean isForceAuthentication() {
		// False unless the local provider's force-authentication value was "true", in any case.
		return forceAuthentication;
	}
	
	public boolean isDefaultConfig() {
		return isDefaultConfig;
	}

}
