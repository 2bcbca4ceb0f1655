/*
 * Lists the JMX checks configured for a subaccount, application or component, and formats the
 * returned entries as indented text. executeCommand builds a request from the parsed options and
 * asks the monitoring client for either a plain or a recursive listing, depending on the -R flag.
 * A 200 response is routed to a formatter, and any other status goes to handleErrorResponse.
 * Recursive output picks application, component or subaccount level; subaccount level groups
 * entries by application and then by component, using helperString as the key for missing names.
 * The response is kept in a field that getComponentLevelOutput reads, so executeCommand must store
 * it first.
 */
package com.sap.core.monitoring.cmd;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.beust.jcommander.validators.NoValidator;
import com.sap.core.monitoring.web.client.MonitoringResponse;
import com.sap.core.monitoring.web.common.CustomChecksInfo;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * List JMX
 * check Command
 */
@Parameters(commandDescription = "Lists the configured JMX checks per subaccount/application")
public class ListJMXCheckCommand extends AbstractMonitoringCommand {

	private static final String COMMAND_NAME = "list-jmx-checks";
	private static final String PARAM_RECURSIVELY = "-R";
	private static final String PARAM_RECURSIVELY_LONG = "--recursively";
	private static final String PARAM_RECURSIVELY_DESCRIPTION = "Starts at a specified level (subaccount/application/component) and shows all configurations below that level including the level";
	@Parameter(names = { "-b", "-application", "--application" }, description = "Name of the application you want to manage, configure, or deploy", validateWith = SACValidator.class)
	protected String application;
	/**
	 * Selects the recursive service call and the level-aware formatting in
	 * getJmxChecksListRecursively; without the flag the flat component-level output is always
	 * used.
	 */
	@Parameter(names = { PARAM_RECURSIVELY, PARAM_RECURSIVELY_LONG }, description = PARAM_RECURSIVELY_DESCRIPTION, validateWith = NoValidator.class)
	private boolean recursively = false;
	/**
	 * Shared state: executeCommand assigns it before any formatter runs, and
	 * getComponentLevelOutput reads its entity instead of taking a parameter.
	 */
	private MonitoringResponse<CustomChecksInfo[]> response;
	// Key used for checks that have no application or component set
	private String helperString="_space_";

	@Override
	public String getApplication() {
		return application;
	}

	public String getName() {
		return COMMAND_NAME;
	}

	@Override
	protected void executeCommand() throws CommandException {
		dumpOperation("Running list-jmx-check with the following parameters:", "recursively", recursively);
		CustomChecksInfo checksInfo = createCustomChecksInfo();
		if (recursively) {
			response = monitoringClient.listCustomServiceConfigurationRecursively(checksInfo);
		} else {
			response = monitoringClient.listCustomServiceConfiguration(checksInfo);
		}
		// Only 200 counts as success here; the entity is formatted only in this branch.
		if (response.getStatus() == 200) {
			String checks;
			if (recursively) {
				checks = getJmxChecksListRecursively(response.getEntity());
			} else {
				checks = getComponentLevelOutput();
			}
			logInfo(checks);
			traceDebug("list-jmx-check finished with code " + response.getStatus());
		} else {
			handleErrorResponse(response);
		}
	}

	/**
	 * Scope comes from account and component in the base command plus the application option; the
	 * service template is fixed to the generic JMX template so only JMX checks are listed.
	 */
	private CustomChecksInfo createCustomChecksInfo() {
		CustomChecksInfo info = new CustomChecksInfo();
		info.setSpace(account);
		info.setAppliance(application);
		info.setComponent(component);
		info.setServiceTemplate("check-jmx-service-generic-template");
		info.setType(calculateType());
		return info;
	}

	/**
	 * Flat listing: a header of the input scope, then every entity with no indentation in array
	 * order; a null or empty entity array yields the not-set message instead.
	 */
	private String getComponentLevelOutput() {
		StringBuffer buffer = new StringBuffer();
		CustomChecksInfo[] entities = response.getEntity();
		if (entities != null && entities.length > 0) {
			printInputParamerts(buffer);
			ArrayList<CustomChecksInfo> info = new ArrayList<CustomChecksInfo>();
			for (int i = 0; i < entities.length; i++) {
				info.add(entities[i]);
			}
			printDefinitions(buffer, info, "");
		} else {
			printNotSetMessage(buffer);
		}

		return buffer.toString();
	}

