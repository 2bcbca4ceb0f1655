/*
 * Renders log4j events as records whose columns are split by '#' and which end with '|', and
 * builds a header block that describes that format. When a pattern is set, createPatternParser
 * first runs parsePattern, a small state machine that lists the pattern's conversion characters in
 * order, and turns them into the header's COLUMNS line. It then hands the same pattern to
 * LJSPatternParser, which builds the converters that render each record. format closes each
 * rendered record with RECORD_SEPARATOR and appends an escaped stack trace when there is one.
 */
package com.sap.core.js.logging;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

public class LJSPatternLayout extends PatternLayout
{
  private static final String EOL = System.getProperty("line.separator");
  
  private static final String HEADER_STR = "FILE_TYPE:DAAA96DE-B0FB-4c6e-AF7B-A445F5BF9BE2" + EOL;
  private static final String FILE_ID_STR = "FILE_ID:";
  private static final String ENCODING_STR = "ENCODING:[UTF8|NWCJS:ASCII]" + EOL;
  private static final char    RECORD_SEPARATOR = '|';
  private static final String RECORD_STR = "RECORD_SEPARATOR:" + (int)RECORD_SEPARATOR + EOL;
  private static final String COLUMN_SEP_STR = "COLUMN_SEPARATOR:" + (int)'#' + EOL;
  private static final String ESC_CHAR_STR = "ESC_CHARACTER:" + (int)'\\' + EOL;
  private static final String SEVERITY_MAP_STR = "SEVERITY_MAP:FINEST|Information|FINER|Information|FINE|Information|CONFIG|Information|DEBUG|Information|PATH|Information|"
                                                 + "INFO|Information|WARNING|Warning|ERROR|Error|SEVERE|Error|FATAL|Error" + EOL;
  private static final String HEADER_END_STR = "HEADER_END" + EOL + EOL;
  private String colums;
  private String [] columsArr;
  
  private static final char ESCAPE_CHAR = '%';
  private static final int LITERAL_STATE = 0;
  private static final int CONVERTER_STATE = 1;
  private static final int DOT_STATE = 3;
  private static final int MIN_STATE = 4;
  private static final int MAX_STATE = 5;
  
  /**
   * Matches a single backslash, '|' or '#', the characters that carry meaning in the record
   * format; REGEX_ESCAPE_SEQUENCE puts a backslash before the match ($0), so "a|b" becomes "a\|b".
   */
  public static final String REGEX_RESERVED_CHARACTERS = "([\\\\|#])";
  public static final String REGEX_ESCAPE_SEQUENCE = "\\\\$0";
  
  private static final Pattern PATTERN_RESERVED_CHARACTERS = Pattern.compile(REGEX_RESERVED_CHARACTERS);
  
  /**
   * Reset at the start of each parsePattern call.
   */
  private int state = LITERAL_STATE;
  
  public LJSPatternLayout()
  {
    super();
  }
  
  public LJSPatternLayout(String pattern)
  {
    super(pattern);
  }
  
  public String format(LoggingEvent event)
  {
    StringBuilder formatStr = new StringBuilder();
    formatStr.append(super.format(event));
    int index = formatStr.lastIndexOf(Layout.LINE_SEP);
    String[] s = getThrowableStacktrace(event);
    // append the escaped stack trace and close the record
    if(ignoresThrowable() && s != null && s.length > 0){
      // LJSAppender.subAppend writes only the string returned here, so a trace appears only if it
      // is added at this point. The '|' follows the last trace line, so the message's own line
      // break stays inside the record.
      int len = s.length;
      for(int i = 0; i < len; i++)
      {
        formatStr.append(s[i]);
        if(i == len - 1)
          formatStr.append(RECORD_SEPARATOR);
        formatStr.append(Layout.LINE_SEP);
      }      
    } else if(index > 0) {
      // With no trace, the '|' goes just before the final line separator, so "t#INFO#msg\n"
      // becomes "t#INFO#msg|\n".
      formatStr.insert(index, RECORD_SEPARATOR);
    } else {
      // This branch runs when no separator lies after index 0, for example when the pattern has no
      // %n; a '|' and a new separator are then appended at the end.
      formatStr.append(RECORD_SEPARATOR + LINE_SEP);
    }

    return formatStr.toString();
  }  
  
