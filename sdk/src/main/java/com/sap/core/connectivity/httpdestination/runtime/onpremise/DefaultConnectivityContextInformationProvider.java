/*
 * Supplies the tunnel ID, principal, SSO credentials and connection properties that on-premise
 * connection code reads. The tunnel ID is computed again on every call from an account and the
 * destination's CloudConnectorLocationId property, so it reflects the tenant current at call time.
 * Principal and credentials come from an optional principal provider and are null when none was
 * given. The connection properties start empty and are shared by reference.
 */
package com.sap.core.connectivity.httpdestination.runtime.onpremise;

import com.sap.core.connectivity.cloud.destinations.tunnel.TunnelIdFactory;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.RuntimeUtil;
import com.sap.core.tenant.api.Tenant;
import com.sap.core.tenant.common.TenantData;

import java.security.Principal;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Default connectivity context information provider.
 *
 * 
 */
class DefaultConnectivityContextInformationProvider implements ConnectivityContextInformationProvider {
	private static final Logger log = Logger.getLogger(DefaultConnectivityContextInformationProvider.class.getName());

	private static final String HELIUM_DESTINATION_PROVIDER_ACCOUNT = "helium.html5db.destination.provideraccount";
	private static final String DISABLED = "disabled";

	/**
	 * Read once when the class loads. Only the value "disabled", in any letter case, turns it on,
	 * and then the given provider account is ignored in favour of the tenant's account.
	 */
	private static final boolean IS_PROVIDER_ACCOUNT_DISABLED = DISABLED
			.equalsIgnoreCase(System.getProperty(HELIUM_DESTINATION_PROVIDER_ACCOUNT));

	private final HttpDestinationInfo httpDestinationInfo;
	private final Properties connectionInfo;
	private final PrincipalInformationProvider principalInformationProvider;
	private String onPremiseDestinationAccount;

	// tunnel id is not set at construction time, so we access the Tenant class
	// as Lazy
	private final RuntimeUtil runtimeUtil = new RuntimeUtil();

	DefaultConnectivityContextInformationProvider(final HttpDestinationInfo httpDestinationInfo,
			final PrincipalInformationProvider principalInformationProvider, String onPremiseDestinationAccount) {
		this.httpDestinationInfo = httpDestinationInfo;
		this.connectionInfo = new Properties();
		this.onPremiseDestinationAccount = onPremiseDestinationAccount;
		this.principalInformationProvider = principalInformationProvider;
	}

	@Override
	public String getTunnelId() {
		// use the current tenant's account if no account is given or the provider account is disabled
		String account = onPremiseDestinationAccount;
		// Example: with a given account and the property unset, that account is used as is; with a
		// null account, or with the property set to "disabled", the account comes from the current
		// tenant's data.
		if (account == null || IS_PROVIDER_ACCOUNT_DISABLED) {
			if (runtimeUtil.isOsgiRuntime()) {
				// The tenant's account is read on every call and is not stored in the field.
				account = Tenant.getData().getAccountName();
			} else {
				account = getTenantData().getAccountName();
			}
		}
		String location = extractCloudConnectorLocation(httpDestinationInfo);
		String tunnelId = TunnelIdFactory.createIdForAccount(account, location);
		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, String.format("Tunnel id for on-premise destination %s is %s",
					httpDestinationInfo.getName(), tunnelId));
		}
		return tunnelId;
	}

	private TenantData getTenantData() {
		// Outside OSGi, the Tenant class is loaded through the implementation class loader and its
		// static getData is called by reflection. Any failure, including one raised inside
		// getData, is wrapped in an IllegalStateException.
		Class<Tenant> tenantClass = runtimeUtil.loadTenantClassWithImplClassLoader();
		try {
			return (TenantData) tenantClass.getMethod("getData").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Principal getPrincipal() {
		// Null when no principal provider was given, which is the case for destinations without
		// principal propagation.
		return principalInformationProvider != null ? principalInformationProvider.getPrincipal() : null;
	}

	@Override
	public AuthenticationCredentials getSingleSignOnCredentials() {
		return principalInformationProvider != null ? principalInformationProvider.getSingleSignOnCredentials() : null;
	}

	@Override
	public Properties getConnectionInfo() {
		// The same mutable Properties instance is returned each time, so entries a caller adds are
		// seen by every later caller.
		return connectionInfo;
	}

	private String extractCloudConnectorLocation(final HttpDestinationInfo destinationInfo) {
		return destinationInfo.getProperty("CloudConnectorLocationId");
	}
}
