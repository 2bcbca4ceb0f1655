/*
 * Shared base for the security-group commands: it checks that account and name are present,
 * records the command's parameters through DumpHelper, and prints results to standard output. A
 * list of rules becomes an aligned text table, and all column widths are measured in one pass
 * before any row is printed. A server response becomes a block of labelled lines that may end with
 * an access point. Subclasses run checkParametersAndSetDefaultValues first and then the dump and
 * print helpers, which read the inherited host, account, name and user fields.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.sap.cloud.common.utils.ComputeConstants;
import com.sap.core.admin.server.domain.web.compute.entity.GCUSecGroupRule;
import com.sap.core.admin.server.domain.web.compute.entity.response.ServerResponse;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base class for all access-control GCU commands.
 */
public abstract class GCUSecurityGroupBaseCommand extends GCUBaseServerCommand {
    /**
     * Appended to a bare IP to form a one-address CIDR block, as createCidrFromIp in the update
     * base class does.
     */
    protected static final String SINGLE_IP_SUFFIX = "/32";

    /**
     * Checks if all mandatory parameters are set.
     */
    protected void checkParametersAndSetDefaultValues() {
        // Firstly, check the mandatory parameters
        validateParameter(account, "--account");
        // Subclasses extend this check by calling it first and adding their own; only null is
        // rejected, so an empty string for account or name passes.
        validateParameter(name, "--name");
    }

    /**
     * Checks whether given parameter is a mandatory element or not.
     * If a mandatory parameter is missing, an exception is thrown.
     *
     * @param parameter
     *            the parameter to be checked
     * @param parameterName
     *            the name of the parameter used in the messages
     * @throws CommandException
     *             if a mandatory parameter is missing
     */
    protected void validateParameter(Object parameter, String parameterName) {
        if (parameter == null) {
            throw new CommandException(String.format("Missing required parameter: [%s]", parameterName));
        }
    }

    /**
     * Dumps the common parameters which the users type via command line.
     *
     * @param message
     *            headline string of the operation.
     */
    protected void dumpParameters(String message) {
        ArrayList<Object> argsList = new ArrayList<Object>();
        // Arguments go in as alternating label and value entries, passed to
        // DumpHelper.dumpOperationList as one array.
        Collections.addAll(argsList, "host", host, "account", account);
        // A blank or whitespace-only name is left out of the dump.
        if (name != null && !name.trim().isEmpty()) {
            Collections.addAll(argsList, "virtual machine name", name);
        }
        DumpHelper.dumpOperationList(user, message, argsList.toArray());
    }

    /**
     * Prints the security group rules in tabular format or message if no records present
     * 
     * @param gcuSecurityGroupRules
     */
    protected void printOutput(List<GCUSecGroupRule> gcuSecurityGroupRules) {
        // Null and empty lists are treated alike: the message naming the VM is printed and no
        // table header appears.
        if (gcuSecurityGroupRules == null || gcuSecurityGroupRules.isEmpty()) {
            System.out.println(
                    String.format("There are no security groups configured for virtual machine '%s'", name));
        } else {
            printSecurityGroups(gcuSecurityGroupRules);
        }
    }

