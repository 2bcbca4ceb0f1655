/*
 * Carries single sign-on and single logout requests between domains, using signed parameters and
 * cookies. The create methods gather the request fields, sign them with the local SP private key
 * through buildSignature, and output either a query string or an auto-submitting HTML form aimed
 * at mdsUrl. retrieveParams reads the same parameter names back. validateParamsSignature then
 * rebuilds the signed list in the same order and checks it against the local SP certificate. A
 * second group of methods derives cookie names from the first two request path segments, writes
 * URL-encoded cookie values, parses the semicolon-separated logout cookie and clears cookies,
 * while domain helpers take the host from configured SLO URLs and match application domains
 * against it.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import com.sap.core.jpaas.security.auth.service.P3PHeaderHandler;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2LocalSPJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2TrustedIdPJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.json.DomainConfiguration;
import com.sap.core.jpaas.security.saml2.sp.exception.SAML2JPaaSInvalidParameterException;
import com.sap.core.jpaas.security.utils.javax.JavaxHttpServletResponse;
import com.sap.engine.lib.xml.signature.crypto.CustomSignature;
import com.sap.engine.lib.xml.signature.crypto.Reusable;
import com.sap.security.saml2.cfg.enums.DigestAlgorithm;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.commons.SAML2Principal;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Utils;
import com.sap.security.saml2.lib.resources.SAML2ResourceBundle;
import com.sap.security.saml2.lib.xmlsecurity.CertificateVerifier;
import com.sap.security.saml2.lib.xmlsecurity.XMLSignatureDOM;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for handing SSO and SLO requests between domains. They build signed redirect URLs
 * or auto-submitting POST pages, read and verify those parameters, and manage the domain cookies
 * keyed by the account and tenant alias taken from the request path.
 */
public class MultiDomainServiceUtil {

	/**
	 * This is a regex for a literal ';', the separator between key=value pairs in the logout
	 * cookie.
	 */
	private static final String MDS_SLO_COOKIE_VALUE_SEPARATOR_REGEX = "\\;";
	/**
	 * These parameter names are used by the query string, the hidden form fields and
	 * retrieveParams alike, so renaming one breaks every receiver. The same relayState, requestId,
	 * idpName, status and request names are also the keys inside the logout cookie value.
	 */
	public static final String MDS_PARAM_TENAT_ID = "tenantId";
	public static final String MDS_PARAM_IDP_NAME = "idpName";
	public static final String MDS_PARAM_REQUEST_URL = "requestUrl";
	public static final String MDS_PARAM_REQUEST_ID = "requestId";
	public static final String MDS_PARAM_RELAY_STATE = "relayState";
	public static final String MDS_PARAM_SIGNATURE = "signature";
	public static final String MDS_PARAM_STATUS = "status";
	public static final String MDS_PARAM_REQUEST = "request";
	public static final String MDS_PARAM_ACTION = "action";
	public static final String MDS_PARAM_PRINCIPAL_NAME = "principalName";
	public static final String MDS_PARAM_PRINCIPAL_NAME_ID = "principalNameId";
	public static final String MDS_PARAM_PRINCIPAL_NAME_ID_FORMAT = "principalNameIdFormat";
	public static final String MDS_PARAM_PRINCIPAL_SESSION_INDEXES = "principalSessionIndexes";
	/**
	 * Besides being sent as the action parameter, each action value is also the last fixed field
	 * of the signed list. A signature made for an SSO request therefore cannot verify as an SLO
	 * request, or the other way round.
	 */
	public static final String MDS_ACTION_SSO = "sso";
	public static final String MDS_ACTION_SLO = "slo";
	
	public static final String MDS_RELAY_STATE_COOKIE_PREFIX = "mds"; 

	private static final String HTML_BEGINNING = "<html><head><meta http-equiv=\"cache-control\" content=\"no-cache\" />"
			+ "<meta http-equiv=\"pragma\" content=\"no-cache\" /></head>";

	// On load the page stores the URL fragment in a cookie and then submits the form
	private static final String HTML_BODY_ANCHOR_COOKIE_PART1 =                                         
			"<body style=\"background-color:#FFFFFF\" onload=\"var url=window.location.hash;" + 
			"if(url&&0!==url.length){document.cookie='";  
	
	/**
	 * Inside the double-quoted onload attribute, &quot; is decoded to a double quote, so the
	 * cookie value is wrapped in double quotes.
	 */
	private static final String HTML_BODY_ANCHOR_COOKIE_PART2 =                          
	                                                                                      
			"=&quot;'+encodeURIComponent(url) + '&quot;';}" + 
			"document.forms[0].submit()\"><p><script language=\"javascript\">document.write(\"";
	
	/**
	 * This variant is chosen when isPartitionedAttributeSupported is true. It adds Secure,
	 * SameSite=None and Partitioned to the fragment cookie written by the onload script.
	 */
	private static final String HTML_BODY_ANCHOR_COOKIE_PART2_WITH_SAME_SITE_AND_PARTITIONED_ATTRIBUTE =
	                                                                                      
			"=&quot;'+encodeURIComponent(url) + '&quot;'+'; Secure; SameSite=None; Partitioned';}" + 
			"document.forms[0].submit()\"><p><script language=\"javascript\">document.write(\"";
	
	/**
	 * This variant is chosen when only isSameSiteAttributeSupported is true. It adds Secure and
	 * SameSite=None without Partitioned.
	 */
	private static final String HTML_BODY_ANCHOR_COOKIE_PART2_WITH_SAME_SITE_ATTRIBUTE =                                  
	                                                                                      
			"=&quot;'+encodeURIComponent(url) + '&quot;'+'; Secure; SameSite=None';}" + 
			"document.forms[0].submit()\"><p><script language=\"javascript\">document.write(\"";
			
	/**
	 * It closes the document.write string and the script, then opens the noscript paragraph that
	 * holds the message shown when scripts are off.
	 */
	private static final String HTML_CONTINUATION = "\");</script></p><noscript><p>";

	/**
	 * It closes the noscript block and opens the POST form. The escaped action URL comes next,
	 * followed by FORM_BEGINNING_CLOSE.
	 */
	private static final String FORM_BEGINNING = "</p></noscript><form method=\"post\" action=\"";

	private static final String FORM_BEGINNING_CLOSE = "\">";
	
	/**
	 * Each prefix ends inside an open value attribute. The caller appends the encoded value and
	 * then INPUT_ENDING to close the tag.
	 */
	private static final String INPUT_PARAM_TENANT_ID = "<input type=\"hidden\" name=\"" + MDS_PARAM_TENAT_ID + "\" value=\"";
	private static final String INPUT_PARAM_IDP_NAME = "<input type=\"hidden\" name=\"" + MDS_PARAM_IDP_NAME + "\" value=\"";
	private static final String INPUT_PARAM_REQUEST_URL = "<input type=\"hidden\" name=\"" + MDS_PARAM_REQUEST_URL + "\" value=\"";
	private static final String INPUT_PARAM_REQUEST_ID = "<input type=\"hidden\" name=\"" + MDS_PARAM_REQUEST_ID + "\" value=\"";
	private static final String INPUT_PARAM_RELAY_STATE = "<input type=\"hidden\" name=\"" + MDS_PARAM_RELAY_STATE + "\" value=\"";
	private static final String INPUT_PARAM_SIGNATURE = "<input type=\"hidden\" name=\"" + MDS_PARAM_SIGNATURE + "\" value=\"";
	private static final String INPUT_PARAM_ACTION = "<input type=\"hidden\" name=\"" + MDS_PARAM_ACTION + "\" value=\"";
	private static final String INPUT_PARAM_PRINCIPAL_NAME = "<input type=\"hidden\" name=\"" + MDS_PARAM_PRINCIPAL_NAME + "\" value=\"";
	private static final String INPUT_PARAM_PRINCIPAL_NAME_ID = "<input type=\"hidden\" name=\"" + MDS_PARAM_PRINCIPAL_NAME_ID + "\" value=\"";
	private static final String INPUT_PARAM_PRINCIPAL_NAME_ID_FORMAT = "<input type=\"hidden\" name=\"" + MDS_PARAM_PRINCIPAL_NAME_ID_FORMAT + "\" value=\"";
	private static final String INPUT_PARAM_PRINCIPAL_SESSION_INDEXES = "<input type=\"hidden\" name=\"" + MDS_PARAM_PRINCIPAL_SESSION_INDEXES + "\" value=\"";
	private static final String INPUT_ENDING = "\"/>";

