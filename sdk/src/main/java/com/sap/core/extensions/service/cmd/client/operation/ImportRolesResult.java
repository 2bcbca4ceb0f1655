package com.sap.core.extensions.service.cmd.client.operation;

import java.util.HashSet;
import java.util.Set;

/**
 * A bean that represents the results of the import roles operation, Where
 * existing roles are the existing to be imported roles names, and imported
 * count represents number of new roles imported
 * 
 */
public class ImportRolesResult {

    /**
     * The sets start empty rather than null, so a fresh result reports no roles. The setters
     * replace the set itself, and a null passed in is kept.
     */
    private Set<String> existingRoles = new HashSet<String>();

    private Set<String> unresolvedPermissionsRoles  = new HashSet<String>();
    
    private Set<String> failedImportRoles = new HashSet<String>();

    /**
     * Both counts default to zero. Nothing keeps importedCount at or below allRolesCount or
     * relates it to the set sizes.
     */
    private int allRolesCount;

    private int importedCount;

    public ImportRolesResult() {
        
    }
    
	/**
	 * Returns the stored set itself, so changes the caller makes show in this result.
	 */
	public Set<String> getExistingRoles() {
        return existingRoles;
    }

    public void setExistingRoles(Set<String> existingRoles) {
        this.existingRoles = existingRoles;
    }

    public int getAllRolesCount() {
        return allRolesCount;
    }

    public void setAllRolesCount(int allRolesCount) {
        this.allRolesCount = allRolesCount;
    }

    public int getImportedCount() {
        return importedCount;
    }

    public void setImportedCount(int successImportedCount) {
        this.importedCount = successImportedCount;
    }

	 /**
   * @return the name of the roles that were resolved with unsolvable permissions
   */
	public Set<String> getUnresolvedPermissionsRoles() {
		return unresolvedPermissionsRoles;
	}

	public void setUnresolvedPermissionsRoles(Set<String> unresolvedPermissionsRoles) {
		this.unresolvedPermissionsRoles = unresolvedPermissionsRoles;
	}

	public Set<String> getFailedImportRoles() {
		return failedImportRoles;
	}

	public void setFailedImportRoles(Set<String> failedImportRoles) {
		this.failedImportRoles = failedImportRoles;
	}


}