    /**
     * Print security group rules in tabular format
     * 
     * @param gcuSecurityGroupRules
     */
    private void printSecurityGroups(List<GCUSecGroupRule> gcuSecurityGroupRules) {
        // Each width starts at its header's length, so a column is never narrower than its title;
        // From Port starts at 9, and a port of 8080 (4 characters) leaves it at 9.
        int columnSourceIdMax = "Source ID".length();
        int columnFromPortMax = "From Port".length();
        int columnToPortMax = "To Port".length();
        int columnSourceTypeMax = "Source Type".length();

        for (GCUSecGroupRule gcuSecurityGroupRule : gcuSecurityGroupRules) {
            // Both the Source ID and the Source Type widths are taken from the lengths of the
            // strings that getGCUSecGroupRuleLines returns for each rule.
            for (String gcuSecurityGroupRuleLine : gcuSecurityGroupRule.getGCUSecGroupRuleLines()) {
                if (columnSourceIdMax < gcuSecurityGroupRuleLine.length()) {
                    columnSourceIdMax = gcuSecurityGroupRuleLine.length();
                }
                if (columnSourceTypeMax < gcuSecurityGroupRuleLine.length()) {
                    columnSourceTypeMax = gcuSecurityGroupRuleLine.length();
                }
            }
            if (columnFromPortMax < String.valueOf(gcuSecurityGroupRule.getFromPort()).length()) {
                columnFromPortMax = String.valueOf(gcuSecurityGroupRule.getFromPort()).length();
            }
            if (columnToPortMax < String.valueOf(gcuSecurityGroupRule.getToPort()).length()) {
                columnToPortMax = String.valueOf(gcuSecurityGroupRule.getToPort()).length();
            }
        }
        // Every column is left-aligned and padded to its width; with only the header widths 9, 11,
        // 9 and 7 the format is ' %-9s | %-11s | %-9s | %-7s'.
        String lineFormat = " %-" + columnSourceIdMax + "s | %-" + columnSourceTypeMax + "s | %-"
                + columnFromPortMax + "s | %-" + columnToPortMax + "s";
        System.out.println();
        printHeader(lineFormat);
        // The second line is an underline of '=' characters, one per column width, printed through
        // the same format so it lines up with the header.
        printLine(lineFormat, padString(columnSourceIdMax), padString(columnSourceTypeMax),
                padString(columnFromPortMax), padString(columnToPortMax));
        for (GCUSecGroupRule gcuSecurityGroupRule : gcuSecurityGroupRules) {
            printLine(lineFormat, gcuSecurityGroupRule.getSourceId(),
                    gcuSecurityGroupRule.getSourceType().name(),
                    String.valueOf(gcuSecurityGroupRule.getFromPort()),
                    String.valueOf(gcuSecurityGroupRule.getToPort()));
        }
    }

    private void printHeader(String lineFormat) {
        printLine(lineFormat, "Source ID", "Source Type", "From Port", "To Port");
    }

    private void printLine(String lineFormat, String gcuSourceId, String gcuSourceType, String fromPort,
            String toPort) {
        System.out.println(String.format(lineFormat, gcuSourceId, gcuSourceType, fromPort, toPort));
    }

    /**
     * Create string with equals signs.
     *
     * @param stringLength
     * @return
     */
    private String padString(int stringLength) {
        // Builds the run one character at a time; a length of zero or less yields an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < stringLength; i++) {
            stringBuilder.append("=");
        }
        return stringBuilder.toString();
    }

    /**
     * Prints one labelled line per field, padded so values start in one column, then adds the
     * access point if there is one; host and user come from the command, not the response.
     */
    public void printServer(ServerResponse server) {
        StringBuilder output = new StringBuilder();

        output.append("name         : ").append(server.getServerName()).append(ComputeConstants.LINE_SEPARATOR);
        output.append("id           : ").append(server.getServerId()).append(ComputeConstants.LINE_SEPARATOR);
        output.append("host         : ").append(host).append(ComputeConstants.LINE_SEPARATOR);
        output.append("account      : ").append(server.getAccountName()).append(ComputeConstants.LINE_SEPARATOR);
        output.append("user         : ").append(user).append(ComputeConstants.LINE_SEPARATOR);
        // Lower-casing with Locale.ENGLISH keeps the output independent of the default locale,
        // such as the Turkish dotless i.
        output.append("size         : ")
                .append(server.getServerUnitSize().getSizeIdentificator().toLowerCase(Locale.ENGLISH))
                .append(ComputeConstants.LINE_SEPARATOR);
        output.append("ssh-key      : ").append(server.getPublicKey().getName())
                .append(ComputeConstants.LINE_SEPARATOR);
        output.append("status       : ").append(server.getServerState().getState())
                .append(ComputeConstants.LINE_SEPARATOR);
        output.append("floating-ip  : ").append(server.getIpAddress()).append(ComputeConstants.LINE_SEPARATOR);
        addAccessPointToOutput(output, server);

        System.out.println(output.toString());
    }

    protected void addAccessPointToOutput(StringBuilder output, ServerResponse server) {
        Map<String, String> metadata = server.getMetadata();
        if (metadata != null) {
            // The access point is read from the 'server.url' metadata entry; when the metadata or
            // that entry is null, the line is omitted.
            String accessPoint = metadata.get("server.url");
            if (accessPoint != null) {
                output.append("access-point : ");
                String https_prefix = "https://";
                if (!accessPoint.startsWith(https_prefix)) {
                    output.append(https_prefix);
                }

                output.append(accessPoint).append(ComputeConstants.LINE_SEPARATOR);
            }
        }
    }
}
