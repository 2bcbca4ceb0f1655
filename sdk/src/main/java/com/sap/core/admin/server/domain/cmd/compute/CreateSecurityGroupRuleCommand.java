/*
 * Runs the "create-security-rule" command: it reads a server's security group rules, appends one
 * rule built from the command's parameters, sends the whole list back, then reads the list again.
 * Both run and runForStructuredOutput go through updateSecurityGroupRules. run prints the re-read
 * rules, while runForStructuredOutput converts each one to a GCUSecGroupRuleDTO.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameters;
import com.sap.core.admin.server.domain.web.compute.entity.GCUSecGroupRule;
import com.sap.core.admin.server.domain.web.compute.entity.GCUSecGroupRuleDTO;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.LinkedList;
import java.util.List;

@Parameters(commandDescription = "Creates security group rule")
public class CreateSecurityGroupRuleCommand extends GCUUpdateSecurityGroupBaseCommand {

	@Override
	public String getName() {
		return "create-security-rule";
	}

	@Override
	public void run() throws CommandException {
		List<GCUSecGroupRule> gcuSecurityGroupRules = updateSecurityGroupRules();

		dumpParameters("Create security rule");
		printOutput(gcuSecurityGroupRules);
	}

	@Override
	public List<GCUSecGroupRuleDTO> runForStructuredOutput() throws CommandException {
		List<GCUSecGroupRule> gcuSecurityGroupRules = updateSecurityGroupRules();

		List<GCUSecGroupRuleDTO> result = new LinkedList<GCUSecGroupRuleDTO>();
		for (GCUSecGroupRule groupRule : gcuSecurityGroupRules) {
			result.add(groupRule.toGCUSecGroupRuleDTO());
		}

		return result;
	}

	/**
	 * The parameter check must come first, so that host, account and name hold their values before
	 * any REST call uses them.
	 */
	private List<GCUSecGroupRule> updateSecurityGroupRules() {
		checkParametersAndSetDefaultValues();

		List<GCUSecGroupRule> gcuSecurityGroupRules = null;

		try {
			gcuSecurityGroupRules = getRestClient().listGCUSecurityGroupRules(host, account, name);
			gcuSecurityGroupRules = addSecurityGroupRule(gcuSecurityGroupRules);
			getRestClient().updateGCUSecurityGroupRules(host, account, name, gcuSecurityGroupRules);
			// Reads the rules again after the update, so the returned list comes from the server
			// and not from the local copy sent in the PUT.
			gcuSecurityGroupRules = getRestClient().listGCUSecurityGroupRules(host, account, name);
		} catch (CommandException e) {
			throw e;
		} catch (Exception e) {
			throw new CommandException("Cannot create security group rule.", e, DEFAULT_CMD_ERROR_CODE);
		}
		return gcuSecurityGroupRules;
	}

	/**
	 * addMissingFields runs before the new rule is appended, so it sees only the existing rules.
	 * The list passed in is changed in place and then returned.
	 */
	private List<GCUSecGroupRule> addSecurityGroupRule(List<GCUSecGroupRule> gcuSecurityGroupRules) {
		GCUSecGroupRule newSecurityGroupRule = createSecurityGroupRule();
		addMissingFields(newSecurityGroupRule, gcuSecurityGroupRules);
		gcuSecurityGroupRules.add(newSecurityGroupRule);
		return gcuSecurityGroupRules;
	}

}
