/*
 * Shared tag numbers, dotted object identifiers and prebuilt elements used by the encoder classes.
 */
package com.sap.core.jpaas.security.lib.sso2.asn1;

import java.io.IOException;

public class ASN1Constants {
    
    public static final String ASCII_CHARSET_ISO8859_1 = "ISO8859_1";
    
    /**
     * Tag numbers are stored without the constructed bit; encodeToDER adds 0x20 for complex types,
     * so SEQUENCE 0x10 is emitted as 0x30 and SET 0x11 as 0x31.
     */
    public static final int ASN1_TYPE_SEQUENCE = 0x10;
    public static final int ASN1_TYPE_OBJECT_ID = 0x06;
    public static final int ASN1_TYPE_INTEGER = 0x02;
    public static final int ASN1_TYPE_SET = 0x11;
    public static final int ASN1_TYPE_NULL = 0x05;
    public static final int ASN1_TYPE_UTC_TIME = 0x17;
    public static final int ASN1_TYPE_OCTET_STRING = 0x04;
    public static final int ASN1_TYPE_CONTEXT_SPECIFIC_TAG = 0x80;


    public static final String OBJECT_ID_PKCS7_DATA = "1.2.840.113549.1.7.1";    
    public static final String OBJECT_ID_PKCS7_SIGNED_DATA = "1.2.840.113549.1.7.2";    
    public static final String OBJECT_ID_PKCS7_CONTENT_TYPE = "1.2.840.113549.1.9.3";    
    public static final String OBJECT_ID_PKCS7_MESSAGE_DIGEST = "1.2.840.113549.1.9.4";    
    public static final String OBJECT_ID_PKCS7_SIGNING_TIME = "1.2.840.113549.1.9.5";    
    
    public static final String OBJECT_ID_DSA_WITH_SHA1 = "1.2.840.10040.4.3";
    
    public static final String OBJECT_ID_SHA1 = "1.3.14.3.2.26";

    /**
     * Shared NULL element: its empty body yields length 0 and tag 5, which reverse to the bytes 05
     * 00.
     */
    public static final ASN1BaseType ASN1_NULL_INSTANCE = new ASN1BaseType(ASN1Constants.ASN1_TYPE_NULL) {
        
        @Override
        protected void encodeBody(DEROutputStream output) throws IOException {
            //It is NULL so no body
        }
    };
    
    /**
     * Relies on ASN1_NULL_INSTANCE being initialized first, which its earlier declaration ensures;
     * the result is SEQUENCE { SHA-1 identifier, NULL }.
     */
    public static final ASN1BaseType ASN1_ALGORITHM_IDENTIFIER_SHA1 = ASN1Utils
            .createAlgorithmIdentifier(ASN1Constants.OBJECT_ID_SHA1);
}
