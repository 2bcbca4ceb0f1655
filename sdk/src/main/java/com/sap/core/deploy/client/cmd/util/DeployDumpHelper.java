package com.sap.core.deploy.client.cmd.util;

import com.sap.core.deploy.client.DeployResult;
import com.sap.core.deploy.client.LifecycleResult;
import com.sap.core.deploy.client.RepositoryResult;
import com.sap.core.deploy.client.Result;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.commons.ApplicationProcessResource;
import com.sap.core.deploy.commons.status.LBStatus;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Helper class for printing Deploy results.
 */
public class DeployDumpHelper {

	
    private static final String LABEL_ID = "ID";
    private static final String LABEL_STATE = "State";
    private static final String LABEL_LAST_CHANGE = "Last Change";
    private static final String LABEL_RUNTIME = "Runtime";

	private static final String STATUS_MAIN_LABEL = "Status";

	/**
	 * System-dependent line separator.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Offset size.
	 */
	static final String OFFSET = "  ";

	/**
	 * Separator size.
	 */
	static final String SEP = "   ";

	private static final String FINISHED_WITH_ERROR = " finished with error";

	private static final String FINISHED_SUCCESSFULLY = " finished successfully";

	/**
	 * The leading %n starts each dated message on a new line. The date is filled in through %s, so
	 * it appears in Date.toString() form, not in dateFormat.
	 */
	private static final String DATE_STRING = "%n[%s] ";

	/**
	 * Logger.
	 */
	public static Logger LOGGER = Logger.getLogger(DeployDumpHelper.class);

	/**
	 * The length of this pattern (20) sets the width of the Runtime header column, so changing the
	 * pattern shifts that header.
	 */
	private static final String dateFormat = "dd-MMM-yyyy HH:mm:ss";
	
	private static final SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
	
	private static final String validUntilFormat = "dd-MMM-yyyy";
	
	private static final SimpleDateFormat validUntilFormatter = new SimpleDateFormat(validUntilFormat);
	
	/**
	 * This many leading characters of a process id are shown unless the full id is requested. It
	 * also sets the header width.
	 */
	private static final int DEFAULT_PROCESSID_LENGTH = 7;
	
	/**
	 * This header width is used when full process ids are shown.
	 */
	private static final int FULL_PROCESSID_LENGTH = 40;
	
    /**
     * Interactive Console return code.
     */
    public static final int EXIT_CODE_NOT_FOUND = 51;
	
	
	/**
	 * Dump with date the provided message.
	 * 
	 * @param message The message to be printed.
	 */
	public static void dumpWithDate(CharSequence message) {
		if (message == null || message.length() == 0) {
			return;
		}
		System.out.print(String.format(DATE_STRING, new Date()) + message);
	}
	
    /**
     * Dump with date the provided message.
     * 
     * @param message The message to be printed.
     * @param date the date
     */
    public static void dumpWithDate(CharSequence message, Date date) {
        if (message == null || message.length() == 0) {
            return;
        }
        System.out.print(String.format(DATE_STRING, date) + message);
    }

	
	/**
	 * Dump with newline & date the provided message.
	 * 
	 * @param message The message to be printed.
	 */
	public static void dumpWithDateNewLine(CharSequence message) {
		if (message == null || message.length() == 0) {
			return;
		}
		// Same as dumpWithDate, with a trailing newline added.
		System.out.println(String.format(DATE_STRING, new Date()) + message);
	}
	
    /**
     * Dump with newline & date the provided message.
     * 
     * @param message The message to be printed.
     * @param date the date
     */
    public static void dumpWithDateNewLine(CharSequence message, Date date) {
        if (message == null || message.length() == 0) {
            return;
        }
        // Same as dumpWithDate, with a trailing newline added.
        System.out.println(String.format(DATE_STRING, date) + message);
    }

	
	
	/**
	 * Prefix the provided message.
	 * 
	 * @param key
	 *            The message key.
	 * @param value
	 *            The message value.
	 * @return A formatted message, having the pattern key: value
	 */
	public static String getKeyValueMessage(CharSequence key, Object value) {
		// value must not be null. A null key prints as "null".
		return key + ": " + value.toString();
	}

