/*
 * Launches the local server as a separate JVM in a class-wide temporary folder, waits for its
 * started line in the output file to learn the JMX port, and destroys it after all tests. Each
 * test registers a server of the local web server type over that folder, or a fresh one, marks it
 * started and builds a web project and module. It then runs publishInPickup, which predicts the
 * WAR name, snapshots the status files, assembles the WAR into pickup and waits for the deploy
 * result. The tests cover a good deploy with its unpublish, a WAR whose manifest imports a missing
 * package, and a JMX port with no listener.
 */
package com.sap.core.tools.eclipse.server.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.internal.ResourceManager;
import org.eclipse.wst.server.core.internal.Server;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sap.core.tools.eclipse.server.Workbench;
import com.sap.core.tools.eclipse.server.common.publish.LocalPublishOperation;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;
import com.sap.core.tools.eclipse.server.common.server.control.LocalServerBehavior;

/**
 * The local publish of a web project, as the local publish operation makes it for a module that is
 * not a bundle: the WAR assembled into the server's pickup folder, then the deploy result read
 * from the status files that the server's watch service writes into pickup/.state
 * (&lt;name&gt;.deploy.ok, any other ending an error). The server is the local server stand-in,
 * started in its folder as its start script starts it.
 */
public class LocalPublishTest {

	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Shared by all tests: the first two publish into its pickup folder.
	 */
	private static File serverFolder;

	private static Process localServer;

	private static int jmxPort;

