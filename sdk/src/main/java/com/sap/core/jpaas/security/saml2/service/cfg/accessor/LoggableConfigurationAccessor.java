/*
 * Delegates each lookup to a ConfigurationAccessor, then logs one INFO line that summarises the
 * returned SAML configuration. The configuration is always fetched first, outside any try block,
 * so retrieval errors reach the caller. Building and logging the summary sit inside a try block
 * that catches Exception, so a logging failure only produces a second INFO entry and the
 * configuration is still returned. constructLogMessageFrom writes flat key=value pairs for the
 * tenant and local SP, then one bracketed block for each trusted IdP that it keeps.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.accessor;

import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2LocalSPJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2TrustedIdPJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.json.AssertionBasedAttribute;
import com.sap.core.jpaas.security.saml2.service.cfg.json.AssertionBasedGroup;
import com.sap.core.jpaas.security.saml2.service.cfg.json.AssertionRule;
import com.sap.core.jpaas.security.saml2.service.cfg.json.DefaultAttribute;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class wraps a <code>ConfigurationAccessor</code> and logs a summary of
 * every SAML configuration it retrieves.
 */
public class LoggableConfigurationAccessor {

	private static final Logger logger = LoggerFactory.getLogger(LoggableConfigurationAccessor.class);

	/**
	 * SEPARATOR ends each top-level field, IDP_SEPARATOR ends each field inside an IdP block, and
	 * REG_EXP_SEPARATOR joins regexp values.
	 */
	private static final String SEPARATOR = "%";
	private static final String IDP_SEPARATOR = "_;_";
	private static final String REG_EXP_SEPARATOR = "_:_";

	private ConfigurationAccessor configurationAccessor;

	/**
	 * Creates new Loggable configuration accessor for the given
	 * <code>ConfigurationAccessor</code>.
	 * 
	 * @param configurationAccessor
	 *            the accessor for which the loggable configuration accessor
	 *            method will provide logging.
	 * 
	 * @see {@link ConfigurationAccessor}
	 */
	public LoggableConfigurationAccessor(ConfigurationAccessor configurationAccessor) {
		this.configurationAccessor = configurationAccessor;
	}

	/**
	 * Gets SAML related configurations for the current tenant in context and
	 * logs a summary of the configuration. For more information see the
	 * javadoc for method
	 * <code>ConfigurationAccessor#getConfiguration()</code>.
	 * 
	 * @return SAML configuration
	 * 
	 * @see {@link ConfigurationAccessor#getConfiguration()}
	 */
	public SAML2ConfigurationJPaaSImpl getConfiguration() {
		// Kept outside the try block so that a failed retrieval propagates instead of being logged
		// as a logging failure.
		SAML2ConfigurationJPaaSImpl saml2Configuration = configurationAccessor.getConfiguration();
		try {
			String tenantId = configurationAccessor.getCurrentTenant();
			String logMessage = constructLogMessageFrom(saml2Configuration, tenantId);
			logger.info(logMessage);
		} catch (Exception exception) {
			logger.info("Failed to log SAML configuration.", exception);
		}
		return saml2Configuration;
	}

	/**
	 * Gets SAML related configurations for the tenant specified either by the
	 * account name or by the tenant alias and logs a summary of the
	 * configuration. For more information see the javadoc for
	 * method <code>ConfigurationAccessor#getConfiguration(String, String)</code>
	 * .
	 * 
	 * @param account
	 *            the name of the account
	 * @param tenantAlias
	 *            the alias used by the multi domain service
	 * @return SAML Configuration
	 * 
	 * @see {@link ConfigurationAccessor#getConfiguration(String, String)}
	 */
	public SAML2ConfigurationJPaaSImpl getConfiguration(String account, String tenantAlias) {
		SAML2ConfigurationJPaaSImpl saml2Configuration = configurationAccessor.getConfiguration(account, tenantAlias);
		try {
			// Resolving the tenant again for the log line goes through the alias cache only when
			// an alias is given. With a null alias and a non-null account, the lookup is sent to
			// Domain DB again, and if it fails, the exception is caught below and only the log
			// line is lost.
			String tenantId = configurationAccessor.resolveTenantFrom(account, tenantAlias);
			String logMessage = constructLogMessageFrom(saml2Configuration, tenantId);
			logger.info(logMessage);
		} catch (Exception exception) {
			logger.info("Failed to log SAML configuration.", exception);
		}
		return saml2Configuration;
	}

