/*
 * Operations of the application log client: listing and streaming log files, reading logger
 * levels, updating one or several loggers, and resetting them all. File operations work at both
 * appliance and component level. The streams are GZIP-compressed and the caller must close them.
 */
package com.sap.core.log.dev.rest.client;

import com.sap.core.log.dev.app.logs.AppLogFile;
import com.sap.core.log.dev.app.logs.AppLogger;
import com.sap.core.log.dev.rest.client.exceptions.ForbiddenException;
import com.sap.core.log.dev.rest.client.exceptions.LogOperationsException;
import com.sap.core.log.dev.rest.client.exceptions.NotFoundException;
import com.sap.core.log.dev.rest.client.exceptions.UnauthorizedException;
import com.sap.core.log.dev.rest.client.exceptions.UnsupportedLogLevelException;

import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Logging REST interface
 *
 */
public interface IAppLogsREST {

	 public List<AppLogFile> getAppLogFiles() throws LogOperationsException, UnauthorizedException, ForbiddenException, NotFoundException;
	 
	 /**
	  * The file's component is used to find it when the client has no component.
	  */
	 public GZIPInputStream getAppLogFileStream(AppLogFile logFile) throws LogOperationsException, UnauthorizedException, ForbiddenException, NotFoundException;
	 
	 public GZIPInputStream getAppLogFileStream(String logFileName) throws LogOperationsException, UnauthorizedException, ForbiddenException, NotFoundException;
	 
	 /**
	  * Loads the whole decompressed file into memory as a UTF-8 string.
	  */
	 @Deprecated
	 public  String getAppLogFileContent(String logFileName) throws LogOperationsException, UnauthorizedException, ForbiddenException, NotFoundException;

	 public  List<AppLogger> getAppLoggers() throws LogOperationsException, UnauthorizedException, ForbiddenException, NotFoundException;

	 public  AppLogger getAppLogger(String logger) throws LogOperationsException, UnauthorizedException, ForbiddenException, NotFoundException;

	 /**
	  * Sets one logger; setAppLoggers sends several in a single request.
	  */
	 public  void setAppLogger(AppLogger appLogger) throws LogOperationsException, UnauthorizedException, ForbiddenException, NotFoundException, UnsupportedLogLevelException;
	 
	 public  void setAppLoggers(List<AppLogger> appLoggers) throws LogOperationsException, UnauthorizedException, ForbiddenException, NotFoundException, UnsupportedLogLevelException;
	 
	 /**
	  * Tells the caller whether the reset applied directly (OK) or needs a restart (Restart).
	  */
	 public  ResetResult resetAppLoggers() throws LogOperationsException, UnauthorizedException, ForbiddenException, NotFoundException, UnsupportedLogLevelException;
}
