/*
 * Runs a deployment of local archives through a REST API and reports the outcome as a
 * DeployResult. usePublicRest reads descriptor properties to decide whether this path applies.
 * doDeploy then starts the server operation: a hot-update request when a "hot-update" strategy was
 * seen, otherwise a make-application request. It uploads every archive the server still needs,
 * either as a full binary or as a patch, and polls the binaries listing until the server reports
 * DEPLOYED or FAILED. hotUpdateStrategy is only set as a side effect of usePublicRest, so that
 * call must come before doDeploy for the hot-update branch to be taken. In delta mode the server's
 * file states are grouped into deltaFilesMap, printed, and later used to pick the progress
 * message.
 */
package com.sap.core.deploy.client.publicrest.impl;

import com.sap.core.deploy.client.DeployResult;
import com.sap.core.deploy.client.Descriptor;
import com.sap.core.deploy.client.MalformedJsonElementException;
import com.sap.core.deploy.client.impl.DeployFeedbackHelper;
import com.sap.core.deploy.client.impl.requests.DeltaDeployAnalyzer;
import com.sap.core.deploy.client.impl.requests.ListBinaries;
import com.sap.core.deploy.client.impl.requests.MakeApplicationExecutor;
import com.sap.core.deploy.client.impl.requests.MakeApplicationFactory;
import com.sap.core.deploy.client.impl.requests.PatchBinary;
import com.sap.core.deploy.client.impl.requests.RestRequest;
import com.sap.core.deploy.client.impl.requests.UpdateBinaries;
import com.sap.core.deploy.client.impl.requests.UpdateBinary;
import com.sap.core.deploy.client.publicrest.exceptions.DeployPublicRestException;
import com.sap.core.deploy.client.publicrest.impl.retry.RetryException;
import com.sap.core.deploy.client.publicrest.impl.retry.RetryManager;
import com.sap.core.deploy.client.publicrest.impl.retry.RetryManagerBuilder;
import com.sap.core.deploy.client.publicrest.impl.retry.strategy.StopStrategyFactory;
import com.sap.core.deploy.client.publicrest.impl.retry.strategy.WaitStrategyFactory;
import com.sap.core.deploy.client.utils.DeployClientUtils;
import com.sap.core.deploy.client.utils.DeployTimeoutUtil;
import com.sap.core.deploy.client.utils.ResultBuilder;
import com.sap.core.deploy.commons.PropertiesConstants;
import com.sap.core.deploy.commons.rest.entity.enumerations.FileStateEnum;
import com.sap.core.deploy.commons.rest.entity.request.FileResponseEntry;
import com.sap.core.deploy.commons.rest.entity.response.ApplicationResponse;
import com.sap.core.deploy.commons.rest.entity.response.BinariesResponse;
import com.sap.core.deploy.commons.rest.entity.response.FileResponse;
import com.sap.core.deploy.commons.rest.entity.response.NoContentResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

public class DeployClient extends BasicClient {

	/**
	 * Logged and printed by printDeltaOutput when populateOutputMap found no added, updated or
	 * deleted archive.
	 */
	private static final String DELTA_NO_DIFFERENCES_MESSAGE = "No differences: the provided source is the same as the deployed content.";

	/**
	 * These three keys are used in deltaFilesMap, in the per-archive counts map, and as the first
	 * word of each summary line.
	 */
	private final static String DELETED = "deleted";
	private final static String UPDATED = "updated";
	private final static String ADDED = "added";

	/**
	 * Pause in milliseconds between two status requests in listBinaries.
	 */
	private static final int TERMINAL_STATE_CHECK_SLEEP = 3000;

	public static final String SILENT_MODE = "silent";

	/**
	 * Format templates for the per-entry counts of an updated archive; %d takes the count and each
	 * template ends its own line.
	 */
	private static final String DELETED_ENTRIES_LABEL = "   deleted : %d\n";

	private static final String UPDATED_ENTRIES_LABEL = "   updated : %d\n";

	private static final String ADDED_ENTRIES_LABEL = "   added   : %d\n";

