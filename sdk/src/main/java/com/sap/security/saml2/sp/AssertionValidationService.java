package com.sap.security.saml2.sp;

import com.sap.security.saml2.cfg.enums.EncryptionOption;
import com.sap.security.saml2.cfg.enums.SAML2NameIdFormat;
import com.sap.security.saml2.cfg.enums.SignatureOption;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedIdP;
import com.sap.security.saml2.commons.AuditData;
import com.sap.security.saml2.commons.IdPProxyContext;
import com.sap.security.saml2.commons.SAML2CommonServicesManager;
import com.sap.security.saml2.lib.attributes.AttributeValues;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Utils;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Assertion;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Attribute;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2AttributeStatement;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2AuthnStatement;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2EncryptedAssertion;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2EncryptedAttribute;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2EncryptedNameID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NonStandardDefinedCondition;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2ProxyRestriction;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2SubjectConfirmation;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2SubjectConfirmationData;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2Response;

import java.security.PrivateKey;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class AssertionValidationService.
 */
public class AssertionValidationService {

  /** Trace & logging. */
  private static final Logger logger = LoggerFactory.getLogger(AssertionValidationService.class);

  /** CallbackHandler. */
  private CallbackHandler callbackHandler;

  /** Options. */
  private Map<String, String> options;

  /** The login result. */
  private LoginResult loginResult;

  /** Test output formatter that stores entries which to be written to the test output. */
  private TestOutputFormatter testOutput;

  /** Indicates whether the current request came over the front channel. */
  private boolean isFrontChannelRequest;

  /** The ConfigurationManager. */
  private ConfigurationManager configManager;

  /** The trusted Identity Provider. */
  private SAML2TrustedIdP trustedIdP;

  /** The local Service Provider. */
  private SAML2LocalSP localSP;

  /** The SAML2 response. */
  private SAML2Response saml2Response;

  /** Accepted subject confirmation methods. */
  private Set<String> acceptedMethods = new HashSet<String>();

  /** Audit data. */
  private AuditData auditData;

  /**
   * Constructor.
   * 
   * @param configManager ConfigurationManager
   * @param callbackHandler CallbackHandler
   * @param options Options
   * @param loginResult LoginResult
   * @param testOutput the test output formatter
   * @param isFrontChannelRequest the isFrontChannelRequest
   * @param saml2Response saml2Response
   */
  public AssertionValidationService(ConfigurationManager configManager, CallbackHandler callbackHandler,
      Map<String, String> options, LoginResult loginResult, final TestOutputFormatter testOutput,
      boolean isFrontChannelRequest, SAML2Response saml2Response) {

    // add the default (bearer)
    acceptedMethods.add("urn:oasis:names:tc:SAML:2.0:cm:bearer");

    // The audit data is read from loginResult here, so loginResult must not be null. The IdP and
    // SP configuration below is fetched once and used for the lifetime of this service.
    this.callbackHandler = callbackHandler;
    this.options = options;
    this.loginResult = loginResult;
    this.auditData = loginResult.getAuditData();
    this.testOutput = testOutput;
    this.isFrontChannelRequest = isFrontChannelRequest;

    this.configManager = configManager;

    this.trustedIdP = configManager.getTrustedIdP();
    this.localSP = configManager.getLocalSP();

    this.saml2Response = saml2Response;
  }

  /**
   * Checks the given encrypted assertion.
   * 
   * @param encAssertion the encrypted assertion
   * @return SAML2Assertion the verified and decrypted SAML2Assertion object if everything is Ok
   * @throws LoginException if any of the checks fails
   */
  public SAML2Assertion validateAssertion(SAML2EncryptedAssertion encAssertion) throws LoginException {
    // decrypt assertion
    PrivateKey privateKey = configManager.getPrivateKeyForEncryption();
    SAML2Assertion decryptedAssertion = null;

    try {
      decryptedAssertion = encAssertion.decrypt(privateKey);
      logger.debug("SAML2Assertion successfully decrypted.");
    } catch (Exception e) {
      logger.warn("SAML2Assertion received could not be decrypted.", e);
      logger
          .warn(
              "ASJ.saml20_sp.000031#Service Provider has received SAML2Assertion from Identity Provider [{}] that cannot be decrypted.",
              trustedIdP.getName());

      // Any exception thrown by decrypt goes to the bad credential path.
      loginResult.throwBadCredentialException("SAML2Assertion received could not be decrypted.", e);
    }

    // Passing true here means the whole assertion counts as encrypted. A configured NameID or
    // attribute encryption requirement is then met by the plain elements inside it.
    return validateAssertion(decryptedAssertion, true);
  }

  /**
   * Checks the given assertion.
   * 
   * @param assertion the assertion
   * @return SAML2Assertion the verified SAML2Assertion object if everything is Ok
   * @throws LoginException if any of the checks fails
   */
  public SAML2Assertion validateAssertion(SAML2Assertion assertion) throws LoginException {
    return validateAssertion(assertion, false);
  }

