package com.sap.core.persistence.commands;

import static org.junit.Assert.assertEquals;

import com.sap.core.sdk.standin.platform.RunningPlatform;
import com.sap.jpaas.infrastructure.console.ConsoleClient;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Runs console commands through the console's main entry against the platform stand-in, as one
 * account, and returns what they print.
 */
final class PersistenceConsole {

	private final RunningPlatform platform;
	private final String account;

	PersistenceConsole(RunningPlatform platform, String account) {
		this.platform = platform;
		this.account = account;
	}

	/** Runs a command of the account; fails unless it ends with the given exit code. */
	String remote(int exitCode, String... args) {
		List<String> line = new ArrayList<>(Arrays.asList(args));
		line.addAll(Arrays.asList("-a", account, "--host", platform.url(), "-u", RunningPlatform.USER, "-p", RunningPlatform.PASSWORD));
		return run(exitCode, line.toArray(new String[0]));
	}

	static String run(int exitCode, String... args) {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output and standard error share one capture, so error messages are part of the
		// returned text.
		PrintStream capture = new PrintStream(printed, true, StandardCharsets.UTF_8);
		System.setOut(capture);
		System.setErr(capture);
		int code;
		try {
			code = ConsoleClient.execute(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		String text = printed.toString(StandardCharsets.UTF_8);
		// The failure message carries the whole command line and what it printed.
		assertEquals(String.join(" ", args) + ":\n" + text, exitCode, code);
		return text;
	}

	/** Makes up a schema of the account, through the stand-in's schema resource. */
	void putSchema(String id, String dbType, String dbVersion) throws IOException, GeneralSecurityException {
		URL url = new URL(platform.url().replace("://", "://services.") + "/services/v1/instances/" + account
				+ "/persistence/v1/schemas/" + id);
		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		connection.setSSLSocketFactory(standInTrust().getSocketFactory());
		connection.setRequestMethod("PUT");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
				.encodeToString((RunningPlatform.USER + ":" + RunningPlatform.PASSWORD).getBytes(StandardCharsets.UTF_8)));
		try (OutputStream body = connection.getOutputStream()) {
			body.write(("{\"dbType\":\"" + dbType + "\",\"dbVersion\":\"" + dbVersion + "\"}").getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(201, connection.getResponseCode());
	}

	private static SSLContext standInTrust() throws IOException, GeneralSecurityException {
		// Requires javax.net.ssl.trustStore and its password to be set as system properties, with
		// the store in PKCS12 format.
		KeyStore trustStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			trustStore.load(in, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(trustStore);
		SSLContext context = SSLContext.getInstance("TLS");
		// With no key managers, the client presents no certificate and trusts only what the store
		// holds.
		context.init(null, trust.getTrustManagers(), null);
		return context;
	}
}
