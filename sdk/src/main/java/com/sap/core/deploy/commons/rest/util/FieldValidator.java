package com.sap.core.deploy.commons.rest.util;

public class FieldValidator {

   private static FieldValidator INSTANCE = new FieldValidator();

   /**
    * Return the singleton instance of this class.
    *
    * @return the singleton instance.
    */
   public static FieldValidator getInstance()
   {
      return INSTANCE;
   }

   private FieldValidator()
   {
   }
   
   /**
    * 
    * @see #validate(String, String, boolean)
    * 
    * @param name
    * @param value
    */
   public void validate(String name, String value)
   {
      validate(name, value, true);
   }
   
   /**
    * @param fieldName
    * 				The field's name.
    * @param value
    * 				The field's value.
    * @param acceptNulls
    * 				Determines if is allowed this field's value to be null or empty string.
    */
   public void validate(String fieldName, String value, boolean acceptNulls)
   {
      // An unregistered field name yields no pattern, so only the emptiness check below can reject
      // its value.
      String pattern = FieldPatterns.getInstance().getPattern(fieldName);

      if (!acceptNulls)
      {
         validateNotEmpty(fieldName, value);
      }

      // A null value passes when nulls are accepted. An empty string still goes through the
      // pattern, and the digit-only patterns let it pass.
      if (value != null  && pattern != null && !value.matches(pattern))
      {
         throwValidationException(fieldName, value);
      }
   }
   
   /**
    * @param fieldName
    * @param value
    * @throws IllegalArgumentException
    * 			When the <b>value</b> is null or ane empty String.
    */
   public void validateNotEmpty(String fieldName, String value)
   {
      // Whitespace-only values count as empty.
      if (value == null || value.trim().length() == 0)
      {
         throwValidationException(fieldName, value);
      }
   }
   
   /**
    * 
    * @param fieldName
    * @param value
    * @throws IllegalArgumentException
    * 				When the <b>value</b> is not positive, i.e. is less than or equal to zero.
    */
   public void validatePositive(String fieldName, Number value)
   {
      // Null passes. The comparison uses longValue(), so 0.5 becomes 0 and is rejected.
      if (value != null && value.longValue() <= 0)
      {
         throwValidationException(fieldName, value);
      }
   }
   
   /**
    * Helper method that just throws the exception containing message for the invalid field and its value.
    * 
    * @param fieldName
    * @param value
    * @throws IllegalArgumentException
    * 				exception with message explaining which field hax invalid value.
    */
   public void throwValidationException(String fieldName, Object value)
   {
      // Always throws. A null field name shows as "null" in the message.
      throw new IllegalArgumentException(new StringBuilder(String.valueOf(fieldName)).append(" contains invalid value <").append(value).append(">").toString());
   }
}
