/*
 * Collects an encoding written back to front; size() lets encodeToDER measure each body, and
 * toByteArray returns a reversed copy in true DER order.
 */
package com.sap.core.jpaas.security.lib.sso2.asn1;

import java.io.ByteArrayOutputStream;

public class DEROutputStream extends java.io.ByteArrayOutputStream {
    public DEROutputStream() {
    }

    public DEROutputStream(int size) {
        super(size);
    }
    
    @Override
    public synchronized byte[] toByteArray() {
        byte[] reversedData = super.toByteArray();
        ByteArrayOutputStream result = new ByteArrayOutputStream(reversedData.length);
        ASN1Utils.writeInReverseOrder(reversedData, result);
        return result.toByteArray();
    }
}
