/*
 * Mutable bean holding account data, filled through setters and read through getters with no
 * validation. Two getters do extra work: getCrmId returns a trimmed copy of the stored CRM id, and
 * getDefaultAttributes creates its map on first use. toString lists most fields, but leaves out
 * defaultAttributes, licenseType and initialAccountOwner. No field is final and nothing is
 * synchronized, so one instance should not be changed from several threads at once.
 */
package com.sap.core.certificate.manager.commons.model;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * DTO representing data about an account
 */
public class AccountDTO {

    private String crmCustomerAccountId;

    private String name;

    private String companyName;

    private String customerUserId;

    /**
     * Null until getDefaultAttributes or setDefaultAttributes runs; setting it to null makes the
     * next get create a fresh empty map.
     */
    private Map<String, String> defaultAttributes;

    /**
     * Both flags default to false until their setters are called.
     */
    private boolean customer;

    private boolean productive;

    private String accountName;
    private String r3CustomerId;

    private String licenseType;

    private String creationReason;
    /**
     * setCreationTime and getCreationTime pass the same Date object in and out without copying, so
     * changing the returned Date changes this DTO.
     */
    private Date creationTime;

    private String displayName;

    private String costCenter;

    private String globalAccountGUID;

    private String initialAccountOwner;

    /**
     * Gets the customer CRM ID.
     * @return the CRM ID.
     */
    public String getCrmId() {
        // Trims only on the way out: a stored " 4711 " is returned as "4711", while
        // getCrmCustomerAccountId still returns " 4711 ". Null stays null instead of failing.
        return (crmCustomerAccountId != null) ? crmCustomerAccountId.trim() : null;
    }

    /**
     * Gets the customer display name.
     *
     * @return Customer display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Gets the user ID of the customer.
     *
     * @return The user ID
     */
    public String getCustomerUserId() {
        return customerUserId;
    }

    public String getInitialAccountOwner() {
        return initialAccountOwner;
    }

    public void setInitialAccountOwner(String initialAccountOwner) {
        this.initialAccountOwner = initialAccountOwner;
    }


    public String getGlobalAccountGUID() {
        return globalAccountGUID;
    }

    public void setGlobalAccountGUID(String globalAccountGUID) {
        this.globalAccountGUID = globalAccountGUID;
    }

    /**
     * Stores the value untrimmed; only getCrmId trims it.
     */
    public void setCrmCustomerAccountId(String crmCustomerAccountId) {
        this.crmCustomerAccountId = crmCustomerAccountId;
    }

    public String getCreationReason() {
        return creationReason;
    }

    public void setCreationReason(String creationReason) {
        this.creationReason = creationReason;
    }

    public Map<String, String> getDefaultAttributes() {
        // Creates an empty HashMap on first call so callers can put entries without a null check.
        // The map returned is the field itself, so entries added through it stay in this DTO.
        if (defaultAttributes == null) {
            defaultAttributes = new HashMap<String, String>();
        }
        return defaultAttributes;
    }

    public void setDefaultAttributes(Map<String, String> defaultAttributes) {
        this.defaultAttributes = defaultAttributes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public boolean isCustomer() {
        return customer;
    }

    public void setCustomer(boolean customer) {
        this.customer = customer;
    }

    public boolean isProductive() {
        return productive;
    }

    public void setProductive(boolean productive) {
        this.productive = productive;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getR3CustomerId() {
        return r3CustomerId;
    }



    public void setR3CustomerId(String r3CustomerId) {
        this.r3CustomerId = r3CustomerId;
    }

    /**
     * Gets the license type name.
     *
     * @return the license type name.
     */
    public String getLicenseType() {
        return licenseType;
    }

    /**
     * Sets the license type name.
     * @param licenseType the license type name.
     */
    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    /**
     * Returns the raw stored value, including any surrounding whitespace that getCrmId would
     * remove.
     */
    public String getCrmCustomerAccountId() {
        return crmCustomerAccountId;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(String costCenter) {
        this.costCenter = costCenter;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    @Override
    public String toString() {
        // Strings print inside single quotes, so a null field shows as 'null'. creationTime is
        // labelled dateCreated and printed through Date.toString.
        return "AccountDTO{" +
                "crmCustomerAccountId='" + crmCustomerAccountId + '\'' +
                ", name='" + name + '\'' +
                ", companyName='" + companyName + '\'' +
                ", customerUserId='" + customerUserId + '\'' +
                ", globalAccountGUID='" + globalAccountGUID + '\'' +
                ", customer=" + customer +
                ", productive=" + productive +
                ", accountName='" + accountName + '\'' +
                ", r3CustomerId='" + r3CustomerId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", costCenter='" + costCenter + '\'' +
                ", creationReason='" + creationReason + '\'' +
                ", dateCreated='" + this.creationTime + '\'' +
                '}';
    }

}
