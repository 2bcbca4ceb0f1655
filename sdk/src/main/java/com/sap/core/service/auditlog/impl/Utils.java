package com.sap.core.service.auditlog.impl;

import com.sap.cloud.auditlog.exception.AuditLogWriteException;
import com.sap.core.jpaas.security.utils.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils {

  private static Logger logger = LoggerFactory.getLogger(Utils.class);

  /**
   * A "sentinel" string value to encode a null field.
   */
  static final String NULL_VALUE = "%null";

  /**
   * A "sentinel" string value to encode "VOID" of a field. i.e. the field was never touched after log message initialization. 
   */
  static final String VOID_VALUE = "%void";
  
  /**
   * Order matters: "%" is escaped first so the "%" characters added by later pairs are not escaped
   * again. These entries go to replaceAll as regular expressions and replacement strings, so they
   * must avoid regex and "$" metacharacters.
   */
  private static String[][] encodingSymbols = new String[][] { { "%", "%25" }, { "\"", "%22" }, { "\n", "%10" } };

  public static String encodeString(String stringToEncode) {
    if (stringToEncode == null) {
      // A literal input of "%null" encodes to "%25null", so it never collides with this sentinel.
      return NULL_VALUE;
    }
    String out = stringToEncode;
    for (int i = 0; i < encodingSymbols.length; i++) {
      String[] currentPair = encodingSymbols[i];
      out = out.replaceAll(currentPair[0], currentPair[1]);
    }
    return out;
  }

  public static String decodeString(String stringToDecode) {
    if (stringToDecode == null) {
      throw new IllegalArgumentException("Null cannot be decoded to a value.");
    }
    if (stringToDecode.equals(VOID_VALUE)) {
      throw new IllegalArgumentException("Void value [" + VOID_VALUE + "] cannot be decoded to a valid string or null.");
    }
    if (stringToDecode.equals(NULL_VALUE)) {
      return null;
    }
    String out = stringToDecode;
    // Pairs are undone in reverse order so that "%25" becomes "%" last. Example: "a%22b%25"
    // decodes to "a\"b%", and "%2522" decodes to "%22", not "\"".
    for (int i = encodingSymbols.length - 1; i >= 0; i--) {
      String[] currentPair = encodingSymbols[i];
      out = out.replaceAll(currentPair[1], currentPair[0]);
    }
    return out;
  }
  
  /**
   * Base 64 encode the bytes and return the resulting string.
   * @param value - the bytes that need to be encoded
   * @return the base64 encoded string
   */
  public static String encodeBinary(byte[] value) throws UnsupportedEncodingException {
    return Base64.encode(value);
  }
  
  /**
   * Decode the string using base 64 and return a byte buffer.
   * @param value - the string that needs to be decoded
   * @return the byte array resulting from the decoding.
   */
  public static byte[] decodeBinary(String value) throws UnsupportedEncodingException {
    return Base64.decode(value);
  }
  
  /**
   * Writes a message part to a string builder. If a part is written then a pair separator is displayed. The next time a part is added the
   * method knows that it should be displayed.
   * @param builder where we write.
   * @param addPairSeparator must write separator if true.
   * @param messagePart the part we write.
   * @param messagePartName name of the part we write.
   * @return true if a separator is needed before the next part.
   */
  public static boolean writeMessagePart(StringBuilder builder, boolean addPairSeparator, Object messagePart, String messagePartName) {
    // A null part writes nothing and leaves the separator flag unchanged. Example: parts a=1,
    // null, b=2 produce "a=1,b=2".
    if (messagePart != null) {
      if (addPairSeparator) {
        builder.append(",");
      }
      builder.append(messagePartName);
      builder.append("=");
      builder.append(messagePart.toString());
      addPairSeparator = true;
    }
    return addPairSeparator;
  }

  protected static Boolean isCloudScenario = null;
  
  /**
   * Reads landscape name from space.properties file and determines result.
   * Result is stored in isCloudScenario variable to avoid repeated file read.
   * isCloudScenario determined as true if landscape name found, otherwise - false.
   * @return isCloudScenario
   */
  public static boolean isCloudScenario() {
    // The first result is cached for the life of the class, including false, so a file added later
    // is not noticed.
    if (isCloudScenario != null) {
      return isCloudScenario.booleanValue();
    }
    FileInputStream stream = null;
    try {
      final Properties spaceProperties = new Properties();
      // Resolved against the process working directory.
      stream = new FileInputStream("space.properties");
      spaceProperties.load(stream);
      final String landscape = spaceProperties.getProperty("landscape");
      if (landscape != null && landscape.length() > 0) {
        logger.info("Determined landscape name:[" + landscape + "].");
        isCloudScenario = Boolean.TRUE;
        return isCloudScenario.booleanValue();
      } 
      else {
        logger.error("WARNING: Unable to determine landscape name because landscape name was not specified. Possible reason - Local dev scenario.");
      }
    } catch (IOException e) {
      logger.error("WARNING: Unable to determine landscape name. Possible reason - Local dev scenario.");
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e2) {
          logger.trace("Unable to close file input stream.", e2);
        }
      }
    }
    // A missing file, a read error and an empty or absent landscape all end up here.
    isCloudScenario = Boolean.FALSE;
    return isCloudScenario.booleanValue();
  }
  
  private static AuditlogDestinationInfo auditlogDestinationInfo = null;
  /**
   * Constructs a new instance if not done yet and returns it; if already constructed, then returns it.
   * @return AuditlogDestinationInfo
   * @throws IOException
   */
  protected static AuditlogDestinationInfo getAuditlogDestinationInfo() throws IOException {
    // Built on first use and shared afterwards.
    if (auditlogDestinationInfo == null) {
      auditlogDestinationInfo = new AuditlogDestinationInfo();
    }
    return auditlogDestinationInfo;
  }
  
  /**
   * Helper method for logging the error message and throwing AuditLogWriteException
   * @param customMessage 
   * @param consequence - message to user of consequence of the error.
   * @throws AuditLogWriteException
   */
  protected static void logErrorAndThrowAuditlogWriteException(final String customMessage, final String consequence) throws AuditLogWriteException {
    logErrorAndThrowAuditlogWriteException(customMessage, consequence, null);
  }
  
  /**
   * Helper method for logging the exception trace and throwing AuditLogWriteException
   * @param customMessage 
   * @param consequence - message to user of consequence of the error.
   * @param exception
   * @throws AuditLogWriteException
   */
  protected static void logErrorAndThrowAuditlogWriteException(final String customMessage, final String consequence, final Exception exception) throws AuditLogWriteException {
    // The two texts are joined with no separator. Only customMessage and the cause go into the
    // thrown exception.
    logger.error(customMessage + consequence);
    if (logger.isDebugEnabled() && exception != null) {
      logger.debug("Exception trace ", exception);
    }
    // This method never returns normally.
    throw new AuditLogWriteException(customMessage, exception);
  }
  
}
