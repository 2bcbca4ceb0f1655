/*
 * Encodes logback events through a pattern layout whose file header describes the log format:
 * type, a time-based file id, encoding, separators, the columns and a severity map. On start it
 * builds a PatternLayout from the configured pattern and attaches that header. The columns come
 * from scanning the pattern with a small state machine that collects each conversion word;
 * getColumnName then maps each word to column names. getHeader parses getPattern(), so the pattern
 * must be set before the encoder starts.
 */
package com.sap.core.js.logging;

import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.pattern.PatternLayoutEncoderBase;

import java.util.ArrayList;

public class LJSPatternLayoutEncoder extends PatternLayoutEncoderBase<ILoggingEvent> {

	private static final String EOL = System.getProperty("line.separator");
	private static final String HEADER_STR = new StringBuilder("FILE_TYPE:DAAA96DE-B0FB-4c6e-AF7B-A445F5BF9BE2").append(EOL).toString();
	private static final String FILE_ID_STR = "FILE_ID:";
	private static final String ENCODING_STR = new StringBuilder("ENCODING:[UTF8|NWCJS:ASCII]").append(EOL).toString();
	private static final String RECORD_STR = new StringBuilder("RECORD_SEPARATOR:124").append(EOL).toString();
	private static final String COLUMN_SEP_STR = new StringBuilder("COLUMN_SEPARATOR:35").append(EOL).toString();
	private static final String ESC_CHAR_STR = new StringBuilder("ESC_CHARACTER:92").append(EOL).toString();
	private static final String SEVERITY_MAP_STR = new StringBuilder("SEVERITY_MAP:FINEST|Information|FINER|Information|FINE|Information|CONFIG|Information|DEBUG|Information|PATH|Information|INFO|Information|WARNING|Warning|ERROR|Error|SEVERE|Error|FATAL|Error").append(EOL).toString();
	private static final String HEADER_END_STR = new StringBuilder("HEADER_END").append(EOL).append(EOL).toString();
	/**
	 * Holds the columns line built by the most recent getHeader call; each call overwrites it.
	 */
	private String colums;

	@Override
	public void start() {
		PatternLayout patternLayout = new PatternLayout();
		patternLayout.setContext(context);
		patternLayout.setPattern(getPattern());
		patternLayout.setFileHeader(getHeader());
		patternLayout.start();
		// The layout is assigned to the inherited field before super.start(), so the base encoder
		// starts with the layout already in place.
		this.layout = patternLayout;
		super.start();		
	}
	
