/*
 * Implements the list-availability-check console command: it validates the options, turns the
 * account, application and component into one CustomChecksInfo query, and asks the monitoring
 * client for either the flat or the recursive list. A successful reply is split by its
 * _HCP_RUNTIME definition entry into HANA XS checks and Java checks, and each part is rendered
 * into its own text block, which is then logged. Every rendering helper appends to a StringBuilder
 * handed down by its caller. The recursive Java view groups checks by appliance and then by
 * component, using a placeholder key for entries that have neither. The option fields and the
 * inherited account and component are read throughout rendering, so option parsing must fill them
 * before executeCommand runs.
 */
package com.sap.core.monitoring.cmd;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.beust.jcommander.validators.NoValidator;
import com.sap.core.monitoring.web.client.MonitoringResponse;
import com.sap.core.monitoring.web.common.CustomChecksInfo;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Parameters(commandDescription = "Lists configured availability checks")
public class ListAvailabilityCheckCommand extends AbstractMonitoringCommand {

	private static final String COMMAND_NAME = "list-availability-check";

	/**
	 * Short and long forms of the same boolean switch; with it set, the request also covers every
	 * application of the subaccount.
	 */
	private static final String PARAM_RECURSIVELY = "-R";

	private static final String PARAM_RECURSIVELY_LONG = "--recursively";

	private static final String PARAM_RECURSIVELY_DESCRIPTION = "Lists availability checks recursively for the given subaccount and all applications belonging to it";
	
	/**
	 * Placeholder map key for checks whose appliance or component is null. Under this key the
	 * checks set on the subaccount itself, or on the application itself, sit apart from the named
	 * groups.
	 */
	private static final String HELPER_STRING = "_space_";
	
	/**
	 * Indent for section headings, so that the tab-indented detail lines stand below them.
	 */
	private static final String TWO_SPACES = "  ";
	
	/**
	 * NoValidator is given explicitly, so the flag takes no value and the framework does not check
	 * it.
	 */
	@Parameter(names = { PARAM_RECURSIVELY, PARAM_RECURSIVELY_LONG }, description = PARAM_RECURSIVELY_DESCRIPTION, validateWith = NoValidator.class)
	private boolean recursively;
	
	/**
	 * Read by getApplication and by every rendering path. It stays null when the option is absent,
	 * and the printers then leave out the application line.
	 */
	@Parameter(names = { "-b", "-application", "--application" }, 
			description = "Application name for Java applications or instance-name:application for HANA XS applications.\n"
			+             "Instance name refers to productive or trial SAP HANA instance database name.")
	protected String application;
	
	/**
	 * Holds the reply of the last run, so handleErrorResponse can get it when the status is not
	 * 200.
	 */
	private MonitoringResponse<CustomChecksInfo[]> response;

	@Override
	public String getApplication() {
		return application;
	}
	
	public String getName() {
		return COMMAND_NAME;
	}

	@Override
	protected String getMessageGroup() {
		return "availability";
	}

