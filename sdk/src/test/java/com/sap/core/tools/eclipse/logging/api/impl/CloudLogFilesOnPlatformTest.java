/*
 * Runs against a platform server held by a class rule. The first test writes a log file under the
 * state directory's logs/demo/hello/web folder and lists files through a REST client built for
 * account demo, application hello and component web. It then checks that the same listing for
 * account other is empty. The second test points a cloud server's attributes at a port with no
 * listener and checks that applying a DEBUG level yields an error status. It sets a static
 * controller field through a helper of another test class and clears it afterwards.
 */
package com.sap.core.tools.eclipse.logging.api.impl;

import static com.sap.core.tools.eclipse.connectivity.editor.cloud.internal.CloudDestinationServiceOnPlatformTest.cloudServer;
import static com.sap.core.tools.eclipse.connectivity.editor.cloud.internal.CloudDestinationServiceOnPlatformTest.controller;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.ClassRule;
import org.junit.Test;

import com.sap.core.log.dev.app.logs.AppLogFile;
import com.sap.core.log.dev.app.logs.AppLogger;
import com.sap.core.log.dev.rest.client.AppLogsRESTProvider;
import com.sap.core.log.dev.rest.client.BasicAuthClient;
import com.sap.core.log.dev.rest.client.IAppLogsREST;
import com.sap.core.sdk.standin.platform.RunningPlatform;
import com.sap.core.tools.eclipse.logging.api.Logger;
import com.sap.core.tools.eclipse.logging.jobs.GetLogFilesOperation;
import com.sap.core.utils.security.logon.LogonUtils;

/**
 * The cloud log connector's listing of a server's log files, below the workbench: the log REST
 * client made as the connector makes it for the server's account, application and component, and
 * the operation it runs in a communication job, against the platform stand-in; and the status
 * the connector gives for logger levels that it cannot apply.
 */
public class CloudLogFilesOnPlatformTest {

	@ClassRule
	public static RunningPlatform platform = new RunningPlatform();

	private static IAppLogsREST logClient(String account) throws Exception {
		// The client logs on with the platform's user and password, while the account, application
		// hello and component web given here select whose log files are listed.
		BasicAuthClient client = new BasicAuthClient(new URL(platform.url()), account, "hello", "web",
				LogonUtils.createHttpClient(platform.url(), RunningPlatform.USER, RunningPlatform.PASSWORD));
		return AppLogsRESTProvider.createAppLogsRestClient(client);
	}

	/**
	 * Reduces the files to their names so the assertions compare plain string lists.
	 */
	private static List<String> names(List<AppLogFile> files) {
		List<String> names = new ArrayList<String>();
		for (AppLogFile file : files) {
			names.add(file.getName());
		}
		return names;
	}

	@Test
	public void logFilesOfTheServersComponentAreListed() throws Exception {
		// The folder's path segments are the account, application and component that logClient
		// sends for account demo.
		File logs = new File(platform.platform().stateDir(), "logs/demo/hello/web");
		logs.mkdirs();
		Files.write(new File(logs, "ljs_trace_1.log").toPath(), "started".getBytes(StandardCharsets.UTF_8));

		GetLogFilesOperation listing = new GetLogFilesOperation(logClient("demo"));
		// The listing's backend result is read right after this call returns, so the operation has
		// completed by then.
		AbstractLogConnector.executeCommunication(listing, new NullProgressMonitor());
		assertEquals(List.of("ljs_trace_1.log"), names(listing.getBackendResult()));

		// Same application and component under another account, which has no log folder, so the
		// list is empty.
		GetLogFilesOperation none = new GetLogFilesOperation(logClient("other"));
		AbstractLogConnector.executeCommunication(none, new NullProgressMonitor());
		assertEquals(List.of(), names(none.getBackendResult()));
	}

	@Test
	public void loggerLevelThatCannotBeAppliedIsAnError() throws Exception {
		// a landscape on which no log service answers
		int port;
		// Binding port 0 lets the OS choose a free port; the socket is closed at the end of the
		// block, so nothing listens there afterwards.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("PROPERTY_JPSPACE", "demo");
		attributes.put("PROPERTY_JPAPPLIANCE", "hello");
		attributes.put("PROPERTY_JPACOMPONENT", "web");
		// The landscape host is that closed port, so no log service answers when applyLogger tries
		// to reach it.
		attributes.put("PROPERTY_LANDSCAPE_HOST", "https://localhost:" + port);
		attributes.put("PROPERTY_USER", RunningPlatform.USER);
		Logger logger = new Logger(new AppLogger("com.example.hello", "INFO"));
		// The level is changed locally first; applyLogger then has to send it to the server and
		// fails.
		logger.setLevel(Level.DEBUG);

		// The returned Field is static, since it is reset with a null target below; clearing it in
		// finally keeps the controller it holds from reaching later tests.
		Field controller = controller(LogonUtils.createHttpClient(platform.url(), RunningPlatform.USER, RunningPlatform.PASSWORD));
		try {
			IStatus applied = new CloudLogConnector(cloudServer(attributes)).applyLogger(logger, new NullProgressMonitor());
			assertEquals(applied.toString(), IStatus.ERROR, applied.getSeverity());
		} finally {
			controller.set(null, null);
		}
	}
}
