package com.sap.security.saml2.sp;

import com.sap.security.saml2.cfg.SAML2CfgFactory;
import com.sap.security.saml2.cfg.enums.ComparisonMethod;
import com.sap.security.saml2.cfg.enums.ResponseRequirementType;
import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.enums.SAML2NameIdFormat;
import com.sap.security.saml2.cfg.enums.SAML2PolicyType;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.SAML2Config;
import com.sap.security.saml2.cfg.interfaces.SAML2GlobalConfig;
import com.sap.security.saml2.cfg.interfaces.SAML2LocalProvidersConfig;
import com.sap.security.saml2.cfg.interfaces.SAML2PoliciesConfig;
import com.sap.security.saml2.cfg.interfaces.SAML2TrustedIdPsConfig;
import com.sap.security.saml2.cfg.interfaces.read.SAML2CfgAuthenticationContext;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Endpoint;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalIdP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalProvider;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Policy;
import com.sap.security.saml2.cfg.interfaces.read.SAML2PolicyIdPCustomizedData;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedIdP;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatPersistentTrustedIdP;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatUnspecified;
import com.sap.security.saml2.commons.AuthnContext;
import com.sap.security.saml2.commons.AuthnContextList;
import com.sap.security.saml2.commons.AuthnContextsMapping;
import com.sap.security.saml2.commons.CommonSAML2Utils;
import com.sap.security.saml2.commons.SAML2LMProxyingData;
import com.sap.security.saml2.commons.SAML2Principal;
import com.sap.security.saml2.lib.common.SAML2Utils;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Artifact;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Assertion;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2IDPList;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Scoping;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2Response;
import com.sap.security.saml2.sp.exception.BadCredentialsException;
import com.sap.security.saml2.sp.exception.LoginFailedException;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance serves one login attempt. The provider fields and the cached answers are filled in
 * once, and no method in this class clears them, so re-evaluating with different input needs a new
 * instance.
 */
public class ConfigurationManager {

  private static final Logger logger = LoggerFactory
      .getLogger(ConfigurationManager.class);

  private static final String MESSAGE_DIGEST_ALGORITHM = "SHA-1";

  private static final String POLICY_LOGIN_MODULE_OPTION = "policy";

  /**
   * Compared against the test execution mode constant throughout the class. The saml2*
   * request-parameter overrides are read only in that mode, while the IdP list parameters and
   * saml2nameidformat are read in every mode.
   */
  private byte providerExecutionMode = ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_DEFAULT;

  private CallbackHandler callbackHandler;
  private LoginResult loginResult;

  /**
   * True only when the instance was built by the constructor that loads the global default
   * configuration rather than one named by provider.
   */
  private boolean isDefaultConfiguration;
  /**
   * Set only at the end of selectIdP. It stays false on paths that never run selection, such as
   * local access with both providers enabled, or loadConfigurations(principal) and
   * loadLocalConfigurations.
   */
  private boolean idpSelected = false;

  private SAML2Config saml2Config;
  /**
   * Filled by the load and selection methods. The matching getters throw IllegalStateException
   * while these are null, and several request getters dereference trustedIdPConfig directly.
   */
  private SAML2LocalSP localSPConfig;
  private SAML2LocalIdP localIdPConfig;
  private SAML2TrustedIdP trustedIdPConfig;

  private Map<String, String> loginModuleOptions;

  /**
   * Lazily computed answers: null means not yet computed. Once set, each value is reused for the
   * rest of this instance's life, so changing the execution mode afterwards does not change them.
   */
  private Boolean forceAuthn = null;
  private Boolean isPassive = null;
  private Boolean sendSPReponse = null;
  private AuthnContextList authnContexts = null;
  /**
   * Cached like the fields above, except that a lookup that ends with no method leaves it null, so
   * that lookup runs again on the next call.
   */
  private ComparisonMethod comparisonMethod = null;
  private ProviderSelectionService providerSelectionService;
  /**
   * Holds the names from a non-empty URL IdP list when none of them is a trusted, enabled or local
   * IdP, so the caller can still pass them on. Otherwise it stays null.
   */
  private List<String> scopingIdPList;
  /**
   * Built from the login module options in both constructors. When it reports proxying, force,
   * passive, requested contexts and the IdP Scoping list come from the original request it
   * carries, instead of from policy or options.
   */
  private SAML2LMProxyingData proxyingData;

  /**
   * Loads the configuration registered under providerName. A missing global configuration, a
   * missing named configuration or a configuration exception each becomes an unchecked
   * SecurityException, so no instance exists without a loaded saml2Config.
   */
  ConfigurationManager(String providerName, CallbackHandler callbackHandler,
      Map options, LoginResult loginResult) {
    this.callbackHandler = callbackHandler;
    this.loginResult = loginResult;
    this.loginModuleOptions = options;

    this.isDefaultConfiguration = false;

    try {
      SAML2GlobalConfig globalConfig = SAML2CfgFactory
          .getSAML2GlobalConfig();

      // The global configuration is checked before the named lookup so the two failures log
      // different messages; both still end in SecurityException.
      if (globalConfig == null) {
        logger
            .error("ASJ.saml20_sp.000124#Service Provider cannot load global SAML2 configuration.");
        throw new SecurityException(
            "Service Provider cannot load global SAML2 configuration.");
      }

      saml2Config = globalConfig.getSAML2Configuration(providerName);

      if (saml2Config == null) {
        logger
            .error(
                "ASJ.saml20_sp.000125#Service Provider cannot load SAML2 configuration: [{}].",
                providerName);
        throw new SecurityException(
            "Cannot load SAML2 configuration: " + providerName);
      }
    } catch (SAML2ConfigurationException e) {
      // A configuration exception from either lookup is logged with the same message as a missing
      // configuration and rethrown with the cause kept.
      logger
          .error(
              "ASJ.saml20_sp.000125#Service Provider cannot load SAML2 configuration: [{}].",
              providerName);
      throw new SecurityException(
          "Cannot load SAML2 configuration: " + providerName, e);
    }

    // Created only after saml2Config has been loaded and checked, so configuration failures
    // surface before the selection service exists. It receives this instance and the callback
    // handler for reading request data.
    this.providerSelectionService = new ProviderSelectionService(this,
        callbackHandler);
    this.proxyingData = new SAML2LMProxyingData(options);
  }

  /**
   * Same sequence as the named constructor, but it asks the global configuration for its default
   * SAML2 configuration and marks the instance as default.
   */
  ConfigurationManager(CallbackHandler callbackHandler, Map options,
      LoginResult loginResult) {
    this.callbackHandler = callbackHandler;
    this.loginResult = loginResult;
    this.loginModuleOptions = options;

    this.isDefaultConfiguration = true;

    try {
      SAML2GlobalConfig globalConfig = SAML2CfgFactory
          .getSAML2GlobalConfig();

      if (globalConfig == null) {
        logger
            .error("ASJ.saml20_sp.000124#Service Provider cannot load global SAML2 configuration.");
        throw new SecurityException(
            "Service Provider cannot load global SAML2 configuration.");
      }

      saml2Config = globalConfig.getDefaultSAML2Configuration();

      if (saml2Config == null) {
        logger
            .error(
                "ASJ.saml20_sp.000126#Service Provider cannot load default SAML2 configuration.");
        throw new SecurityException("Cannot load default SAML2 configuration.");
      }
    } catch (SAML2ConfigurationException e) {
      logger
          .error(
              "ASJ.saml20_sp.000126#Service Provider cannot load default SAML2 configuration.");
      throw new SecurityException("Cannot load default SAML2 configuration.", e);
    }

    this.providerSelectionService = new ProviderSelectionService(this,
        callbackHandler);
    this.proxyingData = new SAML2LMProxyingData(options);
  }

  /**
   * Should be called before any method that consults request parameters, because forceAuthn,
   * isPassive and authnContexts keep whatever mode applied at their first call.
   */
  void setProviderExecutionMode(byte providerExecMode) {
    this.providerExecutionMode = providerExecMode;
  }

  SAML2Config getSAML2Config() {
    if (saml2Config == null) {
      throw new IllegalStateException("SAML2 configuration is not loaded.");
    }

    return saml2Config;
  }

  /**
   * Reads the local provider entry straight from saml2Config, independent of whether a load method
   * has run. selectIdP uses its name to test whether a principal belongs to the local provider.
   */
  SAML2LocalProvider getLocalProvider() {
    if (saml2Config == null) {
      throw new IllegalStateException("SAML2 configuration is not loaded.");
    }

    SAML2LocalProvidersConfig localConfig = saml2Config
        .getLocalProvidersConfiguration();

    return localConfig.getLocalProvider();
  }

  /**
   * Throws until a load method sets localSPConfig. The branch of loadConfigurations that has only
   * the IdP role enabled never sets it.
   */
  public SAML2LocalSP getLocalSP() {
    if (localSPConfig == null) {
      throw new IllegalStateException(
          "Service Provider configuration is not loaded.");
    }

    return localSPConfig;
  }

  SAML2TrustedIdP getTrustedIdP() {
    if (trustedIdPConfig == null) {
      throw new IllegalStateException(
          "Trusted Identity Provider configuration is not loaded.");
    }

    return trustedIdPConfig;
  }

  SAML2LocalIdP getLocalIdP() {
    if (localIdPConfig == null) {
      throw new IllegalStateException(
          "Local Identity Provider configuration is not loaded.");
    }

    return localIdPConfig;
  }

  SAML2LMProxyingData getProxyingData() {
    return proxyingData;
  }

