/*
 * Validates the parameters of a JMX check. Three required parameters must be present and
 * well-formed, and seven optional ones are format-checked only when supplied.
 */
package com.sap.core.monitoring.customchecks.types.validators;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JMXCheckValidator extends AbstractCheckTypeValidator {

    /**
     * Filled once by the static block and shared by every instance; validate walks these lists in
     * insertion order.
     */
    private static final List<CheckParameter> REQUIRED_JMX_PARAMETERS = new ArrayList<CheckParameter>();
    private static final List<CheckParameter> OPTIONAL_JMX_PARAMETERS = new ArrayList<CheckParameter>();

    static {
        REQUIRED_JMX_PARAMETERS.add(CheckParameter.CHECK_NAME);
        REQUIRED_JMX_PARAMETERS.add(CheckParameter.JMX_OBJECT_NAME);
        REQUIRED_JMX_PARAMETERS.add(CheckParameter.JMX_ATTRIBUTE);

        OPTIONAL_JMX_PARAMETERS.add(CheckParameter.JMX_WARNING_THRESHOLD);
        OPTIONAL_JMX_PARAMETERS.add(CheckParameter.JMX_CRITICAL_THRESHOLD);
        OPTIONAL_JMX_PARAMETERS.add(CheckParameter.JMX_UNIT);
        OPTIONAL_JMX_PARAMETERS.add(CheckParameter.JMX_KEY);
        OPTIONAL_JMX_PARAMETERS.add(CheckParameter.JMX_OPERATION);
        OPTIONAL_JMX_PARAMETERS.add(CheckParameter.OVERWRITE);
        OPTIONAL_JMX_PARAMETERS.add(CheckParameter.JMX_IS_VOLATILE);
    }

	public JMXCheckValidator(LandscapeContext landscapeContext, Map<String, ?> parameters) {
		super(landscapeContext, parameters);
	}

	@Override
	public void validate() {
		// Required parameters are checked in list order, so the first one that is missing or
		// malformed raises IllegalArgumentException and later ones are not examined.
		for(CheckParameter param : REQUIRED_JMX_PARAMETERS) {
			if(!parameters.containsKey(param.getKey())) {
				throw new IllegalArgumentException(String.format("Parameter [%s] is required but it is not provided.", param.getKey()));
			}
			this.validateParameterFormat(param);
		}

		// An absent optional key is skipped, but a key that is present must still match its
		// pattern.
		for (CheckParameter param : OPTIONAL_JMX_PARAMETERS) {
			if(!parameters.containsKey(param.getKey()))
				continue;
			this.validateParameterFormat(param);
		}
	}

}
