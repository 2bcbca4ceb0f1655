package com.sap.core.monitoring.commons;

import java.util.Locale;

/**
 * Builds and parses full service names of the form
 * TEMPLATE-EXTRA_SPACE_APPLIANCE_COMPONENT-SERVICE. Parsing assumes the first "-EXTRA_" marks the
 * EXTRA part and the next "-" ends it.
 */
public class CheckNames {

	public static final String EXTRA_NAME_PREFIX = "EXTRA";
	public static final String EXTRA_NAME_SEPARATOR = "_";
	public static final String FULL_SERVICE_NAME_PARTS_SEPARATOR = "-";

	/**
	 * These are positions in the EXTRA part split on "_". Index 0 always holds "EXTRA".
	 */
	private static final int SPACE_INDEX = 1;
	private static final int COMPONENT_INDEX = 3;
	private static final int APPLIANCE_INDEX = 2;

	public static String generateServiceName(String serviceTemplate, LandscapeContext context, String serviceName) {
		String space = context.getSpace();
		String appliance = context.getAppliance();
		String component = context.getComponent();

		// Parts stop at the first null. A space-only context "dev" gives "EXTRA_DEV", and "dev",
		// "web" gives "EXTRA_DEV_WEB".
		String hostgroupName = generateExtraName(space, appliance, component);

		return generateServiceName(serviceTemplate, hostgroupName, serviceName);
	}

	/**
	 * Pattern for full service name is [SERVICE_TEMPLATE]-[EXTRA_<SAC>]-[SERVICE_NAME]
	 *
	 * @param serviceTemplate
	 *            service template name
	 * @param hostgroupName
	 *            EXTRA part containing the Space/Appliance/Component information
	 * @param serviceName
	 *            contains name of a service
	 */
	public static String generateServiceName(String serviceTemplate, String hostgroupName, String serviceName) {
		// Plain concatenation. A null part appears as the text "null".
		return serviceTemplate + FULL_SERVICE_NAME_PARTS_SEPARATOR + hostgroupName + FULL_SERVICE_NAME_PARTS_SEPARATOR
				+ serviceName;
	}

	/**
	 * General generator of EXTRA part of a monitoring service name, example: EXTRA_[SPACE]_[APPLIANCE]_[COMPONENT]
	 *
	 * @param sac
	 *            is an (optional) array of strings for specifying the SAC (Space/Appliance/Component) triple.
	 * @return string containing EXTRA part for the given combination of SAC.
	 */
	public static String generateExtraName(final String... sac) {

		// A null or empty array yields null, not "EXTRA".
		if ((sac == null) || (sac.length == 0)) {
			return null;
		}

		String name = EXTRA_NAME_PREFIX;

		for (final String element : sac) {
			if (element == null) {
				break; // all part after first null will be ignored
			}
			// The English locale keeps upper-casing independent of the default locale. Example:
			// "dev", "web", "db" gives "EXTRA_DEV_WEB_DB".
			name += EXTRA_NAME_SEPARATOR + element.toUpperCase(Locale.ENGLISH);
		}
		return name;
	}

	/**
	 * Pattern for full service name is [SERVICE_TEMPLATE]-[EXTRA_<SAC>]-[SERVICE_NAME]
	 *
	 * @param serviceTemplate
	 *            service template name
	 * @param sac
	 *            - for specifying the SAC (Space/Appliance/Component) triple.
	 * @param serviceName
	 *            contains name of a service
	 */
	public static String generateServiceName(String serviceTemplate, String[] sac, String serviceName) {
		String extraName = generateExtraName(sac);
		return generateServiceName(serviceTemplate, extraName, serviceName);
	}

	/**
	 * This method returns templateName from fullServiceName
	 *
	 * @param fullServiceName
	 *            Full service name.
	 * @return Template name of a service from <code>fullServiceName</code>
	 */
	public static String extractTemplateName(String fullServiceName) {
		// Uses the first "-EXTRA_". If there is none, indexOf gives -1 and substring throws.
		int index = fullServiceName.indexOf(FULL_SERVICE_NAME_PARTS_SEPARATOR + EXTRA_NAME_PREFIX
				+ EXTRA_NAME_SEPARATOR);
		return fullServiceName.substring(0, index);
	}

