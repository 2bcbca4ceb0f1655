/*
 * Base of every ASN.1 element: subclasses write their body bytes, and encodeToDER appends length
 * and tag after them, all back to front, so that DEROutputStream.toByteArray returns them in
 * normal DER order.
 */
package com.sap.core.jpaas.security.lib.sso2.asn1;

import java.io.IOException;

public abstract class ASN1BaseType {

    private int type;
    private boolean complexType;
    
    protected ASN1BaseType(int type) {
        this(type, false);
    }
    
    protected ASN1BaseType(int type, boolean complexType) {
        this.type = type;
        this.complexType = complexType;
    }

    protected int getType() {
        return this.type;
    }

    protected void setType(int type) {
        this.type = type;
    }
    
    public boolean isComplexType() {
        return complexType;
    }

    public void setComplexType(boolean complexType) {
        this.complexType = complexType;
    }

    protected abstract void encodeBody(DEROutputStream output) throws IOException;
    
    /**
     * The body length is measured by how much the stream grew, so encodeBody must write exactly
     * this element's content. Lengths of 128 or more use the long form, low byte first: 300
     * (0x012C) writes 0x2C, 0x01, 0x82, which reverses to 0x82 0x01 0x2C.
     */
    public final void encodeToDER(DEROutputStream output) throws IOException {
        int initialSize = output.size();
        encodeBody(output);
        int length = output.size() - initialSize;

        if (length >= 128) {
            output.write(length  % 256);
            int numberOfLengthOctets = 1;
            
            length = length >>> 8;
            for (; length > 0; length = length >>> 8) {
                output.write(length  % 256);
                numberOfLengthOctets++;
            }
            //indicate that more than 1 octet was used to store the length
            output.write(0x80 | numberOfLengthOctets);
        } else {
            output.write(length);
        }
        if (complexType) {
            //set the constructed bit (0x20), indicating that the element is complex (contains other elements)
            output.write(this.type | 0x20);
        } else {
            output.write(this.type);
        }
    }

}
