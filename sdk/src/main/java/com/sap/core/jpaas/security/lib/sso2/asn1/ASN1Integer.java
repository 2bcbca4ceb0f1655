/*
 * Encodes an INTEGER from BigInteger's minimal two's-complement bytes, written reversed; 128
 * becomes 00 80, so the value stays positive.
 */
package com.sap.core.jpaas.security.lib.sso2.asn1;

import java.io.IOException;
import java.math.BigInteger;

public class ASN1Integer extends ASN1BaseType {

    private BigInteger value;

    public ASN1Integer(long number) {
        this(BigInteger.valueOf(number));
    }

    public ASN1Integer(BigInteger value) {
        super(ASN1Constants.ASN1_TYPE_INTEGER);
        this.value = value;
    }

    @Override
    protected void encodeBody(DEROutputStream output) throws IOException {
        ASN1Utils.writeInReverseOrder(value.toByteArray(), output);
    }

}
