/*
 * Stand-in for the cloud platform's REST services (not the platform's code): the certificate
 * manager's custom domains and platform domains services, which the console's custom-ssl and
 * application-domains commands call on certmanager.<host>.
 */
package com.sap.core.sdk.standin.platform;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * Domain certificates (a real CSR flow: the stand-in makes the key pair and the CSR, and takes the
 * certificate signed for it), trusted CA bundles, SSL hosts, custom domain mappings with their
 * TPCD trial tokens, and the platform domains of applications, kept in memory per subaccount.
 * Failures the client rebuilds as the certificate manager's exceptions are answered with 500 and
 * {@code {exceptionType, message}}.
 */
public final class CustomDomainsEndpoints implements EndpointGroup {

	static final String SERVICE = "certmanager";
	/** Certificates, SSL hosts and CA bundles each subaccount may have. */
	static final int QUOTA = 10;
	static final int MAX_CA_CERTIFICATES_PER_BUNDLE = 150;
	static final List<String> PLATFORM_DOMAINS = List.of("svc.hana.ondemand.com", "cert.hana.ondemand.com");
	static final List<Integer> KEY_SIZES = List.of(2048, 4096);
	static final List<String> SIGNATURE_ALGORITHMS = List.of("SHA256withRSA", "SHA384withRSA", "SHA512withRSA");

	private static final String EXCEPTIONS = "com.sap.core.certificate.manager.commons.exception.";
	private static final String CERTIFICATES = "/rest/customdomains/api/v1/accounts/{account}/certificates";
	private static final String SSL_HOSTS = "/rest/customdomains/api/v1/accounts/{account}/sslhosts";
	private static final String COMPONENT = "/rest/platformdomains/api/v1/accounts/{account}/appliances/{app}/components/{component}";

	static final class Certificate {
		String name;
		String domainNames;
		String csr;
		Long expirationDate;
		transient KeyPair keyPair;
		transient String publicKey;
	}

	static final class SslHost {
		String displayName;
		Certificate cert;
		transient Certificate cert2;
		Long lastModified;
		String userName;
		String clientCertBundleName;
		String clientCertCfgMode;
		String virtualServerHostName;
		String supportedProtocols;
	}

	static final class Mapping {
		SslHost sslHost;
		String customUrl;
		String platformUrl;
		String userName;
		boolean disablePlatformUrlForSubscription;
		Long lastModified;
		transient String tpcdTrialToken;
	}

	/** The bodies the client sends. */
	static final class CertificateInfo {
		String name;
		String distinguishedName;
		String alternativeDomainNames;
	}

	static final class CertificateDTO {
		String name;
		String publicKey;
		String privateKey;
	}

	static final class CACertificatesDTO {
		String clientCertBundleName;
		String content;
	}

	static final class SslHostDTO {
		String displayName;
		String certificateName;
		String certificate2Name;
		String username;
		String clientCertBundleName;
		String clientCertCfgMode;
		String supportedProtocols;
	}

	static final class CustomDomainUrlsDTO {
		String customUrl;
		String platformUrl;
		String userName;
		boolean disablePlatformUrlForSubscription;
	}

	private static final class Account {
		final Map<String, Certificate> certificates = new TreeMap<>();
		final Map<String, SslHost> sslHosts = new TreeMap<>();
		final Map<String, List<X509Certificate>> caBundles = new TreeMap<>();
		final List<Mapping> mappings = new ArrayList<>();
		final Map<String, Set<String>> platformDomains = new HashMap<>();
	}

	/** A failure the client rebuilds as the named exception of the certificate manager. */
	private static final class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String type;

