/*
 * Stand-in for the cloud platform's REST services (not the platform's code): the configuration
 * service's connectivity objects, destinations and keystores, of an application's component.
 */
package com.sap.core.sdk.standin.platform;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * On configapi: under {@code /configuration/api/rest/SPACES/{account}/appliances/{application}/components/{component}/base/connectivity/}
 * GET lists the names one a line, GET of a name gives its file (a destination's properties as
 * application/octet-stream), a multipart POST stores each file part under its name (adding or
 * replacing) and DELETE removes one. Files are kept per account, application and component; the
 * same holds for an account's own files under {@code SPACES/{account}/connectivity/} and for a
 * subscription's under {@code .../base/connectivity/provideraccount/{providerAccount}/providerapplication/{providerApplication}/}.
 */
public class ConfigurationEndpoints implements EndpointGroup {

	private static final String ACCOUNT = "/configuration/api/rest/SPACES/{account}/connectivity";
	private static final String BASE = "/configuration/api/rest/SPACES/{account}/appliances/{application}/components/{component}/base/connectivity";
	private static final String SUBSCRIPTION = BASE + "/provideraccount/{providerAccount}/providerapplication/{providerApplication}";
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");

	private final Map<String, Map<String, byte[]>> files = new ConcurrentHashMap<>();

	@Override
	public void register(Routes routes, PlatformStandIn platform) {
		for (String base : new String[] { ACCOUNT, BASE, SUBSCRIPTION }) {
			routes.add("configapi", "GET", base, this::list);
			routes.add("configapi", "GET", base + "/{name}", this::get);
			routes.add("configapi", "POST", base, this::upload).csrf();
			routes.add("configapi", "DELETE", base + "/{name}", this::delete).csrf();
		}
	}

	private Map<String, byte[]> files(Call call) {
		String key = call.param("account") + "/" + call.param("application") + "/" + call.param("component") + "/"
				+ call.param("providerAccount") + "/" + call.param("providerApplication");
		return files.computeIfAbsent(key, k -> new TreeMap<>());
	}

	private void list(Call call) throws IOException {
		Map<String, byte[]> component = files(call);
		synchronized (component) {
			call.replyText(200, String.join("\n", component.keySet()));
		}
	}

	private void get(Call call) throws IOException {
		byte[] content;
		Map<String, byte[]> component = files(call);
		synchronized (component) {
			content = component.get(call.param("name"));
		}
		if (content == null) {
			throw new Call.Failure(404, "No connectivity configuration " + call.param("name"));
		}
		call.replyBytes(200, "application/octet-stream", content);
	}

	private void upload(Call call) throws IOException {
		Map<String, byte[]> parts = parts(call);
		Map<String, byte[]> component = files(call);
		synchronized (component) {
			component.putAll(parts);
		}
		call.replyText(200, "Uploaded " + String.join(", ", parts.keySet()));
	}

	private void delete(Call call) throws IOException {
		byte[] removed;
		Map<String, byte[]> component = files(call);
		synchronized (component) {
			removed = component.remove(call.param("name"));
		}
		if (removed == null) {
			throw new Call.Failure(404, "No connectivity configuration " + call.param("name"));
		}
		call.replyText(200, "Deleted " + call.param("name"));
	}

	/** The parts of a multipart/form-data request by their names; 400 for another request or none. */
	static Map<String, byte[]> parts(Call call) throws IOException {
		String contentType = String.valueOf(call.header("Content-Type"));
		Matcher boundary = BOUNDARY.matcher(contentType);
		if (!contentType.startsWith("multipart/form-data") || !boundary.find()) {
			throw new Call.Failure(400, "Expected a multipart/form-data request");
		}
		Map<String, byte[]> parts = parseParts(call.body(), boundary.group(1));
		if (parts.isEmpty()) {
			throw new Call.Failure(400, "The request holds no file");
		}
		return parts;
	}

	/** The parts of a multipart/form-data body by their names. */
	private static Map<String, byte[]> parseParts(byte[] body, String boundary) {
		Map<String, byte[]> parts = new TreeMap<>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length;
			if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			int next = indexOf(body, delimiter, headersStart);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
			Matcher name = PART_NAME.matcher(headers);
			if (name.find()) {
				// the content ends before the CRLF that precedes the next delimiter
				parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
