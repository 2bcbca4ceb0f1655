/*
 * Plain holder for a quota amount of one QuotaType, tied to a global account GUID and carrying an
 * id. It has no logic beyond accessors and toString.
 */
package com.sap.core.certificate.manager.commons.model;

import java.math.BigDecimal;

public class GlobalQuota {

    /**
     * A Long rather than a long, so it stays null until set, and toString then prints "null".
     */
    private Long id;

    /**
     * BigDecimal keeps the amount exact; no scale or sign is enforced here.
     */
    private BigDecimal amount;

    private QuotaType quotaType;

    private String globalAccountGUID;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public QuotaType getQuotaType() {
        return quotaType;
    }

    public void setQuotaType(QuotaType quotaType) {
        this.quotaType = quotaType;
    }

    public String getGlobalAccountGUID() {
        return globalAccountGUID;
    }

    public void setGlobalAccountGuid(String globalAccountGUID) {
        this.globalAccountGUID = globalAccountGUID;
    }

    @Override
    public String toString() {
        return "GlobalQuota{" +
                "id=" + id +
                ", amount=" + amount +
                ", quotaType=" + quotaType +
                ", globalAccountGUID='" + globalAccountGUID + '\'' +
                '}';
    }
}