  /**
   * Every check runs before any result is written to loginResult. The order is version, ID, time
   * window, subject confirmation, audience, unknown conditions, consumed check, issuer and then
   * signature.
   */
  private SAML2Assertion validateAssertion(SAML2Assertion assertion, boolean isAssertionEncrypted)
      throws LoginException {
    if (logger.isDebugEnabled()) {
      logger.debug("Entering method {}", "validateAssertion");
    }
    // The assertion and its encryption flag go into the audit data before the first check, so they
    // are recorded for any check that rejects the assertion.
    auditData.setAssertion(assertion);
    auditData.setAssertionEncrypted(isAssertionEncrypted);

    // check assertion version
    checkVersion(assertion);

    // check assertion ID
    checkId(assertion);

    // check if assertion is valid for current time
    checkValidity(assertion);

    // check subject confirmations
    checkSubjectConfirmations(assertion);

    // check audience
    checkAudience(assertion);

    // check for any unknown conditions
    checkForUnknownConditions(assertion);

    // check if assertion was previously validated and consumed
    checkAlreadyConsumed(assertion);

    // check issuer
    checkIssuer(assertion);

    // check signature
    checkSignature(assertion);

    final SAML2AuthnStatement authnStatement = getAuthnStatement(assertion);
    final String authnContext = getAuthnContext(authnStatement);
    final SAML2NameID subjectNameID = getSubjectNameId(assertion, isAssertionEncrypted);
    final String subjectName = subjectNameID.getName();
    final String subjectNameIdFormat = subjectNameID.getFormat();

    // the name ID format is optional; only note its absence
    if (subjectNameIdFormat == null || subjectNameIdFormat.length() == 0) {
      logger.debug("Subject NameIdFormat is not specified in the SAML2Assertion.");
    }

    // These optional NameID parts may be null and are passed to loginResult unchanged.
    String subjectNameIdSPProvidedId = subjectNameID.getSPProvidedID();
    String subjectNameIdSPNameQualifier = subjectNameID.getSPNameQualifier();
    String subjectNameQualifier = subjectNameID.getNameQualifier();

    // check if all attributes are encrypted if this is required by configuration
    checkAttributeEncryptionRequirements(assertion, isAssertionEncrypted);

    // This call only sets a test output entry and never rejects the assertion.
    hasEncryptedAttributes(assertion);

    // check SPNameQualifier for persistent name ID
    checkAffiliation(subjectNameID);

    String sessionIndex = getSessionIndex(authnStatement);
    // The session index may be null or empty here, because getSessionIndex only logs that case. It
    // is still composed with the SP and IdP names into the client ID.
    String clientId = ServiceProviderUtil.composeClientContextAlias(sessionIndex, localSP.getName(),
        trustedIdP.getName());
    if (logger.isDebugEnabled()) {
      logger.debug("Generated Cluster-wide Client ID: {}", clientId);
    }

    // This may be null and is passed to loginResult unchanged.
    Date sessionNotOnOrAfter = authnStatement.getSessionNotOnOrAfter();
    if (logger.isDebugEnabled()) {
      logger.debug("SessionNotOnOrAfter in SAML2Assertion: {}", sessionNotOnOrAfter);
    }

    // get IdP proxy context
    IdPProxyContext idpProxyContext = getIdPProxyContext(assertion, authnStatement);

    // set login result information
    AttributeValues assertionAttributes = null;
    try {
      // The attributes stay null if extraction fails. The failure goes to the name ID mapping
      // path, not the bad credential path.
      PrivateKey privateKey = configManager.getPrivateKeyForEncryption();
      assertionAttributes = SAML2Utils.extractAttributeValues(assertion, privateKey);
      loginResult.getAuditData().setAttrValues(assertionAttributes);
      if (logger.isDebugEnabled()) {
        logger.debug("SAML2Assertion attributes received: {}", assertionAttributes);
      }
    } catch (SAML2Exception e) {
      logger.error("Could not extract attributes from SAML2Assertion.", e);
      logger
          .error(
              "ASJ.saml20_sp.000030#Service Provider has received SAML2Assertion from Identity Provider [{}] but could not extract its attributes. Reason: {}",
              trustedIdP.getName(),
              e.getMessage());
      loginResult.throwNameIDMappingFailedException(
          new StringBuilder("Could not extract assertion attributes. ").append(e.getMessage()).toString(),
          e);
    }

    // These fields are set only after every check above and the attribute extraction.
    loginResult.setAuthenticationContext(authnContext);
    loginResult.setPrincipalNameId(subjectName);
    loginResult.setPrincipalNameIdFormat(subjectNameIdFormat);
    loginResult.setNameIdSPProvidedId(subjectNameIdSPProvidedId);
    loginResult.setSubjectNameIdSPNameQualifier(subjectNameIdSPNameQualifier);
    loginResult.setSubjectNameIdNameQualifier(subjectNameQualifier);
    loginResult.setAssertionAttributes(assertionAttributes);
    loginResult.setClusterWideClientID(clientId);
    loginResult.setSessionIndex(sessionIndex);
    loginResult.setSessionNotOnOrAfter(sessionNotOnOrAfter);
    loginResult.setIdpProxyContext(idpProxyContext);

    if (logger.isDebugEnabled()) {
      logger.debug("SAML2Assertion successfully validated: \n{}", assertion.getXMLRepresentation());
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Exiting method {}", "validateAssertion");
    }
    return assertion;
  }

