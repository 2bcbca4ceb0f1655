/*
 * Adds the parameters and checks used by commands that add or delete one TCP rule in a VM's
 * security group. Validation runs in a fixed order (account and name, source id, source type,
 * presence of both ports, their range, then their order) and stops at the first failure with a
 * CommandException. After that, createSecurityGroupRule turns the string fields into a rule, and
 * addMissingFields completes it with the account, VM name, GCU id and security group id.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameter;
import com.sap.core.admin.server.domain.web.compute.entity.GCUSecGroupRule;
import com.sap.core.admin.server.domain.web.compute.entity.response.ServerResponse;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Base class for Security groups add and delete command.
 */
public abstract class GCUUpdateSecurityGroupBaseCommand extends GCUSecurityGroupBaseCommand {
    private static final String INVALID_PORT_VALUE_FORMAT =
            "Invalid value in parameter [%s]. Please provide a number between 0 and 65535";
    private static final String FROM_PORT_GREATER_THAN_TO_PORT_FORMAT =
            "%s parameter value is greater than %s parameter value. Please provide valid range";
    public static final String PORT_VALUE_IS_NOT_A_NUMBER_ERROR_MESSAGE = "Port value is not a number";

    @Parameter(names = "--from-port", description = "The start of the range of allowed ports.")
    protected String fromPort;

    @Parameter(names = "--to-port", description = "The end of the range of allowed ports.")
    protected String toPort;

    @Parameter(names = "--source-id", description = "The name of the machine that you "
            + "want to connect from (Example: HANA ID)")
    protected String sourceId;

    @Parameter(names = "--source-type", description = "The type of the machine specified "
            + "in source id. Acceptable values: HANA, CIDR, JAVA")
    protected String sourceType;

    @Override
    protected void checkParametersAndSetDefaultValues() {
        super.checkParametersAndSetDefaultValues();

        validateParameter(sourceId, "--source-id");
        validateSourceTypeValue(sourceType);
        // Within validatePorts the presence checks run before any parsing, so a missing port
        // reports its parameter name rather than a number-format error.
        validatePorts();
    }

    private void validatePorts() {
        validateParameter(fromPort, "--from-port");
        validateParameter(toPort, "--to-port");
        validatePortsRange();
        validateFromPortIsSmallerThanToPort();
    }

    private void validateSourceTypeValue(String sourceTypeParam) {
        validateParameter(sourceType, "--source-type");

        // Matching is exact and case-sensitive against the enum constant names, so a value that
        // differs only in letter case is rejected; the error lists every accepted name.
        for (GCUSecGroupRule.SourceTypeEnum sourceType : GCUSecGroupRule.SourceTypeEnum.values()) {
            if (sourceType.name().equals(sourceTypeParam)) {
                return;
            }
        }

        throw new CommandException(String.format("Invalid value in parameter %s; provide the correct %s",
                "--source-type", " one from list : " + Arrays.toString(GCUSecGroupRule.SourceTypeEnum.values())));
    }

    private void validatePortsRange() {
        // A true result means the value is unusable; from-port is checked first, so when both are
        // bad only --from-port is reported.
        if (isInRange(fromPort)) {
            throw new CommandException(String.format(INVALID_PORT_VALUE_FORMAT, "--from-port"));
        }

        if (isInRange(toPort)) {
            throw new CommandException(String.format(INVALID_PORT_VALUE_FORMAT, "--to-port"));
        }
    }

    // Returns true when the port lies outside 0..65535
    private boolean isInRange(String port) {
        try {
            // Integer.valueOf accepts only an optional sign and digits: '65536' and '-1' return
            // true and '80' returns false, while 'abc', ' 80' or '3000000000' (beyond int range)
            // throw NumberFormatException and surface as the not-a-number error.
            return (Integer.valueOf(port) > 65535) || (Integer.valueOf(port) < 0);
        } catch (NumberFormatException e) {
            throw new CommandException(PORT_VALUE_IS_NOT_A_NUMBER_ERROR_MESSAGE, e);
        }
    }

    private void validateFromPortIsSmallerThanToPort() {
        // Both values already parsed in the range check, so this parse cannot fail; equal ports
        // such as 80 and 80 pass as a one-port range, while 443 to 80 is rejected.
        if (Integer.valueOf(fromPort) > Integer.valueOf(toPort)) {
            throw new CommandException(String.format(FROM_PORT_GREATER_THAN_TO_PORT_FORMAT, "--from-port",
                    "--to-port"));
        }
    }

    /**
     * Expects checkParametersAndSetDefaultValues to have passed, since the enum lookup and port
     * parsing here repeat the validated conversions; every rule built here uses TCP.
     */
    protected GCUSecGroupRule createSecurityGroupRule() {
        GCUSecGroupRule newSecurityGroupRule = new GCUSecGroupRule();
        newSecurityGroupRule.setIpProtocol(GCUSecGroupRule.IpProtocolEnum.TCP);
        newSecurityGroupRule.setSourceType(GCUSecGroupRule.SourceTypeEnum.valueOf(sourceType));
        newSecurityGroupRule.setSourceId(sourceId);
        newSecurityGroupRule.setFromPort(Integer.valueOf(fromPort));
        newSecurityGroupRule.setToPort(Integer.valueOf(toPort));
        return newSecurityGroupRule;
    }

    /**
     * Add missing fields which are mandatory for update calls of GCU security group rule.
     * Gcu id and security group id are taken from the existing rules or, if there are none,
     * from the server itself.
     * 
     * @param newSecurityGroupRule
     * @param gcuSecurityGroupRules
     */
    protected void addMissingFields(GCUSecGroupRule newSecurityGroupRule,
            List<GCUSecGroupRule> gcuSecurityGroupRules) {
        newSecurityGroupRule.setAccountName(account);
        newSecurityGroupRule.setGcuName(name);

        // The list must not be null, and only its first rule supplies the ids.
        if (!gcuSecurityGroupRules.isEmpty()) {
            GCUSecGroupRule gcuSecGroupRule = gcuSecurityGroupRules.get(0);
            newSecurityGroupRule.setGcuId(gcuSecGroupRule.getGcuId());
            newSecurityGroupRule.setSecGroupId(gcuSecGroupRule.getSecGroupId());
        } else {
            addMissingFieldsFromServerResponse(newSecurityGroupRule);
        }
    }

    private void addMissingFieldsFromServerResponse(GCUSecGroupRule newSecurityGroupRule) {
        try {
            // The VM is fetched by name; its server id becomes the GCU id and the VM name itself
            // serves as the security group id. An IOException becomes a HelpException with the
            // default error code.
            ServerResponse server = getRestClient().getServerByName(host, account, name);
            newSecurityGroupRule.setGcuId(server.getServerId());
            newSecurityGroupRule.setSecGroupId(name);
        } catch (IOException e) {
            throw new HelpException("Cannot add security group rule.", e, DEFAULT_CMD_ERROR_CODE);
        }
    }

    /**
     * For example 'a.b.c.d' becomes 'a.b.c.d/32'; the input is not checked to be an IP address.
     */
    protected String createCidrFromIp(String ip) {
        return new StringBuilder(ip).append(SINGLE_IP_SUFFIX).toString();
    }
}
