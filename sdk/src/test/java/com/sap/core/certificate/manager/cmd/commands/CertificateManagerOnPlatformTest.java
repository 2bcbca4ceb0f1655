/*
 * Drives the certificate, domain and proxy commands by calling ConsoleClient.execute in the test
 * JVM with System.out, System.err and System.in swapped, keeping what was printed in the output
 * field. printed() and the assertions that follow read that field, so they must come after the neo
 * call they check. Certificates are built with Bouncy Castle and signed by one RSA key pair made
 * once for the class. In the CSR flow the platform generates the request and its key, display-csr
 * writes it to a file, and the test signs it before uploading.
 */
package com.sap.core.certificate.manager.cmd.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.core.sdk.standin.platform.RunningPlatform;
import com.sap.jpaas.infrastructure.console.ConsoleClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The custom-ssl, application-domains and reverse-proxy commands, each run through the console's
 * main class against the platform stand-in. Each test works in a subaccount of its own.
 */
public class CertificateManagerOnPlatformTest {

	/**
	 * One platform serves the whole class, so what a test creates is still there in later tests.
	 */
	@ClassRule
	public static RunningPlatform platform = new RunningPlatform();

	/**
	 * A new folder per test holds the PEM, key and CSR files the tests write.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Made once when the class loads; it signs every certificate and is the key of the self-signed
	 * CA certificates put into bundles.
	 */
	private static final KeyPair CA_KEYS = keyPair();

	/**
	 * Holds the text of the most recent command only; each call replaces it.
	 */
	private String output;

	/** Runs a command as the stand-in's user with the given standard input and checks its exit code. */
	private void neoWithInput(int exitCode, String input, String command, String... options) {
		// Host and credentials come before the caller's options.
		List<String> args = new ArrayList<>(Arrays.asList(command, "--host", platform.url(), "--user", RunningPlatform.USER,
				"--password", RunningPlatform.PASSWORD));
		args.addAll(Arrays.asList(options));
		// The real streams are kept so the finally block can put them back even when execute
		// throws; otherwise later tests and JUnit would write into the buffer.
		PrintStream systemOut = System.out;
		PrintStream systemErr = System.err;
		InputStream systemIn = System.in;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Both streams go into one autoflushing buffer, so printed() finds messages from either.
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		// The input answers confirmation prompts, e.g. "y\n"; neo passes an empty string.
		System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
		int code;
		try {
			code = ConsoleClient.execute(args.toArray(new String[0]));
		} finally {
			System.setOut(systemOut);
			System.setErr(systemErr);
			System.setIn(systemIn);
			// Set in the finally block, so the captured text is kept even when execute throws.
			output = new String(printed.toByteArray(), StandardCharsets.UTF_8);
		}
		// The printed text is the failure message, so a wrong exit code shows what the command
		// said.
		assertEquals(output, exitCode, code);
	}

	private void neo(int exitCode, String command, String... options) {
		neoWithInput(exitCode, "", command, options);
	}

	/** The last command printed each text. */
	private void printed(String... texts) {
		// Each text is looked for on its own; the order of the texts is not checked.
		for (String text : texts) {
			assertTrue(output, output.contains(text));
		}
	}

	/**
	 * Checked exceptions are wrapped so the method can initialise the static CA_KEYS field.
	 */
	private static KeyPair keyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * All objects go into one PEM file in order, e.g. a CA bundle of two certificates; the writer
	 * is closed, flushing it, before its text is saved.
	 */
	private File pem(String name, Object... objects) throws IOException {
		StringWriter text = new StringWriter();
		try (JcaPEMWriter writer = new JcaPEMWriter(text)) {
			for (Object object : objects) {
				writer.writeObject(object);
			}
		}
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** A certificate for the key, issued by the test CA (self-signed where the key is the CA's), valid until the date. */
	private static Object certificate(X500Name subject, KeyPair keys, Extensions extensions, long serial, LocalDate notAfter) throws Exception {
		// When the key is CA_KEYS the issuer is the subject itself (a self-signed root), otherwise
		// "CN=Test CA"; signing always uses the CA private key, and notBefore is 86400000 ms (24
		// hours) back so the certificate is already valid.
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(keys == CA_KEYS ? subject : new X500Name("CN=Test CA"),
				BigInteger.valueOf(serial), new Date(System.currentTimeMillis() - 86400000L),
				Date.from(notAfter.atStartOfDay(ZoneOffset.UTC).toInstant()), subject, keys.getPublic());
		// Of the requested extensions only the subject alternative names are copied into the
		// certificate.
		if (extensions != null && extensions.getExtension(Extension.subjectAlternativeName) != null) {
			builder.addExtension(extensions.getExtension(Extension.subjectAlternativeName));
		}
		// Only the public key of keys is used, which is why signedCertificate can pass a KeyPair
		// without a private key.
		return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(CA_KEYS.getPrivate())));
	}

