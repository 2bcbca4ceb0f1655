/*
 * Deploys an application through a public REST API and maps the server's answers to a
 * DeployResult. usePublicRest first decides whether this path applies; as a side effect it stores
 * the hot-update strategy that triggerOperation later reads, so it must run before doDeploy for a
 * hot update to be chosen. doDeploy then triggers either an update-binaries or a make-application
 * request, which returns the server's view of every file. In delta mode it fills deltaFilesMap and
 * prints a summary. It then uploads each local war file the server still needs, as a whole or as a
 * patch, retrying once on failure. Finally it polls the binaries list until a terminal state
 * arrives and turns that state into the result.
 */
package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.sap.core.deploy.client.standalone.DeployResult;
import com.sap.core.deploy.client.standalone.Descriptor;
import com.sap.core.deploy.client.standalone.MalformedJsonElementException;
import com.sap.core.deploy.client.standalone.commons.PropertiesConstants;
import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.FileStateEnum;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.FileResponseEntry;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.ApplicationResponse;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.BinariesResponse;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.FileResponse;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.NoContentResponse;
import com.sap.core.deploy.client.standalone.impl.DeployFeedbackHelper;
import com.sap.core.deploy.client.standalone.impl.requests.DeltaDeployAnalyzer;
import com.sap.core.deploy.client.standalone.impl.requests.ListBinaries;
import com.sap.core.deploy.client.standalone.impl.requests.MakeApplicationExecutor;
import com.sap.core.deploy.client.standalone.impl.requests.MakeApplicationFactory;
import com.sap.core.deploy.client.standalone.impl.requests.PatchBinary;
import com.sap.core.deploy.client.standalone.impl.requests.RestRequest;
import com.sap.core.deploy.client.standalone.impl.requests.UpdateBinaries;
import com.sap.core.deploy.client.standalone.impl.requests.UpdateBinary;
import com.sap.core.deploy.client.standalone.publicrest.exceptions.DeployPublicRestException;
import com.sap.core.deploy.client.standalone.publicrest.impl.retry.RetryException;
import com.sap.core.deploy.client.standalone.publicrest.impl.retry.RetryManager;
import com.sap.core.deploy.client.standalone.publicrest.impl.retry.RetryManagerBuilder;
import com.sap.core.deploy.client.standalone.publicrest.impl.retry.strategy.StopStrategyFactory;
import com.sap.core.deploy.client.standalone.publicrest.impl.retry.strategy.WaitStrategyFactory;
import com.sap.core.deploy.client.standalone.utils.DeployClientUtils;
import com.sap.core.deploy.client.standalone.utils.DeployTimeoutUtil;
import com.sap.core.deploy.client.standalone.utils.ResultBuilder;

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

/**
 * Deploys an application via the public REST API, optionally as a delta deploy.
 */
public class DeployClient extends BasicClient {

    /**
     * Printed and logged by printDeltaOutput when deltaFilesMap holds no entry at all.
     */
    private static final String DELTA_NO_DIFFERENCES_MESSAGE = "No differences: the provided source is the same as the deployed content.";

    // delta analysis result keys for map
    private static final String DELETED = "deleted";
    /**
     * These keys index both deltaFilesMap and the per-file counts from countModifiedEntries, and
     * getOutput prints the key itself as the line prefix, for example "updated app.war".
     */
    private static final String UPDATED = "updated";
    private static final String ADDED = "added";

    /**
     * Milliseconds that listBinaries sleeps between two status polls, so a poll happens about
     * every three seconds plus the request time.
     */
    private static final int TERMINAL_STATE_CHECK_SLEEP = 3000;
    public static final String SILENT_MODE = "silent";

    // delta output labels, which are used for formatting
    private static final String DELETED_ENTRIES_LABEL = "   deleted : %d\n";
    private static final String UPDATED_ENTRIES_LABEL = "   updated : %d\n";
    private static final String ADDED_ENTRIES_LABEL = "   added   : %d\n";
    /**
     * Printed with System.out.print, so no newline follows; the leading %n starts a new line and
     * %s is filled with the current Date.
     */
    private static final String CALCULATING_DIFFERENCES_MESSAGE = "%n[%s] Calculating differences...";