  /**
   * Checks if SAML2Assertion is not yet valid or is expired.
   * 
   * @param assertion the assertion
   * @throws LoginException SAML2Assertion is not valid
   */
  private void checkValidity(SAML2Assertion assertion) throws LoginException {
    final Date now = Calendar.getInstance().getTime();
    final long currentTime = now.getTime();
    // The tolerance is computed as int milliseconds, so 180 seconds gives 180000 ms, and any value
    // above 2,147,483 seconds overflows the int.
    final int clockSkewToleranceInMillis = localSP.getClockSkewToleranceInSeconds() * 1000;

    // check that assertion is valid
    Date condNotBefore = assertion.getConditionsNotBefore();
    // A missing NotBefore sets no limit. Otherwise the assertion is accepted up to the tolerance
    // early: with NotBefore 10:00:00 and 60 s tolerance, 09:59:30 passes because 09:59:30 plus 60
    // s is 10:00:30.
    if ((condNotBefore != null) && (currentTime + clockSkewToleranceInMillis < condNotBefore.getTime())) {
      logger
          .warn(
              "ASJ.saml20_sp.000039#Service Provider has received SAML2Assertion from Identity Provider [{}] that is not yet valid. ConditionsNotBefore: [{}], current time: [{}].",
              new Object[] { trustedIdP.getName(), condNotBefore, now });
      loginResult.throwBadCredentialException("SAML2Assertion is not yet valid.");
    }

    // check that assertion has not expired
    Date condNotAfter = assertion.getConditionsNotOnOrAfter();
    // A missing NotOnOrAfter sets no limit. Otherwise, with NotOnOrAfter 10:05:00 and 60 s
    // tolerance, the assertion still passes at exactly 10:06:00 and fails from one millisecond
    // later.
    if ((condNotAfter != null) && (currentTime - clockSkewToleranceInMillis > condNotAfter.getTime())) {
      logger
          .warn(
              "ASJ.saml20_sp.000038#Service Provider has received SAML2Assertion from Identity Provider [{}] that has expired. ConditionsNotOnOrAfter: [{}], current time: [{}].",
              new Object[] { trustedIdP.getName(), condNotAfter, now });
      loginResult.throwBadCredentialException("SAML2Assertion has expired.");
    }
  }

  /**
   * Checks subject confirmations. If there is a subject confirmation that is valid then the assertion is
   * considered as valid. Optionally also subject confirmation method can be checked.
   * 
   * @param assertion the assertion
   * @throws LoginException SAML2Assertion does not contain valid subject confirmation
   */
  private void checkSubjectConfirmations(SAML2Assertion assertion) throws LoginException {
    boolean isSubjectDataValid = false;
    final Date now = Calendar.getInstance().getTime();
    final long currentTime = now.getTime();
    final int clockSkewToleranceInMillis = localSP.getClockSkewToleranceInSeconds() * 1000;

    final List<SAML2SubjectConfirmation> subjectData = assertion.getSubjectConfirmations();
    // The first confirmation that passes every check is taken and the loop ends. A confirmation
    // failing on method, missing data, time window or recipient is only logged, and the next one
    // is tried.
    for (SAML2SubjectConfirmation subjectConf : subjectData) {

      // Only methods in acceptedMethods are considered. By default that is bearer alone, so
      // holder-of-key confirmations are skipped unless setAcceptedMethods adds them. A null method
      // is skipped too.
      if (!this.acceptedMethods.contains(subjectConf.getMethod())) {
        logger
            .warn(
                "ASJ.saml20_sp.000090#Service Provider has received SAML2Assertion from Identity Provider [{}] that contains SubjectConfirmation method [{}] which is not supported. Supported methods: {}",
                new Object[] { trustedIdP.getName(), subjectConf.getMethod(), acceptedMethods });
        continue;
      }

      SAML2SubjectConfirmationData subjectConfData = subjectConf.getSubjectConfirmationData();
      if (subjectConfData == null) {
        logger
            .warn(
                "ASJ.saml20_sp.000095#Service Provider has received SAML2Assertion from Identity Provider [{}] that does not contain SubjectConfirmationData element inside the validated SubjectConfirmation.",
                trustedIdP.getName());
        continue;
      }

      // check InResponseTo in subject confirmation data (for service provider initiated flow)
      // it should correspond to the InResponseTo in the SAML2Response if SAML2Response is present
      // in other words: if the SAML2Response has an InResponseTo then this inResponseTo must be the same,
      // otherwise this inResponseTo must be null
      String inResponseTo = subjectConfData.getInResponseTo();

      boolean inResponseToCorresponds = false;

      // An InResponseTo mismatch rejects the whole assertion instead of moving on to the next
      // confirmation. For example, a response with InResponseTo "_a" fails against a confirmation
      // carrying none. A response without InResponseTo fails against a confirmation that has one.
      // Without a saml2Response nothing is compared.
      if (saml2Response != null) {
        if (saml2Response.getInResponseTo() == null) {
          inResponseToCorresponds = inResponseTo == null;
        } else {
          inResponseToCorresponds = saml2Response.getInResponseTo().equals(inResponseTo);
        }

        if (!inResponseToCorresponds) {
          logger
              .warn(
                  "ASJ.saml20_sp.000085#Service Provider has received SAML2Assertion from Identity Provider [{}] that contains InResponseTo [{}] not corresponding to the SAML2Response InResponseTo [{}].",
                  new Object[] { trustedIdP.getName(), inResponseTo, saml2Response.getInResponseTo() });
          loginResult
              .throwBadCredentialException("SAML2Assertion InResponseTo does not correspond to the SAML2Response InResponseTo.");
        }
      }

      Date confDataNotBefore = subjectConfData.getNotBefore();
      Date confDataNotAfter = subjectConfData.getNotOnOrAfter();

      boolean isHOK = "urn:oasis:names:tc:SAML:2.0:cm:holder-of-key".equals(subjectConf.getMethod());
      // A confirmation that is not yet valid is skipped rather than rejected, so a later
      // confirmation can still make the assertion valid.
      if ((confDataNotBefore != null) && (currentTime + clockSkewToleranceInMillis < confDataNotBefore.getTime())) {
        logger
            .warn(
                "ASJ.saml20_sp.000058#Service Provider has received SAML2Assertion from Identity Provider [{}] whose subject confirmation is not yet valid. ConditionsNotBefore: [{}], current time: [{}].",
                new Object[] { trustedIdP.getName(), confDataNotBefore, now });
        // not yet valid
        continue;
      } else if (confDataNotAfter == null) {
        // Only holder-of-key may omit NotOnOrAfter. For any other accepted method the missing
        // value rejects the assertion outright, even if a later confirmation would pass.
        if (!isHOK) {
          logger
              .warn(
                  "ASJ.saml20_sp.000037#Service Provider has received SAML2Assertion from Identity Provider [{}] that does not specify SubjectConfDataNotOnOrAfter.",
                  trustedIdP.getName());
          loginResult.throwBadCredentialException("SAML2Assertion does not specify SubjectConfDataNotOnOrAfter.");
        }
      } else if (currentTime - clockSkewToleranceInMillis > confDataNotAfter.getTime()) {
        logger
            .warn(
                "ASJ.saml20_sp.000057#Service Provider has received SAML2Assertion from Identity Provider [{}] whose subject confirmation has expired. ConditionsNotOnOrAfter: [{}], current time: [{}].",
                new Object[] { trustedIdP.getName(), confDataNotAfter, now });
        continue;
      }

      // The recipient URL is compared only for bearer confirmations, and a mismatch skips this
      // confirmation.
      if ("urn:oasis:names:tc:SAML:2.0:cm:bearer".equals(subjectConf.getMethod())) {
        String recipientUrl = subjectConfData.getRecipient();
        if (!SAML2LoginModuleUtil.checkRecipientUrl(recipientUrl, callbackHandler, options)) {
          // The request URL is read only for the log message. If reading it fails, the error is
          // logged and the confirmation is skipped all the same.
          try {
            String requestUrl = SAML2LoginModuleUtil.getRequestUrl(callbackHandler, options);
            logger
                .warn(
                    "ASJ.saml20_sp.000081#Service Provider has received SAML2Assertion from Identity Provider [{}] whose recipient URL [{}] does not match requested URL [{}].",
                    new Object[] { trustedIdP.getName(), recipientUrl, requestUrl });
          } catch (Exception e) {
            logger.error("Could not obtain request URL.", e);
          }
          continue;
        }
      }

      // The audit data records only the confirmation that was accepted.
      auditData.setSubConf(subjectConf);
      // this subject data is considered to be valid
      isSubjectDataValid = true;
      if (confDataNotAfter != null) {
        // The stored limit includes the tolerance: NotOnOrAfter 10:05:00 with 60 s tolerance is
        // stored as 10:06:00. When NotOnOrAfter is absent, which only holder-of-key allows,
        // nothing is stored.
        loginResult.setSubjectConfirmationNotOnOrAfter(new Date(confDataNotAfter.getTime()
            + clockSkewToleranceInMillis));
      }
      break;
    }

    if (!isSubjectDataValid) {
      logger
          .warn(
              "ASJ.saml20_sp.000041#Service Provider has received SAML2Assertion from Identity Provider [{}] but none of its subject confirmations is valid.",
              trustedIdP.getName());
      loginResult.throwBadCredentialException("None of the subject confirmations in the SAML2Assertion is valid.");
    }
  }