	/**
	 * Gets SAML related configurations for the tenant specified by its id.
	 * 
	 * @param tenantId
	 *            the id of the tenant
	 * @return SAML configuration
	 * 
	 * @see {@link ConfigurationAccessor#getConfiguration(String)}
	 */
	public SAML2ConfigurationJPaaSImpl getConfiguration(String tenantId) {
		SAML2ConfigurationJPaaSImpl saml2Configuration = configurationAccessor.getConfiguration(tenantId);
		try {
			// The id is logged as passed in, so a null id appears as TenandId=null even though the
			// accessor looks up the default tenant.
			String logMessage = constructLogMessageFrom(saml2Configuration, tenantId);
			logger.info(logMessage);
		} catch (Exception exception) {
			logger.info("Failed to log SAML configuration.", exception);
		}
		return saml2Configuration;
	}

	/**
	 * Produces, for example,
	 * TenandId=t1%IsEnabled=true%...%PrincipalPropagationEnabled=false%IdPNumber-1
	 * [TrustedIDPName=a_;_..._;_IsForOAuthSAMLBearerFlowOnly=false]IdPNumber-2 [...]. No separator
	 * follows a closing bracket, and a null configuration yields null.
	 */
	String constructLogMessageFrom(SAML2ConfigurationJPaaSImpl saml2Configuration, String tenantId) {
		if (saml2Configuration == null) {
			return null;
		}

		SAML2LocalSPJPaaSImpl localSP = saml2Configuration.getLocalSP();
		Collection<SAML2TrustedIdPJPaaSImpl> trustedProviders = saml2Configuration.getTrustedProviders();

		StringBuilder builder = new StringBuilder();
		builder.append("TenandId=").append(tenantId).append(SEPARATOR);
		builder.append("IsEnabled=").append(saml2Configuration.isEnabled()).append(SEPARATOR);
		builder.append("IsDefaultConfiguration=").append(saml2Configuration.isDefaultConfig()).append(SEPARATOR);
		builder.append("LocalSPName=").append(localSP.getName()).append(SEPARATOR);
		builder.append("DefaultIDP=").append(localSP.getDefaultIDP()).append(SEPARATOR);
		builder.append("IsMDSEnabled=").append(localSP.isMultiDomainServiceEnabled()).append(SEPARATOR);
		builder.append("AccountAndTenantAlias=").append(localSP.getEndpointsURLExtension()).append(SEPARATOR);
		builder.append("PrincipalPropagationEnabled=").append(isApp2AppEnabled(saml2Configuration)).append(SEPARATOR);
		int idpNumber = 1;
		// idpNumber counts only the IdPs that are logged. For providers local_regular_domain_idp,
		// A and B, A becomes IdPNumber-1 and B becomes IdPNumber-2.
		for (SAML2TrustedIdPJPaaSImpl trustedIdP : trustedProviders) {
			String trustedIdPName = trustedIdP.getName();
			// The two built-in local IdPs are skipped, as is an IdP named like the local SP, which
			// isApp2AppEnabled reports instead.
			if ("local_regular_domain_idp".equals(trustedIdPName)
					|| "local_multi_domain_idp".equals(trustedIdPName) || trustedIdPName.equals(localSP.getName())) {
				continue;
			}
			builder.append("IdPNumber-").append(idpNumber++).append(" ");
			builder.append("[");
			builder.append("TrustedIDPName=").append(trustedIdP.getName()).append(IDP_SEPARATOR);
			builder.append("IsTrustedIDPEnabled=").append(trustedIdP.getEnabled()).append(IDP_SEPARATOR);
			// This is true when the IdP's SSO ACS URL is null or blank; unlike the prefix and
			// suffix flags below, the result is not negated.
			builder.append("IsSSOEndpointsConfiguredAsACSEndpoint=").append(isNullOrBlank(trustedIdP.getSsoAcsUrl())).append(IDP_SEPARATOR);
			builder.append("UserIdSourceType=").append(trustedIdP.getUserIDSourceType()).append(IDP_SEPARATOR);
			builder.append("UserIdPrefixDefined=").append(!isNullOrBlank(trustedIdP.getUserIDPrefix())).append(IDP_SEPARATOR);
			builder.append("UserIdSuffixDefined=").append(!isNullOrBlank(trustedIdP.getUserIDSuffix())).append(IDP_SEPARATOR);
			builder.append("AreAssertionBasedAttributesDefined=").append(areAssertionBasedAttributesDefined(trustedIdP)).append(IDP_SEPARATOR);
			builder.append("AreCustomAssertionBasedAttributesDefined=").append(areCustomAssertionBasedAttributesDefined(trustedIdP))
					.append(IDP_SEPARATOR);
			builder.append("AreDefaultAttributesDefined=").append(areDefaultAttributesDefined(trustedIdP)).append(IDP_SEPARATOR);
			builder.append("AreAssertionBasedGroupsDefined=").append(areAssertionBasedGroupsDefined(trustedIdP)).append(IDP_SEPARATOR);
			builder.append("DefinedRegExp=").append(extractDefinedRegularExpressions(trustedIdP)).append(IDP_SEPARATOR);
			builder.append("AreDefaultGroupsDefined=").append(areDefaultGroupsDefined(trustedIdP)).append(IDP_SEPARATOR);
			builder.append("IsForOAuthSAMLBearerFlowOnly=").append(trustedIdP.isForOAuthSAMLBearerFlowOnly());
			builder.append("]");

		}
		return builder.toString();
	}

