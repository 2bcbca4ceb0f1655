/*
 * Logback converter that writes the ACH field values for the event's logger, taken from the
 * provider registered under that field name, and writes an empty string when no provider is
 * registered.
 */
package com.sap.core.js.logging.converter;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import com.sap.core.js.logging.LoggingFieldProvider;
import com.sap.core.js.logging.LoggingFieldProvidersService;

public class ACHPatternConverter extends ClassicConverter {

    private final String ACH_FIELD = "ACH";

    @Override
    public String convert(final ILoggingEvent event) {

        StringBuilder sb = new StringBuilder();

        LoggingFieldProvider fd = LoggingFieldProvidersService.getFieldProviders(ACH_FIELD);
        if (fd != null) {
            String[] names = fd.getFieldNames();
            String[] values = fd.getFieldValues(event.getLoggerName());

            int size = names.length;
            // Values are concatenated with no separator; the loop stops one short of names.length
            // and the last value follows it, so at least one field name is expected.
            for (int j = 0; j < size - 1; j++) {
                sb.append(values[j]);

            }
            sb.append(values[size - 1]);

        }
        return sb.toString();
    }
}
