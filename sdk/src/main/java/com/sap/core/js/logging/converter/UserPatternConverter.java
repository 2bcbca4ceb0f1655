/*
 * Logback converter that writes the user name for the event's logger, falling back to anonymous.
 */
package com.sap.core.js.logging.converter;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import com.sap.core.js.logging.LoggingFieldProvider;
import com.sap.core.js.logging.LoggingFieldProvidersService;

public class UserPatternConverter extends ClassicConverter {

    private final String USER_NAME_FIELD = "User";

    private final String DEF_USER_NAME = "anonymous";

    @Override
    public String convert(final ILoggingEvent event) {

        String[] values = null;

        LoggingFieldProvider fd = LoggingFieldProvidersService.getFieldProviders(USER_NAME_FIELD);
        if (fd != null) {
            String[] names = fd.getFieldNames();
            // Values are read only when the provider's first field name is exactly User; any other
            // provider layout gives anonymous.
            if (USER_NAME_FIELD.equals(names[0])) {
                values = fd.getFieldValues(event.getLoggerName());
            }
        }

        // A null first value also yields anonymous.
        return ((values != null) && (values[0] != null)) ? (values[0].toString()) : (DEF_USER_NAME);
    }
}
