package com.sap.core.connectivity.apiext.neo.sappassport;

import com.sap.core.connectivity.api.sappassport.SapPassportHeader;
import com.sap.core.connectivity.apiext.impl.headerprovider.HeaderImpl;

/**
 * A Java Cloud implementation of the SAP passport header.
 */
class SapPassportHeaderImpl extends HeaderImpl implements SapPassportHeader {

    /**
     * Creates a passport header.
     *
     * @param name      the passport header name
     * @param strPassport the string representing the passport
     */
    public SapPassportHeaderImpl(String name, String strPassport) {
        super(name, strPassport);
    }
}