	@Override
	protected void executeCommand() throws CommandException {

		dumpOperation("Running list-availability-checks with the following parameters:", "recursively", recursively);
		
		// Runs before the request is built, so a rejected option combination fails without calling
		// the monitoring client.
		validateArguments();

		CustomChecksInfo customChecksInfo = createCustomChecksInfo();

		// The same query object goes to both client methods; the flag alone picks the flat or the
		// recursive listing.
		if (recursively) {
			response = monitoringClient.listCustomServiceConfigurationRecursively(customChecksInfo);
		} else {
			response = monitoringClient.listCustomServiceConfiguration(customChecksInfo);
		}

		// Only status 200 is treated as success; every other status goes to handleErrorResponse
		// and prints no list.
		if (response.getStatus() == 200) {
			String javaChecksOutput = null;
			String hanaXsChecksOutput = null;
			
			CustomChecksInfo[] customChecksInfos = response.getEntity();
			
			// One entity array is partitioned by runtime. An entry whose _HCP_RUNTIME is neither
			// absent, "JAVA" nor "HANAXS" ends up in neither array and is not shown.
			CustomChecksInfo[] hanaXsCustomChecksInfos = getHanaXsCustomChecksInfo(customChecksInfos);
			CustomChecksInfo[] javaCustomChecksInfos = getJavaCustomChecksInfo(customChecksInfos);
			
			// Recursive mode groups the entries by appliance and component. Flat mode prints them
			// in reply order under a single header.
			if (recursively) {
				StringBuilder hanaxsBuilder = new StringBuilder();
				hanaXsChecksOutput = getHanaXsChecksOutputRecursively(hanaXsCustomChecksInfos, hanaxsBuilder);
				StringBuilder javaBuilder = new StringBuilder();
				javaChecksOutput = getAvailabilityChecksOutputRecursively(javaCustomChecksInfos, javaBuilder);
			} else {
				hanaXsChecksOutput = getHanaXsChecksOutput(hanaXsCustomChecksInfos);
				javaChecksOutput = getJavaChecksOutput(javaCustomChecksInfos);
			}
			if (!hanaXsChecksOutput.isEmpty())
				logInfo(hanaXsChecksOutput);
			if (!javaChecksOutput.isEmpty())
				logInfo(javaChecksOutput);
			traceDebug("List availability checks finished with code " + response.getStatus());
		} else {
			handleErrorResponse(response);
		}
	}

	/**
	 * Writes the Java section into the given builder and returns its full text. A non-empty array
	 * is passed to exactly one of the application-, component- or account-level layouts, chosen by
	 * the inherited level checks in that order. An empty array gives the subaccount heading plus a
	 * one-line "no check" message.
	 */
	public String getAvailabilityChecksOutputRecursively(CustomChecksInfo[] customChecksInfos, StringBuilder builder) {
		builder.append("Java Applications" + "\n\n");

		// if there is any configuration set
		if (customChecksInfos.length > 0) {

			if (isApplicationLevelOutput()) {
				return getApplicationLevelOutput(customChecksInfos, builder);
			} else if (isComponentLevelOutput()) {
				return getComponentLevelOutput(customChecksInfos, builder);
			} else {
				return getAccountLevelOutput(customChecksInfos, builder);
			}
		} else {
			printlnAccountLevelAvailabilityCheck(builder, TWO_SPACES);
			// no configuration was returned
			printNoAvailabilityCheckSetForAccount(builder, "\t");
			return builder.toString();
		}
	}
	
	/**
	 * Groups HANA XS checks by appliance and prints each group in turn. The groups come from a
	 * HashMap, so their order between appliances is not fixed, though the order within a group
	 * follows the reply.
	 */
	public String getHanaXsChecksOutputRecursively(CustomChecksInfo[] customChecksInfos, StringBuilder builder) {
		builder.append("HANA XS Applications" + "\n\n");
		
		if (customChecksInfos.length > 0) {
			Map<String, List<CustomChecksInfo>> sortedCustomChecks = sortCustomChecks(customChecksInfos);
			Iterator<String> iterator = sortedCustomChecks.keySet().iterator();
			while(iterator.hasNext()) {
				List<CustomChecksInfo> list = sortedCustomChecks.get(iterator.next());
				printHanaXsDefinitions(list, builder);
			}
		} else {
			printlnNoAvailabilityChecksSetForHanaXsApplications(builder, "\t");
		}
		return builder.toString();
	}
	
	/**
	 * Flat HANA XS listing: each check at one tab, with no separator. The "no checks" line is
	 * added only when the requested application is itself a HANA XS application, so a plain Java
	 * request gets just the heading here.
	 */
	public String getHanaXsChecksOutput(CustomChecksInfo[] customChecksInfos) {
		StringBuilder builder = new StringBuilder();
		builder.append("HANA XS Applications" + "\n\n");
		
		if (customChecksInfos.length > 0) {
			for (CustomChecksInfo customChecksInfo : customChecksInfos) {
				printHanaXsDefinition(customChecksInfo, builder, "\t");
			}
		} else {
			if (isHanaXsApplication(application)) {
				printlnNoAvailabilityChecksSetForHanaXsApplications(builder, "\t");
			}
		}
		return builder.toString();
	}
	
