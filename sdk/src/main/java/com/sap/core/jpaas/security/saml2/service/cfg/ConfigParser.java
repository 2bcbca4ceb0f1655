/*
 * Converts SAML2 configuration between JSON text and SAML2Configuration objects, and turns Base64
 * DER strings into certificates and private keys. Both JSON methods get their Gson from
 * getGsonParser, so a field uses the same JSON key on read and on write. Both decoding methods
 * rethrow any failure as IllegalArgumentException, so callers get either a result or an exception,
 * never null.
 */
package com.sap.core.jpaas.security.saml2.service.cfg;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sap.core.jpaas.security.saml2.service.cfg.json.JPaaSSerializedName;
import com.sap.core.jpaas.security.saml2.service.cfg.json.SAML2Configuration;
import com.sap.security.saml2.lib.common.SAML2Utils;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigParser {
	private final static Logger logger = LoggerFactory.getLogger(ConfigParser.class);

	/**
	 * Builds a new Gson on each call; pretty printing only shapes the toJson output, and parsing
	 * accepts compact or indented JSON alike.
	 */
	public static Gson getGsonParser() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.setFieldNamingStrategy(new FieldNamingStrategy() {
			@Override
			public String translateName(Field field) {
				JPaaSSerializedName serializedNameAnnotation = field.getAnnotation(JPaaSSerializedName.class);
				// For example, a field named name annotated with value "provider.name" is read
				// from and written to the key "provider.name"; without the annotation its key is
				// "name".
				return serializedNameAnnotation != null && serializedNameAnnotation.value() != null ? serializedNameAnnotation.value() : field.getName();
			}
		});
		gsonBuilder.setPrettyPrinting();
		return gsonBuilder.create();
	}

	public static SAML2Configuration parseSAML2Configuration(String jsonFileContent) {
		Gson gsonParser = getGsonParser();
		return gsonParser.fromJson(jsonFileContent, SAML2Configuration.class);
	}

	public static void persistSAML2Configuration(String jsonFilePath, SAML2Configuration saml2Configuration) throws IOException {
		// we map an object into Json content and write the content into a file
		Gson gsonParser = getGsonParser();
		String jsonString = gsonParser.toJson(saml2Configuration, SAML2Configuration.class);
		OutputStreamWriter streamWriter = null;
		BufferedWriter bufferedWriter = null;
		try {

			// FileOutputStream creates the file or truncates an existing one, so the previous
			// content is replaced; UTF-8 is fixed so the bytes don't depend on the platform
			// default charset.
			streamWriter = new OutputStreamWriter(new FileOutputStream(jsonFilePath), "UTF-8");
			bufferedWriter = new BufferedWriter(streamWriter);
			bufferedWriter.write(jsonString);
		} finally {
			// Closing the buffered writer flushes its buffered text into the file; without this
			// close the JSON could stay partly unwritten.
			if (bufferedWriter != null) {
				bufferedWriter.close();
			}
			// Covers the case where the BufferedWriter was never created; closing an already
			// closed writer again has no effect.
			if (streamWriter != null) {
				streamWriter.close();
			}
		}

	}

	public static X509Certificate parseCertificate(final String certificateString) {

		try {
			byte[] derCertificate = SAML2Utils.decodeBase64(certificateString);
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			return (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(derCertificate));
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug("An error occurned while parsing base64 encoded certificate: " + certificateString, e);
			}
			throw new IllegalArgumentException("An error occurned while parsing base64 encoded certificate", e);
		}
	}

	public static PrivateKey parsePrivateKey(String privateKey, String keyAlgorithm) {
		try {
			byte[] derPrivateKey = SAML2Utils.decodeBase64(privateKey);

			// alow the keyAlgorithm to be null/unspecified too in which case we treat it as RSA
			KeyFactory keyFactory = null;
			// The match ignores case, so "dsa" selects DSA, while null, "RSA", "EC" or any other
			// value selects RSA.
			if ("DSA".equalsIgnoreCase(keyAlgorithm)) {
				keyFactory = KeyFactory.getInstance("DSA");
			} else {
				keyFactory = KeyFactory.getInstance("RSA");
			}

			// The decoded bytes must be a PKCS#8 DER key; other encodings make generatePrivate
			// fail and land in the catch below.
			PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(derPrivateKey);
			return keyFactory.generatePrivate(privateKeySpec);
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				// the key itself is never written to the log
				logger.debug("An error occurned while parsing base64 encoded private key", e);
			}
			throw new IllegalArgumentException("An error occurned while parsing base64 encoded certificate", e);
		}
	}
}
