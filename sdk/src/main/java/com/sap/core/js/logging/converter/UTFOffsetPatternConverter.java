package com.sap.core.js.logging.converter;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class UTFOffsetPatternConverter extends ClassicConverter {

    /**
     * Filled on first use and reused while the offset in effect stays the same; rebuilt when it
     * changes, for example at a daylight-saving transition.
     */
    private String timeZone = null;

    /** Offset in minutes that {@link #timeZone} was built from. */
    private int timeZoneMinutes;

    @Override
    public String convert(final ILoggingEvent arg0) {
        return getTimeZone();
    }

    /**
     * Gets UTC offset
     * 
     * @return Returns the time zone offset in RFC 822 format (for example: '+0100').
     */

    private String getTimeZone() {
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(new Date());
        // Zone offset plus DST offset, converted from milliseconds to whole minutes.
        int value = (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 60000;
        if (timeZone != null && value == timeZoneMinutes) {
            return timeZone;
        }
        int minutes = value;

        StringBuilder sb = new StringBuilder(5);
        if (value >= 0) {
            sb.append('+');
        } else {
            sb.append('-');
            value = -value;
        }
        // Turns minutes into hhmm digits: 330 gives 5*100+30 = 530, padded to "+0530", and -90
        // gives "-0130".
        int num = value / 60 * 100 + value % 60;
        // pad to four digits (hhmm)
        String digits = String.valueOf(num);
        for (int i = digits.length(); i < 4; i++) {
            sb.append('0');
        }
        sb.append(digits);
        String result = sb.toString();
        timeZone = result;
        timeZoneMinutes = minutes;
        return result;
    }
}