	@BeforeClass
	public static void startServer() throws Exception {
		Workbench.start();
		serverFolder = temp.newFolder("server");
		File output = temp.newFile("server.out");
		// The child runs with this JVM's java binary and class path in the server folder, hence
		// the '.' folder argument, and writes stdout and stderr into one file that is scanned for
		// readiness.
		localServer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), com.sap.core.sdk.standin.localserver.LocalServer.class.getName(), ".", "0", "0",
				"0", "0").directory(serverFolder).redirectErrorStream(true).redirectOutput(output).start();
		// The JMX port is not known in advance, so it is captured from the started line.
		Pattern started = Pattern.compile("started in .*, JMX port (\\d+)");
		// Rereads the whole output every 250 ms for at most 240 rounds, about 60 seconds, and
		// stops early if the process exits; either way the AssertionError carries the output.
		for (int i = 0; i < 240 && localServer.isAlive(); i++) {
			Matcher matcher = started.matcher(new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8));
			if (matcher.find()) {
				jmxPort = Integer.parseInt(matcher.group(1));
				return;
			}
			Thread.sleep(250);
		}
		throw new AssertionError("The server did not start: " + new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		localServer.destroy();
		// Waits up to 60 seconds for the process to exit, so it is gone before the class rule
		// deletes the server folder.
		localServer.waitFor(60, TimeUnit.SECONDS);
	}

	/**
	 * A local server of the type in plugin.xml, working in the folder, started; the server's state
	 * job reads its state over the JMX port.
	 */
	private static IServer startedServer(File workingFolder, int jmxPort) throws Exception {
		IServerWorkingCopy workingCopy = ServerCore.findServerType(LocalServer.JAVA_WEB_SERVER_ID).createServer(null, null, null,
				new NullProgressMonitor());
		workingCopy.setAttribute(LocalServer.PROPERTY_WORKING_FOLDER, workingFolder.getPath());
		workingCopy.setAttribute(LocalServer.PROPERTY_JMX_PORT, jmxPort);
		IServer server = workingCopy.save(true, null);
		((Server) server).setServerState(IServer.STATE_STARTED);
		return server;
	}

	private IModule webModule(String name, String contextRoot) throws IOException {
		IProject project = Workbench.webProject(folder.newFolder(name), name, contextRoot);
		IModule module = Workbench.webModule(project, contextRoot);
		ResourceManager.getInstance().addModule(module);
		return module;
	}

	/** The steps of the local publish operation for a module that is not a bundle. */
	private static IStatus publishInPickup(IServer server, IModule module) throws Exception {
		// The pickup folder is taken from the server's configuration, which startedServer pointed
		// at the working folder.
		File pickup = LocalServer.getLjsServer(server).getPickupFolder().toFile();
		PublishManager publishManager = new PublishManager(server);
		// The WAR name is predicted before assembly so the status files for that name can be
		// captured before the WAR appears.
		File[] wars = { PublishManager.predictWarFile(module.getProject(), pickup) };
		// Snapshotting the existing status files lets getDeployResult tell a new result from one
		// already present for the same name.
		Map<File, PublishManager.FileInfo> before = publishManager.getDeployedStatusFiles(wars);
		PublishManager.assembleModule(new NullProgressMonitor(), module.getProject(), pickup);
		return publishManager.getDeployResult(Arrays.asList(wars), PublishManager.DEPLOY, before, new NullProgressMonitor());
	}

	@Test
	public void warIsDroppedIntoPickupItsDeployOkIsReadAndTheUnpublishRemovesIt() throws Exception {
		IServer server = startedServer(serverFolder, jmxPort);
		IModule module = webModule("shop", "shop/v1");
		// A plain web project is not OSGi-based, so the pickup path is the one the operation takes
		// for it.
		assertFalse(PublishManager.isOSGiBasedModule(module, new PublishManager(server)));

		IStatus result = publishInPickup(server, module);

		assertTrue(result.toString(), result.isOK());
		// Context root shop/v1 becomes the file name shop#v1.war, with the slash replaced by #.
		File war = new File(serverFolder, "pickup/shop#v1.war");
		Set<String> entries = new TreeSet<String>();
		try (ZipFile zip = new ZipFile(war)) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				entries.add(entry.getName());
			}
		}
		// Only the WebContent files are packed, mapped to the archive root; the component and
		// facets files stay out.
		assertEquals(new TreeSet<String>(Arrays.asList("WEB-INF/web.xml", "index.html")), entries);
		assertTrue(new File(serverFolder, "pickup/.state/shop#v1.deploy.ok").isFile());

		// getWarFromContextRootName derives the same shop#v1 name from the project, so the
		// unpublish targets the WAR that was just deployed.
		new LocalPublishOperation(LocalServerBehavior.getDelegate(server), IServer.PUBLISH_INCREMENTAL, new IModule[] { module },
				ServerBehaviourDelegate.REMOVED).unpublish(PublishManager.getWarFromContextRootName(module.getProject()),
						new NullProgressMonitor());
		assertFalse(war.exists());
		assertTrue(new File(serverFolder, "pickup/.state/shop#v1.undeploy.ok").isFile());
	}

	@Test
	public void warThatTheServerCannotStartFailsThePublish() throws Exception {
		IServer server = startedServer(serverFolder, jmxPort);
		// Context root / maps to ROOT.war, which the error message must name.
		IModule module = webModule("broken", "/");
		File manifest = new File(module.getProject().getLocation().toFile(), "WebContent/META-INF/MANIFEST.MF");
		manifest.getParentFile().mkdirs();
		// The manifest imports a package that nothing provides, so the server cannot start the WAR
		// and the deploy result is an error.
		Files.write(manifest.toPath(), "Manifest-Version: 1.0\nImport-Package: com.example.missing\n".getBytes(StandardCharsets.UTF_8));

		IStatus result = publishInPickup(server, module);

		assertEquals(IStatus.ERROR, result.getSeverity());
		assertTrue(result.getMessage(), result.getMessage().contains("ROOT.war"));
	}

	@Test
	public void serverWhoseJmxDoesNotAnswerIsStoppedAndFailsThePublish() throws Exception {
		int closedPort;
		// The OS picks a free port and the socket is closed at once, leaving a port on which
		// nothing answers JMX.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// A fresh folder keeps this server off the running server's pickup folder.
		IServer server = startedServer(folder.newFolder("stopped"), closedPort);

		IStatus result = publishInPickup(server, webModule("late", "late"));

		assertEquals(IStatus.ERROR, result.getSeverity());
		// The failed JMX read both fails the publish and sets the server's state to stopped.
		assertEquals(IServer.STATE_STOPPED, server.getServerState());
	}
}
