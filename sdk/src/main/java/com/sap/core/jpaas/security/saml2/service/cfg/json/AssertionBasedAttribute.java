/*
 * Maps one SAML assertion attribute name to the principal attribute it feeds, under the JSON keys
 * "assertion.attribute" and "principal.attribute". Equality and hashing cover both fields and
 * treat null as a normal value, so instances can serve as set members or map keys.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.json;

public class AssertionBasedAttribute{

	@JPaaSSerializedName("assertion.attribute")
    private String assertionAttribute;
    @JPaaSSerializedName("principal.attribute")
    private String principalAttribute;
	
	public String getAssertionAttribute() {
        return assertionAttribute;
    }
    public void setAssertionAttribute(String assertionAttribute) {
        this.assertionAttribute = assertionAttribute;
    }
    public String getPrincipalAttribute() {
        return principalAttribute;
    }
    public void setPrincipalAttribute(String principalAttribute) {
        this.principalAttribute = principalAttribute;
    }
    
    /**
     * Uses the 31-multiplier scheme over the same two fields that equals compares, with 0 for
     * null. For example, both fields null gives 31*(31*1+0)+0 = 961, so equal objects always hash
     * equally.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((assertionAttribute == null) ? 0 : assertionAttribute.hashCode());
        result = prime * result
                + ((principalAttribute == null) ? 0 : principalAttribute.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because it compares exact classes rather than using instanceof, a subclass instance
        // never equals a base instance, and symmetry holds.
        if (getClass() != obj.getClass())
            return false;
        AssertionBasedAttribute other = (AssertionBasedAttribute) obj;
        // Two null names count as equal, while null against a non-null name does not.
        if (assertionAttribute == null) {
            if (other.assertionAttribute != null){
                return false;
            }
        } else if (!assertionAttribute.equals(other.assertionAttribute)){
            return false;
        }
        if (principalAttribute == null) {
            if (other.principalAttribute != null){
                return false;
            }
        } else if (!principalAttribute.equals(other.principalAttribute)){
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AssertionBasedAttribute [assertionAttribute=");
        builder.append(assertionAttribute);
        builder.append(", principalAttribute=");
        builder.append(principalAttribute);
        builder.append("]");
        return builder.toString();
    }
}