  /**
   * Checks the signature of SAML2Assertion if it is signed. If the assertion is not signed but it is
   * required to be signed in the Identity Provider configuration then it is rejected. If the assertion is
   * not signed but the whole SAML2Response is signed then the assertion is considered as signed too.
   * 
   * @param assertion the assertion
   * @throws LoginException if the signature is not valid or the assertion is not signed when it should be
   */
  private void checkSignature(SAML2Assertion assertion) throws LoginException {

    // An unsigned assertion is accepted without further checks when the option is neither ALWAYS
    // nor FRONT_CHANNEL_ONLY on a front-channel request.
    if (assertion.isSigned()) {
      // signature check
      try {
        SAML2CommonServicesManager.getInstance().getSignatureValidator()
            .validateSignature(assertion, localSP, trustedIdP);
      } catch (SAML2Exception e) {
        logger.error("Signiture validation of SAML2Assertion failed.", e);
        logger
            .warn(
                "ASJ.saml20_sp.000042#Service Provider has received SAML2Assertion from Identity Provider [{}] that has invalid signature.",
                trustedIdP.getName());
        loginResult.throwBadCredentialException("Signiture validation of SAML2Assertion failed.", e);
      } catch (SAML2ConfigurationException e) {
        logger.error("Cannot read trusted Identity Provider certificate for signature.", e);
        logger
            .error(
                "ASJ.saml20_sp.000110#Service Provider cannot read trusted Identity Provider [{}] certificate for signature from configuration.",
                trustedIdP.getName());
        loginResult.throwLoginFailedException(
            "Cannot read trusted Identity Provider certificate for signature.",
            e);
      }

      // This entry is written only for an assertion carrying its own signature, not for one
      // accepted through an enclosing signature.
      setTestOutput("AssertionSigned", "true");
    } else if ((trustedIdP.isToRequireSignedAssertions() == SignatureOption.ALWAYS)
        || ((trustedIdP.isToRequireSignedAssertions() == SignatureOption.FRONT_CHANNEL_ONLY)
            && (isFrontChannelRequest))) {
      // An unsigned assertion is accepted if the enclosing SAML2Response or the ArtifactResponse
      // carrying it had a verified signature.
      if (loginResult.isSAML2ResponseSigned()) {
        if (logger.isDebugEnabled()) {
          logger
              .debug(
                  "Service Provider has received SAML2Assertion from Identity Provider [{}] that is not signed but the SAML2Response has valid signature and the SAML2Assertion inherits its signature.",
                  trustedIdP.getName());
        }
      } else if ((saml2Response != null) && (saml2Response.isParentSAML2TokenSignatureVerified())) {
        logger
            .debug(
                "Service Provider has received SAML2Assertion from Identity Provider [{}] that is not signed but the ArtifactResponse has valid signature and the SAML2Assertion inherits its signature.",
                trustedIdP.getName());
      } else {
        logger
            .warn(
                "ASJ.saml20_sp.000043#Service Provider has received SAML2Assertion from Identity Provider [{}] that is not signed.",
                trustedIdP.getName());
        loginResult.throwBadCredentialException("SAML2Assertion is not signed but it is required to be signed.");
      }
    }
  }