	/**
	 * Dump with newline the parameter message.
	 * 
	 * @param message
	 *            The message to be printed.
	 */
	public static void dumpWithNewLine(CharSequence message) {
		// A blank line is printed before the message, not after it.
		if (message == null || message.length() == 0) {
			return;
		}
		System.out.println();
		System.out.println(message);
	}

	/**
	 * Dump the parameter message.
	 * 
	 * @param message
	 *            The message to be printed.
	 */
	public static void dump(CharSequence message) {
		if (message == null || message.length() == 0) {
			return;
		}
		System.out.print(message);
	}
	
	/**
	 *  Dump an error message.
	 *  @param msg Error message.
	 */
    public static void dumpErrorMessage(CharSequence msg) {
        dumpMessage(msg, "Error: ");
    }


    /**
     * Dump a warning message.
     * 
     * @param msg
     *            Warning message.
     */
    public static void dumpWarningMessage(CharSequence msg) {
        dumpMessage(msg, "Warning: ");
    }

    /**
     * Adds the --ev values to a parameter dump list, under the label "environment variables".
     */
    public static void addEnvVariablesToArgsList(List<Object> argsList, Set<String> environmentVariables) {
        if (environmentVariables != null && !environmentVariables.isEmpty()) {
            argsList.add("environment variables");
            argsList.add(String.join(", ", environmentVariables));
        }
    }

    /**
     * Dump the parameter error message.
     * 
     * @param message
     *            The message to be printed.
     * @param severity
     *            The severity of the message. 
     */
    public static void dumpMessage(CharSequence message, CharSequence severity) {
            if (message == null || message.length() == 0) {
                    return;
            }
            // Goes to stderr, with an empty line before and after the message.
            System.err.println(LINE_SEPARATOR + severity + message 
              + LINE_SEPARATOR);
    }

	

	/**
	 * Show the deployment status: AS JAVA URLs + Application Processes IDs
	 * 
	 * @param statusResult
	 *            JPaaS Application status. Alternative methods; this version
	 *            allows supporting one application state only.
	 */
	public static void printStatusResult(StatusResult statusResult,
			String componentName) {
		printStatusResult(statusResult, componentName, false);
	}
	
	
    /**
     * Show the deployment status without offset.
     *
     * @param statusResult
     *            JPaaS Application status. Alternative methods; this version
     *            allows supporting one application state only.
     * 
     * @param componentName
     *            name of the component, or null for the main status label
     * @param showFullProcessId
     */
    public static void printStatusResult(StatusResult statusResult,
            String componentName, boolean showFullProcessId) {
        printStatusResult(statusResult, componentName, 0, showFullProcessId);
    }
    
    /**
     * Show the deployment status: AS JAVA URLs + Application Processes IDs
     *
     * @param statusResult
     *            JPaaS Application status. Alternative methods; this version
     *            allows supporting one application state only.
     * 
     * @param showFullProcessId
     */
    public static void printStatusResultFromProcess(StatusResult statusResult, boolean showFullProcessId) {
        String stackTrace = statusResult.getStackTrace();
        if (CheckHelper.isStackTracePresent(stackTrace)) {
            LOGGER.warn("Status check failed with: " + stackTrace);
        }

        StringBuilder statusText = new StringBuilder(statusResult.getStatus().toString());
        String resultMessage = statusResult.getMessage();

        if (!statusText.toString().equals(resultMessage)) {
            // Only the first line of the message goes in the parentheses. printStatusResult below
            // appends the whole message instead.
            String title = getMessageTitle(statusResult); // status result may have message in first line -> it should be printed in parentheses
            statusText = statusText.append(" (").append(title).append(")");
        }
        
        System.out.println(getKeyValueMessage(STATUS_MAIN_LABEL, statusText));

        ApplicationProcessResource[] applicationProcesses = statusResult.getApplicationProcesses();
        if (applicationProcesses != null) {
            // A status request for a single process must return exactly one entry. A null array
            // skips the process block, but an empty array throws here.
            if (applicationProcesses.length != 1) {
                throw new IllegalStateException("FATAL ERROR: expected a single application process ID as response to a "
                + "status request of a single application process but received " + applicationProcesses.length);
            }
            printApplicationProcessID(applicationProcesses, showFullProcessId); 
            System.out.println();
        }
    }
    
