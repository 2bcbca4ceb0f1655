/*
 * Shared base for the block storage console commands. Subclasses assign restClient, call
 * initialPasswordCheck to probe the service on the command's host, and check the account before
 * calling the client. The string constants are labels for parameter dumps plus the size unit
 * suffix.
 */
package com.sap.core.admin.server.domain.cmd.blockstorage;

import com.sap.core.admin.server.domain.cmd.compute.GCUBaseCommand;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public abstract class BlockStorageBaseCommand extends GCUBaseCommand {
    protected static final String IN_GB = " GB";
    protected static final String HOST = "host";
    protected static final String NAME = "name";
    protected static final String FORCE = "force";
    protected static final String ACCOUNT = "account";
    protected static final String VOLUME_ID = "volume id";
    protected static final String VOLUME_SNAPSHOT_ID = "volume snapshot id";
    protected static final String NOT_ATTACHED_ONLY = "notattachedonly";

    protected BlockStorageRestClient restClient;

    /**
     * restClient must already be assigned. The probe's response is discarded, and either I/O
     * failure becomes a CommandException carrying errorMsg. The subclass ClientProtocolException
     * has to be caught before IOException.
     */
    protected void initialPasswordCheck(String errorMsg) {
        try {
            restClient.callRestAPI(host);
        } catch (ClientProtocolException e) {
            throw new CommandException(errorMsg, e, DEFAULT_CMD_ERROR_CODE);
        } catch (IOException e) {
            throw new CommandException(errorMsg, e, DEFAULT_CMD_ERROR_CODE);
        }
    }

    protected void checkAccountParameter() {
        if (isEmpty(account)) {
            throw new CommandException("Account parameter should be a non-empty string");
        }
    }

    /**
     * Whitespace-only text counts as empty, so "  " returns true.
     */
    protected boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }
}
