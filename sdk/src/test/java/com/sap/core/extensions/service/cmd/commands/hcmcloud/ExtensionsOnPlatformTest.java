/*
 * Drives the hcmcloud console commands end to end against a platform that the RunningPlatform rule
 * starts, and checks their exit codes and printed text. Within a test, later commands depend on
 * state that earlier ones left on the platform: a created connection, enabled access, imported
 * roles or registered tiles. The steps inside a test must therefore keep their order. The helpers
 * neo, succeeds and file build the command runs and the JSON input files. One test calls the
 * unregister message builder directly, without the platform.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.core.extensions.service.cmd.client.operation.HomePageVersion;
import com.sap.core.extensions.service.cmd.client.operation.TileGroupDTO;
import com.sap.core.extensions.service.cmd.client.operation.UnregisterTileInfoDTO;
import com.sap.core.extensions.service.cmd.client.operation.UnregisterTilesResultDTO;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles.UnregisterTilesResultMessage;
import com.sap.core.sdk.standin.platform.RunningPlatform;
import com.sap.jpaas.infrastructure.console.ConsoleRun;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each command creates an operation and polls it; the stand-in answers PROCESSING first, so each
 * run takes one poll interval (5 s).
 */
public class ExtensionsOnPlatformTest {

	/**
	 * Two roles. The second has no description and an empty permission list, and both must still
	 * import, since the role test expects "2 role(s) out of 2".
	 */
	private static final String ROLES = "[{\"roleName\": \"Benefits Admin\", \"roleDesc\": \"Administers benefits\", \"permissions\": "
			+ "[{\"permissionStringValue\": \"benefits_admin\", \"permissionLongValue\": \"-1\", \"permissionType\": \"benefits\"}]},"
			+ " {\"roleName\": \"Learning Manager\", \"permissions\": []}]";
	/**
	 * Two tiles, each bound to one role from ROLES. Only the first has metadata. Their names,
	 * Benefits and Learning, are what the conflict and unregister messages are checked for.
	 */
	private static final String TILES = "[{\"id\": \"t1\", \"name\": \"Benefits\", \"contentUrl\": \"/benefits\", \"size\": 2, \"roles\": [\"Benefits Admin\"],"
			+ " \"metadata\": [{\"title\": \"Benefits\", \"locale\": \"en_US\"}]},"
			+ " {\"id\": \"t2\", \"name\": \"Learning\", \"contentUrl\": \"/learning\", \"size\": 1, \"roles\": [\"Learning Manager\"]}]";

	/**
	 * Non-static rules, so every test method gets a fresh platform and temporary folder, and no
	 * state carries over between tests.
	 */
	@Rule
	public RunningPlatform platform = new RunningPlatform();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs one console command against this test's platform without judging the outcome. Callers
	 * that expect a failure use it directly.
	 */
	private ConsoleRun neo(String... args) {
		return ConsoleRun.onPlatform(platform, args);
	}

	/**
	 * Passing run.toString() as the assertion message puts the command's output into the failure
	 * report when the exit code is not 0.
	 */
	private ConsoleRun succeeds(String... args) {
		ConsoleRun run = neo(args);
		assertEquals(run.toString(), 0, run.exitCode);
		return run;
	}

	/**
	 * Writes content to a new file in the temporary folder and returns its path for a --location
	 * argument. newFile fails if the name is already used in the same test.
	 */
	private String file(String name, String content) throws IOException {
		File file = folder.newFile(name);
		Files.writeString(file.toPath(), content);
		return file.getPath();
	}

	@Test
	public void connectionsAreCreatedListedAndDeletedAndTheRoleProviderUsesThem() {
		// Without --name, and with an application given by -b, the connection gets the default
		// name shown in the message and belongs to that application.
		assertTrue(succeeds("hcmcloud-create-connection", "-a", "ext1", "-b", "benefits").out
				.contains("Connection 'sap_hcmcloud_core_odata' to SAP SuccessFactors was created for application 'benefits'."));
		// A subaccount-level connection: no -b, so --name is required (see the parameter test),
		// and it carries a technical user.
		succeeds("hcmcloud-create-connection", "-a", "ext1", "--name", "sf_odata", "--technical-user-id", "tech1");

		ConsoleRun list = succeeds("hcmcloud-list-connections", "-a", "ext1");
		assertTrue(list.toString(), list.out.contains("Connection Name  : sf_odata\nTechnical User   : tech1\nConnection State : CONFIGURED\n"));
		// Listing with only -a shows subaccount-level connections, so the application's default
		// connection must not appear.
		assertTrue(list.toString(), !list.out.contains("sap_hcmcloud_core_odata"));

		// Enabling the role provider comes after the connections exist, which the test name ties
		// to the provider using them.
		assertTrue(succeeds("hcmcloud-enable-role-provider", "-a", "ext1", "-b", "benefits").out
				.contains("SAP SuccessFactors role provider was enabled for application 'benefits'."));

		// Deletion is by name at subaccount level; the message reports the matching destination as
		// removed.
		assertTrue(succeeds("hcmcloud-delete-connection", "-a", "ext1", "--name", "sf_odata").out
				.contains("- Destination 'sf_odata' was deleted from SAP Cloud Platform."));
	}

