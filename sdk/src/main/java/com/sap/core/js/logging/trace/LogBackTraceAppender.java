/*
 * Writes to its file only the events of loggers that are keys in the given map and, unless the
 * filter reports the request as traced, only events at or above the level mapped to that logger.
 */
package com.sap.core.js.logging.trace;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

import java.io.IOException;
import java.util.Map;

public class	LogBackTraceAppender extends FileAppender<ILoggingEvent>
{
	private Map<String,Level> loggers;
	private LoggingTraceFilter filter;

	/**
	 * Constructor for LogBackTraceAppender.
	 *
	 * @param loggers Map<String,Level>
	 * @param filter LoggingTraceFilter
	 * @throws IOException
	 */
	public	LogBackTraceAppender
	(
		Map<String,Level>	loggers,
		LoggingTraceFilter	filter
	)
		throws IOException
	{
		this.filter	=	filter;
		this.loggers=	loggers;
	}

	@Override
	public	void	doAppend	( ILoggingEvent	event)
	{
		String	loggerName=	event.getLoggerName();

		if ( loggers.containsKey( loggerName ) )
		{
			if ( !filter.isRequestTraced() )
			{
				Level	oldLevel=	loggers.get( loggerName );
			    // For example, with INFO (20000) mapped and a DEBUG event (10000), 10000 < 20000,
			    // so the event is dropped.
			    if ( event.getLevel().toInteger() <
			         oldLevel.toInteger() )
			        return;
			}
			super.append( event );
		}
	}
}
