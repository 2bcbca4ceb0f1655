/*
 * Checks, once a TLS handshake completes, that the server certificate names the host the client
 * connected to. operationComplete passes on a failed handshake's cause. Otherwise it gathers the
 * certificate's DNS SANs plus its CN, each lowercased and checked against CN_VALIDATION_REGEX, and
 * accepts when any of them equals the lowercased endpoint hostname after wildcard expansion. Every
 * failure, whether a TunnelClientSSLHandshakeException or an IllegalStateException from
 * certificate parsing, is delivered through pipeline.fireExceptionCaught rather than thrown to the
 * future.
 */
package com.sap.core.connectivity.tunnel.client.ssl;

import com.sap.core.connectivity.spi.util.CertificateUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.ssl.SslHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;
import io.netty.util.internal.StringUtil;

import java.net.InetSocketAddress;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSession;

import org.apache.log4j.Logger;

class TunnelClientSSLHandshakeValidator implements GenericFutureListener<Future<Channel>> {

	private static final Logger LOGGER = Logger.getLogger(TunnelClientSSLHandshakeValidator.class);
	private static final String WILDCARD = "*.";
	private static final String DOT = ".";
	/**
	 * Accepts an optional leading "*." followed by labels of ASCII letters and digits joined by
	 * single dots, where a hyphen may only sit between two letters or digits. So
	 * "*.host-1.example" passes, while "a..b", "-a", "a--b", "a.", "*.*.a" and names with
	 * underscores fail.
	 */
	private static final Pattern CN_VALIDATION_REGEX = Pattern
			.compile("^(([*][.])?)(?!([*][.]|[.]))([.]?((?<=[a-zA-Z0-9])-)?[a-zA-Z0-9])+$");

	private final ChannelPipeline pipeline;
	private final SslHandler sslHandler;
	/**
	 * Lowercased once at construction, so every comparison in dnsNameMatchesSSLEndpoint is
	 * case-insensitive against names that formatDNSName also lowercased.
	 */
	private final String sslEndpointHostname;

	public TunnelClientSSLHandshakeValidator(ChannelPipeline pipeline, SslHandler sslHandler, InetSocketAddress sslEndpoint) {
		this.pipeline = pipeline;
		this.sslHandler = sslHandler;
		this.sslEndpointHostname = formatDNSName(sslEndpoint.getHostName());
	}

	@Override
	public void operationComplete(Future<Channel> completeFuture) throws Exception {
		// A failed handshake has no peer session to inspect, so its cause is forwarded unchanged
		// and no name check runs.
		if (!completeFuture.isSuccess()) {
			Throwable cause = completeFuture.cause();
			pipeline.fireExceptionCaught(cause);
			return;
		}

		try {
			List<String> serverCertificateDNSNames = retrieveServerCertificateDNSNames();
			assertServerCertificateMatchesSSLEndpoint(serverCertificateDNSNames);
		} catch (Exception ex) {
			pipeline.fireExceptionCaught(ex);
		}
	}

	private List<String> retrieveServerCertificateDNSNames() throws TunnelClientSSLHandshakeException {
		// get certificate and extract CN and SANs
		X509Certificate serverCertificate = extractServerCertificate();

		// The CN is extracted and validated before the SANs are looked at, so a certificate
		// without a usable CN is rejected even when its SANs would match.
		String commonName = extractCertificateCN(serverCertificate);
		List<String> alternativeDNSNames = extractSubjectAlternativeDNSNames(serverCertificate);

		List<String> certificateDNSNames;
		// A null list means the certificate has no SAN extension, and an empty list means it has
		// one without DNS entries; both fall back to the CN alone. Otherwise the SAN names come
		// first and the CN is appended last.
		if (alternativeDNSNames != null && !alternativeDNSNames.isEmpty()) {
			certificateDNSNames = new ArrayList<String>(alternativeDNSNames);
			certificateDNSNames.add(commonName);
			certificateDNSNames = Collections.unmodifiableList(certificateDNSNames);
		} else {
			// no DNS names available in the SAN extension
			// fall back to using the CN
			certificateDNSNames = Collections.singletonList(commonName);
		}

		return certificateDNSNames;
	}

	private void assertServerCertificateMatchesSSLEndpoint(List<String> serverCertificateDNSNames)
			throws TunnelClientSSLHandshakeException {
		// The list always holds at least the CN, and the first name that matches ends the check
		// successfully.
		for (String dnsName : serverCertificateDNSNames) {
			if (dnsNameMatchesSSLEndpoint(dnsName)) {
				return;
			}
		}

		throw new TunnelClientSSLHandshakeException(String.format("SSL endpoint does not match server certificate DNS names "
				+ serverCertificateDNSNames));
	}

	private String extractCertificateCN(X509Certificate serverCertificate) throws TunnelClientSSLHandshakeException {
		String commonName;
		try {
			commonName = CertificateUtils.extractSubjectTokenValue(serverCertificate, "CN=");
		} catch (Exception ex) {
			throw new TunnelClientSSLHandshakeException("Unable to extract CN value from the server certificate");
		}
		if (StringUtil.isNullOrEmpty(commonName)) {
			throw new TunnelClientSSLHandshakeException("Unable to find CN in the server certificate");
		} else {
			commonName = formatDNSName(commonName);
			assertDNSName(commonName);
		}
		return commonName;
	}

