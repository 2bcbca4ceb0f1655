package com.sap.core.tools.eclipse.server.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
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
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sap.core.tools.eclipse.server.Workbench;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;

/**
 * The local publish of a web project, as the local publish operation makes it for a module that is
 * not a bundle: the WAR assembled into the server's pickup folder, then the deploy result read
 * from the status files that the server's watch service writes into pickup/.state
 * (&lt;name&gt;.deploy.ok, any other ending an error). The test plays the watch service's part of
 * that folder contract.
 */
public class LocalPublishTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startWorkbench() throws Exception {
		Workbench.start();
	}

	/** A local server of the type in plugin.xml, working in the folder, started. */
	private IServer startedServer(File workingFolder) throws Exception {
		IServerWorkingCopy workingCopy = ServerCore.findServerType(LocalServer.JAVA_WEB_SERVER_ID).createServer(null, null, null,
				new NullProgressMonitor());
		workingCopy.setAttribute(LocalServer.PROPERTY_WORKING_FOLDER, workingFolder.getPath());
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

	/** The watch service's answer: once the WAR is in pickup, its status file with that ending. */
	private static Thread watchService(final File war, final String ending) {
		Thread thread = new Thread(() -> {
			try {
				while (!war.isFile()) {
					Thread.sleep(50);
				}
				File state = new File(war.getParentFile(), ".state");
				state.mkdirs();
				new File(state, war.getName().replaceAll("\\.war$", "") + ".deploy." + ending).createNewFile();
			} catch (InterruptedException | IOException e) {
				Thread.currentThread().interrupt();
			}
		});
		thread.start();
		return thread;
	}

	/** The steps of the local publish operation for a module that is not a bundle. */
	private static IStatus publishInPickup(IServer server, IModule module) throws Exception {
		File pickup = LocalServer.getLjsServer(server).getPickupFolder().toFile();
		PublishManager publishManager = new PublishManager(server);
		File[] wars = { PublishManager.predictWarFile(module.getProject(), pickup) };
		Map<File, PublishManager.FileInfo> before = publishManager.getDeployedStatusFiles(wars);
		PublishManager.assembleModule(new NullProgressMonitor(), module.getProject(), pickup);
		return publishManager.getDeployResult(Arrays.asList(wars), PublishManager.DEPLOY, before, new NullProgressMonitor());
	}

	@Test
	public void warIsDroppedIntoPickupAndItsDeployOkIsRead() throws Exception {
		File workingFolder = folder.newFolder("server");
		IServer server = startedServer(workingFolder);
		IModule module = webModule("shop", "shop/v1");
		assertFalse(PublishManager.isOSGiBasedModule(module, new PublishManager(server)));
		File war = new File(workingFolder, "pickup/shop#v1.war");
		watchService(war, "ok");

		IStatus result = publishInPickup(server, module);

		assertTrue(result.toString(), result.isOK());
		Set<String> entries = new TreeSet<String>();
		try (ZipFile zip = new ZipFile(war)) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				entries.add(entry.getName());
			}
		}
		assertEquals(new TreeSet<String>(Arrays.asList("WEB-INF/web.xml", "index.html")), entries);
	}

	@Test
	public void statusFileOtherThanOkFailsThePublish() throws Exception {
		File workingFolder = folder.newFolder("server");
		IServer server = startedServer(workingFolder);
		IModule module = webModule("broken", "/");
		watchService(new File(workingFolder, "pickup/ROOT.war"), "error");

		IStatus result = publishInPickup(server, module);

		assertEquals(IStatus.ERROR, result.getSeverity());
		assertTrue(result.getMessage(), result.getMessage().contains("ROOT.war"));
	}

	@Test
	public void serverThatStopsWhileDeployingFailsThePublish() throws Exception {
		File workingFolder = folder.newFolder("server");
		final IServer server = startedServer(workingFolder);
		IModule module = webModule("late", "late");
		final File war = new File(workingFolder, "pickup/late.war");
		new Thread(() -> {
			while (!war.isFile()) {
				Thread.onSpinWait();
			}
			((Server) server).setServerState(IServer.STATE_STOPPED);
		}).start();

		IStatus result = publishInPickup(server, module);

		assertEquals(IStatus.ERROR, result.getSeverity());
	}
}
