/*
 * Builds the converters for LJSPatternLayout, adding the conversion characters a, s, o, b, z, u
 * and Q to log4j's standard set. Apart from the UTC offset, each new converter looks up a
 * LoggingFieldProvider by key in LoggingFieldProvidersService and renders the values it returns
 * for the event's logger name. Every converter reaches the list through the overridden
 * addConverter. That method wraps all but literals and the s and z converters in a
 * SanitizingConverter that backslash-escapes backslash, '|' and '#'. The header columns are worked
 * out separately by LJSPatternLayout.parsePattern and getColumnName, so a new character needs an
 * entry there as well.
 */
package com.sap.core.js.logging;


import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

public class LJSPatternParser extends PatternParser
{
  private static final char ACH_CHAR = 'a';
  private static final String ACH_FIELD = "ACH";
  private static final char DSR_CHAR = 's';
  private static final String DSR_FIELD = "RootContextID";
  private static final char UTFOFFSET_CHAR = 'o';
  private static final char BUNDLENAME_CHAR = 'b';
  private static final String BUNDLENAME_FIELD = "BundleName";
  private static final char SPACE_APPL_CHAR = 'z';
  private static final String SPACE_APPL_FIELD = "JPSpace";
  private static final char USER_CHAR = 'u';
  private static final String USER_NAME_FIELD = "User";
  private static final String DEF_USER_NAME = "anonymous";
  private static final char CORRELATION_ID_CHAR = 'Q';
  private static final String CORRELATION_ID_FIELD = "correlation-id";
  
  private static final String SEPARATOR = "#";
  
  public static final String REGEX_RESERVED_CHARACTERS = "([\\\\|#])";
  public static final String REGEX_ESCAPE_SEQUENCE = "\\\\$0";
  
  // since this is accessed in static context as well, make it static
  private static String timeZone = null;
  // offset in minutes that timeZone was built from
  private static int timeZoneMinutes;
  
  public LJSPatternParser(String pattern)
  {
      super(pattern);
  }
  
  /**
   * log4j's parser calls this once it has read a conversion character and its modifiers;
   * formattingInfo holds the widths for the new converter. Characters not listed here are handled
   * by the base class.
   */
  public void finalizeConverter(char formatChar)
  { 
	PatternConverter pc = null;

	switch (formatChar)
	{
  	case ACH_CHAR :
  		pc = new ACHPatternConverter(formattingInfo);
  		currentLiteral.setLength(0);
  		addConverter(pc);
  		break;
  	case DSR_CHAR :
  	      pc = new DSRPatternConverter(formattingInfo);
  	      currentLiteral.setLength(0);
  	      addConverter(pc);
			break;
		case UTFOFFSET_CHAR :
  		pc = new UTFOffsetPatternConverter(formattingInfo);
  		currentLiteral.setLength(0);
  		addConverter(pc);
  		break;
  	case BUNDLENAME_CHAR :
  		pc = new BundleNamePatternConverter(formattingInfo);
  		currentLiteral.setLength(0);
  		addConverter(pc);
  		break;
  	case SPACE_APPL_CHAR :
  		pc = new SpaceApplPatternConverter(formattingInfo);
  		currentLiteral.setLength(0);
  		addConverter(pc);
  		break;
  	case USER_CHAR :
      pc = new UserPatternConverter(formattingInfo);
      currentLiteral.setLength(0);
      addConverter(pc);
      break;	
  	case CORRELATION_ID_CHAR :
        pc = new CorrelationIdFieldConverter(formattingInfo);
        addConverter(pc);
        break; 	  
		default : 
			super.finalizeConverter(formatChar);
	}
  
  }
	    
  @Override
  protected void addConverter(PatternConverter pc) {
    // Because this overrides the base method, converters that super.finalizeConverter creates for
    // standard characters such as %m are wrapped too, so a message holding "a#b" is written as
    // "a\#b".
    PatternConverter converter = pc;
    if (!isWhitelistedConverter(pc)) {
      converter = new SanitizingConverter(converter,
                                          REGEX_RESERVED_CHARACTERS,
                                          REGEX_ESCAPE_SEQUENCE);
    }
    
    super.addConverter(converter);
  }
  