		Refusal(String type, String message) {
			super(message);
			this.type = type;
		}
	}

	private final Map<String, Account> accounts = new HashMap<>();

	@Override
	public void register(Routes routes, PlatformStandIn platform) {
		add(routes, "POST", CERTIFICATES + "/csr", this::generateCsr);
		add(routes, "GET", CERTIFICATES + "/csr/{name}", call -> call.replyText(200, csrOf(call)));
		add(routes, "GET", CERTIFICATES, call -> call.reply(200, account(call).certificates.values()));
		add(routes, "GET", CERTIFICATES + "/quotaremaining", call -> call.replyText(200, String.valueOf(QUOTA - account(call).certificates.size())));
		add(routes, "PUT", CERTIFICATES + "/trustedCAs", this::addCAs);
		add(routes, "GET", CERTIFICATES + "/trustedCAs", this::listBundles);
		add(routes, "GET", CERTIFICATES + "/trustedCAs/{bundle}", call -> call.replyText(200, pem(bundle(call).toArray()).toString()));
		add(routes, "DELETE", CERTIFICATES + "/trustedCAs/{bundle}", this::removeCAs);
		add(routes, "POST", CERTIFICATES, this::uploadCertificate);
		add(routes, "PUT", CERTIFICATES + "/{name}", this::uploadCertificate);
		add(routes, "PUT", CERTIFICATES + "/{name}/publicKey", this::uploadCertificate);
		add(routes, "DELETE", CERTIFICATES + "/{name}", this::deleteCertificate);

		add(routes, "GET", SSL_HOSTS, call -> call.reply(200, account(call).sslHosts.values()));
		add(routes, "GET", SSL_HOSTS + "/quotaremaining", call -> call.replyText(200, String.valueOf(QUOTA - account(call).sslHosts.size())));
		add(routes, "GET", SSL_HOSTS + "/mappings", call -> call.reply(200, account(call).mappings));
		add(routes, "GET", SSL_HOSTS + "/mappings/{domain}/tpcdtrialtoken", call -> call.replyText(200, tpcdTrialToken(call)));
		add(routes, "PUT", SSL_HOSTS + "/mappings/{domain}/tpcdtrialtoken", call -> setTpcdTrialToken(call, call.json(String.class)));
		add(routes, "DELETE", SSL_HOSTS + "/mappings/{domain}/tpcdtrialtoken", call -> setTpcdTrialToken(call, null));
		add(routes, "POST", SSL_HOSTS, this::createSslHost);
		add(routes, "GET", SSL_HOSTS + "/{name}", call -> call.reply(200, sslHost(call)));
		add(routes, "PUT", SSL_HOSTS + "/{name}", this::setSslHost);
		add(routes, "DELETE", SSL_HOSTS + "/{name}", this::deleteSslHost);
		add(routes, "PUT", SSL_HOSTS + "/{name}/certificate", this::bindCertificate);
		add(routes, "DELETE", SSL_HOSTS + "/{name}/certificate", this::unbindCertificate);
		add(routes, "PUT", SSL_HOSTS + "/{name}/mappings", this::mapCustomDomain);

		add(routes, "GET", COMPONENT, call -> call.reply(200, platformDomains(call).stream()
				.map(domain -> applicationHost(call) + "." + domain).collect(Collectors.toList())));
		add(routes, "POST", COMPONENT, this::addPlatformDomain);
		add(routes, "DELETE", COMPONENT, this::removePlatformDomain);
		add(routes, "GET", COMPONENT + "/customdomains", this::listCustomDomains);
	}

	/**
	 * One request at a time; refusals are answered as the client's exceptions. The body is read
	 * before any answer, as the stand-in's logon does.
	 */
	private void add(Routes routes, String method, String path, Routes.Handler handler) {
		routes.add(SERVICE, method, path, call -> {
			call.body();
			synchronized (this) {
				try {
					handler.handle(call);
				} catch (Refusal e) {
					Map<String, String> body = new LinkedHashMap<>();
					body.put("exceptionType", EXCEPTIONS + e.type);
					body.put("message", e.getMessage());
					call.reply(500, body);
				}
			}
		});
	}

	private Account account(Call call) {
		return accounts.computeIfAbsent(call.param("account"), name -> new Account());
	}

	// ---------------------------------------------------------------- certificates

	private void generateCsr(Call call) throws IOException {
		Account account = account(call);
		CertificateInfo info = call.json(CertificateInfo.class);
		if (info == null || info.name == null) {
			throw new Call.Failure(400, "The certificate's name is missing");
		}
		if (account.certificates.containsKey(info.name) && !"true".equals(call.query("force"))) {
			throw new Call.Failure(409, "Certificate '" + info.name + "' already exists");
		}
		checkQuota(account.certificates, info.name, "certificates");
		X500Name subject;
		try {
			subject = new X500Name(info.distinguishedName);
		} catch (RuntimeException e) {
			throw new Refusal("InvalidDNException", "Invalid distinguished name '" + info.distinguishedName + "'");
		}
		int keySize = call.query("keysize") == null ? KEY_SIZES.get(0) : parseKeySize(call.query("keysize"));
		String algorithm = SIGNATURE_ALGORITHMS.stream().filter(allowed -> allowed.equalsIgnoreCase(call.query("algorithm")))
				.findFirst().orElse(call.query("algorithm") == null ? SIGNATURE_ALGORITHMS.get(0) : null);
		if (algorithm == null) {
			throw new Call.Failure(400, "Supported signature algorithms are " + SIGNATURE_ALGORITHMS);
		}
		List<String> altNames = info.alternativeDomainNames == null ? List.of()
				: Arrays.stream(info.alternativeDomainNames.split(",")).map(String::trim).filter(name -> !name.isEmpty()).collect(Collectors.toList());
		Certificate certificate = new Certificate();
		certificate.name = info.name;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(keySize);
			certificate.keyPair = generator.generateKeyPair();
			JcaPKCS10CertificationRequestBuilder builder = new JcaPKCS10CertificationRequestBuilder(subject, certificate.keyPair.getPublic());
			if (!altNames.isEmpty()) {
				ExtensionsGenerator extensions = new ExtensionsGenerator();
				extensions.addExtension(Extension.subjectAlternativeName, false,
						new GeneralNames(altNames.stream().map(name -> new GeneralName(GeneralName.dNSName, name)).toArray(GeneralName[]::new)));
				builder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extensions.generate());
			}
			PKCS10CertificationRequest csr = builder.build(new JcaContentSignerBuilder(algorithm).build(certificate.keyPair.getPrivate()));
			certificate.csr = pem(csr).toString();
		} catch (GeneralSecurityException | OperatorCreationException e) {
			throw new Refusal("CSRGenerationException", "Cannot generate the CSR: " + e.getMessage());
		}
		certificate.domainNames = domainNames(subject, altNames);
		account.certificates.put(certificate.name, certificate);
		call.replyText(200, certificate.csr);
	}

	private static int parseKeySize(String keySize) {
		try {
			if (KEY_SIZES.contains(Integer.valueOf(keySize))) {
				return Integer.parseInt(keySize);
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Call.Failure(400, "Supported key sizes are " + KEY_SIZES);
	}

	private String csrOf(Call call) {
		Certificate certificate = account(call).certificates.get(call.param("name"));
		if (certificate == null || certificate.csr == null) {
			throw new Call.Failure(404, "No CSR for certificate '" + call.param("name") + "'");
		}
		return certificate.csr;
	}

	/**
	 * POST uploads a new certificate with its key, PUT /{name} replaces the certificate and key of
	 * an existing one, PUT /{name}/publicKey takes the certificate signed for the CSR of /{name}.
	 */
	private void uploadCertificate(Call call) throws IOException {
		Account account = account(call);
		CertificateDTO upload = call.json(CertificateDTO.class);
		String name = call.param("name") == null ? upload.name : call.param("name");
		Certificate certificate = account.certificates.get(name);
		boolean keyOnly = call.exchange().getRequestURI().getPath().endsWith("/publicKey");
		if (call.param("name") == null) {
			if (certificate != null) {
				throw new Call.Failure(409, "Certificate '" + name + "' already exists");
			}
			checkQuota(account.certificates, name, "certificates");
			certificate = new Certificate();
			certificate.name = name;
		} else if (certificate == null) {
			throw new Call.Failure(404, "Certificate '" + name + "' does not exist");
		}
		X509Certificate leaf = parseCertificates(upload.publicKey).get(0);
		if (keyOnly) {
			if (certificate.keyPair == null || !Arrays.equals(certificate.keyPair.getPublic().getEncoded(), leaf.getPublicKey().getEncoded())) {
				throw new Refusal("KeysDoNotMatchException", "The certificate does not match the key pair of the CSR of '" + name + "'");
			}
		} else {
			PrivateKey privateKey = parsePrivateKey(upload.privateKey);
			if (!matches(privateKey, leaf.getPublicKey())) {
				throw new Refusal("KeysDoNotMatchException", "Failed to import certificate: the private key does not match it");
			}
			if (certificate.keyPair != null && !matches(certificate.keyPair.getPrivate(), leaf.getPublicKey())
					&& !"true".equals(call.query("force"))) {
				throw new Refusal("KeysDoNotMatchException", "The private key of certificate '" + name + "' differs");
			}
			certificate.keyPair = new KeyPair(leaf.getPublicKey(), privateKey);
		}
		certificate.publicKey = upload.publicKey;
		certificate.expirationDate = leaf.getNotAfter().getTime();
		certificate.domainNames = domainNames(X500Name.getInstance(leaf.getSubjectX500Principal().getEncoded()), subjectAltNames(leaf));
		account.certificates.put(name, certificate);
		call.reply(204, null);
	}

	private void deleteCertificate(Call call) throws IOException {
		Account account = account(call);
		Certificate certificate = account.certificates.get(call.param("name"));
		if (certificate == null) {
			throw new Call.Failure(404, "Certificate '" + call.param("name") + "' does not exist");
		}
		for (SslHost sslHost : account.sslHosts.values()) {
			if (sslHost.cert == certificate || sslHost.cert2 == certificate) {
				throw new Refusal("ResourceInUseException", "Certificate '" + certificate.name + "' is bound to SSL host '" + sslHost.displayName + "'");
			}
		}
		account.certificates.remove(certificate.name);
		call.reply(204, null);
	}

	private static void checkQuota(Map<String, ?> existing, String name, String what) {
		if (!existing.containsKey(name) && existing.size() >= QUOTA) {
			throw new Refusal("QuotaExceededException", "The subaccount's quota of " + QUOTA + " " + what + " is used up");
		}
	}

	/** The common name of the subject, then the alternative names, each once. */
	private static String domainNames(X500Name subject, List<String> altNames) {
		Set<String> names = new LinkedHashSet<>();
		for (RDN cn : subject.getRDNs(BCStyle.CN)) {
			names.add(IETFUtils.valueToString(cn.getFirst().getValue()));
		}
		names.addAll(altNames);
		return String.join(",", names);
	}

	private static List<String> subjectAltNames(X509Certificate certificate) {
		List<String> names = new ArrayList<>();
		try {
			if (certificate.getSubjectAlternativeNames() != null) {
				for (List<?> name : certificate.getSubjectAlternativeNames()) {
					if (Integer.valueOf(GeneralName.dNSName).equals(name.get(0))) {
						names.add((String) name.get(1));
					}
				}
			}
		} catch (CertificateParsingException e) {
			throw new Refusal("InvalidCertificateException", "Cannot read the alternative names: " + e.getMessage());
		}
		return names;
	}

	private static List<X509Certificate> parseCertificates(String pem) {
		try {
			List<X509Certificate> certificates = CertificateFactory.getInstance("X.509")
					.generateCertificates(new ByteArrayInputStream(String.valueOf(pem).getBytes(StandardCharsets.UTF_8)))
					.stream().map(X509Certificate.class::cast).collect(Collectors.toList());
			if (!certificates.isEmpty()) {
				return certificates;
			}
		} catch (CertificateException e) {
			// refused below
		}
		throw new Refusal("InvalidCertificateException", "The content holds no X.509 certificate in PEM format");
	}

	private static PrivateKey parsePrivateKey(String pem) {
		try (PEMParser parser = new PEMParser(new StringReader(String.valueOf(pem)))) {
			Object key = parser.readObject();
			JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
			if (key instanceof PEMKeyPair) {
				return converter.getPrivateKey(((PEMKeyPair) key).getPrivateKeyInfo());
			} else if (key instanceof PrivateKeyInfo) {
				return converter.getPrivateKey((PrivateKeyInfo) key);
			}
		} catch (IOException e) {
			// refused below
		}
		throw new Refusal("InvalidCertificateException", "The content holds no private key in PEM format");
	}

	private static boolean matches(PrivateKey privateKey, PublicKey publicKey) {
		return privateKey instanceof RSAKey && publicKey instanceof RSAKey
				&& ((RSAKey) privateKey).getModulus().equals(((RSAKey) publicKey).getModulus());
	}

	private static StringWriter pem(Object... objects) {
		StringWriter text = new StringWriter();
		try (JcaPEMWriter writer = new JcaPEMWriter(text)) {
			for (Object object : objects) {
				writer.writeObject(object);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return text;
	}

	// ---------------------------------------------------------------- trusted CAs

	private List<X509Certificate> bundle(Call call) {
		List<X509Certificate> bundle = account(call).caBundles.get(call.param("bundle"));
		if (bundle == null) {
			throw new Call.Failure(404, "CA bundle '" + call.param("bundle") + "' does not exist");
		}
		return bundle;
	}

	private void addCAs(Call call) throws IOException {
		Account account = account(call);
		CACertificatesDTO upload = call.json(CACertificatesDTO.class);
		List<X509Certificate> certificates = parseCertificates(upload.content);
		List<X509Certificate> bundle = account.caBundles.get(upload.clientCertBundleName);
		if (bundle == null) {
			checkQuota(account.caBundles, upload.clientCertBundleName, "CA bundles");
			bundle = new ArrayList<>();
		}
		for (X509Certificate certificate : certificates) {
			if (bundle.contains(certificate)) {
				throw new Refusal("DuplicateCertificatesException", "CA certificate with serial number '" + certificate.getSerialNumber()
						+ "' is already in bundle '" + upload.clientCertBundleName + "'");
			}
		}
		if (bundle.size() + certificates.size() > MAX_CA_CERTIFICATES_PER_BUNDLE) {
			throw new Refusal("QuotaCAsPerBundleExceededException", "A CA bundle holds at most " + MAX_CA_CERTIFICATES_PER_BUNDLE + " certificates");
		}
		bundle.addAll(certificates);
		account.caBundles.put(upload.clientCertBundleName, bundle);
		call.reply(204, null);
	}

	/** All bundles with ?all=true, else each bundle set to an SSL host, once per host. */
	private void listBundles(Call call) throws IOException {
		Account account = account(call);
		List<Map<String, String>> bundles = new ArrayList<>();
		for (String name : account.caBundles.keySet()) {
			boolean assigned = false;
			for (SslHost sslHost : account.sslHosts.values()) {
				if (name.equals(sslHost.clientCertBundleName)) {
					bundles.add(Map.of("name", name, "sslHostDisplayName", sslHost.displayName));
					assigned = true;
				}
			}
			if (!assigned && "true".equals(call.query("all"))) {
				bundles.add(Map.of("name", name));
			}
		}
		call.reply(200, Map.of("totalQuota", QUOTA, "bundles", bundles));
	}

	private void removeCAs(Call call) throws IOException {
		Account account = account(call);
		String name = call.param("bundle");
		List<X509Certificate> bundle = bundle(call);
		if ("true".equals(call.query("expired"))) {
			long now = System.currentTimeMillis();
			if (!bundle.removeIf(certificate -> certificate.getNotAfter().getTime() < now || certificate.getNotBefore().getTime() > now)) {
				throw new Refusal("NoExpiredCACertificatesInBundleException", "No expired CA certificates in bundle '" + name + "'");
			}
		} else if (call.query("serialNumbers") != null) {
			List<String> serialNumbers = Arrays.asList(call.query("serialNumbers").split(","));
			if (!bundle.removeIf(certificate -> serialNumbers.contains(certificate.getSerialNumber().toString()))) {
				throw new Refusal("NotFoundCACertificatesInBundleException", "No CA certificates with serial numbers '"
						+ call.query("serialNumbers") + "' in bundle '" + name + "'");
			}
		} else {
			for (SslHost sslHost : account.sslHosts.values()) {
				if (name.equals(sslHost.clientCertBundleName)) {
					throw new Refusal("ResourceInUseException", "Cannot remove CA bundle '" + name + "'. It is assigned to SSL host '"
							+ sslHost.displayName + "'.");
				}
			}
			account.caBundles.remove(name);
		}
		call.reply(204, null);
	}

	// ---------------------------------------------------------------- SSL hosts and mappings

	private SslHost sslHost(Call call) {
		SslHost sslHost = account(call).sslHosts.get(call.param("name"));
		if (sslHost == null) {
			throw new Call.Failure(404, "SSL host '" + call.param("name") + "' does not exist");
		}
		return sslHost;
	}

	private void createSslHost(Call call) throws IOException {
		Account account = account(call);
		SslHostDTO request = call.json(SslHostDTO.class);
		if (account.sslHosts.containsKey(request.displayName)) {
			throw new Call.Failure(409, "SSL host '" + request.displayName + "' already exists");
		}
		checkQuota(account.sslHosts, request.displayName, "SSL hosts");
		SslHost sslHost = new SslHost();
		sslHost.displayName = request.displayName;
		sslHost.userName = call.user();
		sslHost.virtualServerHostName = (request.displayName + "-" + call.param("account") + ".ssl." + PlatformStandIn.HOST).toLowerCase(Locale.ENGLISH);
		sslHost.lastModified = System.currentTimeMillis();
		account.sslHosts.put(sslHost.displayName, sslHost);
		call.reply(204, null);
	}

	/** Binds the certificate, sets the protocols and the CA bundle that are given. */
	private void setSslHost(Call call) throws IOException {
		Account account = account(call);
		SslHost sslHost = sslHost(call);
		SslHostDTO request = call.json(SslHostDTO.class);
		Certificate certificate = request.certificateName == null ? sslHost.cert : signedCertificate(account, request.certificateName);
		List<X509Certificate> bundle = request.clientCertBundleName == null || "NONE".equals(request.clientCertCfgMode) ? null
				: account.caBundles.get(request.clientCertBundleName);
		if (request.supportedProtocols != null && certificate == null) {
			throw new Call.Failure(400, "Cannot update the supported protocols of SSL host [" + sslHost.displayName
					+ "]. A bound domain certificate is required. Specify a certificate to bind to the SSL host");
		}
		if (request.clientCertBundleName != null && !"NONE".equals(request.clientCertCfgMode) && bundle == null) {
			throw new Refusal("CABundleNotFoundException", "CA bundle '" + request.clientCertBundleName + "' was not found.");
		}
		sslHost.cert = certificate;
		if (request.supportedProtocols != null) {
			sslHost.supportedProtocols = Arrays.stream(request.supportedProtocols.split(",")).map(String::trim).collect(Collectors.joining(":"));
		}
		if (request.clientCertBundleName != null) {
			sslHost.clientCertBundleName = bundle == null ? null : request.clientCertBundleName;
			sslHost.clientCertCfgMode = request.clientCertCfgMode;
		}
		sslHost.lastModified = System.currentTimeMillis();
		call.reply(204, null);
	}

	private static Certificate signedCertificate(Account account, String name) {
		Certificate certificate = account.certificates.get(name);
		if (certificate == null) {
			throw new Refusal("CertificateNotFoundException", "Certificate '" + name + "' does not exist");
		}
		if (certificate.publicKey == null) {
			throw new Refusal("RequestNotSignedException", "The CSR of certificate '" + name + "' is not signed yet");
		}
		return certificate;
	}

	/**
	 * Binds a certificate to a host that has none; with ?update=true changes the bound one; with
	 * certificate2Name adds a second one to a host that has one bound.
	 */
	private void bindCertificate(Call call) throws IOException {
		Account account = account(call);
		SslHost sslHost = sslHost(call);
		SslHostDTO request = call.json(SslHostDTO.class);
		boolean second = request.certificate2Name != null;
		Certificate certificate = signedCertificate(account, second ? request.certificate2Name : request.certificateName);
		if ((second || "true".equals(call.query("update"))) && sslHost.cert == null) {
			throw new Refusal("CertificateNotBoundException", "SSL host '" + sslHost.displayName + "' has no certificate bound");
		}
		if (second) {
			sslHost.cert2 = certificate;
		} else if ("true".equals(call.query("update")) || sslHost.cert == null) {
			sslHost.cert = certificate;
		} else {
			throw new Call.Failure(409, "SSL host '" + sslHost.displayName + "' has a certificate bound");
		}
		sslHost.lastModified = System.currentTimeMillis();
		call.reply(204, null);
	}

	private void unbindCertificate(Call call) throws IOException {
		SslHost sslHost = sslHost(call);
		if (sslHost.cert == null) {
			throw new Refusal("CertificateNotFoundException", "SSL host '" + sslHost.displayName + "' has no certificate bound");
		}
		sslHost.cert = null;
		sslHost.cert2 = null;
		call.reply(204, null);
	}

	private void deleteSslHost(Call call) throws IOException {
		Account account = account(call);
		SslHost sslHost = sslHost(call);
		account.mappings.removeIf(mapping -> mapping.sslHost == sslHost);
		account.sslHosts.remove(sslHost.displayName);
		call.reply(204, null);
	}

	/** Maps a custom domain to an application URL; a body without application URL unmaps it and gets that URL. */
	private void mapCustomDomain(Call call) throws IOException {
		Account account = account(call);
		SslHost sslHost = sslHost(call);
		CustomDomainUrlsDTO request = call.json(CustomDomainUrlsDTO.class);
		Mapping existing = account.mappings.stream().filter(mapping -> mapping.customUrl.equals(request.customUrl)).findFirst().orElse(null);
		if (request.platformUrl == null) {
			if (existing == null || existing.sslHost != sslHost) {
				throw new Refusal("AppUrlMappingException", "Custom domain '" + request.customUrl + "' is not mapped on SSL host '"
						+ sslHost.displayName + "'");
			}
			account.mappings.remove(existing);
			call.replyText(200, existing.platformUrl);
			return;
		}
		if (existing != null && !"true".equals(call.query("force"))) {
			throw new Call.Failure(409, "Custom domain '" + request.customUrl + "' is already mapped");
		}
		account.mappings.remove(existing);
		Mapping mapping = new Mapping();
		mapping.sslHost = sslHost;
		mapping.customUrl = request.customUrl;
		mapping.platformUrl = request.platformUrl;
		mapping.userName = call.user();
		mapping.disablePlatformUrlForSubscription = request.disablePlatformUrlForSubscription;
		mapping.lastModified = System.currentTimeMillis();
		account.mappings.add(mapping);
		call.reply(204, null);
	}

	private Mapping mapping(Call call) {
		return account(call).mappings.stream().filter(mapping -> mapping.customUrl.equals(call.param("domain"))).findFirst()
				.orElseThrow(() -> new Call.Failure(404, "Custom domain '" + call.param("domain") + "' is not mapped"));
	}

	private String tpcdTrialToken(Call call) {
		String token = mapping(call).tpcdTrialToken;
		return token == null ? "none" : token;
	}

	private void setTpcdTrialToken(Call call, String token) throws IOException {
		mapping(call).tpcdTrialToken = token;
		call.reply(204, null);
	}

	// ---------------------------------------------------------------- platform domains

	/** The host of the application on the platform: application name and subaccount. */
	private static String applicationHost(Call call) {
		return (call.param("app") + call.param("account")).toLowerCase(Locale.ENGLISH);
	}

	private Set<String> platformDomains(Call call) {
		return account(call).platformDomains.computeIfAbsent(call.param("app") + "/" + call.param("component"), key -> new LinkedHashSet<>());
	}

	private static String domainOf(Call call) throws IOException {
		String[] domains = call.json(String[].class);
		if (domains == null || domains.length != 1) {
			throw new Call.Failure(400, "Give one platform domain");
		}
		return domains[0];
	}

	private void addPlatformDomain(Call call) throws IOException {
		String domain = domainOf(call);
		if (!PLATFORM_DOMAINS.contains(domain)) {
			throw new Refusal("PlatformDomainException", "Platform domain '" + domain + "' is not available for subaccount '"
					+ call.param("account") + "'. Available platform domains: " + String.join(", ", PLATFORM_DOMAINS));
		}
		if (!platformDomains(call).add(domain)) {
			throw new Call.Failure(409, "Platform domain '" + domain + "' is already added");
		}
		call.replyText(200, "true");
	}

	private void removePlatformDomain(Call call) throws IOException {
		String domain = domainOf(call);
		if (!platformDomains(call).remove(domain)) {
			throw new Call.Failure(404, "Platform domain '" + domain + "' is not added");
		}
		call.replyText(200, "true");
	}

	/** The custom domains mapped to an application URL on the application's host. */
	private void listCustomDomains(Call call) throws IOException {
		String prefix = applicationHost(call) + ".";
		call.reply(200, account(call).mappings.stream()
				.filter(mapping -> mapping.platformUrl.replaceFirst("^https?://", "").toLowerCase(Locale.ENGLISH).startsWith(prefix))
				.map(mapping -> mapping.customUrl).collect(Collectors.toList()));
	}
}
