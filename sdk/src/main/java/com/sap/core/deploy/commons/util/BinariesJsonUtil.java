/*
 * Turns a map of file requests into a binaries response with status DEPLOYED. Each request becomes
 * a file response marked AVAILABLE that copies its path, size, hash and archive entries; the total
 * size is then summed from those responses, so it must run after the file list is set. Map keys
 * are ignored, and response order follows the map's value iteration order.
 */
package com.sap.core.deploy.commons.util;

import com.sap.core.deploy.commons.rest.entity.enumerations.FileStateEnum;
import com.sap.core.deploy.commons.rest.entity.request.FileEntry;
import com.sap.core.deploy.commons.rest.entity.request.FileRequest;
import com.sap.core.deploy.commons.rest.entity.request.FileResponseEntry;
import com.sap.core.deploy.commons.rest.entity.response.BinariesResponse;
import com.sap.core.deploy.commons.rest.entity.response.FileResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BinariesJsonUtil {

    protected static final Logger LOGGER = Logger.getLogger(BinariesJsonUtil.class.getName());
    public static final String DEPLOYED_STATUS = "DEPLOYED";

    public BinariesResponse createBinariesResponse(Map<String, FileRequest> fileRequestsMap) {
        return createBinariesResponse(fileRequestsMap, DEPLOYED_STATUS);
    }

    private BinariesResponse createBinariesResponse(Map<String, FileRequest> fileRequestsMap, String status) {
        BinariesResponse binariesResponse = new BinariesResponse();
        binariesResponse.setFiles(getFileResponse(fileRequestsMap.values()));
        binariesResponse.setStatus(status);
        binariesResponse.setTotalSize(getTotalSize(binariesResponse.getFiles()));
        logDebug("Cretated binaries response: %s", binariesResponse);
        return binariesResponse;
    }

    /**
     * Sums into a boxed Long that starts at zero, so an empty list gives 0; for example, sizes 100
     * and 250 give 350.
     */
    private Long getTotalSize(List<FileResponse> files) {
        Long totalSize = 0L;
        for (FileResponse fileResponse : files) {
            // Increase the total size of all deployed files
            totalSize += fileResponse.getSize();
        }

        return totalSize;
    }

    private List<FileResponse> getFileResponse(Collection<FileRequest> values) {
        List<FileResponse> files = new ArrayList<FileResponse>();
        for (FileRequest fileRequest : values) {
            FileResponse fileResponse = new FileResponse(fileRequest.getPath(), fileRequest.getSize(), fileRequest.getHash());
            // Every file is marked AVAILABLE unconditionally; nothing here checks the stored file.
            fileResponse.setStatus(FileStateEnum.AVAILABLE);
            fileResponse.setEntries(getResponseEntries(fileRequest));
            files.add(fileResponse);
            logDebug("Add file response to list: %s", fileResponse);
        }

        return files;
    }

    private List<FileResponseEntry> getResponseEntries(FileRequest fileRequest) {
        List<FileResponseEntry> responseEntries = new ArrayList<FileResponseEntry>();
        // One response entry per request entry, copying path, size and hash in the same order.
        for (FileEntry requestEntry : fileRequest.getEntries()) {
            responseEntries.add(new FileResponseEntry(requestEntry.getPath(), requestEntry.getSize(), requestEntry.getHash()));
        }

        logDebug("Getting response entries: %s by file request: %s", responseEntries, fileRequest);
        return responseEntries;
    }

    /**
     * String.format runs only when debug is enabled, so the toString of the logged objects is not
     * built otherwise.
     */
    private void logDebug(String format, Object... args) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(format, args));
        }
    }

}