	/**
	 * The submit button sits inside noscript, so it only appears when the onload auto-submit
	 * cannot run.
	 */
	private static final String SUBMIT_BUTTON = "<noscript><input type=\"submit\" value=\"";
	private static final String FORM_AND_HTML_ENDING = "\"/></noscript></form></body></html>";

	private static final Logger logger = LoggerFactory.getLogger(MultiDomainServiceUtil.class);

	/**
	 * UTF-8 is used for URL encoding and decoding of parameters and cookies, and for turning the
	 * signed string into bytes on both the signing and verifying side.
	 */
	public static final String ENCODING = "UTF-8";
	public static final String MULTI_DOMAIN_TRUSTED_IDP_NAME = "local_multi_domain_idp";

	/**
	 * It is the prefix of the cookie that lists domains, named by createMultiDomainCookieName and
	 * read by getDomainsFromCookie.
	 */
	private static final String DOMAIN_COOKIE_PREFIX = "sso_domains";
	
	/**
	 * It is the prefix of the logout cookie, named by createMultiDomainLogoutCookieName and
	 * written by issueMultiDomainLogoutCookie.
	 */
	private static final String DOMAIN_LOGOUT_COOKIE_PREFIX = "slo_domains";

	/**
	 * It is the POST form variant for SSO. It passes a null principal and isSso true, so requestId
	 * and relayState are both placed in the form and signed.
	 */
	public static String createSSORequestHttpBody(
			String tenantId,
			String requestUrl,
			String requestId,
			String mdsUrl,
			String relayState,
			SAML2TrustedIdPJPaaSImpl idp,
			SAML2LocalSPJPaaSImpl localSP,
			boolean isSameSiteAttributeSupported,
			boolean isPartitionedAttributeSupported) 
					throws SAML2Exception {
		return createRequestHttpBody(
				tenantId,
				requestUrl,
				requestId,
				mdsUrl,
				relayState,
				null,
				true,
				idp,
				localSP,
				isSameSiteAttributeSupported,
				isPartitionedAttributeSupported);
	}

	/**
	 * It is the POST form variant for SLO. requestId and relayState are passed as null, and the
	 * principal must be non-null because its getters are called unconditionally.
	 */
	public static String createSLORequestHttpBody(
			String tenantId,
			String requestUrl,
			String mdsUrl,
			SAML2Principal principal,
			SAML2TrustedIdPJPaaSImpl idp,
			SAML2LocalSPJPaaSImpl localSP,
			boolean isSameSiteAttributeSupported,
			boolean isPartitionedAttributeSupported) 
					throws SAML2Exception {
		return createRequestHttpBody(
				tenantId,
				requestUrl,
				null,
				mdsUrl,
				null,
				principal,
				false,
				idp,
				localSP,
				isSameSiteAttributeSupported,
				isPartitionedAttributeSupported);
	}

	/**
	 * Collects the fields for the chosen action, signs their raw values, base64-encodes each value
	 * for the hidden inputs and assembles one HTML page. On load, that page saves the URL fragment
	 * into a cookie and posts the form to mdsUrl.
	 */
	private static String createRequestHttpBody(
			String tenantId,
			String requestUrl,
			String requestId,
			String mdsUrl,
			String relayState,
			SAML2Principal principal,
			boolean isSso,
			SAML2TrustedIdPJPaaSImpl idp,
			SAML2LocalSPJPaaSImpl localSP,
			boolean isSameSiteAttributeSupported,
			boolean isPartitionedAttributeSupported) 
					throws SAML2Exception {

		// Only the variables for the active branch get values. The others stay null and their form
		// fields are never written.
		String requestIdEnc = null;
		String relayStateEnc = null;
		String principalNameEnc = null;
		String principalNameIdEnc = null;
		String principalNameIdFormatEnc = null;
		String principalSessionIndexesEnc = null;
		String signatureEnc = null;
		List<String> toBeSigned = null;
		
		// The IdP name is both sent and signed. Its digest algorithm selects the signature
		// algorithm in getSignatureAlg.
		String idpName = idp.getName();
		DigestAlgorithm digestAlgorithm = idp.getDigestAlgorithm();

		if (isSso) {

			requestIdEnc = SAML2Utils.encodeBase64AsString(requestId);
			relayStateEnc = SAML2Utils.encodeBase64AsString(relayState);
			toBeSigned = new ArrayList<String>(Arrays.asList(tenantId, idpName,
					requestUrl, requestId, relayState,
					MultiDomainServiceUtil.MDS_ACTION_SSO));

		} else {

			// The principal's name, nameId and nameId format are always sent for SLO. Session
			// indexes are optional.
			String principalName = principal.getName();
			String principalNameId = principal.getNameId();
			final List<String> principalSessionIndexes = principal.getSessionIndexes();
			String principalNameIdFormat = principal.getNameIdFormat();

			
			principalNameEnc = SAML2Utils.encodeBase64AsString(principalName);
			principalNameIdEnc = SAML2Utils.encodeBase64AsString(principalNameId);
			principalNameIdFormatEnc = SAML2Utils.encodeBase64AsString(principalNameIdFormat);
			// The asList result is copied into an ArrayList because Arrays.asList is fixed-size,
			// so the addAll below would otherwise throw UnsupportedOperationException.
			toBeSigned = new ArrayList<String>(Arrays.asList(tenantId, idpName,
					requestUrl, principalName, principalNameId,
					principalNameIdFormat,
					MultiDomainServiceUtil.MDS_ACTION_SLO));
			
			if (principalSessionIndexes != null && principalSessionIndexes.size() > 0 ) {
				// Session indexes are joined with "," and split on "," by convertToList, so an
				// index containing a comma will not round-trip. For example, ["s1","s2"] becomes
				// "s1,s2" and then ["s1","s2"] again. An empty or null list omits the field
				// entirely.
				String principalSessionIndexesStr = join(principalSessionIndexes, ",");
				principalSessionIndexesEnc = SAML2Utils.encodeBase64AsString(principalSessionIndexesStr);
				toBeSigned.addAll(principalSessionIndexes);
			}

		}
		// A configuration error while reading the key reaches the caller as SAML2Exception from
		// getPrivateKey, before any HTML is built.
		PrivateKey privateKey = getPrivateKey(localSP);
		signatureEnc = buildSignature(toBeSigned, privateKey, digestAlgorithm);
		String tenantIdEnc = SAML2Utils.encodeBase64AsString(tenantId);
		String idpNameEnc = SAML2Utils.encodeBase64AsString(idpName);
		String requestUrlEnc = SAML2Utils.encodeBase64AsString(requestUrl);
		SAML2ResourceBundle resourceBundle = SAML2ResourceBundle.getInstance();
		StringBuilder builder = new StringBuilder(500);

		builder.append(HTML_BEGINNING);
		builder.append(HTML_BODY_ANCHOR_COOKIE_PART1);
		builder.append(encodeForJavaScriptInAttribute(relayState + "_anchor"));
		// Partitioned takes precedence and is always sent together with Secure and SameSite=None,
		// because browsers reject SameSite=None or Partitioned without Secure.
		if (isPartitionedAttributeSupported) {
			builder.append(HTML_BODY_ANCHOR_COOKIE_PART2_WITH_SAME_SITE_AND_PARTITIONED_ATTRIBUTE);
		} else if (isSameSiteAttributeSupported) {
			builder.append(HTML_BODY_ANCHOR_COOKIE_PART2_WITH_SAME_SITE_ATTRIBUTE);
		} else {
			builder.append(HTML_BODY_ANCHOR_COOKIE_PART2);
		}
		// POST_MSG is written by the script while the form submits. POST_MSG_NO_SCRIPT is shown
		// only inside noscript.
		builder.append(resourceBundle.getResource("POST_MSG", null));
		builder.append(HTML_CONTINUATION);
		builder.append(resourceBundle.getResource("POST_MSG_NO_SCRIPT", null));
		builder.append(FORM_BEGINNING);
		// The action URL is HTML-escaped for the attribute. For example, "a&b" becomes "a&amp;b".
		builder.append(encodeForHtmlAttribute(mdsUrl));
		builder.append(FORM_BEGINNING_CLOSE);
		
		// POST field values are base64-encoded here and base64-decoded in retrieveParams when
		// isGet is false.
		builder.append(INPUT_PARAM_TENANT_ID).append(tenantIdEnc).append(INPUT_ENDING);
		// The IdP name and request URL are always present, whatever the action.
		builder.append(INPUT_PARAM_IDP_NAME).append(idpNameEnc).append(INPUT_ENDING);
		builder.append(INPUT_PARAM_REQUEST_URL).append(requestUrlEnc).append(INPUT_ENDING);
		
		// The action field tells retrieveParams which group of fields to require and decode, so it
		// must agree with the fields written here.
		if (isSso) {
			builder.append(INPUT_PARAM_REQUEST_ID).append(requestIdEnc).append(INPUT_ENDING);
			builder.append(INPUT_PARAM_RELAY_STATE).append(relayStateEnc).append(INPUT_ENDING);
			builder.append(INPUT_PARAM_ACTION).append(MDS_ACTION_SSO).append(INPUT_ENDING);
		} else {
			builder.append(INPUT_PARAM_ACTION).append(MDS_ACTION_SLO).append(INPUT_ENDING);
			builder.append(INPUT_PARAM_PRINCIPAL_NAME).append(principalNameEnc).append(INPUT_ENDING);
			builder.append(INPUT_PARAM_PRINCIPAL_NAME_ID).append(principalNameIdEnc).append(INPUT_ENDING);
			builder.append(INPUT_PARAM_PRINCIPAL_NAME_ID_FORMAT).append(principalNameIdFormatEnc).append(INPUT_ENDING);
			// The field is left out when the principal has no session indexes. In that case the
			// signed list also ends at "slo", and the receiver's empty list adds nothing.
			if (principalSessionIndexesEnc != null) {
				builder.append(INPUT_PARAM_PRINCIPAL_SESSION_INDEXES).append(principalSessionIndexesEnc).append(INPUT_ENDING);
			}
		}
		
		// The signature is already base64 from buildSignature and is not encoded again.
		// retrieveParams passes it through unchanged, and validateSignature decodes it.
		builder.append(INPUT_PARAM_SIGNATURE).append(signatureEnc).append(INPUT_ENDING);

		builder.append(SUBMIT_BUTTON);
		// The button label comes from the resource bundle, like the two messages above.
		builder.append(SAML2ResourceBundle.getInstance().getResource("POST_BUTTON_CONTINUE", null));
		builder.append(FORM_AND_HTML_ENDING);

		return builder.toString();
	}