	/**
	 * Prints one account/application/component header for the whole array and then each definition
	 * under it. The empty branch writes a message with no trailing newline.
	 */
	public String getComponentLevelOutput(CustomChecksInfo[] customChecksInfos, StringBuilder builder) {
		if (customChecksInfos.length > 0) {
			printlnAccountApplicationComponent(builder, "\t");
			printJavaDefinitions(Arrays.asList(customChecksInfos), builder, "\t");
		} else {
			printNoAvailabilityCheckSetForAccount(builder, "\t");
		}
		return builder.toString();
	}
	
	/* additional method is needed for non-recursive configuration listing
	 * in order to output the title (Java Applications)
	 * even if no output is returned.
	 */
	private String getJavaChecksOutput(CustomChecksInfo[] customChecksInfos) {
		StringBuilder builder = new StringBuilder();
		builder.append("Java Applications" + "\n\n");

		// if there is any configuration set
		if (customChecksInfos.length > 0) {
			printlnAccountApplicationComponent(builder, "\t");
			printJavaDefinitions(Arrays.asList(customChecksInfos), builder, "\t");
		} else {
			// no configuration was returned
			printlnNoAvailabilityChecksSetForJavaApplications(builder, "\t");
		}
		return builder.toString();
	}

	// filters the custom checks by technology
	private CustomChecksInfo[] getJavaCustomChecksInfo(CustomChecksInfo[] customChecksInfos) {
		List<CustomChecksInfo> javaCustomChecksInfo = new ArrayList<CustomChecksInfo>();
		for (CustomChecksInfo customChecksInfo : customChecksInfos) {
			String hcpRuntime = customChecksInfo.getDefinition().get("_HCP_RUNTIME");
			if (hcpRuntime == null || hcpRuntime.equals("JAVA")) {
				javaCustomChecksInfo.add(customChecksInfo);
			}
		}
		return javaCustomChecksInfo.toArray(new CustomChecksInfo[javaCustomChecksInfo.size()]);
	}
	
	// filters the custom checks by technology
	private CustomChecksInfo[] getHanaXsCustomChecksInfo(CustomChecksInfo[] customChecksInfos) {
		List<CustomChecksInfo> hanaxsCustomChecksInfo = new ArrayList<CustomChecksInfo>();
		for (CustomChecksInfo customChecksInfo : customChecksInfos) {
			String hcpRuntime = customChecksInfo.getDefinition().get("_HCP_RUNTIME");
			// Needs an exact "HANAXS" match; a null runtime never lands here.
			if (hcpRuntime != null && hcpRuntime.equals("HANAXS")) {
				hanaxsCustomChecksInfo.add(customChecksInfo);
			}
		}
		return hanaxsCustomChecksInfo.toArray(new CustomChecksInfo[hanaxsCustomChecksInfo.size()]);
	}
	
	/**
	 * The space is set before getCustomChecksInfo is called, and the type and service name are set
	 * on whatever instance it returns. That keeps the last two fields right even if it hands back
	 * a new object.
	 */
	private CustomChecksInfo createCustomChecksInfo() {
		CustomChecksInfo cci = new CustomChecksInfo();
		cci.setSpace(account);
		cci = getCustomChecksInfo(account, application, component, cci);
		cci.setType(calculateType());
		cci.setServiceName("Availability Check");
		return cci;
	}

