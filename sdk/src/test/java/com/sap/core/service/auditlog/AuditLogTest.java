/*
 * Starts a loopback HTTP server that records each request to /api/v1/log, writes a destination
 * file that points at it under a temporary runtime folder, and sets the system properties that the
 * runtime reads. It then resolves the factory through JNDI's NamingManager, logs one security
 * event, and checks two things: exactly one request arrived with the expected verb, object and
 * custom fields, and one logback event under the category holds the action. The finally block
 * removes the appender, both properties and the server, so later tests in the same JVM see none of
 * them.
 */
package com.sap.core.service.auditlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.cloud.auditlog.AuditLogMessageFactory;
import com.sap.cloud.auditlog.SecurityEventAuditMessage;
import com.sap.core.service.auditlog.client.AuditlogObjectFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.naming.Reference;
import javax.naming.spi.NamingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

/**
 * Audit-log messages from the factory that the JNDI resource auditlog/AuditLogMessageFactory gives
 * (the audit-log client's object factory, as conf/context.xml registers it) reach the audit-log destination, a local
 * HTTP server, and are logged under their category.
 */
public class AuditLogTest {

	/**
	 * JUnit creates a fresh root for each test and deletes it afterwards, so no destination file
	 * lasts from one run to the next.
	 */
	@Rule
	public final TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void securityEventReachesTheAuditLogDestination() throws Exception {
		// One request is expected, so a capacity of 4 is plenty; add on a full queue would throw
		// in the server's handler thread instead of blocking.
		BlockingQueue<String> received = new ArrayBlockingQueue<String>(4);
		// Port 0 lets the OS choose a free port, which the destination URL reads back through
		// getAddress().getPort().
		HttpServer auditLogServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		auditLogServer.createContext("/api/v1/log", exchange -> {
			// Each request becomes one string of the form "METHOD category body", such as "POST
			// audit.security-events verb={...}". The body is URL-decoded so the JSON braces and
			// quotes can be compared as plain text.
			received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("category") + " "
					+ URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
			// A length of -1 sends no response body, and close ends the exchange so the client's
			// call returns.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		auditLogServer.start();
		// These nested folders sit beneath the root that the installation-folder property below
		// names, and the file written into them is named after the destination's Name.
		File destinations = temp.newFolder("config_master", "service.destinations", "destinations");
		Files.write(new File(destinations, "auditlogdestination").toPath(), ("Name=auditlogdestination\nType=HTTP\nURL=http://localhost:"
				+ auditLogServer.getAddress().getPort() + "\nProxyType=Internet\nAuthentication=NoAuthentication\n").getBytes(StandardCharsets.UTF_8));
		// Both properties must be set before the factory is resolved and the message is logged,
		// because the client reads them while it sends.
		System.setProperty("path.to.runtime.installation.folder", temp.getRoot().getPath());
		// the server's setting that lets connectivity reach the runtime's implementation classes
		System.setProperty("classloading.bridge.accepted.callers", "com.sap.core.connectivity.httpdestination.common.RuntimeUtil");
		// The cast needs logback as the slf4j binding, because only its Logger offers addAppender.
		Logger category = (Logger) LoggerFactory.getLogger("audit.security-events");
		ListAppender<ILoggingEvent> logged = new ListAppender<ILoggingEvent>();
		// A logback appender that has not been started drops every event, so start must come
		// before any logging.
		logged.start();
		category.addAppender(logged);
		try {
			// the resource's reference, resolved as the server's naming context does
			AuditLogMessageFactory factory = (AuditLogMessageFactory) NamingManager.getObjectInstance(new Reference(
					AuditLogMessageFactory.class.getName(), AuditlogObjectFactory.class.getName(), null), null, null, null);
			SecurityEventAuditMessage message = factory.createAuditLogMessage(SecurityEventAuditMessage.class);
			message.setAction("ACCESS_DENIED");
			message.setObjectId("applicationTunnel");
			message.addCustomAttribute("tunnelId", "t1");
			message.log(AuditLogTest.class);

			// The wait is bounded at ten seconds; if no request arrives, poll returns null and the
			// next line fails with a NullPointerException.
			String request = received.poll(10, TimeUnit.SECONDS);
			// The prefix fixes the HTTP method, the category header and that the verb field comes
			// first in the body.
			assertTrue(request, request.startsWith("POST audit.security-events verb={\"action\":\"ACCESS_DENIED\"}"));
			assertTrue(request, request.contains("object={\"objectId\":\"applicationTunnel\"}"));
			assertTrue(request, request.contains("custom={\"tunnelId\":\"t1\"}"));
			// The non-blocking poll returns null only when no second request was queued.
			assertEquals(null, received.poll());
			assertEquals(1, logged.list.size());
			assertTrue(logged.list.get(0).getFormattedMessage(), logged.list.get(0).getFormattedMessage().contains("ACCESS_DENIED"));
		} finally {
			category.detachAppender(logged);
			System.clearProperty("path.to.runtime.installation.folder");
			System.clearProperty("classloading.bridge.accepted.callers");
			// A delay of 0 stops the server without waiting for open exchanges.
			auditLogServer.stop(0);
		}
	}
}