	/**
	 * Expands to a new line and then the bracketed current date; it is printed without a trailing
	 * newline, which is why print() starts with a line separator.
	 */
	private static final String CALCULATING_DIFFERENCES_MESSAGE = "%n[%s] Calculating differences...";

	/**
	 * isStateTerminal checks the server status against these constant names exactly, so a status
	 * is terminal only if it spells DEPLOYED or FAILED in upper case.
	 */
	public static enum TerminalState {
		DEPLOYED, FAILED
	}

	/**
	 * This is default line separator known from System.out.println, print, printf methods.
	 */
	public final static String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Attempt count given to the stop strategy in executeWithRetryPattern; attempts follow each
	 * other with no wait.
	 */
	private static final int NUMBER_OF_ATTEMPTS_BEFORE_STOP_RETRYING_BINARY_UPDATE = 2;

	/**
	 * The groups file records in the following way:
	 * 
	 * key value
	 * ------ -----
	 * "updated", [dataPathBean1, dataPathBean2, dataPathBean3, ...]
	 * "added", [dataPathBean1, dataPathBean2, dataPathBean3, ...]
	 * "deleted", [dataPathBean1, dataPathBean2, dataPathBean3, ...]
	 */
	private Map<String, List<DeltaOutputBean>> deltaFilesMap;

	/**
	 * Package-private so classes in the same package can log under this class's category.
	 */
	static final Logger LOGGER = Logger.getLogger(DeployClient.class);

	private String applicationName;

	private Descriptor descriptor;

	private HttpClient httpClient;

	// feedbackHelper responsible for informing user about redeploy progress
	private DeployFeedbackHelper feedbackHelper;

	/**
	 * Filled only by isHotUpdate and read by triggerOperation; it stays null if usePublicRest
	 * returned before calling isHotUpdate.
	 */
	private String hotUpdateStrategy;

	/**
	 * Account, host and agent details are passed to BasicClient; the others are stored here for
	 * building each request.
	 */
	public DeployClient(String accountName, String applicationName, Descriptor descriptor, String host,
			HttpClient httpClient, DeployFeedbackHelper feedbackHelper, String agentName, String agentVersion) {
		super(host, accountName, agentName, agentVersion);
		this.applicationName = applicationName;
		this.descriptor = descriptor;
		this.httpClient = httpClient;
		this.feedbackHelper = feedbackHelper;
	}

	/**
	 * Builds a new retry manager for every request, so attempt counts are never shared between
	 * archives. The manager is set to retry only on DeployPublicRestException.
	 */
	private void executeWithRetryPattern(RestRequest<NoContentResponse> restRequest) throws DeployPublicRestException,
			ExecutionException {
		RetryManager retryer = RetryManagerBuilder
				.newBuilder()
				.withWaitStrategy(WaitStrategyFactory.getNoWait())
				.withStopStrategy(
						StopStrategyFactory
								.getStopAfterAttemptCount(NUMBER_OF_ATTEMPTS_BEFORE_STOP_RETRYING_BINARY_UPDATE))
				.retryWhenExpectedException(DeployPublicRestException.class).build();

		try {
			retryer.processRequest(restRequest);
		} catch (RetryException e) {

			LOGGER.error(e.getClass().getName()
					+ " exception occured while executing request to server via retry mechanism.");
			// When retries run out, the last attempt's cause is rethrown as a
			// DeployPublicRestException, which doDeploy turns into a DeployResult.
			throw (DeployPublicRestException) e.getLastFailedAttempt()
					.getExceptionCause();
		}
	}

	/* Chooses appropriate rest request based on calculated delta level. */
	private RestRequest<NoContentResponse> prepareRestRequest(DeployPacket deployPacket)
			throws ClientProtocolException, IOException {

		// LevelOne sends the whole archive with UpdateBinary. LevelTwo sends a PatchBinary that
		// also carries the server's FileResponse for the archive.
		if (deployPacket.getDeltaLevel() == DeltaDeployAnalyzer.DeltaLevel.LevelOne) {
			return prepareUpdateBinary(deployPacket);
		}

		if (deployPacket.getDeltaLevel() == DeltaDeployAnalyzer.DeltaLevel.LevelTwo) {
			return preparePatchBinary(deployPacket);
		}

		// A null delta level also ends up here, because neither comparison above matches null.
		throw new IllegalArgumentException("Incorrect delta level: " + deployPacket.getDeltaLevel());
	}

