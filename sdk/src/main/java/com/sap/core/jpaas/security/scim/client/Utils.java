/*
 * Turns JSON text into a SCIMUserMapping and rejects mappings that break structural rules.
 * parseFromJSON deserializes the text, treats syntax errors and a null result as failures, and
 * then calls validateUserMapping. validateUserMapping walks the singular and multi-valued
 * attribute lists and hands each mappings list to checkMappingsEntries. Every failure is a
 * SCIMUserMappingValidationException with its own error code. isNullOrEmpty is a separate helper.
 */
package com.sap.core.jpaas.security.scim.client;

import com.google.gson.JsonSyntaxException;
import com.sap.core.jpaas.security.scim.client.cfg.Mapping;
import com.sap.core.jpaas.security.scim.client.cfg.MultiValuedAttribute;
import com.sap.core.jpaas.security.scim.client.cfg.MultiValuedAttributeEntry;
import com.sap.core.jpaas.security.scim.client.cfg.SCIMUserMapping;
import com.sap.core.jpaas.security.scim.client.cfg.SCIMUserMappingValidationException;
import com.sap.core.jpaas.security.scim.client.cfg.SingularAttribute;
import com.sap.security.scim.lib.JSonUtils;
import com.sap.tc.logging.Location;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A collection of utility methods for the SCIM client.
 *
 */
public class Utils {
	
	private static final Location LOC = Location.getLocation(Utils.class);

	/**
	 * Tests if the given string is null or empty. An empty string is a string with only spaces (trimmed length is 0).
	 * 
	 * @param string
	 *            the string to be tested
	 * @return true if the string is null or empty, false otherwise
	 */
	public static boolean isNullOrEmpty(String string) {
		// Because of trim, a whitespace-only string such as "   " also counts as empty.
		return (string == null || string.trim().length() == 0);
	}
	
	/**
	 * Parses a SCIM user mapping from the given data. The data are expected in JSON format.
	 * 
	 * 
	 * @param jsonData the data that should contain JSON object with SCIM user mapping
	 * @return the SCIM user mapping data object
	 * @throws SCIMUserMappingValidationException
	 */
	public static SCIMUserMapping parseFromJSON(String jsonData) throws SCIMUserMappingValidationException {
		SCIMUserMapping result;
		// The argument array and the trace call are only built when debug tracing is enabled.
		if (LOC.beDebug()) {
			LOC.debugT("JSON user mapping to be parsed:\n{0}", new String[] { jsonData });
		}
		try {
			// The inner try turns a Gson syntax error into a validation exception with the syntax
			// error code, so the outer catch logs it like every other failure.
			try {
				result = (SCIMUserMapping) JSonUtils.parseJSon(jsonData, SCIMUserMapping.class);
			} catch (JsonSyntaxException e) {
				throw new SCIMUserMappingValidationException(
					"Could not parse the given input as correct JSON data", e,
					SCIMUserMappingValidationException.ERROR_CODE_NOT_VALID_JSON_SYNTAX);
			}
			// A null parse result is reported as not being a user mapping rather than being
			// returned.
			if (result == null) {
				throw new SCIMUserMappingValidationException(
					"Received data is not a JSON representation of SCIM user mapping",
					SCIMUserMappingValidationException.ERROR_CODE_NOT_A_USER_MAPPING_JSON);
			}
			validateUserMapping(result);
		} catch (SCIMUserMappingValidationException e) {
			LOC.traceThrowableT(500, "Could not parse the given data as JSON representation of the SCIM user mapping", e);
			LOC.errorT("Data that is not correct SCIM user mapping is:\n{0}", new Object[] {jsonData});
			throw e;
		}
		return result;
	}

