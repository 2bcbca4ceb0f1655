package com.sap.core.persistence.jdbc.trace;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Container for parameters of a prepared statement.
 */
public class SQLParameters {

  /**
   * Maps parameter positions to the parameter value.
   */
  private final Map<Integer, Object> parameters;

  /**
   * Create a new instance of the parameter container.
   */
  public SQLParameters() {
    // Values may be null. A position that was set to null and one that was never set both read
    // back as null from getValue.
    parameters = new HashMap<Integer, Object>();
  }

  /**
   * Add a new parameter to the container.
   *
   * @param index position of the parameter (first parameter is index 1)
   * @param value value of the parameter
   */
  public void add(int index, Object value) {
    // Adding the same index again replaces the earlier value.
    this.parameters.put(index, value);
  }

  /**
   * Clear the container.
   */
  public void clear() {
    this.parameters.clear();
  }

  /**
   * Get all parameter indices (positions). Parameter indices
   * that are not required are missing.
   *
   * @return sorted set of all parameter indices
   */
  public SortedSet<Integer> getIndices() {
    // Returns a new ascending copy, so changing it does not change the container.
    return new TreeSet<Integer>(this.parameters.keySet());
  }

  /**
   * Get the value of the parameter at a given position (index).
   *
   * @param index index of the parameter
   * @return value of the parameter
   */
  public Object getValue(int index) {
    return this.parameters.get(index);
  }

  /**
   * The bound values by index, e.g. {1=abc, 2=42}.
   */
  @Override
  public String toString() {
    return parameters.toString();
  }
}
