package com.sap.core.admin.server.domain.cmd.compute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sap.core.admin.server.domain.web.compute.entity.GCUSecGroupRule;
import com.sap.core.admin.server.domain.web.compute.entity.request.ServerRequest;
import com.sap.core.sdk.standin.platform.RunningPlatform;
import com.sap.jpaas.infrastructure.console.ConsoleRun;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VirtualMachinesTest {

	@Rule
	public RunningPlatform platform = new RunningPlatform();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String userDir;

	@Before
	public void workInTemporaryFolder() {
		userDir = System.setProperty("user.dir", folder.getRoot().getPath());
	}

	@After
	public void restoreUserDir() {
		System.setProperty("user.dir", userDir);
	}

	private ConsoleRun neo(String... args) {
		return ConsoleRun.onPlatform(platform, args);
	}

	private JsonArray json(String... args) {
		ConsoleRun run = neo(args);
		assertEquals(run.toString(), 0, run.exitCode);
		return JsonParser.parseString(run.out).getAsJsonArray();
	}

	private static String describe(JsonElement vm) {
		JsonObject fields = vm.getAsJsonObject();
		return fields.get("name").getAsString() + " " + fields.get("size").getAsString() + " " + fields.get("ssh-key").getAsString() + " "
				+ fields.get("status").getAsString();
	}

	/** Creates vm1 in acc1 with the public key in the file keys/mykey. */
	private void createVm1() throws Exception {
		File key = new File(folder.newFolder("keys"), "mykey");
		Files.writeString(key.toPath(), new KeyPairGenerationHelper().generateKeyPair("").get(KeyPairGenerationHelper.PUBLIC_KEY));
		ConsoleRun create = neo("create-vm", "-a", "acc1", "-n", "vm1", "-z", "small", "-l", key.getPath());
		assertTrue(create.toString(), create.out.contains("INFO: The key 'mykey' on the local file system will be used.")
				&& create.out.contains("Create of virtual machine was triggered."));
	}

	@Test
	public void virtualMachinesAreCreatedListedAndDeleted() throws Exception {
		createVm1();
		// a key name the platform does not know: a key pair is made, its private key saved
		ConsoleRun create = neo("create-vm", "-a", "acc1", "-n", "VM2", "-z", "x-small", "-k", "newkey", "-f", "-pkp", "phrase", "-pkpc", "phrase", "-y");
		assertTrue(create.toString(), create.out.contains("Virtual machine 'vm2' is STARTED."));
		String privateKey = Files.readString(folder.getRoot().toPath().resolve("localhost:" + platform.platform().getPort() + "/acc1/newkey.key"));
		assertTrue(privateKey, privateKey.startsWith("-----BEGIN RSA PRIVATE KEY-----") && privateKey.contains("Proc-Type: 4,ENCRYPTED"));

		JsonArray vms = json("list-vms", "-a", "acc1", "--output", "json");
		assertEquals(vms.toString(), 2, vms.size());
		assertEquals("vm1 small mykey STARTED", describe(vms.get(0)));
		assertEquals("vm2 x-small newkey STARTED", describe(vms.get(1)));
		assertTrue(neo("list-vms", "-a", "acc2").out.contains("No virtual machines found"));
		assertTrue(neo("list-vms", "-a", "acc1", "-n", "vm3").out.contains("Virtual machine with name 'vm3' was not found"));

		assertTrue(neo("delete-vm", "-a", "acc1", "-n", "vm1", "-f").out.contains("Delete of virtual machine was triggered."));
		String vm2 = vms.get(1).getAsJsonObject().get("id").getAsString();
		assertTrue(neo("delete-vm", "-a", "acc1", "-i", vm2, "-f", "-y").out.contains("Virtual machine 'vm2' is deleted."));
		assertTrue(neo("list-vms", "-a", "acc1").out.contains("No virtual machines found"));
	}

	@Test
	public void aKeyFileInTheWorkingFolderGivesItsWholeName() throws Exception {
		// a relative file name is opened in the JVM's working folder, not in user.dir
		Path key = Path.of("mykey");
		Files.writeString(key, new KeyPairGenerationHelper().generateKeyPair("").get(KeyPairGenerationHelper.PUBLIC_KEY));
		try {
			ConsoleRun create = neo("create-vm", "-a", "acc1", "-n", "vm1", "-z", "small", "-l", "mykey");
			assertTrue(create.toString(), create.out.contains("INFO: The key 'mykey' on the local file system will be used."));
			assertEquals("mykey", json("list-vms", "-a", "acc1", "--output", "json").get(0).getAsJsonObject().get("ssh-key").getAsString());
		} finally {
			Files.delete(key);
		}
	}

	@Test
	public void securityRulesAreAddedAndDeleted() throws Exception {
		createVm1();
		assertTrue(neo("list-security-rules", "-a", "acc1", "-n", "vm1").out.contains("There are no security groups configured for virtual machine 'vm1'"));
		neo("create-security-rule", "-a", "acc1", "-n", "vm1", "--source-id", "10.0.0.0/24", "--source-type", "CIDR", "--from-port", "22", "--to-port", "22");
		ConsoleRun create = neo("create-security-rule", "-a", "acc1", "-n", "vm1", "--source-id", "hana1", "--source-type", "HANA", "--from-port", "30015", "--to-port", "30017");
		assertTrue(create.toString(), create.out.contains(" 10.0.0.0/24 | CIDR        | 22        | 22     \n hana1       | HANA        | 30015     | 30017  \n"));
		ConsoleRun delete = neo("delete-security-rule", "-a", "acc1", "-n", "vm1", "--source-id", "10.0.0.0/24", "--source-type", "CIDR", "--from-port", "22", "--to-port", "22");
		assertFalse(delete.toString(), delete.out.contains("10.0.0.0/24"));
		JsonArray rules = json("list-security-rules", "-a", "acc1", "-n", "vm1", "--output", "json");
		assertEquals(rules.toString(), 1, rules.size());
		assertEquals("hana1", rules.get(0).getAsJsonObject().get("sourceId").getAsString());
		ConsoleRun refused = neo("create-security-rule", "-a", "acc1", "-n", "vm1", "--source-id", "hana1", "--source-type", "CIDR", "--from-port", "1", "--to-port", "2");
		assertTrue(refused.toString(), refused.err.contains("Source ID [hana1] is not a CIDR range"));
	}

	@Test
	public void deletingASecurityRuleKeepsTheLinesOfTheOtherRules() {
		List<List<GCUSecGroupRule>> written = new ArrayList<>();
		DeleteSecurityGroupRuleCommand delete = new DeleteSecurityGroupRuleCommand() {
			@Override
			public ComputeRestClient getRestClient() {
				return new ComputeRestClient(null) {
					@Override
					public List<GCUSecGroupRule> listGCUSecurityGroupRules(String host, String account, String serverName) {
						return new ArrayList<>(List.of(rule("10.0.0.0/24", 22), rule("10.1.0.0/24", 80)));
					}

					@Override
					public HttpResponse updateGCUSecurityGroupRules(String host, String account, String serverName, List<GCUSecGroupRule> rules) {
						written.add(rules);
						return null;
					}
				};
			}
		};
		delete.account = "acc1";
		delete.name = "vm1";
		delete.sourceId = "10.0.0.0/24";
		delete.sourceType = "CIDR";
		delete.fromPort = "22";
		delete.toPort = "22";
		delete.runForStructuredOutput();
		assertEquals(written.toString(), 1, written.get(0).size());
		assertEquals(List.of("10.1.0.0/24"), written.get(0).get(0).getGCUSecGroupRuleLines());
	}

	/** A rule of vm1 in acc1 for one port from the given range, with the range as its line. */
	private static GCUSecGroupRule rule(String cidr, int port) {
		return new GCUSecGroupRule("acc1", "vm1-id", "vm1", "vm1", GCUSecGroupRule.SourceTypeEnum.CIDR, cidr, GCUSecGroupRule.IpProtocolEnum.TCP, port, port,
				new ArrayList<>(List.of(cidr)));
	}

	@Test
	public void accessPointIsRegisteredAndUnregistered() throws Exception {
		createVm1();
		ConsoleRun register = neo("register-access-point", "-a", "acc1", "-n", "vm1");
		assertTrue(register.toString(), register.out.contains("Access Points:\n  vm1acc1.localhost\n"));
		assertEquals("https://vm1acc1.localhost", json("list-vms", "-a", "acc1", "--output", "json").get(0).getAsJsonObject().get("access-point").getAsString());
		String id = json("list-vms", "-a", "acc1", "--output", "json").get(0).getAsJsonObject().get("id").getAsString();
		assertTrue(neo("unregister-access-point", "-a", "acc1", "-i", id).out.contains("Access points were successfully unregistered for virtual machine with name 'vm1' in account 'acc1'."));
		assertFalse(json("list-vms", "-a", "acc1", "--output", "json").get(0).getAsJsonObject().has("access-point"));
	}

	@Test
	public void preservedVolumeIsSnapshottedAndDeleted() throws Exception {
		createVm1();
		neo("create-vm", "-a", "acc1", "-n", "vm2", "-z", "medium", "-k", "mykey", "--preserve-volume");
		assertTrue(neo("list-volumes", "-a", "acc1", "-n").out.contains("No volumes were found in account 'acc1'"));
		assertTrue(neo("delete-vm", "-a", "acc1", "-n", "vm2", "-f").err.contains("of the virtual machine is preserved."));
		JsonArray volumes = json("list-volumes", "-a", "acc1", "-n", "--output", "json");
		assertEquals(volumes.toString(), 1, volumes.size());
		String volume = volumes.get(0).getAsJsonObject().get("id").getAsString();
		assertEquals(80, volumes.get(0).getAsJsonObject().get("size").getAsInt());

		ConsoleRun create = neo("create-volume-snapshot", "-a", "acc1", "-v", volume, "-n", "snap1");
		String snapshot = create.out.replaceFirst("(?s).*The snapshot id is: ([^.]+)\\..*", "$1");
		ConsoleRun display = neo("display-volume-snapshot", "-a", "acc1", "-s", snapshot);
		assertTrue(display.toString(), display.out.contains("snap1\n  id         : " + snapshot) && display.out.contains("  size       : 80 GB\n  volume id  : " + volume));
		assertEquals(1, json("list-volume-snapshots", "-a", "acc1", "-v", volume, "--output", "json").size());
		assertTrue(neo("list-volume-snapshots", "-a", "acc1", "-v", "none").err.contains("Volume with id 'none' does not exist in account 'acc1'."));

		assertTrue(neo("delete-volume-snapshot", "-a", "acc1", "-s", snapshot, "-f").out.contains("Volume snapshot deleted"));
		assertTrue(neo("delete-volume", "-a", "acc1", "-v", volume, "-f").out.contains("Volume deleted"));
		assertEquals(1, json("list-volumes", "-a", "acc1", "--output", "json").size());
		assertTrue(neo("list-volume-snapshots", "-a", "acc1").out.contains("No volume snapshots were found in account 'acc1'"));
	}

	@Test
	public void imagesOfAVirtualMachineAreCreatedListedAndDeleted() throws Exception {
		createVm1();
		String vm = json("list-vms", "-a", "acc1", "--output", "json").get(0).getAsJsonObject().get("id").getAsString();
		ConsoleRun create = neo("create-image", "-a", "acc1", "-n", "image1", "-v", vm);
		String image = create.out.replaceFirst("(?s).*The image id is: ([^.]+)\\..*", "$1");
		assertTrue(neo("list-images", "-a", "acc1").out.contains("Images:\n\nimage1\nid     : " + image + "\n"));
		ConsoleRun display = neo("display-image", "-a", "acc1", "-i", image);
		assertTrue(display.toString(), display.out.contains("size       : 40\nvm_id      : " + vm));
		assertTrue(neo("delete-image", "-a", "acc1", "-i", image, "-f").out.contains("Image deleted"));
		assertTrue(neo("list-images", "-a", "acc1").out.contains("No images found."));
		assertEquals(166, neo("display-image", "-a", "acc1", "-i", image).exitCode);
	}

	@Test
	public void aWrongPasswordIsAnAuthorizationError() {
		String[] logon = { "--host", platform.url(), "-u", RunningPlatform.USER, "-p", "wrong" };
		for (String[] command : new String[][] { { "list-vms", "-a", "acc1" }, { "create-vm", "-a", "acc1", "-n", "vm1", "-z", "small", "-k", "mykey" } }) {
			String[] args = Arrays.copyOf(command, command.length + logon.length);
			System.arraycopy(logon, 0, args, command.length, logon.length);
			ConsoleRun run = ConsoleRun.run(args);
			assertTrue(run.toString(), run.exitCode != 0 && run.err.contains(ExceptionHandler.AUTHORIZATION_ERROR));
		}
	}

	@Test
	public void anAuthorizationErrorWithAPlainTextBodyIsReportedAsSuch() {
		for (boolean create : new boolean[] { false, true }) {
			BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 401, "Unauthorized");
			response.setEntity(new StringEntity("Unauthorized", ContentType.TEXT_PLAIN));
			try {
				if (create) {
					ExceptionHandler.getInstance().checkCreateServerForError(response, "acc1", new ServerRequest(), 202);
				} else {
					ExceptionHandler.getInstance().checkForError(response);
				}
				fail("accepted a 401");
			} catch (CommandException e) {
				assertEquals(ExceptionHandler.AUTHORIZATION_ERROR, e.getMessage());
			}
		}
	}

	@Test
	public void badValuesAreRefusedWithTheirMessages() {
		Map<String[], String> refused = Map.of(
				new String[] { "create-vm", "-a", "acc1", "-n", "vm 1", "-z", "small" },
				"Virtual machine name [vm 1] is not valid. It can contain only lower-case alphanumeric characters",
				new String[] { "create-vm", "-a", "acc1", "-n", "vm1", "-z", "huge", "-k", "k" },
				"Invalid value in parameter --size; provide the correct size of virtual machine",
				new String[] { "delete-vm", "-a", "acc1", "-n", "vm1", "-i", "id1" }, "Provide either name or vm-id",
				new String[] { "create-security-rule", "-a", "acc1", "-n", "vm1", "--source-id", "s", "--source-type", "cidr", "--from-port", "1", "--to-port", "2" },
				"Invalid value in parameter --source-type; provide the correct  one from list : [HANA, CIDR, JAVA]",
				new String[] { "create-security-rule", "-a", "acc1", "-n", "vm1", "--source-id", "s", "--source-type", "CIDR", "--from-port", "65536", "--to-port", "2" },
				"Invalid value in parameter [--from-port]. Please provide a number between 0 and 65535",
				new String[] { "create-security-rule", "-a", "acc1", "-n", "vm1", "--source-id", "s", "--source-type", "CIDR", "--from-port", "3", "--to-port", "2" },
				"--from-port parameter value is greater than --to-port parameter value.",
				new String[] { "create-image", "-a", "acc1", "-v", "id1" }, "Missing required parameter: [--display-name]");
		refused.forEach((args, message) -> {
			ConsoleRun run = neo(args);
			assertTrue(run.toString(), run.exitCode != 0 && run.err.contains(message));
		});
	}

	@Test
	public void publicKeysAreCheckedInOpenSshForm() throws Exception {
		Map<String, String> keyPair = new KeyPairGenerationHelper().generateKeyPair("");
		String publicKey = keyPair.get(KeyPairGenerationHelper.PUBLIC_KEY);
		assertTrue(KeyPairGenerationHelper.validatePublicKey(publicKey + " user@host"));
		assertFalse(KeyPairGenerationHelper.validatePublicKey(publicKey.replace("ssh-rsa", "ssh-ed25519")));
		assertFalse(KeyPairGenerationHelper.validatePublicKey("ssh-rsa AAAAnotakey"));
		assertFalse(KeyPairGenerationHelper.validatePublicKey(publicKey.substring(0, 7)));
		assertTrue(keyPair.get(KeyPairGenerationHelper.PRIVATE_KEY).startsWith("-----BEGIN RSA PRIVATE KEY-----\nMII"));
	}
}