	/**
	 * Checks run in list order and the first violation throws. One name set is shared by both
	 * lists, so an attribute name must be unique across SingularAttributes and
	 * MultiValuedAttributes together. For example, "emails" defined in both lists fails on the
	 * multi-valued entry.
	 */
	private static void validateUserMapping(SCIMUserMapping userMapping) throws SCIMUserMappingValidationException {
		Set<String> existingScimAttributeNames = new HashSet<String>();
		
		List<SingularAttribute> sas = userMapping.getSingularAttributes();
		List<MultiValuedAttribute> mvas = userMapping.getMultiValuedAttributes();
		// A null list and an empty list both count as absent. If both are absent, control falls
		// through to the throw at the end of the method.
		if ((sas!=null && sas.size()>=1) || (mvas!=null && mvas.size()>=1)) {
			if (sas!=null) {
				// The index is the position within its own list and is used only in error
				// messages.
				int index = 0;
				for(SingularAttribute sa : sas) {
					String scimAttributeName = sa.getSCIMAttribute();
					if (scimAttributeName==null || scimAttributeName.length()<1) {
						throw new SCIMUserMappingValidationException("'SCIMAttribute' field is mandatory for SingularAttributes entry with index " + index,
							SCIMUserMappingValidationException.ERROR_CODE_MISSING_SCIM_ATTRIBUTE_FIELD);
					}
					// Set.add returns false when the name was already seen in either list.
					boolean addedOwners = existingScimAttributeNames.add(scimAttributeName);
					if (!addedOwners) {
						throw new SCIMUserMappingValidationException("There are more than one entries for SCIM attribute: '" + scimAttributeName + "'. A SCIM attribute could "
								+ "be defined only once either in the SingularAttributes or MultiValuedAttributes section",
							SCIMUserMappingValidationException.ERROR_CODE_NOT_UNIQUE_DEFINITION_OF_SCIM_ATTRIBUTE);
					}
					List<Mapping> mappings = sa.getMappings();
					checkMappingsEntries(index, scimAttributeName, mappings, false);
					index++;
				}
			}
			if (mvas!=null) {
				// The index restarts at zero for the multi-valued list.
				int index = 0;
				for(MultiValuedAttribute mva : mvas) {
					String scimAttributeName = mva.getSCIMAttribute();
					if (scimAttributeName==null || scimAttributeName.length()<1) {
						throw new SCIMUserMappingValidationException("'SCIMAttribute' field is mandatory for MultiValuedAttributes entry with index " + index,
							SCIMUserMappingValidationException.ERROR_CODE_MISSING_SCIM_ATTRIBUTE_FIELD);
					}
					boolean addedOwners = existingScimAttributeNames.add(scimAttributeName);
					if (!addedOwners) {
						throw new SCIMUserMappingValidationException("There are more than one entries for SCIM attribute: '" + scimAttributeName + "'. A SCIM attribute could "
								+ "be defined only once either in the SingularAttributes or MultiValuedAttributes section",
							SCIMUserMappingValidationException.ERROR_CODE_NOT_UNIQUE_DEFINITION_OF_SCIM_ATTRIBUTE);
					}
					List<MultiValuedAttributeEntry> mvaeList = mva.getValues();
					// A multi-valued attribute needs at least one value. Each value's mappings are
					// checked separately, and all of them are reported with the attribute's index.
					if (mvaeList==null || mvaeList.size()<1) {
						throw new SCIMUserMappingValidationException("Missing or empty 'values' field for MultiValuedAttributes entry with index "
							+ index + " for SCIMAttribute: " + scimAttributeName, SCIMUserMappingValidationException.ERROR_CODE_MISSING_OR_EMPTY_VALUES_FIELD);
					}
					for(MultiValuedAttributeEntry mvae : mvaeList) {
						List<Mapping> mappings = mvae.getMappings();
						checkMappingsEntries(index, scimAttributeName, mappings, true);
					}
					index++;
				}
			}
			// Returning here skips the "not a user mapping" exception below.
			return;
		} 
		throw new SCIMUserMappingValidationException("Received data is not a JSON representation of SCIM user mapping (it does not contain at least one"
				+ " SingularAttributes or one MultiValuedAttributes entry)",
			SCIMUserMappingValidationException.ERROR_CODE_NOT_A_USER_MAPPING_JSON);		
	}
	
	/**
	 * The mappings list must be non-empty, and every mapping needs a non-null UMAttribute. When
	 * there is more than one mapping, each one also needs a SCIMSubAttribute. The boolean flag
	 * only chooses the section label used in error messages.
	 */
	private static void checkMappingsEntries(int index, String scimAttribute, List<Mapping> mappings, boolean multiValuedAttribute) throws SCIMUserMappingValidationException {
		String attributeTypeForTrace = "SingularAttributes";
		if (multiValuedAttribute) {
			attributeTypeForTrace = "MultiValuedAttributes";
		}
		if (mappings==null || mappings.size()<1) {
			throw new SCIMUserMappingValidationException("Missing or empty 'mappings' field for " + attributeTypeForTrace + " entry with index "
					+ index + " for SCIMAttribute: " + scimAttribute, SCIMUserMappingValidationException.ERROR_CODE_MISSING_OR_EMPTY_MAPPINGS_FIELD);
		}
		boolean complexSCIMAttribute = false;
		// For example, a single mapping may omit SCIMSubAttribute, but two mappings for "name"
		// must each name a sub-attribute such as givenName.
		if (mappings.size()>1) {
			complexSCIMAttribute = true;
		}
		for(Mapping mapping : mappings) {
			if (complexSCIMAttribute) {
				String scimSubAttribute = mapping.getScimSubAttribute();
				if (scimSubAttribute==null || scimSubAttribute.length()<1) {
					throw new SCIMUserMappingValidationException("Field 'SCIMSubAttribute' is mandatory when the cardinality of 'mappings' is above one (i.e. complex SCIM attribute is defined). "
						+ attributeTypeForTrace	+ " entry with index " + index + " for SCIMAttribute: " + scimAttribute,
						SCIMUserMappingValidationException.ERROR_CODE_MISSING_SCIM_SUB_ATTRIBUTE_FIELD);
				}
			}
			String umAttribute = mapping.getUMAttribute();
			// Only null is rejected here, so an empty UMAttribute string passes this check.
			if (umAttribute==null) {
				throw new SCIMUserMappingValidationException("Each 'mappings' entry must have 'UMAttribute' specified. " + attributeTypeForTrace
						+ " entry with index " + index + " for SCIMAttribute: " + scimAttribute, SCIMUserMappingValidationException.ERROR_CODE_MISSING_UM_ATTRIBUTE_FIELD);
			}
		}
	}
}