    /**
     * Platform line separator that print puts before every message, so each message begins on a
     * fresh line.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static final int NUMBER_OF_ATTEMPTS_BEFORE_STOP_RETRYING_BINARY_UPDATE = 2;

    /**
     * Null until populateOutputMap runs, which happens only in delta mode; a key is present only
     * when its list is non-empty, so an empty map means no differences.
     */
    private Map<String, List<DeltaOutputBean>> deltaFilesMap;

    /**
     * All terminal states for the make application
     */
    public enum TerminalState {
        /**
         * Names must equal the status strings from the server exactly, since isStateTerminal and
         * isDeploySuccessful compare them case-sensitively.
         */
        DEPLOYED, FAILED;
    }

    final static Logger LOGGER = Logger.getLogger(DeployClient.class);

    private String applicationName;
    private Descriptor descriptor;
    private HttpClient httpClient;
    private DeployFeedbackHelper feedbackHelper;

    /**
     * Set only as a side effect of isHotUpdate; a null value makes triggerOperation use make
     * application instead of update binaries.
     */
    private String hotUpdateStrategy;

    /**
     * Account, host and agent data are handed to BasicClient, and the methods below read them back
     * as account, host, agentName and agentVersion.
     */
    public DeployClient(String accountName, String applicationName, Descriptor descriptor, String protocolAndhost,
            HttpClient httpClient, DeployFeedbackHelper feedbackHelper, String agentName, String agentVersion) {
        super(protocolAndhost, accountName, agentName, agentVersion);
        this.applicationName = applicationName;
        this.descriptor = descriptor;
        this.httpClient = httpClient;
        this.feedbackHelper = feedbackHelper;
    }

    /**
     * Executes a request using retry pattern
     *
     * @param restRequest
     * @throws DeployPublicRestException
     * @throws ExecutionException
     */
    private void executeWithRetryPattern(RestRequest<NoContentResponse> restRequest) throws DeployPublicRestException,
            ExecutionException {
        // No wait between attempts, and a stop after the second attempt; only
        // DeployPublicRestException triggers a repeat. A failing upload is therefore sent at most
        // twice, reusing the same request object and its CSRF token.
        RetryManager retryer = RetryManagerBuilder.newBuilder().withWaitStrategy(WaitStrategyFactory.getNoWait())
                .withStopStrategy(StopStrategyFactory.getStopAfterAttemptCount(2))
                .retryWhenExpectedException(DeployPublicRestException.class).build();
        try {
            retryer.processRequest(restRequest);
        } catch (RetryException e) {
            LOGGER.error(e.getClass().getName() + " exception occured while executing request to server via retry mechanism.");
            // Rethrows the cause of the last failed attempt instead of the retry wrapper, so
            // doDeploy's catch block receives the server exception with its HTTP response and can
            // map its status code.
            throw (DeployPublicRestException) e.getLastFailedAttempt().getExceptionCause();
        }
    }

    /**
     * Prepares rest request before execution
     *
     * @param deployPacket
     * @throws ClientProtocolException
     * @throws IOException
     */
    private RestRequest<NoContentResponse> prepareRestRequest(DeployPacket deployPacket) throws ClientProtocolException, IOException {
        RestRequest<NoContentResponse> restRequest;
        // LevelOne uploads the whole war through UpdateBinary, and LevelTwo sends a patch through
        // PatchBinary, which also gets the server's file response. Any other value, including a
        // null level on a packet that no server response matched, throws IllegalArgumentException.
        if (deployPacket.getDeltaLevel() == DeltaDeployAnalyzer.DeltaLevel.LevelOne) {
            restRequest = prepareUpdateBinary(deployPacket);
        } else if (deployPacket.getDeltaLevel() == DeltaDeployAnalyzer.DeltaLevel.LevelTwo) {
            restRequest = preparePatchBinary(deployPacket);
        } else {
            throw new IllegalArgumentException("Incorrect delta level: " + deployPacket.getDeltaLevel());
        }
        return restRequest;
    }

