/*
 * Builds a BinariesResponse from the values of a map of file requests; the keys are ignored. Each
 * request becomes a FileResponse marked AVAILABLE that carries its path, size, hash and a copy of
 * its entries. The response status is DEPLOYED and its total size is the sum of the file sizes.
 * Debug messages are formatted only when debug logging is on.
 */
package com.sap.core.deploy.client.standalone.commons.util;

import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.FileStateEnum;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.FileEntry;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.FileRequest;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.FileResponseEntry;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.BinariesResponse;
import com.sap.core.deploy.client.standalone.commons.rest.entity.response.FileResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BinariesJsonUtil {

    protected final static Logger LOGGER = Logger.getLogger(BinariesJsonUtil.class.getName());

    public static final String DEPLOYED_STATUS = "DEPLOYED";

    /**
     * The public entry point always reports the DEPLOYED status.
     */
    public BinariesResponse createBinariesResponse(Map<String, FileRequest> fileRequestsMap) {
        return createBinariesResponse(fileRequestsMap, DEPLOYED_STATUS);
    }

    private BinariesResponse createBinariesResponse(Map<String, FileRequest> fileRequestsMap, String status) {
        BinariesResponse binariesResponse = new BinariesResponse();
        // Files must be set before the total size, because the total is computed from getFiles on
        // the same response.
        binariesResponse.setFiles(getFileResponse(fileRequestsMap.values()));
        binariesResponse.setStatus(status);
        binariesResponse.setTotalSize(getTotalSize(binariesResponse.getFiles()));
        logDebug("Cretated binaries response: %s", binariesResponse);
        return binariesResponse;
    }

    private Long getTotalSize(List<FileResponse> files) {
        // Sums the file sizes, for example 100 and 250 give 350; an empty map gives 0.
        Long totalSize = 0L;
        for (FileResponse fileResponse : files) {
            totalSize += fileResponse.getSize();
        }
        return totalSize;
    }

    private List<FileResponse> getFileResponse(Collection<FileRequest> values) {
        List<FileResponse> files = new ArrayList<FileResponse>();

        // The response order follows the map's iteration order.
        for (FileRequest fileRequest : values) {
            FileResponse fileResponse = new FileResponse(fileRequest.getPath(), fileRequest.getSize(), fileRequest.getHash());
            fileResponse.setStatus(FileStateEnum.AVAILABLE);
            fileResponse.setEntries(getResponseEntries(fileRequest));
            files.add(fileResponse);
            logDebug("Add file response to list: %s", fileResponse);
        }
        return files;
    }

    private List<FileResponseEntry> getResponseEntries(FileRequest fileRequest) {
        List<FileResponseEntry> responseEntries = new ArrayList<FileResponseEntry>();
        // Each request entry is copied field by field into a new FileResponseEntry; a request with
        // no entries gets an empty list.
        for (FileEntry requestEntry : fileRequest.getEntries()) {
            responseEntries.add(new FileResponseEntry(requestEntry.getPath(), requestEntry.getSize(), requestEntry.getHash()));
        }
        logDebug("Getting response entries: %s by file request: %s", responseEntries, fileRequest);
        return responseEntries;
    }

    /**
     * Skipping String.format when debug is off avoids building the toString of large responses for
     * nothing.
     */
    private void logDebug(String format, Object... args) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(format, args));
        }
    }
}
