/*
 * Creates, or with the overwrite flag replaces, an availability check for an application URL
 * through the monitoring client. JCommander fills the option fields, and initWithNoPasswordCheck
 * then requires a URL. executeCommand logs the options, validates the application and component
 * combination, builds a CustomChecksInfo and sends it as either an add or an update.
 * createCustomChecksInfo picks the service template and the URL variable from whether the URL is
 * absolute, and it adds thresholds only when they are given. A 201 from an add or a 200 from an
 * update is reported as success, and any other status goes to handleErrorResponse.
 */
package com.sap.core.monitoring.cmd;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.beust.jcommander.validators.NoValidator;
import com.sap.core.monitoring.cmd.validator.ThresholdValidator;
import com.sap.core.monitoring.cmd.validator.URIValidator;
import com.sap.core.monitoring.web.client.MonitoringResponse;
import com.sap.core.monitoring.web.common.CustomChecksInfo;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.HashMap;
import java.util.Map;

/**
 * Command to create availability check on en application or landscape
 */
@Parameters(commandDescription = "Creates an application availability check")
public class CreateAvailabilityCheckCommand extends AbstractMonitoringCommand {
    private static final String COMMAND_NAME = "create-availability-check";

    private static final String PARAM_WARNING = "-W";
    private static final String PARAM_WARNING_LONG = "--warning";
    private static final String PARAM_WARNING_DESCRIPTION = "Threshold value or range in seconds, defaults to 50s.";

    private static final String PARAM_CRITICAL = "-C";
    private static final String PARAM_CRITICAL_LONG = "--critical";
    private static final String PARAM_CRITICAL_DESCRIPTION = "Threshold value or range in seconds, defaults to 60s.";

    private static final String PARAM_OVERWRITE = "-w";
    private static final String PARAM_OVERWRITE_LONG = "--overwrite";
    private static final String PARAM_OVERWRITE_DESCRIPTION = "Overwrite existing check (optional)";

    /**
     * Holds either a plain Java application name or the instance-name:application form;
     * createCustomChecksInfo passes this value to isHanaXsApplication to choose between the HANAXS
     * and JAVA runtimes.
     */
    @Parameter(names = { "-b", "-application", "--application" }, description = "Application name for Java applications or instance-name:application for HANA XS applications.\nInstance name refers to productive or trial SAP HANA instance database name.")
    protected String application;

    @Override
    public String getApplication() {
        return application;
    }

    /**
     * Kept exactly as given; whether it is absolute decides both the service template and whether
     * it is stored under _HTTPURL or _HTTPURI.
     */
    @Parameter(names = { "-U", "--url" }, description = "Absolute or relative application URL", validateWith = URIValidator.class)
    private String url;

    /**
     * Stays null when the option is omitted, and then no _HTTPWARNING entry is sent; the same
     * holds for critical and _HTTPCRITICAL.
     */
    @Parameter(names = { PARAM_WARNING, PARAM_WARNING_LONG }, description = PARAM_WARNING_DESCRIPTION, validateWith = ThresholdValidator.class)
    private String warning;

    @Parameter(names = { PARAM_CRITICAL, PARAM_CRITICAL_LONG }, description = PARAM_CRITICAL_DESCRIPTION, validateWith = ThresholdValidator.class)
    private String critical;

    @Parameter(names = { PARAM_OVERWRITE, PARAM_OVERWRITE_LONG }, description = PARAM_OVERWRITE_DESCRIPTION, validateWith = NoValidator.class)
    private boolean overwrite;

    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    public void initWithNoPasswordCheck() {
        super.initWithNoPasswordCheck();
        // Each row is the value followed by its short and long option names; the URL is the only
        // option this command requires.
        validateRequiredParameters(new String[][] {
                { url, "-U", "--url" } });
    }

