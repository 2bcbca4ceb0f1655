/*
 * Builds SAP assertion tickets with a DSA key made once per class, then takes their bytes apart to
 * check them. units splits a ticket into its id-keyed units and keeps the bytes before the
 * signature unit under key -1. children and element walk the DER tree of the PKCS#7 signature in
 * unit 255. Through them, the tests verify the signer's signature over its authenticated
 * attributes and check that those attributes contain the SHA-1 digest of the unit bytes. Other
 * tests check the cookie header built from destination properties and refuse an RSA key.
 */
package com.sap.core.jpaas.security.lib.sso2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.core.connectivity.api.authentication.AuthenticationHeader;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.neo.authentication.AuthenticationHeaderProviderImpl;
import com.sap.core.jpaas.security.saml2.localidp.utils.KeypairGenerator;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.KeyStore;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AssertionTicketTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static PrivateKey key;
	private static X509Certificate certificate;

	@BeforeClass
	public static void dsaKey() throws Exception {
		// KeypairGenerator writes a JKS store in the temporary folder and returns the PKCS#8
		// private key in pair[0] and the certificate bytes in pair[1]. The arguments ask for a
		// 1024-bit DSA key.
		byte[][] pair = KeypairGenerator.generateKeypair("secret", "issuer", folder.newFile().getPath() + ".jks",
				new String[] { "-genkeypair", "-dname", "CN=issuer", "-keyalg", "DSA", "-keysize", "1024", "-alias", "",
						"-storepass", "secret", "-keypass", "", "-storetype", "JKS", "-keystore", "" });
		// The DSA key and its certificate are shared by every test in the class.
		key = KeyFactory.getInstance("DSA").generatePrivate(new PKCS8EncodedKeySpec(pair[0]));
		certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(pair[1]));
	}

	/** Units of the ticket by id: after the version byte and the code page, id, two length bytes, content. */
	private static Map<Integer, byte[]> units(byte[] ticket) {
		Map<Integer, byte[]> units = new LinkedHashMap<Integer, byte[]>();
		// The walk starts at 5, after the version byte and the four code-page bytes checked at the
		// end of the first test. Each unit takes 3 + length bytes.
		for (int i = 5; i < ticket.length;) {
			// Big-endian 16-bit length. For example, length bytes 0x01 0x02 give 258.
			int length = ((ticket[i + 1] & 0xff) << 8) | (ticket[i + 2] & 0xff);
			units.put(ticket[i] & 0xff, Arrays.copyOfRange(ticket, i + 3, i + 3 + length));
			// Unit id 255 holds the signature, so the bytes before it, from the start of the
			// ticket, are kept under -1 as the signed content.
			if ((ticket[i] & 0xff) == 255) {
				units.put(-1, Arrays.copyOfRange(ticket, 0, i));
			}
			i += 3 + length;
		}
		return units;
	}

	/** The DER elements inside the constructed element at offset: {offset, header length, length} each. */
	private static List<int[]> children(byte[] der, int offset) {
		List<int[]> children = new ArrayList<int[]>();
		int[] parent = element(der, offset);
		// Children run from just after the parent's header to the end of its content. Each step
		// skips one child's header and content.
		for (int i = offset + parent[1]; i < offset + parent[1] + parent[2];) {
			int[] child = element(der, i);
			children.add(child);
			i += child[1] + child[2];
		}
		return children;
	}

	private static int[] element(byte[] der, int offset) {
		// DER short form: a length byte up to 127 is the length itself, with a 2-byte header.
		int length = der[offset + 1] & 0xff;
		int header = 2;
		// Long form: the low 7 bits count the length bytes that follow. For example, 0x82 0x01
		// 0x00 gives 2 bytes, length 256 and header 4.
		if (length > 127) {
			int bytes = length & 0x7f;
			length = 0;
			for (int i = 0; i < bytes; i++) {
				length = (length << 8) | (der[offset + 2 + i] & 0xff);
			}
			header += bytes;
		}
		return new int[] { offset, header, length };
	}

	@Test
	public void assertionTicketNamesTheUserAndVerifiesWithItsCertificate() throws Exception {
		// The arguments are issuer system and client, recipient system and client, user, key and
		// certificate. The user lands in unit 1 and the recipient system in unit 16.
		byte[] ticket = SSO2TicketFactory.getInstance().createAssertionTicket("ISS", "000", "REC", "100", "alice", key,
				certificate);
		Map<Integer, byte[]> units = units(ticket);
		// Units are read as US-ASCII and trimmed, because fields may be padded.
		assertEquals("alice", new String(units.get(1), "US-ASCII").trim());
		assertEquals("REC", new String(units.get(16), "US-ASCII").trim());

		// PKCS#7 SignedData: its one signer's authenticated attributes [0] and signature
		byte[] pkcs7 = units.get(255);
		// ContentInfo's second child is the explicit [0] wrapper, whose first child is the
		// SignedData sequence.
		int[] signedData = children(pkcs7, children(pkcs7, 0).get(1)[0]).get(0);
		List<int[]> signedDataParts = children(pkcs7, signedData[0]);
		// The last part of SignedData is the SET of signer infos, and its first child is the only
		// signer.
		List<int[]> signer = children(pkcs7, children(pkcs7, signedDataParts.get(signedDataParts.size() - 1)[0]).get(0)[0]);
		// In a PKCS#7 SignerInfo, index 3 is the [0] authenticated attributes and index 5 the
		// encrypted digest. Both indices hold only because the signer has no other optional fields
		// before them.
		int[] attributes = signer.get(3);
		byte[] signedAttributes = Arrays.copyOfRange(pkcs7, attributes[0], attributes[0] + attributes[1] + attributes[2]);
		// The signature covers the attributes encoded as a SET OF, tag 0x31, not under their
		// implicit [0] tag, so the tag byte is swapped before verifying.
		signedAttributes[0] = 0x31;
		int[] value = signer.get(5);
		Signature dsa = Signature.getInstance("SHA1withDSA");
		dsa.initVerify(certificate);
		dsa.update(signedAttributes);
		// The signature bytes are the OCTET STRING's content, after its header.
		assertTrue(dsa.verify(Arrays.copyOfRange(pkcs7, value[0] + value[1], value[0] + value[1] + value[2])));

		// Finding the digest's decimal byte list inside the attributes' byte list shows that the
		// message-digest attribute holds the SHA-1 of the bytes before the signature unit.
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(units.get(-1));
		String attributesText = Arrays.toString(signedAttributes);
		assertTrue("the signed attributes hold the digest of the ticket's content",
				attributesText.contains(Arrays.toString(digest).replace("[", "").replace("]", "")));
		// Ticket header: version 2, then the code page as four ASCII digits.
		assertArrayEquals(new byte[] { 2, '1', '1', '0', '0' }, Arrays.copyOf(ticket, 5));
	}

	@Test
	public void sapAssertionCookieHoldsTheWholeTicketOnOneLine() throws Exception {
		// Destination properties for SAPAssertionSSO. The key and certificate go in Base64, as a
		// destination file would carry them.
		Map<String, String> properties = Map.of("Authentication", "SAPAssertionSSO", "SystemUser", "alice", "IssuerSID",
				"ISS", "IssuerClient", "000", "RecipientSID", "REC", "RecipientClient", "100", "SigningKey",
				Base64.getEncoder().encodeToString(key.getEncoded()), "Certificate",
				Base64.getEncoder().encodeToString(certificate.getEncoded()));
		AuthenticationHeader header = new AuthenticationHeaderProviderImpl().getSAPAssertionHeader(new DestinationConfiguration() {
			public String getProperty(String name) {
				return properties.get(name);
			}

			public Map<String, String> getAllProperties() {
				return properties;
			}

			public KeyStore getKeyStore() {
				return null;
			}

			public KeyStore getTrustStore() {
				return null;
			}
		});
		assertEquals("Cookie", header.getName());
		String value = header.getValue();
		// No whitespace anywhere, including line breaks, so the Base64 ticket is not wrapped
		// inside the cookie.
		assertFalse(value, value.matches("(?s).*\\s.*"));
		// The value is the cookie name MYSAPSSO2 and the plain Base64 ticket; decoding it must
		// give back the user in unit 1.
		byte[] ticket = Base64.getDecoder().decode(value.substring("MYSAPSSO2=".length()));
		assertEquals("alice", new String(units(ticket).get(1), "US-ASCII").trim());
	}

	@Test
	public void onlyDsaKeysSignTickets() throws Exception {
		// A fresh RSA key paired with the DSA certificate. The factory must reject the key's
		// algorithm before signing.
		PrivateKey rsa = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
		try {
			SSO2TicketFactory.getInstance().createAssertionTicket("ISS", "000", "REC", "100", "alice", rsa, certificate);
			fail("an RSA key signed a ticket");
		} catch (IllegalArgumentException e) {
			assertEquals("Invalid signing key algorithm: RSA. Should be: DSA", e.getMessage());
		}
	}
}
