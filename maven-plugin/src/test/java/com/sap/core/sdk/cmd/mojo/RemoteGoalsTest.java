/*
 * Starts one platform server for the whole class and runs remote goals against it through the
 * kit's console. remote() points each goal at the server's URL and sets its account.
 * settingsServer writes a security file holding an encrypted master password, which in turn
 * encrypts the server entry's password, as Maven's settings decryption reads them. The tests cover
 * credentials from a settings server, both encrypted and plain, a rejected password that must not
 * show up in the error, and several commands run by one goal.
 */
package com.sap.core.sdk.cmd.mojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.settings.Server;
import org.apache.maven.settings.Settings;
import org.apache.maven.settings.crypto.SettingsDecrypter;
import org.sonatype.plexus.components.cipher.DefaultPlexusCipher;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sap.core.sdk.cmd.mojo.deploy.DeployMojo;
import com.sap.core.sdk.cmd.mojo.deploy.ListApplicationsMojo;
import com.sap.core.sdk.standin.platform.PlatformStandIn;

/**
 * Goals that run the kit's console against the platform stand-in. It keeps its state folder where
 * the NEO_JAVA_OPTS of the tests' environment (see pom.xml) point the console.
 */
public class RemoteGoalsTest {

	/**
	 * One folder for the whole class, holding the wars and the settings-security file.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static PlatformStandIn platform;

	@BeforeClass
	public static void startPlatform() throws Exception {
		// The server is given one user, alice, with password secret; platform.dir comes from the
		// test run's system properties.
		platform = new PlatformStandIn(new File(System.getProperty("platform.dir")), Map.of("alice", "secret"));
		platform.start(0);
	}

	@AfterClass
	public static void stopPlatform() {
		platform.stop();
	}

	private static <T extends AbstractMojo> T remote(Class<T> type, String goal, String account) throws Exception {
		T mojo = Goals.goal(type, goal, Goals.plugin());
		// Replacing the default host with the server's URL makes the console talk to the server
		// started above.
		Goals.set(mojo, "_host", platform.getUrl());
		Goals.set(mojo, "_account", account);
		return mojo;
	}

	private static File war(String name) throws Exception {
		// The smallest war that deploy accepts here: a zip with one index.html whose content is
		// the application name.
		File war = new File(folder.getRoot(), name + ".war");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(war))) {
			zip.putNextEntry(new ZipEntry("index.html"));
			zip.write(name.getBytes("UTF-8"));
		}
		return war;
	}

	/** Maven's settings with a server entry whose password is encrypted with a master password. */
	private static void settingsServer(AbstractRemoteConsoleCommandMojo mojo) throws Exception {
		DefaultPlexusCipher cipher = new DefaultPlexusCipher();
		File security = new File(folder.getRoot(), "settings-security.xml");
		// The master is encrypted with the passphrase 'settings.security', which the decryption
		// uses to read it back.
		Files.writeString(security.toPath(), "<settingsSecurity><master>" + cipher.encryptAndDecorate("master", "settings.security")
				+ "</master></settingsSecurity>");
		// This system property is global to the JVM, so each call rewrites the same file and
		// property.
		System.setProperty("settings.security", security.getPath());
		Server server = new Server();
		server.setId("platform");
		server.setUsername("alice");
		// The entry's password is encrypted with the master, so decrypting it needs the file
		// above.
		server.setPassword(cipher.encryptAndDecorate("secret", "master"));
		Settings settings = new Settings();
		settings.addServer(server);
		mojo.mavenSettingsServerId = "platform";
		Goals.set(mojo, "settings", settings);
		// The goal turns the entry's encrypted password into plain text through this decrypter.
		Goals.set(mojo, "settingsDecrypter", Goals.container().lookup(SettingsDecrypter.class));
	}

	@Test
	public void deployAndListApplicationsWithTheCredentialsOfASettingsServer() throws Exception {
		DeployMojo deploy = remote(DeployMojo.class, "deploy", "acc");
		deploy._application = "hello";
		// The application deployed here into account acc is the one the listing below is expected
		// to show.
		deploy._source = war("hello").getPath();
		settingsServer(deploy);
		deploy.execute();

		ListApplicationsMojo list = remote(ListApplicationsMojo.class, "list-applications", "acc");
		settingsServer(list);
		list.execute();

		String output = Goals.output(list);
		assertTrue(output, output.contains("Using user name and encrypted password of server entry platform"));
		assertTrue(output, output.contains("hello"));
	}

	@Test
	public void aPlainPasswordOfASettingsServerIsPassedOn() throws Exception {
		ListApplicationsMojo list = remote(ListApplicationsMojo.class, "list-applications", "acc");
		settingsServer(list);
		((Settings) Goals.field(list, "settings").get(list)).getServer("platform").setPassword("secret");
		list.execute();

		String output = Goals.output(list);
		assertTrue(output, output.contains("Using user name and encrypted password of server entry platform"));
	}

	@Test
	public void aWrongPasswordFailsTheGoal() throws Exception {
		ListApplicationsMojo list = remote(ListApplicationsMojo.class, "list-applications", "acc");
		list._user = "alice";
		list._password = "wrong";
		try {
			list.execute();
			fail();
		} catch (MojoExecutionException e) {
			// The command line in the message shows the password option masked as ***, never the
			// value itself.
			assertTrue(e.getMessage(), e.getMessage().contains("--password ***"));
			assertFalse(e.getMessage(), e.getMessage().contains("wrong"));
		}
	}

	@Test
	public void runConsoleCommandsGivesEachCommandTheOptionsItTakes() throws Exception {
		RunConsoleCommandsMojo run = remote(RunConsoleCommandsMojo.class, "run-console-commands", "runs");
		// The two commands share one goal's fields, but only deploy uses application and source.
		run.consoleCommands = Arrays.asList("deploy", "list-applications");
		Goals.set(run, "_application", "viarun");
		Goals.set(run, "_source", war("viarun").getPath());
		Goals.set(run, "_user", "alice");
		Goals.set(run, "_password", "secret");
		run.execute();

		String output = Goals.output(run);
		// Counting the listing phrase exactly once shows that list-applications ran once.
		assertEquals(output, 1, output.split("Requesting list of applications", -1).length - 1);
		assertTrue(output, output.contains("viarun"));
	}
}
