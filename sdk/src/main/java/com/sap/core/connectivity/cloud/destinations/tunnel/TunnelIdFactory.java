package com.sap.core.connectivity.cloud.destinations.tunnel;

import java.net.URI;
import java.net.URISyntaxException;

public class TunnelIdFactory
{
    /**
     * Scheme of every tunnel id produced here.
     */
    private static final String ACCOUNT_SCHEME = "account";

	/**
	 * Creates a tunnel id which is used to establish a secured tunnel connection to the SAP Cloud Platform Connectivity service agent.
	 * 
	 * @param account the account of a destination that defines connectivity specific properties resolved by the SAP Cloud Platform Connectivity service agent.
	 * @return tunnel id
	 */
	public static String createIdForAccount(String account)
	{
		return createIdForAccount(account, null);
	}

	/**
	 * Creates a tunnel id which is used to establish a secured tunnel connection to the SAP Cloud Platform Connectivity service agent.
	 * 
	 * @param account the account of a destination that defines connectivity specific properties resolved by the SAP Cloud Platform Connectivity service agent.
	 * @param location optional logical location
	 * @return tunnel id
	 */
    public static String createIdForAccount(String account, String location)
    {
        // An empty account is rejected before any URI is built.
        if (account == null || account.isEmpty()) {
            throw new IllegalArgumentException("Account cannot be empty");
        }
        
        try
        {
            if (location == null || location.isEmpty()) {
                return new URI(ACCOUNT_SCHEME, "", "/" + account, null).toString();
            } else {
                return new URI(ACCOUNT_SCHEME, "", "/" + account + "/" + location, null).toString();
            }
        }
        catch (URISyntaxException e)
        {
            // The message is the account name, with the URI failure as the cause.
            throw new IllegalArgumentException(account, e);
        }
    }
}