    /**
     * Attaches server responses and delta levels to the client side packets; packets already available on server side are removed.
     *
     * @param cliendSideDeployPackets
     * @param serverSideFileResponses
     * @return total size of the war files left for upload
     */
    protected long populateResponsesAndDeltaLevelsInDeployPacketsMap(Map<String, DeployPacket> cliendSideDeployPackets,
            List<FileResponse> serverSideFileResponses) {
        // The map is changed in place. For example, with responses a.war UNAVAILABLE (5 MB) and
        // b.war AVAILABLE, b.war is removed, a.war gets its response and level, and 5 MB is
        // returned. Every response path that is neither AVAILABLE nor FOR_DELETE must name a key
        // of the map, or get returns null and setFileResponse fails.
        long totalWarFilesSize = 0;
        for (FileResponse fileResponse : serverSideFileResponses) {
            // Files marked FOR_DELETE are dropped as well, because nothing has to be uploaded for
            // them.
            if (fileResponse.getStatus() != FileStateEnum.AVAILABLE && fileResponse.getStatus() != FileStateEnum.FOR_DELETE) {
                DeployPacket deployPacket = cliendSideDeployPackets.get(fileResponse.getPath());
                deployPacket.setFileResponse(fileResponse);
                deployPacket.setDeltaLevel(fileResponse, isDelta());
                totalWarFilesSize += deployPacket.getWarFile().length();
            } else {
                LOGGER.debug("SKIP UPLOADING >> Missing file [" + fileResponse.getPath() + "] is available on server side.");
                cliendSideDeployPackets.remove(fileResponse.getPath());
            }
        }
        return totalWarFilesSize;
    }

