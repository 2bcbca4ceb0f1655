package com.sap.core.jpaas.security.lib.sso2.asn1;

import java.io.IOException;

public class ASN1ContextSpecificTag extends ASN1BaseType {

    private ASN1BaseType content;

    /**
     * Implicit tagging replaces the element's own tag with the context tag. Explicit tagging keeps
     * the full element inside a constructed context tag, so explicit tag 0 is written as 0xA0.
     */
    public ASN1ContextSpecificTag(int tag, ASN1BaseType asn1Element, boolean implicit) {
        super(calculateType(tag));
        if (implicit) {
            this.content = asn1Element;
            super.setComplexType(asn1Element.isComplexType());
        } else {
            //an explicit tag contains a sequence with the element
            this.content = new ASN1Sequence();
            ((ASN1Sequence) this.content).addSubElement(asn1Element);
            //the new body will be sequence so we need to set that it is complex
            super.setComplexType(true);
        }
    }
    
    private static int calculateType(int tag) {
        //check if more than 5 bits are used or negative value
        if (tag < 0 || tag > 0x1e ) {
            throw new IllegalArgumentException("Invalid tag value: " + tag + ". Tag must be between 0 and 30");
        }
        tag = tag & 0x1f; //make sure only the last 5 bits will be used
        //set the 8th bit, indicating that this is a context specific tag
        return 0x80 | tag;
    }

    @Override
    protected void encodeBody(DEROutputStream output) throws IOException {
        // Writes only the body. In the explicit case that body is the wrapped element with its own
        // tag and length.
        content.encodeBody(output);
    }

}