  /**
   * LiteralPatternConverter is nested inside log4j's PatternParser and is matched by its binary
   * class name. Literals carry the pattern's own '#' column separators, so escaping them would
   * merge the columns.
   */
  private boolean isWhitelistedConverter(final PatternConverter pc) {
    boolean whitelisted = false;
    
    //do not escape converters that may return '|', '#' or '\'
    whitelisted |= pc instanceof SpaceApplPatternConverter;
    whitelisted |= "org.apache.log4j.helpers.PatternParser$LiteralPatternConverter".equals(pc.getClass().getName());
    whitelisted |= pc instanceof DSRPatternConverter;
    
    return whitelisted;
  }
  
  /**
   * Appends the provider's values one after another with nothing between them; with no provider
   * the result is empty. size comes from getFieldNames, so values must have at least that many
   * entries, and with no field names values[size - 1] is values[-1] and throws.
   */
  private static class ACHPatternConverter extends PatternConverter 
  {
    ACHPatternConverter(FormattingInfo formatInfo) 
    {
        super(formatInfo);
    }
    public String convert(LoggingEvent event) 
    {
        StringBuilder sb = new StringBuilder();

        LoggingFieldProvider provider = LoggingFieldProvidersService.getFieldProviders(ACH_FIELD);

        if (provider != null) {

             String[] fields = provider.getFieldNames();
             String[] values = provider.getFieldValues(event.getLoggerName());

             int size = fields.length;

             for (int j = 0; j < size - 1; j++) {
               sb.append(values[j]);
             }
             // last column should not have a separator
             sb.append(values[size - 1]);
        }

        return sb.toString();

      }   
    
  }
  /**
   * Joins the values with '#'. Because this converter is whitelisted, each value stays in its own
   * column, matching the four columns s maps to in the header.
   */
  private static class DSRPatternConverter extends PatternConverter 
  {
    DSRPatternConverter(FormattingInfo formatInfo) 
    {
        super(formatInfo);
    }
    public String convert(LoggingEvent event) 
    {
        StringBuilder sb = new StringBuilder();

        LoggingFieldProvider provider = LoggingFieldProvidersService.getFieldProviders(DSR_FIELD);

        if (provider != null) {

             String[] fields = provider.getFieldNames();
             String[] values = provider.getFieldValues(event.getLoggerName());

             int size = fields.length;

             for (int j = 0; j < size - 1; j++) {
               sb.append(values[j]);
               sb.append(SEPARATOR);
             }
             // last column should not have a separator
             sb.append(values[size - 1]);
        }

        return sb.toString();

      }   
    
  }
  private static class UTFOffsetPatternConverter extends PatternConverter 
  {
    UTFOffsetPatternConverter(FormattingInfo formatInfo) 
    {
        super(formatInfo);
    }

