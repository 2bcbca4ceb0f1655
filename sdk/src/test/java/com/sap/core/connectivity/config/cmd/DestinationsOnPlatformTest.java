/*
 * Drives the destination console commands against the RunningPlatform rule's platform and checks
 * their exit codes and printed text. Before each test, files() writes two destination files in
 * properties format and an empty JKS keystore into a temporary folder. Tests upload these files at
 * account, application or subscription level, then list, download or delete them. neo sends each
 * command to the rule's platform, and the last call bypasses it with a host of its own.
 */
package com.sap.core.connectivity.config.cmd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.core.sdk.standin.platform.RunningPlatform;
import com.sap.jpaas.infrastructure.console.ConsoleRun;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DestinationsOnPlatformTest {

	@Rule
	public RunningPlatform platform = new RunningPlatform();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File dest1;
	private File dest2;
	private File keystore;

	@Before
	public void files() throws Exception {
		dest1 = file("dest1", "Name=dest1\nType=HTTP\nURL=https://example.test/one\nUser=bob\nPassword=hunter2\n");
		dest2 = file("dest2", "Name=dest2\nType=RFC\njco.client.user=carol\njco.client.passwd=s3cret\n");
		keystore = folder.newFile("trust.jks");
		KeyStore store = KeyStore.getInstance("JKS");
		// Loading with a null stream creates an empty keystore, which must come before store; the
		// result is a JKS file with no entries, uploaded as a binary.
		store.load(null, null);
		try (java.io.OutputStream out = Files.newOutputStream(keystore.toPath())) {
			store.store(out, "changeit".toCharArray());
		}
	}

	private File file(String name, String content) throws IOException {
		File file = folder.newFile(name);
		Files.writeString(file.toPath(), content);
		return file;
	}

	private ConsoleRun neo(String... args) {
		return ConsoleRun.onPlatform(platform, args);
	}

	@Test
	public void putDestinationStoresEachFileAtItsLevel() {
		// With no -b the file goes to the account, with -b app1 to that application, and with a
		// qualified name such as prov:shop to a subscription.
		assertEquals(0, neo("put-destination", "-a", "acc1", "--localpath", dest1.getPath()).exitCode);
		assertEquals(0, neo("put-destination", "-a", "acc1", "-b", "app1", "--localpath", dest2.getPath()).exitCode);
		ConsoleRun put = neo("put-destination", "-a", "acc1", "-b", "prov:shop", "--localpath", keystore.getPath());
		assertTrue(put.toString(), put.out.contains("Operation put-destination finished successfully."));

		// The newlines on both sides mean only a whole listed line counts, so a line dest10 would
		// not match dest1.
		assertTrue(neo("get-destination", "-a", "acc1").out.contains("\ndest1\n"));
		assertTrue(neo("get-destination", "-a", "acc1", "-b", "app1").out.contains("\ndest2\n"));
		ConsoleRun subscription = neo("get-destination", "-a", "acc1", "-b", "prov:shop");
		// The subscription lists only the keystore, so account-level and application-level files
		// do not show up there.
		assertTrue(subscription.toString(), subscription.out.contains("\ntrust.jks\n") && !subscription.out.contains("\ndest"));
		// "<own account>:<application>" is the own application
		assertTrue(neo("get-destination", "-a", "acc1", "-b", "acc1:app1").out.contains("\ndest2\n"));
	}

	@Test
	public void getDestinationSavesTheFileWithoutItsPasswords() throws Exception {
		neo("put-destination", "-a", "acc1", "-b", "app1", "--localpath", dest1.getPath());
		neo("put-destination", "-a", "acc1", "-b", "app1", "--localpath", dest2.getPath());
		neo("put-destination", "-a", "acc1", "-b", "app1", "--localpath", keystore.getPath());
		File out = new File(folder.getRoot(), "out");
		for (String name : new String[] { "dest1", "dest2", "trust.jks" }) {
			// The out directory is not created beforehand; each call writes one file, chosen by
			// --name, into that path.
			ConsoleRun get = neo("get-destination", "-a", "acc1", "-b", "app1", "--name", name, "--localpath", out.getPath());
			assertEquals(get.toString(), 0, get.exitCode);
		}

		Properties saved = properties(new File(out, "dest1"));
		// An empty string, not null, is expected: the Password key must remain with a blank value
		// while the other properties come back unchanged.
		assertEquals("", saved.getProperty("Password"));
		assertEquals("bob", saved.getProperty("User"));
		assertEquals("https://example.test/one", saved.getProperty("URL"));
		assertEquals("", properties(new File(out, "dest2")).getProperty("jco.client.passwd"));
		// Binary files must come back byte for byte.
		assertArrayEquals(Files.readAllBytes(keystore.toPath()), Files.readAllBytes(new File(out, "trust.jks").toPath()));
	}

	private static Properties properties(File file) throws IOException {
		Properties properties = new Properties();
		try (FileReader reader = new FileReader(file)) {
			properties.load(reader);
		}
		return properties;
	}

	@Test
	public void deleteDestinationRemovesOneFile() {
		neo("put-destination", "-a", "acc1", "--localpath", dest1.getPath());
		neo("put-destination", "-a", "acc1", "--localpath", dest2.getPath());
		assertEquals(0, neo("delete-destination", "-a", "acc1", "--name", "dest1").exitCode);
		ConsoleRun list = neo("get-destination", "-a", "acc1");
		assertTrue(list.toString(), list.out.contains("\ndest2\n") && !list.out.contains("dest1"));

		ConsoleRun again = neo("delete-destination", "-a", "acc1", "--name", "dest1");
		// Deleting the same name again fails with exit code 1 and the server's 404 in the error
		// text.
		assertEquals(1, again.exitCode);
		assertTrue(again.toString(), again.err.contains("Http code was: 404"));
	}

	@Test
	public void badArgumentsAreRefusedBeforeAnyRequest() throws IOException {
		ConsoleRun nameOnly = neo("get-destination", "-a", "acc1", "--name", "dest1");
		assertEquals(nameOnly.toString(), 1, nameOnly.exitCode);
		assertTrue(nameOnly.toString(), nameOnly.err.contains("Specify --name and --localpath parameters"));

		File noType = file("noType", "Name=dest3\nURL=https://example.test\n");
		ConsoleRun put = neo("put-destination", "-a", "acc1", "--localpath", noType.getPath());
		// A file with a Name but no Type property gives exit code 304.
		assertEquals(put.toString(), 304, put.exitCode);
		assertTrue(put.toString(), put.err.contains("Name and Type"));

		// Bypasses neo with a plain-HTTP address on port 1 and its own credentials; the test
		// expects exit code 306.
		ConsoleRun http = ConsoleRun.run("get-destination", "-a", "acc1", "--host", "http://localhost:1", "-u", "alice", "-p", "secret");
		assertEquals(http.toString(), 306, http.exitCode);
	}
}
