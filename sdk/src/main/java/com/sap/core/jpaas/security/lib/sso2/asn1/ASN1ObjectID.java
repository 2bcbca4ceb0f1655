package com.sap.core.jpaas.security.lib.sso2.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

public class ASN1ObjectID extends ASN1BaseType {

    private String objectID;

    public ASN1ObjectID(String objectID) {
        super(ASN1Constants.ASN1_TYPE_OBJECT_ID);
        this.objectID = objectID;
    }

    /*
     * The first 2 subidentifiers are stored in the first byte of the encoded
     * object id: the value of the first byte equals (first subidentifier) * 40 +
     * (second subidentifier).
     * 
     * Each following subidentifier is encoded in base 128, with the high bit
     * set on every octet except the last one.
     * 
     * For example, the object identifier 1.3.36 is encoded as 0x2b 0x24.
     */
    @Override
    protected void encodeBody(DEROutputStream output) throws IOException {
        // Parts are written from the last down to the third, so after the final reversal they
        // follow the first byte in order. At least two parts are required.
        String[] objectIdParts = objectID.split("\\.");
        for (int i = objectIdParts.length - 1; i > 1; i--) {
            int objectIdPart = Integer.parseInt(objectIdParts[i]);
            output.write(encodeObjectIdPart(objectIdPart));
        }
        long firstObjectIdPart = Long.parseLong(objectIdParts[0]);
        long secondObjectIdPart = Long.parseLong(objectIdParts[1]);
        // For 1.2, this is 1 * 40 + 2 = 42 (0x2a).
        BigInteger bigInteger = BigInteger.valueOf(firstObjectIdPart * 40
                + secondObjectIdPart);
        output.write(bigInteger.toByteArray());
    }

    /**
     * Produces base-128 groups least significant first, and only the more significant groups get
     * the 0x80 bit. After reversal 840 reads 0x86 0x48, with the last octet's bit clear.
     */
    private static byte[] encodeObjectIdPart(int i) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(i & 0x7f);
        i = i >>> 7;
        for (; i > 0; i = i >>> 7) {
            output.write(i | 0x80);
        }
        return output.toByteArray();
    }
}