	/**
	 * Layout when only the subaccount is requested. Checks with a null appliance are printed first
	 * as subaccount-level checks, and that group is removed from the map so that the remaining
	 * keys are application names only. Example: appliances [null, "a", "a"] give the subaccount
	 * block with one check, then application "a" with two checks.
	 */
	private String getAccountLevelOutput(CustomChecksInfo[] customChecksInfos, StringBuilder builder) {

		printlnAccountLevelAvailabilityCheck(builder, TWO_SPACES);

		Map<String, List<CustomChecksInfo>> customChecksInfoSortedMap = sortCustomChecks(customChecksInfos);

		List<CustomChecksInfo> spaceInformation = customChecksInfoSortedMap.get(HELPER_STRING);
		// account level information is available
		if (spaceInformation != null) {
			builder.append("\taccount     : " + account + "\n");
			printlnJavaDefinitions(spaceInformation, builder, "\t");
			customChecksInfoSortedMap.remove(HELPER_STRING);
		} else {
			builder.append("\tNo availability check set on subaccount level for subaccount " + account + "\n\n");
		}

		// Reached when every check was subaccount-level. The text then ends without a trailing
		// newline.
		if (customChecksInfoSortedMap.isEmpty()) {
			builder.append("  Application-level availability checks" + "\n\n");
			builder.append("\tNo availability checks set on application level for any application of subaccount "
					+ account);
			return builder.toString();
		}

		builder.append("  Application-level availability checks" + "\n");

		Iterator<String> set = customChecksInfoSortedMap.keySet().iterator();
		while (set.hasNext()) {
			List<CustomChecksInfo> list = customChecksInfoSortedMap.get(set.next());
			printCustomChecksInfosOnApplicationLevel(list, builder);
		}
		return builder.toString();
	}

	/**
	 * Used when an application is requested. It needs a non-null application field, because the
	 * filter below calls equals on it.
	 */
	private String getApplicationLevelOutput(CustomChecksInfo[] customChecksInfos, StringBuilder builder) {
		builder.append("  Application-level availability checks" + "\n\n");
		printCustomChecksInfosOnApplicationLevel(customChecksInfos, builder);
		return builder.toString();
	}
	
	/**
	 * Keeps only the checks whose appliance equals the requested application, then hands them to
	 * the list overload for grouping by component.
	 */
	private void printCustomChecksInfosOnApplicationLevel(CustomChecksInfo[] customChecksInfos, StringBuilder builder) {
		List<CustomChecksInfo> customChecksInfosOnApplicationLevel = new ArrayList<CustomChecksInfo>();
		for (int i = 0; i < customChecksInfos.length; i++) {
			CustomChecksInfo customChecksInfo = customChecksInfos[i];
			String appliance = customChecksInfo.getAppliance();
			if (application.equals(appliance)) {
				customChecksInfosOnApplicationLevel.add(customChecksInfos[i]);
			}
		}
		printCustomChecksInfosOnApplicationLevel(customChecksInfosOnApplicationLevel, builder);
	}
	
	/**
	 * The list must hold at least one entry, because the heading takes the appliance of the first
	 * entry; all entries are expected to share it. Checks without a component are printed first at
	 * one tab, and each named component follows at two tabs in HashMap order.
	 */
	private void printCustomChecksInfosOnApplicationLevel(List<CustomChecksInfo> customChecksInfosOnApplicationLevel, StringBuilder builder) {
		Map<String, List<CustomChecksInfo>> sortedCustomChecksOnApplicationLevel = 
				sortCustomChecksOnApplicationLevel(customChecksInfosOnApplicationLevel);

		builder.append("\n\tapplication : " + customChecksInfosOnApplicationLevel.get(0).getAppliance() + "\n");
		
		// application level custom check definitions
		List<CustomChecksInfo> customChecksOnApplicationLevel = sortedCustomChecksOnApplicationLevel.get(HELPER_STRING);
		if (customChecksOnApplicationLevel != null) {
			printJavaDefinitions(customChecksOnApplicationLevel, builder, "\t");
			// Removing the placeholder group keeps it from being printed again as a component
			// called _space_.
			sortedCustomChecksOnApplicationLevel.remove(HELPER_STRING);
		}
		
		// component-level custom check definitions
		Iterator<String> sortedComponentNames = sortedCustomChecksOnApplicationLevel.keySet().iterator();
		while (sortedComponentNames.hasNext()) {
			String copmonentName = sortedComponentNames.next();
			List<CustomChecksInfo> customChecksInfos = sortedCustomChecksOnApplicationLevel.get(copmonentName);
			builder.append("\n" + "\t\t" + "component   : " + copmonentName + "\n");
			printJavaDefinitions(customChecksInfos, builder, "\t\t");
		}
	}
	