  /**
   * Many getters use this to skip trusted-IdP settings entirely, so it decides whether
   * trustedIdPConfig is read at all.
   */
  boolean isLocalIdP() {
    if (localIdPConfig != null) {
      return true;
    }

    return false;
  }

  boolean isDefaultSAML2Configuration() {
    return isDefaultConfiguration;
  }

  boolean isIdPSelected() {
    return idpSelected;
  }

  /**
   * Covers the four combinations of local IdP and local SP being enabled. It returns false only
   * when both are disabled. In every other case it loads the needed configurations, selects an IdP
   * where needed, and records the chosen IdP name on loginResult.
   */
  public boolean loadConfigurations(boolean isLocalAccess,
      SAML2Principal principal, Object token, String loginResultIdPName)
      throws LoginException {

    SAML2LocalProvidersConfig configs = saml2Config
        .getLocalProvidersConfiguration();

    if (configs.isIdentityProviderEnabled()) {
      if (configs.isServiceProviderEnabled()) {
        // Local access with both roles enabled uses the local IdP directly and skips IdP selection
        // entirely, so trustedIdPConfig stays null.
        if (isLocalAccess) {
          this.localSPConfig = configs.getLocalSP();
          this.localIdPConfig = configs.getLocalIdP();
          if (logger.isInfoEnabled()) {
            logger.info("Local IdP is enabled. Local SP is enabled. Access type is local.");
            logger.info("Service Provider configuration: {}", this.localSPConfig);
          }
        } else {
          this.localSPConfig = configs.getLocalSP();
          if (logger.isInfoEnabled()) {
            logger.info("Local IdP is enabled. Local SP is enabled. Access type is not local.");
            logger.info("Service Provider configuration: {}", this.localSPConfig);
          }

          // Passing true lets selectIdP skip its check that at least one trusted IdP is
          // configured, because the local IdP below remains as a fallback.
          selectIdP(principal, token, loginResultIdPName,true);

          if (!idpSelected) {
            this.localIdPConfig = configs.getLocalIdP();
            if (localIdPConfig == null) {
              logger
                  .error("ASJ.saml20_sp.000128#Local Identity Provider configuration could not be loaded.");
              loginResult
                  .throwLoginFailedException("Local Identity Provider configuration cannot be loaded.");
            } else {
              logger
                  .info("Service Provider selects local Identity Provider.");
            }
          }
        }
      } else {
        // Only the IdP role is enabled: no SP configuration and no selection run, so localSPConfig
        // stays null and getLocalSP would throw.
        this.localIdPConfig = configs.getLocalIdP();
        if (localIdPConfig == null) {
          logger
              .error("ASJ.saml20_sp.000128#Local Identity Provider configuration could not be loaded.");
          loginResult
              .throwLoginFailedException("Local Identity Provider configuration cannot be loaded.");
        }

        logger.info("Local IdP is enabled. Local SP is disabled.");
      }
    } else {
      if (configs.isServiceProviderEnabled()) {
        this.localSPConfig = configs.getLocalSP();
        if (logger.isInfoEnabled()) {
          logger.info("Local IdP is disabled. Local SP is enabled.");
          logger.info("Service Provider configuration: {}", this.localSPConfig);
        }

        // With no local IdP to fall back on, an unselected request ends at the default trusted
        // IdP. Validation with isDefault true gives a separate message for a missing default and
        // for a disabled one.
        selectIdP(principal, token, loginResultIdPName, false);
        if (!idpSelected) {
          this.trustedIdPConfig = getDefaultTrustedIdP();
          validateIdPConfiguration(null, null, true);
          logger
              .info("Service Provider selects default trusted Identity Provider.");
        }
      } else {
        logger.info("Local IdP is disabled. Local SP is disabled.");
        return false;
      }
    }

    // A trusted IdP takes precedence when set; otherwise the local IdP's name is recorded. The
    // else branch dereferences localIdPConfig, so one of the two must be set by now.
    if (this.trustedIdPConfig != null) {
      this.loginResult.setIdpName(this.trustedIdPConfig.getName());
      logger.info("Trusted Identity Provider configuration: {}",
          this.trustedIdPConfig);
    } else {
      this.loginResult.setIdpName(this.localIdPConfig.getName());
      logger.info("Local Identity Provider configuration: {}",
          this.localIdPConfig);
    }

    return true;
  }

  /**
   * Restores providers for a principal from an earlier SAML authentication: the local SP plus the
   * trusted IdP named in the principal. No selection logic runs and idpSelected is not changed.
   */
  void loadConfigurations(SAML2Principal principal)
      throws LoginFailedException {
    SAML2LocalProvidersConfig configs = saml2Config
        .getLocalProvidersConfiguration();
    if (configs == null) {
      logger
          .error("ASJ.saml20_sp.000129#Local providers configuration could not be loaded.");
      loginResult
          .throwLoginFailedException("Local providers configuration cannot be loaded.");
    }

    this.localSPConfig = configs.getLocalSP();
    if (this.localSPConfig == null) {
      logger
          .error("ASJ.saml20_sp.000121#Service Provider configuration could not be loaded.");
      loginResult
          .throwLoginFailedException("Service Provider configuration cannot be loaded.");
    }
    logger.info("Service Provider configuration: {}", this.localSPConfig);

    // The principal's IdP name goes through the same lookup as other sources, so it may also match
    // the default trusted IdP case-insensitively. An unknown or disabled IdP fails validation.
    this.trustedIdPConfig = getTrustedIdP(principal.getIdPName());
    validateIdPConfiguration(principal.getIdPName(),
        "previous SAML authentication", false);

    this.loginResult.setIdpName(this.trustedIdPConfig.getName());
    logger.info("Trusted Identity Provider configuration: {}",
        this.trustedIdPConfig);
  }

  /**
   * Loads the local IdP first, then the local SP, and treats a missing one as a login failure. The
   * recorded IdP name is always the local IdP's.
   */
  void loadLocalConfigurations() throws LoginFailedException {
    SAML2LocalProvidersConfig configs = saml2Config
        .getLocalProvidersConfiguration();
    if (configs == null) {
      logger
          .error("ASJ.saml20_sp.000129#Local providers configuration could not be loaded.");
      loginResult
          .throwLoginFailedException("Local providers configuration cannot be loaded.");
    }

    this.localIdPConfig = configs.getLocalIdP();
    if (this.localIdPConfig == null) {
      logger
          .error("ASJ.saml20_sp.000128#Local Identity Provider configuration could not be loaded.");
      loginResult
          .throwLoginFailedException("Local Identity Provider configuration could not be loaded.");
    }
    logger.info("Local Identity Provider configuration: {}",
        this.localIdPConfig);

    this.localSPConfig = configs.getLocalSP();
    if (this.localSPConfig == null) {
      logger
          .error("ASJ.saml20_sp.000121#Service Provider configuration could not be loaded.");
      loginResult
          .throwLoginFailedException("Service Provider configuration cannot be loaded.");
    }
    logger.info("Local Service Provider configuration: {}", this.localSPConfig);

    this.loginResult.setIdpName(this.localIdPConfig.getName());
  }

