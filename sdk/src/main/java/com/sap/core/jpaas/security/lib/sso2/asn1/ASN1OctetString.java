/*
 * Encodes a byte array as an OCTET STRING; the bytes are written reversed and put back in order
 * when the stream is reversed.
 */
package com.sap.core.jpaas.security.lib.sso2.asn1;

import java.io.IOException;

public class ASN1OctetString extends ASN1BaseType {

    private byte[] data;

    public ASN1OctetString(byte[] data) {
        super(ASN1Constants.ASN1_TYPE_OCTET_STRING);
        this.data = data;
    }

    @Override
    protected void encodeBody(DEROutputStream output) throws IOException {
        ASN1Utils.writeInReverseOrder(data, output);
    }

}
