/*
 * Gives MailProxyTypeValidator the Cloud Foundry proxy types by returning the shared
 * CfMailConstants.ALLOWED_PROXY_TYPES instance.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.mail;

import com.sap.core.connectivity.apiext.validation.cf.validators.mail.consts.CfMailConstants;
import com.sap.core.connectivity.apiext.validation.validators.mail.MailProxyTypeValidator;

import java.util.Set;

public class CfMailProxyTypeValidator extends MailProxyTypeValidator {
    @Override
    protected Set<String> getAllowedProxyTypes() {
        return CfMailConstants.ALLOWED_PROXY_TYPES;
    }
}