  /**
   * Sets trustedIdPConfig or localIdPConfig from the first input source that is present, in this
   * order: principal, response, artifact, assertion, saved IdP name. Only if none is present does
   * it fall to manual, proxied or automatic selection. Whatever happens, idpSelected reflects
   * whether one was set.
   */
  private void selectIdP(SAML2Principal principal, Object token,
      String loginResultIdPName, boolean isIdPEnabled)
      throws LoginException {

    if (principal != null) {
      boolean isLocal = false;
      // A failure in the local-provider check is only logged and treated as not local, so the
      // principal is then resolved as a trusted IdP by name.
      try {
        isLocal = principal
            .isLocalProvider(getLocalProvider().getName());
      } catch (Exception e) {
        logger.error("Failed to check Local Provider in SAML2Principal.",
            e);
      }

      // A local principal re-selects the local IdP straight from configuration, with no enabled
      // check and no null check.
      if (isLocal) {
        this.localIdPConfig = this.saml2Config
            .getLocalProvidersConfiguration().getLocalIdP();
      } else {
        this.trustedIdPConfig = getTrustedIdP(principal.getIdPName());
        validateIdPConfiguration(principal.getIdPName(),
            "previous SAML authentication", false);
      }

      logger
          .info("Identity Provider selected based on previous SAML2 authentication.");
    } else if (token instanceof SAML2Response) {
      // Incoming protocol objects select the IdP by their issuer. The response and assertion paths
      // reject a missing issuer as bad credentials, and the artifact path matches by source ID.
      this.trustedIdPConfig = getTrustedIdP((SAML2Response) token);
      logger
          .info("Identity Provider selected based on SAML2Response received.");
    } else if (token instanceof SAML2Artifact) {
      this.trustedIdPConfig = getTrustedIdP((SAML2Artifact) token);
      logger
          .info("Identity Provider selected based on SAML2Artifact received.");
    } else if (token instanceof SAML2Assertion) {
      this.trustedIdPConfig = getTrustedIdP((SAML2Assertion) token);
      logger
          .info("Identity Provider selected based on SAML2Assertion received.");
    } else if (loginResultIdPName != null) {
      // The IdP name saved from the last successful authentication is validated like any other
      // name, so a since-disabled IdP fails the login here instead of being skipped.
      this.trustedIdPConfig = getTrustedIdP(loginResultIdPName);
      validateIdPConfiguration(loginResultIdPName,
          "saved state from last successful SAML2 authentication", false);
      logger
          .info("Identity Provider selected based on saved state from last successful SAML2 authentication.");
    } else {
      // Without an enabled local IdP, this check runs before any selection mode, so even manual
      // selection fails when no trusted IdP is configured.
      if (!isIdPEnabled && !hasTrustedIdPConfigured()) {
        logger
            .warn("ASJ.saml20_sp.000123#Service Provider does not have any configured trusted Identity Providers.");
        loginResult
            .throwLoginFailedException("Service Provider does not have any trusted Identity Providers configured.");
      }

      // Manual mode: either the user has already picked an IdP, which is then checked, or the
      // login is redirected so the user can pick one.
      if (providerSelectionService.isManualIdPSelectionMode()) {
        String[] idpList = getIdPListFromURL();

        if (providerSelectionService.hasUserSelectedIdP()) {

          // check the result of the salt check API
          Object saltCheckValue = null;

          // The attribute is read defensively: any exception is logged at debug level and leaves
          // saltCheckValue null.
          try {
            saltCheckValue = SAML2LoginModuleUtil
                .getRequestAttribute(
                    callbackHandler,
                    "com.sap.engine.security.authentication.salt_check");
          } catch (Exception e) {
            logger
                .debug(
                    "Unable to obtain salt check result (attribute com.sap.engine.security.authentication.salt_check , args, exc)",
                    e);
          }

          // Defaults to passing. Only a Boolean false attribute blocks the selection; a missing
          // attribute, a non-Boolean value or a failed read lets it proceed.
          boolean salt_check_result = true;
          if (saltCheckValue instanceof Boolean) {
            salt_check_result = (Boolean) saltCheckValue;
            if (!salt_check_result) {
              logger
                  .warn("Salt check failed - manual idp selection not possible."
                      + " See SAP Note 1441999 for more details.");
            }
          } else {
            logger
                .info("Older version of security api - no salt check is performed.");
          }

          // Takes the first trusted-and-enabled or local entry of the user's list and loads it. A
          // failed salt check, no usable entry, or a false result from the loader each ends in a
          // manual-selection exception.
          String identityProviderName = selectIdPFromList(idpList,false);
          if ((salt_check_result == true) && (identityProviderName != null)
              && (selectIdPFromURLParameter(identityProviderName))) {
            logger
                .info("Identity Provider selected based on URL parameter [saml2idp] received.");
          } else {
            loginResult
                .throwManualIdPSelectionException("User has selected an Identity Provider that is not trusted or enabled.");
          }
        } else {// idp list not specified

          // Before asking the user, a request that has not yet come back from the external
          // discovery service may be sent there first, if the local SP is configured to read the
          // common domain cookie that way.
          if (!providerSelectionService.isRequestFromExternalIdPDiscoveryService()) {
            if (localSPConfig.isToUseExternalIdPDiscoveryReadService()) {
              loginResult
                  .throwIdPDiscoveryException("Service Provider redirects to IdP Discovery Service to evaluate the CDC cookie.");
            } else {
              logger
                  .debug("External IdP Discovery Service is disabled.");
            }
          }

          // Reached when no redirect to external discovery was raised above, so the user is sent
          // to choose an IdP.
          loginResult
              .throwManualIdPSelectionException("Service Provider redirects to logon application for manual IdP selection.");
        }
      } else if (proxyingData.isProxying()) {
        // When proxying, the IdPList in the original request's Scoping is honored. Without Scoping
        // or an IdPList nothing is selected here, and idpSelected ends false so the caller's
        // fallback applies.
        SAML2Scoping scoping = proxyingData.getOriginalRequestScoping();

        if (scoping != null) {

          SAML2IDPList idpList = scoping.getIDPList();
          if (idpList != null) {

            // IdP entries are reduced to names and fed through the same list logic as the URL
            // parameter, so the first trusted-and-enabled or local name wins.
            List<String> idpNames = SAML2Utils
                .convertIdPEntriesToIdPNames(idpList.getIdPEntries());
            String identityProviderName = selectIdPFromList(
                idpNames.toArray(new String[idpNames.size()]), false);

            if (identityProviderName != null) {
              logger
                  .info("Identity Provider selected based on Scoping IdPList contained in the original AuthnRequest.");
              this.trustedIdPConfig = getTrustedIdP(identityProviderName);
            }
          }
        }
      } else {
        // Automatic path: an IdP list from the URL is tried first. That list may have been written
        // back by the external discovery service.
        String[] idpList = getIdPListFromURL();

        String identityProviderName = selectIdPFromList(idpList, false);
        if (identityProviderName != null) {
          // Loads the chosen trusted or local IdP. The two log messages below differ only in
          // whether the request came back from the external discovery service.
          selectIdPFromURLParameter(identityProviderName);
          if (providerSelectionService
              .isRequestFromExternalIdPDiscoveryService()) {
            logger
                .info("Identity Provider selected based on common domain cookie processed by the external IdP Discovery Service.");
          } else {
            logger
                .info("Identity Provider selected based on URL parameter [saml2idp] received.");
          }
        } else if (idpList != null && idpList.length > 0) {
          // A non-empty list with no usable entry is kept for getScopingIdPList instead of being
          // discarded, and no common domain cookie lookup happens.
          scopingIdPList = Arrays.asList(idpList);
        } else {
          // With no list at all, the common domain cookie decides. This can also raise a redirect
          // to the external discovery service.
          selectIdPFromCDC();
        }

      }
    }

    // Either config counts as a selection. Paths that select nothing leave both null, and the
    // caller then falls back to the local IdP or the default trusted IdP.
    idpSelected = (trustedIdPConfig != null) || (localIdPConfig != null);
  }

  List<String> getScopingIdPList() {
    return scopingIdPList;
  }

  /**
   * Resolves the IdP from the response's Issuer. A null issuer or a null issuer name is rejected
   * as bad credentials, and an unknown or disabled issuer fails in validateIdPConfiguration.
   */
  private SAML2TrustedIdP getTrustedIdP(SAML2Response response)
      throws BadCredentialsException, LoginFailedException {
    logger.debug("Loading IdP configuration based on SAML2 response received.");

    SAML2NameID issuerNameId = response.getIssuer();
    if (issuerNameId == null || issuerNameId.getName() == null) {
      logger
          .warn("ASJ.saml20_sp.000018#Service Provider received SAML2Response that does not specify an issuer.");
      loginResult
          .throwBadCredentialException("SAML2Response does not specify an issuer.");
    }

    this.trustedIdPConfig = getTrustedIdP(issuerNameId.getName());
    validateIdPConfiguration(issuerNameId.getName(), "SAML2Response", false);

    return this.trustedIdPConfig;
  }

  /**
   * Artifacts carry a source ID instead of an issuer name. The SHA-1 digest of each trusted IdP's
   * UTF-8 name is compared with it, and the first matching IdP is validated and selected.
   */
  private SAML2TrustedIdP getTrustedIdP(SAML2Artifact artifact)
      throws BadCredentialsException, LoginFailedException {
    logger.debug("Loading IdP configuration based on SAML2 artifact received.");
    MessageDigest messageDigest = null;
    try {
      // If SHA-1 is not available, the failure goes to loginResult as a login failure, not bad
      // credentials, because it is a platform problem rather than a message problem.
      messageDigest = MessageDigest.getInstance(MESSAGE_DIGEST_ALGORITHM);
    } catch (NoSuchAlgorithmException e) {
      logger.error("Failed to create instance of MessageDigest: "
          + MESSAGE_DIGEST_ALGORITHM, e);
      loginResult.throwLoginFailedException(
          "Failed to create instance of MessageDigest: "
              + MESSAGE_DIGEST_ALGORITHM, e);
    }

    byte[] sourceID = artifact.getSourceID();

    Collection<SAML2TrustedIdP> trustedIdPs = saml2Config
        .getTrustedIdPsConfiguration().getAllTrustedIdPs();

    for (SAML2TrustedIdP trustedIdP : trustedIdPs) {

      // digest() already resets the MessageDigest after hashing; the explicit reset keeps each
      // name's hash independent either way.
      byte[] digestedByteArr = messageDigest.digest(trustedIdP.getName()
          .getBytes(Charset.forName("UTF-8")));
      messageDigest.reset();

      // Arrays.equals compares contents. A null source ID matches nothing, because digest() never
      // returns null.
      if (Arrays.equals(sourceID, digestedByteArr)) {
        this.trustedIdPConfig = trustedIdP;
        validateIdPConfiguration(trustedIdP.getName(), "SAML2Artifact", false);
        return this.trustedIdPConfig;
      }
    }

    // Reached only when no trusted IdP name digests to the source ID, so the artifact is reported
    // as bad credentials rather than as a configuration failure.
    logger
        .warn("ASJ.saml20_sp.000127#Service Provider could not select trusted Identity Provider based on SAML2Artifact received because the issuer is not among the list of its trusted providers.");
    loginResult
        .throwBadCredentialException("No trusted Identity Provider matches the source id of the artifact.");

    return this.trustedIdPConfig;
  }