  /**
   * Checks if SAML2Assertion has issuer specified and if it corresponds to the SAML2Response issuer.
   * 
   * @param assertion the assertion
   * @throws LoginException if the SAML2Assertion does not have issuer specified or if it does not match the
   *           SAML2Response issuer
   */
  private void checkIssuer(SAML2Assertion assertion) throws LoginException {
    SAML2NameID issuerNameId = assertion.getIssuer();

    if ((issuerNameId == null) || (issuerNameId.getName() == null) || (issuerNameId.getName().length() == 0)) {
      logger
          .warn(
              "ASJ.saml20_sp.000044#Service Provider has received SAML2Assertion from Identity Provider [{}] that does not specify an issuer.",
              trustedIdP.getName());
      loginResult.throwBadCredentialException("SAML2Assertion does not specify an issuer.");
    } else if (!issuerNameId.getName().equalsIgnoreCase(loginResult.getIdpName())) {
      logger
          .warn(
              "ASJ.saml20_sp.000045#Service Provider has received SAML2Assertion from Identity Provider [{}] whose issuer [{}] does not match the SAML2Response issuer [{}].",
              new Object[] { trustedIdP.getName(), issuerNameId.getName(), trustedIdP.getName() });
      loginResult.throwBadCredentialException("SAML2Assertion issuer does not match SAML2Response issuer.");
    }
  }

  /**
   * Decrypts assertion subject Name ID if necessary. Returns subject Name ID specified in the assertion. If
   * the assertion is not encrypted then such subject Name ID is returned that is received by Service
   * Provider. If the assertion is encrypted then the subject Name ID that has successfully been decrypted
   * with Service Provider private key is returned.
   * 
   * @param assertion the assertion
   * @param wasAssertionEncrypted the flag indicating whether the assertion was originally encrypted
   * @return the subject NameID
   * @throws LoginException the subject Name ID could not be retrieved
   */
  private SAML2NameID getSubjectNameId(SAML2Assertion assertion, boolean wasAssertionEncrypted)
      throws LoginException {
    EncryptionOption encRequirement = this.trustedIdP.getRequiredEncryptedAuthnResponseElements();
    SAML2NameID subjectNameID = null;

    SAML2EncryptedNameID encNameId = assertion.getEncryptedSubjectNameID();
    // When an encrypted NameID is present it is decrypted, and any plain NameID in the assertion
    // is never read.
    if (encNameId != null) {
      setTestOutput("SubjectNameIdEncrypted", "true");

      // get encryption key
      PrivateKey privateKey = configManager.getPrivateKeyForEncryption();

      // decrypt NameID
      try {
        subjectNameID = encNameId.decrypt(privateKey);
        if (logger.isDebugEnabled()) {
          logger.debug("Subject NameID [{}] successfully decrypted.", subjectNameID);
        }
      } catch (Exception e) {
        logger.warn("Subject NameID in SAML2Assertion could not be decrypted.", e);
        logger
            .warn(
                "ASJ.saml20_sp.000033#Service Provider has received SAML2Assertion from Identity Provider [{}] whose Subject Name ID could not be decrypted.",
                trustedIdP.getName());
        loginResult.throwBadCredentialException("Subject NameID in SAML2Assertion could not be decrypted.", e);
      }
    } else if ((encRequirement == EncryptionOption.SUBJECT_NAME_ID)
        || (encRequirement == EncryptionOption.SUBJECT_NAME_ID_AND_ATTRIBUTES)) {
      // no encrypted name ID present but it is required
      // checking whether the whole assertion was encrypted - if yes then subject NameID is considered as
      // encrypted

      if (wasAssertionEncrypted) {
        // assertion was encrypted so subject NameID is considered as encrypted too
        if (logger.isDebugEnabled()) {
          logger
              .debug("Service Provider is configured to require encrypted Subject Name ID. The plain Subject Name ID is accepted because the whole assertion is encrypted");
        }
      } else {
        // not encrypted assertion but encrypted name ID is required
        logger
            .warn(
                "ASJ.saml20_sp.000034#Service Provider has received SAML2Assertion from Identity Provider [{}] whose Subject Name ID is not encrypted.",
                trustedIdP.getName());
        loginResult.throwBadCredentialException("SAML2Assertion contains not encrypted Subject NameID.");
      }
    }

    // continue to process with not encrypted subject Name ID
    if (encNameId == null) {

      // get name ID
      subjectNameID = assertion.getSubjectNameID();
      // A plain NameID must have a name, but an empty string passes this check.
      if ((subjectNameID == null) || (subjectNameID.getName() == null)) {
        logger
            .warn(
                "ASJ.saml20_sp.000032#Service Provider has received SAML2Assertion from Identity Provider [{}] that does not specify Subject Name ID.",
                trustedIdP.getName());
        loginResult.throwBadCredentialException("SAML2Assertion does not specify Subject NameID.");
      }

      if (logger.isDebugEnabled()) {
        logger.debug("Subject Name ID in SAML2Assertion: {}", subjectNameID);
      }
    }

    // The flag is true only when an encrypted NameID element was present, not when the whole
    // assertion was encrypted.
    auditData.setSAML2NameIDEncrypted(encNameId != null);
    auditData.setNameID(subjectNameID);

    return subjectNameID;
  }

