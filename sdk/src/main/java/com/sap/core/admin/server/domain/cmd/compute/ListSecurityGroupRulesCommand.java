/*
 * Lists the security group rules of one virtual machine, either printed to the console or returned
 * as DTOs for structured output. Both paths go through retrieveSecGroupRules, which runs the
 * inherited parameter check and then asks the REST client for the rules by host, account and name.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameters;
import com.sap.core.admin.server.commons.utils.ComputeConstants;
import com.sap.core.admin.server.domain.web.compute.entity.GCUSecGroupRule;
import com.sap.core.admin.server.domain.web.compute.entity.GCUSecGroupRuleDTO;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Command to list security groups for specified server.
 */
@Parameters(commandDescription = "Lists virtual machine security group rules")
public class ListSecurityGroupRulesCommand extends GCUSecurityGroupBaseCommand {

    public String getName() {
        return "list-security-rules";
    }

    public void run() throws CommandException {
        // Rules are fetched before the dump, so a failed fetch prints no headline.
        List<GCUSecGroupRule> gcuSecurityGroupRules = retrieveSecGroupRules();
        dumpParameters(ComputeConstants.LIST_SECURITY_GROUP_RULES_TITLE);
        printOutput(gcuSecurityGroupRules);
    }

    @Override
    public Collection<GCUSecGroupRuleDTO> runForStructuredOutput() throws CommandException {
        List<GCUSecGroupRule> gcuSecurityGroupRules = retrieveSecGroupRules();
        List<GCUSecGroupRuleDTO> result = new LinkedList<>();
        // Each rule becomes its own DTO, and the list order is kept.
        for (GCUSecGroupRule groupRule: gcuSecurityGroupRules) {
            result.add(groupRule.toGCUSecGroupRuleDTO());
        }
        return result;
    }

    private List<GCUSecGroupRule> retrieveSecGroupRules() {
        // This check sits outside the try block, so any exception it throws reaches the caller
        // unwrapped and no request is sent.
        checkParametersAndSetDefaultValues();
        try {
            return getRestClient().listGCUSecurityGroupRules(host, account, name);
        } catch (CommandException e) {
            // A CommandException from the client is rethrown as is, keeping its own message and
            // code; any other exception is wrapped with the generic message and
            // DEFAULT_CMD_ERROR_CODE.
            throw e;
        } catch (Exception e) {
            throw new CommandException("Cannot list security group rules.", e, DEFAULT_CMD_ERROR_CODE);
        }
    }

}
