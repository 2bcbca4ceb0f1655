/*
 * Stand-in for the cloud platform's REST services (not the platform's code): the server key and
 * certificate made at each start, and the trust store the console is given for them.
 */
package com.sap.core.sdk.standin.platform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * A self-signed certificate whose subject organization holds the text the console's certificate
 * check looks for, and whose subject alternative names are the given host names.
 */
final class StandInCertificate {

	static final String SUBJECT = "CN=localhost, O=SAP platform stand-in";
	static final String TRUST_STORE_PASSWORD = "changeit";
	private static final String ALIAS = "platform";

	private final KeyPair keyPair;
	private final X509Certificate certificate;

	StandInCertificate(List<String> hostNames) throws GeneralSecurityException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keyPair = generator.generateKeyPair();

		Instant now = Instant.now();
		X500Name subject = new X500Name(SUBJECT);
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now.toEpochMilli()),
				Date.from(now.minus(Duration.ofDays(1))), Date.from(now.plus(Duration.ofDays(365))), subject, keyPair.getPublic());
		GeneralName[] names = hostNames.stream().map(name -> new GeneralName(GeneralName.dNSName, name)).toArray(GeneralName[]::new);
		try {
			builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(names));
			certificate = new JcaX509CertificateConverter()
					.getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
		} catch (IOException | OperatorCreationException e) {
			throw new GeneralSecurityException("Cannot make the stand-in's certificate", e);
		}
	}

	/** The server side of TLS, with this key and certificate. */
	SSLContext serverContext() throws GeneralSecurityException, IOException {
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers(), null, null);
		return context;
	}

	/** The key managers that present this key and certificate. */
	KeyManager[] keyManagers() throws GeneralSecurityException, IOException {
		char[] password = TRUST_STORE_PASSWORD.toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(null, null);
		keyStore.setKeyEntry(ALIAS, keyPair.getPrivate(), password, new Certificate[] { certificate });
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, password);
		return keyManagers.getKeyManagers();
	}

	/** Writes a PKCS12 trust store that holds this certificate alone. */
	void writeTrustStore(File file) throws GeneralSecurityException, IOException {
		KeyStore trustStore = KeyStore.getInstance("PKCS12");
		trustStore.load(null, null);
		trustStore.setCertificateEntry(ALIAS, certificate);
		try (OutputStream out = new FileOutputStream(file)) {
			trustStore.store(out, TRUST_STORE_PASSWORD.toCharArray());
		}
	}
}
