package com.sap.security.um.service.api;

import com.sap.security.um.role.RoleProvider;
import com.sap.security.um.service.rolemanagement.RoleProviderService;
import com.sap.security.um.service.rolemanagement.RoleProviderServiceFactory;
import com.sap.security.um.user.PersistenceException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoleManagementAccessor {

	private static final Logger LOG = LoggerFactory.getLogger(RoleManagementAccessor.class);

	private static RoleManagementAccessor instance;

	private RoleProviderService roleProviderService;

	/**
	 * Constructor of RoleManagementAccessor. Provides access to the individual
	 * RoleProvider objects.
	 */
	public RoleManagementAccessor() {
		this(new RoleProviderServiceFactory());
	}

	/**
	 * Package-private so a different factory can be supplied. The service is created once per
	 * accessor.
	 */
	RoleManagementAccessor(RoleProviderServiceFactory serviceFactory) {
		this.roleProviderService = serviceFactory.create();
	}

	/**
	 * The accessor is created on the first call and reused afterwards.
	 */
	public static synchronized RoleManagementAccessor getInstance() {
		if (instance == null) {
			instance = new RoleManagementAccessor();
		}
		return instance;
	}

	/**
	 * Returns the instance of the RoleProvider used by this Role Management, as
	 * supplied by the role provider service.
	 *
	 * @return the role provider
	 * @throws PersistenceException
	 *             if no role provider is available
	 */
	public RoleProvider getRoleProvider() throws PersistenceException {

		// A null from the service is turned into a PersistenceException, so callers never receive
		// null.
		RoleProvider roleProvider = roleProviderService.getRoleProvider();
		if (roleProvider == null) {
			LOG.error("Role Management is not initialized.");
			throw new PersistenceException("Role Management is not initialized.");
		}

		return roleProvider;
	}

	public Map<String, String> getRoleProviderConfiguration() throws PersistenceException {
		// Passed through unchanged, without the null check applied to the provider.
		return roleProviderService.getRoleProviderConfiguration();
	}
}
