/*
 * Wraps another log4j converter and rewrites its output with a regex and a replacement given at
 * construction; LJSPatternParser uses it to backslash-escape backslash, '|' and '#'.
 */
package com.sap.core.js.logging;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.spi.LoggingEvent;

final class SanitizingConverter extends PatternConverter
{
  private final Pattern sanitizingPattern;
  
  private final String replacement;
  
  private final PatternConverter delegate;
  
  public SanitizingConverter(PatternConverter delegate, String regex, String replacement)
  {
    this.sanitizingPattern = Pattern.compile(regex);
    this.replacement = replacement;
    this.delegate = delegate;
  }
  
  /**
   * format is overridden and renders through the delegate, so this method has no part in output.
   */
  @Override
  protected String convert(LoggingEvent loggingEvent)
  {   
    throw new IllegalStateException("This method is not expected to be called.");
  }
  
  /**
   * The delegate formats first and applies its own padding and truncation, so escaping happens
   * afterwards and can exceed a maximum width: "a#b" becomes "a\#b".
   */
  @Override
  public void format(final StringBuffer targetBuffer, LoggingEvent e) {
    final StringBuffer buffer = new StringBuffer();
    delegate.format(buffer, e);
    
    final String originalResult = buffer.toString();
    final Matcher matcher = sanitizingPattern.matcher(originalResult);
    String sanitizedResult = matcher.replaceAll(replacement);
    
    targetBuffer.append(sanitizedResult);
  }

}
