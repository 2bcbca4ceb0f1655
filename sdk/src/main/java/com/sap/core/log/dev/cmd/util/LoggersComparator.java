package com.sap.core.log.dev.cmd.util;

import com.sap.core.tools.eclipse.logging.api.impl.AppLoggerComparator;

/**
 * Compares application loggers by name, ignoring case.
 */
public class LoggersComparator extends AppLoggerComparator {
}
