/*
 * Pairs a validator with an entity builder; the factory validates first, then builds.
 */
package com.sap.core.monitoring.customchecks.types;

import com.sap.core.monitoring.customchecks.types.builders.EntityBuilder;
import com.sap.core.monitoring.customchecks.types.validators.CheckTypeValidator;

public interface CheckType {

  EntityBuilder getEntityBuilder();

  CheckTypeValidator getValidator();
}
