/*
 * Assembles a WAR from a generated web project, registers its module, and deploys it through a
 * CloudOperationImpl on the platform server with a descriptor that names the WAR. Before the
 * deploy, the same client reads the application's configuration. After it, the basic status poll
 * must show the component for account demo and not for account other. A second test checks that a
 * wrong password gives a status that isAuthenticated rejects. Each test gets a fresh temporary
 * folder, while the platform lives for the whole class.
 */
package com.sap.core.tools.eclipse.server.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.http.client.HttpClient;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.wst.server.core.internal.ResourceManager;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sap.core.deploy.client.ComponentAttributesResult;
import com.sap.core.deploy.client.DeployClient;
import com.sap.core.deploy.client.Descriptor;
import com.sap.core.deploy.client.ElasticityData;
import com.sap.core.deploy.client.IDeployer;
import com.sap.core.deploy.client.Result;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.sdk.standin.platform.RunningPlatform;
import com.sap.core.tools.eclipse.server.Workbench;
import com.sap.core.tools.eclipse.server.cloud.control.operation.CloudOperationImpl;
import com.sap.core.tools.eclipse.server.cloud.control.operation.CloudOperationImpl.OperationKind;
import com.sap.core.tools.eclipse.server.cloud.util.CloudPublishUtil;
import com.sap.core.tools.eclipse.server.common.util.PublishManager;
import com.sap.core.utils.security.logon.LogonUtils;

/**
 * The cloud publish of a web project, below the workbench: the WAR assembled as the publish
 * operation does, deployed by the cloud operation through the deploy client's deployer with the logged-on client
 * and the descriptor the controller makes for a WAR, then the state poll's basic status.
 */
public class CloudDeployOnPlatformTest {

	@ClassRule
	public static RunningPlatform platform = new RunningPlatform();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each call builds a new client logged on as the platform user with the given password.
	 */
	private static HttpClient client(String password) {
		return LogonUtils.createHttpClient(platform.url(), RunningPlatform.USER, password);
	}

	private IDeployer deployer(String account, HttpClient client) {
		// The tool name and version are passed as the last two arguments; the third argument is
		// left null.
		return DeployClient.getDeployInterface(account, client, null, "Eclipse Tools", "1.0.0");
	}

	private String assembledWar(String application) throws Exception {
		IProject project = Workbench.webProject(folder.newFolder(application), application, application);
		// The module is registered before assembleModule, which is handed only the project.
		ResourceManager.getInstance().addModule(Workbench.webModule(project, application));
		return PublishManager.assembleModule(new NullProgressMonitor(), project, folder.newFolder());
	}

	/** The descriptor the cloud controller sends with a WAR: its file in place of an update site. */
	private static Descriptor warDescriptor(String war) {
		Descriptor descriptor = Descriptor.createDescriptor((byte) 3);
		descriptor.set("jvmVersion", "1.8");
		// The WAR's file path is put where an update site would otherwise go.
		descriptor.set("update_sites", war);
		descriptor.setAs("elasticity.data", new ElasticityData(1, 1));
		// The services to provision come from CloudPublishUtil, the same source the publish path
		// uses.
		descriptor.setAs("jpaas_services", CloudPublishUtil.getServicesToProvision());
		return descriptor;
	}

	@Test
	public void publishedWarIsDeployedInTheServersAccountAndTheStatePollReadsIt() throws Exception {
		String war = assembledWar("hello");
		// The WAR is named after the hello project, whose name and context root are both hello.
		assertTrue(war, new File(war).getName().equals("hello.war"));
		// the controller's cached one-connection client first reads the configuration of the application not yet there
		HttpClient client = client(RunningPlatform.PASSWORD);
		ComponentAttributesResult configuration = DeployClient.getConfigurationManager(client, "demo", "Eclipse Tools", "1.0.0")
				.getConfiguration("hello", "web", platform.url());
		// The result's text is the assertion message, so a different code shows what the server
		// returned.
		assertEquals(configuration.toString(), 4, configuration.getCode());
		IDeployer deployer = deployer("demo", client);
		CloudOperationImpl deploy = new CloudOperationImpl(deployer, "hello", "web", warDescriptor(war), platform.url(), OperationKind.DEPLOY);
		// The operation's own status and the deploy result it stores are checked separately: first
		// execute, then the backend result's code.
		assertTrue(deploy.execute(new NullProgressMonitor()).isOK());
		Result result = deploy.getBackendResult();
		assertEquals(result.toString(), 0, result.getCode());
		// checkResult must turn the code-0 result into an OK status.
		assertTrue(CloudPublishUtil.checkResult(result).isOK());

		StatusResult status = deployer.getStatusBasic("hello", platform.url());
		assertEquals(status.toString(), 0, status.getCode());
		assertTrue(CloudPublishUtil.componentExist(status));
		// A fresh client for account other sees no component hello, so componentExist is false.
		assertFalse(CloudPublishUtil.componentExist(deployer("other", client(RunningPlatform.PASSWORD)).getStatusBasic("hello", platform.url())));
	}

	@Test
	public void wrongPasswordIsNotAuthenticated() throws Exception {
		// The wrong password raises nothing here; the failure shows only in the returned status.
		StatusResult status = deployer("demo", client("wrong")).getStatusBasic("hello", platform.url());
		assertFalse(status.toString(), CloudPublishUtil.isAuthenticated(status));
	}
}
