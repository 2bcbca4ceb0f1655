package com.sap.core.connectivity.spi.onpremise;

import java.util.TimeZone;

/** This class represents the Connectivity CA certificate information: Serial number, Subject DN, and Expiration time, with timezone */
public class ConnectivityCACertificateInfo
{

    private String serialNumber;
    private String subjectDN;
    private long expirationTimeInMillis;
    private TimeZone expirationTimezone;

    /**
     * <p>
     * Constructor.
     *
     * @param serialNumber
     * @param subjectDN
     * @param expirationTimeInMillis
     * @param expirationTimezone
     *
     */
    public ConnectivityCACertificateInfo(String serialNumber, String subjectDN, long expirationTimeInMillis, TimeZone expirationTimezone)
    {

        this.serialNumber = serialNumber;
        this.subjectDN = subjectDN;
        this.expirationTimeInMillis = expirationTimeInMillis;
        this.expirationTimezone = expirationTimezone;
    }

    /**
     * <p>
     * Returns subject DN.
     *
     * @return subjectDN
     */
    public String getSubjectDN()
    {
        return subjectDN;
    }

    /**
     * <p>
     * Sets subject DN.
     *
     * @param subjectDN
     *            subjectDN
     */
    public void setSubjectDN(String subjectDN)
    {
        // Subject DN takes part in equals and hashCode, so changing it while the instance is in a
        // hash-based collection makes the instance unreachable there.
        this.subjectDN = subjectDN;
    }

    /**
     * <p>
     * Returns serial number.
     *
     * @return serialNumber
     */
    public String getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * <p>
     * Returns expirationTime in millis.
     *
     * @return expirationTime
     */
    public long getExpirationTimeInMillis()
    {
        return expirationTimeInMillis;
    }

    /**
     * <p>
     * Returns expiration Timezone.
     *
     * @return expirationTimezone
     */
    public TimeZone getExpirationTimezone()
    {
        return expirationTimezone;
    }

    /**
     * <p>
     * Sets expirationTimezone.
     *
     * @param expirationTimezone
     *            expirationTimezone
     */
    public void setExpirationTimezone(TimeZone expirationTimezone)
    {
        this.expirationTimezone = expirationTimezone;
    }


    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof ConnectivityCACertificateInfo))
        {
            return false;
        }
        // Equality uses only serial number and subject DN, so expiration time and timezone are
        // ignored. An instance with either of these fields null equals nothing, not even itself.
        if (this.getSerialNumber() == null || this.getSubjectDN() == null)
        {
            return false;
        }

        ConnectivityCACertificateInfo other = (ConnectivityCACertificateInfo) obj;

        if (this.getSerialNumber().equals(other.getSerialNumber()) && this.getSubjectDN().equals(other.getSubjectDN()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // Instances missing a key field never compare equal, so one constant hash for all of them
        // keeps hashCode consistent with equals.
        if (this.serialNumber == null || this.subjectDN == null)
        {
            return 1;
        }

        return this.serialNumber.hashCode() + this.subjectDN.hashCode();
    }

    @Override
    public String toString()
    {

        StringBuilder result = new StringBuilder();
        result.append(this.serialNumber);
        result.append(":");
        result.append(this.subjectDN);
        result.append(":");
        result.append(this.expirationTimeInMillis);
        result.append(":");
        // A missing timezone is printed as "null" rather than failing.
        result.append(this.expirationTimezone != null ? this.expirationTimezone.getDisplayName() : null);
        return result.toString();
    }
}