  /**
   * Escapes backslash, '|' and '#' in each trace line and writes the result back into the array
   * from getThrowableStrRep, so trace text cannot end a column or a record early. Null lines are
   * skipped, and null is returned when the event has no throwable.
   */
  private String[] getThrowableStacktrace(LoggingEvent event)
  {
    String[] elements = event.getThrowableStrRep();
    
    if (elements != null)
    {
      Matcher matcher = PATTERN_RESERVED_CHARACTERS.matcher("");
    
      for (int i = 0; i < elements.length; i++)
      {
        if (elements[i] != null)
        {
          matcher.reset(elements[i]);
          elements[i] = matcher.replaceAll(REGEX_ESCAPE_SEQUENCE);
        }
      }
      return elements;
    }
    else
      return elements;
  }
  
  /**
   * A null pattern falls back to the default, which yields
   * COLUMNS:Time|TZone|Severity|Logger|ACH|User|Thread|Bundle name|Text|. A malformed %X{...}
   * throws IllegalArgumentException from parsePattern before any parser is built.
   */
  public PatternParser createPatternParser(String pattern)
  {
    if(pattern == null)
      pattern = "%1d{yyyy-MM-dd HH:mm:ss}#%o#%p#%c#%a#%u#%t#%b#%m%n";

    columsArr = parsePattern(pattern);
    colums = getColumns(columsArr);
    return new LJSPatternParser(pattern);
  }
  
  /**
   * Each call builds a new header, and FILE_ID holds the current time in milliseconds, so two
   * calls give different ids. COLUMNS reflects the last pattern given to createPatternParser.
   * LJSAppender writes the header only into an empty file.
   */
  public String getHeader()
  {
    StringBuffer buf = new StringBuffer();
    
    buf.append(HEADER_STR);
    buf.append(FILE_ID_STR + System.currentTimeMillis() + EOL);
    buf.append(ENCODING_STR);
    buf.append(RECORD_STR);
    buf.append(COLUMN_SEP_STR);
    buf.append(ESC_CHAR_STR);
    buf.append(colums);
    buf.append(SEVERITY_MAP_STR);
    buf.append(HEADER_END_STR);
    
    return new String(buf);
  }
  /**
   * A '|' follows every name, so the list ends with one. z and s expand to three and four columns
   * because their converters emit that many '#'-separated values. The method assigns colums as it
   * runs, and the caller then overwrites it with the returned string plus EOL.
   */
  private String getColumns(String[] pattern)
  {
    colums = "COLUMNS:";
    for(int i = 0; i < pattern.length; i++)
    {
      colums += getColumnName(pattern[i]) + "|";
    }
    
    return colums + EOL;
  } 
    
  /**
   * MDC columns match only the exact keys tenant_alias and tenant_id. Any other string, including
   * standard log4j characters such as l or r, becomes n/a.
   */
  private String getColumnName(String conversionStr)
  {
    if(conversionStr.equals("d"))
      return "Time";
    else if(conversionStr.equals("o"))
      return "TZone";
    else if(conversionStr.equals("p"))
      return "Severity";
    else if(conversionStr.equals("c"))
      return "Logger";
    else if(conversionStr.equals("a"))
    	return "ACH";
    else if(conversionStr.equals("u"))
    	return "User";
    else if(conversionStr.equals("t"))
      return "Thread";
    else if(conversionStr.equals("b"))
      return "Bundle name";
    else if(conversionStr.equals("m"))
      return "Text";
    else if(conversionStr.equals("z"))
      return "JPSpace|JPAppliance|JPComponent";   
    else if(conversionStr.equals("s"))
    	  return "DSR Root Context ID|DSR Transaction|DSR Connection|DSR Counter";
    else if(conversionStr.equals("X{tenant_alias}"))
    	  return "Tenant Alias";
    else if(conversionStr.equals("X{tenant_id}"))
    	  return "Tenant ID";
    else if(conversionStr.equals("Q"))
  	  return "Correlation ID";
    else 
      return "n/a";
  }
    
