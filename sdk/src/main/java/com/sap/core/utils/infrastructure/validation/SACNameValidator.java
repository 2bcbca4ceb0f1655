/*
 * Static checks for names of spaces, accounts, components, appliances, applications and short
 * URLs. Boolean methods test a name against a regular expression through performValidation, which
 * rejects null or blank input before matching the whole string. The validate methods return a
 * ValidationStatus. It is OK when the combined pattern matches. Otherwise it is an ERROR whose
 * message names the first failing rule. For applications it is a WARNING when an otherwise valid
 * name holds uppercase letters.
 */
package com.sap.core.utils.infrastructure.validation;

import com.sap.core.utils.infrastructure.validation.i18n.Messages;

import java.text.MessageFormat;
import java.util.regex.Pattern;

/**
 * Only static final members exist and no state changes, so calls need no order.
 */
public class SACNameValidator
{
   // 1 to 30 alphanumerical characters, starting with a letter (lowercase/uppercase + atoz + AtoZ + 0to9)
   private static final Pattern PATTERN_ALPHANUMERIC = Pattern.compile("^[A-Za-z][A-Za-z0-9]{0,29}$");

   // size is between 1 and 30
   private static final Pattern PATTERN_SIZE_IS_BETWEEN_1AND30 = Pattern.compile(".{1,30}$");

   // Starts with a letter (lowercase/uppercase + atoz + AtoZ)
   private static final Pattern PATTERN_START_WITH_LETTER = Pattern.compile("^[A-Za-z].*");

   // Contains only alphanumerical values (atoz + AtoZ + 0to9)
   private static final Pattern PATTERN_ONLY_ALPHANUMERIC = Pattern.compile("[A-Za-z0-9]*");
   /**
    * Whole-string match ignoring case: one of p, c, d, i or s, then one or more digits, then
    * "trial"; "P42Trial" passes, "ptrial" and "p42trialx" do not.
    */
   private static final Pattern PATTERN_TRIAL_ACCOUNT = Pattern.compile("([pcdis])(\\d+)(trial)", Pattern.CASE_INSENSITIVE);

   /**
    * Formatted once when the class loads, with the account label filled in as argument 0 of the
    * hint.
    */
   public static final String VALIDATION_HINT_MESSAGE = MessageFormat.format(Messages.SACNameValidator_HINT_MESSAGE, Messages.SACNameValidator_ACCOUNT_NAME);

   /**
    * The combined pattern allows 1 to 30 ASCII letters and digits with a letter first, so "a1"
    * passes while "1a" and "a_b" fail.
    */
   public static boolean isSpaceValid(final String spaceName)
   {
      return performValidation(spaceName, PATTERN_ALPHANUMERIC);
   }

   public static boolean isComponentValid(final String componentName)
   {
      return performValidation(componentName, PATTERN_ALPHANUMERIC);
   }

   public static boolean isApplianceValid(final String applianceName)
   {
      return performValidation(applianceName, PATTERN_ALPHANUMERIC);
   }

   public static boolean isShortURLValid(final String shortURL)
   {
      return performValidation(shortURL, PATTERN_ALPHANUMERIC);
   }

   public static boolean isApplicationValid(final String applicationName)
   {
      // Using the same validation logic as for appliances
      return SACNameValidator.isApplianceValid(applicationName);
   }

   public static boolean isAccountValid(final String accountName)
   {
      // An account is alphanumerical and is validated as a space
      return isSpaceValid(accountName);
   }

   public static boolean isTrialAccount(final String accountName)
   {
      return performValidation(accountName, PATTERN_TRIAL_ACCOUNT);
   }

   /**
    * Account names only ever get OK or ERROR here; the uppercase warning applies to applications
    * alone.
    */
   public static ValidationStatus validateAccount(final String accountName)
   {
      return validateSAC(Messages.SACNameValidator_ACCOUNT_NAME, accountName);
   }

   public static ValidationStatus validateComponent(final String componentName)
   {
      return validateSAC(Messages.SACNameValidator_COMPONENT_NAME, componentName);
   }