	public String convert(LoggingEvent event) 
	{
    // Cached for the class and rebuilt when the offset changes, e.g. at a daylight saving change.
    return getTimeZone();
	}    
    
  }
  /**
   * Returns the default zone's current offset as a sign followed by hhmm. ZONE_OFFSET plus
   * DST_OFFSET, in milliseconds, is divided down to minutes: 330 gives (330/60)*100 + 330%60 =
   * 530, printed as "+0530", and -300 gives "-0500". The string is kept in static fields shared by
   * every converter and is rebuilt only when the minute value changes.
   */
  private static String getTimeZone()
  {
	GregorianCalendar c = new GregorianCalendar();
	c.setTime(new Date());
    StringBuilder sb = new StringBuilder(5);
    

    int value = (c.get(Calendar.ZONE_OFFSET)+c.get(Calendar.DST_OFFSET))/60000; //in min 
	// if caching was used before with the same offset, it is reused here
	if(timeZone != null && value == timeZoneMinutes)
    {
	  return timeZone;
    }
	timeZoneMinutes = value;
    if(value >= 0)
    {
            sb.append('+');
    }  
    else
    {
            sb.append('-');
            value = -value;
    }
    int num = (value/60)*100+value%60;

    // Locale.ROOT keeps ASCII digits whatever the default locale is, and %04d pads the number, so
    // 100 minutes gives 140, printed as "+0140".
    sb.append(String.format(Locale.ROOT, "%04d", num));
    // caching for the reuse of the time zone string
    timeZone = sb.toString();
    
    return timeZone;
  }
  /**
   * Joins the values with '#', but this converter is not whitelisted, so addConverter's
   * SanitizingConverter writes each separator as "\#" and the values stay in the single Bundle
   * name column.
   */
  private static class BundleNamePatternConverter extends PatternConverter 
  {
    BundleNamePatternConverter(FormattingInfo formatInfo) 
    {
        super(formatInfo);
    }
    public String convert(LoggingEvent event) 
    {
        StringBuilder sb = new StringBuilder();

        LoggingFieldProvider provider = LoggingFieldProvidersService.getFieldProviders(BUNDLENAME_FIELD);

        if (provider != null) {

             String[] fields = provider.getFieldNames();
             String[] values = provider.getFieldValues(event.getLoggerName());

             int size = fields.length;

             for (int j = 0; j < size - 1; j++) {
               sb.append(values[j]);
               sb.append(SEPARATOR);
             }
             // last column should not have a separator
             sb.append(values[size - 1]);
        }

        return sb.toString();

      }   
    
  }
  /**
   * Asks the provider with an empty logger name, so the values do not depend on the event. Because
   * it is whitelisted, its '#' separators split the output into the three columns z maps to in the
   * header.
   */
  private static class SpaceApplPatternConverter extends PatternConverter 
  {
    SpaceApplPatternConverter(FormattingInfo formatInfo) 
    {
        super(formatInfo);
    }
    public String convert(LoggingEvent event) 
    {
        StringBuilder sb = new StringBuilder();

        LoggingFieldProvider provider = LoggingFieldProvidersService.getFieldProviders(SPACE_APPL_FIELD);

        if (provider != null) {

             String[] fields = provider.getFieldNames();
             String[] values = provider.getFieldValues("");

             int size = fields.length;

             for (int j = 0; j < size - 1; j++) {
               sb.append(values[j]);
               sb.append(SEPARATOR);
             }
             // last column should not have a separator
             sb.append(values[size - 1]);
        }

        return sb.toString();
  }
}
  /**
   * Uses the first value only when the provider's first field name is "User". No provider, a
   * different first field, or a null first value each give "anonymous".
   */
  private static class UserPatternConverter extends PatternConverter 
  {
    UserPatternConverter(FormattingInfo formatInfo) 
    {
        super(formatInfo);
    }
    public String convert(LoggingEvent event) 
    {
      String values[] = null;
      

      LoggingFieldProvider provider = LoggingFieldProvidersService.getFieldProviders(USER_NAME_FIELD);

      if (provider != null) {

           String[] fields = provider.getFieldNames();
           if(USER_NAME_FIELD.equals(fields[0])){
             values = provider.getFieldValues(event.getLoggerName());	
           }
      }
      return ( values!= null && values[0]!=null)? values[0].toString():DEF_USER_NAME;
  
    }   
    
  }
  /**
   * Returns the provider's first value for the logger without checking field names, or "na" when
   * no provider is registered under correlation-id.
   */
  private static class CorrelationIdFieldConverter extends PatternConverter 
  {
    CorrelationIdFieldConverter(FormattingInfo formatInfo) 
    {
        super(formatInfo);
    }
    public String convert(LoggingEvent event) 
    {
      LoggingFieldProvider provider = LoggingFieldProvidersService.getFieldProviders(CORRELATION_ID_FIELD);

      if (provider != null) {

           String[] values = provider.getFieldValues(event.getLoggerName());	 

        return values[0];
      }
      else 
        return "na";

    }   
    
  }
}
