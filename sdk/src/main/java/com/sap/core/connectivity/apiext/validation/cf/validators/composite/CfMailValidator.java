/*
 * Builds the CF mail destination validator by passing MailValidator seven checks. Five are CF mail
 * checks: proxy type, authentication, user, password and additional properties. The other two are
 * the token service key store location and password validators from the HTTP package.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.composite;

import com.sap.core.connectivity.apiext.validation.cf.validators.http.CfTokenServiceKeyStoreLocationValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.http.CfTokenServiceKeyStorePasswordValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.mail.CfMailAdditionalPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.mail.CfMailAuthenticationValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.mail.CfMailPasswordValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.mail.CfMailProxyTypeValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.mail.CfMailUserValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.MailValidator;

public class CfMailValidator extends MailValidator
{
    public CfMailValidator()
    {
        // The two token service key store validators are the HTTP-package classes, reused here
        // with "MAIL" as their type argument instead of "HTTP".
        super(
        		new CfMailProxyTypeValidator(),
        		new CfMailAuthenticationValidator(),
                new CfMailUserValidator(),
                new CfMailPasswordValidator(false),
                new CfMailAdditionalPropertiesValidator(),
                new CfTokenServiceKeyStoreLocationValidator("MAIL"),
                new CfTokenServiceKeyStorePasswordValidator("MAIL")
             );
    }
}
