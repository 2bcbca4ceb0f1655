/*
 * run validates and dumps the parameters, lets the base class resolve the name and call the
 * register REST endpoint, then prints the returned access point.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameters;
import com.sap.cloud.common.utils.ComputeConstants;
import com.sap.core.admin.server.domain.web.compute.entity.LBStateResponse;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.IOException;

/**
 * Command to register an access point URL for a virtual machine specified by name or vm-id.
 */
@Parameters(commandDescription = "Registers an access point URL for the virtual machine specified by name or "
        + "id")
public class RegisterAccessPointCommand extends ManageAccessPointBaseCommand {

    public String getName() {
        return "register-access-point";
    }

    public void run() throws CommandException {
        checkParametersAndSetDefaultValues();
        dumpParameters("Register access point for the specified virtual machine");

        LBStateResponse lbStateResponse = manageAccessPoint();
        printMessage(lbStateResponse);
    }

    private void printMessage(LBStateResponse lbStateResponse) {
        // Output is the heading 'Access Points:' followed by the single access point from the
        // response on its own line, indented two spaces.
        StringBuilder message = new StringBuilder("Access Points:");
        message.append(ComputeConstants.LINE_SEPARATOR).append("  ").append(lbStateResponse.getAccessPoint())
                .append(ComputeConstants.LINE_SEPARATOR);
        System.out.println(message.toString());
    }

    @Override
    protected LBStateResponse callRestClient() throws IOException {
        // name has already been resolved from the vm-id by manageAccessPoint before this runs.
        return getRestClient().registerAccessPoint(host, account, name);
    }

}
