/*
 * Decides whether a given SDK version is current by fetching the supported SDK versions for a
 * landscape and runtime and classifying the version against them. determineStatus chains two
 * steps. First, getSupportedSDKVersions issues a GET for cloudsdk.json on the landscape's tools
 * host and parses the array stored under the runtime's UID. Then calculateStatusOfSDK sorts that
 * list and picks a status plus a reference SDK entry. The Gson and JsonParser instances are static
 * and shared by all calls.
 */
package com.sap.core.utils.sdk.status;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sap.core.utils.security.logon.LogonUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.ServiceUnavailableException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Implementation for SDK status.
 * 
 */
public class SDKVersionStatusUtils {
	private static final String MSG_SDK_RUNTIME_NOT_SUPPORTED = "SDK runtime is not supported.";
	private static final String MSG_LANDSCAPE_UNDEFINED = "Cannot determine SDK status. Landscape {0} not recognized.";
	private static final String MSG_REQUEST_RETURNED = "Request to {0} returned {1}";
	private static final String FAILED_TO_CLOSE_VERSION_STREAM = "Failed to close version stream";
	private static final String ERR_FAILED_TO_PARSE_ENDPOINT_JSON_RESPONSE_UNEXPECTED_DATA_FORMATTING_MESSAGE = "Failed to parse endpoint json response. Unexpected data formatting.";
	private static final String CLOUDSDK_JSON = "/cloudsdk.json";
	private static final String TOOLS_URL = "https://tools.{0}";
	/**
	 * Milliseconds, applied to both the connect timeout and the socket read timeout of the
	 * request.
	 */
	private static final int HTTP_TIMEOUT = 3000;

	private static Gson gson = new Gson();
	private static JsonParser parser = new JsonParser();
	private static final Logger logger = Logger.getLogger(SDKVersionStatusUtils.class.getCanonicalName());

	public static SDKVersionStatus determineStatus(String version, String landscape, RuntimeType neoRuntime)
			throws ServiceUnavailableException, IOException, SdkRuntimeUndefinedException {

		List<SDKVersion> supportedSDKVersions = getSupportedSDKVersions(landscape, neoRuntime);

		return calculateStatusOfSDK(version, supportedSDKVersions);
	}

