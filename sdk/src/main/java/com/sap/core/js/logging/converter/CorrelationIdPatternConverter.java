/*
 * Logback converter that writes the correlation id for the event's logger, or na when no provider
 * is registered for the correlation-id field.
 */
package com.sap.core.js.logging.converter;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import com.sap.core.js.logging.LoggingFieldProvider;
import com.sap.core.js.logging.LoggingFieldProvidersService;

public class CorrelationIdPatternConverter extends ClassicConverter {

    private final String FIELD = "correlation-id";

    @Override
    public String convert(final ILoggingEvent event) {

        LoggingFieldProvider fd = LoggingFieldProvidersService.getFieldProviders(FIELD);
        if (fd != null) {
            String[] values = fd.getFieldValues(event.getLoggerName());
            // Only the first value is used; any further values are ignored.
            return values[0];
        }

        return "na";
    }
}