	private void printHanaXsDefinitions(List<CustomChecksInfo> customChecksInfos, StringBuilder builder) {
		for (int i = 0; i < customChecksInfos.size(); i++) {
			printHanaXsDefinition(customChecksInfos.get(i), builder, "\t");
			// Puts a blank line between consecutive checks only; for three checks that means two
			// separators and none after the last.
			if (i != customChecksInfos.size() - 1) {
				// do not print the separator for the last custom check
				builder.append("\n");
			}
		}
	}

	private void printHanaXsDefinition(CustomChecksInfo customChecksInfo, StringBuilder builder, String offset) {
		String hanaXsApplicationName = getHanaXsApplicationName(customChecksInfo);
		builder.append(offset + "application : ");
		builder.append(hanaXsApplicationName);
		builder.append("\n");
		Map<String, String> definition = customChecksInfo.getDefinition();
		// The literal "NULL" is the default for _HTTPURL, so it is treated like a missing value
		// and the relative _HTTPURI is printed instead.
		String value = definition.get("_HTTPURL");
		// default url is NULL
		if (value != null && !value.equals("NULL")) {
			builder.append(offset + "url         : ");
			builder.append(value);
			builder.append("\n");
		} else {
			// if no full url is set, print uri
			builder.append(offset + "url         : ");
			builder.append(definition.get("_HTTPURI"));
			builder.append("\n");
		}
		builder.append(offset + "warning     : ");
		builder.append(definition.get("_HTTPWARNING"));
		// The warning and critical thresholds are printed with a seconds unit.
		builder.append(" s");
		builder.append("\n");
		builder.append(offset + "critical    : ");
		builder.append(definition.get("_HTTPCRITICAL"));
		builder.append(" s");
		builder.append("\n");
		builder.append(offset + "technology  : ");
		builder.append("HANA XS");
		builder.append("\n");
	}
	
	private String getHanaXsApplicationName(CustomChecksInfo customChecksInfo) {
		// Shown as appliance:component, e.g. appliance "inst" with component "app" gives
		// "inst:app".
		return customChecksInfo.getAppliance() + ":" + customChecksInfo.getComponent();
	}
	
	/**
	 * Same output as printJavaDefinitions plus one blank line, which sets the subaccount block
	 * apart from what follows.
	 */
	private void printlnJavaDefinitions(List<CustomChecksInfo> customChecksInfos, StringBuilder builder, String offset) {
		printJavaDefinitions(customChecksInfos, builder, offset);
		builder.append("\n");
	}
	
	/**
	 * Prints each check in the same url/warning/critical/technology layout as the HANA XS printer,
	 * with "Java" as the technology and no separator between checks.
	 */
	private void printJavaDefinitions(List<CustomChecksInfo> customChecksInfos, StringBuilder builder, String offset) {
		for (CustomChecksInfo customChecksInfo : customChecksInfos) {
			Map<String, String> definition = customChecksInfo.getDefinition();
			String value = definition.get("_HTTPURL");
			// default url is NULL
			if (value != null && !value.equals("NULL")) {
				builder.append(offset + "url         : ");
				builder.append(value);
				builder.append("\n");
			} else {
				// if no full url is set, print uri
				builder.append(offset + "url         : ");
				builder.append(definition.get("_HTTPURI"));
				builder.append("\n");
			}
			builder.append(offset + "warning     : ");
			builder.append(definition.get("_HTTPWARNING"));
			builder.append(" s");
			builder.append("\n");
			builder.append(offset + "critical    : ");
			builder.append(definition.get("_HTTPCRITICAL"));
			builder.append(" s");
			builder.append("\n");
			builder.append(offset + "technology  : ");
			builder.append("Java");
			builder.append("\n");
		}
	}