  /**
   * Checks if persistent Name ID corresponds to the Service Provider affiliation, or the name of local
   * service provider if there is no affiliation.
   * 
   * @param subjectNameID the subject name ID
   * @throws LoginException Name ID did not pass the check
   */
  private void checkAffiliation(SAML2NameID subjectNameID) throws LoginException {
    // check SPNameQualifier for persistent name ID
    if (SAML2NameIdFormat.PERSISTENT.getName().equalsIgnoreCase(subjectNameID.getFormat())) {
      // This check applies only to persistent NameIDs, and all comparisons ignore case. If both
      // the received and own affiliation are empty, the check passes. If the received one is empty
      // but the own one is set, it fails. If there is no own affiliation, the received value must
      // equal the SP name; otherwise it must equal the affiliation.
      String receivedAffiliation = subjectNameID.getSPNameQualifier();
      String myAffiliation = localSP.getAffiliation();

      if ((receivedAffiliation == null) || (receivedAffiliation.length() == 0)) {
        if ((myAffiliation != null) && (myAffiliation.length() != 0)) {
          logger
              .warn(
                  "ASJ.saml20_sp.000048#Service Provider has received SAML2Assertion from Identity Provider [{}] that does not specify the Service Provider affiliation [{}] as SPNameQualifier.",
                  trustedIdP.getName(),
                  myAffiliation);
          loginResult.throwBadCredentialException("SAML2Assertion does not specify Service Provider affiliation.");
        }
      } else if ((myAffiliation == null) || (myAffiliation.length() == 0)) {
        if (!receivedAffiliation.equalsIgnoreCase(localSP.getName())) {
          logger
              .warn(
                  "ASJ.saml20_sp.000046#Service Provider has received SAML2Assertion from Identity Provider [{}] whose SPNameQualifier [{}] does not match the Service Provider name [{}].",
                  new Object[] { trustedIdP.getName(), receivedAffiliation, localSP.getName() });
          loginResult.throwBadCredentialException("SPNameQualifier in SAML2Assertion does not match Service Provider name.");
        } else if (logger.isDebugEnabled()) {
          logger.debug("SPNameQualifier received [{}] matches Service Provider name [{}].", receivedAffiliation,
              localSP.getName());
        }
      } else {
        if (!receivedAffiliation.equalsIgnoreCase(myAffiliation)) {
          logger
              .warn(
                  "ASJ.saml20_sp.000047#Service Provider has received SAML2Assertion from Identity Provider [{}] whose SPNameQualifier [{}] does not match the Service Provider affiliation [{}].",
                  new Object[] { trustedIdP.getName(), receivedAffiliation, myAffiliation });
          loginResult.throwBadCredentialException("SPNameQualifier in SAML2Assertion does not match Service Provider affiliation.");
        } else if (logger.isDebugEnabled()) {
          logger.debug("SPNameQualifier [{}] in SAML2Assertion matches Service Provider affiliation [{}].",
              receivedAffiliation, myAffiliation);
        }
      }
    }
  }

