package com.sap.core.monitoring.cmd.message;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * CommandMessages provides methods to retrieve messages and exit codes of a message group
 * from the resource bundle <code>messages.properties</code>.
 */
public class CommandMessages {

  private static final String RESOURCE_BUNDLE_NAME = "com.sap.core.monitoring.cmd.message.messages";
  /**
   * The bundle is loaded once when the class is first used; if it cannot be found, class
   * initialization fails rather than an individual lookup.
   */
  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME);

  // common messages
  public static final String KEY_UPDATE_SUCCESS = "update.success";
  public static final String KEY_CREATE_SUCCESS = "create.success";
  public static final String KEY_DELETE_SUCCESS = "delete.success";
  public static final String KEY_MODIFY_SUCCESS = "modify.success";

  public static final String KEY_CREATE_INVALIDURL = "create.invalidurl";
  public static final String KEY_CREATE_INVALID_ARGUMENTS = "create.invalidarguments";
  public static final String KEY_DELETE_INVALID_ARGUMENTS = "delete.invalidarguments";
  public static final String KEY_BAD_REQUEST = "400";
  public static final String KEY_UNAUTHORIZED = "401";
  public static final String KEY_FORBIDDEN = "403";
  public static final String KEY_NOT_FOUND = "404";
  public static final String KEY_ACCOUNT_NOT_FOUND = "404a";
  public static final String KEY_APPLICATION_NOT_FOUND = "404b";
  public static final String KEY_COMPONENT_NOT_FOUND = "404c";
  public static final String KEY_CONFLICT = "409";
  public static final String KEY_INTERNAL_SERVER_ERROR = "500";
  public static final String KEY_SET_ALERT_RECIPIENTS_INTERNAL_SERVER_ERROR = "500a";
  public static final String KEY_LIST_ALERT_RECIPIENTS_INTERNAL_SERVER_ERROR = "500b";
  /**
   * These values repeat the recipient keys "500a" and "500b"; lookups tell them apart only by the
   * group prefix added in getMessage.
   */
  public static final String KEY_CREATE_AVAILABILITY_CHECK_INTERNAL_SERVER_ERROR = "500a";
  public static final String KEY_DELETE_AVAILABILITY_CHECK_INTERNAL_SERVER_ERROR = "500b";
  public static final String KEY_CREATE_JMX_CHECK_INTERNAL_SERVER_ERROR = "500a";
  public static final String KEY_DELETE_JMX_CHECK_INTERNAL_SERVER_ERROR = "500b";

  public static final String KEY_GENERIC_ERROR = "600";

  public static final String KEY_REQUEST_ENTITY_TOO_LARGE = "413";

  public static final String KEY_EXIT_CODE = "exit.code";

  public static final String GROUP_AVAILABILITY = "availability";
  public static final String GROUP_JMX = "jmx";
  public static final String GROUP_RECIPIENTS = "recipients";

  public static final String GROUP_SET_RECIPIENTS = "recipients.set";
  public static final String GROUP_LIST_RECIPIENTS = "recipients.list";

  public static final String GROUP_CREATE_AVAILABILITY_CHECK = "availability.create";
  public static final String GROUP_DELETE_AVAILABILITY_CHECK = "availability.delete";

  public static final String GROUP_CREATE_JMX_CHECK = "jmx.create";
  public static final String GROUP_DELETE_JMX_CHECK = "jmx.delete";

  /**
   * Returned by getExitCode when no usable exit code is configured for a key.
   */
  private static final int EXIT_CODE_MISSING_EXIT_CODE = 400;

  private String group;

  private CommandMessages(String group) {
    this.group = group;
  }

  /**
   * Retrieves an instance of the CommandMessages of the given messageGroup
   *
   * @param messageGroup as from the key list
   * @return instance of CommandMessages of the given group.
   */
  public static CommandMessages getInstance(String messageGroup) {
    // Only these three top-level groups are accepted; the dotted GROUP_ names and null fall
    // through to the exception.
    if(GROUP_AVAILABILITY.equals(messageGroup)) {
      return new CommandMessages(GROUP_AVAILABILITY);

    } else if (GROUP_JMX.equals(messageGroup)) {
      return new CommandMessages(GROUP_JMX);
    } else if (GROUP_RECIPIENTS.equals(messageGroup)) {
      return new CommandMessages(GROUP_RECIPIENTS);
    }

    throw new IllegalArgumentException("Unsupported messages group: " + messageGroup);
  }

  /**
   * Gets the message based on the message key
   *
   * @return the message, or the key itself if no message is defined
   */
  public String getMessage(String messageKey) {
    try {
      // The bundle key is the group plus the message key, e.g. group "jmx" and key "404a" gives
      // "jmx.404a". A missing entry returns the bare key so callers still get some text.
      return RESOURCE_BUNDLE.getString(group + "." + messageKey);
    } catch (MissingResourceException e){
      return messageKey;
    }
  }

  /**
   * Gets the message based on the message key
   *
   * @return the message, or a notice that it is missing
   */
  public String getMessage(int messageKey) {
    try {
      // An int key such as 409 looks up "jmx.409" in the same way. A missing entry yields a notice
      // instead of the bare number.
      return RESOURCE_BUNDLE.getString(group + "." + messageKey);
    } catch (MissingResourceException e){
      return "Mesage with key is missing:" + messageKey;
    }
  }


  /**
   * Gets the formatted message based on the message key and replacement strings
   *
   * @return formatted message
   */
  public String getMessage(String messageKey, Object... replacementStrings) {
    // The looked-up text is used as a MessageFormat pattern, so single quotes in it act as
    // escapes. A missing key becomes the pattern itself.
    return MessageFormat.format(getMessage(messageKey), replacementStrings);
  }

  /**
   * Gets the formatted message based on the message key and replacement strings
   *
   * @return formatted message
   */
  public String getMessage(int messageKey, Object... replacementStrings) {
    return MessageFormat.format(getMessage(messageKey), replacementStrings);
  }

  // falls back to EXIT_CODE_MISSING_EXIT_CODE when no valid exit code is defined for the key
  public int getExitCode(String messageKey) {
    try {
      // The key has the form group.exit.code.key, e.g. "availability.exit.code.409". A missing
      // entry or a non-integer value falls back to 400.
      String exitCodeString = RESOURCE_BUNDLE.getString(group + "." + KEY_EXIT_CODE + "." + messageKey);
      return Integer.parseInt(exitCodeString);
    } catch (MissingResourceException | NumberFormatException e){
      return EXIT_CODE_MISSING_EXIT_CODE;
    }
  }
}
