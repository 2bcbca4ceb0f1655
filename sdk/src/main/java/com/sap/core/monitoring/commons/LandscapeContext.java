package com.sap.core.monitoring.commons;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * Immutable representation of the landscape context SPACE -> APPLIANCE -> COMPONENT
 */
public class LandscapeContext implements Serializable {

  private static final long serialVersionUID = 1L;

  public enum Type {
    SPACE, APPLIANCE, COMPONENT
  }

  /**
   * Lowercase letters and digits, 1 to 30 characters. This always applies to space, and to
   * appliance unless a custom pattern is given. The component is never matched.
   */
  private static final Pattern LANDSCAPE_ELEMENT_PATTERN = Pattern.compile("^[a-z0-9]{1,30}$");

  private String space;
  private String appliance;
  private String component;
  private Type type;

  /**
   * Only reached through this() from the four-argument constructor.
   */
  private LandscapeContext() {
    // cannot be instantiated outside
  }

  /**
   * Constructor for the context of the space
   *
   * @param space
   * @throws IllegalArgumentException
   *             on illegal space value
   */
  public LandscapeContext(String space) throws IllegalArgumentException {
    this(space, null);
  }

  /**
   * Constructor for the context of the appliance.
   *
   * @param space
   * @param appliance
   * @throws IllegalArgumentException
   *             on illegal space or appliance value
   */
  public LandscapeContext(String space, String appliance) throws IllegalArgumentException {
    this(space, appliance, null);
  }

  /**
   * Constructor for the context of the component
   *
   * @param space
   * @param appliance
   * @param component
   * @throws IllegalArgumentException
   *             on illegal space or appliance value, or in case of null appliance value and non-null component value
   */
  public LandscapeContext(String space, String appliance, String component) throws IllegalArgumentException {
    this(space, appliance, component, LANDSCAPE_ELEMENT_PATTERN);
  }

  /**
   * Constructor for the context of the component with custom appliance name validation
   * 
   * @param space
   * @param appliance
   * @param component
   * @param applicationValidatorPattern
   *            - custom regex to validate the appliance
   * @throws IllegalArgumentException
   *             on invalid landscape element value or in case of null appliance value and non-null component value
   */
  public LandscapeContext(String space, String appliance, String component, Pattern applicationValidatorPattern) {
    this();
    // Empty strings count as absent. A space of "" is rejected as missing, and a component of ""
    // with a null appliance is accepted.
    this.space = nullIfEmpty(space);
    this.appliance = nullIfEmpty(appliance);
    this.component = nullIfEmpty(component);
    type = validateAndCalculateType(applicationValidatorPattern);
  }

  private String nullIfEmpty(String string) {
    return "".equals(string) ? null : string;
  }

  /**
   * The type is the deepest level present. Space is mandatory, and a component requires an
   * appliance.
   */
  private Type validateAndCalculateType(Pattern applicationValidatorPattern) throws IllegalArgumentException {
    if (space == null) {
      throw new IllegalArgumentException("'space' parameter is mandatory");
    }
    validate(space, LANDSCAPE_ELEMENT_PATTERN);

    Type type = Type.SPACE;

    if (appliance != null) {
      // The custom pattern is used only when an appliance is present.
      validate(appliance, applicationValidatorPattern);
      type = Type.APPLIANCE;
    }

    // The component is checked only for having an appliance, not for its content.
    if (component != null) {
      if (appliance == null) {
        throw new IllegalArgumentException("'appliance' cannot be null if 'component' is not null");
      }
      type = Type.COMPONENT;
    }

    return type;
  }

  private void validate(String landscapeElement, Pattern pattern) {
    if (!pattern.matcher(landscapeElement).matches()) {
      throw new IllegalArgumentException("Invalid landscape element, must be alpha-numeric sequence with length up to 30 characters");
    }
  }

  public String getSpace() {
    return space;
  }

  public String getAppliance() {
    return appliance;
  }

  public String getComponent() {
    return component;
  }

  public Type getType() {
    return type;
  }

  @Override
  public String toString() {
    return "LandscapeContext [type=" + type + ", space=" + space + ", applaince=" + appliance + ", component="
        + component + "]";
  }

  /**
   * Uses the same four fields as equals. Keep the two in step.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((appliance == null) ? 0 : appliance.hashCode());
    result = prime * result + ((component == null) ? 0 : component.hashCode());
    result = prime * result + ((space == null) ? 0 : space.hashCode());
    result = prime * result + ((type == null) ? 0 : type.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class comparison, so instances of different subclasses are never equal.
    if (getClass() != obj.getClass()) {
      return false;
    }
    LandscapeContext other = (LandscapeContext) obj;
    if (appliance == null) {
      if (other.appliance != null) {
        return false;
      }
    } else if (!appliance.equals(other.appliance)) {
      return false;
    }
    if (component == null) {
      if (other.component != null) {
        return false;
      }
    } else if (!component.equals(other.component)) {
      return false;
    }
    if (space == null) {
      if (other.space != null) {
        return false;
      }
    } else if (!space.equals(other.space)) {
      return false;
    }
    if (type != other.type) {
      return false;
    }
    return true;
  }
}
