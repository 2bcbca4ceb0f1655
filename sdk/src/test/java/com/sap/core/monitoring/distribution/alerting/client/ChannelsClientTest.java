/*
 * Runs a ChannelsClient against an HttpServer on loopback that acts as an alerting service, and
 * records the method of each request. HEAD hands out a CSRF token unless tokenWithheld is set. GET
 * answers 404 with a message naming the last path segment. Any other method without the token gets
 * 403 with the header set to "Required". The first request carrying the token gets 429 with
 * Retry-After 0, and the next one creates the channel. The tests check the order of requests, the
 * JSON body sent and the status carried by HttpClientException. Each test calls client() once,
 * because client() starts the server that stop shuts down.
 */
package com.sap.core.monitoring.distribution.alerting.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.distribution.alerting.authentication.BasicAuthentication;
import com.sap.core.monitoring.distribution.alerting.model.Channel;
import com.sap.core.monitoring.distribution.alerting.model.HttpParameters;
import com.sap.core.monitoring.distribution.exceptions.HttpClientException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ChannelsClientTest {

	/**
	 * For the create test, the order is: POST without token (403), HEAD (token), POST with token
	 * (429), POST again (201).
	 */
	private final List<String> requests = new ArrayList<>();
	/**
	 * Stays null until the first write that carries the token. It then holds that body and
	 * switches the next write from 429 to 201.
	 */
	private String sent;
	/**
	 * Set before client() is called, so that HEAD answers without the token and every write stays
	 * at 403.
	 */
	private boolean tokenWithheld;
	private HttpServer server;

	/**
	 * An alerting service that wants the CSRF token it hands out on HEAD, answers the first request
	 * that carries it with 429, and keeps no channel but the one created.
	 */
	private ChannelsClient client() throws IOException {
		// Port 0 binds a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String method = exchange.getRequestMethod();
			requests.add(method);
			// The body is read before the method is dispatched, so it is there for both the 429
			// and the 201 branch.
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if ("HEAD".equals(method)) {
				if (!tokenWithheld) {
					exchange.getResponseHeaders().set("X-CSRF-TOKEN", "t1");
				}
				reply(exchange, 200, null);
			} else if ("GET".equals(method)) {
				// The pattern removes everything up to the last '/', so a path ending in /c2 gives
				// "Channel c2 not found".
				reply(exchange, 404, "{\"message\": \"Channel " + exchange.getRequestURI().getPath().replaceAll(".*/", "") + " not found\"}");
			} else if (!"t1".equals(exchange.getRequestHeaders().getFirst("X-CSRF-TOKEN"))) {
				exchange.getResponseHeaders().set("X-CSRF-TOKEN", "Required");
				reply(exchange, 403, null);
			} else if (sent == null) {
				sent = body;
				exchange.getResponseHeaders().set("Retry-After", "0");
				reply(exchange, 429, null);
			} else {
				String createdAt = new SimpleDateFormat("MMM d, yyyy hh:mm:ss a").format(new Date());
				// The request body is echoed as the channel's parameters, so the created channel
				// holds what the client sent.
				reply(exchange, 201, "{\"id\": \"c1\", \"account\": \"acc1\", \"application\": \"demo\", \"createdAt\": \"" + createdAt
						+ "\", \"verified\": false, \"type\": \"webhook\", \"parameters\": " + body + "}");
			}
		});
		server.start();
		return new ChannelsClientBuilder().setBaseUrl("http://localhost:" + server.getAddress().getPort()).create();
	}

	private static void reply(HttpExchange exchange, int status, String json) throws IOException {
		// Length -1 sends no body, and 0 sends a chunked body of any length.
		exchange.sendResponseHeaders(status, json == null ? -1 : 0);
		if (json != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		exchange.close();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void webhookChannelIsCreatedAfterTheTokenIsFetchedAndTheRateLimitWaited() throws Exception {
		LandscapeContext demo = new LandscapeContext("acc1", "demo");
		Channel channel = client().create(demo, Channel.ChannelType.WEBHOOK,
				new HttpParameters("https://hooks.example.com/alerts", new BasicAuthentication("hook", "secret1".toCharArray())));
		assertEquals("c1", channel.getId());
		assertEquals(Channel.ChannelType.WEBHOOK, channel.getType());
		// Shows that the client fetches the token after the 403 and sends the body again after the
		// 429.
		assertEquals(List.of("POST", "HEAD", "POST", "POST"), requests);
		// The body sent carries the URL and the basic authentication with its user and password as
		// given.
		assertEquals("{\"url\":\"https://hooks.example.com/alerts\",\"authentication\":"
				+ "{\"authenticationType\":\"BASIC\",\"user\":\"hook\",\"password\":\"secret1\"}}", sent);
	}

	@Test
	public void aServerThatGivesNoTokenGivesTheRefusal() throws Exception {
		tokenWithheld = true;
		try {
			client().create(new LandscapeContext("acc1", "demo"), Channel.ChannelType.WEBHOOK,
					new HttpParameters("https://hooks.example.com/alerts", new BasicAuthentication("hook", "secret1".toCharArray())));
			fail();
		} catch (HttpClientException e) {
			// With no token to be had, the refusal reaches the caller as an HttpClientException
			// with status 403.
			assertEquals(403, e.getStatus());
		}
	}

	@Test
	public void anErrorAnswerGivesItsStatusAndMessage() throws Exception {
		try {
			// A context with only the account is enough for a GET. The 404 gives the status, and
			// the exception message ends with the service's message.
			client().get(new LandscapeContext("acc1"), "c2");
			fail();
		} catch (HttpClientException e) {
			assertEquals(404, e.getStatus());
			assertTrue(e.getMessage(), e.getMessage().endsWith("Channel c2 not found"));
		}
	}
}
