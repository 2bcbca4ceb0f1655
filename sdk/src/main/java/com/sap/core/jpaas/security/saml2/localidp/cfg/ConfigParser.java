/*
 * Builds and caches the local identity provider's SAML 2 configuration from service-provider
 * metadata XML files in a config subdirectory, and renders the provider's own metadata for a
 * request. generateIdpSAML2Configuration rebuilds only when nothing is cached or the change check
 * reports newer files. A rebuild parses each metadata file, gets a signing key pair from a key
 * store in the same directory, and registers each parsed provider as a trusted SP.
 * generateIdpSAML2Matadata reuses the cached configuration, sets SSO and SLO bindings and paths on
 * it, and builds the root URL from the request's host, port and scheme. Both public methods lock
 * the shared singleton, which guards the cached configuration and the change timestamp.
 */
package com.sap.core.jpaas.security.saml2.localidp.cfg;

import com.sap.core.jpaas.security.saml2.localidp.utils.HostUtil;
import com.sap.core.jpaas.security.saml2.localidp.utils.KeypairGenerator;
import com.sap.core.jpaas.security.saml2.localidp.utils.Utils;
import com.sap.core.jpaas.security.saml2.service.SAML2JPaaSConstants;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSIdPImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2LocalIdPJPaaSImpl;
import com.sap.security.saml2.cfg.custom.SAML2EndpointCustomImpl;
import com.sap.security.saml2.cfg.custom.SAML2TrustedSPCustomImpl;
import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Endpoint;
import com.sap.security.saml2.cfg.metadata.SAML2EndpointURL;
import com.sap.security.saml2.cfg.metadata.SAML2MetadataEndpoint;
import com.sap.security.saml2.cfg.metadata.SAML2MetadataGenerator;
import com.sap.security.saml2.cfg.metadata.SAML2MetadataParser;
import com.sap.security.saml2.cfg.metadata.SAML2MetadataTrustedProvider;
import com.sap.security.saml2.cfg.metadata.SAML2MetadataTrustedSP;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigParser {

	private static final String STORE_FILE_NAME = "localidp.jks";
	private static final String STORE_ALIAS = "localidp";
	private static final String KEY_PASSWORD = "localidp";
	private static final String LOCAL_PROVIDER_NAME = "localidp";
	private static final String LOCAL_PROVIDER_DIR_NAME = LOCAL_PROVIDER_NAME;
	private static final String LOCAL_PROVIDER_NAME_KEY = "localidp_name";
	private static final String LOCAL_PROVIDER_CONFIG_NAME = "local_idp.cfg";
	private static final String ALLOW_HTTP_YES = "yes";
	/**
	 * Keytool-style arguments for an RSA key pair with subject CN=localidp and 3650-day validity, in
	 * a JKS store (read back without its store password). The alias and passwords match the
	 * constants above.
	 */
	private static final String[] KEYTOOL_ARGS = { "-genkeypair", "-dname", "CN=" + STORE_ALIAS, "-keyalg", "RSA",
			"-validity", "3650", "-alias", STORE_ALIAS, "-storepass", KEY_PASSWORD, "-keypass", KEY_PASSWORD,
			"-storetype", "JKS", "-keystore", "<path-to-" + STORE_FILE_NAME + ">" };

	/**
	 * Cached result, replaced on each rebuild; generateIdpSAML2Matadata also changes its local IdP
	 * in place, so those settings stay on the object other callers receive.
	 */
	private SAML2ConfigurationJPaaSIdPImpl saml2Configuration = null;

	/**
	 * Wall-clock time of the last detected change, compared against directory and file
	 * modification times; 0 means no change has been recorded yet.
	 */
	private long lastModifiedTime = 0;

	private static final Logger logger = LoggerFactory.getLogger(ConfigParser.class);

	private static final ConfigParser INSTANCE = new ConfigParser();

	public static ConfigParser getInstance() {
		return INSTANCE;
	}

	protected ConfigParser() {
	}

	/**
	 * If parsing or key generation throws, the old cached configuration stays, while a change
	 * check that already ran has advanced lastModifiedTime, so the same files are not retried
	 * until something changes again.
	 */
	public synchronized SAML2ConfigurationJPaaSIdPImpl generateIdpSAML2Configuration() throws Exception {
		// When nothing is cached the change check is skipped, leaving lastModifiedTime at 0, so
		// the next call sees the directory as changed and rebuilds once more.
		if (saml2Configuration == null || isMetadataXmlFilesChanged()) {
			List<SAML2MetadataTrustedProvider> saml2MetadataTrustedProviders = parseSPMetadataXmls();
			saml2Configuration = createSAML2Configuration(saml2MetadataTrustedProviders);
		}
		return saml2Configuration;
	}

	/**
	 * Shares its monitor with generateIdpSAML2Configuration, and Java locks are reentrant, so the
	 * nested call does not block; each caught exception is logged and rethrown unchanged.
	 */
	public synchronized String generateIdpSAML2Matadata(HttpServletRequest servletRequest) throws Exception {
		String metadata = null;
		// Anything thrown while building the URL escapes before the try block and is not logged by
		// it.
		String endpointURL = getEndpointURL(servletRequest.getServerName(), servletRequest.getServerPort(),
				servletRequest.isSecure());
		try {
			saml2Configuration = generateIdpSAML2Configuration();

			// Construct our post binding url, redirect binding url and single
			// logout binding url.
			SAML2LocalIdPJPaaSImpl localIdP = (SAML2LocalIdPJPaaSImpl) saml2Configuration.getLocalIdP();
			// Single logout
			Set<SAML2Binding> slobindings = new HashSet<SAML2Binding>();
			slobindings.add(SAML2Binding.HTTP_POST_BINDING);
			slobindings.add(SAML2Binding.HTTP_REDIRECT_BINDING);
			// These setters act on the cached object, so the bindings and paths persist for later
			// users of generateIdpSAML2Configuration and are reapplied on every request.
			localIdP.setSingleLogoutSupportedBindings(slobindings);
			localIdP.setSingleLogoutLocation("/saml2/localidp/slo");
			// Single sign on
			Set<SAML2Binding> ssobindings = new HashSet<SAML2Binding>();
			ssobindings.add(SAML2Binding.HTTP_POST_BINDING);
			ssobindings.add(SAML2Binding.HTTP_REDIRECT_BINDING);
			localIdP.setSingleSignOnSupportedBindings(ssobindings);
			localIdP.setSingleSignOnLocation("/saml2/localidp/sso");

			// Don't sign the metadata.
			localIdP.setIsToSignMetadata(false);

			// Don't include the encryption certificate.
			localIdP.setEncryptionCertificate(null);

			// Generate the metadata and return to the client.
			SAML2EndpointURL rootUrl = new SAML2EndpointURL(endpointURL);
			// The output depends on the requesting host, so metadata is regenerated on every call
			// rather than cached.
			metadata = SAML2MetadataGenerator.getInstance().generateMetadata(saml2Configuration, rootUrl, null, null);
			return metadata;

		} catch (MalformedURLException e) {
			logger.error(
					new StringBuilder("Problem while constructing SAML2 Endpoint URL ").append(endpointURL).toString(),
					e);
			throw e;
		} catch (SAML2ConfigurationException e) {
			logger.error("Problem with SAML2 configuration while generating metadata", e);
			throw e;
		} catch (SAML2Exception e) {
			logger.error("Problem while generating SAML2 metadata", e);
			throw e;
		} catch (Exception e) {
			logger.error("Problem while generating the ceritifacate", e);
			throw e;
		}

	}

	/**
	 * Builds CONFIG_DIR/localidp and creates it when absent; mkdir creates only the last level and
	 * its result is ignored, so the returned File may not exist. Called on every change check and
	 * listing, and per entry inside the change filter.
	 */
	protected File createSAML2ConfigurationDir() {
		String configDirName = new StringBuilder(String.valueOf(SAML2JPaaSConstants.CONFIG_DIR)).append(File.separator)
				.append(LOCAL_PROVIDER_DIR_NAME).toString();
		File configDir = new File(configDirName);
		if (!configDir.exists()) {
			configDir.mkdir();
		}
		return configDir;
	}

	/**
	 * Absolute path of the config directory, used as the prefix for the key store and metadata
	 * file paths.
	 */
	protected String getSAML2ConfigurationDirName() {
		File configDir = createSAML2ConfigurationDir();
		return configDir.getAbsolutePath();
	}

	/**
	 * Concatenates providers from each matching file in listing order, which File.list leaves
	 * unspecified. A file removed after listing raises an exception, and any parse error aborts
	 * the whole rebuild.
	 */
	private List<SAML2MetadataTrustedProvider> parseSPMetadataXmls() throws Exception {
		String[] metadataXmlFileNames = getMetadataXmlFileNames();
		List<SAML2MetadataTrustedProvider> trustedProviders = new ArrayList<SAML2MetadataTrustedProvider>();
		for (String metadataName : metadataXmlFileNames) {
			File metadataXmlFile = new File(metadataName);
			if (!metadataXmlFile.exists()) {
				if (logger.isDebugEnabled()) {
					logger.debug("File {} doesn't exist", metadataName);
				}
				throw new Exception(new StringBuilder("Metadata SP configuration is not available at: ")
						.append(metadataName).toString());
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Read metadata SP configuration from file {}", metadataName);
			}
			List<SAML2MetadataTrustedProvider> trustedProvidersFromOneXml;
			// try-with-resources closes the stream even when parsing throws.
			try (FileInputStream metadataStream = new FileInputStream(metadataXmlFile)) {
				trustedProvidersFromOneXml = SAML2MetadataParser.parseSAML2Metadata(metadataStream);
			}
			trustedProviders.addAll(trustedProvidersFromOneXml);
		}

		return trustedProviders;

	}

	/**
	 * Creates a fresh configuration each time: a local IdP named from local_idp.cfg (default
	 * localidp), signed with the key store pair and allowing HTTP, plus one trusted SP per parsed
	 * provider.
	 */
	private SAML2ConfigurationJPaaSIdPImpl createSAML2Configuration(
			List<SAML2MetadataTrustedProvider> trustedProviders) throws Exception {
		SAML2ConfigurationJPaaSIdPImpl saml2Configuration = new SAML2ConfigurationJPaaSIdPImpl();

		String localProviderName = getLocalProviderName();

		KeyCertificate keyCertificate = generateKeyCertificate(localProviderName);

		SAML2LocalIdPJPaaSImpl localIdP = new SAML2LocalIdPJPaaSImpl(localProviderName,
				keyCertificate.getSigningCertificateBase64(), keyCertificate.getSigningPrivateKeyBase64());
		// Allow http.
		localIdP.setAllowHttp(ALLOW_HTTP_YES);
		saml2Configuration.setLocalIdP(localIdP);

		for (SAML2MetadataTrustedProvider saml2MetadataTrustedProvider : trustedProviders) {
			Collection<SAML2Endpoint> endPoints = new ArrayList<SAML2Endpoint>();
			// Assertion consumer endpoints come only from service-provider entries; other trusted
			// providers contribute just their single logout endpoints.
			if (saml2MetadataTrustedProvider instanceof SAML2MetadataTrustedSP) {
				List<SAML2MetadataEndpoint> ascEndPoints = ((SAML2MetadataTrustedSP) saml2MetadataTrustedProvider)
						.getAssertionConsumerEndpoints();
				for (Iterator<SAML2MetadataEndpoint> iterator = ascEndPoints.iterator(); iterator.hasNext();) {
					SAML2MetadataEndpoint saml2MetadataEndpoint = iterator.next();
					SAML2EndpointCustomImpl acsEndpoint = new SAML2EndpointJPaaSImpl(saml2MetadataEndpoint);
					endPoints.add(acsEndpoint);
				}
			}

			List<SAML2MetadataEndpoint> sloEndPoints = saml2MetadataTrustedProvider.getSingleLogoutEndpoints();
			for (Iterator<SAML2MetadataEndpoint> iterator = sloEndPoints.iterator(); iterator.hasNext();) {
				SAML2MetadataEndpoint saml2MetadataEndpoint = iterator.next();
				SAML2EndpointCustomImpl sloEndpoint = new SAML2EndpointJPaaSImpl(saml2MetadataEndpoint);
				endPoints.add(sloEndpoint);
			}

			// The metadata's signing certificate string is parsed to X509, and the SP is
			// registered under its metadata name.
			X509Certificate certificate = Utils
					.parseCertificate(saml2MetadataTrustedProvider.getSigningCertificateString());
			SAML2TrustedSPCustomImpl trustedSP = new SAML2TrustedSPCustomImpl(
					saml2MetadataTrustedProvider.getName(), certificate, endPoints);
			saml2Configuration.putTrustedSP(trustedSP);

		}
		return saml2Configuration;
	}

	private KeyCertificate generateKeyCertificate(String name) throws Exception {
		String keyStoreName = new StringBuilder(getSAML2ConfigurationDirName()).append(File.separator)
				.append(STORE_FILE_NAME).toString();
		// The key store path is the config directory plus localidp.jks; of the returned arrays,
		// index 1 is used as the certificate and index 0 as the private key, both Base64-encoded
		// below.
		byte[][] result = KeypairGenerator.generateKeypair(KEY_PASSWORD, KEY_PASSWORD, keyStoreName, KEYTOOL_ARGS);
		String signingCertificateBase64 = SAML2Utils.encodeBase64(result[1]);
		String signingPrivateKeyBase64 = SAML2Utils.encodeBase64(result[0]);

		KeyCertificate keyCertificate = new KeyCertificate();
		keyCertificate.setSigningCertificateBase64(signingCertificateBase64);
		keyCertificate.setSigningPrivateKeyBase64(signingPrivateKeyBase64);
		return keyCertificate;
	}

	/**
	 * Only the domain from HostUtil is used, never serverName itself. Default ports are omitted:
	 * secure on 443 gives no port, secure on 8443 gives ":8443", plain on 80 gives none, plain on
	 * 443 gives ":443".
	 */
	private String getEndpointURL(String serverName, int serverPort, boolean isSecure) {
		String protocol = isSecure ? "https://" : "http://";
		String host = serverName;

		String domain = HostUtil.getHostDomain(host);
		// Domains starting with dev and ending in .platform.example get an orchestrator. prefix,
		// e.g. dev1.platform.example becomes orchestrator.dev1.platform.example.
		if (domain.startsWith("dev") && domain.endsWith(".platform.example")) {
			host = new StringBuilder("orchestrator.").append(domain).toString();
		} else {
			host = domain;
		}

		String port = "";
		if ((isSecure && serverPort != 443) || (!isSecure && serverPort != 80)) {
			port = new StringBuilder(":").append(serverPort).toString();
		}

		return new StringBuilder(protocol).append(host).append(port).toString();
	}

	private String[] getMetadataXmlFileNames() {
		File configDir = createSAML2ConfigurationDir();
		// The filter matches names containing both .xml and metadata anywhere, e.g.
		// sp-metadata.xml but also metadata.xml.bak.
		String[] meatdataFileNames = configDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if (name.contains(".xml") && name.contains("metadata")) {
					return true;
				}
				return false;
			}
		});

		// File.list returns null when the directory is missing or unreadable; the empty array
		// makes callers loop zero times.
		if (meatdataFileNames == null) {
			return new String[0];
		}

		// Names are rewritten in place to absolute paths, which parseSPMetadataXmls opens
		// directly.
		for (int i = 0; i < meatdataFileNames.length; i++) {
			meatdataFileNames[i] = new StringBuilder(getSAML2ConfigurationDirName()).append(File.separator)
					.append(meatdataFileNames[i]).toString();
		}

		return meatdataFileNames;
	}
	
	/**
	 * True when the directory's modification time, which typically changes when entries are added,
	 * removed or renamed, or any matching file's time is later than lastModifiedTime. On true it
	 * stamps the current wall-clock time, not a file time: stamp 1000 and a file at 1500 give true
	 * and a new stamp of now.
	 */
	private boolean isMetadataXmlFilesChanged() {
		File configDir = createSAML2ConfigurationDir();
		long lastModified = configDir.lastModified();
		if (lastModifiedTime < lastModified) {
			lastModifiedTime = System.currentTimeMillis();
			return true;
		}

		// The filter does the time comparison itself, so the result holds only matching files
		// newer than the stamp.
		String[] meatdataFileNames = configDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if (name.contains(".xml") && name.contains("metadata")) {
					if (new File(createSAML2ConfigurationDir() + File.separator + name).lastModified() > lastModifiedTime) {
						return true;
					}
				}
				return false;
			}
		});

		// No listing or no newer file means no change, and the stamp is left alone.
		if (meatdataFileNames == null || meatdataFileNames.length == 0) {
			return false;
		}

		lastModifiedTime = System.currentTimeMillis();
		return true;
	}

	/**
	 * local_idp.cfg is read as UTF-8 properties from CONFIG_DIR itself, not the localidp
	 * subdirectory. A missing file gives empty properties, and an I/O error returns whatever was
	 * loaded before it.
	 */
	private Properties getLocalIdpCongProperties() {
		Properties configs = new Properties();
		File configFile = new File(SAML2JPaaSConstants.CONFIG_DIR, LOCAL_PROVIDER_CONFIG_NAME);
		if (!configFile.exists()) {
			return configs;
		} else {
			try (InputStreamReader fileReader = new InputStreamReader(new FileInputStream(configFile), "UTF-8")) {
				configs.load(fileReader);
			} catch (FileNotFoundException e) {
				return configs;
			} catch (IOException e) {
				return configs;
			}
		}

		return configs;
	}

	/**
	 * A null, empty or whitespace-only localidp_name falls back to localidp; a non-blank value is
	 * returned untrimmed, so " idp1 " keeps its spaces.
	 */
	private String getLocalProviderName() {
		Properties configProps = getLocalIdpCongProperties();
		String localProviderName = configProps.getProperty(LOCAL_PROVIDER_NAME_KEY);
		if (localProviderName != null && !"".equals(localProviderName.trim())) {
			return localProviderName;
		} else {
			return LOCAL_PROVIDER_NAME;
		}
	}

	/**
	 * Carries the Base64 certificate and private key from generateKeyCertificate to the local IdP
	 * constructor.
	 */
	private class KeyCertificate {
		private String signingPrivateKeyBase64;
		private String signingCertificateBase64;

		public String getSigningPrivateKeyBase64() {
			return signingPrivateKeyBase64;
		}

		public void setSigningPrivateKeyBase64(String signingPrivateKeyBase64) {
			this.signingPrivateKeyBase64 = signingPrivateKeyBase64;
		}

		public String getSigningCertificateBase64() {
			return signingCertificateBase64;
		}

		public void setSigningCertificateBase64(String signingCertificateBase64) {
			this.signingCertificateBase64 = signingCertificateBase64;
		}

	}
}
