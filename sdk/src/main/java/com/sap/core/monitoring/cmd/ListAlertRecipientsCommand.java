/*
 * Fetches the alert recipients configured for a subaccount, application or component through the
 * monitoring client and prints them to the console. executeCommand validates the arguments, builds
 * a CustomGroupInfo filter and then calls either the plain or the recursive listing call.
 * checkMonitoringResponse formats the result, or hands a non-200 status to the error handler. The
 * response field is shared state: it must be set before getAlertRecipientsList reads it. The
 * recursive output groups entries by appliance and then by component.
 */
package com.sap.core.monitoring.cmd;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.beust.jcommander.validators.NoValidator;
import com.sap.core.monitoring.web.client.MonitoringBasicAuthClient;
import com.sap.core.monitoring.web.client.MonitoringResponse;
import com.sap.core.monitoring.web.common.CustomGroupInfo;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Lists alert recipients for account.
 */
@Parameters(commandDescription = "Lists configured alert recipients")
public class ListAlertRecipientsCommand extends AbstractAlertingCommand {

	private static final String COMMAND_NAME = "list-alert-recipients";
	
	private static final String PARAM_RECURSIVELY = "-R";
	private static final String PARAM_RECURSIVELY_LONG = "--recursively";

	/**
	 * Map key used by sortInfoElements for entries whose appliance or component is null. Under the
	 * appliance grouping it marks subaccount-level recipients, and under the component grouping it
	 * marks application-level recipients.
	 */
	private static final String HELPER_STRING = "_space_";
	private static final String PARAM_RECURSIVELY_DESCRIPTION = "Lists recipients recursively for the given subaccount and all applications belonging to it";

	@Parameter(names = { "-b", "-application", "--application" }, description = "Application name for Java applications or " +
			"instance-name:application for HANA XS applications.\nInstance name refers to productive or " +
			"trial SAP HANA instance database name.")
	protected String application;

	@Parameter(names = { PARAM_RECURSIVELY,	PARAM_RECURSIVELY_LONG }, description = PARAM_RECURSIVELY_DESCRIPTION, validateWith = NoValidator.class)
	private boolean recursively;
	
	/**
	 * Holds the last listing response so that getAlertRecipientsList can read its entity without
	 * taking it as a parameter.
	 */
	private MonitoringResponse<?> response;

	@Override
	public String getApplication() {
		return application;
	}

	public String getName() {
		return COMMAND_NAME;
	}
	/**
	 *
	 * @param objects configured recipient entries
	 * @return formated String ready for print on console
	 */
	public String getRecursivelyAlertRecipientsList(CustomGroupInfo[] objects) {

		StringBuffer responseData = new StringBuffer();

		// An empty array produces only the "not set" line. A non-empty one is printed at whichever
		// level the inherited flags select.
		if (objects.length > 0) {
			if(isApplicationLevelOutput()) {
				responseData.append("Application-level alert recipients\n");
				printApplicationEmailsoOnApplicationLevel(responseData, objects, isHanaXsApplication(application));
			} else if (isComponentLevelOutput()) {	
				// Ignores objects and re-reads the entity from the response field, which holds the
				// same array here.
				return getAlertRecipientsList();
			} else {
				return getAccountOutput(responseData, objects);
			}

		} else {
			responseData.append("Recipients not set for subaccount " + account);
		}

		return responseData.toString();

	}

	@Override
	protected void executeCommand() throws CommandException {
		dumpOperation("Running list-alert-recipients with the following parameters:", "recursively", recursively);

		// Validation runs before any request is built, so invalid arguments fail without a remote
		// call.
		validateArguments();
		CustomGroupInfo groupInfo = createCustomGroupInfo();
		if (recursively) {
			listAlertRecipientsRecursively(groupInfo);
		}
		else {
			listAlertRecipients(groupInfo);
		}
	}
	
	@Override
	protected String getMessageGroup() {
		return "recipients";
	}
	
	@Override
	protected String getMessageSubGroup() {
		return "recipients.list";
	}
	
	void validateArguments() {
		validateHanaXsApplicationArguments(application);
		// A HANA XS application already names its XS application after the colon, so also giving a
		// component is rejected.
		if(isHanaXsApplication(application) && component != null) {
			String message = getMessage("create.invalidarguments");
			throw new ParameterException(message);
		}
	}
	
