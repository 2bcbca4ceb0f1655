/*
 * One entry of a user mapping, pairing a SCIM sub-attribute name with a UM attribute name; the
 * annotations bind the fields to the JSON keys "SCIMSubAttribute" and "UMAttribute".
 */
package com.sap.core.jpaas.security.scim.client.cfg;

import com.sap.security.scim.lib.JSonFieldName;

public class Mapping
{
    @JSonFieldName("SCIMSubAttribute")
    private String scimSubAttribute;
    @JSonFieldName("UMAttribute")
    private String umAttribute;

    public String getScimSubAttribute()
    {
        return scimSubAttribute;
    }

    public void setScimSubAttribute(String scimSubAttribute)
    {
        this.scimSubAttribute = scimSubAttribute;
    }

    public String getUMAttribute()
    {
        return umAttribute;
    }

    public void setUMAttribute(String umeAttribute)
    {
        this.umAttribute = umeAttribute;
    }
    
    /**
     * Note that the UM attribute appears under the label umeAttribute in this output.
     */
    @Override
      public String toString()
      {
        StringBuilder builder = new StringBuilder();
        builder.append("[scimSubAttribute=");
        builder.append(scimSubAttribute);
        builder.append(", umeAttribute=");
        builder.append(umAttribute);
        builder.append("]");
        return builder.toString();
      }
}
