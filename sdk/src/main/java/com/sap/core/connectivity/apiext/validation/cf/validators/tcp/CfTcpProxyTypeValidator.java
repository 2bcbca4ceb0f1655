/*
 * Supplies the TCP-specific settings to AbstractProxyTypeValidator. These are the ProxyType key to
 * read, the allowed values from CfTcpConstants, and a mandatory plus non-empty check on that key
 * passed to the superclass constructor.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.tcp;

import com.sap.core.connectivity.apiext.validation.AbstractProxyTypeValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.tcp.consts.CfTcpConstants;
import com.sap.core.connectivity.apiext.validation.validators.common.MandatoryPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Set;

public class CfTcpProxyTypeValidator extends AbstractProxyTypeValidator
{
    public CfTcpProxyTypeValidator()
    {
        super(new MandatoryPropertyValidator(CfTcpConstants.PROXY_TYPE, ViolationType.PROPERTY_VALUE_MISSING,
                new NonEmptyPropertyValidator(CfTcpConstants.PROXY_TYPE)));
    }

    @Override
    protected Set<String> getAllowedProxyTypes()
    {
        // Returns the shared constant set itself, which holds Internet, OnPremise and PrivateLink.
        return CfTcpConstants.ALLOWED_PROXY_TYPES;
    }

    @Override
    protected String getProxyTypeKey()
    {
        return CfTcpConstants.PROXY_TYPE;
    }

}