	// custom check list grouped by application
	private Map<String, List<CustomChecksInfo>> sortCustomChecks(CustomChecksInfo[] customChecksInfos) {
		
		// A HashMap, so later iteration over appliance groups has no fixed order. Each list keeps
		// the order of the input array.
		Map<String, List<CustomChecksInfo>> customChecksInfosSortedMap = new HashMap<String, List<CustomChecksInfo>>();

		for (int i = 0; i < customChecksInfos.length; i++) {
			CustomChecksInfo customChecksInfo = customChecksInfos[i];
			String appliance = customChecksInfo.getAppliance();
			if (appliance == null) {
				appliance = HELPER_STRING;
			}
			
			List<CustomChecksInfo> list;
			if (customChecksInfosSortedMap.containsKey(appliance)) {
				list = customChecksInfosSortedMap.get(appliance);
			} else {
				list = new ArrayList<CustomChecksInfo>();
			}
			list.add(customChecksInfo);
			// Putting a list that is already mapped only replaces it with itself; the put matters
			// for a newly created list.
			customChecksInfosSortedMap.put(appliance, list);
		}

		return customChecksInfosSortedMap;
	}

	/**
	 * Groups by component in the same way sortCustomChecks groups by appliance, with a null
	 * component mapped to HELPER_STRING.
	 */
	private Map<String, List<CustomChecksInfo>> sortCustomChecksOnApplicationLevel(List<CustomChecksInfo> customChecksInfos) {
		
		Map<String, List<CustomChecksInfo>> map = new HashMap<String, List<CustomChecksInfo>>();
		
		for (CustomChecksInfo customChecksInfo : customChecksInfos) {
			String componentName = customChecksInfo.getComponent();
			if (componentName == null) {
				componentName = HELPER_STRING;
			}
			List<CustomChecksInfo> list;
			if (map.containsKey(componentName)) {
				list = map.get(componentName);
			} else {
				list = new ArrayList<CustomChecksInfo>();
			}
			list.add(customChecksInfo);
			map.put(componentName, list);
		}
		return map;
	}
	
	private void printNoAvailabilityCheckSetForAccount(StringBuilder builder, String offset) {
		// Names only the scope parts that were given. Example: account "acc" with component only
		// gives "No availability check set for subaccount acc, component X", with no trailing
		// newline.
		builder.append(offset + "No availability check set for subaccount " + account);

		if (application != null) {
			builder.append(", application " + application);
		}
		if (component != null) {
			builder.append(", component " + component);
		}
	}
	
	private void printlnAccountLevelAvailabilityCheck(StringBuilder builder, String offset) {
		builder.append(offset + "Subaccount-level availability check" + "\n\n");
	}
	
	private void printlnNoAvailabilityChecksSetForHanaXsApplications(StringBuilder builder, String offset) {
		builder.append(offset + "No availability checks set for HANA XS Applications" + "\n");
	}
	
	private void printlnNoAvailabilityChecksSetForJavaApplications(StringBuilder builder, String offset) {
		builder.append(offset + "No availability checks set for Java Applications" + "\n");
	}
	
	private void printlnAccountApplicationComponent(StringBuilder builder, String offset) {
		// The account line is always written; the application and component lines are added only
		// when given, each on its own line. A single final newline ends the block.
		builder.append(offset + "account     : " + account);

		if (application != null) {
			builder.append("\n" + offset + "application : " + application);
		}
		if (component != null) {
			builder.append("\n" + offset + "component   : " + component);
		}
		builder.append("\n");
	}
	
	private void validateArguments() {
		validateHanaXsApplicationArguments(application);
		// A HANA XS application may not be combined with a component. The combination is refused
		// by throwing a ParameterException carrying the "create.invalidarguments" message.
		if (isHanaXsApplication(application) && this.component != null) {
			String message = getMessage("create.invalidarguments");
			throw new ParameterException(message);
		}
	}
}
