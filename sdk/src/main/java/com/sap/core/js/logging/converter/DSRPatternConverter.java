/*
 * Logback converter that writes the RootContextID field values for the event's logger, joined with
 * '#', or an empty string when no provider is registered for that field.
 */
package com.sap.core.js.logging.converter;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import com.sap.core.js.logging.LoggingFieldProvider;
import com.sap.core.js.logging.LoggingFieldProvidersService;

public class DSRPatternConverter extends ClassicConverter {

    private final String DSR_FIELD = "RootContextID";

    private final String SEPARATOR = "#";

    @Override
    public String convert(final ILoggingEvent event) {

        StringBuilder sb = new StringBuilder();

        LoggingFieldProvider fd = LoggingFieldProvidersService.getFieldProviders(DSR_FIELD);
        if (fd != null) {
            String[] names = fd.getFieldNames();
            String[] values = fd.getFieldValues(event.getLoggerName());

            int size = names.length;
            // The number of values written follows names.length, with '#' after each but the last:
            // two values x and y give x#y.
            for (int j = 0; j < size - 1; j++) {
                sb.append(values[j]);
                sb.append(SEPARATOR);

            }
            sb.append(values[size - 1]);

        }
        return sb.toString();
    }
}