  /**
   * Same issuer-based resolution as for a response, with its own log message for a missing issuer
   * and the cause text SAML2Assertion for validation.
   */
  private SAML2TrustedIdP getTrustedIdP(SAML2Assertion assertion)
      throws LoginException {
    logger
        .debug("Loading IdP configuration based on SAML2Assertion received.");

    SAML2NameID issuerNameId = assertion.getIssuer();
    if (issuerNameId == null || issuerNameId.getName() == null) {
      logger
          .warn("ASJ.saml20_sp.000091#Service Provider received SAML2Assertion that does not specify an issuer. ");
      loginResult
          .throwBadCredentialException("SAML2Assertion does not specify an issuer.");
    }

    this.trustedIdPConfig = getTrustedIdP(issuerNameId.getName());
    validateIdPConfiguration(issuerNameId.getName(), "SAML2Assertion", false);

    return this.trustedIdPConfig;
  }

  /**
   * Looks the name up among the configured trusted IdPs first. If that finds nothing, the default
   * trusted IdP is returned when its name matches case-insensitively. It returns null otherwise
   * and never validates.
   */
  SAML2TrustedIdP getTrustedIdP(String name) {
    SAML2TrustedIdPsConfig trustedIdPsConfig = saml2Config
        .getTrustedIdPsConfiguration();

    SAML2TrustedIdP trustedIdP = trustedIdPsConfig.getTrustedIdP(name);
    if (trustedIdP != null) {
      return trustedIdP;
    }

    // Example: a default IdP named IdP1 is returned for idp1 or IDP1, while the first lookup
    // decides its own matching rules.
    SAML2TrustedIdP defaultIdP = getDefaultTrustedIdP();
    if (defaultIdP != null
        && defaultIdP.getName().equalsIgnoreCase(name)) {
      return defaultIdP;
    }

    return null;
  }

  private SAML2TrustedIdP getDefaultTrustedIdP() {
    SAML2TrustedIdPsConfig trustedIdPsConfig = saml2Config
        .getTrustedIdPsConfiguration();

    return trustedIdPsConfig.getDefaultTrustedIdP();
  }

