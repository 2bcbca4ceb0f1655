/*
 * Checks that the signature in a multi-domain SSO request URL validates only against the request
 * URL and request ID it was made for. One self-signed RSA certificate serves as both the local
 * SP's key material and the trusted IdP's certificate. The signature is cut out of the generated
 * URL and handed back through params together with the other request fields.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

import com.sap.core.jpaas.security.saml2.service.cfg.SAML2LocalSPJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2TrustedIdPJPaaSImpl;

public class MultiDomainServiceUtilTest {

	@Test
	public void signedSingleSignOnRequestVerifiesOnlyWithItsOwnFields() throws Exception {
		KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		X500Name name = new X500Name("CN=sp");
		// Self-signed: subject and issuer are both CN=sp, and the certificate is valid from now
		// for one minute, which is enough for a single test run.
		X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
				BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 60000), name, keyPair.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
		SAML2LocalSPJPaaSImpl localSP = new SAML2LocalSPJPaaSImpl("sp", keyPair.getPrivate(), certificate);
		SAML2TrustedIdPJPaaSImpl idp = new SAML2TrustedIdPJPaaSImpl("idp", certificate);

		String url = MultiDomainServiceUtil.createSSORequestUrl("tenant", "https://app.example/page", "id1",
				"https://mds.example/saml2/sp/mds", "state", idp, localSP);
		// Everything after "signature=" to the end of the URL is taken, so this assumes the
		// signature is the last query parameter; it is URL-decoded because it is percent-encoded
		// in the URL.
		String signature = URLDecoder.decode(url.substring(url.indexOf("signature=") + "signature=".length()), "UTF-8");

		assertTrue(MultiDomainServiceUtil.validateParamsSignature(params("https://app.example/page", "id1", signature), localSP,
				idp.getDigestAlgorithm()));
		assertFalse(MultiDomainServiceUtil.validateParamsSignature(params("https://app.example/pagei", "d1", signature), localSP,
				idp.getDigestAlgorithm()));
	}

	/**
	 * Tenant, IdP name, relay state and SSO action are fixed to the values given to
	 * createSSORequestUrl; only the URL, ID and signature vary between calls.
	 */
	private static MultiDomainParams params(String requestUrl, String requestId, String signature) {
		MultiDomainParams params = new MultiDomainParams();
		params.setTenantId("tenant");
		params.setIdpName("idp");
		params.setRequestUrl(requestUrl);
		params.setRequestId(requestId);
		params.setRelayState("state");
		params.setAction(MultiDomainServiceUtil.MDS_ACTION_SSO);
		params.setSignature(signature);
		return params;
	}
}