    public static String getMessageTitle(Result result) {
        String message = result.getMessage();
        // The message must not be null. Only '\n' splits it, so for "\r\n" line endings the '\r'
        // stays in the title.
        int lineBreakPos = message.indexOf('\n');
        if (lineBreakPos == -1) {
            return message;
        }
        return message.substring(0, lineBreakPos);
    }

    /**
     * Returns the text after the first '\n'. "A\nB" gives "B". A message without a line break is
     * returned whole.
     */
    public static String getMessageDetails(Result result) {
        String message = result.getMessage();
        int lineBreakPos = message.indexOf('\n');
        if (lineBreakPos == -1) {
            return message;
        }
        return message.substring(lineBreakPos + 1);
    }
	
	
	/**
	 * Show the deployment status.
	 * 
	 * @param statusResult
	 *            JPaaS Application status. Alternative methods; this version
	 *            allows supporting one application state only.
	 * 
	 * @param maxLength
	 *            Offset size.
	 */
	public static void printStatusResult(StatusResult statusResult,
			String componentName, int maxLength) {
		printStatusResult(statusResult, componentName, maxLength, false);
	}
    
    
    /**
     * Show the deployment status.
     *
     * @param statusResult
     *            JPaaS Application status. Alternative methods; this version
     *            allows supporting one application state only.
     * 
     * @param maxLength
     *            Offset size.
     * @param showFullProcessId
     *            boolean flag, showFullProcessId
     */
    public static void printStatusResult(StatusResult statusResult,
            String componentName, int maxLength, boolean showFullProcessId) {
        String stackTrace = statusResult.getStackTrace();
        if (CheckHelper.isStackTracePresent(stackTrace)) {
            LOGGER.warn("Status check failed with: " + stackTrace);
        }

        String titleOffsetString = "";
        String infoOffsetString = "";
        // Padding applies only with a positive maxLength and a component name. Otherwise both
        // offsets stay empty and the output is left-aligned.
        if (maxLength > 0 && componentName != null) {
            // maxLength must be at least componentName.length(), or the array size is negative and
            // this throws. For example, maxLength 10 and "web" give 7 spaces before the label and
            // 12 spaces (10 plus OFFSET) before each info line.
            char[] offsetChars = new char[maxLength - componentName.length()];
            Arrays.fill(offsetChars, ' ');
            
            titleOffsetString = new String(offsetChars);
            
            offsetChars = new char[maxLength + OFFSET.length()];
            Arrays.fill(offsetChars, ' ');
            infoOffsetString = new String(offsetChars);
        }

        StringBuilder statusText = new StringBuilder(statusResult.getStatus().toString());
        String resultMessage = statusResult.getMessage();

        // The status name is compared with the full message. When they differ, the whole message,
        // including any further lines, goes in the parentheses.
        if (!statusText.toString().equals(resultMessage)) {
            statusText = statusText.append(" (").append(statusResult.getMessage()).append(")");
        }

        // A null componentName prints the plain "Status" label. It also skips the URL, runtime and
        // process sections below.
        String statusLabel = componentName == null ? STATUS_MAIN_LABEL : titleOffsetString + componentName;
        statusLabel = statusLabel.replace(STATUS_MAIN_LABEL, STATUS_MAIN_LABEL);

        System.out.println(getKeyValueMessage(statusLabel, statusText));
        if (statusResult.getLBStatus() == LBStatus.IN_MAINTENANCE) {
        	dumpWithNewLine(infoOffsetString + "Maintenance application: " + statusResult.getMaintenanceApplication());
        }
        String downtimeApplication = statusResult.getDowntimeApplication();
		if (downtimeApplication != null) {
			dumpWithNewLine(infoOffsetString + "Downtime application: " + downtimeApplication);
		}
		if (componentName != null) {
			String bestUrl = statusResult.getUrl();
			if (bestUrl != null) {
				dumpWithNewLine(getKeyValueMessage(infoOffsetString + "URL", bestUrl));
			}
			String[] urls = statusResult.getUrls();
			
			// A null URL array prints no access-point block. An empty array still prints the
			// block, falling back to bestUrl and then to "not available".
			if (urls != null) {
				dumpWithNewLine(infoOffsetString + "Access points:");
				if (urls.length != 0) { 
					for (String url : urls) {
						System.out.println(infoOffsetString + OFFSET + url);
					}
				} else if (bestUrl != null){
				    System.out.println(infoOffsetString + OFFSET + bestUrl);
				} else {
					System.out.println(infoOffsetString + OFFSET + "not available");
				}
			}

           ApplicationProcessResource[] applicationProcesses = statusResult.getApplicationProcesses();
           printRuntimeWithMessage(statusResult);
           
           printApplicationProcesses(applicationProcesses, true, infoOffsetString, showFullProcessId);
        }
        System.out.println();
	}

