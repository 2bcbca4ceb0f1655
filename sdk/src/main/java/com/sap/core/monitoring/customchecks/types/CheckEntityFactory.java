/*
 * Turns a check kind, a landscape context and a parameter map into an entity. getEntity picks a
 * CheckType for the kind, runs that type's validator, and only after validate returns asks the
 * type's builder to build the entity. The same context and map reach every type unchanged.
 */
package com.sap.core.monitoring.customchecks.types;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.builders.EntityBuilder;
import com.sap.core.monitoring.customchecks.types.custom.http.AvailabilityType;
import com.sap.core.monitoring.customchecks.types.custom.http.PerformanceType;
import com.sap.core.monitoring.customchecks.types.custom.http.RelativeAvailabilityType;
import com.sap.core.monitoring.customchecks.types.custom.http.StatusType;
import com.sap.core.monitoring.customchecks.types.custom.http.html5.Html5AvailabilityType;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.fss.MountPresentType;
import com.sap.core.monitoring.customchecks.types.fss.MountUsageType;
import com.sap.core.monitoring.customchecks.types.fss.UsedMountInodesType;
import com.sap.core.monitoring.customchecks.types.validators.CheckTypeValidator;

import java.util.Map;

public class CheckEntityFactory {

  public static Entity getEntity(Checks check, LandscapeContext landscapeContext, Map<String, ?> parameters) {
    CheckType checkType = getCheckType(check, landscapeContext, parameters);
    CheckTypeValidator checkValidator = checkType.getValidator();
    // Validation comes before building, so if validate throws, no builder is ever created.
    checkValidator.validate();
    EntityBuilder entityBuilder = checkType.getEntityBuilder();
    return entityBuilder.build();
  }

  private static CheckType getCheckType(Checks check, LandscapeContext landscapeContext, Map<String, ?> parameters) {

    // A null check is rejected here because switching on a null enum would throw a
    // NullPointerException instead.
    if (check == null) {
      throw new IllegalArgumentException("Check type is not provided");
    }

    switch (check) {
    case MOUNT_PRESENT_CHECK:
      return new MountPresentType(landscapeContext, parameters);
    case USED_MOUNT_INODES_CHECK:
      return new UsedMountInodesType(landscapeContext, parameters);
    case MOUNT_USAGE_CHECK:
      return new MountUsageType(landscapeContext, parameters);
    case STATUS_CHECK:
      return new StatusType(landscapeContext, parameters);
    case PERFORMANCE_CHECK:
      return new PerformanceType(landscapeContext, parameters);
    case HTML5_AVAILABILITY_CHECK:
      return new Html5AvailabilityType(landscapeContext, parameters);
    case AVAILABILITY_CHECK:
      // This check kind maps to two types: a map holding either the availability URI key or the
      // HTTP URI key selects the relative variant, and any other map selects the plain one.
      if (isRelativeAvailabilityCheck(parameters)) {
        return new RelativeAvailabilityType(landscapeContext, parameters);
      } else {
        return new AvailabilityType(landscapeContext, parameters);
      }
    case JMX_CHECK:
      return new JMXCheckType(landscapeContext, parameters);
    default:
      throw new IllegalArgumentException("Unrecognized check type: " + check);
    }
  }

  /**
   * Only key presence is tested, so a key mapped to a null value still selects the relative type.
   */
  private static boolean isRelativeAvailabilityCheck(Map<String, ?> definition) {
    return definition.containsKey(CheckParameter.AVAILABILITY_URI.getKey())
        || definition.containsKey(CheckParameter.HTTP_URI.getKey());
  }
}
