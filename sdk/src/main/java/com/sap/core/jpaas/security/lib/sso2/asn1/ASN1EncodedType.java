/*
 * Wraps an already DER-encoded element, keeping its first byte as the tag and emitting only its
 * body again.
 */
package com.sap.core.jpaas.security.lib.sso2.asn1;

import java.io.IOException;

public class ASN1EncodedType extends ASN1BaseType {

    private byte[] body;

    public ASN1EncodedType(byte[] asn1Encoded) {
        super(asn1Encoded[0]);
        //omit the type byte and the length bytes (long form uses additional octets)
        int headerLength = 2;
        if ((asn1Encoded[1] & 0x80) != 0) {
            headerLength += asn1Encoded[1] & 0x7f;
        }
        this.body = new byte[asn1Encoded.length - headerLength];
        System.arraycopy(asn1Encoded, headerLength, body, 0, asn1Encoded.length - headerLength);
    }

    @Override
    protected void encodeBody(DEROutputStream output) throws IOException {
        ASN1Utils.writeInReverseOrder(body, output);
    }
}