	/**
	 * Show the repo deployment result.
	 * 
	 * @param operationName
	 *            The name of the operation which result are presented.
	 * @param repositoryResult
	 *            The operation result.
	 */
	public static void printRepoResult(String operationName,
			RepositoryResult repositoryResult) {

		String resultMessage = repositoryResult.getMessage();
		String stackTrace = repositoryResult.getStackTrace();

		// On success only the operation name is printed. The result message appears only when the
		// code is non-zero.
		if (repositoryResult.getCode() == 0) {
			System.out.println(operationName);
		} else {
			dumpWithNewLine(operationName + FINISHED_WITH_ERROR);
			if (resultMessage != null && !resultMessage.isEmpty()) {
			  System.out.println(resultMessage);
			}
		}

		if (CheckHelper.isStackTracePresent(stackTrace)) {
			LOGGER.warn(operationName + " failed with: " + stackTrace);
		}

		// A null or empty entity list prints a notice instead of an empty block.
		String[] entities = repositoryResult.getEntities();
		if (entities != null && entities.length > 0) {
			for (String entity : entities) {
				System.out.println(OFFSET + entity);
			}
		} else {
			dumpWithNewLine("There are no deployed entities to display");
		}
		System.out.println();
	}

	/**
	 * 
	 * @param operationName
	 *            The name of the operation which result are presented.
	 * @param runtimes
	 * 			  List of runtime display names
	 */
	public static void printRuntimeTypesResult(String operationName,
			List<String> runtimes) {

		System.out.println(operationName);
		// The list must not be null. An empty list prints a notice instead.
		if (runtimes.isEmpty()) {
			dumpWithNewLine("No available runtimes");
		} else {
			for (String runtime : runtimes) {
				System.out.println(OFFSET + runtime);
			}
		}
		System.out.println();
	}
	
	/**
	 * Print start result.
	 * 
	 * @param operationName
	 *            The name of the operation which result is presented.
	 * @param lifecycleResult
	 *            The operation result.
	 * @param exitCode
	 *            return code
	 * @param ignoreFailure
	 *            flags which defines whether an exception should be thrown on
	 *            operation failure. If 'true' exception will be skipped
	 */
	public static void printAndCheckLifecycleResult(String operationName,
			LifecycleResult lifecycleResult, int exitCode,
			boolean ignoreFailure) {
		String resultMessage = lifecycleResult.getMessage();
    	String stackTrace = lifecycleResult.getStackTrace();
	    Status status = lifecycleResult.getStatus();
		// The success banner depends only on the result code. Whether to throw is decided
		// separately by CheckHelper.isResultOK.
		if (lifecycleResult.getCode() == 0) {
			dumpWithDateNewLine(operationName + " performed successfully.");
			System.out.println();
		} else {
			dumpWithDateNewLine(operationName + FINISHED_WITH_ERROR);
			System.out.println();
		}

        logStackTrace(operationName, resultMessage, stackTrace);

		StringBuilder message = new StringBuilder();
		addResultMessage(message, resultMessage);
		appendWithNewLine(message, getKeyValueMessage(STATUS_MAIN_LABEL, status));

		// The check runs before the print. On failure the collected text travels in the exception
		// and is not printed here. With ignoreFailure set it is always printed.
		produceException(lifecycleResult, exitCode, ignoreFailure, stackTrace, message);
		System.out.println(message);
	}

