/*
 * Removes a rule from a named security group by reading the group's current rules, dropping each
 * rule equal to one built from the command parameters and writing the remaining list back. The
 * list is then read again, and run prints it while runForStructuredOutput returns it as DTOs. Rule
 * lines are left out of the comparison, so rules that differ only in their lines still match.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameters;
import com.sap.core.admin.server.domain.web.compute.entity.GCUSecGroupRule;
import com.sap.core.admin.server.domain.web.compute.entity.GCUSecGroupRuleDTO;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Command for deleting a security group rule.
 */
@Parameters(commandDescription = "Deletes security group rule")
public class DeleteSecurityGroupRuleCommand extends GCUUpdateSecurityGroupBaseCommand {

    @Override
    public String getName() {
        return "delete-security-rule";
    }

    @Override
    public void run() throws CommandException {
        // The rules shown are those read back after the update, not the locally filtered list.
        List<GCUSecGroupRule> gcuSecurityGroupRules = updateSecurityGroupRules();
        
        dumpParameters("Delete security group rule");
        printOutput(gcuSecurityGroupRules);
    }
    
    @Override
    public Object runForStructuredOutput() throws CommandException {
    	// Follows the same update path as run; only the output shape differs.
    	List<GCUSecGroupRule> gcuSecurityGroupRules = updateSecurityGroupRules();
    	   
        List<GCUSecGroupRuleDTO> result = new LinkedList<GCUSecGroupRuleDTO>();
        for (GCUSecGroupRule groupRule : gcuSecurityGroupRules) {
        	result.add(groupRule.toGCUSecGroupRuleDTO());
		}
    	
        return result;
	}

    private List<GCUSecGroupRule> updateSecurityGroupRules() {
        // Parameters are checked before any REST call is made.
        checkParametersAndSetDefaultValues();
        List<GCUSecGroupRule> gcuSecurityGroupRules = null;
        try {
            gcuSecurityGroupRules = getRestClient().listGCUSecurityGroupRules(host, account, name);
            gcuSecurityGroupRules = deleteSecurityGroupRule(gcuSecurityGroupRules);
            
            // The whole filtered list is sent as the group's rules; the deletion is expressed by
            // the rule's absence.
            getRestClient().updateGCUSecurityGroupRules(host, account, name, gcuSecurityGroupRules);
            return getRestClient().listGCUSecurityGroupRules(host, account, name);
        } catch (CommandException e) {
            throw e;
        } catch (Exception e) {
            throw new CommandException("Cannot add security group rule.", e, DEFAULT_CMD_ERROR_CODE);
        }
    }

    
    /**
     * Deletes a security group rule which has the same values as this created
     * from current parameters.
     *
     * @param gcuSecurityGroupRules current security group rules
     * @return modified rules with removed rule
     */
    private List<GCUSecGroupRule> deleteSecurityGroupRule(List<GCUSecGroupRule> gcuSecurityGroupRules) {
        
        // Built from the command parameters, then passed together with the current rules to the
        // inherited addMissingFields before any comparison.
        GCUSecGroupRule oldSecurityGroupRule = createSecurityGroupRule();
        addMissingFields(oldSecurityGroupRule, gcuSecurityGroupRules);

        // Removing through the iterator lets the list be edited during the loop; every matching
        // rule, including duplicates, is removed, and with no match the list is left unchanged
        // without an error.
        Iterator<GCUSecGroupRule> iterator = gcuSecurityGroupRules.iterator();
        while (iterator.hasNext()) {
        	GCUSecGroupRule gcuSecGroupRule = iterator.next();
        	if (isGCUSecGroupRuleForRemoval(gcuSecGroupRule, oldSecurityGroupRule)) {
        		iterator.remove();
        	}
        }
        
        return gcuSecurityGroupRules;
    }

    private boolean isGCUSecGroupRuleForRemoval(GCUSecGroupRule gcuSecGroupRule, GCUSecGroupRule oldSecurityGroupRule) {
    	// Rule lines are cleared so they do not take part in the comparison, and given back to a
    	// rule that stays
    	List<String> gcuSecGroupRuleLines = gcuSecGroupRule.getGCUSecGroupRuleLines();
    	// A matched rule keeps the empty list, but it is removed from the list anyway.
    	gcuSecGroupRule.setGCUSecGroupRuleLines(new ArrayList<>());
    	if (gcuSecGroupRule.equals(oldSecurityGroupRule)) {
    		return true;
    	}
    	gcuSecGroupRule.setGCUSecGroupRuleLines(gcuSecGroupRuleLines);
		return false;
	}
}
