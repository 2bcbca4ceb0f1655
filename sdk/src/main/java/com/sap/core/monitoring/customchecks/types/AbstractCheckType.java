/*
 * Holds the landscape context and parameter map given at construction as protected fields, which
 * subclasses pass on to their validators and entity builders.
 */
package com.sap.core.monitoring.customchecks.types;

import com.sap.core.monitoring.commons.LandscapeContext;

import java.util.Map;

public abstract class AbstractCheckType implements CheckType {

  protected Map<String, ?> parameters;
  protected LandscapeContext landscapeContext;

  public AbstractCheckType(LandscapeContext landscapeContext, Map<String, ?> parameters) {
    this.landscapeContext = landscapeContext;
    this.parameters = parameters;
  }
}