	/**
	 * Print a lifecycle result and throw on failure.
	 * 
	 * @param operationName
	 *            The name of the operation which result is presented.
	 * @param lifecycleResult
	 *            The operation result.
	 * @param exitCode
	 *            return code
	 */
	public static void printAndCheckLifecycleResult(String operationName,
			LifecycleResult lifecycleResult, int exitCode) {
		String resultMessage = lifecycleResult.getMessage();
		String stackTrace = lifecycleResult.getStackTrace();
		logStackTrace(operationName, resultMessage, stackTrace);
		if (lifecycleResult.getCode() == 0) {
			// Without a message, a default success line is printed instead.
			dumpWithNewLine(resultMessage != null ? resultMessage : operationName + " performed successfully.");
		} else {
			// code 5 with an already started application is only reported as a warning
			if (lifecycleResult.getCode() != 5 || lifecycleResult.getStatus() != Status.STARTED) {
				// NOT_FOUND always exits with EXIT_CODE_NOT_FOUND instead of the caller's
				// exitCode. It also reports only the part of the message after its first line.
				if (Status.NOT_FOUND.equals(lifecycleResult.getStatus())) {
					throw new CommandException(getMessageDetails(lifecycleResult), EXIT_CODE_NOT_FOUND);
				}
				throw new CommandException(lifecycleResult.getMessage(), exitCode);
			}
			dumpWithNewLine("Warning: " + resultMessage);
		}
	}

    /**
     * Null or empty messages add nothing, not even a line separator.
     */
    private static void addResultMessage(StringBuilder result, String message) {
        if (message != null && !message.isEmpty()) {
            appendWithNewLine(result, message);
        }
    }

    private static void logStackTrace(String operationName, String resultMessage, String stackTrace) {
        if (CheckHelper.isStackTracePresent(stackTrace)) {
            if (resultMessage != null && !resultMessage.isEmpty()) {
                LOGGER.warn(operationName + " failed with [" + resultMessage + "]: " + stackTrace);
            } else {
                LOGGER.warn(operationName + " failed with: " + stackTrace);
            }
        }
    }
	
    private static void produceException(Result result, int exitCode,
			boolean ignoreFailure, String stackTrace, CharSequence message) {
		if (!ignoreFailure) {
			if (!CheckHelper.isResultOK(result)) {
				throw new CommandException(message.toString(), exitCode);
			}
		}
	}
	
	/**
	 * Print / perform Deploy operation.
	 * 
	 * @param operationName
	 *            The name of the operation which result is presented.
	 * @param deployResult
	 *            The operation result.
	 * @param ignoreFailure
	 *            flags which defines whether an exception should be thrown on
	 *            operation failure. If 'true' exception will be skipped
	 */
	public static void printAndCheckDeployResult(String operationName,
			DeployResult deployResult, int exitCode, boolean ignoreFailure) {
		String resultMessage = deployResult.getMessage();
		String stackTrace = deployResult.getStackTrace();

		if (deployResult.getCode() == 0) {
			dumpWithDateNewLine(operationName
					+ FINISHED_SUCCESSFULLY);
			System.out.println();
		} else {
			dumpWithDateNewLine(operationName + FINISHED_WITH_ERROR);
		}

		logStackTrace(operationName, resultMessage, stackTrace);
		
		StringBuilder message = new StringBuilder();
		addResultMessage(message, resultMessage);

		// As above, the exception carries the message. dumpWithNewLine prints nothing when no
		// message was collected.
		produceException(deployResult, exitCode, ignoreFailure, stackTrace,
				message);
		dumpWithNewLine(message.toString());
	}
	
	private static void appendWithNewLine(StringBuilder result, String message) {
		result.append(message).append(LINE_SEPARATOR);
	}

