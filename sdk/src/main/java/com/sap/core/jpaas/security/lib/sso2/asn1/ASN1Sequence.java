/*
 * Composite element tagged SEQUENCE, emitted as 0x30.
 */
package com.sap.core.jpaas.security.lib.sso2.asn1;

public class ASN1Sequence extends ASN1CompositeType {

    public ASN1Sequence() {
        super(ASN1Constants.ASN1_TYPE_SEQUENCE);
    }
}