  /**
   * Scans the pattern once and lists its conversion strings in output order; %% and %n add no
   * column. Modifiers are consumed: for "%-5.10p" the scan goes CONVERTER (the '-' is ignored),
   * MIN on '5', DOT, MAX on '1' and '0', and then records p. Braced options such as {yyyy-MM-dd}
   * are passed over as literal text.
   */
  private String[] parsePattern(String pattern)
  {
    char c;
    int i = 0;
    int patternLength = pattern.length();
    ArrayList<String> patternArr = new ArrayList<String>();
    state = LITERAL_STATE;
    
    while(i < patternLength)
    {
      c = pattern.charAt(i++);
      switch(state)
      {
        case LITERAL_STATE:
        {
          // In literal state, the last char is always a literal.
          if (i == patternLength)
          {
            continue;
          }
          if (c == ESCAPE_CHAR)
          {
            // peek at the next char.
            switch (pattern.charAt(i))
            {
              // i already points past the '%', so this i++ skips the peeked character.
              case ESCAPE_CHAR:
                i++;
                break;
              case 'n':
                i++;
                break;
              default: 
                state = CONVERTER_STATE;
            }
          }
          break;
        }
        
        case CONVERTER_STATE:
        {
          switch (c)
          {
            case '-':
            {
              break;
            }
            case '.':
            {
              state = DOT_STATE;
              break;
            } 
            default:
              if (c >= '0' && c <= '9')
              {
                state = MIN_STATE;
              }
              else
              {
                // i now indexes the character after c, which getConversionString needs in order to
                // spot an MDC key.
                patternArr.add(getConversionString(pattern, c, i));
                
                state = LITERAL_STATE;
              }
              break;
          } // switch
          break;
        }
        
        case DOT_STATE:
        {
          if (c >= '0' && c <= '9')
          {
            state = MAX_STATE;
          }
          else
          {
            // Ignore the character following the dot
            // except for the digits.
            state = LITERAL_STATE;
          }
          break;
        } // end DOT_STATE
        
        case MIN_STATE:
        {
          if (c >= '0' && c <= '9')
          {
            
          }
          else if (c == '.')
          {
            state = DOT_STATE;
          }
          else
          {
            patternArr.add(getConversionString(pattern, c, i));
            state = LITERAL_STATE;
          }
          break;
        } // end MIN_STATE
        
        case MAX_STATE:
        {
          if (c >= '0' && c <= '9')
          {
            
          }
          else
          {
            patternArr.add(getConversionString(pattern, c, i));
            state = LITERAL_STATE;
          }
          break;
        } // end MAX_STATE
      } // switch
    } // while
    
    return patternArr.toArray(new String[patternArr.size()]);
  }
  
  /**
   * The column for conversion character c, read just before index i: "X{key}" whole for an 'X'
   * followed by '{', otherwise c alone. An 'X' at the very end of the pattern has no key.
   */
  private String getConversionString(String pattern, char c, int i)
  {
    // For "%X{tenant_id}", c is 'X' read at index 1 and i is 2, so the substring from index 1
    // through '}' gives X{tenant_id}.
    if(c == 'X' && i < pattern.length() && pattern.charAt(i) == '{')
      return getMdcConversionString(pattern, i-1);
    return String.valueOf(c);
  }
  
  private String getMdcConversionString(String pattern, int indexOfX)
  {
    int indexOfClosingBracket = pattern.indexOf('}', indexOfX);
    validateMdcParameter(pattern, indexOfX);
    
    return pattern.substring(indexOfX, indexOfClosingBracket + 1);
  }
  
  /**
   * Throws IllegalArgumentException when no '}' follows (indexOf gives -1), when the key is empty
   * (in "X{}" the '}' is only 2 places after 'X', below the minimum of 3), or when the braced text
   * contains a space.
   */
  private void validateMdcParameter(String pattern, int indexOfX)
  {
    int indexOfClosingBracket = pattern.indexOf('}', indexOfX);
    
    if(indexOfClosingBracket < 1 | pattern.charAt(indexOfX) != 'X')
    {
      throw new IllegalArgumentException("Illegal index of 'X' provided!");
    }
    
    int relativeIndexOfClosingBracket = indexOfClosingBracket - indexOfX;
    
    if(relativeIndexOfClosingBracket < 3)
    {
      throw new IllegalArgumentException("Illegal pattern provided!");
    }
    
    if(pattern.substring(indexOfX, indexOfClosingBracket + 1).contains(" "))
    {
      throw new IllegalArgumentException("Illegal MDC key! It should not contain empty spaces!");
    }
  }

}