	/**
	 * It is the GET redirect variant for SSO. It signs the same fields as the POST form but
	 * URL-encodes the values instead of using base64.
	 */
	public static String createSSORequestUrl(String tenantId,
			String requestUrl, String requestId, String mdsUrl,
			String relayState, SAML2TrustedIdPJPaaSImpl idp,
			SAML2LocalSPJPaaSImpl localSP) throws SAML2Exception {
		return createRequestUrl(tenantId, requestUrl, requestId, mdsUrl,
				relayState, null, true, idp, localSP);
	}

	/**
	 * It is the GET redirect variant for SLO. requestId and relayState are null, and the
	 * principal's name, nameId and format must be non-null for URLEncoder.
	 */
	public static String createSLORequestUrl(String tenantId,
			String requestUrl, String mdsUrl, SAML2Principal principal,
			SAML2TrustedIdPJPaaSImpl idp, SAML2LocalSPJPaaSImpl localSP)
			throws SAML2Exception {
		return createRequestUrl(tenantId, requestUrl, null, mdsUrl, null,
				principal, false, idp, localSP);
	}

	/**
	 * Builds a single redirect URL. The signed raw values are the same as in
	 * createRequestHttpBody, so a receiver using retrieveParams with isGet true recovers them
	 * through the container's own URL decoding.
	 */
	private static String createRequestUrl(String tenantId, String requestUrl,
			String requestId, String mdsUrl, String relayState,
			SAML2Principal principal, boolean isSso,
			SAML2TrustedIdPJPaaSImpl idp, SAML2LocalSPJPaaSImpl localSP)
			throws SAML2Exception {

		String requestIdEnc = null;
		String relayStateEnc = null;
		String principalNameEnc = null;
		String principalNameIdEnc = null;
		String principalNameIdFormatEnc = null;
		String principalSessionIndexesEnc = null;
		List<String> toBeSigned = null;
		String signatureEnc = null;
		
		// idp must be non-null, and its name must be non-null for URLEncoder below.
		String idpName = idp.getName();
		DigestAlgorithm digestAlgorithm = idp.getDigestAlgorithm();
		// URLEncoder.encode throws NullPointerException on null, so requestId and relayState (for
		// SSO) or the principal name, nameId and format (for SLO) must be non-null. mdsUrl must
		// also be non-null.
		try {
			if (isSso) {
				requestIdEnc = URLEncoder.encode(requestId, ENCODING);
				relayStateEnc = URLEncoder.encode(relayState, ENCODING);
				toBeSigned = new ArrayList<String>(Arrays.asList(tenantId,
						idpName, requestUrl, requestId, relayState,
						MultiDomainServiceUtil.MDS_ACTION_SSO));

			} else {
				principalNameEnc = URLEncoder.encode(principal.getName(),
						ENCODING);
				principalNameIdEnc = URLEncoder.encode(principal.getNameId(),
						ENCODING);
				principalNameIdFormatEnc = URLEncoder.encode(
						principal.getNameIdFormat(), ENCODING);
				// The session-index parameter is added only for a non-empty list. An empty list
				// adds nothing to toBeSigned either, so both forms of an empty list give the same
				// signed data.
				if (principal.getSessionIndexes() != null && principal.getSessionIndexes().size() > 0 ) {
					String principalSessionIndexes = join(principal.getSessionIndexes(), ","); 
					principalSessionIndexesEnc = URLEncoder.encode(principalSessionIndexes, ENCODING);
				}
				toBeSigned = new ArrayList<String>(Arrays.asList(tenantId,
						idpName, requestUrl, principal.getName(),
						principal.getNameId(), principal.getNameIdFormat(),
						MultiDomainServiceUtil.MDS_ACTION_SLO));
				if (principal.getSessionIndexes() != null) {
					toBeSigned.addAll(principal.getSessionIndexes());
				}
			}

			// The signature is computed before any value is URL-encoded, because the receiver
			// verifies the decoded values.
			PrivateKey privateKey = getPrivateKey(localSP);
			String buildSignature = buildSignature(toBeSigned, privateKey,
					digestAlgorithm);
			// The base64 signature is URL-encoded because it may contain '+', '/' and '='.
			signatureEnc = URLEncoder.encode(buildSignature, ENCODING);
			// tenantId and requestUrl must also be non-null here. URLEncoder turns a space into
			// '+', which the servlet container decodes back on the receiving side.
			String tenantIdEnc = URLEncoder.encode(tenantId, ENCODING);
			String idpNameEnc = URLEncoder.encode(idpName, ENCODING);
			String requestUrlEnc = URLEncoder.encode(requestUrl, ENCODING);
			StringBuilder builder = new StringBuilder(500);

			// The separator depends on whether mdsUrl already has a query. For example, "/mds"
			// becomes "/mds?tenantId=t", while "/mds?x=1" becomes "/mds?x=1&tenantId=t".
			builder.append(mdsUrl);
			if (mdsUrl.indexOf('?') < 0) {
				builder.append('?');
			} else {
				builder.append('&');
			}

			builder.append(MultiDomainServiceUtil.MDS_PARAM_TENAT_ID).append(
					'=').append(tenantIdEnc);
			builder.append('&')
					.append(MultiDomainServiceUtil.MDS_PARAM_IDP_NAME)
					.append('=').append(idpNameEnc);
			builder.append('&')
					.append(MultiDomainServiceUtil.MDS_PARAM_REQUEST_URL)
					.append('=').append(requestUrlEnc);

			// The parameter order in the URL does not matter to retrieveParams, because it reads
			// each one by name. Only the signed list order matters.
			if (isSso) {
				builder.append('&')
						.append(MultiDomainServiceUtil.MDS_PARAM_REQUEST_ID)
						.append('=').append(requestIdEnc);
				builder.append('&')
						.append(MultiDomainServiceUtil.MDS_PARAM_RELAY_STATE)
						.append('=').append(relayStateEnc);
				builder.append('&')
						.append(MultiDomainServiceUtil.MDS_PARAM_ACTION)
						.append('=').append(MDS_ACTION_SSO);
			} else {
				builder.append('&')
						.append(MultiDomainServiceUtil.MDS_PARAM_ACTION)
						.append('=').append(MDS_ACTION_SLO);
				builder.append('&')
						.append(MultiDomainServiceUtil.MDS_PARAM_PRINCIPAL_NAME)
						.append('=').append(principalNameEnc);
				builder.append('&')
						.append(MultiDomainServiceUtil.MDS_PARAM_PRINCIPAL_NAME_ID)
						.append('=').append(principalNameIdEnc);
				builder.append('&')
						.append(MultiDomainServiceUtil.MDS_PARAM_PRINCIPAL_NAME_ID_FORMAT)
						.append('=').append(principalNameIdFormatEnc);

				if (principalSessionIndexesEnc != null) {
					builder.append('&')
							.append(MultiDomainServiceUtil.MDS_PARAM_PRINCIPAL_SESSION_INDEXES)
							.append('=').append(principalSessionIndexesEnc);
				}
			}

			// The signature is appended last, after all the values it covers.
			builder.append('&')
					.append(MultiDomainServiceUtil.MDS_PARAM_SIGNATURE)
					.append('=').append(signatureEnc);

			return builder.toString();
		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException cannot occur for UTF-8 in practice, but the checked
			// exception is still wrapped in SAML2Exception.
			throw new SAML2Exception(e);
		}
	}

