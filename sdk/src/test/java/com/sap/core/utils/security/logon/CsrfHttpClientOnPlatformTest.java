package com.sap.core.utils.security.logon;

import static org.junit.Assert.assertEquals;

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
		EntityUtils.consume(refused.getEntity());
		assertEquals(403, refused.getStatusLine().getStatusCode());

		HttpClient csrfClient = BasicAuthHttpClientProvider.createCsrfHttpClient(client, url + "/items");
		HttpResponse created = csrfClient.execute(post(url));
		assertEquals(201, created.getStatusLine().getStatusCode());
		assertEquals("[{\"name\":\"first\"}]", EntityUtils.toString(created.getEntity()));
	}

	private static HttpPost post(String url) {
		HttpPost post = new HttpPost(url + "/items");
		post.setEntity(new StringEntity("{\"name\":\"first\"}", ContentType.APPLICATION_JSON));
		return post;
	}
}
