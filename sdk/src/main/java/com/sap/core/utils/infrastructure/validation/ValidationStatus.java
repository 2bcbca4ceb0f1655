/*
 * Holds the outcome of one validation: a Severity, an optional message and an optional exception,
 * all fixed at construction since no setters exist. Only ERROR counts as an error, so a WARNING
 * status reports false from isError.
 */
package com.sap.core.utils.infrastructure.validation;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class ValidationStatus
{
   private Severity severity;

   private String message;

   private Exception exception;

   /**
    * Leaves the exception null, which toString prints as "exception=null".
    */
   public ValidationStatus(final Severity severity, final String message)
   {
      this(severity, message, null);
   }

   public ValidationStatus(final Severity severity, final String message, final Exception exception)
   {
      this.severity = severity;
      this.message = message;
      this.exception = exception;
   }

   public Severity getSeverity()
   {
      return severity;
   }

   public String getMessage()
   {
      return message;
   }

   public Exception getException()
   {
      return exception;
   }

   public boolean isError()
   {
      if(Severity.ERROR == severity)
      {
         return true;
      }
      return false;
   }

   @Override
   public String toString()
   {
      final StringBuilder sb = new StringBuilder();
      sb.append("ValidationStatus");
      sb.append("{severity=").append(severity);
      sb.append(", message='").append(message).append('\'');

      // The stack trace is written into an in-memory buffer through a PrintStream and turned into
      // text with the platform default charset; the finally block closes the stream even if
      // appending fails.
      if (exception != null)
      {
         ByteArrayOutputStream baos = null;
         PrintStream ps = null;
         try
         {
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);
            exception.printStackTrace(ps);

            sb.append(", exception=").append(new String(baos.toByteArray()));
         }
         finally
         {
            if (ps != null)
            {
               ps.close();
            }
         }
      }
      else
      {
         sb.append(", exception=null");
      }
      sb.append('}');
      return sb.toString();
   }
}