    public String getHeader() {    	
    	String[] columsArr = parsePattern(getPattern());
		colums = getColumns(columsArr);

        StringBuffer buf = new StringBuffer();
        
        buf.append(HEADER_STR);
        // FILE_ID is the current time in milliseconds, so each call produces a different header.
        buf.append(new StringBuilder(FILE_ID_STR).append(System.currentTimeMillis()).append(EOL).toString());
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
	 * Appends each conversion's column names after "COLUMNS:" and ends with a line separator; a
	 * conversion with no mapping adds nothing. For the pattern "%d %p %m%n" the parser yields d, p
	 * and m, which gives "COLUMNS:Time|Severity|Text|".
	 */
	private String getColumns(String[] pattern) {		
		colums = "COLUMNS:";
		for(int i = 0; i < pattern.length; i++) {
			colums += getColumnName(pattern[i]);
		}		
		return colums + EOL;
	}
	
	/**
	 * Some conversions expand to several columns: "z" gives three and "s" gives four. MDC
	 * conversions match only on the exact text the parser returns, such as "X{tenant_id}".
	 */
	private String getColumnName(String conversionStr) {		
		if (conversionStr.equals("d")) return "Time|";
		if (conversionStr.equals("o")) return "TZone|";
		if (conversionStr.equals("p")) return "Severity|";
		if (conversionStr.equals("c")) return "Logger|";		

		if (conversionStr.equals("a")) return "ACH|";
		if (conversionStr.equals("u")) return "User|";
		if (conversionStr.equals("t")) return "Thread|";
		if (conversionStr.equals("b")) return "Bundle name|";
		if (conversionStr.equals("m")) return "Text|";		
		
		if (conversionStr.equals("z")) return "JPSpace|JPAppliance|JPComponent|";
		if (conversionStr.equals("s")) return "DSR Root Context ID|DSR Transaction|DSR Connection|DSR Counter|";
		if (conversionStr.equals("X{tenant_alias}")) return "Tenant Alias|";
		if (conversionStr.equals("X{tenant_id}")) return "Tenant ID|";
		if (conversionStr.equals("Q")) return "Correlation ID|";
		return "";
		
	}

	private static final char ESCAPE_CHAR = '%';
	private static final int LITERAL_STATE = 0;
	private static final int CONVERTER_STATE = 1;
	private static final int DOT_STATE = 3;
	private static final int MIN_STATE = 4;
	private static final int MAX_STATE = 5;
	
	/**
	 * Current parser state, read and updated by parsePattern as it walks the pattern.
	 */
	private int state;
	
	/**
	 * Walks the pattern one char at a time. A '%' enters converter state unless it is followed by
	 * '%' or 'n'; those pairs are skipped. In converter state, '-' flags, min-width digits, and
	 * '.' with max-width digits are passed over, and the first other char is recorded as the
	 * conversion. For "%-5p" it records "p". For "%.30c", '.' goes to dot state, '3' to max state,
	 * '0' stays there, and 'c' is recorded.
	 */
	private String[] parsePattern(String pattern) {

		ArrayList<String> patternArr = new ArrayList<String>();

        int i = 0;
        int patternLength = pattern.length();

		parsedPattern_while: while (i < patternLength) {
			char c = pattern.charAt(i++);

			switch (state) {

			case LITERAL_STATE:
				// In literal state, the last char is always a literal.
				if (i == patternLength) {
					break;
				}
				if (c == ESCAPE_CHAR) {
					// peek at the next char.
					switch (pattern.charAt(i)) {
						case ESCAPE_CHAR:
						i++;
						break;
						case 'n':
						i++;
						break;
						default:
							// The peeked char is not consumed here; the next iteration reads it in
							// converter state.
							state = CONVERTER_STATE;
						continue;
					}
				}
			break;
			case CONVERTER_STATE:
					switch (c) {
					case '-':
						continue;
					case '.':
						state = DOT_STATE;
						continue;
					}

					if (c >= '0' && c <= '9') {
						state = MIN_STATE;
					} else {
						// i already points past c, so getConversionString can check the following
						// char for an MDC key brace.
						patternArr.add(getConversionString(pattern, c, i));
						state = LITERAL_STATE;						
				}
				break;
			case DOT_STATE:
				if (c >= '0' && c <= '9')
					state = MAX_STATE;
				else {
					// A '.' not followed by a digit ends the conversion without recording
					// anything.
					state = LITERAL_STATE;
				}
			break;
			case MIN_STATE:
				if (c >= '0' && c <= '9') {
					continue;
				} else if (c == '.') {
					state = DOT_STATE;
					continue;
				} else {
					// return to literal state.
					patternArr.add(getConversionString(pattern, c, i));
					state = LITERAL_STATE;
					continue;
				}
			case MAX_STATE:
				if (c >= '0' && c <= '9') {
					continue;
				} else {
					patternArr.add(getConversionString(pattern, c, i));
					// return to literal state.
					state = LITERAL_STATE;
					continue;
				}
			}
		}
		
		return patternArr.toArray(new String[patternArr.size()]);
	}
	
	/**
	 * The column for conversion character c, read just before index i: "X{key}" whole for an 'X'
	 * followed by '{', otherwise c alone.
	 */
	private String getConversionString(String pattern, char c, int i) {
		// Dont know the exact MDC parameter name.
		// Start reading pattern until next closing bracket is encountered.
		if (c == 'X' && i < pattern.length() && pattern.charAt(i) == '{') {
			// Passes i - 1, the index of the 'X' itself, so for "%X{tenant_id}" the result is
			// "X{tenant_id}"; the rest of the key is then read as literal text.
			return getMdcConversionString(pattern, i - 1);
		}
		return String.valueOf(c);
	}
	
	private String getMdcConversionString(String pattern, int indexOfX) {
		int indexOfClosingBracket = pattern.indexOf('}', indexOfX);
		// Validation runs before the substring, so a missing '}' (indexOf gives -1) is rejected
		// with IllegalArgumentException.
		validateMdcParameter(pattern, indexOfX);
		return pattern.substring(indexOfX, indexOfClosingBracket + 1);
	}
	
	private void validateMdcParameter(String pattern, int indexOfX) {
		int indexOfClosingBracket = pattern.indexOf('}', indexOfX);
		// Preconditions 
		if (indexOfClosingBracket < 1 | pattern.charAt(indexOfX) != 'X') {
			throw new IllegalArgumentException("Illegal index of 'X' provided!");
		}
		// This is the distance from 'X' to '}'. For "X{a}" it is 3, the smallest value accepted,
		// so "X{}", with a distance of 2, is rejected.
		int relativeIndexOfClosingBracket = indexOfClosingBracket - indexOfX;
		
		// 3 is minimum number of symbols required for pattern
		// %X{a} 
		if (relativeIndexOfClosingBracket < 3) {
			throw new IllegalArgumentException("Illegal pattern provided!");
		}
		// String does not contain spaces
		if (pattern.substring(indexOfX, indexOfClosingBracket + 1).contains(" ")) {
			throw new IllegalArgumentException("Illegal MDC key! It should not contain empty spaces!");
		}   					
	}

}