  /**
   * Checks if SAML2Assertion has encrypted attributes. If so then in addition the field
   * SubjectNameIdAttributesEncrypted is set in test output.
   * 
   * @param assertion the assertion
   * @return true if any attribute statement contains encrypted attributes
   */
  private boolean hasEncryptedAttributes(SAML2Assertion assertion) {
    final List<SAML2AttributeStatement> attributeStatements = assertion.getAttributeStatements();
    if (attributeStatements != null) {
      for (SAML2AttributeStatement statement : attributeStatements) {
        List<SAML2EncryptedAttribute> attrs = statement.getEncryptedAttributes();

        // The loop stops at the first statement with encrypted attributes, so the entry is written
        // at most once.
        if ((attrs != null) && (!attrs.isEmpty())) {
          setTestOutput("SubjectNameIdAttributesEncrypted", "true");
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Gets the authentication statement.
   * 
   * @param assertion the assertion
   * @return the first authentication statement
   * @throws LoginException if there was no authentication statement in the assertion
   */
  private SAML2AuthnStatement getAuthnStatement(SAML2Assertion assertion) throws LoginException {
    // get authentication statement from assertion
    List<SAML2AuthnStatement> authnStatements = assertion.getAuthnStatement();
    // An assertion without an authentication statement is rejected. When there are several, only
    // the first supplies the context, session index, SessionNotOnOrAfter and authenticating
    // authorities.
    if ((authnStatements == null) || (authnStatements.size() == 0)) {
      logger
          .warn(
              "ASJ.saml20_sp.000049#Service Provider has received SAML2Assertion from Identity Provider [{}] that does not contain any authentication statements.",
              trustedIdP.getName());
      loginResult.throwBadCredentialException("SAML2Assertion does not contain any authentication statements.");
    }
    // only the first authentication statement is used
    SAML2AuthnStatement authnStatement = authnStatements.get(0);

    if (logger.isDebugEnabled()) {
      logger.debug("Authentication statement in SAML2Assertion: {}", authnStatement);
    }

    auditData.setAuthnStatement(authnStatement);

    return authnStatement;
  }

  /**
   * Gets the authn context from the given statement. Checks if it is present and not empty.
   * 
   * @param authnStatement the statement
   * @return the authn context
   * @throws LoginException the auth statement does not contain any authn context
   */
  private String getAuthnContext(SAML2AuthnStatement authnStatement) throws LoginException {
    String authnContext = authnStatement.getAuthnContextClassRef();
    if ((authnContext == null) || (authnContext.length() == 0)) {
      logger
          .warn(
              "ASJ.saml20_sp.000050#Service Provider has received SAML2Assertion from Identity Provider [{}] that does not specify an authentication context.",
              trustedIdP.getName());
      loginResult.throwBadCredentialException("SAML2Assertion does not specify authentication context.");
    }

    if (logger.isDebugEnabled()) {
      logger.debug("Authentication context in SAML2Assertion: {}", authnContext);
    }

    return authnContext;
  }

  /**
   * Checks if SAML2Assertion attributes are encrypted when it is required.
   * 
   * @param assertion the assertion
   * @param wasAssertionEncrypted the flag indicating whether the assertion was originally encrypted
   * @throws LoginException attributes are not encrypted and it is required
   */
  private void checkAttributeEncryptionRequirements(SAML2Assertion assertion, boolean wasAssertionEncrypted)
      throws LoginException {
    EncryptionOption encRequirement = this.trustedIdP.getRequiredEncryptedAuthnResponseElements();

    if ((encRequirement == EncryptionOption.ATTRIBUTES)
        || (encRequirement == EncryptionOption.SUBJECT_NAME_ID_AND_ATTRIBUTES)) {
      // checking attributes
      // first checking whether the whole assertion was encrypted - if yes then
      // attributes are considered as encrypted too
      if (wasAssertionEncrypted) {
        logger
            .debug("SAML2Assertion attributes are considered as encrypted because the whole SAML2Assertion is encrypted.");
      } else {
        // not encrypted assertion but encrypted attributes are required
        final List<SAML2AttributeStatement> attributeStatements = assertion.getAttributeStatements();
        // With no attribute statements there is nothing to encrypt, and the requirement counts as
        // met.
        if (attributeStatements == null) {
          return;
        }
        for (SAML2AttributeStatement statement : attributeStatements) {
          List<SAML2Attribute> plainAttributes = statement.getAttributes();

          // Any statement holding plain attributes fails the requirement, even if encrypted
          // attributes sit beside them. Statements holding only encrypted attributes pass.
          if ((plainAttributes != null) && (!plainAttributes.isEmpty())) {
            logger
                .warn(
                    "ASJ.saml20_sp.000051#Service Provider has received SAML2Assertion from Identity Provider [{}] that contains not encrypted attributes.",
                    trustedIdP.getName());
            loginResult.throwBadCredentialException("SAML2Assertion attributes are not encrypted.");
          }
        }
      }
    }
  }

  /**
   * Gets the session index from the given authentication statement. A missing or empty session index is
   * only logged.
   * 
   * @param authnStatement the authn statement
   * @return the session index as specified in the statement
   * @throws LoginException declared for callers
   */
  private String getSessionIndex(SAML2AuthnStatement authnStatement) throws LoginException {
    String sessionIndex = authnStatement.getSessionIndex();
    if ((sessionIndex == null) || (sessionIndex.length() == 0)) {
      logger
          .info(
              "ASJ.saml20_sp.000052#Service Provider has received SAML2Assertion from Identity Provider [{}] whose authentication statement does not specify session index.",
              trustedIdP.getName());
    } else if (logger.isDebugEnabled()) {
      logger.debug("Session Index in SAML2Assertion: {}", sessionIndex);
    }

    return sessionIndex;
  }

  /**
   * Checks if SAML2Assertion was previously validated.
   * 
   * @param assertion the assertion
   * @throws LoginException SAML2Assertion is already consumed or the check was not possible
   */
  private void checkAlreadyConsumed(SAML2Assertion assertion) throws LoginException {
    try {
      // A SAML2Exception from the consumed-assertion lookup is reported as bad credentials, the
      // same as an assertion that is already consumed.
      if (SAML2CommonServicesManager.getInstance().getConsumedAssertionService()
          .isAlreadyConsumed(assertion)) {
        logger
            .warn(
                "ASJ.saml20_sp.000028#Service Provider has received SAML2Assertion from Identity Provider [{}] that is already consumed.",
                trustedIdP.getName());
        loginResult.throwBadCredentialException("SAML2Assertion received is already consumed.");
      }
    } catch (SAML2Exception e) {
      logger.error("Already consumed assertion check failed.", e);
      logger
          .error(
              "ASJ.saml20_sp.000029#Service Provider has received SAML2Assertion from Identity Provider [{}] but could not check whether it is already consumed. Reason: {}",
              trustedIdP.getName(),
              e.getMessage());

      loginResult.throwBadCredentialException(
          new StringBuilder("Already consumed assertion check failed. ").append(e.getMessage()).toString(),
          e);
    }
  }

  /**
   * Checks the audience.
   * 
   * @param assertion the assertion
   * @throws LoginException the check failed
   */
  private void checkAudience(SAML2Assertion assertion) throws LoginException {
    List<String> audience = assertion.getConditionsAudienceRestriction();
    // The SP name must match an audience entry exactly, including case, unlike the issuer and
    // affiliation checks. A missing audience restriction is rejected.
    if ((audience == null) || (!audience.contains(localSP.getName()))) {
      logger
          .warn(
              "ASJ.saml20_sp.000053#Service Provider has received SAML2Assertion from Identity Provider [{}] whose audience restriction [{}] does not specify the current Service Provider [{}].",
              new Object[] { trustedIdP.getName(), audience, localSP.getName() });
      loginResult.throwBadCredentialException(String.format(
          "Service Provider name %s does not match specified audience in the SAML2Assertion %s.",
          localSP.getName(), audience));
    }
  }

  /**
   * Checks for unknown conditions.
   * 
   * @param assertion the assertion
   * @throws LoginException if there any unknown conditions
   */
  private void checkForUnknownConditions(SAML2Assertion assertion) throws LoginException {
    // if assertion contains any unknown conditions that it must be rejected
    // since we cannot be sure of all requirements are fulfilled
    List<SAML2NonStandardDefinedCondition> unknownConditions = assertion.getConditionsNonStandardDefined();
    // Any non-standard condition rejects the assertion, since its requirement cannot be evaluated
    // here.
    if ((unknownConditions != null) && (!unknownConditions.isEmpty())) {
      logger
          .warn(
              "ASJ.saml20_sp.000054#Service Provider has received SAML2Assertion from Identity Provider [{}] that contains unknown condition(s).",
              trustedIdP.getName());
      loginResult.throwBadCredentialException("SAML2Assertion contains unknown condition(s).");
    }
  }

  /**
   * Checks the assertion version.
   * 
   * @param assertion the assertion
   * @throws LoginException the version is not 2.0
   */
  private void checkVersion(SAML2Assertion assertion) throws LoginException {
    // Only version "2.0" passes, and a null version fails because equalsIgnoreCase returns false
    // for null.
    if (!"2.0".equalsIgnoreCase(assertion.getVersion())) {
      logger
          .warn(
              "ASJ.saml20_sp.000055#Service Provider has received SAML2Assertion from Identity Provider [{}] that has incorrect version: received version = [{}], expected version = [{}]",
              new Object[] { trustedIdP.getName(), assertion.getVersion(), "2.0" });
      loginResult.throwBadCredentialException("SAML2Assertion has incorrent version.");
    }
  }

  /**
   * Checks whether the id of the assertion is present.
   * 
   * @param assertion the assertion
   * @throws LoginException the id is not present
   */
  private void checkId(SAML2Assertion assertion) throws LoginException {
    String id = assertion.getID();
    if ((id == null) || (id.length() == 0)) {
      logger.warn("ASJ.saml20_sp.000056#Service Provider has received SAML2Assertion from Identity Provider [{}] that does not have an ID.",
          trustedIdP.getName());
      loginResult.throwBadCredentialException("SAML2Assertion does not have an ID.");
    }
  }

  /**
   * Sets the test output.
   * 
   * @param key key
   * @param value value
   */
  private void setTestOutput(final String key, final String value) {
    // Without a test output formatter, entries are dropped.
    if (this.testOutput != null) {
      this.testOutput.setReceivedEntry(key, value);
    }
  }

  /**
   * Sets the methods that are accepted.
   * 
   * @param acceptedMethods the accepted subject confirmation methods.
   */
  public void setAcceptedMethods(Set<String> acceptedMethods) {
    // This replaces the whole set, including the bearer default added in the constructor. The
    // caller's set is kept as is, so later changes to it affect validation.
    this.acceptedMethods = acceptedMethods;
  }

  /**
   * Gets the IdPProxyContext with the proxy restriction count, proxy restriction audience and authenticating
   * authorities.
   * 
   * @param assertion The assertion
   * @param authnStatement The authentication statement
   * @return IdPProxyContext, or null if not specified
   */
  public IdPProxyContext getIdPProxyContext(SAML2Assertion assertion, SAML2AuthnStatement authnStatement) {
    Integer proxyCount = null;
    List<String> audienceRestriction = null;
    List<String> authnAuthorities = null;

    SAML2ProxyRestriction proxyRestriction = assertion.getConditionsProxyRestriction();
    if (proxyRestriction != null) {
      proxyCount = proxyRestriction.getCount();
      if (logger.isDebugEnabled()) {
        logger.debug("Proxy count restriction in SAML2Assertion: {}", proxyCount);
      }
      audienceRestriction = proxyRestriction.getAudience();
      if (logger.isDebugEnabled()) {
        logger.debug("Proxy audience restriction in SAML2Assertion: {}", audienceRestriction);
      }
    }

    authnAuthorities = authnStatement.getAuthenticatingAuthorities();
    if (logger.isDebugEnabled()) {
      logger.debug("Authenticating authorities in SAML2Assertion: {}", authnAuthorities);
    }

    // The result is null only when all three values are absent. Empty lists or a count of zero
    // still produce a context.
    if ((proxyCount == null) && (audienceRestriction == null) && (authnAuthorities == null)) {
      return null;
    }

    return new IdPProxyContext(authnAuthorities, audienceRestriction, proxyCount);
  }
}
