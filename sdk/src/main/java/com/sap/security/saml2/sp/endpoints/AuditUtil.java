package com.sap.security.saml2.sp.endpoints;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.security.saml2.commons.AuditData;
import com.sap.security.saml2.commons.CommonSAML2Utils;

import java.security.Principal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Auditing utility class used to initialize audit data
 * and log record. This class handles auditing for:
 * <ul>
 *      <li> accepted single logout requests
 *      <li> rejected single logout requests 
 * </ul>
 * 
 */
public class AuditUtil {

    /**
     * Logger for tracing useful debug information (that is neither
     * exception nor error) and for critical errors that should be
     * always logged.
     */
    private static final Logger logger = LoggerFactory.getLogger(
            AuditUtil.class);

    /**
     * The request attribute key containing the AuditData for the
     * current logout request.
     */
    private static final String REQUEST_ATTRIBUTE_AUDITDATA =
            "com.sap.security.saml2.sp.SAML2AuditData";

    /**
     * Initializes the request-specific audit data.
     * 
     * @param request
     */
    static void initializeAuditData(HttpServletRequest request) {

        // create the audit data
        AuditData auditData = new AuditData();

        // store the audit data
        request.setAttribute(REQUEST_ATTRIBUTE_AUDITDATA, auditData);
    }

    /**
     * Logs the rejected logout audit record.
     * 
     * Trace details are as follows:
     * <br> Security audit: Severity : Informational.
     * <br> Rejected logout request info format:
     * <br> "{<Audit Data>}. Reason: {0}".
     * 
     * @param request
     * @param message Error message if the logout request is not accepted.
     */
    static void logRejectedAudit(HttpServletRequest request, String message) {

        // get audit data
        AuditData auditData = getAuditData(request);

        // if logout request is not <code>null</code> then
        // we have a logout request
        if (auditData.getLogoutRequest() != null) {

            // construct audit string for the single logout request
            String auditMessage = CommonSAML2Utils.
                    getRejectedLogoutRequestAuditString(auditData, message);

            // log audit record
            logger.info(auditMessage);
        }
    }

    /**
     * Logs the accepted logout audit record.
     * 
     * Trace details are as follows:
     * <br> Security audit: Severity : Informational.
     * <br> Accepted logout request info format: <br>
     * "{<Audit Data>}".
     * 
     * @param request
     * @param principal
     */
    static void logAcceptedAudit(
            HttpServletRequest request, Principal principal) {

        // get audit data
        AuditData auditData = getAuditData(request);

        // construct audit string for the single logout request
        String auditMessage = CommonSAML2Utils.
                getAcceptedLogoutRequestAuditString(auditData,
                        principal != null ? principal.getName() : null);

        // log audit record
        logger.info(auditMessage);
    }

    /**
     * Retrieves the audit data containing the audit 
     * information for the current request.
     * 
     * <br>Trace details are as follows:
     * <br>Severity: Debugging
     * <br>
     * <br>Request attribute not found:
     * <br>"Request attribute [{0}] not found."
     * 
     */
    static AuditData getAuditData(HttpServletRequest request) {

        // get audit data from the request
        Object value = request.getAttribute(REQUEST_ATTRIBUTE_AUDITDATA);

        // instanceof is also false when the attribute is null, so both a missing value and a value
        // of another type lead to a fresh AuditData replacing it.
        if (value instanceof AuditData) {

            // The recursive call after initializeAuditData returns on its second pass. This holds
            // as long as getAttribute returns the AuditData that setAttribute stored. Every caller
            // therefore gets a non-null AuditData.
            AuditData auditData = (AuditData) value;

            // return auditData
            return auditData;
        }

        // the audit data is not found in the request
        // Trace.
        logger.debug("Request attribute [{}] not found.", REQUEST_ATTRIBUTE_AUDITDATA);

        // initialize new audit data
        initializeAuditData(request);

        // return created audit data
        return getAuditData(request);
    }
}
