package com.sap.core.tools.eclipse.server.cloud.util;

import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.common.util.NetworkUtils;
import com.sap.core.utils.infrastructure.validation.SACNameValidator;
import com.sap.core.utils.infrastructure.validation.Severity;
import com.sap.core.utils.infrastructure.validation.ValidationStatus;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;

/**
 * Validation helpers for the settings of a Cloud Server.
 */
public class CloudValidationUtil {
    
    /**
     * The prefix includes the trailing dot, so "orchestrator.x" matches but "orchestratorx" does
     * not.
     */
    private static final String ORCHESTRATOR = "orchestrator."; //$NON-NLS-1$
    
    /**
     * Checks the host name.
     * 
     * @param hostName
     *            the host name
     * @return an OK status if the host name is valid; otherwise a status object describing the reason.
     */
    public static IStatus checkValidHost(String hostName) {
        // An empty host gives an info status, a lower severity than the error for a host that
        // cannot be parsed.
        if (hostName == null || hostName.equals("")) { //$NON-NLS-1$
            return CloudServerPlugin.infoStatus(CloudMessages.ValidationUtil_notEmptyURLErrorStatusMsg);
        }

        // A null URI means the host could not be converted.
        if (NetworkUtils.convertHostToURI(hostName) == null) {
            return CloudServerPlugin.errorStatus(NLS.bind(CloudMessages.JPaaSArtefactsComposite_InvalidURLErrorMsg, hostName));
        }

        return Status.OK_STATUS;
    }
    
    /**
     * Checks the maximum length of the concatenation of the application and the account.
     * 
     * @param applicationName
     * @param accountName
     * @return a status object describing the validation result
     */
    public static IStatus checkMaxShortnameLength(String applicationName, String accountName) {
        // The names are joined with no separator and the combined length is reported. For example,
        // "app" and "acct" give "appacct", length 7.
        String shortname = applicationName + accountName;
        if (!SACNameValidator.isShortURLValid(shortname)) {
            return CloudServerPlugin.errorStatus(NLS.bind(CloudMessages.ValidationUtil_EXCEEDS_30_SYMBOLS, shortname.length()));

        }
        return Status.OK_STATUS;
    }

    /**
     * Checks whether the given field (for instance, the username or the password) has a content.
     * 
     * @param value the value of the field
     * @param fieldLabel the label of the field
     * @return a status object describing the validation result
     */
    public static IStatus checkEmptyUsername(String value, String fieldLabel) {
        if (value == null || value.trim().length() == 0) {
            return CloudServerPlugin.errorStatus(NLS.bind(CloudMessages.JPaaSArtefactsComposite_EmptyFieldErrorMsg,
                    fieldLabel));
        }
        return Status.OK_STATUS;
    }
    
    /**
     * Checks whether the targeted application and account of a given Cloud Server are unique.
     * 
     * @param wc
     * @return a status object describing the validation result
     */
    public static IStatus checkForDuplicatedCloudComponent(IServerWorkingCopy wc) {
        // Checking if already exists a server with the same app
        IServer[] servers = ServerCore.getServers();
        IServer server= wc.getOriginal();
        CloudServer sourceDelegate = (CloudServer) wc.loadAdapter(CloudServer.class, null);
        if (servers != null) {
            for (IServer iServer : servers) {
                // The identity check skips the working copy's own original, so an edited server
                // never matches itself. When there is no original, every other Cloud Server is
                // compared.
                if (iServer != null && server != iServer && CloudServer.isCloudServer(iServer)) {
                    CloudServer comparableDelegate = CloudServer.getCloudServerDelegate(iServer);
                    // A duplicate needs the same landscape plus an identical, non-empty account
                    // and application name, compared case-sensitively. Servers with an empty
                    // account or application never count.
                    if (sameLandscape(sourceDelegate, comparableDelegate)
                            && comparableDelegate.getAccount() != null
                            && comparableDelegate.getAccount().length() > 0
                            && comparableDelegate.getAccount().equals(sourceDelegate.getAccount())
                            && comparableDelegate.getApplicationName() != null
                            && comparableDelegate.getApplicationName().length() > 0
                            && comparableDelegate.getApplicationName().equals(sourceDelegate.getApplicationName())) {
                        return CloudServerPlugin.errorStatus(CloudMessages.CloudValidationUtil_Duplicated_AppAcc);
                    }
                }
            }
        }
        return Status.OK_STATUS;
    }
    
