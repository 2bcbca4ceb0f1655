package com.sap.core.connectivity.apiext.neo.sappassport;

import com.sap.core.connectivity.api.sappassport.ConnectionInfo;
import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.writer.DsrIPassport;
import com.sap.js.statistics.api.providers.PassportProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to obtain an available <a>DSRPassport</a>.
 */
public class SapPassportProvider {

    private static final Logger log = Logger.getLogger(SapPassportProvider.class.getName());

    /**
     * Built once when the class loads. A missing variable appears as the text "null", so with none
     * set the value is "null:null:null".
     */
    private static final String COMPONENT_NAME = System.getenv("HC_REGION") + ":" + System.getenv("HC_ACCOUNT") + ":"
            + System.getenv("HC_APPLICATION");

    private final PassportProvider passportProvider;

    public SapPassportProvider(PassportProvider passportProvider) {
        this.passportProvider = passportProvider;
    }

    /**
     * Returns SAP passport instance.
     * If no passport is available from the statistics api, this method returns null.
     *
     * @param connectionInfo the connection id and counter to put into the passport
     *
     * @return SAP passport
     * @see DSRPassport
     */
    public DsrIPassport getSapPassport(ConnectionInfo connectionInfo) {
        DsrIPassport oldPassport = passportProvider.getPassport();

        if (oldPassport != null) {
            return new com.sap.jdsr.passport.DSRPassport(3, //
                oldPassport.getTraceFlag(), //
                oldPassport.getCompName(), //
                oldPassport.getService(), //
                oldPassport.getUserId(), //
                oldPassport.getAction(), //
                oldPassport.getActionType(), //
                COMPONENT_NAME, // override existing app name
                oldPassport.getTransId(), //
                oldPassport.getClientNumber(), //
                oldPassport.getSystemType(), //
                oldPassport.getRootContextIdBytes(), //
                connectionInfo.getId(), //
                connectionInfo.getCounter());
        }
        if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, "No SAP-PASSPORT was available from statitstics API.");
        }
        return null;
    }
}