	/**
	 * Reads every known parameter whatever the action, checks the mandatory ones, then copies them
	 * into a new MultiDomainParams. With isGet false, each value except the signature is
	 * base64-decoded. Any missing field or decoding failure raises
	 * SAML2JPaaSInvalidParameterException.
	 */
	public static MultiDomainParams retrieveParams(HttpServletRequest request,
			boolean isGet) throws SAML2JPaaSInvalidParameterException {

		String tenantId = null;
		String idpName = null;
		String requestUrl = null;
		String requestId = null;
		String signature = null;
		String relayState = null;
		String action = null;
		String principalName = null;
		String principalNameId = null;
		String principalNameIdFormat = null;
		String principalSessionIndexes = null;

		// getParameter returns the first value when a name repeats, and null when it is absent.
		// The null checks below rely on that null.
		tenantId = request
				.getParameter(MultiDomainServiceUtil.MDS_PARAM_TENAT_ID);
		idpName = request
				.getParameter(MultiDomainServiceUtil.MDS_PARAM_IDP_NAME);
		requestUrl = request
				.getParameter(MultiDomainServiceUtil.MDS_PARAM_REQUEST_URL);
		requestId = request
				.getParameter(MultiDomainServiceUtil.MDS_PARAM_REQUEST_ID);
		signature = request
				.getParameter(MultiDomainServiceUtil.MDS_PARAM_SIGNATURE);
		relayState = request
				.getParameter(MultiDomainServiceUtil.MDS_PARAM_RELAY_STATE);
		action = request.getParameter(MultiDomainServiceUtil.MDS_PARAM_ACTION);
		principalName = request
				.getParameter(MultiDomainServiceUtil.MDS_PARAM_PRINCIPAL_NAME);
		principalNameId = request
				.getParameter(MultiDomainServiceUtil.MDS_PARAM_PRINCIPAL_NAME_ID);
		principalNameIdFormat = request
				.getParameter(MultiDomainServiceUtil.MDS_PARAM_PRINCIPAL_NAME_ID_FORMAT);
		principalSessionIndexes = request
				.getParameter(MultiDomainServiceUtil.MDS_PARAM_PRINCIPAL_SESSION_INDEXES);

		// Only tenantId is rejected when blank. The other mandatory fields are rejected only when
		// absent, so an empty value is accepted.
		if (tenantId == null || "".equals(tenantId.trim())) {
			throw new SAML2JPaaSInvalidParameterException(
					"Mandatory request parameter tenant id is missing.");
		}

		// These four fields are required for both actions.
		if (idpName == null) {
			throw new SAML2JPaaSInvalidParameterException(
					"Mandatory request parameter IdP name is missing.");
		}

		if (requestUrl == null) {
			throw new SAML2JPaaSInvalidParameterException(
					"Mandatory request parameter request URL is missing.");
		}

		if (signature == null) {
			throw new SAML2JPaaSInvalidParameterException(
					"Mandatory request parameter signature is missing.");
		}

		if (action == null) {
			throw new SAML2JPaaSInvalidParameterException(
					"Mandatory request parameter action is missing.");
		}

		// Any action other than "sso", including an unknown one, is handled as SLO and requires
		// the three principal fields.
		if (MDS_ACTION_SSO.equals(action)) {
			// relayState is not required for SSO. A missing one stays null in the result.
			if (requestId == null) {
				throw new SAML2JPaaSInvalidParameterException(
						"Request id parameter is missing.");
			}

		} else {
			if (principalName == null) {
				throw new SAML2JPaaSInvalidParameterException(
						"Principal name parameter is missing.");
			}

			if (principalNameId == null) {
				throw new SAML2JPaaSInvalidParameterException(
						"Principal name id parameter is missing.");
			}

			if (principalNameIdFormat == null) {
				throw new SAML2JPaaSInvalidParameterException(
						"Principal name id format parameter is missing.");
			}

		}

		// The result holds either the SSO fields or the SLO fields, never both.
		// validateParamsSignature picks the same group using the action.
		MultiDomainParams result = new MultiDomainParams();

		// For GET, the servlet container has already URL-decoded the parameters, so they are used
		// as they are. For POST, they arrive base64-encoded. The signature is never decoded here.
		if (isGet) {
			
			// For GET, the values are taken as-is because the container has already URL-decoded
			// the query string.
			result.setTenantId(tenantId);
			result.setIdpName(idpName);
			result.setRequestUrl(requestUrl);
			if (MDS_ACTION_SSO.equals(action)) {
				result.setRequestId(requestId);
				result.setRelayState(relayState);
			} else {
				result.setPrincipalName(principalName);
				result.setPrincipalNameId(principalNameId);
				result.setPrincipalNameIdFormat(principalNameIdFormat);
				// A missing session-index parameter becomes an empty list, which matches a signer
				// that sent no indexes.
				result.setPrincipalSessionIndexes(convertToList(principalSessionIndexes));
			}
			result.setSignature(signature);
			result.setAction(action);

		} else {
			// For POST, each field is decoded from the base64 that createRequestHttpBody wrote.
			try {
				result.setTenantId(SAML2Utils.decodeBase64AsString(tenantId));
				result.setIdpName(SAML2Utils.decodeBase64AsString(idpName));
				result.setRequestUrl(SAML2Utils
						.decodeBase64AsString(requestUrl));
				if (MDS_ACTION_SSO.equals(action)) {
					result.setRequestId(SAML2Utils
							.decodeBase64AsString(requestId));
					result.setRelayState(SAML2Utils
							.decodeBase64AsString(relayState));
				} else {
					result.setPrincipalName(SAML2Utils
							.decodeBase64AsString(principalName));
					result.setPrincipalNameId(SAML2Utils
							.decodeBase64AsString(principalNameId));
					result.setPrincipalNameIdFormat(SAML2Utils
							.decodeBase64AsString(principalNameIdFormat));
					result.setPrincipalSessionIndexes(convertToList(SAML2Utils
							.decodeBase64AsString(principalSessionIndexes)));

				}
				// The signature stays base64 text. Only validateSignature decodes it.
				result.setSignature(signature);
				result.setAction(action);

			} catch (SAML2Exception e) {
				// Decoding failures are logged with the cause and then turned into the parameter
				// exception that callers already handle for missing fields.
				logger.error("Could not base64 decode url params.", e);
				throw new SAML2JPaaSInvalidParameterException(
						"Could not base64 decode url params.", e);
			}
		}

		// The whole result, including principal data, goes to the debug log.
		logger.debug("Request parameters from mds body [{}].", result);
		return result;
	}

