/*
 * Turns an ImportRolesResult into console text: a summary line with counts and the subaccount.
 * After it come sections listing role names with unresolved permissions, roles that failed and
 * roles that already existed. Success and error messages share this layout and differ only in the
 * headline and in which count it shows.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.roles;

import com.sap.core.extensions.service.cmd.client.operation.ImportRolesResult;

import java.util.Set;

class ResultMessageBuilder {

    private static final String BASE_WARNING_PATTERN = "(!) WARNING: %s:";
    private static final String BASE_ERROR_PATTERN = "(!) ERROR: %s:";
    private static final String BASE_SUCCESS_MSG = "%d role(s) out of %d have been successfully imported in the SAP SuccessFactors instance associated with subaccount '%s'.";
    private static final String BASE_ERROR_MSG = "%d role(s) out of %d could not be imported in the SAP SuccessFactors instance associated with subaccount '%s'.";

    private static final String EXISTING_ROLES_WARNING_MSG = "The following roles already exist in the SAP SuccessFactors system and were not imported";
    private static final String PERMISSIONS_MISMATCH_WARNING_MSG = "The following roles contain permissions which do not exist in the target SAP SuccessFactors system and were not imported";
    private static final String FAILED_ROLES_WARNING_MSG = "The following roles could not be imported";

    /**
     * Platform line separator, so the output uses the host's native line endings.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String DEFAULT_PROPS_ALIGN_FORMAT = "  %s";

    private final ImportRolesResult result;
    private final String account;

    ResultMessageBuilder(String account, ImportRolesResult result) {
        this.account = account;
        this.result = result;
    }

    String buildSuccessMessage() {
        return buildMessage(BASE_SUCCESS_MSG, result.getImportedCount());
    }

    String buildErrorMessage() {
        // Failures are derived rather than reported directly: for example, 10 roles with 7
        // imported gives 3.
        int failedRoles = result.getAllRolesCount() - result.getImportedCount();
        return buildMessage(BASE_ERROR_MSG, failedRoles);
    }

    /**
     * The sections are always appended in the same order, with permission mismatches and failed
     * imports marked as ERROR before existing roles marked as WARNING.
     */
    private String buildMessage(String baseMsg, int rolesMsgCount) {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(baseMsg, rolesMsgCount, result.getAllRolesCount(), account));
        appendMsg(builder, BASE_ERROR_PATTERN, PERMISSIONS_MISMATCH_WARNING_MSG, result.getUnresolvedPermissionsRoles());
        appendMsg(builder, BASE_ERROR_PATTERN, FAILED_ROLES_WARNING_MSG, result.getFailedImportRoles());
        appendMsg(builder, BASE_WARNING_PATTERN, EXISTING_ROLES_WARNING_MSG, result.getExistingRoles());
        // Ends every message with a line break, even when no section was added.
        builder.append(LINE_SEPARATOR);

        return builder.toString();
    }

    private static void appendMsg(StringBuilder builder, String msgType, String message, Set<String> roles) {
        // An empty or missing set adds nothing, not even a header, so only sections that have
        // roles appear.
        if (roles == null || roles.isEmpty()) {
            return;
        }
        // Two separators leave a blank line between the previous text and this section's header.
        builder.append(LINE_SEPARATOR);
        builder.append(LINE_SEPARATOR);
        builder.append(String.format(msgType, message));

        for (String roleName : roles) {
            builder.append(LINE_SEPARATOR);
            // Properly align the values
            builder.append(String.format(DEFAULT_PROPS_ALIGN_FORMAT, roleName));
        }
    }
}
