/*
 * Encodes a constructed element whose body is the complete encodings of its children, kept in the
 * order they were added.
 */
package com.sap.core.jpaas.security.lib.sso2.asn1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ASN1CompositeType extends ASN1BaseType {

    private List<ASN1BaseType> subElements = new ArrayList<ASN1BaseType>();
    
    public ASN1CompositeType(int type) {
        super(type, true);
    }

    @Override
    protected void encodeBody(DEROutputStream output) throws IOException {
        // Reverses a copy, so the stored list keeps insertion order; children written last to
        // first come out first to last after the stream is reversed. An empty list gives a
        // zero-length body.
        List<ASN1BaseType> tempList = new ArrayList<ASN1BaseType>(subElements);
        //elements are written backwards; DEROutputStream reverses the whole output at the end
        Collections.reverse(tempList);
        for (ASN1BaseType asn1BaseType : tempList) {
            asn1BaseType.encodeToDER(output);
        }
    }

    public void addSubElement(ASN1BaseType subElement) {
        subElements.add(subElement);
    }

    public void addSubElements(List<ASN1BaseType> subElements) {
        this.subElements.addAll(subElements);
    }

}