	/**
	 * Does the same as the private overload, but uses the given client instead of the inherited
	 * monitoringClient field.
	 */
	void listAlertRecipients(MonitoringBasicAuthClient monitoringClient, CustomGroupInfo groupInfo) {
		response = monitoringClient.listContactConfiguration(groupInfo);
		checkMonitoringResponse(response);
	}
	
	private void listAlertRecipients(CustomGroupInfo groupInfo) {
		response = monitoringClient.listContactConfiguration(groupInfo);
		checkMonitoringResponse(response);
	}

	private void listAlertRecipientsRecursively(CustomGroupInfo groupInfo) {
			response = monitoringClient.listContactConfigurationRecursively(groupInfo);
			checkMonitoringResponse(response);
	}

	private void checkMonitoringResponse(MonitoringResponse<?> response) {
		if (response.getStatus() == 200) {
			String recipients;
			// The recursive call returns entries for several levels, which need grouping. The
			// plain call is printed as one flat list.
			if (recursively)
				recipients = getRecursivelyAlertRecipientsList(
						(CustomGroupInfo[]) response.getEntity());
			else
				recipients = getAlertRecipientsList();
			logInfo(recipients);
			traceDebug("List alert recipients finished with code "
					+ response.getStatus());

		} else {
			handleErrorResponse(response);
		}
	}
	
	private CustomGroupInfo createCustomGroupInfo() {
		CustomGroupInfo info = new CustomGroupInfo();
		// The space is set before getCustomGroupInfo, and that method's return value replaces
		// info. The type is then set on whatever object it returns.
		info.setSpace(account);
		info = getCustomGroupInfo(account, application, component, info);
		info.setType(calculateType());
		return info;
	}


	private String getAlertRecipientsList() {
		StringBuffer buffer = new StringBuffer();

		// Unchecked cast: relies on the listing calls returning a CustomGroupInfo array entity.
		CustomGroupInfo[] objects = (CustomGroupInfo[]) response.getEntity();

		if (objects.length > 0) {

			buffer.append("Alert recipients: ");
			buffer.append("\n");
			for (CustomGroupInfo groupInfo : objects) {
				buffer.append(groupInfo.getContactGroup());
				buffer.append(",");
			}

			// Drops the trailing comma, so groups g1 and g2 give "Alert recipients: \ng1,g2".
			buffer.deleteCharAt(buffer.lastIndexOf(","));
		} else {
			 printNotSetMessage(buffer);
		}

		return buffer.toString();
	}

	private void printNotSetMessage(StringBuffer buffer) {
		buffer.append("Recipients not set on subaccount level " + account);
		if (application != null)
			buffer.append(", application " + application);
		if (component != null)
			buffer.append(", component " + component);
	}
	
	private String getAccountOutput(StringBuffer buffer, CustomGroupInfo[] objects) {
		buffer.append("Subaccount-level alert recipients\n");
		ArrayList<CustomGroupInfo> entityInformation = new ArrayList<CustomGroupInfo>();
		for	(CustomGroupInfo info : objects)
			entityInformation.add(info);
		// Groups by appliance. Entries with no appliance are the subaccount-level recipients and
		// land under HELPER_STRING.
		HashMap<String, ArrayList<CustomGroupInfo>> map = sortInfoElements (entityInformation, true);
		
		ArrayList<CustomGroupInfo> spaceInformation = map.get(HELPER_STRING);
		if (spaceInformation != null) {
			printSpaceEmails (buffer, spaceInformation, "");
			// The subaccount group is removed after printing, so the loop below only sees real
			// application names.
			map.remove(HELPER_STRING);
		}
		else 
			buffer.append("Recipients not set on subaccount level for subaccount " + account + "\n");
	
		if (map.isEmpty()) {
			buffer.append("Recipients not set on application level for any application of subaccount "+ account);
			return buffer.toString();
		}
		
		// HashMap iteration order is unspecified, so applications may appear in any order between
		// runs.
		Iterator <String> set = map.keySet().iterator();
		while (set.hasNext()) {
			ArrayList<CustomGroupInfo> list = map.get(set.next());
			printApplicationEmails(buffer, list, false);
		}
		
		return buffer.toString();
	}