  /**
   * A null or empty name collection means no trusted IdP is configured. The default trusted IdP is
   * not consulted here.
   */
  private boolean hasTrustedIdPConfigured() {
    SAML2TrustedIdPsConfig trustedIdPsConfig = saml2Config
        .getTrustedIdPsConfiguration();

    Collection<String> idpNames = trustedIdPsConfig.getAllTrustedIdPNames();
    if (idpNames == null || idpNames.isEmpty()) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Reports a login failure if no trusted IdP was resolved, using a default-specific message when
   * isDefault is set and otherwise naming idpName and cause. It then rejects a resolved but
   * disabled IdP.
   */
  private void validateIdPConfiguration(String idpName, String cause,
      boolean isDefault) throws LoginFailedException {
    if (trustedIdPConfig == null) {
      if (isDefault) {
        logger
            .error("ASJ.saml20_sp.000119#Service Provider could not load default trusted Identity Provider configuration.");
        this.loginResult
            .throwLoginFailedException("Default trusted IdP configuration cannot be loaded.");
      } else {
        logger
            .error(
                "ASJ.saml20_sp.000118#Service Provider could not load trusted Identity Provider configuration [{}] based on {}.",
                idpName, cause);
        this.loginResult
            .throwLoginFailedException("Trusted IdP configuration cannot be loaded: "
                + idpName);
      }
    }

    // Also runs for the default IdP, so a default that exists but is disabled is rejected with the
    // disabled message.
    if (!trustedIdPConfig.isEnabled()) {
      logger
          .warn(
              "ASJ.saml20_sp.000120#Service Provider could not use trusted Identity Provider [{}] because it is disabled.",
              trustedIdPConfig.getName());
      if (logger.isInfoEnabled()) {
        logger.info("Trusted Identity Provider configuration: {}",
            trustedIdPConfig);
      }
      this.loginResult
          .throwLoginFailedException("Trusted IdP configuration is disabled: "
              + trustedIdPConfig.getName());
    }
  }

  /**
   * Returns the name ID format to request from the trusted IdP, or null for no preference. It
   * reads trustedIdPConfig in every case except an empty parameter or a failed read.
   */
  SAML2NameIdFormat getNameIDFormat() {
    SAML2NameIdFormat nameIdFormat = null;

    String paramNameIdFormat = null;

    // Read in every execution mode, unlike most overrides in this class. A failure reading it
    // returns null at once, the same value as an explicit empty parameter.
    try {
      paramNameIdFormat = SAML2LoginModuleUtil.getRequestParameterAsString(
          callbackHandler,
          "saml2nameidformat");
    } catch (Exception e) {
      logger.error("Could not get Name ID Format request parameter.", e);
      return null;
    }

    // Three outcomes: an absent parameter uses the IdP default, an empty one requests none, and a
    // known keyword maps to a format only if the trusted IdP supports it.
    if (paramNameIdFormat != null) {
      // null means name id format has not been specified

      if (logger.isDebugEnabled()) {
        logger.debug(
            "Name ID Format received as HTTP request parameter: [{}]",
            paramNameIdFormat);
      }

      if (paramNameIdFormat.length() == 0) {
        // empty string means no particular name id format is requested

        nameIdFormat = null;
      } else if ("persistent".equalsIgnoreCase(paramNameIdFormat)) {
        if (trustedIdPConfig.getNameIdFormatPersistent().isSupported()) {
          nameIdFormat = SAML2NameIdFormat.PERSISTENT;
        } else if (logger.isDebugEnabled()) {
          logger.debug(
              "Name ID Format [{}] received as HTTP request parameter is not supported.",
              paramNameIdFormat);
        }
      } else if ("transient".equalsIgnoreCase(paramNameIdFormat)) {
        // Example: saml2nameidformat=Transient matches case-insensitively and returns TRANSIENT if
        // the IdP marks transient as supported. Otherwise the result stays null, the same as no
        // preference.
        if (trustedIdPConfig.getNameIdFormatTransient().isSupported()) {
          nameIdFormat = SAML2NameIdFormat.TRANSIENT;
        } else if (logger.isDebugEnabled()) {
          logger.debug(
              "Name ID Format [{}] received as HTTP request parameter is not supported.",
              paramNameIdFormat);
        }
      } else if ("unspecified".equalsIgnoreCase(paramNameIdFormat)) {
        if (trustedIdPConfig.getNameIdFormatUnspecified().isSupported()) {
          nameIdFormat = SAML2NameIdFormat.UNSPECIFIED;
        } else if (logger.isDebugEnabled()) {
          logger.debug(
              "Name ID Format [{}] received as HTTP request parameter is not supported.",
              paramNameIdFormat);
        }
      } else if ("email".equalsIgnoreCase(paramNameIdFormat)) {
        if (trustedIdPConfig.getNameIdFormatEmail().isSupported()) {
          nameIdFormat = SAML2NameIdFormat.E_MAIL;
        } else if (logger.isDebugEnabled()) {
          logger.debug(
              "Name ID Format [{}] received as HTTP request parameter is not supported.",
              paramNameIdFormat);
        }
      } else if ("kerberos".equalsIgnoreCase(paramNameIdFormat)) {
        if (trustedIdPConfig.getNameIdFormatKerberos().isSupported()) {
          nameIdFormat = SAML2NameIdFormat.KERBEROS;
        } else if (logger.isDebugEnabled()) {
          logger.debug(
              "Name ID Format [{}] received as HTTP request parameter is not supported.",
              paramNameIdFormat);
        }
      } else if ("windowsname".equalsIgnoreCase(paramNameIdFormat)) {
        if (trustedIdPConfig.getNameIdFormatWindows().isSupported()) {
          nameIdFormat = SAML2NameIdFormat.WINDOWS_DOMAIN_QUALIFIED_NAME;
        } else if (logger.isDebugEnabled()) {
          logger.debug(
              "Name ID Format [{}] received as HTTP request parameter is not supported.",
              paramNameIdFormat);
        }
      } else if ("x509".equalsIgnoreCase(paramNameIdFormat)) {
        if (trustedIdPConfig.getNameIdFormatX509().isSupported()) {
          nameIdFormat = SAML2NameIdFormat.X509_SUBJECT_NAME;
        } else if (logger.isDebugEnabled()) {
          logger.debug(
              "Name ID Format [{}] received as HTTP request parameter is not supported.",
              paramNameIdFormat);
        }
      } else {
        // Unknown keywords are only logged at warn level and give null. They do not fall back to
        // the IdP default, which applies only when the parameter is absent.
        if (logger.isWarnEnabled()) {
          logger.warn(
              "Name ID Format [{}] received as HTTP request parameter is not supported.",
              paramNameIdFormat);
        }
      }
    } else {
      // fall back to default name id format
      nameIdFormat = trustedIdPConfig.getDefaultNameIdFormat();
    }

    return nameIdFormat;
  }

  /**
   * Any exception from reading the parameter or the IdP settings is turned into a login failure.
   */
  boolean getAllowCreate(SAML2NameIdFormat nameIdFormat)
      throws LoginException {
    boolean allowCreate = false;

    try {
      String allowCreateValue = null;
      if (providerExecutionMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_TEST) {
        allowCreateValue = SAML2LoginModuleUtil
            .getRequestParameterAsString(
                callbackHandler,
                "saml2allowcreate");
      }

      // Boolean.parseBoolean is true only for "true" in any letter case. saml2allowcreate=TRUE
      // gives true, while yes or 1 give false and do not fall back to configuration.
      if (allowCreateValue != null) {
        allowCreate = Boolean.parseBoolean(allowCreateValue);
      } else {
        // Without an override, only the persistent and unspecified formats carry a configured
        // allow-create flag. A null format, meaning none requested, is treated like unspecified,
        // and every other format yields false.
        if (nameIdFormat == SAML2NameIdFormat.PERSISTENT) {
          SAML2NameIdFormatPersistentTrustedIdP persistentNameIdFormat = trustedIdPConfig
              .getNameIdFormatPersistent();
          if (persistentNameIdFormat != null) {
            allowCreate = persistentNameIdFormat.isAllowCreate();
          }
        } else if (nameIdFormat == null
            || nameIdFormat == SAML2NameIdFormat.UNSPECIFIED) {
          SAML2NameIdFormatUnspecified unspecifiedNameIdFormat = trustedIdPConfig
              .getNameIdFormatUnspecified();
          if (unspecifiedNameIdFormat != null) {
            allowCreate = unspecifiedNameIdFormat.isAllowCreate();
          }
        }
      }

    } catch (Exception e) {
      loginResult.throwLoginFailedException(
          "Error getting Allow Create as a HTTP request parameter.", e);
    }

    return allowCreate;
  }

  /**
   * Decides once per instance whether to request forced re-authentication. The precedence is:
   * proxied original request, policy type, test-mode parameter saml2forceauthn, then the
   * authn.type login module option.
   */
  boolean getForceAuthentication() throws LoginException {
    if (forceAuthn == null) {
      try {
        if (proxyingData.isProxying()) {
          forceAuthn = proxyingData.isOriginalRequestForceAuthn();
        } else {
          SAML2Policy policy = getPolicy();
          if (policy != null) {
            // With a policy, its type alone decides, and the parameter and option are ignored.
            forceAuthn = SAML2PolicyType.FORCED_REAUTHENTICATION == policy
                .getType();
          } else {
            String forceAuthnValue = null;

            // request parameter overrides the login module option
            if (providerExecutionMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_TEST) {
              forceAuthnValue = SAML2LoginModuleUtil
                  .getRequestParameterAsString(callbackHandler,
                      "saml2forceauthn");
            }

            if (forceAuthnValue == null) {
              String authnType = loginModuleOptions
                  .get("authn.type");
              // Example: option authn.type=Forced gives true, and any other value or a missing
              // option gives false. isPassive reads the same option, so the option path never
              // makes both true.
              forceAuthn = "forced"
                  .equalsIgnoreCase(authnType);
            } else {
              forceAuthn = Boolean.parseBoolean(forceAuthnValue);
            }
          }
        }
      } catch (LoginException e) {
        // LoginExceptions pass through unchanged. Any other exception is wrapped as a login
        // failure that includes its message.
        throw e;
      } catch (Exception e) {
        loginResult
            .throwLoginFailedException(
                "Could not determine whether policy type is forced authentication. Reason: "
                    + e.getMessage(), e);
      }
    }

    return forceAuthn;
  }

  /**
   * Same precedence as getForceAuthentication, but it checks for the PASSIVE policy type, the
   * saml2ispassive parameter and the option value passive.
   */
  boolean isPassive() throws LoginException {
    if (isPassive == null) {
      try {
        if (proxyingData.isProxying()) {
          isPassive = proxyingData.isOriginalRequestIsPassive();
        } else {
          SAML2Policy policy = getPolicy();
          if (policy != null) {
            isPassive = SAML2PolicyType.PASSIVE == policy.getType();
          } else {
            String isPassiveValue = null;
            if (providerExecutionMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_TEST) {
              isPassiveValue = SAML2LoginModuleUtil
                  .getRequestParameterAsString(callbackHandler,
                      "saml2ispassive");
            }

            if (isPassiveValue == null) {
              String authnType = loginModuleOptions
                  .get("authn.type");
              isPassive = "passive"
                  .equalsIgnoreCase(authnType);
            } else {
              isPassive = Boolean.parseBoolean(isPassiveValue);
            }
          }
        }
      } catch (LoginException e) {
        throw e;
      } catch (Exception e) {
        loginResult
            .throwLoginFailedException(
                "Could not determine whether policy type is passive. Reason: "
                    + e.getMessage(), e);
      }
    }

    return isPassive;
  }

  /**
   * Defaults to true. Only the option sp.response equal to false in any letter case turns it off,
   * so a missing or misspelled value keeps sending the response. Neither test mode nor policy
   * affects it.
   */
  boolean sendSPReponse() throws LoginException {
    if (sendSPReponse == null) {
      sendSPReponse = Boolean
          .parseBoolean("true");
      try {
        String sendResponseOption = loginModuleOptions
            .get("sp.response");

        if ("false"
            .equalsIgnoreCase(sendResponseOption)) {
          sendSPReponse = Boolean
              .parseBoolean("false");
        }
      } catch (Exception e) {
        loginResult
            .throwLoginFailedException(
                "Could not determine whether SP is configured to send response. Reason: "
                    + e.getMessage(), e);
      }
    }

    return sendSPReponse;
  }

  ComparisonMethod getRequestedAuthnContextComparisonMethod()
      throws LoginFailedException {
    // Get customized data from the policy. If there is no customized data for
    // the trusted IdP, or no policy at all, get the comparison method from the
    // request parameter or from the trusted provider config.

    if (comparisonMethod == null && !isLocalIdP()) {
      // This block never runs for a local IdP, so the method then returns null without looking
      // anything up.
      boolean isCustomized = false;

      SAML2Policy policy = getPolicy();

      if (policy != null) {
        // Customized data is keyed by the trusted IdP's name. When it exists, its comparison
        // method is used even if null, and the parameter and IdP configuration are not consulted.
        SAML2PolicyIdPCustomizedData customizedData = policy
            .getIdPCustomizedData(trustedIdPConfig.getName());

        isCustomized = customizedData != null;
        if (isCustomized) {
          // get from policy
          this.comparisonMethod = customizedData
              .getRequestedAuthnContextComparisonMethod();

          if (comparisonMethod != null) {
            if (logger.isDebugEnabled()) {
              logger.debug(
                  "Comparison method [{}] configured in policy IdP customized data.",
                  comparisonMethod.getName());
            }
          } else {
            logger
                .debug("No comparison method configured in policy IdP customized data.");
          }
        } else {
          // get from param
          try {
            // A policy without customized data for this IdP has no say on comparison; the value
            // comes from the test parameter or the IdP configuration, as in the no-policy case.
            this.comparisonMethod = getComparisonMethodFromParamOrConfiguration();
          } catch (Exception e) {
            throw new LoginFailedException(
                "Unable to get the comparison method", e);
          }

          logger
              .debug("No IdP customized data configured in policy.");

          if (comparisonMethod != null) {
            if (logger.isDebugEnabled()) {
              logger.debug(
                  "Comparison method [{}] configured for trusted IdP.",
                  comparisonMethod.getName());
            }
          } else {
            logger
                .debug("No comparison method configured for trusted IdP.");
          }
        }
      } else {
        // Get the comparison method from the request parameter or the
        // trusted provider config
        try {
          this.comparisonMethod = getComparisonMethodFromParamOrConfiguration();
        } catch (Exception e) {
          throw new LoginFailedException(
              "Unable to get the comparison method", e);
        }
      }
    }

    return comparisonMethod;

  }

  AuthnContextList getAuthenticationContexts() throws LoginFailedException {
    // When proxying, the contexts requested in the original request are used.
    // Otherwise, with a policy, the policy's customized data for the IdP is
    // used, then the request parameter or login module option. Without a
    // policy, the request parameter or login module option is used, falling
    // back to the trusted provider config.
    if (authnContexts == null) {
      // The empty list is stored before it is filled, so a later call returns the cached list even
      // if nothing was found; an empty list means no contexts to request.
      authnContexts = new AuthnContextList();
      if (proxyingData.isProxying()) {
        List<String> originalRequestRequestedAuthnContexts = proxyingData
            .getOriginalRequestRequestedAuthnContexts();

        if (originalRequestRequestedAuthnContexts != null
            && !originalRequestRequestedAuthnContexts.isEmpty()) {
          for (String authnContextName : originalRequestRequestedAuthnContexts) {
            // Each requested name is used as both name and alias. By the argument order used for
            // configured contexts further down, this marks it non-interactive, allowed over HTTPS
            // and HTTP, and not custom.
            AuthnContext ac = new AuthnContext(authnContextName,
                authnContextName, false, true, true, false);

            authnContexts.add(ac);
          }
        }
      } else {
        SAML2Policy policy = getPolicy();
        if (policy != null) {
          handleAuthnContextsFromPolicy(policy);
        } else {
          handleAuthnContextsFromParamOrOption();
        }
      }
    }

    return authnContexts;
  }

  private void handleAuthnContextsFromParamOrOption()
      throws LoginFailedException {
    // Contexts are resolved against the local provider's configured authentication contexts,
    // whichever IdP was selected.
    SAML2LocalProvider localProvider = saml2Config
        .getLocalProvidersConfiguration().getLocalProvider();

    try {
      String authnContextsValue = getAuthnContextsFromParamOrOption();

      if (authnContextsValue != null) {
        // The raw value is split into names by AuthnContextsMapping against the local provider,
        // and each name is then resolved by name or alias.
        List<String> names = AuthnContextsMapping.parseAuthnContextString(
            localProvider, authnContextsValue);
        authnContexts = getAuthnContextsFromNames(localProvider, names);
      } else {
        // With nothing from the parameter or option, a trusted IdP's own configured context names
        // apply. For a local IdP the list stays empty.
        if (!isLocalIdP()) {
          List<String> contextNames = trustedIdPConfig
              .getAuthenticationContextNames();
          authnContexts = getAuthnContextsFromNames(localProvider,
              contextNames);
        }
      }
    } catch (Exception e) {
      // Any exception raised inside, including one from getAuthnContextsFromNames for an unknown
      // name, is reported again as a login failure with this message and the cause.
      loginResult
          .throwLoginFailedException(
              "Error getting Authentication Contexts as HTTP request parameter.",
              e);
    }

  }

  private void handleAuthnContextsFromPolicy(SAML2Policy policy)
      throws LoginFailedException {
    SAML2LocalProvider localProvider = saml2Config
        .getLocalProvidersConfiguration().getLocalProvider();

    List<String> authnContextList = null;

    if (isLocalIdP()) {
      // For a local IdP, the policy's HTTPS list is preferred. The HTTP list is used only when the
      // HTTPS list is null or empty.
      authnContextList = policy.getAuthnContextsHTTPS();
      if (authnContextList == null || authnContextList.isEmpty()) {
        authnContextList = policy.getAuthnContextsHTTP();
      }
    } else {
      // Get the data from policy's IdPCustomizedData
      SAML2PolicyIdPCustomizedData customizedData = policy
          .getIdPCustomizedData(trustedIdPConfig.getName());
      // Customized data for the trusted IdP takes precedence, even if its list is empty;
      // authnContexts then stays the empty list.
      if (customizedData != null) {
        authnContextList = customizedData.getAuthnContexts();
      } else {
        // get from param
        try {
          String authnContext = getAuthnContextsFromParamOrOption();

          if (authnContext != null) {
            // On this path the raw parameter or option value becomes a one-element list, and no
            // parsing step runs on it.
            authnContextList = Arrays.asList(authnContext);
          }
        } catch (Exception e) {
          throw new LoginFailedException(
              "Unable to get authentication contexts.", e);
        }
      }
    }

    // If nothing was found, the empty list created in getAuthenticationContexts stays in place.
    if (authnContextList != null && !authnContextList.isEmpty()) {
      authnContexts = getAuthnContextsFromNames(localProvider,
          authnContextList);
    }

  }

  /**
   * Returns the raw context string, or null. In test mode the saml2authncontexts parameter comes
   * first, then a login module option whose name depends on whether the local IdP is used.
   */
  private String getAuthnContextsFromParamOrOption() throws Exception {
    String authnContextsValue = null;
    if (providerExecutionMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_TEST) {
      authnContextsValue = SAML2LoginModuleUtil
          .getRequestParameterAsString(
              callbackHandler,
              "saml2authncontexts");
    }

    if (authnContextsValue == null) {
      // get authn contexts from login module option, name of the option
      // depends on the idp

      if (isLocalIdP()) {
        // For a local IdP, option authn.contexts.http is preferred, and authn.contexts.https is
        // used only when the first is absent.
        authnContextsValue = loginModuleOptions
            .get("authn.contexts.http");
        if (authnContextsValue == null) {
          authnContextsValue = loginModuleOptions
              .get("authn.contexts.https");
        }
      } else {
        // Example: for a trusted IdP named idpA the option read is authn.contexts.idpA, so each
        // trusted IdP can have its own list.
        String optionName = new StringBuilder(
            "authn.contexts.")
            .append(trustedIdPConfig.getName()).toString();
        authnContextsValue = loginModuleOptions.get(optionName);
      }

    }

    return authnContextsValue;

  }

  private ComparisonMethod getComparisonMethodFromParamOrConfiguration()
      throws Exception {
    ComparisonMethod comparisonMethod = null;

    if (providerExecutionMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_TEST) {
      String comparisonMethodValue = SAML2LoginModuleUtil
          .getRequestParameterAsString(
              callbackHandler,
              "saml2comparison");
      // The parameter value is mapped by ComparisonMethod.getComparisonMethod. When no method
      // results, the trusted IdP configuration is used, and for a local IdP null is returned.
      comparisonMethod = ComparisonMethod
          .getComparisonMethod(comparisonMethodValue);
    }

    if (comparisonMethod == null && !isLocalIdP()) {
      comparisonMethod = trustedIdPConfig
          .getRequestedAuthnContextComparisonMethod();
    }

    return comparisonMethod;
  }

  /**
   * Turns context names into AuthnContext objects using the local provider's configuration. It
   * keeps input order and returns an empty list for null or empty input.
   */
  private AuthnContextList getAuthnContextsFromNames(
      SAML2LocalProvider localProvider, List<String> contextNames)
      throws LoginFailedException {

    AuthnContextList contexts = new AuthnContextList();

    if (contextNames != null && !contextNames.isEmpty()) {
      for (String name : contextNames) {
        // The configured name is tried first, then the alias, so a string that is one context's
        // name and another's alias selects the named one.
        SAML2CfgAuthenticationContext c = localProvider
            .getAuthenticationContextByName(name);

        if (c == null) {
          c = localProvider.getAuthenticationContextByAlias(name);
        }

        if (c != null) {
          AuthnContext ac = new AuthnContext(c.getName(), c.getAlias(),
              c.isInteractive(), c.isHTTPS(), c.isHTTP(), c.isCustom());

          contexts.add(ac);
        } else {
          // An unknown name is a login failure, not a silent skip, so a single mistyped context
          // fails the whole login.
          loginResult
              .throwLoginFailedException("Authentication context could not be found in configuration: "
                  + name);
        }
      }
    }

    return contexts;
  }

  int getACSIndex() throws LoginException {
    // -1 marks "not given". Example: saml2acsindex=2 in test mode returns 2. A non-numeric value
    // such as two throws NumberFormatException, reported as a login failure. An explicit -1
    // behaves like no parameter and falls back to the IdP configuration.
    int acsIndex = -1;

    if (providerExecutionMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_TEST) {
      try {
        String acsIndexRequestParam = SAML2LoginModuleUtil
            .getRequestParameterAsString(
                callbackHandler,
                "saml2acsindex");
        if (acsIndexRequestParam != null) {
          acsIndex = Integer.valueOf(acsIndexRequestParam);
        }
      } catch (Exception e) {
        loginResult.throwLoginFailedException(
            "Error getting ACS index as a HTTP request parameter.", e);
      }
    }

    if (acsIndex == -1) {
      // no index was passed as HTTP parameter, use the trusted IdP config
      acsIndex = trustedIdPConfig.getResponseRequirementAssertionConsumerIndex();
    }

    return acsIndex;
  }

  /**
   * In test mode, the first parameter present decides, in this order: saml2acs=none,
   * saml2acsindex, saml2acsurl, saml2responsebinding. Otherwise, or when none of them is given,
   * the trusted IdP's configured requirement type applies.
   */
  ResponseRequirementType getACSResponseRequirement() throws LoginException {
    ResponseRequirementType responseRequirementType = null;

    if (providerExecutionMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_TEST) {
      try {
        String ascNone = SAML2LoginModuleUtil
            .getRequestParameterAsString(
                callbackHandler,
                "saml2acs");
        // saml2acs=none, in any letter case, maps to IDP_DEFAULT, leaving the choice of consumer
        // service to the IdP.
        if ("none".equalsIgnoreCase(ascNone)) {
          // this means that the provider responseRequirement type is none
          responseRequirementType = ResponseRequirementType.IDP_DEFAULT;

        } else {
          int acsIndex = -1;

          try {
            String acsIndexRequestParam = SAML2LoginModuleUtil
                .getRequestParameterAsString(
                    callbackHandler,
                    "saml2acsindex");
            if (acsIndexRequestParam != null) {
              acsIndex = Integer.valueOf(acsIndexRequestParam);
            }
          } catch (Exception e) {
            loginResult
                .throwLoginFailedException(
                    "Error getting ACS index as a HTTP request parameter.", e);
          }

          // Returns straight from inside the try and skips the IdP configuration fallback; the URL
          // and binding cases below do the same.
          if (acsIndex != -1) {
            // the acs index was passed as HTTP parameter
            return ResponseRequirementType.ASSERTION_CONSUMER_INDEX;

          } else {
            String acsUrlRequestParam = SAML2LoginModuleUtil
                .getRequestParameterAsString(
                    callbackHandler,
                    "saml2acsurl");
            if (acsUrlRequestParam != null) {
              // we have already tracked that the acs index was not set
              // this means that the custom url parameter is passed
              return ResponseRequirementType.CUSTOM_VALUE;
            } else {
              // we have already tracked that the acs index was not set

              String responseBindingRequestParam = SAML2LoginModuleUtil
                  .getRequestParameterAsString(
                      callbackHandler,
                      "saml2responsebinding");
              if (responseBindingRequestParam != null) {
                // we have already tracked that the acs index was not set and
                // the acs custom url is not set.
                // we have passed only the response binding
                return ResponseRequirementType.ASSERTION_CONSUMER_URL;
              } // end if response binding is set
            } // end if acs custom url is set
          } // end if acs index is set
        } // end if acs none is set
      } catch (Exception e) {
        loginResult
            .throwLoginFailedException(
                "Error getting ACS ResponseRequirement as a HTTP request parameter.",
                e);
      }
    }

    // uses IdP's config
    if (responseRequirementType == null) {
      // Reached outside test mode, or when no test parameter matched, so the type comes from the
      // trusted IdP.
      responseRequirementType = trustedIdPConfig
          .getResponseRequirementType();
    }

    return responseRequirementType;
  }

  /**
   * In test mode, saml2acsurl overrides the IdP's configured assertion consumer URL; read failures
   * become login failures.
   */
  String getACSUrl() throws LoginException {
    String acsUrl = null;

    if (providerExecutionMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_TEST) {
      try {
        String acsUrlRequestParam = SAML2LoginModuleUtil
            .getRequestParameterAsString(
                callbackHandler,
                "saml2acsurl");
        if (acsUrlRequestParam != null) {
          acsUrl = acsUrlRequestParam;
        }
      } catch (Exception e) {
        loginResult.throwLoginFailedException(
            "Error getting ACS url as a HTTP request parameter.", e);
      }
    }

    if (acsUrl == null) {
      acsUrl = trustedIdPConfig.getResponseRequirementAssertionConsumerURL();
    }

    return acsUrl;
  }

  /**
   * Read failures are only logged and never fail the login. CommonSAML2Utils turns the alias into
   * a binding, and a null result falls back to the IdP's response binding.
   */
  SAML2Binding getResponseBinding() throws LoginException {
    SAML2Binding responseBinding = null;

    if (providerExecutionMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_TEST) {
      try {
        String bindingAlias = SAML2LoginModuleUtil
            .getRequestParameterAsString(
                callbackHandler,
                "saml2responsebinding");
        responseBinding = CommonSAML2Utils.getBindingFromAlias(bindingAlias);
      } catch (Exception e) {
        logger.error("Could not get binding as request parameter.", e);
      }
    }

    // null means not specified by HTTP request parameter
    if (responseBinding == null) {
      responseBinding = trustedIdPConfig.getResponseRequirementBinding();
    }

    return responseBinding;
  }

  /**
   * Reads the flag directly from saml2Config, so it can be called before any provider has been
   * loaded.
   */
  boolean isSAML2FunctionalityEnabled() {
    SAML2LocalProvidersConfig localProviders = saml2Config
        .getLocalProvidersConfiguration();
    return localProviders.isSAML2FunctionalityEnabled();
  }

  /**
   * The local SP's signing certificate. A null result and a configuration exception both become
   * login failures, each logged with the same numbered message.
   */
  Certificate getCertificateForSignature() throws LoginException {
    Certificate certificate = null;

    try {
      certificate = localSPConfig.getCertificateForSignature();
      if (certificate == null) {
        logger
            .error("ASJ.saml20_sp.000115#Service Provider cannot read its certificate for signature from configuration.");
        loginResult
            .throwLoginFailedException("Could not read Service Provider certificate for signature.");
      }
    } catch (SAML2ConfigurationException e) {
      logger.error(
          "Could not read Service Provider certificate for signature.", e);
      logger
          .error("ASJ.saml20_sp.000115#Service Provider cannot read its certificate for signature from configuration.");
      loginResult
          .throwLoginFailedException(
              "Could not read Service Provider certificate for signature.",
              e);
    }

    return certificate;
  }

  /**
   * The trusted IdP's signing certificate, used to check its signatures. Missing or unreadable, it
   * fails the login.
   */
  Certificate getTrustedIdPCertificateForSignature() throws LoginException {
    Certificate certificate = null;

    try {
      certificate = trustedIdPConfig.getCertificateForSignature();
      if (certificate == null) {
        logger
            .error(
                "ASJ.saml20_sp.000113#Service Provider cannot read trusted Identity Provider [{}] certificate for signature from configuration.",
                trustedIdPConfig.getName());
        loginResult
            .throwLoginFailedException("Could not read trusted Identity Provider certificate for signature.");
      }
    } catch (SAML2ConfigurationException e) {
      logger
          .error(
              "Could not read trusted Identity Provider certificate for signature.",
              e);
      logger
          .error(
              "ASJ.saml20_sp.000113#Service Provider cannot read trusted Identity Provider [{}] certificate for signature from configuration.",
              trustedIdPConfig.getName());
      loginResult
          .throwLoginFailedException(
              "Could not read trusted Identity Provider certificate for signature.",
              e);
    }

    return certificate;
  }

  /**
   * The trusted IdP's public encryption key. Missing or unreadable, it fails the login with the
   * IdP named in the log.
   */
  PublicKey getTrustedIdPPublicKeyForEncryption() throws LoginException {
    PublicKey publicKey = null;

    try {
      publicKey = trustedIdPConfig.getPublicKeyForEncryption();
      if (publicKey == null) {
        logger
            .error(
                "ASJ.saml20_sp.000114#Service Provider cannot read trusted Identity Provider [{}] public key for encryption from configuration.",
                trustedIdPConfig.getName());
        loginResult
            .throwLoginFailedException("Could not read trusted Identity Provider public key for encryption.");
      }
    } catch (SAML2ConfigurationException e) {
      logger
          .error(
              "Could not read trusted Identity Provider public key for encryption.",
              e);
      logger
          .error(
              "ASJ.saml20_sp.000114#Service Provider cannot read trusted Identity Provider [{}] public key for encryption from configuration.",
              trustedIdPConfig.getName());
      loginResult
          .throwLoginFailedException(
              "Could not read trusted Identity Provider public key for encryption.",
              e);
    }

    return publicKey;
  }

  /**
   * The local SP's private encryption key. Missing or unreadable, it fails the login.
   */
  PrivateKey getPrivateKeyForEncryption() throws LoginException {
    PrivateKey privateKey = null;

    try {
      privateKey = localSPConfig.getPrivateKeyForEncryption();
      if (privateKey == null) {
        logger
            .error("ASJ.saml20_sp.000109#Service Provider cannot read its private key for encryption from configuration.");
        loginResult
            .throwLoginFailedException("Service Provider cannot read its private key for encryption from configuration.");
      }
    } catch (SAML2ConfigurationException e) {
      logger
          .error(
              "Service Provider cannot read its private key for encryption from configuration.",
              e);
      logger
          .error("ASJ.saml20_sp.000109#Service Provider cannot read its private key for encryption from configuration.");
      loginResult
          .throwLoginFailedException(
              "Service Provider cannot read its private key for encryption from configuration.",
              e);
    }

    return privateKey;
  }

  /**
   * The local SP's private signing key, with the same failure handling as the encryption key.
   */
  PrivateKey getPrivateKeyForSignature() throws LoginException {
    PrivateKey privateKey = null;

    try {
      privateKey = localSPConfig.getPrivateKeyForSignature();
      if (privateKey == null) {
        logger
            .error("ASJ.saml20_sp.000108#Service Provider cannot read its private key for signature from configuration.");
        loginResult
            .throwLoginFailedException("Service Provider cannot read its private key for signature from configuration.");
      }
    } catch (SAML2ConfigurationException e) {
      logger
          .error(
              "Service Provider cannot read its private key for signature from configuration.",
              e);
      logger
          .error("ASJ.saml20_sp.000108#Service Provider cannot read its private key for signature from configuration.");
      loginResult
          .throwLoginFailedException(
              "Service Provider cannot read its private key for signature from configuration.",
              e);
    }

    return privateKey;
  }

  /**
   * Picks the trusted IdP's single sign-on endpoint. A test-mode saml2binding parameter narrows
   * the choice to endpoints of that binding, otherwise the IdP's default endpoint is used; finding
   * none either way fails the login.
   */
  SAML2Endpoint getSSOEndpoint() throws LoginFailedException {
    SAML2Endpoint endpoint = null;

    SAML2Binding binding = getBindingFromURLParameter();
    if (binding != null) {
      if (logger.isDebugEnabled()) {
        logger.debug("SSO Binding specified by URL parameter: [{}]",
            binding.getName());
      }

      List<SAML2Endpoint> endpoints = trustedIdPConfig
          .getSingleSignOnEndpoints(binding);
      if (endpoints == null || endpoints.size() == 0) {
        logger
            .warn(
                "ASJ.saml20_sp.000130#Service Provider has no SSO endpoints configured by binding [{}] for trusted Identity Provider [{}].",
                binding.getName(), trustedIdPConfig.getName());
        loginResult
            .throwLoginFailedException("Service Provider has no SSO endpoints configured by binding ["
                + binding.getName()
                + "] for trusted Identity Provider ["
                + trustedIdPConfig.getName() + "].");
      } else {
        // Only the first endpoint configured for the requested binding is used.
        endpoint = endpoints.get(0);
      }
    } else {
      endpoint = trustedIdPConfig.getDefaultSingleSignOnEndpoint();
      if (endpoint == null) {
        logger
            .warn("ASJ.saml20_sp.000117#Service Provider cannot read default Signle Sign-On endpoint for trusted Identity Provider [{}] from configuration.",
                trustedIdPConfig.getName());
        loginResult
            .throwLoginFailedException("Default SSO endpoint is not configured for trusted IdP: "
                + trustedIdPConfig.getName());
      }
    }

    if (logger.isDebugEnabled()) {
      logger.debug("SSO Endpoint for trusted Identity Provider [{}]: \n{}",
          trustedIdPConfig.getName(), endpoint);
    }

    return endpoint;
  }

  /**
   * Same binding logic as getSSOEndpoint, but a missing endpoint is not an error: null tells the
   * caller that only the local session is logged out.
   */
  SAML2Endpoint getSLOEndpoint() throws LoginFailedException {
    SAML2Endpoint endpoint = null;

    SAML2Binding binding = getBindingFromURLParameter();
    if (binding != null) {
      if (logger.isDebugEnabled()) {
        logger.debug("SLO Binding specified by URL parameter: [{}]",
            binding.getName());
      }

      List<SAML2Endpoint> endpoints = trustedIdPConfig
          .getSingleLogoutEndpoints(binding);
      if (endpoints == null || endpoints.size() == 0) {
        logger
            .warn(
                "ASJ.saml20_sp.000131#Service Provider has no SLO endpoints configured by binding [{}] for trusted Identity Provider [{}] and only local session will be logged out.",
                binding.getName(), trustedIdPConfig.getName());

        return null;
      } else {
        endpoint = endpoints.get(0);
      }
    } else {
      endpoint = trustedIdPConfig.getDefaultSingleLogoutEndpoint();
      if (endpoint == null) {
        logger
            .info("ASJ.saml20_sp.000003#Service Provider has no default SLO endpoint configured for trusted Identity Provider [{}] and only local session will be logged out.",
                trustedIdPConfig.getName());

        return null;
      }
    }

    if (logger.isDebugEnabled()) {
      logger.debug("SLO Endpoint for trusted Identity Provider [{}]: \n{}",
          trustedIdPConfig.getName(), endpoint);
    }
    return endpoint;
  }

  /**
   * Returns null outside test mode, when the parameter is absent, or when reading it fails;
   * failures are only logged.
   */
  SAML2Binding getBindingFromURLParameter() throws LoginFailedException {
    SAML2Binding binding = null;

    if (providerExecutionMode == ServiceProviderConstants.SAML2LOGINMODULE_EXECUTION_MODE_TEST) {
      try {
        String bindingAlias = SAML2LoginModuleUtil
            .getRequestParameterAsString(callbackHandler,
                "saml2binding");
        binding = CommonSAML2Utils.getBindingFromAlias(bindingAlias);
      } catch (Exception e) {
        logger.error("Could not get binding as request parameter.", e);
      }
    }

    return binding;
  }

  /**
   * Returns null when no IdP list parameter is given or reading it fails. An empty value gives an
   * empty array, and anything else is split on semicolons. This distinction matters to selectIdP,
   * which treats a non-empty unusable list differently from no list.
   */
  String[] getIdPListFromURL() {
    String[] idpList = null;

    try {
      String idpParam = SAML2LoginModuleUtil.getRequestParameterAsString(
          callbackHandler,
          "j_saml2idp");

      if (idpParam == null) {
        if (logger.isDebugEnabled()) {
          logger.debug("IdP List missing - using fallback.");
        }

        // j_saml2idp takes precedence, and saml2idp is read only when the first is absent.
        idpParam = SAML2LoginModuleUtil
            .getRequestParameterAsString(callbackHandler,
                "saml2idp");
      }

      if (idpParam == null) {
        if (logger.isDebugEnabled()) {
          logger.debug("IdP List is not specified with URL parameter.");
        }
      } else if (idpParam.length() == 0) {
        idpList = new String[0];

        if (logger.isDebugEnabled()) {
          logger.debug("Empty IdP List is specified with URL parameter.");
        }
      } else {
        // Example: idp1;idp2 gives [idp1, idp2]. String.split drops trailing empty strings, so
        // idp1; gives [idp1], but ;idp1 keeps a leading empty entry.
        idpList = idpParam.split(";");
        if (logger.isDebugEnabled()) {
          logger.debug(
              "IdP List extracted from URL parameter [{}]: {}",
              idpParam, Arrays.toString(idpList));
        }
      }

      return idpList;

    } catch (Exception e) {
      logger.error("Could not get IdP list as a URL parameter.", e);
    }

    return null;
  }

  /**
   * Returns the first entry that is a trusted, enabled IdP or the local IdP's name, or null if the
   * list is null, empty or has no usable entry. receivedFromCDC only changes the log wording.
   */
  private String selectIdPFromList(String[] idpList,
      boolean receivedFromCDC) {
    if (idpList == null || idpList.length == 0) {
      return null;
    } else {
      String receivedFrom = (receivedFromCDC) ? "common domain cookie"
          : "URL parameter";

      SAML2LocalIdP localIdPCfg = saml2Config
          .getLocalProvidersConfiguration().getLocalIdP();
      String idpListString = Arrays.toString(idpList);

      for (String idp : idpList) {
        // Trusted entries are checked before the local IdP name, so a name that resolves to a
        // trusted IdP never reaches the local comparison.
        SAML2TrustedIdP idpConfig = getTrustedIdP(idp);
        if (idpConfig != null) {
          if (idpConfig.isEnabled()) {
            if (logger.isDebugEnabled()) {
              logger.debug(
                  "Trusted IdP [{}] selected from the IdP list [{}].",
                  idp, idpListString);
            }

            // The list entry itself is returned, not the configured name; callers look it up again
            // by that string.
            return idp;
          } else {
            logger
                .warn(
                    "ASJ.saml20_sp.000133#Service Provider has received IdP list [{}] as {} that contains trusted IdP [{}] which is not enabled.",
                    idpListString, receivedFrom, idp);

            // continue processing list to find an enabled IdP
          }
        } else if (localIdPCfg != null
            && idp.equalsIgnoreCase(localIdPCfg.getName())) {
          if (logger.isDebugEnabled()) {
            logger
                .debug(
                    "Local IdP [{}] selected from the IdP list [{}].",
                    idp, idpListString);
          }

          return idp;
        } else {
          logger
              .info(
                  "ASJ.saml20_sp.000132#Service Provider has received IdP list [{}] as {} that contains IdP [{}] which is not trusted.",
                  new Object[] { idpListString, receivedFrom, idp });

          // continue processing list to find a trusted IdP
        }
      }

      // Example: with [a, b], where a is disabled and b is not trusted, each gets its own log line
      // and this summary warning follows before null is returned.
      logger
          .warn(
              "ASJ.saml20_sp.000134#Service Provider has received IdP list [{}] as {} but none of the IdPs contained is trusted and enabled.",
              idpListString, receivedFrom);

      return null;
    }
  }

  /**
   * Tries internal common domain cookie discovery first, then possibly redirects to the external
   * discovery service. Returns true only when the internal lookup selected an IdP.
   */
  private boolean selectIdPFromCDC() throws LoginException {
    // Computed before the internal lookup. The external service is tried only when it is
    // configured and the current request did not already come back from it, so a returning request
    // is not sent there again.
    boolean shouldTryExternalIdPDiscovery = localSPConfig
        .isToUseExternalIdPDiscoveryReadService()
        && !providerSelectionService
            .isRequestFromExternalIdPDiscoveryService();

    if (localSPConfig.isToUseInternalIdPDiscoveryReadService()) {
      String[] idpList = providerSelectionService
          .internalGetVisitedProviderNames();
      // Visited providers read by the selection service go through the same first-usable-entry
      // rule as the URL list.
      String selectedIdP = selectIdPFromList(idpList, true);

      if (selectedIdP != null) {
        logger
            .info("Identity Provider selected based on common domain cookie received.");
        // Loaded without validateIdPConfiguration; selectIdPFromList has already required a
        // trusted entry to be enabled.
        this.trustedIdPConfig = getTrustedIdP(selectedIdP);
        return true;
      } else if (idpList != null && idpList.length > 0) {
      }
    }

    // Reached when internal discovery is off or found nothing usable. It either redirects to the
    // external service or returns false with no IdP set.
    if (shouldTryExternalIdPDiscovery) {
      loginResult
          .throwIdPDiscoveryException("Service Provider redirects to IdP Discovery Service to evaluate the CDC cookie.");
    }

    return false;
  }

  boolean setManualIdPSelectionAttributes() {
    // no manual selection is needed once an IdP has been selected
    if (isIdPSelected()) {
      return false;
    }

    // The selection service decides whether and how the manual-selection attributes are set.
    return providerSelectionService.setManualIdPSelectionAttributes();
  }

  /**
   * Loads a named IdP: a trusted one is validated for existence and enabled state, while the local
   * IdP is accepted by name. It returns false only when the name matches neither.
   */
  private boolean selectIdPFromURLParameter(String identityProviderName)
      throws LoginException {
    this.trustedIdPConfig = getTrustedIdP(identityProviderName);
    if (this.trustedIdPConfig == null) {
      SAML2LocalIdP local = saml2Config
          .getLocalProvidersConfiguration().getLocalIdP();

      // The local IdP matches case-insensitively, for example LocalIdP for a local IdP named
      // localidp, and no enabled check applies to it.
      if (local != null
          && local.getName().equalsIgnoreCase(identityProviderName)) {
        this.localIdPConfig = local;
      } else {
        return false;
      }
    } else {
      validateIdPConfiguration(identityProviderName, "URL parameter", false);
    }

    return true;
  }

  ProviderSelectionService getProviderSelectionService() {
    return providerSelectionService;
  }

  /**
   * Looked up again on every call rather than cached, so force, passive, comparison and context
   * lookups each read the policy option again. A missing or empty option means no policy.
   */
  private SAML2Policy getPolicy() throws LoginFailedException {
    String policyName = this.loginModuleOptions
        .get(POLICY_LOGIN_MODULE_OPTION);

    if (policyName == null || policyName.length() == 0) {
      logger.debug("SAML2 policy is not configured as a login module option.");
      return null;
    } else {
      SAML2PoliciesConfig policyConfigurations = this.saml2Config
          .getPoliciesConfiguration();

      SAML2Policy policy = policyConfigurations.getPolicy(policyName);

      // A named policy that is absent from the configuration fails the login instead of falling
      // back to the no-policy behaviour.
      if (policy == null) {
        throw new LoginFailedException(
            "SAML2 policy ["
                + policyName
                + "] specified as login module option cannot be found in SAML2 configuration.");
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug("SAML2 policy to be used: {}", policyName);
        }

        return policy;
      }
    }
  }
}
