/*
 * Stand-in for the cloud platform's REST services (not the platform's code): the password storage
 * of applications.
 */
package com.sap.core.sdk.standin.platform;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * deployment.&lt;host&gt;/domain_basic/password/spaces/{account}/appliances/{application}/tenants/{tenant}:
 * PUT {name, value} sets a password (6 to 255 characters, else 400), GET lists the aliases with the
 * SHA-256 hash of their values, DELETE .../{alias} removes one (404 when there is none). The
 * answers are JSON objects with a message or the passwords.
 */
public final class PasswordStorageEndpoints implements EndpointGroup {

	private static final String BASE = "/domain_basic/password/spaces/{account}/appliances/{application}/tenants/{tenant}";
	private static final int MIN_LENGTH = 6;
	private static final int MAX_LENGTH = 255;

	/** Account/application/tenant to the passwords' hashes by alias. */
	private final Map<String, Map<String, String>> passwords = new HashMap<>();

	private static final class Password {
		String name;
		String value;
	}

	@Override
	public void register(Routes routes, PlatformStandIn platform) {
		routes.add("deployment", "PUT", BASE, call -> {
			Password password = call.json(Password.class);
			if (password == null || password.name == null || password.name.isEmpty()) {
				call.reply(400, Map.of("message", "The password has no alias"));
			} else if (password.value == null || password.value.length() < MIN_LENGTH || password.value.length() > MAX_LENGTH) {
				call.reply(400, Map.of("message", "The password must have " + MIN_LENGTH + " to " + MAX_LENGTH + " characters"));
			} else {
				passwordsOf(call).put(password.name, sha256(password.value));
				call.reply(200, Map.of("message", "Password with alias " + password.name + " set for application " + call.param("application")));
			}
		});
		routes.add("deployment", "GET", BASE, call -> {
			List<Map<String, String>> result = new ArrayList<>();
			passwordsOf(call).forEach((alias, hash) -> result.add(Map.of("alias", alias, "hash", hash, "status", "ACTIVE")));
			call.reply(200, Map.of("passwords", result));
		});
		routes.add("deployment", "DELETE", BASE + "/{alias}", call -> {
			if (passwordsOf(call).remove(call.param("alias")) == null) {
				call.reply(404, Map.of("message", "No password with alias " + call.param("alias")));
			} else {
				call.reply(200, Map.of("message", "Password with alias " + call.param("alias") + " deleted"));
			}
		});
	}

	private Map<String, String> passwordsOf(Call call) {
		String key = call.param("account") + "/" + call.param("application") + "/" + call.param("tenant");
		return passwords.computeIfAbsent(key, k -> new TreeMap<>());
	}

	private static String sha256(String value) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
			return String.format("%064x", new BigInteger(1, hash));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
