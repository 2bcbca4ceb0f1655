package com.sap.core.js.logging.trace;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;

import com.sap.core.js.logging.LJSPatternLayoutEncoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class	LoggingTraceService
{

	Logger	logger						;

	LogBackTraceAppender appender       ;

	boolean                 started ;

	/**
	 *
	 * @param loggers		Список  имен логгеров, для которых следует включить трассировку.
	 * @param filter		Интерфейс для фильтрации исходной трассировки
	 */
    public void		startSessionTrace( final String[] loggers, final String[] levels, final LoggingTraceFilter	filter)
	{
        logger	=	(Logger)LoggerFactory.getLogger(LoggingTraceService.class);

        logger.debug("startSessionTrace method called");
        
        if(filter == null) 
        	throw new IllegalArgumentException("Filter interface is not provided");
        
        if(loggers == null) 
        	throw new IllegalArgumentException("Logger names are not provided");
        
		// The copy fixes which loggers stopSessionTrace later restores, whatever the caller does
		// to its array.
		this.loggers= loggers.clone();
		
		//загрузка логгера в кеш и изменение уровня логгирования
		Logger    root = (Logger)LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);

		for(int i=0;i<loggers.length;i++)
		{
			Logger	tracedLogger	=	(Logger)LoggerFactory.getLogger( loggers[i] );

			// The logger's effective level before tracing is saved, so the appender can use it;
			// its own level is saved for stopSessionTrace.
			if ( tracedLogger.getEffectiveLevel() ==	null )
				cache.put( loggers[i], root.getEffectiveLevel() );
			else
				cache.put( loggers[i], tracedLogger.getEffectiveLevel()	);
			ownLevels.put( loggers[i], tracedLogger.getLevel() );

			// ALL lets every event reach the appender, which filters back to the saved level when
			// the request isn't traced.
			tracedLogger.setLevel( Level.ALL	);
		}

		// Создаем аппендер
		LoggerContext	context	=	root.getLoggerContext();

		LJSPatternLayoutEncoder patternLayoutEncoder =   new LJSPatternLayoutEncoder();
		patternLayoutEncoder.setContext( context     );
		patternLayoutEncoder.setPattern( "%1d{yyyy-MM-dd HH:mm:ss}#%o#%c#%p#%m#%t#%s#%a%n" );

		// The encoder is started before the appender that uses it.
		patternLayoutEncoder.start();

		try
		{
			appender	=	new LogBackTraceAppender	(
															cache,
															filter
				                                        );
			appender.setEncoder	( patternLayoutEncoder);
			appender.setFile	( "trace.log" );
			appender.setContext	( context            );


			appender.start();

			// Attached to root, so traced loggers' events arrive through additivity.
			root.addAppender	( appender		);

			started				=	true;
		}
		catch(IOException ioe)
		{
			logger.error("Error creating appender ", ioe);
		}
	}

	/**
	 * Stop tracing sequence
	 */
	public void     stopSessionTrace()
	{
		// Does nothing unless the appender was created and attached.
		if(started)
		{
			logger.debug("stopSessionTrace method called");
			Logger    root = (Logger)LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
            if ( appender != null )
            {
                root.detachAppender	( appender );
                appender.stop();
            }

			if(cache != null)
			{
				for(int i=0;i<loggers.length;i++)
				{
					final String	loggerName  =   loggers[i];

					Logger	tracedLogger	=	(Logger)LoggerFactory.getLogger( loggerName );

					// The logger's own level from before tracing is restored, null meaning inherited.
					tracedLogger.setLevel( ownLevels.get( loggerName ) );
				}
			}
		}
	}

	private	String[]				loggers	;
	Map<String,Level>				cache	=	new HashMap<String,Level>();
	private	Map<String,Level>		ownLevels	=	new HashMap<String,Level>();

}
