/*
 * Carries a security group rule in transfer form, with each IP range wrapped as a
 * GCUSecGroupRuleLineDTO instead of a plain string; toGCUSecGroupRule unwraps the ranges back into
 * a GCUSecGroupRule. Gson writes the lines field under "GCUSecGroupRuleLines". Unlike the rule
 * class, it defines no equals or hashCode, so instances compare by identity. The lines getter, the
 * range getter and the conversion all treat a null lines field as empty.
 */
package com.sap.core.admin.server.domain.web.compute.entity;

import com.google.gson.annotations.SerializedName;
import com.sap.core.admin.server.commons.utils.HelperUtils;

import java.util.ArrayList;
import java.util.List;

public class GCUSecGroupRuleDTO {
    
    private String accountName;
    private String gcuId;
    private String gcuName;
    private String secGroupId;
    private GCUSecGroupRule.SourceTypeEnum sourceType;
    private String sourceId;
    /**
     * Defaults to TCP, but the full constructor overwrites this with its argument, which may be
     * null.
     */
    private GCUSecGroupRule.IpProtocolEnum ipProtocol = GCUSecGroupRule.IpProtocolEnum.TCP;
    private int fromPort;
    private int toPort;
    @SerializedName("GCUSecGroupRuleLines")
    private List<GCUSecGroupRuleLineDTO> gcuSecGroupRuleLines;

    public GCUSecGroupRuleDTO() {}

    public GCUSecGroupRuleDTO(String accountName, String gcuId,
            String gcuName, String secGroupId, GCUSecGroupRule.SourceTypeEnum sourceType,
            String sourceId, GCUSecGroupRule.IpProtocolEnum ipProtocol, int fromPort,
            int toPort, List<GCUSecGroupRuleLineDTO> gcuSecGroupRuleLines) {
        this.accountName = accountName;
        this.gcuId = gcuId;
        // Uses the setter so the stored name is lowercased.
        this.setGcuName(gcuName);
        this.secGroupId = secGroupId;
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.ipProtocol = ipProtocol;
        this.fromPort = fromPort;
        this.toPort = toPort;
        this.gcuSecGroupRuleLines = gcuSecGroupRuleLines;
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

    public GCUSecGroupRule.SourceTypeEnum getSourceType() {
        return sourceType;
    }

    public void setSourceType(GCUSecGroupRule.SourceTypeEnum sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public GCUSecGroupRule.IpProtocolEnum getIpProtocol() {
        return ipProtocol;
    }

    public void setIpProtocol(GCUSecGroupRule.IpProtocolEnum ipProtocol) {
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

    public List<GCUSecGroupRuleLineDTO> getGCUSecGroupRuleLines() {
        // A null field gives a fresh empty list each time. Adding to that list does not change
        // this DTO, because the field stays null.
        if(gcuSecGroupRuleLines == null) {
            return new ArrayList<GCUSecGroupRuleLineDTO>();
        }
        return gcuSecGroupRuleLines;
    }

    public void setGCUSecGroupRuleLines(
            List<GCUSecGroupRuleLineDTO> gCUSecGroupRuleLines) {
        this.gcuSecGroupRuleLines = gCUSecGroupRuleLines;
    }

    /**
     * Note: if there is no GCUSecGroupRuleLines, it will return empty List.
     *
     * @return
     */
    public List<String> getGCUSecGroupRuleIPRanges(){
        // Takes only the range string from each line and keeps order; for example, two lines give
        // a two-element list. A null field gives an empty list, and both return paths hand back
        // the same new list.
        List<String> result = new ArrayList<String>();
        if(gcuSecGroupRuleLines != null) {
            for(GCUSecGroupRuleLineDTO secGroupRuleLineDTO : gcuSecGroupRuleLines) {
                result.add(secGroupRuleLineDTO.getIpRange());
            }
            return result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Prints the stored fields and relies on the lines list's own toString for the nested line
        // objects.
        return new StringBuilder()
            .append("GCUSecGroupRuleDTO{")
            .append("accountName='").append(accountName).append('\'')
            .append(", gcuId='").append(gcuId).append('\'')
            .append(", gcuName='").append(gcuName).append('\'')
            .append(", secGroupId='").append(secGroupId).append('\'')
            .append(", sourceType=").append(sourceType)
            .append(", sourceId='").append(sourceId).append('\'')
            .append(", ipProtocol=").append(ipProtocol)
            .append(", fromPort=").append(fromPort)
            .append(", toPort=").append(toPort)
            .append(", GCUSecGroupRuleLines=").append(gcuSecGroupRuleLines)
            .append('}')
            .toString();
    }

    /**
     * Build a GCUSecGroupRule object from a GCUSecGroupRuleDTO object.
     *
     * @return
     */
    public GCUSecGroupRule toGCUSecGroupRule() {
        // A null lines field becomes an empty string list here, so the conversion never hands a
        // null list to GCUSecGroupRule.
        List<String> gcuSecGroupRuleLinesList = new ArrayList<String>();
        if(gcuSecGroupRuleLines != null) {
            for(GCUSecGroupRuleLineDTO gcuSecGroupRuleLineDTO : gcuSecGroupRuleLines) {
                gcuSecGroupRuleLinesList.add(gcuSecGroupRuleLineDTO.getIpRange());
            }
        }
        // The name is lowercased here, and the GCUSecGroupRule constructor passes it through its
        // own lowercasing setter again.
        return new GCUSecGroupRule(accountName, gcuId,
                HelperUtils.toLowerCase(gcuName), secGroupId, sourceType, sourceId,
                ipProtocol, fromPort, toPort, gcuSecGroupRuleLinesList);
    }

}
