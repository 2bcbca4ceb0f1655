package com.sap.core.jpaas.security.utils;

import com.sap.core.jpaas.security.utils.connection.Request;
import com.sap.core.jpaas.security.utils.connection.Response;
import com.sap.core.jpaas.security.utils.connection.impl.DomainDBConnection;
import com.sap.core.jpaas.security.utils.connection.impl.URLRequest;
import com.sap.core.jpaas.security.utils.ex.UnauthorizedDomainDbException;
import com.sap.core.jpaas.security.utils.gson.GsonParserFactory;
import com.sap.core.tenant.common.TenantData;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TenantRetriever {

	private static final Logger logger = LoggerFactory.getLogger(TenantRetriever.class);

	private static final String DEFAULT_TENANT_PATH_TEMPLATE = "rest/accounts/%s/defaultTenant";
	private static final String GET_TENANT_BY_ALIAS = "/rest/tenants/alias/%s";
	
	/**
	 * Retrieves the default tenant id of the specified account from the HANA Cloud Domain Database.
	 *
	 * @param accountName
	 *            Name of the HANA Cloud Account
	 * @return the name of the default tenant if there is one.
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws UnauthorizedDomainDbException
	 */
	public String fetchDefaultTenantNameForAccount(String accountName) throws IOException {

		logger.debug("Retrieving default tenant name for account [{}]", accountName);

		String path = String.format(DEFAULT_TENANT_PATH_TEMPLATE, accountName);

		TenantData tenantData = fetchTenantDataFromDomainDb(path);

		return tenantData.getName();
	}
	
	
	/**
	 * Retrieves the default tenant alias of the specified account from the HANA Cloud Domain Database.
	 *
	 * @param accountName
	 *            Name of the HANA Cloud Account
	 * @return the alias of the default tenant if there is one.
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws UnauthorizedDomainDbException
	 */
	public String fetchTenantAliasForAccount(String accountName) throws IOException {

		logger.debug("Retrieving tenant alias for account [{}]", accountName);

		String path = String.format(DEFAULT_TENANT_PATH_TEMPLATE, accountName);

		TenantData tenantData = fetchTenantDataFromDomainDb(path);

		return tenantData.getAlias();
	}
	
	
	/**
	 * Retrieves the name of the tenant with the specified alias from the HANA Cloud Domain Database.
	 *
	 * @param tenantAlias
	 *            Alias of the tenant
	 * @return the name of the tenant if there is one.
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws UnauthorizedDomainDbException
	 */
	public String fetchTenantNameByAlias(String tenantAlias) throws IOException {

		logger.debug("Retrieving tenant id for alias [{}]", tenantAlias);

		String path = String.format(GET_TENANT_BY_ALIAS, tenantAlias);

		TenantData tenantData = fetchTenantDataFromDomainDb(path);

		return tenantData.getName();
	}

	private TenantData fetchTenantDataFromDomainDb(String path) throws FileNotFoundException, IOException {
		DomainDBConnection dbConnection = createDomainDBConnection();

		Request<HttpURLConnection> request = new URLRequest.Builder().withGETMethod().withPath(path).build();

		logger.debug("Executing request [{}]", request);

		Response response = null;
		try {
			response = dbConnection.execute(request);

			if (!response.isOK()) {
				if (response.is(404)) {
					throw new FileNotFoundException(new StringBuilder("Tenant not found for path [").append(path)
							.append("] is not found. Server returned: Http Code [").append(response.getStatus())
							.append("]").toString());
				} else if (response.is(401)) {
					throw new UnauthorizedDomainDbException(
							new StringBuilder("Not authorized to fetch tenant for path [").append(path)
									.append("]. Server returned: Http Code [").append(response.getStatus())
									.append("]").toString());
				} else {
					throw new IOException(new StringBuilder("Failed to fetch tenant data from domainDB with path [")
							.append(path).append("]. Status code was ").append(response.getStatus()).toString());
				}
			}

			return parseTenantNameFromResponse(response);

		} finally {
			if (response != null) {
				response.consume();
			}
		}
	}

	private TenantData parseTenantNameFromResponse(Response response) throws FileNotFoundException {

		String responseBody = response.asString();

		logger.debug("Received tenant response with status code {} and body {}", response.getStatus(), responseBody);

		TenantData tenantResponse = GsonParserFactory.getGsonParserInstance().fromJson(responseBody, TenantData.class);
		if (tenantResponse == null) {
			logger.debug("Result could not be parsed to object TenantData.");
			throw new FileNotFoundException(String.format(
					"Tenant not found. Server returned: Http Code [%s], Http Body [%s].", response.getStatus(),
					responseBody));
		}

		return tenantResponse;
	}

	DomainDBConnection createDomainDBConnection() {

		return new DomainDBConnection();
	}
}
