package com.sap.core.tools.eclipse.logging.api.impl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.ClassRule;
import org.junit.Test;

import com.sap.core.log.dev.app.logs.AppLogFile;
import com.sap.core.log.dev.rest.client.AppLogsRESTProvider;
import com.sap.core.log.dev.rest.client.BasicAuthClient;
import com.sap.core.log.dev.rest.client.IAppLogsREST;
import com.sap.core.sdk.standin.platform.RunningPlatform;
import com.sap.core.tools.eclipse.logging.jobs.GetLogFilesOperation;
import com.sap.core.utils.security.logon.LogonUtils;

/**
 * The cloud log connector's listing of a server's log files, below the workbench: the log REST
 * client made as the connector makes it for the server's account, application and component, and
 * the operation it runs in a communication job, against the platform stand-in.
 */
public class CloudLogFilesOnPlatformTest {

	@ClassRule
	public static RunningPlatform platform = new RunningPlatform();

	private static IAppLogsREST logClient(String account) throws Exception {
		BasicAuthClient client = new BasicAuthClient(new URL(platform.url()), account, "hello", "web",
				LogonUtils.createHttpClient(platform.url(), RunningPlatform.USER, RunningPlatform.PASSWORD));
		return AppLogsRESTProvider.createAppLogsRestClient(client);
	}

	private static List<String> names(List<AppLogFile> files) {
		List<String> names = new ArrayList<String>();
		for (AppLogFile file : files) {
			names.add(file.getName());
		}
		return names;
	}

	@Test
	public void logFilesOfTheServersComponentAreListed() throws Exception {
		File logs = new File(platform.platform().stateDir(), "logs/demo/hello/web");
		logs.mkdirs();
		Files.write(new File(logs, "ljs_trace_1.log").toPath(), "started".getBytes(StandardCharsets.UTF_8));

		GetLogFilesOperation listing = new GetLogFilesOperation(logClient("demo"));
		AbstractLogConnector.executeCommunication(listing, new NullProgressMonitor());
		assertEquals(List.of("ljs_trace_1.log"), names(listing.getBackendResult()));

		GetLogFilesOperation none = new GetLogFilesOperation(logClient("other"));
		AbstractLogConnector.executeCommunication(none, new NullProgressMonitor());
		assertEquals(List.of(), names(none.getBackendResult()));
	}
}