    /**
     * If component parameter is set, we forbid component:application applications
     * All other combinations are permitted.
     * 
     * If component parameter is not provided, components are omitted and
     * application parameter may specify instance name component:application
     */
    void validateArguments() {
        // in case neither component nor application is provided, only relative urls are allowed
        if (component == null && application == null) {
            boolean isAbsolute = isAbsolute(url);
            if (isAbsolute) {
                String message = getMessage("create.invalidurl");
                throw new ParameterException(message);
            }
        }

        // The application value is checked on its own first; the next test then forbids combining
        // a HANA XS application with a component.
        validateHanaXsApplicationArguments(application);

        // in case component is supplied as parameter, and application is hana-xs (instance-name-with-java:hank-xs)
        if (isHanaXsApplication(application) && component != null) {
            String message = getMessage("create.invalidarguments");
            throw new ParameterException(message);
        }
    }

    @Override
    protected void executeCommand() throws CommandException {
        dumpOperation("Running create-availability-check with the following parameters:",
                "url", url,
                "warning", warning,
                "critical", critical,
                "overwrite", overwrite);

        // Validation runs after the parameters are logged, so rejected input still appears in the
        // trace.
        validateArguments();

        CustomChecksInfo cci = createCustomChecksInfo();

        // The overwrite flag alone picks update over create; no lookup of an existing check is
        // made first.
        if (isUpdateOperation()) {
            updateAvailabilityCheck(cci);
        } else {
            createAvailabilityCheck(cci);
        }
    }

    private boolean isUpdateOperation() {
        return overwrite;
    }

    private void createAvailabilityCheck(CustomChecksInfo checkInfo) throws CommandException {
        MonitoringResponse<?> response = monitoringClient.addCustomServiceConfiguration(checkInfo);

        int status = response.getStatus();
        // Only 201 counts as a created check; any other status, including 200, is handed to
        // handleErrorResponse.
        if (status == 201) {
            logInfo("create.success");
            traceDebug("Create availability check operation finished with exit code: " + response.getStatus());
        } else {
            handleErrorResponse(response);
        }
    }

    private void updateAvailabilityCheck(CustomChecksInfo checkInfo) throws CommandException {
        MonitoringResponse<?> response = monitoringClient.updateCustomServiceConfiguration(checkInfo);

        // An update succeeds only on 200, and unlike the JMX command, a 404 here does not fall
        // back to creating the check.
        if (response.getStatus() == 200) {
            logInfo("update.success");
            traceDebug("Update availability check operation finished with exit code: " + response.getStatus());
        } else {
            handleErrorResponse(response);
        }
    }

    protected CustomChecksInfo createCustomChecksInfo() {

        boolean isAbsolute = isAbsolute(url);
        String template = isAbsolute ? "check-https-service-url-template" : "check-https-service-template";

        // prepare service custom variables
        Map<String, String> customVariables = new HashMap<String, String>();
        String customVariable = isAbsolute ? "_HTTPURL" : "_HTTPURI";
        customVariables.put(customVariable, url);
        // These two fixed entries are sent with every availability check, whatever options were
        // given.
        customVariables.put("_INHERITABLE", "0");
        customVariables.put("_CHECK_TYPE", "APPLICATION AVAILABILITY");
        // Thresholds are added only when non-empty, so an omitted one leaves its key out of the
        // definition entirely.
        if (!nullOrEmpty(warning)) {
            customVariables.put("_HTTPWARNING", warning);
        }
        if (!nullOrEmpty(critical)) {
            customVariables.put("_HTTPCRITICAL", critical);
        }

        CustomChecksInfo cci = new CustomChecksInfo();
        cci.setSpace(account);

        // The runtime is decided from the application value alone, so a component option never
        // changes it.
        String runtime = isHanaXsApplication(application) ? "HANAXS" : "JAVA";
        customVariables.put("_HCP_RUNTIME", runtime);
        
        // getCustomChecksInfo may hand back a different object, so cci is reassigned and the
        // remaining setters run on what it returns; moving them above this call could apply them
        // to an object that is then dropped.
        cci = getCustomChecksInfo(account, application, component, cci);
        cci.setServiceName("Availability Check");
        cci.setServiceTemplate(template);
        cci.setType(calculateType());
        // The map is attached last, after _HCP_RUNTIME has been put into it.
        cci.setDefinition(customVariables);

        return cci;
    }

    @Override
    protected String getMessageGroup() {
        return "availability";
    }

    @Override
    protected String getMessageSubGroup() {
        return "availability.create";
    }
}
