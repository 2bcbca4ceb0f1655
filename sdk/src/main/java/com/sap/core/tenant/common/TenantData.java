package com.sap.core.tenant.common;

/**
 * This class represents the data of a tenant. Depending on from where the 
 * tenant data is retrieved not all attributes must be filled.
 * Subclasses must not override any methods.
 * 
 */
public class TenantData {

	private String tenantId;
	private String tenantDescription;
	private String tenantName;
	private String alias;
	private String accountName;
	private String accountDisplayName;
	private String customerId;

	/**
	 * Tenant data copy construtor. Because TenantData is used as already
	 * filled container class it is necessary to pull out the data from one
	 * instance and put it into another one.
	 * 
	 * @param tenantData other tenant data
	 * @throws NullPointerException if tenant data is null
	 */
	public TenantData(final TenantData tenantData) {
		// Checks only the source instance. Its fields are copied without checks, so a copy of an
		// instance built with the deprecated constructor keeps a null account name. Sharing the
		// String references is fine because strings are immutable.
		assertNotNull(tenantData);
		this.tenantId = tenantData.getId();
		this.tenantDescription = tenantData.getDescription();
		this.tenantName = tenantData.getName();
		this.alias = tenantData.getAlias();
		this.accountName = tenantData.getAccountName();
		this.accountDisplayName = tenantData.getAccountDisplayName();
		this.customerId = tenantData.getCustomerId();
	}
	
	/**
	 * Construtor. Tenant id and the alias name must be unique
	 * and not null attributes. Given tenant names and alias names are treated as
	 * case sensitive! The account name is set to null.
	 * 
	 * @param tenantId internal tenant id, must not be null
	 * @param tenantDescription description of tenant, can be null
	 * @param tenantName common tenant name
	 * @param alias tenant alias name, must not be null
	 * @throws NullPointerException if tenant id or alias is null
	 * @deprecated use constructor with attribute accountName
	 */
	@Deprecated
	public TenantData(final String tenantId,
			final String tenantDescription,
			final String tenantName,
			final String alias) {
		assertNotNull(alias, tenantId);
		this.tenantId = tenantId;
		this.tenantDescription = tenantDescription;
		this.tenantName = tenantName;
		this.alias = alias;
		// The only path that leaves the account name null. The display name and customer id also
		// stay null here.
		this.accountName = null;
	}

	/**
	 * Construtor. Tenant id, alias name and account name must not be null.
	 * Given tenant names and alias names are treated as case sensitive!
	 * 
	 * @param tenantId internal tenant id, must not be null
	 * @param tenantDescription description of tenant, can be null
	 * @param tenantName common tenant name
	 * @param alias tenant alias name, must not be null
	 * @param accountName technical name of account where tenant belongs to, 
	 *        must not be null
	 * @throws NullPointerException if tenant id, alias or account name is null
	 */
	public TenantData(final String tenantId,
			final String tenantDescription,
			final String tenantName,
			final String alias,
			final String accountName) {
		assertNotNull(alias, tenantId, accountName);
		this.tenantId = tenantId;
		this.tenantDescription = tenantDescription;
		this.tenantName = tenantName;
		this.alias = alias;
		this.accountName = accountName;
	}
	
	/**
	 * Construtor. Sets all attributes. Some of them can be null.
	 * Exceptions are tenant id, the alias name and the account name which
	 * must not be null. Given tenant names and alias names are treated as
	 * case sensitive!
	 * 
	 * @param tenantId internal tenant id, must not be null
	 * @param tenantDescription description of tenant, can be null
	 * @param tenantName common tenant name
	 * @param alias tenant alias name, must not be null
	 * @param accountName technical name of account where tenant belongs to, 
	 *        must not be null
	 * @param accountDisplayName human readable account (customer) name
	 *        can be null. If empty will be changed to null
	 * @param customerId representative account (company) number. Can be null.
	 * @throws NullPointerException if tenant id, alias or account name is null
	 */
	public TenantData(final String tenantId,
			final String tenantDescription,
			final String tenantName,
			final String alias,
			final String accountName,
			final String accountDisplayName,
			final String customerId) {
		// Delegating first checks alias, id and account name before any field is set, so a failed
		// check builds nothing.
		this(tenantId, tenantDescription, tenantName, alias, accountName);
		this.accountDisplayName = accountDisplayName;
		// Turns an empty display name into null, so instances built with "" and with null are
		// equal and hash alike. The customer id is not normalized, so an empty one stays "".
		if (accountDisplayName != null && accountDisplayName.isEmpty()) {
			this.accountDisplayName = null;
		}
		this.customerId = customerId;
	}
	
