/*
 * Holds one security group rule for a server: account, server id and name, group id, source type
 * and id, TCP protocol, a port range, and a list of IP range strings. It converts to
 * GCUSecGroupRuleDTO, where each range string becomes a line object, and it can be copied field by
 * field from GCUSecGroupRuleOld. Gson writes three fields under server-based JSON names. The name
 * is lowercased by the setter and again by the getter. equals and hashCode compare all ten fields
 * as stored.
 */
package com.sap.core.admin.server.domain.web.compute.entity;

import com.google.gson.annotations.SerializedName;
import com.sap.core.admin.server.commons.utils.HelperUtils;

import java.util.ArrayList;
import java.util.List;

public class GCUSecGroupRule {
    
    public enum SourceTypeEnum {
        HANA, CIDR, JAVA;
    }
    
    public enum IpProtocolEnum {
        TCP;
    }

    private String accountName;
    /**
     * Gson reads and writes this field under the JSON name "serverId". Likewise, the name field
     * uses "serverName" and the lines list uses "serverSecGroupRuleLines".
     */
    @SerializedName("serverId")
    private String gcuId;
    @SerializedName("serverName")
    private String gcuName;
    private String secGroupId;
    private SourceTypeEnum sourceType;
    private String sourceId;
    /**
     * TCP is the only protocol constant. Both the full constructor and the copy constructor
     * overwrite this default with their argument, which may be null.
     */
    private IpProtocolEnum ipProtocol = IpProtocolEnum.TCP;
    private int fromPort;
    private int toPort;
    @SerializedName("serverSecGroupRuleLines")
    private List<String> gcuSecGroupRuleLines = new ArrayList<String>();
    
    public GCUSecGroupRule() {}

    public GCUSecGroupRule(String accountName, String gcuId,
            String gcuName, String secGroupId, SourceTypeEnum sourceType, String sourceId, IpProtocolEnum ipProtocol,
            int fromPort, int toPort, List<String> gcuSecGroupRuleLines) {
        this.accountName = accountName;
        this.gcuId = gcuId;
        // Goes through the setter so the stored name is lowercased.
        this.setGcuName(gcuName);
        this.secGroupId = secGroupId;
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.ipProtocol = ipProtocol;
        this.fromPort = fromPort;
        this.toPort = toPort;
        this.gcuSecGroupRuleLines = gcuSecGroupRuleLines;
    }

