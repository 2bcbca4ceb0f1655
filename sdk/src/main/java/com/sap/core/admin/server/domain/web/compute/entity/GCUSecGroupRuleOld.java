/*
 * Carries one security group rule for a GCU: the owner account, GCU id and name, group id, traffic
 * source, protocol, port range and a list of rule lines. toGCUSecGroupRuleDTO turns those lines
 * into line DTOs. Instances come from the no-arg constructor plus setters, from the full
 * constructor, or by copying a GCUSecGroupRule field by field. The GCU name is lowercased through
 * HelperUtils both when it is set and when it is read. equals and hashCode use the stored fields
 * and agree on the same ten fields.
 */
package com.sap.core.admin.server.domain.web.compute.entity;

import com.sap.core.admin.server.commons.utils.HelperUtils;
import com.sap.core.admin.server.domain.web.compute.entity.GCUSecGroupRule.IpProtocolEnum;
import com.sap.core.admin.server.domain.web.compute.entity.GCUSecGroupRule.SourceTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class GCUSecGroupRuleOld {
	
	private String accountName;
	private String gcuId;
	private String gcuName;
	private String secGroupId;
	private SourceTypeEnum sourceType;
	private String sourceId;
	private IpProtocolEnum ipProtocol;
	private int fromPort;
	private int toPort;
	/**
	 * Rule lines held as plain strings; toGCUSecGroupRuleDTO iterates this list and turns each
	 * entry into one GCUSecGroupRuleLineDTO, so it must be non-null before that call.
	 */
	private List<String> gcuSecGroupRuleLines;

	/**
	 * Defaults the protocol to TCP and starts with an empty, non-null line list, so converting a
	 * freshly built rule yields a DTO with no lines; the other fields stay null or zero.
	 */
	public GCUSecGroupRuleOld() {
		super();
		this.ipProtocol = IpProtocolEnum.TCP;
		this.gcuSecGroupRuleLines = new ArrayList<String>();
	}

	/**
	 * Sets every field in one step; the name goes through setGcuName so it is stored lowercased,
	 * while the given list is kept as passed, including null.
	 */
	public GCUSecGroupRuleOld(String accountName, String gcuId, String gcuName,  String secGroupId,
			SourceTypeEnum sourceType, String sourceId, IpProtocolEnum ipProtocol, int fromPort,
			int toPort, List<String> gcuSecGroupRuleLines) {
		super();
		this.accountName = accountName;
		this.gcuId = gcuId;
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
	 * Copies each field from a GCUSecGroupRule through its getters; the name is assigned directly
	 * rather than through setGcuName, so the field holds exactly what the source's getGcuName
	 * returns.
	 */
	public GCUSecGroupRuleOld(GCUSecGroupRule gcuSecGroupRule) {
		this.accountName = gcuSecGroupRule.getAccountName();
		this.gcuId = gcuSecGroupRule.getGcuId();
		this.gcuName = gcuSecGroupRule.getGcuName();
		this.secGroupId = gcuSecGroupRule.getSecGroupId();
		this.sourceType = gcuSecGroupRule.getSourceType();
		this.sourceId = gcuSecGroupRule.getSourceId();
		this.ipProtocol = gcuSecGroupRule.getIpProtocol();
		this.fromPort = gcuSecGroupRule.getFromPort();
		this.toPort = gcuSecGroupRule.getToPort();
		this.gcuSecGroupRuleLines = gcuSecGroupRule.getGCUSecGroupRuleLines();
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

	/**
	 * Lowercases on every read as well as on write, so a name that reached the field without the
	 * setter is still returned lowercased.
	 */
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

	/**
	 * Combines the same fields that equals compares, counting each null as 0, in the usual
	 * multiply-by-31 chain, so equal rules always hash alike.
	 */
	@Override
	public int hashCode() {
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
		// Requires the exact same runtime class, so a subclass instance or a GCUSecGroupRule
		// holding identical values is never equal to this one.
		if (getClass() != obj.getClass())
			return false;
		GCUSecGroupRuleOld other = (GCUSecGroupRuleOld) obj;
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
		if (gcuSecGroupRuleLines == null) {
			if (other.gcuSecGroupRuleLines != null)
				return false;
		} else if (!gcuSecGroupRuleLines.equals(other.gcuSecGroupRuleLines))
			return false;
		// Enum fields are compared by identity, which for enum constants matches equals and also
		// covers null on either side.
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
		return String
				.format("GCUSecGroupRule [accountName=%s, gcuId=%s, gcuName=%s, secGroupId=%s, sourceType=%s, "
						+ "sourceId=%s, ipProtocol=%s, fromPort=%s, toPort=%s, gcuSecGroupRuleLines=%s]",
						accountName, gcuId, gcuName, secGroupId, sourceType,
						sourceId, ipProtocol, fromPort, toPort,
						gcuSecGroupRuleLines);
	}

	/**
	 * Builds a new DTO from the current field values and wraps each rule-line string in its own
	 * GCUSecGroupRuleLineDTO in list order; for example, lines ["a","b"] give the DTO two line
	 * objects.
	 */
	public GCUSecGroupRuleDTO toGCUSecGroupRuleDTO() {
		List<GCUSecGroupRuleLineDTO> gcuSecGroupRuleLinesList = new ArrayList<GCUSecGroupRuleLineDTO>();
		for (String ipRange : this.gcuSecGroupRuleLines) {
			gcuSecGroupRuleLinesList.add(new GCUSecGroupRuleLineDTO(ipRange));
		}
		return new GCUSecGroupRuleDTO(this.accountName, this.gcuId,
				this.gcuName, this.secGroupId, this.sourceType,
				this.sourceId, this.ipProtocol, this.fromPort, this.toPort,
				gcuSecGroupRuleLinesList);
	}


}
