/*
 * Fetches the trust configuration of a tunnel by sending a request through that tunnel and waiting
 * for the reply. synchronize writes the request and waits up to the configured timeout. It then
 * turns the XML in the reply into a TrustConfiguration with identity provider and application
 * entries, stamped with the local time. Every failure ends as TrustConfigurationException. The
 * notification context is looked up from the registry on each use.
 */
package com.sap.core.connectivity.tunnel.client.sso;

import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.util.CertificateUtils;
import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.notification.sso.ApplicationTrustConfigurationData;
import com.sap.core.connectivity.tunnel.api.notification.sso.IdentityProviderConfigurationData;
import com.sap.core.connectivity.tunnel.api.notification.sso.TrustConfigurationData;
import com.sap.core.connectivity.tunnel.api.sso.ApplicationTrustConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.IdentityProviderConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.TrustConfiguration;
import com.sap.core.connectivity.tunnel.api.sso.TrustConfigurationException;
import com.sap.core.connectivity.tunnel.client.notification.NotificationContextProvider;
import com.sap.core.connectivity.tunnel.core.Tunnel;
import com.sap.core.connectivity.tunnel.core.TunnelRequestFuture;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.util.XMLUtils;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Retrieves the current trust configuration for a given tunnel.
 * 
 */
public class TrustConfigurationSynchronizer {

	private final TunnelConfiguration tunnelConfiguration;
	private final ServiceRegistry serviceRegistry;

	/**
	 * Creates a new instance of the {@link TrustConfigurationSynchronizer}.
	 * 
	 * @param serviceRegistry the service registry to lookup other required services.
	 */
	public TrustConfigurationSynchronizer(ServiceRegistry serviceRegistry) {
		this.serviceRegistry = serviceRegistry;
		// The configuration service is kept, but the timeout is read from it on each synchronize
		// call.
		this.tunnelConfiguration = serviceRegistry.getService(TunnelConfiguration.class);
	}

	/**
	 * Retrieves the current trust configuration distributed from the given tunnel.
	 * 
	 * @param tunnelId id of the connected tunnel.
	 * 
	 * @return the current {@link TrustConfiguration}.
	 * 
	 * @throws TrustConfigurationException if the trust configuration couldn't be retrieved.
	 */
	public TrustConfiguration synchronize(String tunnelId) throws TrustConfigurationException {

		try {

			// The tunnel comes from the notification context's registry; a
			// NoChannelsAvailableException from writing is wrapped below.
			Tunnel tunnel = getContext().getTunnelRegistry().getTunnel(tunnelId);
			TunnelRequestFuture future = tunnel.writeRequest(createTrustConfigurationRequest(tunnelId));

			// Waits without reacting to interrupts, for at most the configured number of seconds.
			if (!future.awaitUninterruptibly(
					tunnelConfiguration.getSSOConfigurationSynchronizationTimeoutInSeconds(),
					TimeUnit.SECONDS)) {
				// On timeout the pending request is cancelled before the exception is thrown.
				future.cancel(true);
				throw new TrustConfigurationException(
					MessageFormat.format("Trust configuration was not received within {0} seconds", tunnelConfiguration
						.getSSOConfigurationSynchronizationTimeoutInSeconds()));
			}

			if (!future.isSuccess()) {
				// The request completed but failed, and its cause is kept as the exception cause.
				throw new TrustConfigurationException("Unable to retrieve trust configuration", future.cause());
			}

			return parseResponse(tunnelId, future.response());

		} catch (NoChannelsAvailableException ex) {
			throw new TrustConfigurationException("Unable to retrieve trust configuration", ex);
		}
	}

	private MessagePacket createTrustConfigurationRequest(String tunnelId) {

		MessagePacket messagePacket = getContext().getMessagePacketFactory().createRequestPacket(
			"notification", 6);
		// The tunnel id travels as a property of the request.
		messagePacket.setProperty("tunnelId", tunnelId);

		return messagePacket;
	}

	private TrustConfiguration parseResponse(String tunnelId, MessagePacket response)
			throws TrustConfigurationException {

		// A "message" property marks an error reply. Its text becomes the exception message, and
		// no parsing is tried.
		String errorMessage = response.getProperty("message");
		if (errorMessage != null) {
			throw new TrustConfigurationException(errorMessage);
		}

		try {

			String trustConfigurationAsString = response.getProperty("trustConfiguration");
			// The configuration arrives as an XML string in the "trustConfiguration" property.
			TrustConfigurationData trustConfigurationData = XMLUtils.deserializeFromXml(
				TrustConfigurationData.class, trustConfigurationAsString);

			List<IdentityProviderConfiguration> idpConfigurations = new ArrayList<IdentityProviderConfiguration>();
			for (IdentityProviderConfigurationData identityConfigurationData : trustConfigurationData.getIdpData()) {
				idpConfigurations.add(convertIdentityData(identityConfigurationData));
			}

			List<ApplicationTrustConfiguration> appConfigurations = new ArrayList<ApplicationTrustConfiguration>();
			for (ApplicationTrustConfigurationData appConfigurationData : trustConfigurationData.getApplicationData()) {
				appConfigurations.add(convertAppData(appConfigurationData));
			}

			// Stamped with the local time of parsing, not a time taken from the reply.
			return new TrustConfiguration(tunnelId, new Date(), idpConfigurations, appConfigurations);

		} catch (Exception ex) {
			// Any failure here is wrapped with a generic message and the original as cause. That
			// includes a certificate that does not parse and an identity provider with neither
			// certificate nor key.
			throw new TrustConfigurationException("Unable to retrieve trust configuration", ex);
		}
	}

	private ApplicationTrustConfiguration convertAppData(ApplicationTrustConfigurationData appConfigurationData) {
		// Account, name and type are copied, and the last argument is false for every entry built
		// here.
		return new ApplicationTrustConfiguration(appConfigurationData.getAccount(), appConfigurationData.getName(),
			appConfigurationData.getApplicationType(), false);
	}

	private IdentityProviderConfiguration convertIdentityData(
			IdentityProviderConfigurationData identityConfigurationData) throws GeneralSecurityException,
			TrustConfigurationException {

		String base64EncodedCertificate = identityConfigurationData.getCertificate();
		X509Certificate certificate = null;
		// A certificate takes precedence; when it is present the public key is not read.
		if (base64EncodedCertificate != null) {
			certificate = CertificateUtils.parseBase64Certificate(base64EncodedCertificate);
			return new IdentityProviderConfiguration(identityConfigurationData.getName(),
				identityConfigurationData.getDescription(), certificate, true);
		}

		String base64EncodedPublicKey = identityConfigurationData.getPublicKey();
		if (base64EncodedPublicKey != null) {
			// The public key is passed on as received, still Base64 encoded.
			return new IdentityProviderConfiguration(identityConfigurationData.getName(),
				identityConfigurationData.getDescription(), true, base64EncodedPublicKey);
		}

		// An entry with neither certificate nor public key fails the whole parse.
		throw new TrustConfigurationException(
			"Identity Provider Configuration Data does not contain certificate nor public key");

	}

	private ConnectivityContext getContext() {
		return serviceRegistry.getService(NotificationContextProvider.class).getNotificationContext();
	}
}