	private void printApplicationEmailsoOnApplicationLevel(StringBuffer buffer, CustomGroupInfo[] objects, boolean isHanaApplication) {
		List<CustomGroupInfo> applicationInfo = new ArrayList<CustomGroupInfo> ();
		String applianceName;
		CustomGroupInfo element;
		
		for(int i=0; i< objects.length; i++) {
			element = objects[i];
			applianceName = element.getAppliance();
			// An entry matches either by plain appliance name or by the combined
			// "instance:application" form used for HANA XS.
			if(application.equals(applianceName) || canBeXS(element))
				applicationInfo.add(objects[i]);
		}
		printApplicationEmails(buffer, applicationInfo, isHanaApplication); 
		
	}
	
	private boolean canBeXS (CustomGroupInfo element) {
		String xsApplicationName = element.getAppliance() + ":" + element.getComponent();
		if(application.equals(xsApplicationName))
			return true;
		return false;		
	}
	
	/**
	 * Builds lists in input order per key. For example, entries (A,null), (A,c1) and (null,null)
	 * grouped by appliance give {"A": [first, second], "_space_": [third]}.
	 */
	private HashMap<String, ArrayList<CustomGroupInfo>> sortInfoElements (List<CustomGroupInfo> objects, boolean isAapplianceName) {
		HashMap<String, ArrayList<CustomGroupInfo>> map = new HashMap<String, ArrayList<CustomGroupInfo>>();
		ArrayList<CustomGroupInfo> list;
		CustomGroupInfo element;
		String applianceName;

		for (int i=0; i<objects.size(); i++) {
			element = objects.get(i);
			if (isAapplianceName)
				applianceName = element.getAppliance();
			else 
				applianceName = element.getComponent();
			// Null keys are replaced so that the map lookups by HELPER_STRING in the callers find
			// them.
			if (applianceName == null) 
				applianceName = HELPER_STRING;

			if (map.containsKey(applianceName)) {
				list = map.get(applianceName);
			}
			else {
				list = new ArrayList<CustomGroupInfo>();
			}
			list.add(element);
			map.put(applianceName, list);
		}

		return map;
	}

	private void printApplicationEmails(StringBuffer buffer, List<CustomGroupInfo> customGroupInfo, boolean isHanaApplication) {
		HashMap<String, ArrayList<CustomGroupInfo>> componentMap = sortInfoElements(customGroupInfo, false);
		ArrayList<CustomGroupInfo> componentInfo;
		String copmonentName;
		
		// The header takes its appliance from the first entry. In the callers, the list holds
		// entries of one appliance: either one map group or entries matching the requested
		// application.
		if (!customGroupInfo.isEmpty())
			
			if (!isHanaApplication)
				buffer.append("\napplication : " + customGroupInfo.get(0).getAppliance() + "\n");
			else	
				buffer.append("\nHANA XS instance : "+ customGroupInfo.get(0).getAppliance() + "\n");
		
		// Recipients with no component apply to the whole application and are printed first with
		// one tab, before the per-component sections.
		componentInfo = componentMap.get(HELPER_STRING);
		if (componentInfo != null) {
			printEmails (buffer, componentInfo, "\t");
			componentMap.remove(HELPER_STRING);
		}
		Iterator <String> set = componentMap.keySet().iterator();
		buffer.append("\n");
		while (set.hasNext()) {
			copmonentName = set.next();
			componentInfo = componentMap.get(copmonentName);
			if (!isHanaApplication)
				buffer.append("\tcomponent : " + copmonentName + "\n");		
			else
				buffer.append("\tHANA XS application : " + copmonentName + "\n");	
			// Component recipients are indented two tabs, so a component c1 with g1 gives
			// "\tcomponent : c1\n\t\tg1\n".
			printEmails(buffer, componentInfo, "\t\t");
		}
	}

	private void printSpaceEmails (StringBuffer buffer, List <CustomGroupInfo> spaceEmails, String offset) {
		buffer.append("account: " + account + "\n");
		printEmails(buffer, spaceEmails, "");
	}

	/**
	 * Writes the offset, then each contact group followed by a comma, then removes the last comma
	 * found anywhere in the buffer. For example, g1 and g2 with offset "\t" add "\tg1,g2\n".
	 */
	private void printEmails (StringBuffer buffer, List <CustomGroupInfo> emails, String offset) {
		buffer.append(offset);
		for (CustomGroupInfo groupInfo : emails) {
			buffer.append(groupInfo.getContactGroup());
			buffer.append(",");
		}
		if (buffer.indexOf(",") > 0)
			buffer.deleteCharAt(buffer.lastIndexOf(","));
		buffer.append("\n");

	}
}