	/**
	 * This method returns spaceName from fullServiceName which was generated with method
	 * generateServiceName
	 *
	 * @param fullServiceName
	 *            Full service name with format templateName-EXTRA_$SPACE$_$APPLIANCE$_[$COMPONENT$]-$SERVICE_NAME$
	 * @return Space name of a service from <code>fullServiceName</code>
	 */
	public static String extractSpaceName(String fullServiceName) {
		final String extraName = extractExtraName(fullServiceName);
		// Parts were upper-cased when generated, so the lower-cased result is not the original
		// case.
		final String[] splittedExtraName = extraName.split(EXTRA_NAME_SEPARATOR);
		return splittedExtraName[SPACE_INDEX].toLowerCase(Locale.ENGLISH);
	}

	/**
	 * This method returns applianceName from fullServiceName which was generated with method
	 * generateServiceName
	 *
	 * @param fullServiceName
	 *            Full service name with format templateName-EXTRA_$SPACE$_$APPLIANCE$_[$COMPONENT$]-$SERVICE_NAME$
	 * @return Appliance name of a service from <code>fullServiceName</code>
	 */
	public static String extractApplianceName(String fullServiceName) {
		final String extraName = extractExtraName(fullServiceName);
		final String[] splittedExtraName = extraName.split(EXTRA_NAME_SEPARATOR);

		// Fewer than 3 parts means only the space was encoded.
		if (splittedExtraName.length < 3) {
			return null;
		}

		return splittedExtraName[APPLIANCE_INDEX].toLowerCase(Locale.ENGLISH);
	}

	/**
	 * This method returns componentName from fullServiceName which was generated with method
	 * generateServiceName
	 *
	 * @param fullServiceName
	 *            Full service name with format templateName-EXTRA_$SPACE$_$APPLIANCE$_[$COMPONENT$]-$SERVICE_NAME$
	 * @return Component name of a service from <code>fullServiceName</code>
	 */
	public static String extractComponentName(String fullServiceName) {
		// Only this extractor maps null or empty input to null.
		if ((fullServiceName == null) || fullServiceName.isEmpty()) {
			return null;
		}
		String extraName = extractExtraName(fullServiceName);
		int index = 0;
		// Finds the third "_", which ends the appliance, and takes the rest as the component. For
		// "EXTRA_DEV_WEB_DB" the separators are at 5, 9 and 13, which gives "db".
		for (int i = 0; i < COMPONENT_INDEX; i++) {
			index = extraName.indexOf(EXTRA_NAME_SEPARATOR, index + 1);
			if (index < 0) {
				return null;
			}
		}
		if (extraName.length() < (index + 1)) {
			return null;
		}
		return extraName.substring(index + 1).toLowerCase(Locale.ENGLISH);
	}

	/**
	 * This method returns extraName from fullServiceName which was generated with method
	 * generateServiceName
	 *
	 * @param fullServiceName
	 *            Full service name with format templateName-EXTRA_$SPACE$_$APPLIANCE$_$COMPONENT$-$SERVICE_NAME$
	 * @return Extra name of a service from <code>fullServiceName</code>
	 */
	public static String extractExtraName(String fullServiceName) {
		// The +1 skips the leading "-". If no "-" follows the EXTRA part, index is -1 and
		// substring throws.
		int extraIndex = fullServiceName.indexOf(FULL_SERVICE_NAME_PARTS_SEPARATOR + EXTRA_NAME_PREFIX
				+ EXTRA_NAME_SEPARATOR);
		int index = fullServiceName.indexOf(FULL_SERVICE_NAME_PARTS_SEPARATOR, extraIndex + 1);
		return fullServiceName.substring(extraIndex + 1, index);
	}
}
