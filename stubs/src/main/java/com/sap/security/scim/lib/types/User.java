package com.sap.security.scim.lib.types;

import java.util.List;

/**
 * Stand-in for the maker's SCIM client library (not published): a SCIM user with the core and the
 * enterprise attributes.
 */
public class User {

	private String id;
	private String userName;
	private String displayName;
	private String nickName;
	private String profileUrl;
	private String title;
	private String preferredLanguage;
	private String locale;
	private String timezone;
	private String password;
	private String employeeNumber;
	private String costCenter;
	private String organization;
	private String division;
	private String department;
	private Boolean active;
	private Name name;
	private Meta meta;
	private Manager manager;
	private List<Address> addresses;
	private List<MultiValuedAttribute> emails;
	private List<MultiValuedAttribute> phoneNumbers;
	private List<MultiValuedAttribute> ims;
	private List<MultiValuedAttribute> photos;
	private List<MultiValuedAttribute> groups;
	private List<MultiValuedAttribute> entitlements;
	private List<MultiValuedAttribute> roles;
	private List<MultiValuedAttribute> x509Certificates;

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getProfileUrl() {
		return profileUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getPreferredLanguage() {
		return preferredLanguage;
	}

	public String getLocale() {
		return locale;
	}

	public String getTimezone() {
		return timezone;
	}

	public String getPassword() {
		return password;
	}

	public String getEmployeeNumber() {
		return employeeNumber;
	}

	public String getCostCenter() {
		return costCenter;
	}

	public String getOrganization() {
		return organization;
	}

	public String getDivision() {
		return division;
	}

	public String getDepartment() {
		return department;
	}

	public Boolean isActive() {
		return active;
	}

	public Name getName() {
		return name;
	}

	public Meta getMeta() {
		return meta;
	}

	public Manager getManager() {
		return manager;
	}

	public List<Address> getAddresses() {
		return addresses;
	}

	public List<MultiValuedAttribute> getEmails() {
		return emails;
	}

	public List<MultiValuedAttribute> getPhoneNumbers() {
		return phoneNumbers;
	}

	public List<MultiValuedAttribute> getIms() {
		return ims;
	}

	public List<MultiValuedAttribute> getPhotos() {
		return photos;
	}

	public List<MultiValuedAttribute> getGroups() {
		return groups;
	}

	public List<MultiValuedAttribute> getEntitlements() {
		return entitlements;
	}

	public List<MultiValuedAttribute> getRoles() {
		return roles;
	}

	public List<MultiValuedAttribute> getX509Certificates() {
		return x509Certificates;
	}
}
