/*
 * Three outcome levels for a ValidationStatus, each printed by toString as its lowercase name.
 */
package com.sap.core.utils.infrastructure.validation;

public enum Severity
{
   OK("ok"),

   ERROR("error"),

   WARNING("warning");

   private String name;

   @Override
   public String toString()
   {
      return name;
   }

   Severity(final String name)
   {
      this.name = name;
   }

}
