package com.sap.core.service.auditlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.cloud.auditlog.AuditLogMessageFactory;
import com.sap.cloud.auditlog.SecurityEventAuditMessage;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ServiceLoader;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Audit-log messages from the factory the kit registers reach the audit-log destination, a local
 * HTTP server.
 */
public class AuditLogTest {

	@Rule
	public final TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void securityEventReachesTheAuditLogDestination() throws Exception {
		BlockingQueue<String> received = new ArrayBlockingQueue<String>(4);
		HttpServer auditLogServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		auditLogServer.createContext("/api/v1/log", exchange -> {
			received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("category") + " "
					+ URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		auditLogServer.start();
		File destinations = temp.newFolder("config_master", "service.destinations", "destinations");
		Files.write(new File(destinations, "auditlogdestination").toPath(), ("Name=auditlogdestination\nType=HTTP\nURL=http://localhost:"
				+ auditLogServer.getAddress().getPort() + "\nProxyType=Internet\nAuthentication=NoAuthentication\n").getBytes(StandardCharsets.UTF_8));
		System.setProperty("path.to.runtime.installation.folder", temp.getRoot().getPath());
		// the server's setting that lets connectivity reach the runtime's implementation classes
		System.setProperty("classloading.bridge.accepted.callers", "com.sap.core.connectivity.httpdestination.common.RuntimeUtil");
		try {
			AuditLogMessageFactory factory = ServiceLoader.load(AuditLogMessageFactory.class).iterator().next();
			SecurityEventAuditMessage message = factory.createAuditLogMessage(SecurityEventAuditMessage.class);
			message.setAction("ACCESS_DENIED");
			message.setObjectId("applicationTunnel");
			message.addCustomAttribute("tunnelId", "t1");
			message.log(AuditLogTest.class);

			String request = received.poll(10, TimeUnit.SECONDS);
			assertTrue(request, request.startsWith("POST audit.security-events verb={\"action\":\"ACCESS_DENIED\"}"));
			assertTrue(request, request.contains("object={\"objectId\":\"applicationTunnel\"}"));
			assertTrue(request, request.contains("custom={\"tunnelId\":\"t1\"}"));
			assertEquals(null, received.poll());
		} finally {
			System.clearProperty("path.to.runtime.installation.folder");
			System.clearProperty("classloading.bridge.accepted.callers");
			auditLogServer.stop(0);
		}
	}
}