	/**
	 * Null yields an empty list. An empty string yields [""], one empty field in the data that
	 * is verified.
	 */
	private static List<String> convertToList(String principalSessionIndexes) {
		if (principalSessionIndexes != null) {
			// String.split drops trailing empty strings, so "s1,s2," gives ["s1","s2"], while an
			// empty string still gives [""].
			String[] splittedSessionIndexes = principalSessionIndexes.split(",");
			return new ArrayList<String>(Arrays.asList(splittedSessionIndexes));
		} else {
			// A fresh mutable list is returned, so callers may add to it.
			return new ArrayList<String>();
		}
	}

	/**
	 * The signed string is built here in the same field order as when the request was created. For
	 * SSO that is tenantId, idpName, requestUrl, requestId, relayState, "sso". For SLO it is
	 * tenantId, idpName, requestUrl, principal name, nameId, nameId format, "slo", then each
	 * session index. Reordering either side makes every signature fail.
	 */
	public static boolean validateParamsSignature(MultiDomainParams params,
			SAML2LocalSPJPaaSImpl localSP, DigestAlgorithm digestAlgorithm) throws ServletException {

		// These values must already be decoded, in the form retrieveParams returns, because the
		// signer signed raw values.
		String tenantId = params.getTenantId();
		String idpName = params.getIdpName();
		String requestUrl = params.getRequestUrl();
		String signature = params.getSignature();

		List<String> toBeVerified;
		// Any action other than "sso" takes the SLO path here, just as in retrieveParams.
		if (MDS_ACTION_SSO.equals(params.getAction())) {
			String requestId = params.getRequestId();
			String relayState = params.getRelayState();
			toBeVerified = new ArrayList<String>(Arrays.asList(tenantId,
					idpName, requestUrl, requestId, relayState,
					MultiDomainServiceUtil.MDS_ACTION_SSO));
		} else {
			String principalName = params.getPrincipalName();
			String principalNameId = params.getPrincipalNameId();
			String principalNameIdFormat = params.getPrincipalNameIdFormat();
			List<String> principalSessionIndexes = params.getPrincipalSessionIndexes();
			toBeVerified = new ArrayList<String>(Arrays.asList(tenantId,
					idpName, requestUrl, principalName, principalNameId,
					principalNameIdFormat, MDS_ACTION_SLO));
			// retrieveParams always sets a list for SLO, so the null check only matters for params
			// built elsewhere.
			if (principalSessionIndexes != null) {
				toBeVerified.addAll(principalSessionIndexes);
			}
		}

		try {
			// A signature that does not match returns false. Only errors while obtaining keys or
			// verifying become ServletException.
			return validateSignature(toBeVerified, signature, localSP, digestAlgorithm);
		} catch (SAML2Exception e) {
			logger.error("Error occured while validate signature", e);
			throw new ServletException( "Error occured while validate signature", e);
		}
	}

	public static void validateSAML2Cfg(SAML2ConfigurationJPaaSImpl saml2Config, String tenantId, String idpName) 
			throws ServletException {
		// The checks run in this order because later error messages read from the local SP. Each
		// failure is logged and thrown as ServletException.
		if (saml2Config == null) {
			String errorMessage = "Could not validate and process the request, because SAML2 json configuration is null. Initialization failed.";
			logger.error(errorMessage);
			throw new ServletException(errorMessage);
		}

		if (!saml2Config.isEnabled()) {
			String errorMessage = "Could not validate and process the request, because the SAML2 configuration is disabled.";
			logger.error(errorMessage);
			throw new ServletException(errorMessage);
		}

		// The local SP must be present, since the IdP error messages below read its default IdP.
		SAML2LocalSPJPaaSImpl localSP = saml2Config.getLocalSP();
		if (localSP == null) {
			String errorMessage = String.format("Error in SAML2 idp configuration. Initialization failed: Specified SAML json configuration does not conatin SP.");
			logger.error(errorMessage);
			throw new ServletException(errorMessage);
		}

		// The IdP is looked up by the name the request carried. An unknown name stops processing
		// before any signature is checked.
		SAML2TrustedIdPJPaaSImpl idp = saml2Config.getTrustedIdP(idpName);
		if (idp == null) {
			String errorMessage = String.format("Error in SAML2 idp configuration. Initialization failed: Specified idp %s was not found between trusted idp providers for sp %s",
					idpName, localSP.getDefaultIDP());
			logger.error(errorMessage);
			throw new ServletException( errorMessage);
		}

		// A disabled IdP is rejected just like an unknown one. If the method returns normally, the
		// configuration, the local SP and the named IdP are all usable.
		if (!idp.getEnabled()) {
			String errorMessage = String.format("Error in SAML2 idp configuration. Initialization failed: Specified idp %s is not enabled for sp %s.",
					idpName, localSP.getDefaultIDP());
			logger.error(errorMessage);
			throw new ServletException(errorMessage);
		}

	}

	/**
	 * The name is built as prefix_account_tenantAlias. For example, ("acct","ten") gives
	 * "sso_domains_acct_ten".
	 */
	public static String createMultiDomainCookieName(String account,
			String tenantAlias) {
		return new StringBuilder(DOMAIN_COOKIE_PREFIX).append("_")
				.append(account).append("_").append(tenantAlias).toString();
	}
	
	/**
	 * It has the same layout as the SSO cookie name, with the logout prefix. For example,
	 * ("acct","ten") gives "slo_domains_acct_ten".
	 */
	public static String createMultiDomainLogoutCookieName(String account,
			String tenantAlias) {
		return new StringBuilder(DOMAIN_LOGOUT_COOKIE_PREFIX).append("_")
				.append(account).append("_").append(tenantAlias).toString();
	}

