/*
 * Builds an attribute as a SEQUENCE of an object identifier followed by a SET of its values, in
 * that order once the stream is reversed.
 */
package com.sap.core.jpaas.security.lib.sso2.asn1;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ASN1Attribute extends ASN1BaseType {

    private ASN1Sequence baseType = new ASN1Sequence();

    public ASN1Attribute(ASN1ObjectID objectID, List<ASN1BaseType> value) {
        super(ASN1Constants.ASN1_TYPE_SEQUENCE, true);
        baseType.addSubElement(objectID);
        ASN1Set asn1Set = new ASN1Set();
        asn1Set.addSubElements(value);
        baseType.addSubElement(asn1Set);
    }

    public ASN1Attribute(ASN1ObjectID objectID, ASN1BaseType value) {
        this(objectID, Arrays.asList(value));
    }

    @Override
    protected void encodeBody(DEROutputStream output) throws IOException {
        // Writes only the inner sequence's body; encodeToDER then adds this object's own SEQUENCE
        // tag and length around it.
        baseType.encodeBody(output);
    }

}
