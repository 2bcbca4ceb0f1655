/*
 * Logback converter that writes the JPSpace field values joined with '#', or an empty string when
 * no provider is registered for that field.
 */
package com.sap.core.js.logging.converter;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import com.sap.core.js.logging.LoggingFieldProvider;
import com.sap.core.js.logging.LoggingFieldProvidersService;

public class SpaceApplPatternConverter extends ClassicConverter {

    private final String SPACE_APPL_FIELD = "JPSpace";

    private final String SEPARATOR = "#";


    @Override
    public String convert(final ILoggingEvent event) {

        StringBuilder sb = new StringBuilder();
        
        LoggingFieldProvider fd = LoggingFieldProvidersService.getFieldProviders(SPACE_APPL_FIELD);
        if (fd != null) {
            String[] names = fd.getFieldNames();
            // Unlike the other converters, an empty string is passed instead of the event's logger
            // name, so the call does not vary with the logger that emitted the event.
            String[] values = fd.getFieldValues("");

            int size = names.length;
            // As elsewhere, '#' follows each value but the last, and names.length sets the count.
            for (int j = 0; j < size - 1; j++) {
                sb.append(values[j]);
                sb.append(SEPARATOR);

            }
            sb.append(values[size - 1]);
        }
        return sb.toString();
    }
}
