/*
 * Composite element tagged SET, emitted as 0x31.
 */
package com.sap.core.jpaas.security.lib.sso2.asn1;

public class ASN1Set extends ASN1CompositeType {

    public ASN1Set() {
        super(ASN1Constants.ASN1_TYPE_SET);
    }
}
