/*
 * Builds URLs for a compute REST API under the prepared host and sends one HTTP request per call
 * for servers, images, security group rules and access points. Each request goes through the
 * inherited execute, and exceptionHandler checks the status code before fromJson turns the body
 * into the result type. Each public method runs prepare on the host first, then fills a path
 * template with String.format, in the order host, account, then a name or id. Most methods release
 * the response entity in a finally block. updateGCUSecurityGroupRules, manageAccessPoint and
 * callRestAPI instead return the raw HttpResponse, so the caller reads its body.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.google.gson.reflect.TypeToken;
import com.sap.core.admin.server.domain.cmd.rest.BaseRestClient;
import com.sap.core.admin.server.domain.web.compute.entity.Action;
import com.sap.core.admin.server.domain.web.compute.entity.GCUSecGroupRule;
import com.sap.core.admin.server.domain.web.compute.entity.LBState;
import com.sap.core.admin.server.domain.web.compute.entity.LBStateResponse;
import com.sap.core.admin.server.domain.web.compute.entity.WarningEntity;
import com.sap.core.admin.server.domain.web.compute.entity.request.ActionRequest;
import com.sap.core.admin.server.domain.web.compute.entity.request.LBActionRequest;
import com.sap.core.admin.server.domain.web.compute.entity.request.ServerRequest;
import com.sap.core.admin.server.domain.web.compute.entity.response.CreateImageResponse;
import com.sap.core.admin.server.domain.web.compute.entity.response.ImageResponse;
import com.sap.core.admin.server.domain.web.compute.entity.response.ServerResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.util.EntityUtils;

public class ComputeRestClient extends BaseRestClient {

	/**
	 * The leading %s takes the prepared host, and the path constants are appended after it, so
	 * format arguments must follow template order. Example: host "h", account "a" and name "v"
	 * with SERVER_REST_PATH give "h/infra/compute/v1/accounts/a/servers/v".
	 */
	private static final String COMPUTE_API_URL = "%s" + "/infra/compute/v1";

	private static final String SERVERS_REST_PATH = "/accounts/%s/servers";
	private static final String SERVER_REST_PATH = SERVERS_REST_PATH + "/%s";
	/**
	 * Ends with a slash, so security group URLs end in "/secgroup/" after the server name.
	 */
	private static final String SEC_GROUP_REST_PATH = SERVER_REST_PATH + "/secgroup/";
	/**
	 * Actions on a virtual machine given by its id, e.g. creating an image of it.
	 */
	private static final String SERVER_ACTION_REST_PATH = SERVER_REST_PATH + "/action";
	private static final String IMAGES_REST_PATH = "/accounts/%s/images";
	private static final String IMAGE_REST_PATH = IMAGES_REST_PATH + "/%s";

	public ComputeRestClient(HttpClient httpClient) {
		super(httpClient);
	}

	/**
	 * Posts the request as JSON and accepts only 202. The body is then parsed as a WarningEntity.
	 * The account and request also go to the handler along with the response.
	 */
	public WarningEntity create(String host, String account, ServerRequest obj) throws IOException {
		host = prepare(host);
		String url = String.format(COMPUTE_API_URL + SERVERS_REST_PATH, host, account);

		HttpResponse response = null;
		try {
			response = execute(new HttpPost(url), toJson(obj));
			exceptionHandler.checkCreateServerForError(response, account, obj, 202);
			return fromJson(EntityUtils.toString(response.getEntity()), new TypeToken<WarningEntity>() { }.getType());
		} finally {
			consumeResponseEntity(response);
		}
	}

	public Collection<ServerResponse> listVms(String host, String account) throws IOException {
		host = prepare(host);
		String url = String.format(COMPUTE_API_URL + SERVERS_REST_PATH, host, account);

		HttpResponse response = null;
		try {
			response = execute(new HttpGet(url));
			exceptionHandler.checkForError(response, null);
			return fromJson(EntityUtils.toString(response.getEntity()), new TypeToken<Collection<ServerResponse>>() { }.getType());
		} finally {
			consumeResponseEntity(response);
		}
	}

	/**
	 * Accepts both 200 and 404. On 200 the body is read and wrapped in a one-element list; on 404
	 * the result is null rather than an empty collection, so callers must check for null.
	 */
	public Collection<ServerResponse> getVmAsCollection(String host, String account, String vmName) throws IOException {
		host = prepare(host);
		String url = String.format(COMPUTE_API_URL + SERVER_REST_PATH, host, account, vmName);

		int statusOK = 200;
		int statusNotFound = 404;

		HttpResponse response = execute(new HttpGet(url));
		exceptionHandler.checkForError(response, statusOK, statusNotFound);
		if (statusOK == response.getStatusLine().getStatusCode()) {
			String responseBody = EntityUtils.toString(response.getEntity());
			ServerResponse vm = fromJson(responseBody, ServerResponse.class);
			return Collections.singletonList(vm);
		} else { // status 404
			consumeResponseEntity(response);
			return null;
		}
	}

	/**
	 * Sends DELETE and expects 204. The result is built from response headers only, and no body is
	 * read.
	 */
	public List<String> deleteByName(String host, String account, String vmName) throws IOException {
		host = prepare(host);
		String url = String.format(COMPUTE_API_URL + SERVER_REST_PATH, host, account, vmName);

		HttpResponse response = execute(new HttpDelete(url));
		exceptionHandler.checkDeleteServerForError(response, 204);
		return extractWarnings(response);
	}

	/**
	 * Returns one string per "x-warning-msg" header, in header order. If there are no such
	 * headers, the list is empty and never null.
	 */
	private List<String> extractWarnings(HttpResponse response) {
		List<String> warnings = new ArrayList<String>();
		Header[] warningHeaders = response.getHeaders("x-warning-msg");
		if (warningHeaders == null) {
			return warnings;
		}
		for (Header header : warningHeaders) {
			warnings.add(header.getValue());
		}
		return warnings;
	}

	/**
	 * Passes 204 as the expected status to checkForError, then parses the body as a single
	 * ServerResponse.
	 */
	public ServerResponse getServerByName(String host, String account, String vmName) throws IOException {
		host = prepare(host);
		String url = String.format(COMPUTE_API_URL + SERVER_REST_PATH, host, account, vmName);

		HttpResponse response = null;
		try {
			response = execute(new HttpGet(url));
			exceptionHandler.checkForError(response, 204);
			return fromJson(EntityUtils.toString(response.getEntity()), new TypeToken<ServerResponse>() { }.getType());
		} finally {
			consumeResponseEntity(response);
		}
	}

	/**
	 * Same GET as getServerByName, but 404 is also accepted and turned into a null result. The
	 * finally block still releases the entity on that path.
	 */
	public ServerResponse getServerByNameIfExisting(String host, String account, String vmName) throws IOException {
		host = prepare(host);
		String url = String.format(COMPUTE_API_URL + SERVER_REST_PATH, host, account, vmName);

		HttpResponse response = null;
		try {
			response = execute(new HttpGet(url));
			exceptionHandler.checkForError(response, 204, 404);
			if (response.getStatusLine().getStatusCode() == 404) {
				return null;
			}
			return fromJson(EntityUtils.toString(response.getEntity()), new TypeToken<ServerResponse>() { }.getType());
		} finally {
			consumeResponseEntity(response);
		}
	}

	/**
	 * Expects 200 and parses the body as a list of rules. CreateSecurityGroupRuleCommand appends
	 * to this list before sending it back through updateGCUSecurityGroupRules.
	 */
	public List<GCUSecGroupRule> listGCUSecurityGroupRules(String host, String account, String serverName) throws IOException {
		host = prepare(host);
		String url = String.format(COMPUTE_API_URL + SEC_GROUP_REST_PATH, host, account, serverName);

		HttpResponse response = execute(new HttpGet(url));
		exceptionHandler.checkListForErrors(response, account, serverName, 200);

		return fromJson(EntityUtils.toString(response.getEntity()), new TypeToken<List<GCUSecGroupRule>>() { }.getType());
	}

	/**
	 * Sends the whole rule list as JSON in one PUT and expects 200. The response is returned
	 * without being read or released.
	 */
	public HttpResponse updateGCUSecurityGroupRules(String host, String account, String serverName, List<GCUSecGroupRule> gcuSecurityGroupRules) throws IOException {
		host = prepare(host);
		String url = String.format(COMPUTE_API_URL + SEC_GROUP_REST_PATH, host, account, serverName);

		HttpResponse response = execute(new HttpPut(url), toJson(gcuSecurityGroupRules));
		exceptionHandler.checkUpdateForErrors(response, account, serverName, 200);

		return response;
	}

	/**
	 * Posts ENABLED, then parses the body of that same response as an LBStateResponse.
	 */
	public LBStateResponse registerAccessPoint(String host, String account, String serverName) throws IOException {
		HttpResponse response = manageAccessPoint(host, account, serverName, LBState.ENABLED);
		return fromJson(EntityUtils.toString(response.getEntity()), new TypeToken<LBStateResponse>() { }.getType());
	}

	/**
	 * Posts DISABLED and ignores the response body.
	 */
	public void unregisterAccessPoint(String host, String account, String serverName) throws IOException {
		manageAccessPoint(host, account, serverName, LBState.DISABLED);
	}

	/**
	 * Builds the server URL plus "/accesspoint" and posts the desired state wrapped in an
	 * LBActionRequest. It expects 204 and returns the unread response to the caller.
	 */
	private HttpResponse manageAccessPoint(String host, String account, String serverName, LBState desiredLBState) throws IOException {
		host = prepare(host);
		String url = String.format(COMPUTE_API_URL + SERVER_REST_PATH + "/accesspoint", host, account, serverName);
		LBActionRequest lbActionRequest = new LBActionRequest(desiredLBState);
		HttpResponse response = execute(new HttpPost(url), toJson(lbActionRequest));
		exceptionHandler.checkUpdateForErrors(response, account, serverName, 204);
		return response;
	}

	/**
	 * Expects 202; the answer holds the id of the new image.
	 */
	public CreateImageResponse createImage(String host, String account, String vmId, ActionRequest request) throws IOException {
		host = prepare(host);
		String url = String.format(COMPUTE_API_URL + SERVER_ACTION_REST_PATH, host, account, vmId);
		// Overwrites the action on the caller's request object before serializing it. The
		// passed-in object therefore always leaves this method set to CREATE_IMAGE.
		request.setAction(Action.CREATE_IMAGE);

		HttpResponse response = null;
		try {
			response = execute(new HttpPost(url), toJson(request));
			exceptionHandler.checkForError(response, 202);
			return fromJson(EntityUtils.toString(response.getEntity()), CreateImageResponse.class);
		} finally {
			consumeResponseEntity(response);
		}
	}

	/**
	 * Expects 204.
	 */
	public void deleteImage(String host, String account, String imageId) throws IOException {
		host = prepare(host);
		String url = String.format(COMPUTE_API_URL + IMAGE_REST_PATH, host, account, imageId);

		HttpResponse response = null;
		try {
			response = execute(new HttpDelete(url));
			exceptionHandler.checkForError(response, 204);
		} finally {
			consumeResponseEntity(response);
		}
	}

	/**
	 * Calls checkForError with no expected status, then parses the body as a collection of images.
	 */
	public Collection<ImageResponse> listImages(String host, String account) throws IOException {
		host = prepare(host);
		String url = String.format(COMPUTE_API_URL + IMAGES_REST_PATH, host, account);

		HttpResponse response = null;
		try {
			response = execute(new HttpGet(url));
			exceptionHandler.checkForError(response);
			return fromJson(EntityUtils.toString(response.getEntity()), new TypeToken<Collection<ImageResponse>>() { }.getType());
		} finally {
			consumeResponseEntity(response);
		}
	}

	public ImageResponse displayImage(String host, String account, String imageId) throws IOException {
		host = prepare(host);
		String url = String.format(COMPUTE_API_URL + IMAGE_REST_PATH, host, account, imageId);

		HttpResponse response = null;
		try {
			response = execute(new HttpGet(url));
			exceptionHandler.checkForError(response);
			return fromJson(EntityUtils.toString(response.getEntity()), ImageResponse.class);
		} finally {
			consumeResponseEntity(response);
		}
	}

	/**
	 * Targets the API root with no account path.
	 */
	HttpResponse callRestAPI(String host) throws ClientProtocolException, IOException {
		host = prepare(host);
		String url = String.format(COMPUTE_API_URL, host);

		HttpResponse response = execute(new HttpGet(url));
		exceptionHandler.checkCallRestAPI(response, 400);
		return response;
	}

}
