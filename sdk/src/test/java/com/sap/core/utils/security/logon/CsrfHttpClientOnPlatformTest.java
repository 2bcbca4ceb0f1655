/*
 * Checks, against a platform started once for the class, that a client from
 * BasicAuthHttpClientProvider.createCsrfHttpClient gets a POST accepted that the plain logon
 * client had refused, and that CustomProxySelector picks the proxy by URL scheme. The platform
 * serves one POST /items route whose handler appends to the static ITEMS list, so that list is
 * shared by every accepted request in the run.
 */
package com.sap.core.utils.security.logon;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.ClassRule;
import org.junit.Test;

import com.sap.core.sdk.standin.platform.EndpointGroup;
import com.sap.core.sdk.standin.platform.RunningPlatform;

public class CsrfHttpClientOnPlatformTest {

	private static final List<Object> ITEMS = new ArrayList<>();
	/**
	 * The handler reads the JSON body as a Map, appends it and answers 201 with the whole list;
	 * with csrf() on the route, the first test expects a POST without a token to get 403.
	 */
	private static final EndpointGroup ITEMS_GROUP = (routes, standIn) -> routes.add("configapi", "POST", "/items", call -> {
		ITEMS.add(call.json(Map.class));
		call.reply(201, ITEMS);
	}).csrf();

	@ClassRule
	public static RunningPlatform platform = new RunningPlatform(List.of(ITEMS_GROUP));

	@Test
	public void modifyingRequestCarriesTheFetchedToken() throws Exception {
		String url = platform.url().replace("https://", "https://configapi.");
		HttpClient client = LogonUtils.createHttpClient(url, RunningPlatform.USER, RunningPlatform.PASSWORD);

		HttpResponse refused = client.execute(post(url));
		// Consuming the refused body frees the connection before the same client is reused for the
		// token.
		EntityUtils.consume(refused.getEntity());
		assertEquals(403, refused.getStatusLine().getStatusCode());

		HttpClient csrfClient = BasicAuthHttpClientProvider.createCsrfHttpClient(client, url + "/items");
		HttpResponse created = csrfClient.execute(post(url));
		assertEquals(201, created.getStatusLine().getStatusCode());
		// The refused POST added nothing, so the list holds just this body; another accepted POST
		// in the same run would lengthen it.
		assertEquals("[{\"name\":\"first\"}]", EntityUtils.toString(created.getEntity()));
	}

	@Test
	public void httpsRequestsGoThroughTheHttpsProxy() {
		// Each scheme gets its own port so the assertions can tell which was picked; the finally
		// block clears all four so later tests run without a proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "3128");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "3129");
		try {
			// The platform URL is https, so 3129 is expected; a plain http URL must get 3128.
			assertEquals(new InetSocketAddress("127.0.0.1", 3129), new CustomProxySelector().select(URI.create(platform.url())).get(0).address());
			assertEquals(new InetSocketAddress("127.0.0.1", 3128), new CustomProxySelector().select(URI.create("http://localhost")).get(0).address());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}

	private static HttpPost post(String url) {
		HttpPost post = new HttpPost(url + "/items");
		post.setEntity(new StringEntity("{\"name\":\"first\"}", ContentType.APPLICATION_JSON));
		return post;
	}
}
