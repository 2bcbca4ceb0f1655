/*
 * Builds and reads tunnel identifiers, which are URIs made of a scheme, an empty authority and a
 * slash-led path. createId takes the scheme and path directly, while createIdForAccount fills a
 * TunnelIdModel with an account and an optional location and then derives the path and a default
 * scheme from it. Reading goes the other way: TunnelIdParser turns the identifier back into a
 * model, and its URISyntaxException is rethrown as IllegalArgumentException.
 */
package com.sap.core.connectivity.tunnel.core.impl;

import com.sap.core.connectivity.tunnel.api.management.TunnelIdService;
import com.sap.core.connectivity.tunnel.core.util.TunnelIdModel;
import com.sap.core.connectivity.tunnel.core.util.TunnelIdParser;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.log4j.Logger;

public class TunnelIdServiceImpl implements TunnelIdService
{
	private static Logger log = Logger.getLogger(TunnelIdServiceImpl.class);
	private final TunnelIdParser idParser = new TunnelIdParser();

	public String createId(String scheme, String path)
	{
		validateNotEmpty(scheme);
		validateNotEmpty(path);

		return createTunnelId(scheme, path);
	}

	public String createIdForAccount(String account)
	{
		validateNotEmpty(account);
		TunnelIdModel idModel = new TunnelIdModel();
		idModel.setAccount(account);
		return buildTunnelId(idModel);
	}

	public String createIdForAccount(String account, String sccLocationId)
	{
		validateNotEmpty(account);
		TunnelIdModel idModel = new TunnelIdModel();
		idModel.setAccount(account);
		// The location is not validated; if it is null or empty, buildPath leaves it out and the
		// path holds the account only.
		idModel.setLocation(sccLocationId);
		return buildTunnelId(idModel);
	}

	@Override
	public String getAccount(String tunnelId)
	{
		// An identifier that cannot be parsed surfaces as IllegalArgumentException, not as a
		// checked exception.
		TunnelIdModel tunnelIdModel = parseToModel(tunnelId);
		return tunnelIdModel.getAccount();
	}

	public String getSccLocationId(String tunnelId)
	{
		TunnelIdModel tunnelIdModel = parseToModel(tunnelId);
		return tunnelIdModel.getLocation();
	}

	//////////////////////////// Helper for model building

	private TunnelIdModel parseToModel(String tunnelId)
	{
		try
		{
			return idParser.parse(tunnelId);
		} catch (URISyntaxException e)
		{
			throw new IllegalArgumentException("Tunnel identifier is not an URI", e);
		}
	}

	private String buildTunnelId(TunnelIdModel idModel)
	{
		String path = buildPath(idModel);

		// Models built by createIdForAccount never set a scheme, so this always falls back to
		// "account".
		if (isEmpty(idModel.getScheme()))
		{
			idModel.setScheme("account");
		}

		return createTunnelId(idModel.getScheme(), path);
	}

	private String createTunnelId(String scheme, String path)
	{

		try
		{
			// Arguments are scheme, authority, path, query and fragment; query and fragment are
			// left out.
			String tunnelId = new URI(scheme, "", normalizePath(path), null, null).toString();
			if (log.isDebugEnabled())
				log.debug("Created tunnel ID: " + tunnelId);
			return tunnelId;
		} catch (URISyntaxException e)
		{
			throw new IllegalArgumentException("Unable to create tunnel identifier", e);
		}
	}

	private String buildPath(TunnelIdModel idModel)
	{
		// Account "acme" with location "loc1" gives "/acme" + "/loc1" = "/acme/loc1".
		String path = normalizePath(idModel.getAccount());
		if (!isEmpty(idModel.getLocation()))
		{
			path = path + normalizePath(idModel.getLocation());
		}
		return path;
	}

	private String normalizePath(String path)
	{
		// Only adds a missing slash: "acme" becomes "/acme", "/acme" is unchanged. A null path
		// throws NullPointerException here, which is why the callers validate first.
		if (path.startsWith("/"))
		{
			return path;
		} else
		{
			return "/" + path;
		}
	}

	private void validateNotEmpty(String value)
	{
		if (isEmpty(value))
		{
			throw new IllegalArgumentException("Argument cannot be empty");
		}
	}

	private boolean isEmpty(String value)
	{
		if (value == null || value.isEmpty())
		{
			return true;
		} else
		{
			return false;
		}
	}
}