	/**
	 * Application level is tested before component level, so it wins when both would apply;
	 * neither gives the subaccount-level tree. An empty array prints only the not-set message.
	 */
	public String getJmxChecksListRecursively(CustomChecksInfo[] entities) {
		StringBuffer buffer = new StringBuffer();
		if (entities.length > 0) {
			if (isApplicationLevelOutput()) {
				return getApplicationLevelOutput(buffer, entities);
			} else if (isComponentLevelOutput()) {
				return getComponentLevelOutput();
			}
			return getAccountLevelOutput(entities, buffer);
		} else {
			printNotSetMessage(buffer);
			return buffer.toString();
		}
	}

	/**
	 * Example: entries with appliance null, app1, and app1 with component c give the map {_space_:
	 * [e1], app1: [e2, e3]}. The _space_ group is printed first under the account header and then
	 * removed, so the loop below sees only applications. HashMap iteration leaves the order of
	 * applications unspecified.
	 */
	private String getAccountLevelOutput(CustomChecksInfo[] entities, StringBuffer buffer) {
		buffer.append("Subaccount-level JMX checks\n\n");
		HashMap<String, ArrayList<CustomChecksInfo>> map = sortInfoElements(entities);
		ArrayList<CustomChecksInfo> spaceInformation = map.get(helperString);
		if (spaceInformation != null) {
			buffer.append("account       : " + account + "\n\n");
			printDefinitions(buffer, spaceInformation, "");
			map.remove(helperString);
		} else {
			buffer.append("JMX check not set on subaccount level for subaccount " + account + "\n");
		}
		// Reached when every entry had no application, so only subaccount-level checks exist.
		if (map.isEmpty()) {
			buffer.append("JMX checks not set on application level for any application of subaccount " + account);
			return buffer.toString();
		}
		Iterator<String> set = map.keySet().iterator();
		buffer.append("\nApplication JMX checks \n\n");
		while (set.hasNext()) {
			ArrayList<CustomChecksInfo> list = map.get(set.next());
			printAppliances(buffer, list);
		}
		return buffer.toString();
	}

	private String getApplicationLevelOutput(StringBuffer buffer, CustomChecksInfo[] entities) {
		buffer.append("Application-level JMX check\n\n");
		printApplicationCheksOnApplicationLevel(buffer, entities);
		return buffer.toString();
	}

	/**
	 * Keeps entries whose appliance equals the requested application; entries with a null
	 * appliance never match, because equals is called on application.
	 */
	private void printApplicationCheksOnApplicationLevel(StringBuffer buffer, CustomChecksInfo[] entities) {
		ArrayList<CustomChecksInfo> applicationInfo = new ArrayList<CustomChecksInfo>();
		for (int i = 0; i < entities.length; i++) {
			CustomChecksInfo element = entities[i];
			String applianceName = element.getAppliance();
			if (application.equals(applianceName)) {
				applicationInfo.add(entities[i]);
			}
		}
		printAppliances(buffer, applicationInfo);
	}

	/**
	 * The header uses the first entry's appliance, since callers pass a list of a single
	 * application. Checks without a component print at one tab; named components follow at two
	 * tabs, in HashMap order.
	 */
	private void printAppliances(StringBuffer buffer, ArrayList<CustomChecksInfo> list) {
		HashMap<String, ArrayList<CustomChecksInfo>> componentMap = sortComponentElements(list);
		buffer.append("\n\tapplication   : " + list.get(0).getAppliance() + "\n\n");
		ArrayList<CustomChecksInfo> componentInfo = componentMap.get(helperString);
		if (componentInfo != null) {
			printDefinitions(buffer, componentInfo, "\t");
			componentMap.remove(helperString);
		}
		Iterator<String> set = componentMap.keySet().iterator();
		while (set.hasNext()) {
			String copmonentName = set.next();
			ArrayList<CustomChecksInfo> component = componentMap.get(copmonentName);
			buffer.append("\n\t\tcomponent     : " + copmonentName + "\n\n");
			printDefinitions(buffer, component, "\t\t");
		}
	}