    /**
     * Method to identify if a given Cloud Server Delegate is pointing to the same URL than the original Server.
     * @param sourceDelegate
     * @param comparableDelegate the delegate to compare with.
     * @return true if both delegates point to the same host
     */
    private static boolean sameLandscape(CloudServer sourceDelegate, CloudServer comparableDelegate) {
        // A comparable server with no host never shares a landscape, so it can never be reported
        // as a duplicate.
        if (comparableDelegate.getHost() != null && comparableDelegate.getHost().length() != 0) {

            // Identical host strings match at once; only differing strings go through URI and URL
            // conversion.
            if (comparableDelegate.getHost().equals(sourceDelegate.getHost())) {
                return true;
            } else {
                try {
                    URI sourceURI = NetworkUtils.convertHostToURI(sourceDelegate.getHost());
                    URI comparableURI = NetworkUtils.convertHostToURI(comparableDelegate.getHost());
                    // A host that cannot be converted makes the landscapes count as different
                    // rather than failing.
                    if (sourceURI == null || comparableURI == null) {
                        return false;
                    }
                    URL sourceURL = sourceURI.toURL();
                    URL comparableURL = comparableURI.toURL();

                    // if one of the hosts starts with "orchestrator.", add the prefix to the other one
                    // so that both hosts are compared in the same form
                    if (sourceURL.getHost().startsWith(ORCHESTRATOR) || comparableURL.getHost().startsWith(ORCHESTRATOR)) {
                        // add orchestrator.
                        if (!sourceURL.getHost().startsWith(ORCHESTRATOR)) {
                            // Rebuilding the URL keeps only the protocol and the prefixed host,
                            // which is all the final comparison reads.
                            sourceURL = new URL(sourceURL.getProtocol(), ORCHESTRATOR + sourceURL.getHost(), ""); //$NON-NLS-1$
                        }
                        if (!comparableURL.getHost().startsWith(ORCHESTRATOR)) {
                            comparableURL = new URL(comparableURL.getProtocol(), ORCHESTRATOR + comparableURL.getHost(), ""); //$NON-NLS-1$
                        }
                    }
                    // Only the host parts are compared, case-sensitively, so a different protocol,
                    // port or path still counts as the same landscape. For example,
                    // "orchestrator.a.com" and "a.com" both end as "orchestrator.a.com" and match.
                    return sourceURL.getHost().equals(comparableURL.getHost());
                } catch (MalformedURLException e) {
                    // A URL that cannot be built is treated as a different landscape.
                    return false;
                }
            }
        }
        return false;
    }
    
    /**
     * Checks whether the given account name is correct (does not contain invalid characters).
     * 
     * @param accountName
     * @return a status object describing the validation result
     */
    public static IStatus checkAccount(String accountName) {
        ValidationStatus validationStatus = SACNameValidator.validateAccount(accountName);
        if (validationStatus.isError()) {
            // The validator's detail goes on its own line below the general message.
            return CloudServerPlugin.errorStatus( CloudMessages.CloudValidationUtil_InvalidAccount + "\n" + validationStatus.getMessage());
        }
        return Status.OK_STATUS;
    }
    
    /**
     * Checks whether the given application name is correct (does not contain invalid characters).
     * 
     * @param applicationName
     * @return a status object describing the validation result
     */
    public static IStatus checkApplication(String applicationName) {
        ValidationStatus validationStatus = com.sap.core.utils.infrastructure.validation.SACNameValidator.validateApplication(applicationName);
        if (validationStatus.isError()) {
            return CloudServerPlugin.errorStatus(CloudMessages.CloudValidationUtil_InvalidApplication + "\n" + validationStatus.getMessage());
        }
        // A validator warning is reported as info. Any severity other than error or warning gives
        // OK.
        if (validationStatus.getSeverity().equals(Severity.WARNING)) {
            // a validation warning is reported as an info status
            return CloudServerPlugin.infoStatus(CloudMessages.CloudValidationUtil_InvalidApplication + "\n" + validationStatus.getMessage());
        }
        return Status.OK_STATUS;
    }
    
    /**
     * Checks the compatibility between the trial account and the host.
     * 
     * @param host of the Cloud Server
     * @param account
     * @return a status object describing the validation result
     */
    public static IStatus checkTrialAccount(String host, String account) {
        // The host check ignores case and accepts the domain anywhere in the string. A mismatch
        // only warns.
        if (SACNameValidator.isTrialAccount(account) && !host.toLowerCase().contains("hanatrial.ondemand.com")) { //$NON-NLS-1$
            return CloudServerPlugin.warningStatus(NLS.bind(CloudMessages.CloudValidationUtil_TrialAccountWarningMsg, "hanatrial.ondemand.com")); //$NON-NLS-1$
        }
        return Status.OK_STATUS;
    }

}