    /**
     * Print application Process.
     *
     * @param applicationProcesses array of application processes
     * @param printTitle print title
     * @param infoOffsetString offset string
     */
    private static void printApplicationProcesses(ApplicationProcessResource[] applicationProcesses, 
            boolean printTitle, String infoOffsetString, boolean showFullProcessId) {
        if (applicationProcesses == null || applicationProcesses.length == 0) {
            return;
        }

        // Both steps modify the caller's data. Every process gets its id rewritten, and the array
        // itself is reordered in place. The ids are converted before sorting, but the sort depends
        // only on lastStatusChange.
        transformOldProcessId(applicationProcesses);
        sortApplicationProcessesInChronologicalOrder(applicationProcesses);
        System.out.println();
        if (printTitle) {
            System.out.println(infoOffsetString + "Application processes:");
        }
        // Header column widths must match the row layout below. With short ids the first column is
        // 2 + 7 + 3 = 12 wide ("%1$-12s"), and with full ids it is 2 + 40 + 3 = 45. The state
        // column is maxStatusLength + 5. Runtime is right-aligned in dateFormat.length() + 1 = 21
        // characters.
        int maxStatusLength = getMaxStatusLength(applicationProcesses);
        // header
        System.out.println(infoOffsetString + OFFSET + 
                String.format(
                              new StringBuilder().append("%1$-").append(OFFSET.length() + (showFullProcessId ? FULL_PROCESSID_LENGTH 
                                              : DEFAULT_PROCESSID_LENGTH) + SEP.length()).append("s")
                              .append("%2$-").append(maxStatusLength + OFFSET.length() + SEP.length()).append("s")
                              .append("%3$s").append("%4$").append(dateFormat.length() + 1).append("s").toString(),
                              LABEL_ID, LABEL_STATE, LABEL_LAST_CHANGE, LABEL_RUNTIME));
        
        // nodeStatus
        for (ApplicationProcessResource applicationProcess : applicationProcesses) {
            String status = applicationProcess.getStatus();
            LBStatus lbStatus = LBStatus.fromString(applicationProcess.getLbStatus());
            // This suffix must stay identical to addLbStatus, because getMaxStatusLength measures
            // statuses with that method. A different suffix would break the column padding.
            if (lbStatus == LBStatus.DISABLED || lbStatus == LBStatus.OFFLINE) {
                status = status + " (disabled)";
            }
            String processId = applicationProcess.getProcessId();
            // Ids shorter than DEFAULT_PROCESSID_LENGTH are kept whole, because Math.min stops
            // substring from going past the end.
            if ( ! showFullProcessId) {
                processId = processId.substring(0,  Math.min(DEFAULT_PROCESSID_LENGTH, processId.length()));
            }
            Date lastStatusChange = new Date(applicationProcess.getLastStatusChange());
            // A timestamp of zero or less is treated as unset and printed as an empty cell.
            String formattedLastStatusChange = lastStatusChange.getTime() > 0 ? dateFormatter.format(lastStatusChange) : "";
            
            String runtimeVersion = getRuntimeWithRecommendation(applicationProcess);
                
            System.out.println(infoOffsetString + OFFSET + processId + SEP
                    + OFFSET + String.format("%1$-" + maxStatusLength + "s", status) + SEP
                    + OFFSET + formattedLastStatusChange + SEP
                    + OFFSET + runtimeVersion);
        }
    }
    
    /**
     * Print application Process.
     *
     * @param applicationProcesses array of application processes
     * @param showFullProcessId - 
     */
    private static void printApplicationProcessID(ApplicationProcessResource[] applicationProcesses, 
            boolean showFullProcessId) {
        if (applicationProcesses == null || applicationProcesses.length == 0) {
            return;
        }

        transformOldProcessId(applicationProcesses);
        sortApplicationProcessesInChronologicalOrder(applicationProcesses);
        System.out.println();
        // The label column is 13 wide, which fits "Last Change" (11). Each line reads "<label
        // padded to 13> : <value>".
        int maxTitleLength = 13;
        
        // nodeStatus
        for (ApplicationProcessResource applicationProcess : applicationProcesses) {
            String status = applicationProcess.getStatus();
            status = addLbStatus(status, applicationProcess);
            
            String processId = applicationProcess.getProcessId();
            if ( ! showFullProcessId) {
                processId = processId.substring(0,  Math.min(DEFAULT_PROCESSID_LENGTH, processId.length()));
            }
            Date lastStatusChange = new Date(applicationProcess.getLastStatusChange());
            String formattedLastStatusChange = lastStatusChange.getTime() > 0 ? dateFormatter.format(lastStatusChange) : "";
            
            Map<String, String> runtime = applicationProcess.getRuntime();
            
            String runtimeVersion = getRuntimeVerWithValidUntilDate(runtime, false);
                
            System.out.println(String.format("%1$-" + maxTitleLength + "s" + " : %2$s", LABEL_ID, processId));
            System.out.println(String.format("%1$-" + maxTitleLength + "s" + " : %2$s", LABEL_STATE, status));
            System.out.println(String.format("%1$-" + maxTitleLength + "s" + " : %2$s", LABEL_LAST_CHANGE, formattedLastStatusChange));
            System.out.println(String.format("%1$-" + maxTitleLength + "s" + " : %2$s", LABEL_RUNTIME, runtimeVersion));
            	
            
            String warnMessage = applicationProcess.getMessage();
            if (warnMessage != null && !warnMessage.isEmpty()) {
            	// The empty severity makes dumpMessage print the bare text to stderr, with a line
            	// separator before and after it.
            	dumpMessage(warnMessage, "");
            }
        }
    }

