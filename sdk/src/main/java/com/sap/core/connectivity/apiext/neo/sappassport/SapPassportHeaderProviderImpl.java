/*
 * Produces the SAP-PASSPORT header for an outgoing connection: it finds a PassportProvider, lets a
 * new SapPassportProvider build a passport from the current one and the given ConnectionInfo, and
 * hex-encodes the passport's net bytes as the header value. The provider is held in one field,
 * filled either through setPassportProvider or, outside OSGi, by a lazy service-loader lookup on
 * first use. Whenever no provider or no passport is available, the result is null.
 */
package com.sap.core.connectivity.apiext.neo.sappassport;

import com.sap.core.connectivity.api.sappassport.ConnectionInfo;
import com.sap.core.connectivity.api.sappassport.SapPassportHeader;
import com.sap.core.connectivity.api.sappassport.SapPassportHeaderProvider;
import com.sap.core.connectivity.apiext.impl.util.Environment;
import com.sap.core.connectivity.apiext.internal.utils.JavaServiceLoader;
import com.sap.jdsr.util.ConvertHelper;
import com.sap.jdsr.writer.DsrIPassport;
import com.sap.js.statistics.api.providers.PassportProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to obtain an available <a>SapPassportHeader</a>.
 */
public class SapPassportHeaderProviderImpl implements SapPassportHeaderProvider {

    private static final Logger log = Logger.getLogger(SapPassportHeaderProviderImpl.class.getName());

    private static final String SAP_PASSPORT_HEADER_KEY = "SAP-PASSPORT";

    /**
     * Shared by the setter, the unsetter and the lazy lookup; it stays null until one of them
     * fills it.
     */
    private PassportProvider passportProvider;

    /**
     * {@inheritDoc}.
     */
    @Override
    public SapPassportHeader getSapPassportHeader(ConnectionInfo connectionInfo) {
        PassportProvider passportProvider = getPassportProvider();
        if (passportProvider != null) {
            SapPassportProvider sapPassportProvider = new SapPassportProvider(passportProvider);
            DsrIPassport dsrPassport = sapPassportProvider.getSapPassport(connectionInfo);
            if (dsrPassport != null) {
                return new SapPassportHeaderImpl(SAP_PASSPORT_HEADER_KEY, convertDSRPassportToString(dsrPassport));
            }
        }
        return null;
    }

    private String convertDSRPassportToString(DsrIPassport dsrPassport) {
        return ConvertHelper.byteArrayToHex(dsrPassport.getNetPassport());
    }

    private PassportProvider getPassportProvider() {
        // Under OSGi no lookup happens, so the provider comes only from setPassportProvider;
        // elsewhere a failed lookup leaves the field null and is retried on the next call.
        if (passportProvider == null && !Environment.isOSGi()) {
            passportProvider = JavaServiceLoader.load(PassportProvider.class,
                    getClass().getClassLoader());
        }
        if (passportProvider == null && log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, "PassportProvider service is not available");
        }
        return passportProvider;
    }

    protected void setPassportProvider(PassportProvider passportProvider) {
        this.passportProvider = passportProvider;
    }

    protected void unsetPassportProvider(PassportProvider passportProvider) {
        this.passportProvider = null;
    }

}