	/**
	 * Matches the server's file list to local packets by path, which must equal the local file
	 * name used as the map key. Archives that are AVAILABLE or FOR_DELETE are removed, so they are
	 * never uploaded. Each remaining archive gets its response and delta level, and its size is
	 * added to the total. Example: a.war AVAILABLE and b.war FOR_UPDATE at 5 MiB gives a map
	 * holding only b.war and a return value of 5242880.
	 */
	protected long populateResponsesAndDeltaLevelsInDeployPacketsMap(Map<String, DeployPacket> clientSideDeployPackets,
			List<FileResponse> serverSideFileResponses) {
		long totalWarFilesSize = 0;
		for (FileResponse fileResponse : serverSideFileResponses) {

			// Archives already available on the server side or marked for deletion are skipped for upload
			if ((fileResponse.getStatus() == FileStateEnum.AVAILABLE)
					|| (fileResponse.getStatus() == FileStateEnum.FOR_DELETE)) {
				LOGGER.debug("SKIP UPLOADING >> Missing file [" + fileResponse.getPath()
						+ "] is available on server side.");
				clientSideDeployPackets.remove(fileResponse.getPath());
				continue;
			}
			DeployPacket deployPacket = clientSideDeployPackets.get(fileResponse.getPath());

			// Precondition: a path reported with any other state must have a local packet, since
			// get() returns null for an unknown key.
			deployPacket.setFileResponse(fileResponse);

			deployPacket.setDeltaLevel(fileResponse, isDelta());
			totalWarFilesSize += deployPacket.getWarFile().length();
		}
		return totalWarFilesSize;
	}

