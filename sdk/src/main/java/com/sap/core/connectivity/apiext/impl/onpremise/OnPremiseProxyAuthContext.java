/*
 * Supplies the authentication type label and a single proxy header that carries the current
 * account's name. The account context is read again each time headers are requested.
 */
package com.sap.core.connectivity.apiext.impl.onpremise;

import com.sap.core.connectivity.apiext.impl.context.Header;
import com.sap.core.connectivity.apiext.impl.context.ProxyAuthContext;
import com.sap.core.connectivity.apiext.internal.accessor.account.AccountAccessor;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * An implementation of {@link ProxyAuthContext} which uses on premise proxy authentication header
 * i.e.:<br>
 * SAP-Connectivity-ConsumerAccount: subaccountName
 */
public class OnPremiseProxyAuthContext implements ProxyAuthContext
{
    private static final String HEADER = "SAP-Connectivity-ConsumerAccount";
    private static final String AUTHENTICATION_TYPE = "OAuth2SAMLBearerAssertion with OnPremise Proxy";

    @Override
    public String getAuthType()
    {
        return AUTHENTICATION_TYPE;
    }

    @Override
    public List<Header> getHeaders()
    {
        // Builds a new mutable list on every call, so callers can append further headers without
        // affecting later calls. The account name is fetched from the account context on each
        // call, not cached.
        return new LinkedList<Header>(Arrays.asList(new Header(HEADER, AccountAccessor.getAccountContext()
            .getAccountName())));
    }
}
