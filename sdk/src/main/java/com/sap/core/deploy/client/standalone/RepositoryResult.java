/*
 * Holds the names returned by listing operations such as listAppliances and listComponents. Status
 * is always null here, so a null message stays null instead of being replaced by a status name.
 */
package com.sap.core.deploy.client.standalone;

import java.util.Arrays;

/**
 * Listing operations should produce object of this class.
 */
public class RepositoryResult extends Result
{
	private final String[] entities;

	public RepositoryResult(int code, String message, String stackTrace)
	{
		super(code, (Status)null, message, stackTrace);
		entities = null;
	}

	public RepositoryResult(int code, String message)
	{
		super(code, (Status)null, message, null);
		entities = null;
	}

	/**
	 * The array is copied here and again in getEntities, so later changes to the caller's array or
	 * to a returned array never reach the stored names; null stays null.
	 */
	public RepositoryResult(int code, String message, String[] entities)
	{
		super(code, (Status)null, message, null);
		if (entities != null)
		{
			this.entities = Arrays.copyOf(entities, entities.length);
		}
		else
		{
			this.entities = null;
		}
	}

	public String[] getEntities()
	{
		if (entities != null)
		{
			return Arrays.copyOf(entities, entities.length);
		}
		else
		{
			return null;
		}
	}
}