	/**
	 * Only a 503 status becomes an exception; a response with any other status still has its body
	 * parsed. A response without an entity returns an empty list, which calculateStatusOfSDK
	 * reports as UNDEFINED.
	 */
	public static List<SDKVersion> getSupportedSDKVersions(String landscape, RuntimeType neoRuntime) throws ServiceUnavailableException,
			IOException, SdkRuntimeUndefinedException {
		List<SDKVersion> supportedSDKs = new ArrayList<SDKVersion>();
		String toolsPageUrl = MessageFormat.format(TOOLS_URL, landscape);
		InputStreamReader reader = null;
		try {
			HttpResponse response = performCall(toolsPageUrl);

			StatusLine statusLine = response.getStatusLine();
			logger.fine(MessageFormat.format(MSG_REQUEST_RETURNED, toolsPageUrl, statusLine));
			if (statusLine.getStatusCode() == HttpStatus.SC_SERVICE_UNAVAILABLE) {
				throw new ServiceUnavailableException(statusLine.toString() + " " + landscape);
			}

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// No charset is given, so the bytes are decoded with the platform default charset.
				reader = new InputStreamReader(entity.getContent());
				supportedSDKs = parseVersionsFromJsonByRuntime(neoRuntime.getRuntimeUID(), landscape, reader);
				EntityUtils.consume(entity);
			}

		} finally {
			// Runs whether or not parsing threw, and a failing close is only logged, so it cannot
			// replace the original outcome.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.fine(FAILED_TO_CLOSE_VERSION_STREAM);
				}
			}
		}
		return supportedSDKs;
	}

	/**
	 * Sorts the caller's list in place, then scans from the newest entry down for the first entry
	 * that compareVersionsWithoutHotfix reports as equal to sdkVersion. If sdkVersion is at least
	 * that entry, the result is LATEST when it is not below the newest entry, and otherwise
	 * UPDATE_AVAILABLE with the newest entry. If it is lower and either side is a hotfix version,
	 * the result is HOTFIX_AVAILABLE with that entry. A lower non-hotfix match keeps scanning, and
	 * a null or empty list yields UNDEFINED with no SDK set.
	 */
	public static SDKVersionStatus calculateStatusOfSDK(String sdkVersion, List<SDKVersion> supportedVersions) {
		SDKVersionStatus resultStatus = new SDKVersionStatus();

		if (supportedVersions == null || supportedVersions.size() == 0) {
			resultStatus.setStatus(SDKStatus.UNDEFINED);
			return resultStatus;
		}

		// Version lists are sorted in ascending order by version,
		// last element being the latest
		sortVersionsASC(supportedVersions);

		Version userVersion = new Version(sdkVersion);
		Version newestVersion = new Version(getLastElement(supportedVersions).getVersion());

		// Check if SDK version is newer than our newest
		if (userVersion.compareTo(newestVersion) > 0) {
			resultStatus.setStatus(SDKStatus.LATEST);
			resultStatus.setSdk(getLastElement(supportedVersions));
		} else {
			// Traversing array in descending manner
			for (int i = supportedVersions.size() - 1; i >= 0; i--) {

				SDKVersion sdk = supportedVersions.get(i);
				Version comparedVersion = new Version(sdk.getVersion());
				// compare only our version with base version
				if (userVersion.compareVersionsWithoutHotfix(comparedVersion) == 0) {
					// match found - compare temp tag and calculate status
					// if SDK version is higher than version from list
					if (userVersion.compareTo(comparedVersion) >= 0) {
						// if our version is lower than newest version
						if (userVersion.compareTo(newestVersion) < 0) {
							resultStatus.setStatus(SDKStatus.UPDATE_AVAILABLE);
							resultStatus.setSdk(getLastElement(supportedVersions));
						} else {
							// if it's equal to the newest
							resultStatus.setStatus(SDKStatus.LATEST);
							resultStatus.setSdk(sdk);
						}
						break;
					} else {
						// if SDK version is lower but one is hotfix,
						// return it with warning
						if (userVersion.isHotfixVersion() || comparedVersion.isHotfixVersion()) {
							resultStatus.setStatus(SDKStatus.HOTFIX_AVAILABLE);
							resultStatus.setSdk(sdk);
							break;
						}
					}
				}
			}
		}

		// If our version is not supported, return latest supported
		if (resultStatus.getSdk() == null) {
			resultStatus.setStatus(SDKStatus.NOT_SUPPORTED);
			resultStatus.setSdk(getLastElement(supportedVersions));
		}
		return resultStatus;
	}

	private static void sortVersionsASC(List<SDKVersion> supportedVersions) {
		Collections.sort(supportedVersions, new Comparator<SDKVersion>() {

			@Override
			public int compare(SDKVersion v1, SDKVersion v2) {
				Version version1 = new Version(v1.getVersion());
				Version version2 = new Version(v2.getVersion());
				return version1.compareTo(version2);
			}
		});
	}

	private static SDKVersion getLastElement(List<SDKVersion> sdkVersions) {
		return sdkVersions.get(sdkVersions.size() - 1);
	}

	/**
	 * The anonymous TypeToken subclass captures the generic type, so Gson builds SDKVersion
	 * elements rather than untyped maps.
	 */
	private static Type getSDKVersionListType() {
		return new TypeToken<List<SDKVersion>>() {
		}.getType();
	}

	/**
	 * neoRuntime is the runtime UID, used as the top-level JSON key. A top-level value that is not
	 * an object, or a key whose value is not an array, makes getAsJsonObject or getAsJsonArray
	 * raise IllegalStateException. Malformed JSON raises JsonSyntaxException. Both are logged and
	 * rethrown as SdkRuntimeUndefinedException naming the landscape.
	 */
	static List<SDKVersion> parseVersionsFromJsonByRuntime(String neoRuntime, String landscape, Reader jsonContent) throws SdkRuntimeUndefinedException {
		List<SDKVersion> resultList = new ArrayList<SDKVersion>();

		try {
			JsonObject element = parser.parse(jsonContent).getAsJsonObject();
			if (!element.has(neoRuntime)) {
				throw new SdkRuntimeUndefinedException(MessageFormat.format(MSG_SDK_RUNTIME_NOT_SUPPORTED, neoRuntime));
			}

			// The array is serialized back to text and then deserialized by Gson into the typed
			// list.
			resultList = gson.fromJson(element.get(neoRuntime).getAsJsonArray().toString(), getSDKVersionListType());

		} catch (JsonSyntaxException | IllegalStateException ex) {
			logger.log(Level.FINE, ERR_FAILED_TO_PARSE_ENDPOINT_JSON_RESPONSE_UNEXPECTED_DATA_FORMATTING_MESSAGE, ex);
			throw new SdkRuntimeUndefinedException(MessageFormat.format(MSG_LANDSCAPE_UNDEFINED, landscape), ex);
		}

		return resultList;
	}

	/**
	 * A new client is obtained for each call, and the timeouts are set on the request's own
	 * parameters rather than on the client.
	 */
	private static HttpResponse performCall(String toolsPageUrl) throws IOException {

		@SuppressWarnings("deprecation")
		HttpClient httpclient = LogonUtils.createHttpClientWithoutAuth(toolsPageUrl);
		HttpGet httpGet = new HttpGet(toolsPageUrl + CLOUDSDK_JSON);

		// timeouts
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParameters, HTTP_TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_TIMEOUT);
		httpGet.setParams(httpParameters);

		return httpclient.execute(httpGet);
	}

}