	/**
	 * Returns a boxed Boolean: true only when the configuration holds a trusted IdP whose name
	 * equals the local SP's name.
	 */
	private Object isApp2AppEnabled(SAML2ConfigurationJPaaSImpl saml2Configuration) {
		SAML2LocalSPJPaaSImpl localSP = saml2Configuration.getLocalSP();
		SAML2TrustedIdPJPaaSImpl trustedIdP = saml2Configuration.getTrustedIdP(localSP.getName());
		if (trustedIdP != null) {
			return true;
		}
		return false;
	}

	/**
	 * The value is trimmed first, so a string of only spaces counts as blank.
	 */
	private boolean isNullOrBlank(String value) {
		if (value == null || value.trim().isEmpty()) {
			return true;
		}
		return false;
	}

	private boolean areAssertionBasedAttributesDefined(SAML2TrustedIdPJPaaSImpl trustedIdP) {
		List<AssertionBasedAttribute> assertionBasedAttributes = trustedIdP.getAssertionBasedAttributesList();
		if (assertionBasedAttributes == null || assertionBasedAttributes.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns true at the first mapping that matches none of the standard names or wildcards. The
	 * check is OR-ed across both sides, so first_name→dept is still skipped because its assertion
	 * side matches. For example, [first_name→firstname, mail→email] gives false, and adding
	 * dept→department gives true.
	 */
	private boolean areCustomAssertionBasedAttributesDefined(SAML2TrustedIdPJPaaSImpl trustedIdP) {
		List<AssertionBasedAttribute> assertionBasedAttributes = trustedIdP.getAssertionBasedAttributesList();
		if (assertionBasedAttributes == null) {
			return false;
		}

		for (AssertionBasedAttribute assertionBasedAttribute : assertionBasedAttributes) {
			String assertionAttributeName = assertionBasedAttribute.getAssertionAttribute();
			String principalAttributeName = assertionBasedAttribute.getPrincipalAttribute();

			// A "*" on either side marks a wildcard mapping, which is not counted as custom.
			if ("first_name".equals(assertionAttributeName) || "firstname".equals(principalAttributeName)
					|| "last_name".equals(assertionAttributeName) || "lastname".equals(principalAttributeName)
					|| "mail".equals(assertionAttributeName) || "email".equals(principalAttributeName) || "*".equals(assertionAttributeName)
					|| "*".equals(principalAttributeName)) {
				continue;
			}
			return true;
		}
		return false;
	}

	private boolean areDefaultAttributesDefined(SAML2TrustedIdPJPaaSImpl trustedIdP) {
		List<DefaultAttribute> defaultAttributes = trustedIdP.getDefaultAttributesList();
		if (defaultAttributes == null || defaultAttributes.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	private boolean areAssertionBasedGroupsDefined(SAML2TrustedIdPJPaaSImpl trustedIdP) {
		List<AssertionBasedGroup> assertionBasedGroups = trustedIdP.getAssertionBasedGroupsList();
		if (assertionBasedGroups == null || assertionBasedGroups.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Regexp values are joined across all groups. A separator is added only when the same group
	 * has a further rule of any kind. Groups [regexp a, regexp b] and [regexp c] give "a_:_bc",
	 * and a group [regexp a, equals x] gives "a_:_".
	 */
	private String extractDefinedRegularExpressions(SAML2TrustedIdPJPaaSImpl trustedIdP) {
		List<AssertionBasedGroup> assertionBasedGroups = trustedIdP.getAssertionBasedGroupsList();
		if (assertionBasedGroups == null) {
			return "";
		}

		StringBuilder builder = new StringBuilder();

		for (AssertionBasedGroup assertionBasedGroup : assertionBasedGroups) {
			List<AssertionRule> rules = assertionBasedGroup.getRules();
			// An explicit iterator is used so that hasNext can decide whether a separator follows
			// the current value.
			for (Iterator<AssertionRule> iterator = rules.iterator(); iterator.hasNext();) {
				AssertionRule rule = iterator.next();
				String operation = rule.getOperation();
				if ("regexp".equals(operation)) {
					builder.append(rule.getValue());
					if (iterator.hasNext()) {
						builder.append(REG_EXP_SEPARATOR);
					}
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Reports only whether default groups exist; their names are never logged.
	 */
	private boolean areDefaultGroupsDefined(SAML2TrustedIdPJPaaSImpl trustedIdP) {
		List<String> defaultGroups = trustedIdP.getDefaultGroupsList();
		if (defaultGroups == null || defaultGroups.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}
}
