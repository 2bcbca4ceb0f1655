/*
 * Shared constants: millisecond multiples for time units, property names read from the UM
 * configuration, and default and maximum sizes and validities for the user and query caches.
 */
package com.sap.core.jpaas.security.scim.client.cfg;

public class Constants 
{
  //Timing constants
  public static final int     MILLIS_IN_SECOND                   = 1000;
  /**
   * 60 × 1000 milliseconds.
   */
  public static final int     MILLIS_IN_MINUTE                   = 60000;
  /**
   * 60 × 60000 milliseconds.
   */
  public static final int     MILLIS_IN_HOUR                     = 3600000;
  
  //UM Configuration property names
  public static final String  UM_CONFIGURATION_PROPERTY_DESTINATION_NAME       = "destination_name";
  public static final String  UM_CONFIGURATION_PROPERTY_USER_MAPPING           = "user_mapping_configuration";
  public static final String  UM_CONFIGURATION_PROPERTY_USER_CACHE_SIZE        = "user_cache_size";
  public static final String  UM_CONFIGURATION_PROPERTY_USER_CACHE_VALIDITY    = "user_cache_validity";
  public static final String  UM_CONFIGURATION_PROPERTY_QUERY_CACHE_SIZE       = "query_cache_size";
  public static final String  UM_CONFIGURATION_PROPERTY_QUERY_CACHE_VALIDITY   = "query_cache_validity";
  public static final String  DESTINATION_NAME_LEGACY_SUPPORT                  = "nwsso_server";


  //Default cache configuration values
  public static final int     DEFAULT_USER_CACHE_SIZE            = 500;
  /**
   * The 30L forces long arithmetic: 30 × 60000 = 1,800,000 ms, which is 30 minutes.
   */
  public static final long    DEFAULT_USER_CACHE_VALIDITY        = 30L * MILLIS_IN_MINUTE;
  /**
   * The product is computed as an int, 24 × 3,600,000 = 86,400,000 ms, then widened to long; it
   * stays below the int limit of 2,147,483,647.
   */
  public static final long    MAX_USER_CACHE_VALIDITY            = 24 * MILLIS_IN_HOUR;

  public static final int     DEFAULT_QUERY_CACHE_SIZE           = 500;
  public static final long    DEFAULT_QUERY_CACHE_VALIDITY       = 30L * MILLIS_IN_MINUTE;
  public static final long    MAX_QUERY_CACHE_VALIDITY           = 24 * MILLIS_IN_HOUR;

  public static final String  UTF_8_ENCODING                     = "UTF-8";
}
