/*
 * Keeps one shared table from field names to regular-expression strings, filled once when the
 * singleton is built, and returns the pattern for a name, or null for an unregistered name so that
 * callers can skip matching.
 */
package com.sap.core.deploy.commons.rest.util;

import java.util.Hashtable;

public final class FieldPatterns {

   private static FieldPatterns INSTANCE = new FieldPatterns();

   /**
    * Return the singleton instance of this class.
    *
    * @return the singleton instance.
    */
   public static FieldPatterns getInstance()
   {
      return INSTANCE;
   }

   /**
    * Entries are added only by initPatterns, called from the constructor, so the table no longer
    * changes once construction is done.
    */
   private Hashtable<String, String> patterns = new Hashtable<String, String>();
   
   private FieldPatterns()
   {
      initPatterns();
   }
   
   private void initPatterns()
   {
      patterns.put("applicationName", "^[A-Za-z]+[A-Za-z0-9]*$");
      patterns.put("compression", "^on$|^off$|^force$|^[\\d]*$");
      patterns.put("compressibleMimeTypes", "^[^<>\\*]+/[^<>\\*]+$");
      patterns.put("compressionMinSize", "^[\\d]*$");
      patterns.put("maxThreads", "^[\\d]*$");
      patterns.put("connectionTimeout", "^-1$|^[\\d]*$");
      patterns.put("runtimeName", "^[A-Za-z]+[-A-Za-z0-9]*$");
      patterns.put("runtimeVersion", "[0-9]+(\\.[0-9]+){0,2}");
      // Accepts 7, 8, 11, 17, 1.7 or 1.8, each optionally followed by up to two numeric segments,
      // e.g. 1.8.0 or 17.0.2.
      patterns.put("jvmVersion", "^(([7-8]|11|17)|([1](\\.[7-8])))(\\.[0-9]+){0,2}");
      patterns.put("minProcesses", "^[\\d]+$");
      patterns.put("maxProcesses", "^[\\d]+$");
      patterns.put("computeUnitSize", "^LITE$|^PRO$|^PREMIUM$|^PREMIUM_PLUS$");
   }

   /**
    * @param field
    * @return The regex String Pattern or null if the <b>field</b> is not registered.
    */
   public String getPattern(String field)
   {
      return patterns.get(field);
   }
   
}
