/*
 * Turns an OAuth configuration into the form body of a SAML2 bearer token request. The constructor
 * copies the configuration out of the context once. getPostData adds the fixed grant type, the
 * client key and the optional company and scope, asks getSAMLAssertion for an assertion about the
 * user, and Base64-encodes it into the assertion parameter. getSAMLAssertion fills a
 * SAML2BearerAssertionData from the same configuration and passes it to the shared generation
 * service through two package-private helpers.
 */
package com.sap.core.connectivity.apiext.neo.authentication.assertion.oauth;

import com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth.AbstractOAuthTokenServiceClient;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth.OAuth2SAMLBearerAssertionTokenServiceContext;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth.OAuth2SamlBearerAssertionConfiguration;
import com.sap.core.jpaas.security.saml2.service.SAML2BearerAssertionData;
import com.sap.core.jpaas.security.saml2.service.SAML2BearerGenerationService;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets needed parameters to SAML2-Bearer service provider and generates an access token.
 */
public class OAuth2SamlBearerAssertionTokenServiceClient extends AbstractOAuthTokenServiceClient<String> {
	
	private final static String OAUTH_GRANT_TYPE_SAML2_BEARER = "urn:ietf:params:oauth:grant-type:saml2-bearer"; 
    private OAuth2SamlBearerAssertionConfiguration oauthConfiguration;

	public OAuth2SamlBearerAssertionTokenServiceClient(
			OAuth2SAMLBearerAssertionTokenServiceContext oauthContext) {
		super(oauthContext);
		this.oauthConfiguration = oauthContext.getOAuthConfiguration();
	}
	
	/**
	 * Builds the SAML2 bearer assertion for the given user.
	 */
	protected String getSAMLAssertion(String userID) throws SAML2Exception, SAML2ConfigurationException {
		
	    // The object comes from an overridable helper, so a subclass in this package can supply
	    // its own data object.
	    SAML2BearerAssertionData data = createSAML2BearerAssertionData();
			
	    data.setUserId(userID);
	    data.setNameQualifier(oauthConfiguration.getUserScopeQualifier());
	    data.setRecepientURI(oauthConfiguration.getTokenServiceURL());
	    data.setAssertionIssuer(oauthConfiguration.getAssertionIssuer());
	    
		String authnContextClassRef = oauthConfiguration.getAuthnContextClassRef();
		// Optional settings are copied only when configured; a null leaves whatever default the
		// data object already holds.
		if (authnContextClassRef != null) {
			data.setAuthnContextClassRef(authnContextClassRef);
		}

		String nameIdFormat = oauthConfiguration.getNameIdFormat();
		if (nameIdFormat != null) {
			data.setNameIDFormat(nameIdFormat);
		}

		String userIdSource = oauthConfiguration.getUserIdSource();
		if (userIdSource != null) {
			data.setUserIDSource(userIdSource);
		}
		
		data.setSkipUserAttributesResolution(oauthConfiguration.getSkipUserAttributesResolution());
		
		// Set 'client_id' in the SAML assertion as an attribute
		Map<String, List<Object>> attributes = new HashMap<String, List<Object>>();
		// The same client key is also sent as the client_id form parameter in getPostData.
		attributes.put("client_id", Collections.singletonList(oauthConfiguration.getClientKey()));
		data.setAttributes(attributes);
		
		// Set audience in SAML assertion
		data.setAudience(oauthConfiguration.getAudience());
		
		return generateBearerAsserion(data);
	}
	
	SAML2BearerAssertionData createSAML2BearerAssertionData(){
		return new SAML2BearerAssertionData();
	}
	
	/**
	 * Delegates to the singleton SAML2BearerGenerationService; both of its checked exceptions pass
	 * through to getPostData.
	 */
	String generateBearerAsserion(SAML2BearerAssertionData data) throws SAML2Exception, SAML2ConfigurationException{
		return SAML2BearerGenerationService.getInstance().generateBearerAsserion(data);
	}
	
	/**
	 * Sets needed parameters to service provider and encodes the post data.
	 */
	@Override
	protected String getPostData(String userID) {
		// A capacity of 5 matches the most entries this map can get: company_id, scope, client_id,
		// grant_type and assertion.
		Map<String, String> postData = new HashMap<String, String>(5);
		
		String companyId = oauthConfiguration.getCompanyId();
		if(companyId != null){
			postData.put("company_id", companyId);
		}
		
		String scope = oauthConfiguration.getScope();
		if(scope != null){
			postData.put("scope", scope);
		}

		postData.put("client_id", oauthConfiguration.getClientKey());
		postData.put("grant_type", OAUTH_GRANT_TYPE_SAML2_BEARER);
		
		try{
			String samlAssertion = getSAMLAssertion(userID);
			postData.put("assertion", SAML2Utils.encodeBase64AsString(samlAssertion));
		} catch (SAML2ConfigurationException e) {
			// Configuration problems are reported as a bad argument and other SAML2 failures as an
			// illegal state, so callers see only unchecked exceptions.
			throw new IllegalArgumentException(e);
		} catch (SAML2Exception e) {
			throw new IllegalStateException(e);
		}
				
		// encodePostData comes from the parent class.
		return encodePostData(postData);
	}

}
