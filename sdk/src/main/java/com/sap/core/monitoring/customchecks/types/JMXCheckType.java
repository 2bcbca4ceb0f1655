/*
 * Binds the JMX check kind to its JMX validator and JMX entity builder, both made from the context
 * and parameters stored by the base class.
 */
package com.sap.core.monitoring.customchecks.types;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.builders.EntityBuilder;
import com.sap.core.monitoring.customchecks.types.builders.JMXCheckEntityBuilder;
import com.sap.core.monitoring.customchecks.types.validators.CheckTypeValidator;
import com.sap.core.monitoring.customchecks.types.validators.JMXCheckValidator;

import java.util.Map;

public class JMXCheckType extends AbstractCheckType {

  public JMXCheckType(LandscapeContext landscapeContext, Map<String, ?> parameters) {
    super(landscapeContext, parameters);
  }

  /**
   * Each call creates a new builder, so builders are not shared between calls.
   */
  @Override
  public EntityBuilder getEntityBuilder() {
    return new JMXCheckEntityBuilder(landscapeContext, parameters);
  }

  @Override
  public CheckTypeValidator getValidator() {
    return new JMXCheckValidator(landscapeContext, parameters);
  }
}