   public static ValidationStatus validateApplication(final String applicationName)
   {
      return validateSACWithWarningForCapitalLetters(Messages.SACNameValidator_APPLICATION_NAME, applicationName);
   }

   private static ValidationStatus validateSACWithWarningForCapitalLetters(final String entityName, final String entityValue)
   {
      final ValidationStatus status = validateSAC(entityName, entityValue);

      // The error test runs first, so toLowerCase is reached only for a value that passed
      // validateSAC, which never accepts null; "MyApp" passes but differs from "myapp", so a
      // WARNING replaces the OK status.
      if(!status.isError() && !(entityValue.toLowerCase().equals(entityValue)))
      {
         return new ValidationStatus(Severity.WARNING, MessageFormat.format(Messages.SACNameValidator_HINT_MESSAGE_CONTAIN_LARGE_CASE, entityName));
      }

      return status;
   }

   /**
    * On failure the specific checks run in a fixed order and the first failing one picks the
    * message. For "1abc" the length and character checks pass, so the start-with-letter message is
    * chosen. For a 31-letter name the size message wins although its characters are fine.
    */
   private static ValidationStatus validateSAC(final String entityName, final String entityValue)
   {
      // Build the status
      if (performValidation(entityValue, PATTERN_ALPHANUMERIC))
      {
         // An OK status carries a null message, so callers reading getMessage must allow null.
         return new ValidationStatus(Severity.OK, null);
      }
      else
      {
         if (isEmpty(entityValue))
         {
            return new ValidationStatus(Severity.ERROR, MessageFormat.format(Messages.SACNameValidator_HINT_MESSAGE_MUST_NOT_BE_EMPTY, entityName));
         }
         else if (!isSizeBetween1And30(entityValue))
         {
            return new ValidationStatus(Severity.ERROR, MessageFormat.format(Messages.SACNameValidator_HINT_MESSAGE_SIZE_IS_BETWEEN_1_AND_30, entityName));
         }
         else if (!containsOnlyAlphaNumericLetters(entityValue))
         {
            return new ValidationStatus(Severity.ERROR, MessageFormat.format(Messages.SACNameValidator_HINT_MESSAGE_CONTAIN_ONLY_ALPHANUMERIC, entityName));
         }
         else if (!startsWithLetter(entityValue))
         {
            return new ValidationStatus(Severity.ERROR, MessageFormat.format(Messages.SACNameValidator_HINT_MESSAGE_START_WITH_LETTER, entityName));
         }
         else
         {
            return new ValidationStatus(Severity.ERROR, MessageFormat.format(Messages.SACNameValidator_HINT_MESSAGE, entityName));
         }
      }
   }

   /**
    * Whitespace-only strings count as empty, the same blank test performValidation applies.
    */
   public static boolean isEmpty(final String stringToCheck)
   {
      if (stringToCheck == null || stringToCheck.trim().length() == 0)
      {
         return true;
      }
      return false;
   }

   /**
    * Dot does not match line terminators, so a name holding a newline fails even when short; null
    * or blank input is false.
    */
   public static boolean isSizeBetween1And30(final String stringToCheck)
   {
      return performValidation(stringToCheck, PATTERN_SIZE_IS_BETWEEN_1AND30);
   }

   public static boolean startsWithLetter(final String stringToCheck)
   {
      return performValidation(stringToCheck, PATTERN_START_WITH_LETTER);
   }

   /**
    * The star quantifier would accept an empty string, but performValidation rejects empty and
    * blank input first.
    */
   public static boolean containsOnlyAlphaNumericLetters(final String stringToCheck)
   {
      return performValidation(stringToCheck, PATTERN_ONLY_ALPHANUMERIC);
   }

   /**
    * matches() requires the pattern to cover the entire input, so a full match holds even for
    * patterns without both anchors.
    */
   private static boolean performValidation(final String input, final Pattern pattern)
   {
      if (input == null || input.trim().isEmpty())
      {
         return false;
      }
      return pattern.matcher(input).matches();
   }

}
