package com.sap.core.connectivity.onpremise;

import java.util.TimeZone;

/**
 * Provides information about the certificates from the Cloud Connector.
 */
public class ConnectivityCACertificateInfo{
	/**
	 * X.500 Name of the certificate's subject.
	 */
	private String subjectDN;
	/**
	 * Serial number of the certificate
	 */
	private String serialNumber;
	/**
	 * UTC time of certificate expiration
	 */
	private long expirationTimeInMillis;
	/**
	 * Time zone of expiration time
	 */
	private TimeZone expirationTimezone;
	
	
	/**
	 * Arguments go serial number first, then subject DN, unlike the field order; both are Strings,
	 * so swapping them still compiles.
	 */
	public ConnectivityCACertificateInfo(String serialNumber, String subjectDN, long expirationTimeInMillis, TimeZone expirationTimezone){
		this.serialNumber = serialNumber;
		this.subjectDN = subjectDN;
		this.expirationTimeInMillis = expirationTimeInMillis;
		this.expirationTimezone = expirationTimezone;
	}
	
	/**
	 * @return X.500 Name of the certificate's subject.
	 */
	public String getSubjectDN() {
		return subjectDN;
	}
	/**
	 * @param subjectDN The new X.500 Name of the certificate's subject.
	 */
	public void setSubjectDN(String subjectDN) {
		// Subject DN feeds equals and hashCode, so changing it while the object sits in a
		// hash-based collection leaves it under its old hash.
		this.subjectDN = subjectDN;
	}
	/**
	 * @return The certificate's serial number.
	 */
	public String getSerialNumber() {
		return serialNumber;
	}
	
	/**
	 * @return UTC time of certificate expiration
	 */
	public long getExpirationTimeInMillis() {
		return expirationTimeInMillis;
	}
	
	/**
	 * @return Time zone of expiration time
	 */
	public TimeZone getExpirationTimezone() {
		return expirationTimezone;
	}
	
	/**
	 * @param expirationTimezone Time zone of expiration time
	 */
	public void setExpirationTimezone(TimeZone expirationTimezone) {
		this.expirationTimezone = expirationTimezone;
	}
	
	
	/**
	 * Only serial number and subject DN decide equality; expiration time and time zone are
	 * ignored. Returns false whenever this object's serial or subject is null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ConnectivityCACertificateInfo)){
			return false;
		} else if(getSerialNumber() == null || getSubjectDN() == null){
			return false;
		}
		
		ConnectivityCACertificateInfo other = (ConnectivityCACertificateInfo)obj;
		
		if(!(this.getSerialNumber().equals(other.getSerialNumber())
				&& this.getSubjectDN().equals(other.getSubjectDN()))){
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		// Consistent with equals: a null serial or subject gives the constant 1, otherwise the two
		// String hashes are summed.
		if(serialNumber == null || subjectDN == null){
			return 1;
		}
		return serialNumber.hashCode()+subjectDN.hashCode();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(serialNumber);
		sb.append(":");
		sb.append(subjectDN);
		sb.append(":");
		sb.append(expirationTimeInMillis);
		sb.append(":");
		// Output is serial:subject:millis:zoneName, with "null" for any missing part.
		sb.append(expirationTimezone!=null ? expirationTimezone.getDisplayName() : null);
		return sb.toString();
	}
}
