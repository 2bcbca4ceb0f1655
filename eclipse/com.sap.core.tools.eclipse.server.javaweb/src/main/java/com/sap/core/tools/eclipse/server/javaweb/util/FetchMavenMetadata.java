package com.sap.core.tools.eclipse.server.javaweb.util;

import com.google.gson.Gson;
import com.sap.core.tools.eclipse.server.javaweb.SapJavaWebTomcatPlugin;
import com.sap.core.tools.eclipse.server.javaweb.i18n.Messages;
import com.sap.core.tools.eclipse.server.javaweb.ui.wizard.ext.JsonResponse;
import com.sap.core.tools.eclipse.server.javaweb.ui.wizard.ext.JsonResponse.Doc;
import com.sap.core.utils.security.logon.LogonUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.osgi.framework.Version;

/**
 * Looks up SDK versions through the Maven search service and builds the download path for the
 * chosen version. Results are read through canDownload, getDownloadLocation and getFileName.
 */
public class FetchMavenMetadata implements IRunnableWithProgress {

	private static final String DOWNLOAD_URL = "https://central.maven.org/maven2/{0}/{1}/{2}/{3}.zip";
	private static final String GET_MAVEN_SEARCH_FOR_SDK_LATEST = "https://search.maven.org/solrsearch/select?q=g%3A%22{0}%22%20AND%20a%3A%22{1}%22&rows=1&wt=json";
	private static final String GET_MAVEN_SEARCH_FOR_SDK_ALL = "https://search.maven.org/solrsearch/select?q=g:%22{0}%22+AND+a:%22{1}%22&core=gav&rows=20&wt=json";

	private boolean canDownload;
	private String versionString;
	private final int majorVersion;
	private final boolean isLatestVersion;
	private final String url;
	private final String groupId;
	private final String artifactId;

	/**
	 * Core constructor of the fetch metadata class. This class is responsible to fetch metadata from the maven central search.
	 *
	 * @param groupId
	 *            the group id of the artefact we are searching for.
	 * @param artifactId
	 *            the artefact we are searching for.
	 * @param version
	 *            the major version of the searched artefact
	 * @param isLatestVersion
	 *            if we want to fetch the latest artefact for the given version, or the highest version.
	 */
	public FetchMavenMetadata(String groupId, String artifactId, int version, boolean isLatestVersion) {
		this.groupId = groupId;
		this.artifactId = artifactId;
		this.majorVersion = version;
		this.isLatestVersion = isLatestVersion;
		// With isLatestVersion true the query asks for one document and its latestVersion. With
		// false it asks for up to 20 versions of the artifact, and the highest matching one is
		// picked later.
		this.url = isLatestVersion ? MessageFormat.format(GET_MAVEN_SEARCH_FOR_SDK_LATEST, groupId, artifactId) : MessageFormat.format(GET_MAVEN_SEARCH_FOR_SDK_ALL,
				groupId, artifactId);
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.setTaskName(Messages.SapTomcatRuntimeComposite_FETCH_SDK_VERSIONS_TASK);
		// The fetch runs on the calling thread, so canDownload and versionString are set when run
		// completes.
		fetchMavenMetadata();
	}

	private void fetchMavenMetadata() {
		HttpClient client = LogonUtils.createHttpClientWithoutAuth(this.url);
		try {
			HttpResponse execute = client.execute(new HttpGet(this.url));
			StatusLine statusLine = execute.getStatusLine();
			if (statusLine != null && statusLine.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = execute.getEntity();
				if (entity != null && entity.getContent() != null) {
					Gson gson = new Gson();
					Reader reader = new InputStreamReader(entity.getContent());
					try {
						// A true isLatestVersion goes with the single-document query and a false
						// one with the multi-version query, matching the two URLs built in the
						// constructor.
						if (this.isLatestVersion)
							this.processHighestVersionWithSpecifiedMajor(gson, reader);
						else
							this.processVersion(gson, reader);
					} finally {
						try {
							reader.close();
						} catch (IOException e) {
							SapJavaWebTomcatPlugin.logError("Failed to close stream from maven central", e);
						}
					}
				}
			} else
				this.buildLog(execute);
		} catch (ClientProtocolException e) {
			// Protocol and I/O errors are only logged, and canDownload stays false.
			SapJavaWebTomcatPlugin.logError("Failed to get latest " + this.artifactId + " version from maven central", e);
		} catch (IOException e) {
			SapJavaWebTomcatPlugin.logError("Failed to get latest " + this.artifactId + " version from maven central", e);
		}
	}

