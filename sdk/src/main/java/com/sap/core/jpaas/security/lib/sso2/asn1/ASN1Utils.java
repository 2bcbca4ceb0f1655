/*
 * Helpers that drive encoding and build common structures: encodeDER runs an element's
 * back-to-front encoding into a DEROutputStream and returns the bytes in DER order, while the
 * builders assemble sequences from the element classes.
 */
package com.sap.core.jpaas.security.lib.sso2.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class ASN1Utils {

    private static final TimeZone TIME_ZONE_GMT = TimeZone.getTimeZone("GMT");
    
    private static final String UTC_DATE_FORMAT = "yyMMddHHmmss'Z'";
    
    /**
     * Encodes the given ASN1 object into DER format.
     *
     * @param asn1 The ASN1 object
     *
     * @return DER encoded ASN1 object as byte array.
     */
    public static final byte[] encodeDER(ASN1BaseType asn1) throws IOException {
        DEROutputStream output = new DEROutputStream();
        asn1.encodeToDER(output);
        return output.toByteArray();
    }

    /**
     * The issuer name is reused from its encoded DER form and placed in the sequence before the
     * certificate's serial number.
     */
    public static final ASN1BaseType extractIssuerAndSerial(X509Certificate certificate) {
        ASN1Sequence result = new ASN1Sequence();
        byte[] issuer = certificate.getIssuerX500Principal().getEncoded();
        result.addSubElement(new ASN1EncodedType(issuer));
        result.addSubElement(new ASN1Integer(certificate.getSerialNumber()));

        return result;
    }
    
    /**
     * Writes from the last byte to the first, the way every body is emitted before the stream is
     * reversed.
     */
    public static final void writeInReverseOrder(byte[] data, ByteArrayOutputStream destination) {
        for (int i = data.length - 1; i >= 0; i--) {
            destination.write(data[i]);
        }
    }
    
    /**
     * The time is fixed when this method is called, not when the element is encoded, and is
     * formatted in GMT as 13 ASCII characters ending in Z.
     */
    public static final ASN1BaseType getCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(UTC_DATE_FORMAT, Locale.US);
        dateFormat.setTimeZone(TIME_ZONE_GMT);
        final String date = dateFormat.format(new Date());
        ASN1BaseType result = new ASN1BaseType(ASN1Constants.ASN1_TYPE_UTC_TIME) {
            
            @Override
            protected void encodeBody(DEROutputStream output) throws IOException {
                writeInReverseOrder(date.getBytes(ASN1Constants.ASCII_CHARSET_ISO8859_1), output);
            }
        };
        
        return result;
    }

    
    /**
     * Builds SEQUENCE { object identifier, NULL } using the shared NULL instance.
     */
    public static final ASN1BaseType createAlgorithmIdentifier(String objectID) {
        ASN1Sequence sequence = new ASN1Sequence();
        ASN1ObjectID asn1ObjectID = new ASN1ObjectID(objectID);
        sequence.addSubElement(asn1ObjectID);
        sequence.addSubElement(ASN1Constants.ASN1_NULL_INSTANCE);
        return sequence;
    }
}