	private Collection<List<?>> getSubjectAlternativeNames(X509Certificate serverCertificate) {
		try {
			return serverCertificate.getSubjectAlternativeNames();
		} catch (Exception ex) {
			throw new IllegalStateException("Unexpected error during retrieval of SANs", ex);
		}
	}

	private String formatDNSName(String dnsName) {
		// DNS names are case insensitive per definition!
		return dnsName.toLowerCase(Locale.ROOT);
	}

	private void assertDNSName(String dnsName) throws TunnelClientSSLHandshakeException {
		if (!CN_VALIDATION_REGEX.matcher(dnsName).matches()) {
			throw new TunnelClientSSLHandshakeException("Server certificate contains unsupported DNS name");
		}
	}

	private X509Certificate extractServerCertificate() {
		Certificate certificate;
		try {
			SSLSession sslSession = sslHandler.engine().getSession();
			Certificate[] sessionCertificates = sslSession.getPeerCertificates();
			// In JSSE the peer's own certificate is first in the chain. An empty array raises an
			// index exception, which is wrapped like any other retrieval error.
			certificate = sessionCertificates[0];
		} catch (Exception ex) {
			throw new IllegalStateException("Unexpected error during retrieval of server certificate", ex);
		}
		if (!(certificate instanceof X509Certificate)) {
			throw new IllegalStateException("Unable to find valid server certificate in the current session");
		} else {
			return (X509Certificate) certificate;
		}
	}

	/**
	 * Called for SAN names as well as the CN. Only names starting with "*." are expanded; any
	 * other name must equal the hostname exactly.
	 */
	private boolean dnsNameMatchesSSLEndpoint(String commonName) {
		// a wildcard name has its first label replaced by the first label of the hostname
		String convertedCN = commonName;

		if (commonName.startsWith(WILDCARD)) {
			convertedCN = unifyHostnameAndCNPrefix(commonName, sslEndpointHostname);
		}

		return sslEndpointHostname.equals(convertedCN);
	}

	/**
	 * Replaces the first label of the given certificate name with the first label of the peer host, so that a wildcard
	 * name can be compared directly with the hostname.
	 * 
	 * Example: CN: "*.example.example" host: "tunnel.example.example" gives "tunnel.example.example".
	 * 
	 */
	private String unifyHostnameAndCNPrefix(String commonName, String peerHost) {
		String unifiedCN = commonName;
		if (commonName.contains(DOT) && peerHost.contains(DOT)) {
			// Pattern.quote is needed because "*" is a regex metacharacter. With
			// "*.example.example" and host "a.b.example.example", "*" becomes "a", giving
			// "a.example.example", which does not equal the host, so a wildcard covers exactly one
			// label. If the host has no dot, the name stays as "*.…" and cannot match.
			unifiedCN = commonName.replaceFirst(Pattern.quote(commonName.substring(0, commonName.indexOf(DOT, 0))),
					peerHost.substring(0, peerHost.indexOf(DOT, 0)));
			LOGGER.trace(String.format("Converting server certificate CN: %s to %s, due to wildcard", commonName, unifiedCN));
		}

		return unifiedCN;
	}

	private List<String> extractSubjectAlternativeDNSNames(X509Certificate serverCertificate)
			throws TunnelClientSSLHandshakeException {
		List<String> sanDNSNames = null;
		Collection<List<?>> subjectAlternativeNames = getSubjectAlternativeNames(serverCertificate);
		// A null collection from getSubjectAlternativeNames is returned as null. Any DNS SAN
		// failing assertDNSName aborts the whole check, even if another name would have matched.
		if (subjectAlternativeNames != null) {
			sanDNSNames = new ArrayList<String>(subjectAlternativeNames.size());
			Iterator<List<?>> sanEntriesIterator = subjectAlternativeNames.iterator();
			while (sanEntriesIterator.hasNext()) {
				List<?> sanEntry = sanEntriesIterator.next();
				int type = getType(sanEntry);
				// add only DNS subject alternative names (type 2)
				if (type == 2) {
					String dnsName = formatDNSName(getDNSValue(sanEntry));
					assertDNSName(dnsName);
					sanDNSNames.add(dnsName);
				}
			}
		}
		return sanDNSNames;
	}

	private int getType(List<?> sanEntry) {
		// Entries follow the X509Certificate layout: index 0 holds the Integer general-name type
		// and index 1 its value, which is a String for DNS names.
		Object type = sanEntry.get(0);
		if (!(type instanceof Integer)) {
			throw new IllegalStateException("Invalid SAN entry type: " + type);
		}
		return (Integer) type;
	}

	private String getDNSValue(List<?> sanEntry) {
		Object value = sanEntry.get(1);
		if (!(value instanceof String)) {
			throw new IllegalStateException("Invalid SAN entry value: " + value);
		}
		return (String) value;
	}
}