    private static int getMaxStatusLength(ApplicationProcessResource[] applicationProcesses) {
        int maxStatusLength = 0;
        for (ApplicationProcessResource applicationProcess : applicationProcesses) {
            String status = applicationProcess.getStatus();
            status = addLbStatus(status, applicationProcess);
            maxStatusLength = Math.max(maxStatusLength, status.length());
        }
        return maxStatusLength;
    }

    private static String addLbStatus(String status, ApplicationProcessResource applicationProcess) {
        LBStatus lbStatus = LBStatus.fromString(applicationProcess.getLbStatus());
        if (lbStatus == LBStatus.DISABLED || lbStatus == LBStatus.OFFLINE) {
            status = status + " (disabled)";
        }
        return status;
    }

    private static String getRuntimeWithRecommendation(ApplicationProcessResource applicationProcess) {
        Map<String, String> runtime = applicationProcess.getRuntime();
        String runtimeVersion = null;
            
        if (runtime != null) {
            // RuntimeVersion
            runtimeVersion = runtime.get("version");
            if (runtimeVersion != null) {
                String runtimeState = runtime.get("state");
                // "(!)" marks any state other than "recommended". A missing state adds no mark.
                if (runtimeState != null && ! runtimeState.equals("recommended")) {
                    runtimeVersion = runtimeVersion + " (!)";
                }
                // The long form prefixes the runtime "id". "displayName" only decides whether a
                // prefix is added at all.
                runtimeVersion = addPrefix(runtimeVersion, runtime, false);
            } else {
                runtimeVersion = "unknown";
            }
        }
        return runtimeVersion;
    }

    private static void printRuntimeWithMessage(StatusResult statusResult) {
        Map<String, String> runtime = statusResult.getDeployRuntime();
        
        String runtimeVersion = getRuntimeVerWithValidUntilDate(runtime, true);
        
        if (runtimeVersion.equals("")) {
        	return;
        }
        
        System.out.println();
        System.out.println(LABEL_RUNTIME + ": " + runtimeVersion);
    }


	protected static String getRuntimeVerWithValidUntilDate(Map<String, String> runtime, boolean shortVersion) {
		// A null runtime map yields "unknown" instead of failing.
		String runtimeVersion = getRuntimeVersion(runtime, shortVersion);
        // "unknown" is returned as is, with no prefix and no validity text.
        if ( ! runtimeVersion.equals("unknown") ) {
            
            // A one-character version such as "2" counts as pinned to a major version and gets no
            // validity suffix. The check runs before addPrefix, because the prefix would lengthen
            // the string.
            boolean isPinnedToMajorVersion = runtimeVersion.length() == 1;
            runtimeVersion = addPrefix(runtimeVersion, runtime, shortVersion);

            if ( ! isPinnedToMajorVersion) {
                runtimeVersion += " (";
                // For versions longer than one character the map must hold a non-null "state".
                // Unless the state is "expired", it must also hold "expDate" as epoch
                // milliseconds; a missing or non-numeric value throws from Long.valueOf.
                String validityState = runtime.get("state");
                if (validityState.equals("expired")) {
                    runtimeVersion += "expired, update to a recommended version";
                } else {
                    if (validityState.equals("deprecated")) {
                        runtimeVersion += "deprecated, ";
                    }
                    runtimeVersion += "valid until ";
                    String expirationDate = runtime.get("expDate");
                    Date validUntil = new Date(Long.valueOf(expirationDate));
                    runtimeVersion += validUntilFormatter.format(validUntil);
                }
                runtimeVersion += ")";
            }
        }
		return runtimeVersion;
	}