	/**
	 * The JMX fields are read from the definition map under fixed keys; each printed line is
	 * prefixed with offset, so nesting depth is controlled by the caller. A blank line separates
	 * checks.
	 */
	private void printDefinitions(StringBuffer buffer, ArrayList<CustomChecksInfo> spaceInformation, String offset) {
		for (CustomChecksInfo checksInfo : spaceInformation) {
			Map<String, String> def = checksInfo.getDefinition();
			printNotNullArgument(buffer, offset, "check-name    : ", checksInfo.getServiceName());
			printNotNullArgument(buffer, offset, "object-name   : ", def.get("_JMXOBJECTNAME"));
			printNotNullArgument(buffer, offset, "attribute     : ", def.get("_JMXATTRIBUTENAME"));
			printNotNullArgument(buffer, offset, "attribute key : ", def.get("_JMXCOMPOUNDKEY"));
			printNotNullArgument(buffer, offset, "warning       : ", def.get("_JMXWARNING"));
			printNotNullArgument(buffer, offset, "critical      : ", def.get("_JMXCRITICAL"));
			printNotNullArgument(buffer, offset, "operation     : ", def.get("_JMXOPERATION"));
			printNotNullArgument(buffer, offset, "unit          : ", def.get("_METRIC_UNIT"));
			buffer.append("\n");
		}
	}

	/**
	 * Absent fields are skipped entirely rather than printed empty, so a check shows only the
	 * attributes it defines.
	 */
	private void printNotNullArgument(StringBuffer output, String offset, String key, String value) {
		if (value == null) {
			return;
		}
		output.append(offset + key);
		output.append(value);
		output.append("\n");
	}

	/**
	 * Groups entries by appliance name, with null mapped to helperString; each list keeps array
	 * order. Re-putting an existing list is harmless because it is the same object.
	 */
	private HashMap<String, ArrayList<CustomChecksInfo>> sortInfoElements(CustomChecksInfo[] entities) {
		HashMap<String, ArrayList<CustomChecksInfo>> map = new HashMap<String, ArrayList<CustomChecksInfo>>();
		for (int i = 0; i < entities.length; i++) {
			CustomChecksInfo element = entities[i];
			String applianceName = element.getAppliance();
			if (applianceName == null) {
				applianceName = helperString;
			}
			ArrayList<CustomChecksInfo> list;
			if (map.containsKey(applianceName)) {
				list = map.get(applianceName);
			} else {
				list = new ArrayList<CustomChecksInfo>();
			}
			list.add(element);
			map.put(applianceName, list);
		}
		return map;
	}

	/**
	 * Same grouping as sortInfoElements but keyed by component, with null components under
	 * helperString.
	 */
	private HashMap<String, ArrayList<CustomChecksInfo>> sortComponentElements(ArrayList<CustomChecksInfo> entities) {
		HashMap<String, ArrayList<CustomChecksInfo>> map = new HashMap<String, ArrayList<CustomChecksInfo>>();
		for (CustomChecksInfo checkInfo : entities) {
			String componentName = checkInfo.getComponent();
			if (componentName == null) {
				componentName = helperString;
			}
			ArrayList<CustomChecksInfo> list;
			if (map.containsKey(componentName)) {
				list = map.get(componentName);
			} else {
				list = new ArrayList<CustomChecksInfo>();
			}
			list.add(checkInfo);
			map.put(componentName, list);
		}
		return map;
	}

	/**
	 * Example: account a, application b, component null gives "JMX checks not set for subaccount
	 * a, application b" followed by a blank line.
	 */
	private void printNotSetMessage(StringBuffer buffer) {
		buffer.append("JMX checks not set for subaccount " + account);
		if (application != null) {
			buffer.append(", application " + application);
		}
		if (component != null) {
			buffer.append(", component " + component);
		}
		buffer.append("\n\n");
	}

	/**
	 * Echoes only the scope options that were given, each on its own line, ending with a blank
	 * line before the definitions.
	 */
	private void printInputParamerts(StringBuffer buffer) {
		buffer.append("account       : " + account);
		if (application != null) {
			buffer.append("\napplication   : " + application);
		}
		if (component != null) {
			buffer.append("\ncomponent     : " + component);
		}
		buffer.append("\n\n");
	}

	@Override
	protected String getMessageGroup() {
		return "jmx";
	}
}
