package com.sap.core.persistence.commands.hanaxs;

import com.beust.jcommander.Parameters;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpPutMultiPartStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpUriRequestStrategy;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.File;
import java.util.List;

/**
 * This command class is used to upload X.509 certificates for
 * identity federation with SAP HANA XS.
 * It translates the upload-hanaxs-certificates command into a REST call to the
 * necessary REST endpoint.
 */
@Parameters(commandDescription = "Uploads and applies X.509 certificates to productive HANA instances.")
public class UploadHanaXsIdPCertificate extends InsertHanaXsIdPCertificates {

    /**
     * The command name.
     */
    private static final String HANA_XS_UPLOAD_IDP_CERTIFICATE_COMMAND_NAME = "upload-hanaxs-certificates";

    public String getName() {
        return HANA_XS_UPLOAD_IDP_CERTIFICATE_COMMAND_NAME;
    }

    @Override
    public void init() throws CommandException {
        super.init();
        checkArgLocalFilePath();
    }

    public void run() throws CommandException {
        HttpUriRequestStrategy restCallStrategy = getRestCallStrategy();
        HttpResponseConsumingStrategy respConsumer = new ManageIdPCertificateResponseConsumer();
        CommandTunnelRequestExecutor helper =
                new CommandTunnelRequestExecutor(restCallStrategy, respConsumer, this, "hanaidpcertificate");
        helper.executeRequest(75000);
    }

    /**
     * Returns the HTTP multi part upload strategy, used to transfer the
     * certificates via multi part HTTP PUT request to a REST endpoint.
     * 
     * @return
     *         the HTTP multi part upload strategy
     */
    private HttpUriRequestStrategy getRestCallStrategy() {
        List<File> certificatesFiles = getCertificatesFiles();
        System.out.println("The following certificates will be uploaded: " + certificatesFiles);
        return new HttpPutMultiPartStrategy(certificatesFiles);
    }

}
