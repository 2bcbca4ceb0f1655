/*
 * Logback converter that writes the BundleName field values for the event's logger, joined with
 * '#', as supplied by the provider registered for that field; with no provider it writes an empty
 * string.
 */
package com.sap.core.js.logging.converter;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import com.sap.core.js.logging.LoggingFieldProvider;
import com.sap.core.js.logging.LoggingFieldProvidersService;

public class BundleNamePatternConverter extends ClassicConverter {

    private final String BUNDLENAME_FIELD = "BundleName";

    private final String SEPARATOR = "#";

    @Override
    public String convert(final ILoggingEvent event) {

        StringBuilder sb = new StringBuilder();

        LoggingFieldProvider fd = LoggingFieldProvidersService.getFieldProviders(BUNDLENAME_FIELD);
        if (fd != null) {
            String[] names = fd.getFieldNames();
            String[] values = fd.getFieldValues(event.getLoggerName());

            int size = names.length;
            // The separator goes after every value but the last, so values a, b, c give a#b#c;
            // names.length sets how many values are written.
            for (int j = 0; j < size - 1; j++) {
                sb.append(values[j]);
                sb.append(SEPARATOR);

            }
            sb.append(values[size - 1]);

        }
        return sb.toString();
    }
}