	/**
	 * Returns the first cookie with a matching name, or null when there are no cookies or no
	 * match.
	 */
	public static Cookie getCookie(String cookieName, HttpServletRequest request) {

		// The servlet API returns null rather than an empty array when the request has no cookies,
		// hence the null check.
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie c : cookies) {
				// cookieName must be non-null, because equals is called on it. Names are compared
				// case-sensitively.
				if (cookieName.equals(c.getName()))
					return c;
			}
		} else {
			return null;
		}

		return null;
	}

	public static void updateCookie(String cookieName, String cookieValue,
			HttpServletResponse response) {

		try {
			// The value is URL-encoded so that ';', '=' and ':' survive in the Cookie header.
			// getCookieValue and getDomainsFromCookie decode it. UTF-8 is a charset every JVM must
			// support.
			Cookie updatedCookie = new Cookie(cookieName, URLEncoder.encode(
					cookieValue, ENCODING));
			// Path "/" and Secure must match clearCookie, otherwise the browser treats the
			// clearing header as a different cookie.
			updatedCookie.setHttpOnly(true);
			updatedCookie.setPath("/");
			// No Max-Age is set, so the browser keeps the cookie only for its session. HttpOnly
			// hides it from page scripts.
			updatedCookie.setSecure(true);

			// addCookie adds a header and does not replace cookies already set on this response.
			response.addCookie(updatedCookie);

			// The P3P header handling runs after every cookie written here, and again in
			// clearCookie.
			P3PHeaderHandler.handleP3PHeader(new JavaxHttpServletResponse(response));
		} catch (UnsupportedEncodingException e) {
			logger.error(new StringBuilder(
					"unsupported encoding while encode a cookie value for cookie ")
					.append(cookieName).toString());
		}
	}

	/**
	 * Looks up the SSO cookie named from the request path, URL-decodes its value and splits it
	 * into domains. For example, the decoded value "a.example.com:b.example.com" gives two
	 * entries.
	 */
	public static String[] getDomainsFromCookie(String path,
			HttpServletRequest request) {

		// Returns null when the path gives no cookie name, the cookie is absent, or decoding
		// fails.
		String cookieName = constructMultiDomainCookieNameFromRequestPath(path);
		if (cookieName == null)
			return null;

		Cookie foundCookie = MultiDomainServiceUtil.getCookie(cookieName,
				request);
		String cookieValue = null;
		if (foundCookie != null) {
			cookieValue = foundCookie.getValue();
		}

		if (cookieValue == null) {
			return null;
		}

		try {
			// The value was URL-encoded by updateCookie, so a stored ':' arrives as %3A and must
			// be decoded before the split.
			cookieValue = URLDecoder.decode(cookieValue, ENCODING);
		} catch (UnsupportedEncodingException e) {
			logger.error(new StringBuilder(
					"unsupported encoding while decode a cookie value for cookie ")
					.append(cookieName).toString());
			return null;
		}

		// decoded cookie value is a colon separated list of domains

		return cookieValue.split(":");

	}
	
	
	/**
	 * Only the first two path segments are used. For example, "/acct/ten" gives
	 * "sso_domains_acct_ten", and a path with three or more segments gives null.
	 */
	public static String constructMultiDomainCookieNameFromRequestPath(String path) {
		String[] splitted = splitPath(path);
		if (splitted == null)
			return null;

		return MultiDomainServiceUtil.createMultiDomainCookieName(splitted[0],
				splitted[1]);
	}

	/**
	 * Writes the logout cookie for the account and tenant alias taken from path. If the path does
	 * not give exactly one or two segments, it returns without writing anything.
	 */
	public static void issueMultiDomainLogoutCookie(String relayState,
			String requestId, String status, String idpName, boolean isRequest,
			String path, HttpServletResponse response) {

		String[] splitted = splitPath(path);
		if (splitted == null)
			return;

		String cookieName = MultiDomainServiceUtil
				.createMultiDomainLogoutCookieName(splitted[0], splitted[1]);

		// The value looks like "relayState=R;requestId=I;status=S;idpName=N;request=true". A null
		// relayState is appended as the text "null". Values must not contain ';' or '=', because
		// the parser splits on both.
		String value = new StringBuilder(
				MultiDomainServiceUtil.MDS_PARAM_RELAY_STATE).append("=")
				.append(relayState).toString();
		// Null requestId, status and idpName are left out entirely. For example, ("R", null, "ok",
		// "idp", false) gives "relayState=R;status=ok;idpName=idp;request=false".
		if (requestId != null) {
			value = new StringBuilder(value).append(";")
					.append(MultiDomainServiceUtil.MDS_PARAM_REQUEST_ID)
					.append("=").append(requestId).toString();
		}
		if (status != null) {
			value = new StringBuilder(value).append(";")
					.append(MultiDomainServiceUtil.MDS_PARAM_STATUS)
					.append("=").append(status).toString();
		}

		if (idpName != null) {
			value = new StringBuilder(value).append(";")
					.append(MultiDomainServiceUtil.MDS_PARAM_IDP_NAME)
					.append("=").append(idpName).toString();
		}

		// The request key is always present, as either true or false.
		if (isRequest) {
			value = new StringBuilder(value).append(";")
					.append(MultiDomainServiceUtil.MDS_PARAM_REQUEST)
					.append("=true").toString();
		} else {
			value = new StringBuilder(value).append(";")
					.append(MultiDomainServiceUtil.MDS_PARAM_REQUEST)
					.append("=false").toString();
		}

		// updateCookie URL-encodes the value. getCookieValue decodes it before
		// createMultiDomainParametersFromCookieValue parses it.
		MultiDomainServiceUtil.updateCookie(cookieName, value, response);
	}

	/**
	 * Returns the whole configuration entry whose SLO URL host equals domainName, compared
	 * case-sensitively. Subdomains do not match here, unlike in getMappedDomain.
	 */
	public static DomainConfiguration getDomainConfiguration(
			List<DomainConfiguration> domainCfg, String domainName) {
		if (domainCfg == null || domainName == null)
			return null;

		// This requires an exact match against the host of each entry's SLO URL. The first match
		// wins.
		for (DomainConfiguration d : domainCfg) {
			// getDomain reduces the SLO URL to its host, so the port, path and query play no part
			// in the match.
			String domain = getDomain(d.getApplicationDomainSloUrl());
			if (domainName.equals(domain)) {
				return d;
			}
		}

		return null;
	}
	
	/**
	 * Returns the configured domain name, not the entry, that matches appDomainName either exactly
	 * or as a parent domain.
	 */
	public static String getMappedDomain(List<DomainConfiguration> domainCfg, String appDomainName) {
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("appDomainName: ").append(appDomainName).append(" domainCfg: ").append(domainCfg).toString());
		}
		// Null inputs return null before the loop. The debug line above logs even these inputs.
		if (domainCfg == null || appDomainName == null) return null;

		for (DomainConfiguration d : domainCfg) {
			String domainName = getDomain(d.getApplicationDomainSloUrl());
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("domain name: ").append(domainName).toString());
			}
			// A match is accepted when the names are equal or the application domain is a
			// subdomain of the configured one. For example, "app.example.com" matches
			// "example.com". The first matching entry in list order wins.
			if (!domainName.isEmpty() && (appDomainName.equals(domainName) || appDomainName.endsWith("." + domainName))) {
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("mapped domain name: ").append(domainName).toString());
				}
				return domainName;
			}
		}

		return null;
	}

	public static String getDomain(String url) {
		if (url == null) {
			return null;
		}
		
		String domain = url;
		// Only the first "//" counts. A URL without a scheme, such as "h.example.com/p", is cut
		// starting from its first character.
		if (domain.indexOf("//") != -1) {
			domain = domain.substring(domain.indexOf("//") + 2);
		}
		// The path is cut before the port, so a ':' inside the path cannot shorten the host.
		if (domain.indexOf('/') != -1) {
			domain = domain.substring(0, domain.indexOf('/'));
		}
		if (domain.indexOf('?') != -1) {
			domain = domain.substring(0, domain.indexOf('?'));
		}
		// Removing everything from ':' onward drops the port. "h:80" gives "h".
		if (domain.indexOf(':') != -1) {
			domain = domain.substring(0, domain.indexOf(':'));
		}
		return domain;
	}

	/**
	 * One leading and one trailing '/' are dropped. "/acct/ten/" gives ["acct","ten"], "/acct"
	 * gives ["acct",""], and "" or "/" gives ["",""]. Three or more segments give null.
	 */
	public static String[] splitPath(String path) {
		if (path == null) {
			return null;
		}

		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		// Empty segments count. "acct//ten" splits into three parts and gives null.
		String[] parts = path.split("/");

		if (parts.length == 2) {
			return parts;
		} else if (parts.length == 1) {
			// A single segment is padded with an empty tenant alias, so callers can always read
			// index 1.
			return new String[] { parts[0], "" };
		} else {

			return null;
		}
	}

	/**
	 * Max-Age=0 with the same name, path and Secure flag tells the browser to delete the cookie
	 * set by updateCookie.
	 */
	public static void clearCookie(String name, HttpServletResponse response) {

		// The value "0" is only a placeholder. Max-Age=0 makes the browser discard the cookie
		// whatever its value.
		Cookie updatedCookie = new Cookie(name, "0");
		updatedCookie.setHttpOnly(true);
		updatedCookie.setPath("/");
		updatedCookie.setSecure(true);
		updatedCookie.setMaxAge(0);

		response.addCookie(updatedCookie);
		// The P3P handling runs here as it does in updateCookie.
		P3PHeaderHandler.handleP3PHeader(new JavaxHttpServletResponse(response));
	}

	/**
	 * Cookies are cleared by setting Max-Age=0
	 */
	public static void clearCookieInRawFormat(String name, HttpServletRequest request, HttpServletResponse response) {
		// The header is written as a raw string so that whatever CookieAttributes.enrichCookie
		// appends ends up in the same Set-Cookie header.
		StringBuilder builder = new StringBuilder();
		// The attribute order follows the Set-Cookie syntax, with "; " between attributes.
		// Anything enrichCookie adds comes after Secure.
		builder.append(name).append("=").append("0; ");
		builder.append("Path=/; ");
		builder.append("Max-Age=0; ");
		builder.append("HttpOnly; ");
		builder.append("Secure");
		
		// A new service is created on each call, and the extra attributes are resolved for this
		// specific request.
		CookieAttributesService cookieAttributesService = new CookieAttributesService();
    	CookieAttributes additionalCookieAttributes = cookieAttributesService.resolveCookieAttributesFor(request);
    	
    	logger.debug("Adding any additional attributes: [{}].", additionalCookieAttributes); 	
    	// enrichCookie writes into the same builder, so its output ends up in the header below.
    	additionalCookieAttributes.enrichCookie(builder);
		
    	logger.trace("Invaliding cookie by seding Set-Cookie header with value: [{}].", builder.toString());
		// addHeader keeps any other Set-Cookie headers already on the response, which setHeader
		// would replace.
		response.addHeader("Set-Cookie", builder.toString());
	}
	
	/**
	 * Only checks whether the SSO domain cookie named from the path is present. Its value is not
	 * read or decoded.
	 */
	public static boolean multiDomainCookieExists(HttpServletRequest request, String path) {
		
		String cookieName = constructMultiDomainCookieNameFromRequestPath(path);
		if (cookieName == null) {
			logger.trace("Cannot construct custom domain logout cookie name, so cannot determine whether it exists or not.");
			return false;
		}

		// getCookie returns null both when the request has no cookies and when none has a matching
		// name.
		Cookie multiDomainCookie = getCookie(cookieName, request);
    	if (multiDomainCookie == null) {
    		logger.trace("There is no cookie with name: [{}] in the request.", cookieName);
    		return false;
    	}

    	logger.trace("Custom domain logout cookie was found. Name of the cookie is: [{}].", cookieName);
		return true;
	}
		
	/**
	 * Presence check for the logout cookie named from the path. An unusable path also logs an
	 * error inside the name builder.
	 */
	public static boolean multiDomainLogoutCookieExists(HttpServletRequest request, String path) {
		
		String cookieName = constructMultiDomainLogoutCookieNameFromRequestPath(path);
		if (cookieName == null) {
			logger.trace("Cannot construct custom domain logout cookie name, so cannot determine whether it exists or not.");
			return false;
		}

		Cookie multiDomainCookie = getCookie(cookieName, request);
    	if (multiDomainCookie == null) {
    		logger.trace("There is no cookie with name: [{}] in the request.", cookieName);
    		return false;
    	}

    	logger.trace("Custom domain logout cookie was found. Name of the cookie is: [{}].", cookieName);
		return true;
	}

	/**
	 * Reads and parses the logout cookie without clearing it, unlike clearMultiDomainLogoutCookie.
	 */
	public static MultiDomainParams extractMultiDomainLogoutCookieValue(
			HttpServletRequest request, String cookieName) {
		
		// The resolvedSLOCookie request parameter is the fallback when the cookie is absent. Null
		// means neither is present.
		String cookieValue = getCookieValue(cookieName, request);
    	if (cookieValue == null) {
    		// The parameter value is used as the container delivers it. Unlike the cookie path, no
    		// further URL decoding is applied.
    		cookieValue = request.getParameter("resolvedSLOCookie");
    		
    		if (cookieValue == null) {
    			logger.debug("Custom domain SLO cookie was not found in the request.");
				return null;
    		}
    		logger.trace("Using the value of resolvedSLOCookie query parameter as custom domain logout cookie value.");
    	}
    	
		logger.trace("Found custom domain logout fookie with value: [{}].", cookieValue);
		return createMultiDomainParametersFromCookieValue(cookieValue);
	}

	/**
	 * Clears the logout cookie named from the path and returns its parsed value. Null means the
	 * path was unusable or neither the cookie nor the resolvedSLOCookie parameter was present.
	 */
	public static MultiDomainParams clearMultiDomainLogoutCookie(String path,
			HttpServletRequest request, HttpServletResponse response) {
		
		// With an unusable path, no clearing header is written at all.
		String multiDomainSLOCookieName = constructMultiDomainLogoutCookieNameFromRequestPath(path);
		
		if (multiDomainSLOCookieName == null) {
			return null;
		}

		// The clearing header only affects the response, so the value can still be read from the
		// request afterwards. If there is no cookie, the resolvedSLOCookie parameter is used
		// instead.
		clearCookie(multiDomainSLOCookieName, response);		
		// When the name resolves, a clearing header is written even if the request had no such
		// cookie.
		String multiDomainSLOCookieValue = getCookieValue(multiDomainSLOCookieName, request);
		if (multiDomainSLOCookieValue == null) {
			multiDomainSLOCookieValue = request.getParameter("resolvedSLOCookie");
			
			if (multiDomainSLOCookieValue == null) {
				logger.debug("Custom domain SLO cookie was not found in the request.");
				return null;
			}
		}
		
		return createMultiDomainParametersFromCookieValue(multiDomainSLOCookieValue);
	}
	
	/**
	 * Parts are split on ';' and then on '='. A key with no '=' gets an empty value, and a value
	 * keeps only the text up to its next '='. Unknown keys are ignored.
	 */
	private static MultiDomainParams createMultiDomainParametersFromCookieValue(String multiDomainSLOCookieValue) {
		// With "relayState=R;request=true", this produces the two parts "relayState=R" and
		// "request=true".
		String[] multiDomainSLOCookieParams = multiDomainSLOCookieValue.split(MDS_SLO_COOKIE_VALUE_SEPARATOR_REGEX);
		logger.debug("Multi domain coolie value [{}] split in {} parts", multiDomainSLOCookieValue, multiDomainSLOCookieParams.length);
    	MultiDomainParams result = new MultiDomainParams();
    	for (String part:multiDomainSLOCookieParams) {
    		// "relayState=" splits into just ["relayState"], because split drops the trailing
    		// empty string. Its value then becomes "".
    		String[] keyValuePair = part.split("=");
    		String key = keyValuePair[0];
    		String value = (keyValuePair.length > 1) ? keyValuePair[1] : "";
    		// An empty part, such as the one produced by ";;", gets the key "" and is ignored as
    		// an unknown key.
    		updateMultiDomainParams(result, key, value);
    	}
    	return result;
	}

	/**
	 * Same two-segment rule as constructMultiDomainCookieNameFromRequestPath, but it uses the
	 * logout prefix and logs an error when the path is unusable.
	 */
	public static String constructMultiDomainLogoutCookieNameFromRequestPath(String path) {
		String[] split = splitPath(path);
		if (split == null) {
			logger
					.error("Error occured during multi domain logout");
			return null;
		}

		return MultiDomainServiceUtil.createMultiDomainLogoutCookieName(split[0], split[1]);
	}

	public static String getCookieValue(String cookieName,
			HttpServletRequest request) {
		Cookie multiDomainCookie = getCookie(cookieName, request);
    	if (multiDomainCookie == null) {
    		return null;
    	}
    	
    	try {
			// URLDecoder reverses updateCookie's URLEncoder, including turning '+' back into a
			// space.
			return URLDecoder.decode(multiDomainCookie.getValue(), MultiDomainServiceUtil.ENCODING);
		} catch (UnsupportedEncodingException e) {
			logger.error("unsupported encoding while decode a cookie value for cookie {} ", cookieName);
	    	return null;
		}
	}

	/**
	 * Keys are matched case-sensitively. When a key repeats, the later part overwrites the earlier
	 * one.
	 */
	private static void updateMultiDomainParams(MultiDomainParams result,
			String key, String value) {
		if (MultiDomainServiceUtil.MDS_PARAM_RELAY_STATE.equals(key)) {
			result.setRelayState(value);
		} else if (MultiDomainServiceUtil.MDS_PARAM_REQUEST_ID.equals(key)) {
			result.setRequestId(value);
		} else if (MultiDomainServiceUtil.MDS_PARAM_STATUS.equals(key)) {
			result.setStatus(value);
		} else if (MultiDomainServiceUtil.MDS_PARAM_IDP_NAME.equals(key)) {
			result.setIdpName(value);
		} else if (MultiDomainServiceUtil.MDS_PARAM_REQUEST.equals(key)) {
			// Any value other than "true" (case-insensitive) becomes false.
			result.setRequest(Boolean.parseBoolean(value));
		}
	}

	/**
	 * It reads the local SP's signing certificate, which verifySignature uses for both the
	 * certificate check and the public key.
	 */
	private static Certificate getCertificateForSignature(SAML2LocalSP localSP)
			throws SAML2Exception {
		Certificate certificateForSignature = null;
		try {
			certificateForSignature = localSP.getCertificateForSignature();
		} catch (SAML2ConfigurationException e) {
			logger.error("Error occured while validating the signature", e);
			throw new SAML2Exception(
					"Error occured while validating the signature", e);
		}

		return certificateForSignature;
	}

	/**
	 * Configuration errors are logged and rethrown as SAML2Exception, so callers handle a single
	 * exception type.
	 */
	private static PrivateKey getPrivateKey(SAML2LocalSP localSP)
			throws SAML2Exception {
		PrivateKey key;
		try {
			key = localSP.getPrivateKeyForSignature();
		} catch (SAML2ConfigurationException e) {
			logger.error(
					"Error occured while getting private key for signature", e);
			throw new SAML2Exception(
					"Error occured while getting private key for signature", e);
		}
		return key;
	}

	/**
	 * Turns the field list into one length-prefixed string, signs it with the private key and
	 * returns the signature as base64 on a single line.
	 */
	private static String buildSignature(List<String> toBeSigned,
			PrivateKey privateKey, DigestAlgorithm digestAlgorithm)
			throws SAML2Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("buildSignature called");
		}

		// Each field is written as its length, a colon and its value, and the signature covers
		// that single string, so text cannot move from one field into the next. Values are signed
		// before any base64 or URL encoding, so the receiver must decode before verifying.
		StringBuffer data = new StringBuffer(500);
		for (int i = 0; i < toBeSigned.size(); i++) {
			// String.valueOf turns a null field into the text "null". For example, ["ab","",null]
			// becomes "2:ab0:4:null".
			String field = String.valueOf(toBeSigned.get(i));
			data.append(field.length()).append(':').append(field);
		}

		// Signing and verifying both call getSignatureAlg, so they choose the same algorithm for
		// the same key and digest.
		String sigAlg = getSignatureAlg(privateKey, digestAlgorithm);

		byte[] signatureValue = calculateSignature(data.toString(), privateKey,
				sigAlg);
		String base64EncodedSignatureValue = SAML2Utils
				.encodeBase64(signatureValue);

		// Whitespace, such as the line breaks some base64 encoders insert, is removed so the value
		// fits on one line in a query parameter or hidden field.
		base64EncodedSignatureValue = base64EncodedSignatureValue.replaceAll(
				"\\s", "");

		return base64EncodedSignatureValue;
	}

	private static boolean validateSignature(List<String> toBeVerified,
			String signatureValue, SAML2LocalSPJPaaSImpl localSP, DigestAlgorithm digestAlgorithm)
			throws SAML2Exception {

		// This builds the same length-prefixed string as buildSignature. Any change to the format
		// must be made in both places.
		StringBuffer data = new StringBuffer(500);

		for (int i = 0; i < toBeVerified.size(); i++) {
			String field = String.valueOf(toBeVerified.get(i));
			data.append(field.length()).append(':').append(field);
		}

		// The certificate supplies the public key used for verification.
		Certificate certificateForSignature = getCertificateForSignature(localSP);
		PrivateKey privateKey = getPrivateKey(localSP);

		// The algorithm is derived from the local SP's own private key plus the IdP digest. Here
		// that key is used only to choose the algorithm, so signer and verifier must share the
		// local SP key pair and digest setting.
		String sigAlg = getSignatureAlg(privateKey, digestAlgorithm);
		// The signature parameter is base64 text, decoded here into the raw bytes the verifier
		// expects.
		byte[] sigValue = SAML2Utils.decodeBase64(signatureValue);

		return verifySignature(data.toString(), certificateForSignature, sigAlg,
				sigValue);
	}

	private static String getSignatureAlg(PrivateKey key, DigestAlgorithm digestAlgorithm)
			throws SAML2Exception {
		String digestAlgorithmName = null;
		if (digestAlgorithm != null) {
			digestAlgorithmName = digestAlgorithm.getName();
		}
		// A missing digest algorithm falls back to the SHA-1 digest URI, on both the signing and
		// the verifying side.
		if (digestAlgorithmName == null) {
			digestAlgorithmName = "http://www.w3.org/2000/09/xmldsig#sha1";
		}
		// The key and digest URI are passed to XMLSignatureDOM.extractSignatureAlgorithm. Its
		// result is the algorithm URI that Reusable.getInstance resolves.
		return XMLSignatureDOM.extractSignatureAlgorithm(key,
				digestAlgorithmName);
	}

	private static byte[] calculateSignature(String dataForSign, PrivateKey key,
			String signatureAlgorithmURI) throws SAML2Exception {
		Reusable reusable = null;
		try {
			// The instance from Reusable.getInstance is cast to CustomSignature. Any failure here,
			// including a failed cast, is wrapped in SAML2Exception by the catch below.
			reusable = Reusable.getInstance(signatureAlgorithmURI);
			CustomSignature sig = (CustomSignature) reusable;
			sig.initSign(key);
			// The signed bytes are the UTF-8 encoding of the string, matching what verifySignature
			// feeds to its verifier.
			sig.update(dataForSign.getBytes(ENCODING));
			return sig.sign();
		} catch (Exception e) {
			// The exception message includes the algorithm URI and the full signed data.
			throw new SAML2Exception(new StringBuilder(
					"Failed to calculate ").append(signatureAlgorithmURI)
					.append(" signature for: ").append(dataForSign).toString(),
					e);
		} finally {
			// The instance is released in finally, on every path including failure.
			if (reusable != null) {
				reusable.release();
			}
		}
	}

	/**
	 * Verifies sigValue over the UTF-8 bytes of the data, using the certificate's public key. It
	 * returns the verifier's true or false result.
	 */
	private static boolean verifySignature(String dataForVerify,
			Certificate cert, String sigAlg, byte[] sigValue)
			throws SAML2Exception {

		// The certificate check runs before the signature is verified. A wrong signature returns
		// false, while any exception is wrapped in SAML2Exception.
		CertificateVerifier.getInstance().verifyCertificate(cert);

		// Like calculateSignature, the instance is released in the finally block on every path.
		Reusable reusable = null;

		try {
			reusable = Reusable.getInstance(sigAlg);
			CustomSignature sig = (CustomSignature) reusable;
			byte[] toCheck = sigValue;
			// Verification uses the certificate's public key.
			sig.initVerify(cert.getPublicKey());
			sig.update(dataForVerify.getBytes(ENCODING));
			return sig.verify(toCheck);
		}

		catch (Exception e) {
			throw new SAML2Exception("Unable to validate signature", e);
		} finally {
			if (reusable != null) {
				reusable.release();
			}
		}
	}

	private static String encodeForJavaScriptInAttribute(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Only this short ASCII allow-list passes unchanged. Every other character becomes an
			// escape.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '_' || c == '-' || c == '.') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Null is passed through as null.
	 */
	private static String encodeForHtmlAttribute(String value) {
		if (value == null) {
			return null;
		}
		// '&' is replaced first so that the entities added afterwards are not escaped a second
		// time. For example, "<" ends as "&lt;", not "&amp;lt;".
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * ["s1","s2"] becomes "s1,s2". An empty list becomes "".
	 */
	private static String join(List<String> list, String separator)
	{
	    // The separator goes only between elements, so a single element ["s1"] gives "s1" with no
	    // trailing comma.
	    StringBuilder sb = new StringBuilder();
	    Iterator<String> iter = list.iterator();
	    while (iter.hasNext())
	    {
	        sb.append(iter.next());
	        if (iter.hasNext())
	        {
	            sb.append(separator);
	        }
	    }
	    return sb.toString();
	}	
}