    /**
     * True as soon as any remaining packet needs a patch; processBinaries passes this to the
     * feedback helper before the uploads start.
     */
    private boolean containsFilesForPatching(Map<String, DeployPacket> warFiles) {
        for (DeployPacket deployPackage : warFiles.values()) {
            if (null != deployPackage.getDeltaLevel() && deployPackage.getDeltaLevel() == DeltaDeployAnalyzer.DeltaLevel.LevelTwo) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prepares update binary request
     */
    private RestRequest<NoContentResponse> prepareUpdateBinary(DeployPacket deployPackage) throws ClientProtocolException, IOException {
        // A fresh CSRF token is fetched for each prepared request, one per uploaded war file.
        return new UpdateBinary(account, applicationName, deployPackage.getFileResponse().getPathGuid(), deployPackage.getWarFile(),
                host, httpClient, getCsrfToken(httpClient, host), feedbackHelper, agentName, agentVersion);
    }

    /**
     * Prepares patch binary request
     *
     * @param deployPacket
     * @return
     */
    private RestRequest<NoContentResponse> preparePatchBinary(DeployPacket deployPacket) throws ClientProtocolException, IOException {
        // Unlike UpdateBinary, the file response is passed along as well, so the patch request has
        // the server's per-entry states to work from.
        return new PatchBinary(account, applicationName, deployPacket.getFileResponse().getPathGuid(), deployPacket.getWarFile(),
                deployPacket.getFileResponse(), host, httpClient, getCsrfToken(httpClient, host), feedbackHelper, agentName, agentVersion);
    }

    /**
     * List Binaries request, repeated until a terminal state is reached
     *
     * @param determineCompleteness
     * @return
     * @throws IOException
     * @throws InterruptedException
     */
    protected BinariesResponse listBinaries(boolean determineCompleteness) throws IOException, InterruptedException {
        // One request object and one CSRF token serve every poll of the loop below.
        final ListBinaries listBinaries = new ListBinaries(account, applicationName, host, httpClient,
                getCsrfToken(httpClient, host), agentName, agentVersion, determineCompleteness);
        BinariesResponse binariesResponse = null;
        String state = null;
        // There is no attempt limit; the loop ends only on a DEPLOYED or FAILED status, unless the
        // timeout check or the request itself does not return normally.
        do {
            DeployTimeoutUtil.cancelIfDeployTimeoutReached();
            binariesResponse = listBinaries.sendRequest();
            state = binariesResponse.getStatus();
            if (isStateTerminal(state)) {
                LOGGER.debug("List binaries ends with state: " + state);
                break;
            }
            // Reached only for non-terminal states, so no sleep follows the final poll.
            Thread.sleep(TERMINAL_STATE_CHECK_SLEEP);
        } while (true);
        return binariesResponse;
    }

    /**
     * Only the "web" component qualifies. An installable unit never does. A hot update always
     * does, because the isDefaultComponent operand is already known to be true at that point.
     * Otherwise jpaas_services must hold exactly the one all-services value, network.visibility
     * must be absent, and the deploy must be delta or use one connection.
     */
    @Override
    public boolean usePublicRest(String componentName) throws IOException, MalformedJsonElementException {
        if (!isDefaultComponent(componentName)) {
            return false;
        }
        if (isInstallableUnit()) {
            return false;
        } else if (isHotUpdate()) {
            return isDelta() || isDefaultComponent(componentName);
        }
        // getAs can throw MalformedJsonElementException for a badly formed descriptor value, and
        // that propagates to the caller.
        String[] jpaasServices = descriptor.getAs("jpaas_services", String[].class);
        if (null != jpaasServices && jpaasServices.length == 1 && jpaasServices[0].equals(PropertiesConstants.ALL_SERVICES[0])) {
            if (isNetworkVisibilitySet()) {
                return false;
            } else {
                return isDelta() || shouldDeployWithOneConnection();
            }
        } else {
            return false;
        }
    }

    private boolean isHotUpdate() {
        // Overwritten on every call, so the field always reflects the latest descriptor read.
        hotUpdateStrategy = descriptor.get("hot-update");
        return hotUpdateStrategy != null;
    }

    private boolean isDefaultComponent(String componentName) {
        // Case-insensitive, so "WEB" and "Web" also count; null gives false.
        return "web".equalsIgnoreCase(componentName);
    }

    private boolean isInstallableUnit() {
        return (descriptor.get("iu_name") != null);
    }

    private boolean isNetworkVisibilitySet() throws MalformedJsonElementException {
        return (descriptor.getAs("network.visibility", String[].class) != null);
    }

    protected boolean isDelta() {
        // Only the value "true" in any letter case enables delta; an absent key or any other value
        // means a full deploy.
        return "true".equalsIgnoreCase(descriptor.get("delta"));
    }

    /**
     * A deploy should be performed with one connection if number of upload connections is not set or the set number is 1
     *
     * @return
     * @throws IOException
     */
    private boolean shouldDeployWithOneConnection() throws IOException {
        String uploadConnectionsString = descriptor.get("connections");
        if (uploadConnectionsString != null) {
            // Integer.parseInt throws NumberFormatException for a non-numeric value. For example
            // "1" gives true, "4" gives false, and a missing key gives true.
            int uploadConnections = Integer.parseInt(uploadConnectionsString);
            return uploadConnections == 1;
        }
        return true;
    }

    @SuppressWarnings("unused")
    private boolean isContentSizeForOneConnection() throws IOException {
        File[] warFiles = getWarFiles();
        long totalSize = getSumOfFileSizes(warFiles);
        LOGGER.debug("Total size of content is: " + totalSize);
        return isContentTotalSizeForOneConnection(totalSize) || isEmptySite(totalSize);
    }

    // content below 10 MB
    private boolean isContentTotalSizeForOneConnection(long totalSize) {
        return 0 < totalSize && totalSize < 10485760L;
    }

    private boolean isEmptySite(long totalSize) {
        return "EMPTY_SITE".equals(descriptor.get("update_sites")) && 0 == totalSize;
    }

    private long getSumOfFileSizes(File[] warFiles) {
        long totalSum = 0;
        for (File warFile : warFiles) {
            totalSum += warFile.length();
        }
        return totalSum;
    }

    private File[] getWarFiles() throws IOException {
        // update_sites is split on commas with trimming, and each location is resolved to local
        // war files and bundles; processBinaries calls this anew for every deploy.
        String[] deploymentLocations = DeployClientUtils.getInstance().splitStringWithTrimNonStatic(descriptor.get("update_sites"), ",");
        return DeployClientUtils.getInstance().detectLocalWarFilesAndBundlesNonStatic(deploymentLocations);
    }

    /**
     * Either deploy application or upload changeset based on delta option. Executes retry pattern in the case of upload changeset
     *
     * @return
     * @throws Exception
     */
    public DeployResult doDeploy() throws Exception {
        try {
            boolean isDelta = isDelta();

            // Also prints the "Calculating differences" line in delta mode; the returned response
            // lists the server's state for every file.
            BinariesResponse binariesResponse = triggerOperation(isDelta);

            // The summary is built and printed before any upload, and deltaFilesMap must be filled
            // here because skipUploadingOutput reads it after the uploads.
            if (isDelta) {
                populateOutputMap(binariesResponse);
                printDeltaOutput();
            }

            processBinaries(binariesResponse);

            // Polls until DEPLOYED or FAILED; true is passed through to the ListBinaries request.
            BinariesResponse listBinaries = listBinaries(true);

            return getDeployResult(listBinaries);
        } catch (DeployPublicRestException e) {
            return handleDeployPublicRestException(e);
        }
    }

    /**
     * Uploads the binaries, as a changeset made by diff in case of Delta Deploy
     *
     * @param binariesResponse
     * @throws IOException
     * @throws ExecutionException
     */
    private void processBinaries(BinariesResponse binariesResponse) throws IOException, ExecutionException {
        // Keyed by bare file name, so two wars with the same name in different locations collapse
        // into one entry, the later one replacing the earlier.
        final Map<String, DeployPacket> deployPacketsMap = createDeployPacketsMap(getWarFiles());
        final List<FileResponse> serverSideFileResponses = binariesResponse.getFiles();
        long totalWarFilesSize = populateResponsesAndDeltaLevelsInDeployPacketsMap(deployPacketsMap, serverSideFileResponses);
        final boolean atLeastOneForPatch = containsFilesForPatching(deployPacketsMap);
        // The feedback helper gets the patch flag and the total upload size before the first
        // request is sent.
        feedbackHelper.setDeployIsDeltaLevelTwo(atLeastOneForPatch);
        feedbackHelper.setTotalSize(totalWarFilesSize);
        // HashMap iteration gives no defined upload order; the timeout is checked before each
        // file, and one failing file aborts the remaining ones.
        for (DeployPacket deployPacket : deployPacketsMap.values()) {
            DeployTimeoutUtil.cancelIfDeployTimeoutReached();
            RestRequest<NoContentResponse> restRequest = prepareRestRequest(deployPacket);
            executeWithRetryPattern(restRequest);
        }
        // In a delta deploy with nothing added or updated, no upload output is reported and
        // processing starts directly.
        if (skipUploadingOutput()) {
            feedbackHelper.processingStarted();
        } else {
            feedbackHelper.uploadFinished();
        }
    }

    protected BinariesResponse triggerOperation(boolean isDelta) throws IOException {
        BinariesResponse binariesResponse = null;
        if (isDelta) {
            // Printed before the request, so the user sees it while the server computes the
            // differences.
            System.out.print(String.format(CALCULATING_DIFFERENCES_MESSAGE, new Date()));
        }
        // hotUpdateStrategy is set only by usePublicRest through isHotUpdate; without that earlier
        // call this branch is never taken.
        if (hotUpdateStrategy != null) {
            LOGGER.info("Hot Update with strategy [" + hotUpdateStrategy + "], delta option [" + isDelta + "]");
            binariesResponse = updateBinaries();
        } else {
            LOGGER.info("Deploy with delta option [" + isDelta + "]");
            binariesResponse = makeApplication();
        }
        return binariesResponse;
    }

    protected DeployResult getDeployResult(BinariesResponse listBinaries) {
        // Exit code 0 carries the server's warnings, and exit code 1 carries the fail message or a
        // generic text.
        if (isDeploySuccessful(listBinaries)) {
            return new DeployResult(0, listBinaries.getWarnings(), null);
        } else {
            return new DeployResult(1, getErrorMessage(listBinaries), null);
        }
    }

    private boolean isDeploySuccessful(BinariesResponse listBinaries) {
        // Exact string comparison, so a FAILED status or any other status counts as a failure.
        return TerminalState.DEPLOYED.toString().equals(listBinaries.getStatus());
    }

    private String getErrorMessage(BinariesResponse listBinaries) {
        String errorMessage = listBinaries.getFailMessage();
        // A null or empty fail message from the server is replaced, so a failed result always
        // carries some text.
        if (null == errorMessage || errorMessage.length() == 0) {
            errorMessage = "Deployment failed to process binaries";
        }
        return errorMessage;
    }

    /**
     * Print delta output
     */
    protected void printDeltaOutput() {
        // Relies on populateOutputMap having run; the map is empty when no response was
        // UNAVAILABLE, FOR_DELETE or FOR_UPDATE.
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
     * Populates map for formatted delta output
     *
     * @param binariesResponse
     */
    private void populateOutputMap(BinariesResponse binariesResponse) {
        List<FileResponse> files = binariesResponse.getFiles();
        deltaFilesMap = new HashMap<String, List<DeltaOutputBean>>();

        List<DeltaOutputBean> added = new ArrayList<DeltaOutputBean>();
        List<DeltaOutputBean> deleted = new ArrayList<DeltaOutputBean>();
        List<DeltaOutputBean> updated = new ArrayList<DeltaOutputBean>();

        // UNAVAILABLE means added, FOR_DELETE means deleted, and FOR_UPDATE means updated with
        // per-entry counts; responses in any other state, such as AVAILABLE, are left out of the
        // summary.
        for (FileResponse fileResponse : files) {
            if (fileResponse.getStatus() == FileStateEnum.UNAVAILABLE) {
                added.add(new DeltaOutputBean(fileResponse.getPath()));
            } else if (fileResponse.getStatus() == FileStateEnum.FOR_DELETE) {
                deleted.add(new DeltaOutputBean(fileResponse.getPath()));
            } else if (fileResponse.getStatus() == FileStateEnum.FOR_UPDATE) {
                // For example, a war whose entries are two UNAVAILABLE and one FOR_UPDATE gives
                // added 2, updated 1 and deleted 0 for its output bean.
                Map<String, Integer> modifiedEntriesNumberMap = countModifiedEntries(fileResponse.getEntries());
                updated.add(new DeltaOutputBean(fileResponse.getPath(), modifiedEntriesNumberMap.get(ADDED), modifiedEntriesNumberMap.get(UPDATED),
                        modifiedEntriesNumberMap.get(DELETED)));
            }
        }
        // Empty lists are not stored, which lets printDeltaOutput and skipUploadingOutput treat an
        // empty map as "no differences".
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
     * All three keys are always put, even with zero counts, so the lookups in populateOutputMap
     * always find a value; entries in other states are not counted.
     */
    private Map<String, Integer> countModifiedEntries(List<FileResponseEntry> entries) {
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
     * Generates the formatted delta output message
     *
     * @param outputFilesMap
     *
     * @return
     */
    private String generateOutputMessage(Map<String, List<DeltaOutputBean>> outputFilesMap) {
        StringBuilder outputMessage = new StringBuilder();
        outputMessage.append("The following differences were detected:\n");

        // Sections always appear in the order updated, added, deleted, whatever the HashMap order
        // is.
        outputMessage.append(getOutput(UPDATED, outputFilesMap));
        outputMessage.append(getOutput(ADDED, outputFilesMap));
        outputMessage.append(getOutput(DELETED, outputFilesMap));

        return outputMessage.toString();
    }

    private String getOutput(String changeTypeKey, Map<String, List<DeltaOutputBean>> outputFilesMap) {
        StringBuilder output = new StringBuilder();
        List<DeltaOutputBean> deltaOutputBeans = outputFilesMap.get(changeTypeKey);
        // A missing key, meaning no file of that kind, contributes an empty string.
        if (deltaOutputBeans != null) {
            for (DeltaOutputBean deltaOutputBean : deltaOutputBeans) {
                output.append(changeTypeKey + " " + deltaOutputBean.getFilePath());
                if (changeTypeKey.equals(UPDATED)) {
                    // An updated war produces four lines, for example "updated app.war: 3 modified
                    // file(s)" followed by indented updated, added and deleted counts; the other
                    // kinds produce one line.
                    output.append(": " + deltaOutputBean.getModifiedNumber() + " modified file(s)\n");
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
     * Make Application request
     *
     * @return
     * @throws IOException
     */
    protected BinariesResponse makeApplication() throws IOException {
        final MakeApplicationFactory factory = new MakeApplicationFactory();
        // A CSRF token is fetched first and handed to the executor; the binaries part of the
        // application response is all that doDeploy uses.
        final MakeApplicationExecutor executor = new MakeApplicationExecutor(account, applicationName, descriptor, host, httpClient,
                getCsrfToken(httpClient, host), factory, agentName, agentVersion);
        ApplicationResponse applicationResponse = executor.executeMakeApplicationRequest(true);
        return applicationResponse.getBinaries();
    }

    private BinariesResponse updateBinaries() throws IOException {
        // Used for hot updates; it receives the descriptor and returns the same kind of binaries
        // response as make application.
        UpdateBinaries updateBinaries = new UpdateBinaries(account, applicationName, descriptor, host, httpClient,
                getCsrfToken(httpClient, host), agentName, agentVersion);
        return updateBinaries.sendRequest();
    }

    /**
     * In case of delta deploy, whether the upload feedback should be skipped because nothing was added or updated.
     *
     * @return
     */
    private boolean skipUploadingOutput() {
        // A non-delta deploy never skips. A delta deploy skips when the map is null or empty, and
        // also when it holds only deletions, because then nothing was uploaded.
        boolean skipUploadingOutput = false;
        if (isDelta()) {
            if (null != deltaFilesMap && !deltaFilesMap.isEmpty()) {
                skipUploadingOutput = !deltaMapContainsAddedOrUpdated();
            } else {
                skipUploadingOutput = true;
            }
        }
        return skipUploadingOutput;
    }

    private boolean deltaMapContainsAddedOrUpdated() {
        List<DeltaOutputBean> addedList = deltaFilesMap.get(ADDED);
        List<DeltaOutputBean> updatedList = deltaFilesMap.get(UPDATED);
        return (null != addedList && !addedList.isEmpty()) || (null != updatedList && !updatedList.isEmpty());
    }

    /**
     * Whether make application reached one of the terminal states or not
     *
     * @param state
     * @return
     */
    private boolean isStateTerminal(String state) {
        // A null state counts as non-terminal. Enum.valueOf throws IllegalArgumentException for
        // any name other than DEPLOYED or FAILED, and that is turned into false.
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

    private Map<String, DeployPacket> createDeployPacketsMap(File[] wars) throws IOException {
        Map<String, DeployPacket> deployPacketsMap = new HashMap<>();
        for (File war : wars) {
            // The key is the file name alone, which is what the server's response paths are looked
            // up by in populateResponsesAndDeltaLevelsInDeployPacketsMap.
            deployPacketsMap.put(war.getName(), new DeployPacket(war));
        }
        return deployPacketsMap;
    }

    private DeployResult handleDeployPublicRestException(DeployPublicRestException e) {
        final HttpResponse response = e.getHttpResponse();
        // Relies on the exception carrying an HTTP response with a status line.
        final int statusCode = response.getStatusLine().getStatusCode();
        final String errorMessage = e.getErrorMessage();
        // 500 cancels the deployment and returns code 3 with an adapted message; 401 returns code
        // 1; 503 returns code 3 with a retry hint; any other status returns code 1.
        switch (statusCode) {
        case HttpStatus.SC_INTERNAL_SERVER_ERROR:
            // Cancelling comes first, to clear server-side locks, before the result is built.
            cancelDeployment();
            String message = adoptResultMessage(errorMessage);
            return new DeployResult(3, message, null);

        case HttpStatus.SC_UNAUTHORIZED:
            return new DeployResult(1, ResultBuilder.getErrorMessageForHttpStatusUnauthorized(response), null);

        case HttpStatus.SC_SERVICE_UNAVAILABLE:
            return new DeployResult(3,
                    "The request cannot be processed at specified host. Please try again later. If the problem persists, contact support.",
                    null);

        default:
            // The server's message is preferred; with none, a status of 404 for example yields
            // "Unexpected response from server. HTTP status code 404".
            String defaultErrorMessage = ((errorMessage != null) ? errorMessage : "Unexpected response from server. HTTP status code " + statusCode);
            return new DeployResult(1, defaultErrorMessage, null);

        }
    }

    private void cancelDeployment() {
        logInfo(LOGGER,
                "Internal server error occured during deployment of application [%s/%s]. Will try to cancel the deployment operation to clear locks",
                account, applicationName);
        CancelDeploymentClient cancelDeploymentClient = createCancelDeploymentClientInstance();
        cancelDeploymentClient.cancelDeployment();
    }

    /**
     * Creates the client that cancels a deployment
     */
    protected CancelDeploymentClient createCancelDeploymentClientInstance() {
        // cancelDeployment obtains its client only through this protected method, so an override
        // decides which client performs the cancel.
        return new CancelDeploymentClient(account, applicationName, host, httpClient, agentName, agentVersion);
    }

    private void print(String message) {
        // The separator is printed before the message, so output always starts on a new line after
        // the unterminated "Calculating differences" text.
        System.out.println(LINE_SEPARATOR + message);
    }

}
