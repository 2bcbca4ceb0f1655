/*
 * Holds one user's IdP login state in the HTTP session: the user id, one SPSessionData per service
 * provider the user signed into, and the progress of a running single logout. Two lists are kept
 * in step. Add and remove update both the entry list and the parallel list of SP names, and
 * lookups by name search one list or the other.
 */
package com.sap.core.jpaas.security.saml2.localidp;

import com.sap.security.saml2.commons.slo.SLORequestInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IdPSessionData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String authenticatedUserId;
	/**
	 * Created lazily on the first add; while it is null, every lookup reports no entry.
	 */
	private List<SPSessionData> spSessionDataList;	
	/**
	 * Names of the spSessionDataList entries, in the same order; getAllSpNames hands out this list
	 * itself, so a caller sees later removals.
	 */
	private List<String> spNames = new ArrayList<String>();
	private String spInitiatedLogout;
	private SLORequestInfo sloRequestInfo;
	
	public String getAuthenticatedUserId() {
		return authenticatedUserId;
	}
	public void setAuthenticatedUserId(String authenticatedUserId) {
		this.authenticatedUserId = authenticatedUserId;
	}
	
	
	
	public boolean containsSpSessonData(String uniqueSpName){
		if(spSessionDataList != null){
			return spNames.contains(uniqueSpName);
		}
		return false;
	}
	
	/**
	 * Does not reject a second entry with a name already present; both SSO paths look the name up
	 * first. ArrayList.add returns true, so the name is recorded too.
	 */
	public boolean addSpSessionData(SPSessionData spSessionData){
		if(spSessionDataList == null){
			spSessionDataList = new ArrayList<SPSessionData>();
		}
		
		boolean addResult =  spSessionDataList.add(spSessionData);
		if(addResult){
			spNames.add(spSessionData.getSpName());
		}
		return addResult;
	}
	
	/**
	 * Removes the first entry whose name matches exactly and returns at once, so the loop never
	 * continues over the changed list; returns false when nothing matches.
	 */
	public boolean removeSpSessionData(String spName){
		if(spSessionDataList != null){
			for(SPSessionData spData : spSessionDataList){
				if(spData.getSpName().equals(spName)){
					boolean removeResult = spSessionDataList.remove(spData);
					if(removeResult){
						spNames.remove(spData.getSpName());
					}
					return removeResult;
				}
			}
		}
		
		return false;
	}
	
	public SPSessionData getSPSessionData(String uniqueSpName){
		if(spSessionDataList != null){
			for(SPSessionData spData : spSessionDataList){
				if(spData.getSpName().equals(uniqueSpName)){
					return spData;
				}
			}
		}
		
		return null;
	}
	
	public List<String> getAllSpNames(){
		return spNames;
	}
	
	public String getSpInitiatedLogout() {
		return spInitiatedLogout;
	}
	public void setSpInitiatedLogout(String spInitiatedLogout) {
		this.spInitiatedLogout = spInitiatedLogout;
	}
	
	public SLORequestInfo getSloRequestInfo() {
		return sloRequestInfo;
	}
	public void setSloRequestInfo(SLORequestInfo sloRequestInfo) {
		this.sloRequestInfo = sloRequestInfo;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("IdPSessionData [");
		builder.append("authenticatedUserId=");
		builder.append(authenticatedUserId);
		builder.append(", spNames=");
		builder.append(spNames);
		builder.append("]");
		return builder.toString();
	}
}
