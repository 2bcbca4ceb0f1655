package com.sap.core.connectivity.tunnel.client.sso.cf;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.tunnel.api.sso.ApplicationTrustConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.TrustConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.TrustConfigurationService;
import com.sap.core.connectivity.tunnel.client.principalpropagation.PrincipalPropagationTokenValidator;
import com.sap.core.connectivity.tunnel.client.sso.InvalidSSOTokenException;
import com.sap.core.connectivity.tunnel.client.sso.SSOTokenType;
import com.sap.core.connectivity.tunnel.client.sso.TokenValidationRequest;

import java.text.MessageFormat;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

/** 
 * {@link SSOTokenValidator} for the SSO token type {@link SSOTokenType#CfPrincipalPropagation}. This implementation only 
 * deviates from {@link PrincipalPropagationTokenValidator} in the validation of the trust and the CN of the token.
 * First, the CN was base64 encoded, so decoding is required. Next, trust is validated based on account, connection origin id 
 * and an application trust configuration of unknown (Cloud Foundry) application type.
 * 
 */
public class CfPrincipalPropagationTokenValidator extends PrincipalPropagationTokenValidator {

    private static final String INVALID_CF_PRINCIPAL_MESSAGE = "The account/application connection origin id/application connection origin type {0}/{1}/{2} is not trusted for principal propagation!";   

    /**
     * {@inheritDoc}
     */
    @Override
    public SSOTokenType getTokenType() {
        return SSOTokenType.CfPrincipalPropagation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getToken(TokenValidationRequest validationRequest) {
        // decode from base64 to ASN.1 encoded content
        return new String(DatatypeConverter.parseBase64Binary(super.getToken(validationRequest)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateApplicationTrust(TokenValidationRequest validationRequest, ProcessingContext processingContext) throws InvalidSSOTokenException {
        TrustConfigurationService trustConfigurationService = (TrustConfigurationService)processingContext.getServiceRegistry().getService(TrustConfigurationService.class);
        // With no trust configuration for the tunnel the loop is skipped and the request always
        // ends in the exception below.
        TrustConfiguration trustConfiguration = trustConfigurationService.getConfiguration(validationRequest.getTunnelId());
        String applicationAccount = validationRequest.getTunnelAttributes().getAttribute("applicationAccount");
        String applicationName = validationRequest.getTunnelAttributes().getAttribute("applicationName");
        Map<String,String> connectionMetaInfoAttributes = validationRequest.getConnectionMetaInfo().getAttributes();
    	String connectionOriginId = connectionMetaInfoAttributes.get("connectionOriginId");
    	String connectionOriginType = connectionMetaInfoAttributes.get("connectionOriginType");
        String connectionOriginName = connectionMetaInfoAttributes.get("connectionOriginName");
        // The tunnel's application type is read up front only to go into the exception.
        ApplicationTrustConfiguration.ApplicationType applicationType = ApplicationTrustConfiguration.ApplicationType.fromString(validationRequest.getTunnelAttributes().getAttribute("applicationType"));
        if(trustConfiguration != null) {
        	for (Object configuration : trustConfiguration.getApplicationConfigurations()) {
        		ApplicationTrustConfiguration appTrustConfig = (ApplicationTrustConfiguration) configuration;
    			// A configuration matches on account, on its name equal to the connection origin
    			// id, and on an UNKNOWN application type; the origin type is not compared and
    			// appears only in the message.
    			if(appTrustConfig.getAccount().equals(applicationAccount) && 
    					appTrustConfig.getName().equals(connectionOriginId) && 
    					isCloudFoundryApplication(appTrustConfig)) {
    				// The first match decides: enabled returns, disabled falls through to the
    				// exception even if a later match is enabled.
    				if(appTrustConfig.isEnabled()) {
    					return;                    			
    				}
    				// only the first matching configuration is considered
    				break;
    			}
    		}    		
    	}
        // Reached when there is no configuration, no match, or the first match is disabled.
        throw new InvalidSSOTokenException(MessageFormat.format(INVALID_CF_PRINCIPAL_MESSAGE, applicationAccount, connectionOriginId,
                connectionOriginType), applicationAccount, applicationName, applicationType.toString());
    }

    /**
     * Returns true if the application type of the given ApplicationTrustConfiguration is UNKNOWN.
     * @param appTrustConfig
     * @return whether the configuration belongs to a Cloud Foundry application
     */
    private boolean isCloudFoundryApplication(ApplicationTrustConfiguration appTrustConfig) {
        // Any application type other than UNKNOWN is treated as not Cloud Foundry.
        return ApplicationTrustConfiguration.ApplicationType.UNKNOWN.equals(appTrustConfig.getApplicationType());
    }

}
