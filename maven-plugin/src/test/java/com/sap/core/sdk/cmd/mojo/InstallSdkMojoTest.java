/*
 * Runs install-sdk against a temporary local Maven repository, with no remote repositories, into
 * which the kit zip is copied at the plugin version's path. Each test installs into a temporary
 * folder, checks the sdk.version marker through SdkVersion.read, and then runs the goal again to
 * see how an existing install is treated.
 */
package com.sap.core.sdk.cmd.mojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.maven.artifact.factory.ArtifactFactory;
import org.apache.maven.artifact.resolver.ArtifactResolver;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.descriptor.PluginDescriptor;
import org.apache.maven.repository.RepositorySystem;
import org.codehaus.plexus.archiver.manager.ArchiverManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallSdkMojoTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** install-sdk as Maven runs it, with a local repository that holds the kit zip as mvn install leaves it. */
	private InstallSdkMojo installSdk(File installPath) throws Exception {
		PluginDescriptor plugin = Goals.plugin();
		File repository = new File(folder.getRoot(), "repository");
		// The path follows the repository layout: group folders, artifact, version, then
		// artifact-version.zip.
		File zip = new File(repository, "com/sap/core/sdk/devtools-sdk/" + plugin.getVersion() + "/devtools-sdk-" + plugin.getVersion() + ".zip");
		// installSdk runs twice in each test, and Files.copy throws when the target already
		// exists, so the zip is copied only once.
		if (!zip.exists()) {
			zip.getParentFile().mkdirs();
			Files.copy(Goals.KIT_ZIP.toPath(), zip.toPath());
		}
		InstallSdkMojo mojo = Goals.goal(InstallSdkMojo.class, "install-sdk", plugin);
		mojo.sdkInstallPath = installPath;
		// Maven would inject these components; here they come from the shared Plexus container of
		// Goals.
		Goals.set(mojo, "artifactFactory", Goals.container().lookup(ArtifactFactory.class));
		Goals.set(mojo, "artifactResolver", Goals.container().lookup(ArtifactResolver.class));
		Goals.set(mojo, "archiverManager", Goals.container().lookup(ArchiverManager.class));
		Goals.set(mojo, "remoteRepositories", Collections.emptyList());
		Goals.set(mojo, "localRepository", Goals.container().lookup(RepositorySystem.class).createLocalRepository(repository));
		return mojo;
	}

	@Test
	public void unpacksTheKitOfThePluginVersionAndLeavesItAloneTheSecondTime() throws Exception {
		File installPath = new File(folder.getRoot(), "sdk");
		installSdk(installPath).execute();

		assertEquals(Goals.plugin().getVersion(), SdkVersion.read(installPath));
		File script = new File(installPath, "tools/neo.sh");
		assertTrue(script.isFile());
		assertTrue(new File(installPath, "tools/lib").list().length > 0);

		// The second run leaves the deleted script missing and logs 'Nothing to do', so an install
		// of the same version is not unpacked again.
		assertTrue(script.delete());
		InstallSdkMojo second = installSdk(installPath);
		second.execute();
		assertFalse(script.exists());
		assertTrue(Goals.output(second), Goals.output(second).contains("Nothing to do"));
	}

	@Test
	public void anotherVersionInThePathFailsUnlessForced() throws Exception {
		File installPath = folder.newFolder("sdk");
		// A marker naming 0.9 makes the folder look like an install of another version.
		Files.writeString(new File(installPath, "sdk.version").toPath(), "release.version=0.9\n");
		try {
			installSdk(installPath).execute();
			fail();
		} catch (MojoExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("contains a different SDK version"));
		}

		InstallSdkMojo forced = installSdk(installPath);
		// With force, the goal replaces that install, and the marker then carries the plugin's
		// version.
		forced.force = true;
		forced.execute();
		assertEquals(Goals.plugin().getVersion(), SdkVersion.read(installPath));
	}
}
