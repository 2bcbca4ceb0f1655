package com.sap.core.connectivity.tunnel.core.util;

import com.sap.core.connectivity.tunnel.core.handshake.TunnelHandshakeConstants;

import io.netty.handler.codec.http.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is used in order to preserve backwards and forwards compatibility
 * between client version and server version of the protocol. The client send
 * the set of versions of which it is capable and the matcher determines the
 * highest tunnel protocol version supported by both client and server.
 *
 */
public class TunnelVersionMatcher {

	private static final Logger log = Logger
			.getLogger(TunnelVersionMatcher.class);

	/**
	 * Highest version first, so the first supported match is the highest common version.
	 */
	private class VersionComparatorReverseOrder implements Comparator<Integer> {

		@Override
		public int compare(Integer o1, Integer o2) {
			return o2.compareTo(o1);
		}
	}

	public int matchClientProtocolVersion(HttpRequest request) throws Exception {

		// Comma-separated integers with spaces allowed. For example, "1, 3,2" is tried as 3, 2, 1.
		String tunnelVersionFromClient = request.headers().get(
				"X-Tunnel-Version");

		if (tunnelVersionFromClient == null || tunnelVersionFromClient.isEmpty()) {
			// if no version supplied is sent, then reject immediately
			throw new Exception("Supported client versions not supplied");
		}

		// A non-numeric token ends matching with a logged and rethrown NumberFormatException. The
		// other tokens are not tried.
		try {

			// get all client's versions and try to match one with the strongest
			// server's version
			List<Integer> clientVersions = parseClientVersions(tunnelVersionFromClient);
			for (Integer clientVersion : clientVersions) {
				if (isSupportedByServer(clientVersion)) {
					log.debug("Selected tunnel version: " + clientVersion);
					return clientVersion;
				}
			}

		} catch (Exception e) {
			log.error("Unable to match client and server tunnel version", e);
			throw e;
		}

		// Reached only when none of the client versions is listed by the server.
		throw new Exception(
				"None of the supplied tunnel versions from the client is supported: "
						+ tunnelVersionFromClient);
	}

	private boolean isSupportedByServer(int clientVersion) {
		for (int serverVersion : TunnelHandshakeConstants.TUNNEL_SERVER_SUPPORTED_VERSIONS) {
			if (clientVersion == serverVersion) {
				return true;
			}
		}
		return false;
	}

	private List<Integer> parseClientVersions(String clientVersionsString) {

		// Only plain spaces are removed. A doubled comma such as "1,,2" leaves an empty token that
		// fails parsing, while split drops a trailing comma.
		String[] versionTokens = clientVersionsString.replaceAll(" ", "").split(
				",");

		List<Integer> clientVersions = new ArrayList<Integer>();

		for (String versionString : versionTokens) {
			clientVersions.add(Integer.parseInt(versionString));
		}

		// sort the versions on descending order
		Collections.sort(clientVersions, new VersionComparatorReverseOrder());

		return clientVersions;
	}
}