	/**
	 * Processes Maven search response to get the latest version and checks that it has the given major version. Assumes
	 * there is only one document in the response.
	 */
	private void processHighestVersionWithSpecifiedMajor(Gson gson, Reader reader) {
		JsonResponse response = gson.fromJson(reader, JsonResponse.class);
		// Example: with majorVersion 2 and a latest version of "3.1.0", versionString becomes
		// "3.1.0" but canDownload stays false. Check canDownload before using the version.
		this.versionString = response.getLatestVersion();
		if (this.versionString != null) {
			Version version = new Version(this.versionString);
			if (version.getMajor() == this.majorVersion)
				this.canDownload = true;
		}
	}

	/**
	 * Processes Maven search response to get highest version of specified major version.
	 */
	private void processVersion(Gson gson, Reader reader) {
		JsonResponse response = gson.fromJson(reader, JsonResponse.class);
		Version version = this.findHighestVersionWithSpecifiedMajor(response.getResponse().getDocs());
		if (version != null) {
			this.canDownload = true;
			this.versionString = version.toString();
		}
	}

	/**
	 * Searches through the specified docs for the newest version with the specified major version.
	 *
	 * @param docs
	 *            Docs content from JSON response of maven search that contains different available versions
	 * @return Version with specified major version that is newest; null if no version found
	 */
	private Version findHighestVersionWithSpecifiedMajor(List<Doc> docs) {
		Version latestVersion = null;
		if (docs != null) {
			for (Doc doc : docs) {
				// Versions compare numerically part by part. Among "2.1.0", "2.10.3" and "3.0.0"
				// with majorVersion 2, the result is 2.10.3.
				Version version;
				try {
					version = new Version(doc.getVersion());
				} catch (IllegalArgumentException e) {
					continue;
				}
				if ((version.getMajor() == this.majorVersion) && (latestVersion == null || latestVersion.compareTo(version) < 0))
					latestVersion = version;
			}
		}
		return latestVersion;
	}

	/**
	 * Get the location of the latest SDK from maven.
	 */
	public String getDownloadLocation() {
		// Example: group "com.example", artifact "sdk" and version "2.10.3" give
		// .../com/example/sdk/2.10.3/sdk-2.10.3.zip. If no version was fetched, both the folder
		// and the file name read "null".
		return MessageFormat.format(DOWNLOAD_URL, this.groupIdToPath(), this.artifactId, this.versionString, this.getFileName());
	}

	private String groupIdToPath() {
		//maven2 requires the group id to contain '/' instead of '.';
		if (this.groupId.contains(".")) {
			return this.groupId.replace('.', '/');
		}
		return this.groupId;
	}

	/**
	 * Get the name of the .zip file.
	 */
	public String getFileName() {
		// This is the last segment of the download location without the .zip suffix.
		return this.artifactId + "-" + this.versionString;
	}

	/**
	 * Builds log based on HttpReponse, which is printed when the server communication goes wrong for any reason to get
	 * latest SDK version information.
	 *
	 * @param execute
	 *            {@link HttpResponse} from the server to get latest SDK version information.
	 */
	private void buildLog(HttpResponse execute) {
		// Used for a non-200 or missing status line. The status code, status line and body go into
		// a single error entry. If the body cannot be read, it is left out and that failure is
		// logged separately.
		StringBuilder log = new StringBuilder("Response for getting latest SDK version from maven is: ");
		log.append(System.getProperty("line.separator"));

		// status line
		StatusLine statusLine = execute.getStatusLine();
		if (statusLine != null) {
			log.append(statusLine.getStatusCode() + ":");
			log.append(statusLine.toString());
		}
		log.append(System.getProperty("line.separator"));
		try {
			// body
			HttpEntity entity = execute.getEntity();
			if (entity != null)
				log.append(EntityUtils.toString(entity));
		} catch (ParseException e) {
			SapJavaWebTomcatPlugin.logError("failed to parse the following response", e);
		} catch (IOException e) {
			SapJavaWebTomcatPlugin.logError("failed to read the following response", e);
		}
		SapJavaWebTomcatPlugin.logError(log.toString(), null);
	}

	public boolean canDownload() {
		return this.canDownload;
	}
}