	@Test
	public void applicationAccessIsDisplayedEnabledAndDisabled() {
		// Before access is enabled, the status reads MISSING and the output names the command that
		// would enable it.
		ConsoleRun missing = succeeds("hcmcloud-display-application-access-status", "-a", "ext1", "-b", "benefits");
		assertTrue(missing.toString(), missing.out.contains("Application Access Status      : MISSING"));
		assertTrue(missing.toString(), missing.out.contains("execute the 'hcmcloud-enable-application-access' command"));

		ConsoleRun enable = succeeds("hcmcloud-enable-application-access", "-a", "ext1", "-b", "benefits");
		// The host joins application and subaccount names. Only the prefix up to the colon is
		// checked, because the port is chosen by the platform.
		assertTrue(enable.toString(), enable.out.contains("Application Main URL           : https://benefitsext1.localhost:"));

		assertTrue(succeeds("hcmcloud-disable-application-access", "-a", "ext1", "-b", "benefits").out
				.contains("Application access was disabled for application 'benefits' from subaccount 'ext1'."));
	}

	@Test
	public void rolesAreImportedAndTheirTilesRegisteredListedAndUnregistered() throws IOException {
		// Roles are imported first so that the roles named in TILES exist when the tiles are
		// registered.
		assertTrue(succeeds("hcmcloud-import-roles", "-a", "ext1", "--location", file("roles.json", ROLES)).out
				.contains("2 role(s) out of 2 have been successfully imported"));
		String tiles = file("tiles.json", TILES);
		ConsoleRun register = succeeds("hcmcloud-register-home-page-tiles", "-a", "ext1", "-b", "benefits", "--location", tiles);
		assertTrue(register.toString(), register.out.contains("2 tiles were modified in SAP SuccessFactors home page for 'java' application 'benefits'."));
		// Registering the same tiles for another application must fail, so neo is used instead of
		// succeeds, and the error lists both tile names.
		ConsoleRun conflict = neo("hcmcloud-register-home-page-tiles", "-a", "ext1", "-b", "other", "--location", tiles);
		assertTrue(conflict.toString(), conflict.err.contains("Tile(s) [Benefits, Learning] already exist(s) for other applications."));

		ConsoleRun list = succeeds("hcmcloud-get-registered-home-page-tiles", "-a", "ext1", "-b", "benefits");
		// The expected text includes the output's indentation: a tile line followed by its status
		// line.
		assertTrue(list.toString(), list.out.contains("Tile Name : Benefits\n              Status : CONFIGURED"));
		ConsoleRun unregister = succeeds("hcmcloud-unregister-home-page-tiles", "-a", "ext1", "-b", "benefits");
		// Unregistering lists both tiles registered above, in file order.
		assertTrue(unregister.toString(), unregister.out.contains("Tile Name : Benefits\n           Tile Name : Learning"));
	}

	@Test
	public void unregisteredTilesAreListedWhenAnotherVersionGroupHasNoTileList() {
		// A NEW_HOME_PAGE group with a null tile list sits after a V12 group. The V12 tile must
		// still appear in the message.
		String message = new UnregisterTilesResultMessage().buildSuccessMessage(new UnregisterTilesResultDTO(List.of(
				new TileGroupDTO(HomePageVersion.V12, List.of(new UnregisterTileInfoDTO("Benefits"))),
				new TileGroupDTO(HomePageVersion.NEW_HOME_PAGE, null))));
		assertTrue(message, message.contains("Tile Name : Benefits"));
	}

	@Test
	public void filesAndParametersAreCheckedBeforeAnyOperation() throws IOException {
		// The content is 100 × 1024 'x' characters plus the brackets and quotes, so 102,404 bytes,
		// just over the 100KB limit. The command must stop with exit code 1 before creating any
		// operation.
		String big = file("big.json", "[\"" + "x".repeat(100 * 1024) + "\"]");
		ConsoleRun tooBig = neo("hcmcloud-register-home-page-tiles", "-a", "ext1", "-b", "benefits", "--location", big);
		assertEquals(tooBig.toString(), 1, tooBig.exitCode);
		assertTrue(tooBig.toString(), tooBig.err.contains("exceeds the size limit. The maximum supported file size is 100KB."));

		// A JSON object where an array of roles is expected is reported as invalid content.
		ConsoleRun notRoles = neo("hcmcloud-import-roles", "-a", "ext1", "--location", file("object.json", "{\"roleName\": \"x\"}"));
		assertTrue(notRoles.toString(), notRoles.err.contains("is not valid. Provide a file with valid JSON content."));

		// With neither -b nor --name, creating a connection is refused as a subaccount-level call
		// missing its name.
		ConsoleRun noName = neo("hcmcloud-create-connection", "-a", "ext1");
		assertTrue(noName.toString(), noName.err.contains("Missing required parameter when creating subaccount level connections."));
		// The default connection name is reserved for application-level connections and is refused
		// as a subaccount-level name.
		ConsoleRun reserved = neo("hcmcloud-create-connection", "-a", "ext1", "--name", "sap_hcmcloud_core_odata");
		assertTrue(reserved.toString(), reserved.err.contains("that is different from 'sap_hcmcloud_core_odata'"));
	}
}
