package com.sap.core.jpaas.security.utils;

public enum AuditLogMode {

    READ(new String[] { Constants.READ_AUDIT_LOG_HEADER }),
      WRITE(new String[] { Constants.WRITE_AUDIT_LOG_HEADER }),
      DELETE(new String[] { Constants.DELETE_AUDIT_LOG_HEADER }),
      BOTH(new String[] { Constants.READ_AUDIT_LOG_HEADER, Constants.WRITE_AUDIT_LOG_HEADER });

    private String[] headerNames;

    private AuditLogMode(String[] headerNames) {

        this.headerNames = headerNames;
    }

    public String[] getHeaderNames() {

        return headerNames;
    }

    private static class Constants {

        /*
         * Name of the header that activates audit logging of write requests.
         */
        private static final String WRITE_AUDIT_LOG_HEADER = "writeAuditLog";

        /*
         * Name of the header that activates audit logging of read requests.
         */
        private static final String READ_AUDIT_LOG_HEADER = "readAuditLog";

        /*
         * Name of the header that activates audit logging of delete requests.
         */
        private static final String DELETE_AUDIT_LOG_HEADER = "deleteAuditLog";
    }
}
