package com.sap.core.utils.infrastructure.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.ClassRule;
import org.junit.Test;

import com.sap.core.sdk.standin.platform.RunningPlatform;
import com.sap.core.utils.infrastructure.validation.certificate.providers.CommonSAPCertificateProvider;
import com.sap.core.utils.infrastructure.validation.i18n.Messages;

public class LandscapeHostValidatorTest {

	@ClassRule
	public static RunningPlatform platform = new RunningPlatform();

	@Test
	public void hostWithPlatformCertificateIsValid() {
		ValidationStatus status = LandscapeHostValidator.isLandscapeHostValid(platform.url(), LandscapeHostValidator.HOST_ALIAS);

		assertEquals(status.getMessage(), Severity.OK, status.getSeverity());
	}

	@Test
	public void hostWithPortButNoSchemeIsTakenAsHttps() {
		ValidationStatus status = LandscapeHostValidator.isLandscapeHostValid(platform.url().substring("https://".length()),
				LandscapeHostValidator.HOST_ALIAS);

		assertEquals(status.getMessage(), Severity.OK, status.getSeverity());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheLogonMessage() throws Exception {
		HttpClient client = LandscapeHostValidator.getHttpClient(new URL(platform.url()), RunningPlatform.USER, RunningPlatform.PASSWORD);
		HttpResponse response = client.execute(new HttpGet(platform.url() + "/nothing"));
		// Consuming the entity releases the connection before the client is replaced.
		EntityUtils.consume(response.getEntity());
		// 404 shows that the logon succeeded and only the path is missing.
		assertEquals(404, response.getStatusLine().getStatusCode());

		client = LandscapeHostValidator.getHttpClient(new URL(platform.url()), RunningPlatform.USER, "wrong");
		try {
			client.execute(new HttpGet(platform.url() + "/nothing"));
			fail("a wrong password must be refused");
		} catch (AuthenticationException e) {
			assertEquals(Messages.LogonUtils_WRONG_USER_NAME_OR_PASSWORD, e.getMessage());
		}
	}

	@Test
	public void certificateMustBeOfThePlatformAndNameTheHost() throws Exception {
		// The first certificate's CN names another host, so a match for api.localhost can come
		// only from its wildcard alternative name.
		X509Certificate platformCertificate = certificate("CN=other.example, O=SAP SE", "*.localhost");
		X509Certificate otherCertificate = certificate("CN=localhost, O=Other", "localhost");

		assertTrue(new CommonSAPCertificateProvider().isValidSapCloudCertificate(platformCertificate, "api.localhost", true));
		// Only the boolean differs from the line above, and it flips the result: with false, this
		// certificate does not cover api.localhost.
		assertFalse(new CommonSAPCertificateProvider().isValidSapCloudCertificate(platformCertificate, "api.localhost", false));
		// The wildcard covers one label only; a.api.localhost has two labels in front of
		// localhost, so it fails.
		assertFalse(new CommonSAPCertificateProvider().isValidSapCloudCertificate(platformCertificate, "a.api.localhost", true));
		// The host name fits, but an organization without the expected name is rejected.
		assertFalse(new CommonSAPCertificateProvider().isValidSapCloudCertificate(otherCertificate, "localhost", true));
	}

	@Test
	public void organizationMustHoldTheExpectedNameAsAWord() throws Exception {
		assertTrue(new CommonSAPCertificateProvider().isValidSapCloudCertificate(certificate("CN=localhost, O=SAP platform stand-in",
				"localhost"), "localhost", true));
		// Here the expected name appears only inside the longer word Sapphire, so the match fails;
		// in the line above it stands as its own word.
		assertFalse(new CommonSAPCertificateProvider().isValidSapCloudCertificate(certificate("CN=localhost, O=Sapphire Labs",
				"localhost"), "localhost", true));
	}

	private static X509Certificate certificate(String subject, String dnsName) throws Exception {
		// A fresh RSA key pair is made for each certificate.
		KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		X500Name name = new X500Name(subject);
		// Self-signed: issuer and subject are the same name, the serial is 1, and it is valid from
		// now for 60000 ms, one minute.
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(),
				new Date(System.currentTimeMillis() + 60000), name, keyPair.getPublic());
		// The only alternative name is a single DNS name, marked non-critical.
		builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, dnsName)));
		// Signed with SHA256withRSA using the pair's private key, then converted into a JCA
		// X509Certificate.
		return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
	}
}
