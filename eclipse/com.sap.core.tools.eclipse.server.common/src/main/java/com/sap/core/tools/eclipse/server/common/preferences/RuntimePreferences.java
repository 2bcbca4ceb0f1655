package com.sap.core.tools.eclipse.server.common.preferences;

import com.sap.core.tools.eclipse.server.common.i18n.Messages;

/**
 * This utility class groups some common constants and methods needed for
 * handling runtime related preferences for a SAP server.
 * 
 * 
 */
public class RuntimePreferences {

	public static final String LABEL_AUTO_SELECT_RUNTIME = Messages.RuntimePreferences_AUTOMATIC_MODE_LABEL;
	public static final String ID_RUNTIME_AUTO_MODE = "auto"; // NON-NLS-1$

	/**
	 * This method checks whether the current preferences value for the
	 * selection of the runtime is in "Automatic" mode.
	 * 
	 * @param preferenceValue
	 *            Current value of the preference selected runtime
	 * @return true if the mode is "Automatic" false otherwise
	 */
	public static boolean isAutomaticMode(String preferenceValue) {
		// Both the localized label and the fixed id "auto" count as automatic, so a value stored
		// in either form matches; null gives false.
		if (LABEL_AUTO_SELECT_RUNTIME.equals(preferenceValue)
				|| ID_RUNTIME_AUTO_MODE.equals(preferenceValue)) { 
			return true;
		}
		return false; 
	}

}