	/**
	 * Reports whether any packet will be patched rather than fully uploaded; processBinaries
	 * passes the answer to the feedback helper.
	 */
	private boolean containsFilesForPatching(Map<String, DeployPacket> warFiles) {
		for (DeployPacket deployPacket : warFiles.values()) {
			if (deployPacket.getDeltaLevel() != null
					&& deployPacket.getDeltaLevel() == DeltaDeployAnalyzer.DeltaLevel.LevelTwo) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both request builders fetch a fresh CSRF token each time they are called, one per uploaded
	 * archive.
	 */
	private RestRequest<NoContentResponse> prepareUpdateBinary(DeployPacket deployPacket)
			throws ClientProtocolException, IOException {
		return new UpdateBinary(account, applicationName, deployPacket.getFileResponse().getPathGuid(),
				deployPacket.getWarFile(), host, httpClient, getCsrfToken(httpClient, host), feedbackHelper, agentName,
				agentVersion);
	}

	private RestRequest<NoContentResponse> preparePatchBinary(DeployPacket deployPacket)
			throws ClientProtocolException, IOException {
		return new PatchBinary(account, applicationName, deployPacket.getFileResponse().getPathGuid(),
				deployPacket.getWarFile(), deployPacket.getFileResponse(), host, httpClient,
				getCsrfToken(httpClient, host), feedbackHelper, agentName, agentVersion);
	}

	/**
	 * Sends the same ListBinaries request repeatedly, sleeping 3 seconds between attempts, until
	 * the status names a TerminalState. The deploy timeout check runs before every request and can
	 * end the loop. The last response is returned. An interrupt during the sleep propagates as
	 * InterruptedException.
	 */
	protected BinariesResponse listBinaries(boolean operationStateOnly) throws IOException, InterruptedException {
		ListBinaries listBinaries = new ListBinaries(account, applicationName, host, httpClient,
				getCsrfToken(httpClient, host), agentName, agentVersion, operationStateOnly);

		BinariesResponse binariesResponse = null;
		String state = null;

		// Poll until deploy is in terminal state, i.e. DEPLOYED or FAILED
		while (true) {
			DeployTimeoutUtil.cancelIfDeployTimeoutReached();
			binariesResponse = listBinaries.sendRequest();
			state = binariesResponse.getStatus();

			if (isStateTerminal(state)) {
				LOGGER.debug("List binaries ends with state: " + state);
				break;
			}
			Thread.sleep(TERMINAL_STATE_CHECK_SLEEP);
		}
		return binariesResponse;
	}

	/**
	 * Example: component "web", no iu_name, no hot-update, jpaas_services holding only
	 * ALL_SERVICES[0], no network.visibility, delta unset and connections unset gives true. The
	 * same setup with connections "4" gives false.
	 */
	@Override
	public boolean usePublicRest(String componentName) throws IOException, MalformedJsonElementException {
		// Public rest is used only for the default "web" component
		if (!isDefaultComponent(componentName)) {
			return false;
		}
		// Installable units (iu_name set) do not use public rest
		if (isInstallableUnit()) {
			return false;
		}

		// Hot update uses public rest
		if (isHotUpdate()) {
			// A non-delta hot update needs content under 10 MiB, or an empty site with zero bytes.
			// A delta hot update always qualifies.
			if (!isDelta() && !isContentSizeForOneConnection()) {
				return false;
			}
			return true;
		}

		// Otherwise public rest is used only when the single service is the default one
		String[] jpaasServices = descriptor.getAs("jpaas_services", String[].class);
		if (jpaasServices != null && jpaasServices.length == 1
				&& jpaasServices[0].equals(PropertiesConstants.ALL_SERVICES[0])) {
			// network visibility is not supported for non hot update deployment
			if (isNetworkVisibilitySet()) {
				return false;
			}
			// Non delta deployment is supported only with a single upload connection
			if (!isDelta() && !shouldDeployWithOneConnection()) {
				return false;
			}
		} else {
			// any other service types do not use public rest
			return false;
		}

		return true;
	}

	private boolean isHotUpdate() {
		// Side effect: stores the strategy that triggerOperation later reads.
		hotUpdateStrategy = descriptor.get("hot-update");
		if (hotUpdateStrategy != null) {
			return true;
		}
		return false;
	}

	// check whether the component is the default "web" component
	private boolean isDefaultComponent(String componentName) {
		return "web".equalsIgnoreCase(componentName);
	}

	private boolean isInstallableUnit() {
		if (descriptor.get("iu_name") != null) {
			return true;
		}
		return false;
	}

	private boolean isNetworkVisibilitySet() throws MalformedJsonElementException {
		if (descriptor.getAs("network.visibility", String[].class) != null) {
			return true;
		}
		return false;
	}

	protected boolean isDelta() {
		// Only "true" in any letter case enables delta; a missing property means false.
		return "true".equalsIgnoreCase(descriptor.get("delta"));
	}

	// True when the "connections" property is not set or is set to 1
	private boolean shouldDeployWithOneConnection() throws IOException {
		String uploadConnectionsString = descriptor.get("connections");
		if (uploadConnectionsString != null) {
			// A value that is not numeric makes Integer.parseInt throw NumberFormatException.
			int uploadConnections = Integer.parseInt(uploadConnectionsString);
			if (uploadConnections == 1) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Sums the sizes of the local archives. Example: 12 MiB gives false. Zero bytes gives true
	 * only when update_sites is "EMPTY_SITE", and false otherwise.
	 */
	private boolean isContentSizeForOneConnection() throws IOException {

		File[] warFiles = getWarFiles();

		long totalSize = getSumOfFileSizes(warFiles);

		LOGGER.debug("Total size of content is: " + totalSize);

		if (!isContentTotalSizeForOneConnection(totalSize)) {
			if (!isEmptySite(totalSize)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Method check whether the content size is less than 10mb.
	 * 
	 * @param totalSize
	 * @return
	 */
	private boolean isContentTotalSizeForOneConnection(long totalSize) {
		// 10485760 is 10 × 1024 × 1024. A total of zero is excluded here and handled by
		// isEmptySite.
		if (0L < totalSize && totalSize < 10485760L) {
			return true;
		}
		return false;
	}

	/**
	 * Method check whether the deployed site is EMPTY archive
	 * 
	 * @param totalSize
	 * @return
	 */
	private boolean isEmptySite(long totalSize) {
		// Needs both the literal update_sites value "EMPTY_SITE" and no bytes at all.
		if ("EMPTY_SITE".equals(descriptor.get("update_sites")) && 0L == totalSize) {
			return true;
		}
		return false;
	}

	private long getSumOfFileSizes(File[] warFiles) {
		long totalSum = 0;
		for (File warFile : warFiles) {
			totalSum += warFile.length();
		}
		return totalSum;
	}

	/**
	 * Splits update_sites on commas, trims each location, and detects the local archives in them.
	 * Each call scans the disk again, so the size check and processBinaries may see different
	 * files if the disk changes in between.
	 */
	private File[] getWarFiles() throws IOException {
		String[] deploymentLocations = DeployClientUtils.getInstance().splitStringWithTrimNonStatic(
				descriptor.get("update_sites"), ",");

		return DeployClientUtils.getInstance().detectLocalWarFilesAndBundlesNonStatic(deploymentLocations);
	}

	/**
	 * Order: start the operation, print the delta summary, upload what the server asks for, then
	 * poll to a terminal state. Only DeployPublicRestException is turned into a result here; other
	 * exceptions reach the caller.
	 */
	public DeployResult doDeploy() throws Exception {
		try {
			boolean isDelta = isDelta();

			BinariesResponse binariesResponse = triggerOperation(isDelta);

			// print delta output
			if (isDelta) {
				// populateOutputMap must run before printDeltaOutput, because printDeltaOutput
				// reads deltaFilesMap without a null check.
				populateOutputMap(binariesResponse);
				printDeltaOutput();
			}

			processBinaries(binariesResponse);

			// The flag is passed to ListBinaries as operationStateOnly.
			BinariesResponse listBinaries = listBinaries(true);

			return getDeployResult(listBinaries);
		} catch (DeployPublicRestException e) {
			return handleDeployPublicRestException(e);
		}
	}

	/**
	 * Sizes and delta levels are set on the feedback helper before the first upload starts.
	 */
	private void processBinaries(BinariesResponse binariesResponse) throws IOException, ExecutionException {

		Map<String, DeployPacket> deployPacketsMap = createDeployPacketsMap(getWarFiles());
		List<FileResponse> serverSideFileResponses = binariesResponse.getFiles();

		long totalWarFilesSize = populateResponsesAndDeltaLevelsInDeployPacketsMap(deployPacketsMap,
				serverSideFileResponses);

		boolean atLeastOneForPatch = containsFilesForPatching(deployPacketsMap);

		feedbackHelper.setDeployIsDeltaLevelTwo(atLeastOneForPatch);
		feedbackHelper.setTotalSize(totalWarFilesSize);

		// HashMap iteration order decides the upload order, so it is not tied to the order in
		// update_sites. A timeout is checked before each upload.
		for (DeployPacket deployPacket : deployPacketsMap.values()) {
			DeployTimeoutUtil.cancelIfDeployTimeoutReached();
			RestRequest<NoContentResponse> restRequest = prepareRestRequest(deployPacket);
			executeWithRetryPattern(restRequest);
		}

		// need to show appropriate message to inform user that redeploy is in a progress
		if (skipUploadingOutput()) {
			feedbackHelper.processingStarted();
		} else {
			feedbackHelper.uploadFinished();
		}
		return;
	}

	/**
	 * Depends on hotUpdateStrategy, which was set earlier by usePublicRest through isHotUpdate.
	 */
	protected BinariesResponse triggerOperation(boolean isDelta) throws IOException {
		BinariesResponse binariesResponse = null;

		// display message about started delta calculation.
		if (isDelta) {
			// Uses print, not println, so later output continues on the same line unless it starts
			// with a separator.
			System.out.print(String.format(CALCULATING_DIFFERENCES_MESSAGE, new Date()));
		}

		// if it's hot deploy
		if (hotUpdateStrategy != null) {
			LOGGER.info("Hot Update with strategy [" + hotUpdateStrategy + "], delta option [" + isDelta + "]");
			binariesResponse = updateBinaries();
		} else {
			LOGGER.info("Deploy with delta option [" + isDelta + "]");
			binariesResponse = makeApplication();
		}
		return binariesResponse;
	}

	/**
	 * Exit code 0 carries the server's warnings. Exit code 1 carries the failure message or a
	 * generic text.
	 */
	protected DeployResult getDeployResult(BinariesResponse listBinaries) {
		if (isDeploySuccessful(listBinaries)) {
			return new DeployResult(0, listBinaries.getWarnings(), null);
		} else {
			return new DeployResult(1, getErrorMessage(listBinaries), null);
		}
	}

	private boolean isDeploySuccessful(BinariesResponse listBinaries) {
		return TerminalState.DEPLOYED.toString().equals(listBinaries.getStatus());
	}

	private String getErrorMessage(BinariesResponse listBinaries) {
		String errorMessage = listBinaries.getFailMessage();

		// A null or empty fail message is replaced by a fixed text, so the result always has a
		// message.
		return errorMessage == null || errorMessage.length() == 0 ? "Deployment failed to process binaries"
				: errorMessage;
	}

	// print message about delta differences or delta no differences message
	protected void printDeltaOutput() {
		// An empty map means the server marked no archive as added, updated or for deletion.
		if (deltaFilesMap.isEmpty()) {
			LOGGER.info(DELTA_NO_DIFFERENCES_MESSAGE);
			print(DELTA_NO_DIFFERENCES_MESSAGE);
		} else {
			String generateOutputMessage = generateOutputMessage(deltaFilesMap);
			LOGGER.info(generateOutputMessage);
			print(generateOutputMessage);
		}
	}

	/**
	 * Method makes initialization of the groups map, it splits war files in three categories: UPDATED, DELETED and ADDED
	 * depending on their state. A group is put in the map only if it contains at least one war file; groups without war
	 * files are absent from the map, which is used when the delta output is generated.
	 */
	private void populateOutputMap(BinariesResponse binariesResponse) {

		// UNAVAILABLE archives count as added, FOR_DELETE as deleted, and FOR_UPDATE as updated
		// with per-entry counts. AVAILABLE archives are left out. The map is rebuilt from scratch
		// on each call.
		List<FileResponse> files = binariesResponse.getFiles();

		deltaFilesMap = new HashMap<String, List<DeltaOutputBean>>();

		List<DeltaOutputBean> added = new ArrayList<DeltaOutputBean>();
		List<DeltaOutputBean> deleted = new ArrayList<DeltaOutputBean>();
		List<DeltaOutputBean> updated = new ArrayList<DeltaOutputBean>();

		for (FileResponse fileResponse : files) {
			if (fileResponse.getStatus() == FileStateEnum.UNAVAILABLE) {
				added.add(new DeltaOutputBean(fileResponse.getPath()));
			} else if (fileResponse.getStatus() == FileStateEnum.FOR_DELETE) {
				deleted.add(new DeltaOutputBean(fileResponse.getPath()));
			} else if (fileResponse.getStatus() == FileStateEnum.FOR_UPDATE) {
				Map<String, Integer> modifiedEntriesNumberMap = countModifiedEntries(fileResponse.getEntries());
				updated.add(new DeltaOutputBean(fileResponse.getPath(), modifiedEntriesNumberMap.get(ADDED),
						modifiedEntriesNumberMap.get(UPDATED), modifiedEntriesNumberMap.get(DELETED)));
			}
		}

		// Populate only distinct groups of files. If in one of them we have one ore more files we put it else no.
		putToMapWithEmptyCheck(deltaFilesMap, UPDATED, updated);
		putToMapWithEmptyCheck(deltaFilesMap, ADDED, added);
		putToMapWithEmptyCheck(deltaFilesMap, DELETED, deleted);
		LOGGER.info("Delta differences map: " + deltaFilesMap);
	}

	private void putToMapWithEmptyCheck(Map<String, List<DeltaOutputBean>> map, String key, List<DeltaOutputBean> value) {
		if (!value.isEmpty()) {
			map.put(key, value);
		}
	}

	/**
	 * Method split war file entries file depending on their state to added, deleted and updated and counts the number of
	 * file from each sub category.
	 * 
	 * @param entries
	 * @return
	 */
	private Map<String, Integer> countModifiedEntries(List<FileResponseEntry> entries) {
		// Example: entry states UNAVAILABLE, FOR_UPDATE, FOR_UPDATE and AVAILABLE give added 1,
		// updated 2, deleted 0. All three keys are always put, so the get() calls in
		// populateOutputMap never return null.
		Map<String, Integer> modifiedEntriesMap = new HashMap<String, Integer>();
		int added = 0;
		int updated = 0;
		int deleted = 0;

		for (FileResponseEntry entry : entries) {
			if (entry.getAvailabilityState() == FileStateEnum.UNAVAILABLE) {
				added++;
			} else if (entry.getAvailabilityState() == FileStateEnum.FOR_UPDATE) {
				updated++;
			} else if (entry.getAvailabilityState() == FileStateEnum.FOR_DELETE) {
				deleted++;
			}
		}

		modifiedEntriesMap.put(ADDED, added);
		modifiedEntriesMap.put(UPDATED, updated);
		modifiedEntriesMap.put(DELETED, deleted);

		return modifiedEntriesMap;
	}

	/**
	 * Groups are always written in the order updated, added, deleted. A group missing from the map
	 * adds an empty string.
	 */
	private String generateOutputMessage(Map<String, List<DeltaOutputBean>> outputFilesMap) {
		StringBuilder outputMessage = new StringBuilder("The following differences were detected:\n");

		outputMessage.append(getOutput(UPDATED, outputFilesMap));

		outputMessage.append(getOutput(ADDED, outputFilesMap));

		outputMessage.append(getOutput(DELETED, outputFilesMap));

		return outputMessage.toString();
	}

	/**
	 * Example: added archive b.war gives "added b.war" and a newline. Updated archive app.war
	 * gives "updated app.war: N modified file(s)", with N from getModifiedNumber, followed by
	 * three indented count lines.
	 */
	private String getOutput(String changeTypeKey, Map<String, List<DeltaOutputBean>> outputFilesMap) {
		StringBuilder output = new StringBuilder();

		List<DeltaOutputBean> deltaOutputBeans = outputFilesMap.get(changeTypeKey);
		if (deltaOutputBeans != null) {
			for (DeltaOutputBean deltaOutputBean : deltaOutputBeans) {
				// Generate the first line for updated/added/deleted
				output.append(changeTypeKey + " " + deltaOutputBean.getFilePath());

				if (changeTypeKey.equals(UPDATED)) {
					// Generate the second line, with the number of files from the archive that were updated/added/deleted
					output.append(": " + deltaOutputBean.getModifiedNumber() + " modified file(s)\n");
					// Generate the third, fourth and fifth line, with the number of the updated, added and deleted files
					output.append(String.format(UPDATED_ENTRIES_LABEL, deltaOutputBean.getUpdatedNumber()));
					output.append(String.format(ADDED_ENTRIES_LABEL, deltaOutputBean.getAddedNumber()));
					output.append(String.format(DELETED_ENTRIES_LABEL, deltaOutputBean.getDeletedNumber()));
				} else {
					output.append("\n");
				}
			}
		}
		return output.toString();
	}

	/**
	 * The make-application request is run with true, and only the binaries part of the application
	 * response is returned.
	 */
	protected BinariesResponse makeApplication() throws IOException {
		MakeApplicationFactory factory = new MakeApplicationFactory();
		MakeApplicationExecutor executor = new MakeApplicationExecutor(account, applicationName, descriptor, host,
				httpClient, getCsrfToken(httpClient, host), factory, agentName, agentVersion);
		ApplicationResponse applicationResponse = executor.executeMakeApplicationRequest(true);
		return applicationResponse.getBinaries();
	}

	/**
	 * Hot-update path: one request whose response already lists the server's file states.
	 */
	private BinariesResponse updateBinaries() throws IOException {
		UpdateBinaries updateBinaries = new UpdateBinaries(account, applicationName, descriptor, host, httpClient,
				getCsrfToken(httpClient, host), agentName, agentVersion);
		return updateBinaries.sendRequest();
	}

	/**
	 * Check whether the upload progress output should be skipped, i.e. a delta deploy without added or updated archives.
	 * 
	 * @return
	 */
	private boolean skipUploadingOutput() {
		boolean skipUploadingOutput = false;

		// only delta requests may skip the upload output
		if (isDelta()) {
			// nothing is uploaded if the delta map is null or empty or has no added/updated archives
			if (deltaFilesMap == null || deltaFilesMap.isEmpty()) {
				skipUploadingOutput = true;
			} else if (!deltaMapContainsAddedOrUpdated()) {
				skipUploadingOutput = true;
			}
		}
		return skipUploadingOutput;
	}

	/**
	 * A missing key counts the same as an empty list.
	 */
	private boolean deltaMapContainsAddedOrUpdated() {
		List<DeltaOutputBean> addedList = deltaFilesMap.get(ADDED);
		List<DeltaOutputBean> updatedList = deltaFilesMap.get(UPDATED);
		if ((addedList == null || addedList.isEmpty()) && (updatedList == null || updatedList.isEmpty())) {
			return false;
		}
		return true;
	}

	/**
	 * Method check whether the deploy operation is in terminal state already.
	 * 
	 * @param state
	 * @return
	 */
	private boolean isStateTerminal(final String state) {
		if (state != null) {

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Current deploy state: " + state);
			}

			try {
				Enum.valueOf(TerminalState.class, state);
				return true;
			} catch (IllegalArgumentException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Keys are bare file names, so two archives with the same name in different locations leave
	 * only the one processed last.
	 */
	private Map<String, DeployPacket> createDeployPacketsMap(File[] wars) throws IOException {
		Map<String, DeployPacket> deployPacketsMap = new HashMap<String, DeployPacket>();
		for (File war : wars) {
			deployPacketsMap.put(war.getName(), new DeployPacket(war));
		}
		return deployPacketsMap;
	}

	/**
	 * Maps HTTP status to result code: 401 gives 1 with a message built from the response, 503
	 * gives 3, 500 cancels the deployment and gives 3, and any other status gives 1. The exception
	 * must carry an HTTP response, because its status line is read before the switch.
	 */
	private DeployResult handleDeployPublicRestException(DeployPublicRestException e) {
		HttpResponse response = e.getHttpResponse();
		int statusCode = response.getStatusLine().getStatusCode();
		String errorMessage = e.getErrorMessage();

		switch (statusCode) {

		case HttpStatus.SC_UNAUTHORIZED: {
			return new DeployResult(1, ResultBuilder.getErrorMessageForHttpStatusUnauthorized(
					response), null);
		}

		case HttpStatus.SC_SERVICE_UNAVAILABLE:
			return new DeployResult(3,
					"The request cannot be processed at specified host. Please try again later. "
							+ "If the problem persists, contact support.", null);

		case HttpStatus.SC_INTERNAL_SERVER_ERROR: {
			cancelDeployment();
			errorMessage = adoptResultMessage(errorMessage);
			return new DeployResult(3, errorMessage, null);
		}

		default:
			// Used when the server gave no message, so the result always states the status code.
			if (errorMessage == null) {
				errorMessage = "Unexpected response from server. HTTP status code " + statusCode;
			}
			return new DeployResult(1, errorMessage, null);
		}
	}

	/**
	 * Cancels the running deployment operation so the server can release its locks after an
	 * internal error.
	 */
	private void cancelDeployment() {
		logInfo(LOGGER,
				"Internal server error occured during deployment of application [%s/%s]. "
						+ "Will try to cancel the deployment operation to clear locks", account, applicationName);
		CancelDeploymentClient cancelDeploymentClient = createCancelDeploymentClientInstance();
		cancelDeploymentClient.cancelDeployment();
	}

	/**
	 * Protected factory, so a subclass can supply a different cancel client.
	 */
	protected CancelDeploymentClient createCancelDeploymentClientInstance() {
		return new CancelDeploymentClient(account, applicationName, host, httpClient, agentName, agentVersion);
	}

	/**
	 * The leading separator ends the unterminated "Calculating differences..." line before the
	 * summary is printed.
	 */
	private void print(final String message) {
		System.out.println(LINE_SEPARATOR + message);
	}

}
