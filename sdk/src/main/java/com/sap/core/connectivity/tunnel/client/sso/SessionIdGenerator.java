/*
 * Hands out random int session ids that are unique among unreleased ones, tracked in a static
 * concurrent map; releaseSessionId frees an id for reuse.
 */
package com.sap.core.connectivity.tunnel.client.sso;

import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Generator for client side session ids for the tunnel
 */
public class SessionIdGenerator {

	private static final ConcurrentMap<Integer, Object> allSessionIds = new ConcurrentHashMap<Integer, Object>();
	private static final Random random = new SecureRandom();

	public static Integer generateId() {
		while (true) {
			int id = (SessionIdGenerator.random).nextInt();
			// putIfAbsent returns null only when the id was free, so concurrent callers never
			// receive the same id; a taken id makes the loop draw again.
			if (SessionIdGenerator.allSessionIds.putIfAbsent(id, new Object()) == null) {
				return id;
			}
		}
	}

	public static void releaseSessionId(int sessionId) {
		SessionIdGenerator.allSessionIds.remove(sessionId);
	}

}