	private static String addPrefix(String runtimeVersion, Map<String, String> runtime, boolean shortVersion) {
		String displayName = runtime.get("displayName");
		if (displayName != null) {
		    if (shortVersion) {
		        runtimeVersion = displayName + ", " + runtimeVersion;
		    } else {
		        String externalRuntimeId = runtime.get("id");
		        runtimeVersion = externalRuntimeId + " " + runtimeVersion;
		    }
		}
		return runtimeVersion;
	}


	private static String getRuntimeVersion(Map<String, String> runtime, boolean shortVersion) {
		String runtimeVersion;
		if (runtime == null) {
		    runtimeVersion = "unknown";
		} else {
			runtimeVersion = runtime.get("version");
		    if (runtimeVersion == null) {
                runtimeVersion = "unknown";
            } else {
            	// Only versions longer than one character are shortened. A single digit is
            	// returned unchanged, so the pinned check in the caller still sees length 1.
            	if (shortVersion && runtimeVersion.length() > 1) {
            		runtimeVersion = getMajorMinorVersion(runtimeVersion);
            	}
            }
		}
		return runtimeVersion;
	}
    
    /**
     * Keeps the text up to the second dot. "2.5.13" gives major = 1 and minor = 1 (in "5.13"), so
     * the result is substring(0, 3) = "2.5". "2.5" and "2" have no second dot and are returned
     * unchanged.
     */
    private static String getMajorMinorVersion(String runtimeVersion) {
    	if (runtimeVersion == null) {
    		return runtimeVersion;
    	}
        int major = runtimeVersion.indexOf('.');
        int minor = -1;
        if (major != -1 && runtimeVersion.length() > major) {
            minor = runtimeVersion.substring(major + 1).indexOf('.');
        } 
        if (minor == -1) {
            return runtimeVersion;
        } else {
            return runtimeVersion.substring(0, major + 1 + minor);
        }
    }

    private static void transformOldProcessId(ApplicationProcessResource[] applicationProcesses) {
    	for (ApplicationProcessResource process : applicationProcesses) {
    		ApplicationProcessId processIdObj = new ApplicationProcessId(process.getProcessId());
    		String newProcessId = processIdObj.getNewProcessId();
    		process.setProcessId(newProcessId);
    	}
	}
    
    private static void sortApplicationProcessesInChronologicalOrder(ApplicationProcessResource[] applicationProcesses) {
    	Arrays.sort(applicationProcesses, new Comparator<ApplicationProcessResource>() {

			@Override
			public int compare(ApplicationProcessResource o1, ApplicationProcessResource o2) {
				// Ascending by lastStatusChange, so the oldest process comes first. Arrays.sort on
				// objects is stable, so equal timestamps keep their incoming order.
				if (o1.getLastStatusChange() < o2.getLastStatusChange()) {
					return -1;
				} else if (o1.getLastStatusChange() > o2.getLastStatusChange()){
					return 1;
				}
				return 0;
			}    		
		});
	}

	/**
	 * Print operation result (used for restart operation)
	 * 
	 * @param operationName
	 *            The name of the operation which result is presented.
	 * @param result
	 *            The operation result.
	 */
	public static void printResultForRestartOperation(String operationName, Result result) {
		String resultMessage = result.getMessage();

		// On error nothing beyond the banner is printed and no exception is thrown.
		if (result.getCode() == 0) {
			dumpWithDateNewLine(operationName + " performed successfully.");
			System.out.println();

			StringBuilder message = new StringBuilder();
			addResultMessage(message, resultMessage);

			System.out.println(message);
		}
		else {
			dumpWithDateNewLine(operationName + FINISHED_WITH_ERROR);
			System.out.println();
		}
	}
}
