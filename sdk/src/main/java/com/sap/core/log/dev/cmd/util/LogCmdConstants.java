package com.sap.core.log.dev.cmd.util;

/**
 * Logging commands' common constants
 *
 */
public class LogCmdConstants {
	
    /**
     * Command group ID for Cloud Logging
     */
    public static final String COMMAND_GROUP_LOG = "logging";
    
    /******************************************************************************************************************/
    
    
	/**
	 * Common text messages and IDs
	 */
    public static final String PARAM_DESCRIPTION_OVERWRITE = "Overwrites a file with the same name if such already exists. " +
                                                             "If you do not explicitly include the --overwrite argument, "+ 
                                                             "you will be notified and asked if you want to overwrite the file. Default: true";
	
    /**
     * 'Yes'
     */
    public static final String USER_ANSWER_YES = "y";
    
    /**
     * 'No'
     */
    public static final String USER_ANSWER_NO = "n";
    
    /**
     * Used to ask the user whether to overwrite the specified local file
     */
    public static final String MSG_QUESTION_OVERWRITE_FILE = "File %s already exists. Do you want to replace it (y/n)?";
    
	/******************************************************************************************************************/
	
	
	/**
	 * 'get-log' command specific constants
	 */
    public static final String COMMAND_NAME_GET_LOG_FILE = "get-log";
    
    /**
     * Used when no console is available to output information
     */
    public static final String MSG_ERROR_NO_CONSOLE = "No console available.";
    
    /**
     * Provides text description for the '--directory' command parameter
     */
    public static final String PARAM_DESCRIPTION_LOCAL_FOLDER = "Local folder location under which the file will be downloaded. "+
    															"If the directory you have specified does not exist, it will be created";
    
    /**
     * Provides text description for the '--file' command parameter
     */
    public static final String PARAM_DESCRIPTION_LOG_FILE_NAME = "The log file name including its extension";
    
    /**
     * Long parameter key for '--overwrite'
     * 
     * @see #PARAM_DESCRIPTION_OVERWRITE
     */
    public static final String PARAM_LONG_OVERWRITE = "--overwrite";
    
    /**
     * Short parameter key for '--overwrite'
     * 
     * @see #PARAM_DESCRIPTION_OVERWRITE
     */
    public static final String PARAM_SHORT_OVERWRITE = "-w";
    
    /**
     * Long parameter key for '--directory'
     * 
     * @see #PARAM_DESCRIPTION_LOCAL_FOLDER
     */
    public static final String PARAM_LONG_LOCAL_FOLDER = "--directory";
    
    /**
     * Short parameter key for '--directory'
     * 
     * @see #PARAM_DESCRIPTION_LOCAL_FOLDER
     */
    public static final String PARAM_SHORT_LOCAL_FOLDER = "-d";
    
    /**
     * Long parameter key for '--file' parameter
     */
    public static final String PARAM_LONG_LOG_FILE_NAME = "--file";
    
    /**
     * Short parameter key for '--file' parameter
     */
    public static final String PARAM_SHORT_LOG_FILE_NAME = "-f";
    
    /**
     * Command description for 'get-log'
     */
    public static final String COMMAND_DESCRIPTION_GET_LOG_FILE = "Downloads a particular log file";
    
	/******************************************************************************************************************/
    
    
    /**
     * 'list-logs' command specific constants
     */
    public static final String COMMAND_NAME_LIST_LOG_FILES = "list-logs";
    
    /**
     * Command description for 'list-logs'
     */
    public static final String COMMAND_DESCRIPTION_LIST_LOG_FILES = "Lists all log files of your application sorted by date in a table format, starting with the latest modified";	
    
    /******************************************************************************************************************/
    
    
    /**
     * 'list-loggers' command specific constants
     */
    public static final String COMMAND_NAME_LIST_LOGGERS = "list-loggers";
    
    /**
     * Command description for 'list-loggers' command
     */
	public static final String COMMAND_DESCRIPTION_LIST_LOGGERS = "Lists all available loggers with their log levels for your application";
	
	/******************************************************************************************************************/
	
	
    /**
     * 'set-log-level' command specific constants
     */
    public static final String COMMAND_NAME_SET_LOG_LEVEL = "set-log-level";
	
	/**
	 * Provides text description for the '--level' command parameter
	 */
	public static final String PARAM_DESCRIPTION_LOG_LEVEL = "The log level you want to set for the logger(s). Supported log levels: OFF, ERROR, WARN, INFO, DEBUG, TRACE, ALL";
	
	/**
	 * Provides text description for the '--logger,--loggers' command parameter
	 */
	public static final String PARAM_DESCRIPTION_LOGGERS = "Single or multiple comma-separated logger names. Example: com.acme.foo,com.acme.bar";
	
	/**
	 * Long parameter key for '--level'
	 */
	public static final String PARAM_LONG_LOG_LEVEL = "--level";
	
	/**
	 * Short parameter key for '--level'
	 */
	public static final String PARAM_SHORT_LOG_LEVEL = "-l";
	
	/**
	 * Long parameter key for '--logger'
	 */
	public static final String PARAM_LONG_LOGGER = "--logger";
	
	/**
	 * Long parameter key for '--loggers'
	 */
	public static final String PARAM_LONG_LOGGERS = "--loggers";
	
	/**
	 * Short parameter key for '--logger,--loggers'
	 */
	public static final String PARAM_SHORT_LOGGERS = "-g";
	
    /**
     * Row format of the loggers table (level, logger)
     */
    public static final String TABLE_FORMAT_LOGGERS = "%1$-7s  %2$-50s\n";
    
    /**
     * Row format of the log files table (file name, size, last modified)
     */
    public static final String TABLE_FORMAT_LOGS_LIST = "%1$-24s  %2$11s  %3$-24s\n";
    
    /**
     * Logger table column name
     */
    public static final String TABLE_COLUMN_LOGGER = "Logger";
    
    /**
     * Log level table column name
     */
    public static final String TABLE_COLUMN_LEVEL = "Level";
    
    /**
     * Log file name table column name
     */
    public static final String TABLE_COLUMN_FILE_NAME = "File Name";
    
    /**
     * Size of the log file in bytes table column name
     */
    public static final String TABLE_COLUMN_FILE_SIZE = "Size (Bytes)";
    
    /**
     * Last modified timestamp of the log file table column name
     */
    public static final String TABLE_COLUMN_LAST_MODIFIED = "Last Modified";
	
}