	/** Has the stand-in make a CSR, saves it with display-csr, and signs it as the test CA. */
	private File signedCertificate(String account, String name, String dn, String altNames, LocalDate notAfter) throws Exception {
		List<String> options = new ArrayList<>(Arrays.asList("-a", account, "-n", name, "-d", dn));
		// The -s option is passed only when alternative names are given.
		if (altNames != null) {
			options.addAll(Arrays.asList("-s", altNames));
		}
		neo(0, "generate-csr", options.toArray(new String[0]));
		printed("-----BEGIN CERTIFICATE REQUEST-----");
		File csrFile = new File(folder.getRoot(), name + ".csr");
		// display-csr with -f saves the request that generate-csr made to the file read below.
		neo(0, "display-csr", "-a", account, "-n", name, "-f", csrFile.getPath());
		try (PEMParser parser = new PEMParser(new FileReader(csrFile))) {
			JcaPKCS10CertificationRequest csr = new JcaPKCS10CertificationRequest((PKCS10CertificationRequest) parser.readObject());
			// Without an extension-request attribute extensions stays null and the certificate
			// gets no SAN; otherwise the first attribute value is parsed.
			Extensions extensions = csr.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest).length == 0 ? null
					: Extensions.getInstance(csr.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest)[0].getAttrValues().getObjectAt(0));
			// The private key stays with the platform, so the pair carries only the CSR's public
			// key; every CSR-based certificate gets serial 7.
			return pem(name + ".pem", certificate(csr.getSubject(), new KeyPair(csr.getPublicKey(), null), extensions, 7, notAfter));
		}
	}

	/** Two certificates made through the CSR flow and bound to two SSL hosts. */
	private void twoBoundSslHosts(String account) throws Exception {
		// cert1 carries an alternative name and cert2 none, so the two can be told apart in
		// listings.
		File cert1 = signedCertificate(account, "cert1", "CN=shop.example.com,O=Example,C=DE", "www.example.com", LocalDate.of(2031, 3, 14));
		File cert2 = signedCertificate(account, "cert2", "CN=api.example.com,C=DE", null, LocalDate.of(2030, 1, 15));
		neo(0, "upload-domain-certificate", "-a", account, "-n", "cert1", "-l", cert1.getPath());
		neo(0, "upload-domain-certificate", "-a", account, "-n", "cert2", "-l", cert2.getPath());
		for (String host : new String[] { "host1", "host2" }) {
			neo(0, "create-ssl-host", "-a", account, "-n", host);
			// The host name joins SSL host and subaccount, e.g. host1 in ssl gives
			// host1-ssl.ssl.localhost.
			printed("A new SSL host '" + host + "' was created and is now accessible on '" + host + "-" + account + ".ssl.localhost'");
		}
		neo(0, "bind-domain-certificate", "-a", account, "-l", "host1", "-c", "cert1");
		neo(0, "bind-domain-certificate", "-a", account, "-l", "host2", "-c", "cert2");
	}

	@Test
	public void csrFlowUploadsCertificatesSignedForTheCsrAndListsTheirValidity() throws Exception {
		File cert1 = signedCertificate("csr", "cert1", "CN=shop.example.com,O=Example,C=DE", "www.example.com,example.com", LocalDate.of(2031, 3, 14));
		File cert2 = signedCertificate("csr", "cert2", "CN=api.example.com,C=DE", null, LocalDate.of(2030, 1, 15));
		// cert2's file is uploaded under the name cert1, so its public key is not the one made for
		// cert1's CSR.
		neo(211, "upload-domain-certificate", "-a", "csr", "-n", "cert1", "-l", cert2.getPath());
		printed("does not match the stored private key");
		neo(0, "upload-domain-certificate", "-a", "csr", "-n", "cert1", "-l", cert1.getPath());
		neo(0, "list-domain-certificates", "-a", "csr");
		printed("Certificates for subaccount 'csr': 2. Account quota: 10");
		// The subject line lists the CN followed by the alternative names, and the validity is the
		// notAfter date as day-month-year.
		printed("cert1\nCSR generated on SAP Cloud Platform: yes\nSubject: CN=shop.example.com,www.example.com,example.com\nValidity: 14-03-2031");
		// cert2 was never uploaded, so only its CSR exists and no validity is shown.
		printed("cert2\nCSR generated on SAP Cloud Platform: yes\nSubject: CN=api.example.com\nPublic certificate key not available.");
		// This DN with attribute FOO, sent with key size and algorithm options, fails with a
		// different code from the unparseable DN below.
		neo(167, "generate-csr", "-a", "csr", "-n", "cert3", "-d", "CN=x,FOO=bar", "-k", "4096", "-g", "SHA512withRSA");
		neo(166, "generate-csr", "-a", "csr", "-n", "cert3", "-d", "not a dn");
		printed("Invalid DN not a dn");
	}

	@Test
	public void csrSubjectKeepsNamesOutsideLatin1() throws Exception {
		// The CJK organisation name must come back in the CSR subject unchanged, which the
		// comparison with a locally parsed X500Name checks.
		neo(0, "generate-csr", "-a", "csrnames", "-n", "cert1", "-d", "CN=shop.example.com,O=東京商事,C=JP");
		File csrFile = new File(folder.getRoot(), "cert1.csr");
		neo(0, "display-csr", "-a", "csrnames", "-n", "cert1", "-f", csrFile.getPath());
		try (PEMParser parser = new PEMParser(new FileReader(csrFile))) {
			assertEquals(new X500Name("CN=shop.example.com,O=東京商事,C=JP"), ((PKCS10CertificationRequest) parser.readObject()).getSubject());
		}
	}

	@Test
	public void certificateWithItsPrivateKeyIsUploadedAfterConfirmation() throws Exception {
		// A key pair made here, not by the platform, so the private key has to be uploaded with
		// the certificate.
		KeyPair keys = keyPair();
		File certificate = pem("own.pem", certificate(new X500Name("CN=own.example.com"), keys, null, 3, LocalDate.of(2032, 6, 1)));
		File key = pem("own.key", keys.getPrivate());
		// Answering n at the prompt cancels the upload with exit code 1.
		neoWithInput(1, "n\n", "upload-domain-certificate", "-a", "own", "-n", "own", "-l", certificate.getPath(), "-k", key.getPath());
		printed("Upload canceled");
		// A fresh key that does not belong to the certificate.
		File otherKey = pem("other.key", keyPair().getPrivate());
		neoWithInput(211, "y\n", "upload-domain-certificate", "-a", "own", "-n", "own", "-l", certificate.getPath(), "-k", otherKey.getPath());
		printed("The provided private key and certificate do not match.");
		neoWithInput(0, "y\n", "upload-domain-certificate", "-a", "own", "-n", "own", "-l", certificate.getPath(), "-k", key.getPath());
		neo(0, "list-domain-certificates", "-a", "own");
		// The listing marks this certificate as not from a platform-made CSR.
		printed("own\nCSR generated on SAP Cloud Platform: no\nSubject: CN=own.example.com\nValidity: 01-06-2032");
	}

	@Test
	public void sslHostsTakeCertificatesProtocolsAndCaBundlesAndAreDeleted() throws Exception {
		// Leaves host1 bound to cert1 and host2 to cert2.
		twoBoundSslHosts("ssl");
		// host1 already has cert1, so binding another certificate is refused.
		neo(211, "bind-domain-certificate", "-a", "ssl", "-l", "host1", "-c", "cert2");
		printed("Certificate already bound");
		neo(0, "add-domain-certificate", "-a", "ssl", "-l", "host2", "-c", "cert1");
		printed("Certificate 'cert1' added to SSL host 'host2'.");
		neo(0, "change-domain-certificate", "-a", "ssl", "-l", "host1", "-c", "cert2");
		// After the change host1 uses cert2, but cert1 was added to host2, so it is still in use.
		neo(211, "delete-domain-certificate", "-a", "ssl", "-n", "cert1");
		printed("Certificate 'cert1' is curently used and cannot be deleted");
		// A self-signed CA certificate used as a client CA bundle.
		File bundle = pem("bundle.pem", certificate(new X500Name("CN=Test CA"), CA_KEYS, null, 1, LocalDate.of(2033, 1, 1)));
		neo(0, "add-ca", "-a", "ssl", "--bundle", "clients", "-l", bundle.getPath());
		// --ca-bundle takes bundle name and client-certificate mode separated by a colon.
		neo(0, "set-ssl-host", "-a", "ssl", "-n", "host1", "--supported-protocols", "TLSV1_2,TLSV1_1", "--ca-bundle", "clients:require");
		// TLSV1_3 is not accepted as a protocol.
		neo(166, "set-ssl-host", "-a", "ssl", "-n", "host2", "-t", "TLSV1_3");
		neo(0, "list-ssl-hosts", "-a", "ssl", "-t");
		printed("SSL hosts for subaccount 'ssl': 2. Account quota: 10");
		printed("Name : host1\nHost : host1-ssl.ssl.localhost\nCertificate : cert2\nSupported protocols : TLSV1_2,TLSV1_1\n"
				+ "CA bundle : clients\nClient cert : require");
		printed("Name : host2\nHost : host2-ssl.ssl.localhost\nCertificate : cert2\nCA bundle : <none>\nClient cert : <none>");
		neo(0, "unbind-domain-certificate", "-a", "ssl", "-l", "host2");
		// Unbinding a host that has nothing bound fails.
		neo(211, "unbind-domain-certificate", "-a", "ssl", "-l", "host2");
		// With host2 unbound, cert1 is no longer used and can be deleted.
		neo(0, "delete-domain-certificate", "-a", "ssl", "-n", "cert1");
		neo(0, "delete-ssl-host", "-a", "ssl", "-n", "host2");
		// Deleting the host a second time fails because it is gone.
		neo(211, "delete-ssl-host", "-a", "ssl", "-n", "host2");
		neo(0, "list-ssl-hosts", "-a", "ssl");
		assertFalse(output, output.contains("host2"));
	}

	@Test
	public void trustedCasAreAddedListedAndRemoved() throws Exception {
		// Two self-signed roots with serials 1001 and 1002, so list-cas and remove-ca can address
		// them by serial number.
		File bundle = pem("cas.pem", certificate(new X500Name("CN=Root One"), CA_KEYS, null, 1001, LocalDate.of(2033, 1, 1)),
				certificate(new X500Name("CN=Root Two"), CA_KEYS, null, 1002, LocalDate.of(2034, 1, 1)));
		neo(0, "add-ca", "-a", "cas", "--bundle", "partners", "-l", bundle.getPath());
		printed("[2] trusted CA certificates from file '" + bundle.getPath() + "' were added to CA bundle 'partners'.");
		// Adding the same file again fails because both certificates are already in the bundle.
		neo(1, "add-ca", "-a", "cas", "--bundle", "partners", "-l", bundle.getPath());
		printed("is already in bundle 'partners'");
		// notAfter is today at 00:00 UTC, which the current time has already reached, so the
		// certificate counts as invalid.
		File expired = pem("expired.pem", certificate(new X500Name("CN=Old Root"), CA_KEYS, null, 999, LocalDate.now(ZoneOffset.UTC)));
		neo(1, "add-ca", "-a", "cas", "--bundle", "partners", "-l", expired.getPath());
		printed("contains invalid certificates:", "Subject      : CN=Old Root");
		File download = new File(folder.getRoot(), "partners.crt");
		// With -f the bundle's certificates are also saved to the file, checked for PEM content
		// below.
		neo(0, "list-cas", "-a", "cas", "--bundle", "partners", "-f", download.getPath());
		printed("Serial number: 1001", "Serial number: 1002", "Trusted CAs in bundle 'partners': 2");
		assertTrue(new String(Files.readAllBytes(download.toPath()), StandardCharsets.UTF_8).contains("-----BEGIN CERTIFICATE-----"));
		// Removes only the certificate with serial 1001, leaving one.
		neo(0, "remove-ca", "-a", "cas", "--bundle", "partners", "--serial-number", "1001");
		neo(0, "list-cas", "-a", "cas", "--bundle", "partners");
		assertTrue(output, !output.contains("Serial number: 1001") && output.contains("Trusted CAs in bundle 'partners': 1"));
		neo(0, "list-cas", "-a", "cas", "--all");
		printed("CA bundles in subaccount 'cas': 1. Subaccount quota: 10", "partners : <none>");
		// Removing a whole bundle asks for confirmation; n ends with exit code 1 and keeps the
		// bundle.
		neoWithInput(1, "n\n", "remove-ca", "-a", "cas", "--bundle", "partners");
		neoWithInput(0, "y\n", "remove-ca", "-a", "cas", "--bundle", "partners");
		neo(0, "list-cas", "-a", "cas", "--all");
		printed("No CA bundles in subaccount 'cas'. Subaccount quota: 10");
	}

	@Test
	public void customDomainsAreMappedWithTrialTokensAndUnmapped() throws Exception {
		// Custom domains need SSL hosts with bound certificates.
		twoBoundSslHosts("cd");
		// A domain with a path is refused.
		neo(166, "add-custom-domain", "-a", "cd", "-l", "host1", "-e", "shop.example.com/path", "-i", "myappcd.hana.ondemand.com");
		neo(0, "add-custom-domain", "-a", "cd", "-l", "host1", "-e", "Shop.Example.com", "-i", "https://myappcd.hana.ondemand.com");
		neo(0, "add-custom-domain", "-a", "cd", "-l", "host2", "-e", "api.example.com", "-i", "otherappcd.hana.ondemand.com");
		// Mapping the same domain to the same host again fails.
		neo(211, "add-custom-domain", "-a", "cd", "-l", "host2", "-e", "api.example.com", "-i", "otherappcd.hana.ondemand.com");
		neo(0, "list-custom-domain-mappings", "-a", "cd");
		printed("shop.example.com <> myappcd.hana.ondemand.com\nSSL host : host1\nCertificate : cert1");
		printed("api.example.com <> otherappcd.hana.ondemand.com\nSSL host : host2\nCertificate : cert2");
		// Application myapp in subaccount cd has the URL host starting myappcd, so only
		// shop.example.com belongs to it.
		neo(0, "list-application-domains", "-a", "cd", "-b", "myapp");
		assertTrue(output, output.contains("Application domains: \n\tshop.example.com\n") && !output.contains("api.example.com"));

		neo(0, "set-custom-domain-trial-token", "-a", "cd", "-e", "shop.example.com", "--token", "first");
		// A second token asks before replacing; n cancels with exit 0 and the token stays "first".
		neoWithInput(0, "n\n", "set-custom-domain-trial-token", "-a", "cd", "-e", "shop.example.com", "--token", "second");
		printed("Execution of set-custom-domain-trial-token canceled");
		neoWithInput(0, "y\n", "set-custom-domain-trial-token", "-a", "cd", "-e", "shop.example.com", "--token", "third");
		printed("TPCD trial token 'first' replaced with token 'third' for custom domain 'shop.example.com'.");
		neo(0, "display-custom-domain-trial-token", "-a", "cd", "-e", "shop.example.com");
		// This message ends its first line with \r\n.
		printed("TPCD trial token for custom domain 'shop.example.com' is:\r\n\tthird");
		// An unknown domain fails, and a domain with a path below is refused as invalid.
		neo(211, "display-custom-domain-trial-token", "-a", "cd", "-e", "nowhere.example.com");
		neo(166, "display-custom-domain-trial-token", "-a", "cd", "-e", "shop.example.com/path");
		neo(0, "remove-custom-domain-trial-token", "-a", "cd", "-e", "shop.example.com");
		neo(0, "display-custom-domain-trial-token", "-a", "cd", "-e", "shop.example.com");
		printed("No TPCD trial token is set for custom domain 'shop.example.com'.");

		neo(0, "remove-custom-domain", "-a", "cd", "-l", "host1", "-e", "shop.example.com");
		printed("Application with URL 'myappcd.hana.ondemand.com' is not accessible anymore with custom domain 'shop.example.com'");
		// Removing the same mapping a second time fails.
		neo(215, "remove-custom-domain", "-a", "cd", "-l", "host1", "-e", "shop.example.com");
	}

	@Test
	public void platformDomainsOnOfferAreAddedListedAndRemoved() {
		neo(0, "add-platform-domain", "-a", "pd", "-b", "shop", "-m", "svc.hana.ondemand.com");
		printed("Domain 'svc.hana.ondemand.com' added successfully");
		neo(0, "add-platform-domain", "-a", "pd", "-b", "shop", "-m", "cert.hana.ondemand.com");
		neo(211, "add-platform-domain", "-a", "pd", "-b", "shop", "-m", "svc.hana.ondemand.com");
		// A domain that is not among the offered platform domains is refused.
		neo(210, "add-platform-domain", "-a", "pd", "-b", "shop", "-m", "example.com");
		neo(0, "list-application-domains", "-a", "pd", "-b", "shop");
		// The application's host is its name followed by the subaccount, e.g. shop in pd gives
		// shoppd in front of each added domain.
		printed("Application domains: \n\tshoppd.svc.hana.ondemand.com\n\tshoppd.cert.hana.ondemand.com");
		neo(0, "remove-platform-domain", "-a", "pd", "-b", "shop", "-m", "svc.hana.ondemand.com");
		neo(211, "remove-platform-domain", "-a", "pd", "-b", "shop", "-m", "svc.hana.ondemand.com");
		neo(0, "list-application-domains", "-a", "pd", "-b", "shop");
		printed("Application domains: \n\tshoppd.cert.hana.ondemand.com\n");
	}

	@Test
	public void proxyHostsAreMappedListedAndUnmapped() {
		String app = "--app-host";
		neo(0, "map-proxy-host", "-a", "rp", app, "shoprp.hana.ondemand.com", "--proxy", "loc.corp:123");
		// One application host can map to several proxies, and below one proxy to several hosts.
		neo(0, "map-proxy-host", "-a", "rp", app, "shoprp.hana.ondemand.com", "--proxy", "backup.corp:8443");
		neo(0, "map-proxy-host", "-a", "rp", app, "apirp.hana.ondemand.com", "--proxy", "loc.corp:123");
		// The same host and proxy pair again is refused as a conflict.
		neo(409, "map-proxy-host", "-a", "rp", app, "shoprp.hana.ondemand.com", "--proxy", "loc.corp:123");
		// A proxy without a port is rejected.
		neo(1, "map-proxy-host", "-a", "rp", app, "shoprp.hana.ondemand.com", "--proxy", "loc.corp");
		printed("Invalid proxy host specified.");
		neo(0, "list-proxy-host-mappings", "-a", "rp", app, "shoprp.hana.ondemand.com");
		// The proxies are listed in the order they were mapped.
		printed("is mapped to the following proxy host(s):\n   loc.corp:123\n   backup.corp:8443\n");
		neo(0, "unmap-proxy-host", "-a", "rp", app, "shoprp.hana.ondemand.com", "--proxy", "loc.corp:123");
		printed("was successfully unmapped from proxy host 'loc.corp:123'.");
		// Unmapping a pair that no longer exists still ends with exit code 0.
		neo(0, "unmap-proxy-host", "-a", "rp", app, "shoprp.hana.ondemand.com", "--proxy", "loc.corp:123");
		printed("Nothing to unmap");
		neo(0, "list-proxy-host-mappings", "-a", "rp");
		// Host names are padded to one width, so the dashes line up.
		printed("Mappings in 'rp' subaccount:\n   shoprp.hana.ondemand.com - backup.corp:8443\n   apirp.hana.ondemand.com  - loc.corp:123\n");
		// With both host and proxy given, the listing reports that one mapping.
		neo(0, "list-proxy-host-mappings", "-a", "rp", app, "apirp.hana.ondemand.com", "--proxy", "loc.corp:123");
		printed("Application with hostname 'apirp.hana.ondemand.com' is mapped to 'loc.corp:123'.");
	}

	@Test
	public void optionValuesAndCombinationsAreRefusedBeforeAnyCall() {
		// 1001 characters, one more than the token limit.
		char[] token = new char[1001];
		Arrays.fill(token, 't');
		// The value has three colon-separated parts where at most name and mode are taken.
		neo(1, "set-ssl-host", "-a", "acc", "-n", "h", "--ca-bundle", "b:require:x");
		printed("Wrong value 'b:require:x' for parameter --ca-bundle.");
		neo(1, "set-ssl-host", "-a", "acc", "-n", "h", "--ca-bundle", "b:sometimes");
		printed("Unknown switch value 'sometimes' for parameter \"--ca-bundle\"");
		neo(1, "list-cas", "-a", "acc", "--all", "--bundle", "b");
		printed("Provide either --all or --bundle");
		neo(1, "list-cas", "-a", "acc", "-f", "f.crt");
		printed("Provide --bundle to download its content to the specified 'f.crt'");
		neo(1, "remove-ca", "-a", "acc", "--bundle", "b", "--expired", "--serial-number", "1");
		printed("Provide either --serial-number or --expired");
		// A bundle name containing a dot is refused.
		neo(166, "add-ca", "-a", "acc", "--bundle", "my.bundle", "-l", "cas.pem");
		printed("Invalid value of parameter --bundle.");
		neo(166, "set-custom-domain-trial-token", "-a", "acc", "-e", "shop.example.com", "--token", new String(token));
		printed("Parameter '--token' should be not longer than 1000 characters.");
		// The account name is 31 characters: a followed by 30 digits, one over the limit.
		neo(166, "list-ssl-hosts", "-a", "a234567890123456789012345678901");
		printed("Parameter '--account' should be not longer than 30 characters.");
	}
}