    /**
     * Constructor that given a Old one, creates a new Object.
     * 
     * @param gcuSecGroupRuleOld
     */
    public GCUSecGroupRule(GCUSecGroupRuleOld gcuSecGroupRuleOld) {
        // Copies each value straight from the old object's getters. The lines list is shared with
        // the old object, and the name is stored as that getter returns it, without the setter's
        // lowercasing.
        this.accountName = gcuSecGroupRuleOld.getAccountName();
        this.gcuId = gcuSecGroupRuleOld.getGcuId();
        this.gcuName = gcuSecGroupRuleOld.getGcuName();
        this.secGroupId = gcuSecGroupRuleOld.getSecGroupId();
        this.sourceType = gcuSecGroupRuleOld.getSourceType();
        this.sourceId = gcuSecGroupRuleOld.getSourceId();
        this.ipProtocol = gcuSecGroupRuleOld.getIpProtocol();
        this.fromPort = gcuSecGroupRuleOld.getFromPort();
        this.toPort = gcuSecGroupRuleOld.getToPort();
        this.gcuSecGroupRuleLines = gcuSecGroupRuleOld.getGCUSecGroupRuleLines();
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getGcuId() {
        return gcuId;
    }

    public void setGcuId(String gcuId) {
        this.gcuId = gcuId;
    }

    public String getGcuName() {
        // Lowercases on read as well. Equality and hashing use the stored field instead, so two
        // rules whose getters both return "web" can still be unequal if one stored "Web" through
        // the copy constructor.
        return HelperUtils.toLowerCase(gcuName);
    }

    public void setGcuName(String gcuName) {
        this.gcuName = HelperUtils.toLowerCase(gcuName);
    }

    public String getSecGroupId() {
        return secGroupId;
    }

    public void setSecGroupId(String secGroupId) {
        this.secGroupId = secGroupId;
    }

    public SourceTypeEnum getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceTypeEnum sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public IpProtocolEnum getIpProtocol() {
        return ipProtocol;
    }

    public void setIpProtocol(IpProtocolEnum ipProtocol) {
        this.ipProtocol = ipProtocol;
    }

    public int getFromPort() {
        return fromPort;
    }

    public void setFromPort(int fromPort) {
        this.fromPort = fromPort;
    }

    public int getToPort() {
        return toPort;
    }

    public void setToPort(int toPort) {
        this.toPort = toPort;
    }

    public List<String> getGCUSecGroupRuleLines() {
        return gcuSecGroupRuleLines;
    }

    public void setGCUSecGroupRuleLines(List<String> gCUSecGroupRuleLines) {
        this.gcuSecGroupRuleLines = gCUSecGroupRuleLines;
    }

    @Override
    public int hashCode() {
        // Folds the fields in with the usual multiply-by-31 scheme, and a null field adds 0. Every
        // field that equals compares is included, so equal rules hash alike. A new field must be
        // added here and in equals together.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((accountName == null) ? 0 : accountName.hashCode());
        result = prime * result + fromPort;
        result = prime * result + ((gcuId == null) ? 0 : gcuId.hashCode());
        result = prime * result + ((gcuName == null) ? 0 : gcuName.hashCode());
        result = prime
                * result
                + ((gcuSecGroupRuleLines == null) ? 0 : gcuSecGroupRuleLines
                        .hashCode());
        result = prime * result
                + ((ipProtocol == null) ? 0 : ipProtocol.hashCode());
        result = prime * result
                + ((secGroupId == null) ? 0 : secGroupId.hashCode());
        result = prime * result
                + ((sourceId == null) ? 0 : sourceId.hashCode());
        result = prime * result
                + ((sourceType == null) ? 0 : sourceType.hashCode());
        result = prime * result + toPort;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison means an instance of a subclass never equals a GCUSecGroupRule,
        // even with identical fields.
        if (getClass() != obj.getClass())
            return false;
        GCUSecGroupRule other = (GCUSecGroupRule) obj;
        if (accountName == null) {
            if (other.accountName != null)
                return false;
        } else if (!accountName.equals(other.accountName))
            return false;
        if (fromPort != other.fromPort)
            return false;
        if (gcuId == null) {
            if (other.gcuId != null)
                return false;
        } else if (!gcuId.equals(other.gcuId))
            return false;
        if (gcuName == null) {
            if (other.gcuName != null)
                return false;
        } else if (!gcuName.equals(other.gcuName))
            return false;
        // List equality is element by element and in order, so the same IP ranges listed in a
        // different order make two rules unequal.
        if (gcuSecGroupRuleLines == null) {
            if (other.gcuSecGroupRuleLines != null)
                return false;
        } else if (!gcuSecGroupRuleLines.equals(other.gcuSecGroupRuleLines))
            return false;
        // Enum constants are compared by identity, which also covers null on either side.
        if (ipProtocol != other.ipProtocol)
            return false;
        if (secGroupId == null) {
            if (other.secGroupId != null)
                return false;
        } else if (!secGroupId.equals(other.secGroupId))
            return false;
        if (sourceId == null) {
            if (other.sourceId != null)
                return false;
        } else if (!sourceId.equals(other.sourceId))
            return false;
        if (sourceType != other.sourceType)
            return false;
        if (toPort != other.toPort)
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Prints the stored fields directly, so the name appears as stored rather than through the
        // lowercasing getter.
        return String
                .format("GCUSecGroupRule [accountName=%s, gcuId=%s, gcuName=%s, secGroupId=%s, sourceType=%s, "
                        + "sourceId=%s, ipProtocol=%s, fromPort=%s, toPort=%s, gcuSecGroupRuleLines=%s]",
                        accountName, gcuId, gcuName, secGroupId, sourceType,
                        sourceId, ipProtocol, fromPort, toPort,
                        gcuSecGroupRuleLines);
    }

    /**
     * Build a GCUSecGroupRuleDTO object from a GCUSecGroupRule object.
     *
     * @return
     */
    public GCUSecGroupRuleDTO toGCUSecGroupRuleDTO() {
        // Wraps each IP range string in its own line object, keeping order; for example, two
        // ranges give a DTO with two lines. The DTO constructor lowercases the name again through
        // its setter.
        List<GCUSecGroupRuleLineDTO> gcuSecGroupRuleLinesList = new ArrayList<GCUSecGroupRuleLineDTO>();
        for(String ipRange : gcuSecGroupRuleLines) {
            gcuSecGroupRuleLinesList.add(new GCUSecGroupRuleLineDTO(ipRange));
        }
        return new GCUSecGroupRuleDTO(accountName, gcuId, gcuName,
                secGroupId, sourceType, sourceId, ipProtocol, fromPort,
                toPort, gcuSecGroupRuleLinesList);
    }

}