    /**
     * Throw NullPointerException if at least one of the given elements is 
     * null.
     * 
     * @param objects objects to check for null
     * @throws NullPointerException if at least one object is null
     */
	private void assertNotNull(final Object... objects) {
		// Any null among the arguments throws a NullPointerException without a message, whatever
		// its position.
		for (final Object object: objects) {
			if (object == null) {
				throw new NullPointerException();
			}
		}
	}
	
	/**
	 * Gets tenant description, can be null.
     * 
	 * @return tenant description
	 */
	public String getDescription() {
		return this.tenantDescription;
	}

	/**
	 * Gets tenant id.
     *
	 * @return tenant id
	 */
	public String getId() {
		return this.tenantId;
	}
	
	/**
	 * Gets tenant name, can be null.
     * 
	 * @return tenant name
	 */
	public String getName() {
		return this.tenantName;
	}
	
	/**
	 * Gets tenant alias name.
     *
	 * @return tenant alias name
	 */
	public String getAlias() {
		return this.alias;
	}
	
	/**
	 * Gets name of account where the tenant data belongs to.
     *
	 * @return tenant technical account name, may be null
	 */
	public String getAccountName() {
		return this.accountName;
	}
	
    /**
     * Gets human readable account (customer) name.
     *
     * @return tenant account display name, may be null
     */
	public String getAccountDisplayName() {
		return this.accountDisplayName;
	}
	
    /**
     * Gets customer number for tenant. Can be null.
     *
     * @return the customer number, can be null
     */
	public String getCustomerId() {
		return this.customerId;
	}
	
    /**
     * Gets CRM instance id of tenant. This method is deprecated. Use
     * attributes accountDisplayName and customerId.
     *
     * @return always null
     */
	@Deprecated
	public String getCrmId() {
		// Returns null whatever the data, and takes no part in equals or hashCode.
		return null;
	}
	
	@Override
	public int hashCode() {
		// Combines all seven fields, with a null field adding 0. A field added to equals must also
		// be added here, or equal instances could hash differently.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((this.accountName == null) ? 0 : this.accountName.hashCode());
		result = prime * result
				+ ((this.alias == null) ? 0 : this.alias.hashCode());
		result = prime * result
				+ ((this.tenantDescription == null) ? 0 : this.tenantDescription.hashCode());
		result = prime * result
				+ ((this.tenantId == null) ? 0 : this.tenantId.hashCode());
		result = prime * result
				+ ((this.tenantName == null) ? 0 : this.tenantName.hashCode());
		result = prime * result
				+ ((this.accountDisplayName == null) ? 0 : this.accountDisplayName.hashCode());
		result = prime * result
				+ ((this.customerId == null) ? 0 : this.customerId.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses an exact class match instead of instanceof, so a subclass instance never equals a
		// TenantData with the same fields. This keeps equals symmetric.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final TenantData other = (TenantData) obj;
		// Each field is compared null-safely with String.equals, so names and aliases match case
		// sensitively.
		if (this.accountName == null) {
			if (other.accountName != null) {
				return false;
			}
		} else if (!this.accountName.equals(other.accountName)) {
			return false;
		}
		if (this.alias == null) {
			if (other.alias != null) {
				return false;
			}
		} else if (!this.alias.equals(other.alias)) {
			return false;
		}
		if (this.tenantDescription == null) {
			if (other.tenantDescription != null) {
				return false;
			}
		} else if (!this.tenantDescription.equals(other.tenantDescription)) {
			return false;
		}
		if (this.tenantId == null) {
			if (other.tenantId != null) {
				return false;
			}
		} else if (!this.tenantId.equals(other.tenantId)) {
			return false;
		}
		if (this.tenantName == null) {
			if (other.tenantName != null) {
				return false;
			}
		} else if (!this.tenantName.equals(other.tenantName)) {
			return false;
		}
		if (this.accountDisplayName == null) {
			if (other.accountDisplayName != null) {
				return false;
			}
		} else if (!this.accountDisplayName.equals(other.accountDisplayName)) {
			return false;
		}
		if (this.customerId == null) {
			if (other.customerId != null) {
				return false;
			}
		} else if (!this.customerId.equals(other.customerId)) {
			return false;
		}
		return true;
	}
}
