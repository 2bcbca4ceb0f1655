/*
 * Checks that the TCP Address property is exactly a host and a port. The decorated mandatory and
 * non-empty checks run first through the superclass. Only when they report no errors is the value
 * parsed with java.net.URI after a scheme is prefixed. A parse failure or any extra URI component
 * gives an INVALID_TCP_ADDRESS error.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.tcp;

import com.sap.core.connectivity.apiext.validation.cf.validators.tcp.consts.CfTcpConstants;
import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.MandatoryPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

/**
 * Address should be host:port
 */
public class CfTcpAddressValidator extends DecoratorValidator
{
    /**
     * Wraps a non-empty check for Address inside a mandatory check, which is given
     * PROPERTY_VALUE_MISSING as its violation type.
     */
    public CfTcpAddressValidator()
    {
        super(new MandatoryPropertyValidator(CfTcpConstants.KEY_ADDRESS, ViolationType.PROPERTY_VALUE_MISSING,
                new NonEmptyPropertyValidator(CfTcpConstants.KEY_ADDRESS)));
    }

    @Override
    public ViolationSet proceedValidation(Properties props)
    {
        ViolationSet errors = super.proceedValidation(props);
        // Stops here when the basic checks failed, so the parsing below only sees a value those
        // checks accepted.
        if (errors.hasErrors())
            return errors;

        String address = props.getProperty(CfTcpConstants.KEY_ADDRESS);

        try
        {
            URI uri = new URI("http://" + address);
            if (isInvalidAddress(uri))
                return ViolationSet.createViolationSet(new Violation(ViolationType.INVALID_TCP_ADDRESS,
                        Messages.getMessage(props, "PropertyValueInvalid", CfTcpConstants.KEY_ADDRESS, address), Severity.ERROR));
        }
        catch (URISyntaxException e)
        {
            return ViolationSet.createViolationSet(new Violation(ViolationType.INVALID_TCP_ADDRESS,
                    Messages.getMessage(props, "PropertyValueInvalid", CfTcpConstants.KEY_ADDRESS, address), Severity.ERROR));
        }
        return ViolationSet.emptyViolationSet();

    }

    /**
     * Accepts only a URI with a host, an explicit port and no fragment, query, user info or path:
     * "host:8080" passes, "host" fails with port -1, "host:8080/x" fails on the path and
     * "user@host:8080" fails on the user info.
     */
    private boolean isInvalidAddress(URI uri)
    {
        if (uri.getHost() != null && uri.getPort() != -1 && uri.getFragment() == null && uri.getQuery() == null && uri.getUserInfo() == null && uri.getPath().isEmpty())
            return false;
        return true;
    }
}
