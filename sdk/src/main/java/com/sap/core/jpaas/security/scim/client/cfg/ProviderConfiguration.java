/*
 * Holds one tenant's SCIM provider settings: cache sizes and validities, the destination name and
 * the parsed user mapping. The constructor parses the mapping JSON and then flattens it into an
 * index keyed by UM attribute name. TenantCache reads the cache settings from this class.
 * Attribute lookups also go through this index. A mapping that fails validation raises
 * SCIMUserMappingValidationException, and no configuration object is created.
 */
package com.sap.core.jpaas.security.scim.client.cfg;

import com.sap.core.jpaas.security.scim.client.Utils;
import com.sap.core.jpaas.security.scim.client.attributes.mappings.AttributeMapping;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class represents the UM SCIM provider configuration for a single tenant.
 */
public class ProviderConfiguration
{

	private String destinationName;
	private int userCacheSize;
	private long userCacheValidity;
	private int queryCacheSize;
	private long queryCacheValidity;
	
	private SCIMUserMapping userMapping;
	private Map<String, AttributeMapping> attributeMappings = new HashMap<String, AttributeMapping>();
	private String tenantId;

	public ProviderConfiguration(String pTenantId, String pUserMapping, int pUserCacheSize, long pUserCacheValidity, 
			int pQueryCacheSize, long pQueryCacheValidity, String pDestinationName) throws SCIMUserMappingValidationException
	{
		this.tenantId = pTenantId;
		this.userCacheSize = pUserCacheSize;
		this.userCacheValidity = pUserCacheValidity;
		this.queryCacheSize = pQueryCacheSize;
		this.queryCacheValidity = pQueryCacheValidity;

		// Must run before buildAttributeMappings, which reads userMapping; destinationName is
		// assigned only after both steps succeed.
		this.userMapping = Utils.parseFromJSON(pUserMapping);
		buildAttributeMappings();
		this.destinationName = pDestinationName;
	}

	private void buildAttributeMappings()
	{
		// Clearing first makes the index reflect only the current userMapping.
		attributeMappings.clear();
		List<SingularAttribute> singularAttributes = this.userMapping.getSingularAttributes();
		if (singularAttributes != null)
			for (SingularAttribute singularAttribute : singularAttributes)
			{
				List<Mapping> mappings = singularAttribute.getMappings();
				if (mappings != null)
					for (Mapping mapping : mappings)
					{
						AttributeMapping attributeMapping = new AttributeMapping();
						attributeMapping.setScimAttributeName(singularAttribute.getSCIMAttribute());
						attributeMapping.setScimSubAttributeName(mapping.getScimSubAttribute());
						attributeMapping.setUmAttributeName(mapping.getUMAttribute());
						// Keyed by UM attribute name, so a later mapping for the same UM attribute
						// replaces an earlier one. Multi-valued attributes are processed after
						// singular ones, so they win when both name the same UM attribute.
						this.attributeMappings.put(mapping.getUMAttribute(), attributeMapping);
					}
			}

		List<MultiValuedAttribute> multiValuedAttributes = this.userMapping.getMultiValuedAttributes();
		if (multiValuedAttributes != null)
			for (MultiValuedAttribute multiValuedAttribute : multiValuedAttributes)
			{
				List<MultiValuedAttributeEntry> attributeValues = multiValuedAttribute.getValues();
				if (attributeValues != null)
					for (MultiValuedAttributeEntry multiValuedAttributeEntry : attributeValues)
					{
						List<Mapping> mappings = multiValuedAttributeEntry.getMappings();
						if (mappings != null)
							for (Mapping mapping : mappings)
							{
								AttributeMapping attributeMapping = new AttributeMapping();
								attributeMapping.setScimAttributeName(multiValuedAttribute.getSCIMAttribute());
								attributeMapping.setScimSubAttributeName(mapping.getScimSubAttribute());
								attributeMapping.setUmAttributeName(mapping.getUMAttribute());
								// Only multi-valued mappings set the multi-valued flag and the
								// type; the type comes from the entry that holds the mapping.
								attributeMapping.setMultiValued(true);
								attributeMapping.setScimAttributeType(multiValuedAttributeEntry.getType());
								this.attributeMappings.put(mapping.getUMAttribute(), attributeMapping);
							}
					}
			}
	}

	public int getUserCacheSize()
	{
		return this.userCacheSize;
	}

	public long getUserCacheValidity()
	{
		return this.userCacheValidity;
	}

	public int getQueryCacheSize()
	{
		return this.queryCacheSize;
	}

	public long getQueryCacheValidity()
	{
		return this.queryCacheValidity;
	}

	public String getDestinationName()
	{
		return this.destinationName;
	}

	/**
	 * Returns null when no mapping names this UM attribute.
	 */
	public AttributeMapping getAttributeMapping(String pAttributeName)
	{
		return this.attributeMappings.get(pAttributeName);
	}

	public Set<String> getUMAttributes()
	{
		// Returns the HashMap's live key view, so removing a key from it also removes that mapping
		// from the index.
		return this.attributeMappings.keySet();
	}

	public SCIMUserMapping getSCIMUserMapping()
	{
		return this.userMapping;
	}

	public String getTenantId()
	{
		return tenantId;
	}
	
  /**
   * Multi-line output, one field per line, used when CacheAccessor logs a newly loaded
   * configuration.
   */
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("ProviderConfiguration [");
    builder.append("\n tenantId=");
    builder.append(tenantId);
    builder.append("\n userCacheSize=");
    builder.append(userCacheSize);
    builder.append("\n userCacheValidity=");
    builder.append(userCacheValidity);
    builder.append("\n queryCacheSize=");
    builder.append(queryCacheSize);
    builder.append("\n queryCacheValidity=");
    builder.append(queryCacheValidity);
    builder.append("\n destinationName=");
    builder.append(destinationName);
    builder.append("\n attributeMappings=");
    builder.append(attributeMappings);
    builder.append("\n userMapping=");
    builder.append(userMapping);
    builder.append("\n]");
    return builder.toString();
  }
}
