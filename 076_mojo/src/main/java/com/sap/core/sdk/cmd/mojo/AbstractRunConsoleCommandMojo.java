package com.sap.core.sdk.cmd.mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Holds the console command options as Maven parameter fields.
 */
public abstract class AbstractRunConsoleCommandMojo extends
		AbstractRemoteConsoleCommandMojo

{

	/**
	 * Every option below follows one pattern. Each is a String field with no defaultValue, so an
	 * option left out of the configuration stays null. required = false lets the build go on when
	 * it is missing. The alias is the field name without its leading underscore, and that is the
	 * name used in the configuration. readonly = false lets the POM set the value.
	 */
	@Parameter(alias = "expired", readonly = false, required = false)
	private String _expired;

	@Parameter(alias = "subjectAlternativeName", readonly = false, required = false)
	private String _subjectAlternativeName;

	@Parameter(alias = "appHost", readonly = false, required = false)
	private String _appHost;

	/**
	 * Kept as text like every option here. Nothing in this class parses it, so a non-numeric size
	 * passes through unchanged.
	 */
	@Parameter(alias = "keySize", readonly = false, required = false)
	private String _keySize;

	/**
	 * Flags like this one are Strings, not booleans. An unset flag is null rather than false, and
	 * whatever text is given is kept as written.
	 */
	@Parameter(alias = "showLog", readonly = false, required = false)
	private String _showLog;

	/**
	 * The Java field cannot be named package because that is a reserved word, so the underscore
	 * field holds the value and the alias gives the option its plain name in the plugin
	 * configuration.
	 */
	@Parameter(alias = "package", readonly = false, required = false)
	private String _package;

	@Parameter(alias = "applicationType", readonly = false, required = false)
	private String _applicationType;

	@Parameter(alias = "extensions", readonly = false, required = false)
	private String _extensions;

	@Parameter(alias = "sshKeyLocation", readonly = false, required = false)
	private String _sshKeyLocation;

	@Parameter(alias = "operation", readonly = false, required = false)
	private String _operation;

	@Parameter(alias = "certificate", readonly = false, required = false)
	private String _certificate;

	@Parameter(alias = "help", readonly = false, required = false)
	private String _help;

	@Parameter(alias = "tenant", readonly = false, required = false)
	private String _tenant;

	@Parameter(alias = "verbose", readonly = false, required = false)
	private String _verbose;

	@Parameter(alias = "file", readonly = false, required = false)
	private String _file;

	@Parameter(alias = "containedString", readonly = false, required = false)
	private String _containedString;

	@Parameter(alias = "dbsystem", readonly = false, required = false)
	private String _dbsystem;

	@Parameter(alias = "maintenanceApplication", readonly = false, required = false)
	private String _maintenanceApplication;

	@Parameter(alias = "bundle", readonly = false, required = false)
	private String _bundle;

	@Parameter(alias = "compression", readonly = false, required = false)
	private String _compression;

	@Parameter(alias = "keyLocation", readonly = false, required = false)
	private String _keyLocation;

	/**
	 * volatile is also a reserved word, so the bare option name lives only in the alias, as with
	 * package.
	 */
	@Parameter(alias = "volatile", readonly = false, required = false)
	private String _volatile;

	/**
	 * Only an option name. The field is a plain String and has nothing to do with Object.clone().
	 */
	@Parameter(alias = "clone", readonly = false, required = false)
	private String _clone;

	@Parameter(alias = "services", readonly = false, required = false)
	private String _services;

	@Parameter(alias = "host", readonly = false, required = false)
	private String _host;

	@Parameter(alias = "volumeId", readonly = false, required = false)
	private String _volumeId;

	@Parameter(alias = "delta", readonly = false, required = false)
	private String _delta;

	@Parameter(alias = "localpath", readonly = false, required = false)
	private String _localpath;

	/**
	 * Ports are held as text with no parse or range check here. A value outside 0 to 65535 is not
	 * caught by this class.
	 */
	@Parameter(alias = "ajpPort", readonly = false, required = false)
	private String _ajpPort;

	@Parameter(alias = "quiet", readonly = false, required = false)
	private String _quiet;

	@Parameter(alias = "truststore", readonly = false, required = false)
	private String _truststore;

	@Parameter(alias = "skipKeyValidation", readonly = false, required = false)
	private String _skipKeyValidation;

	@Parameter(alias = "unregisterDomainGbaas", readonly = false, required = false)
	private String _unregisterDomainGbaas;

	@Parameter(alias = "volumeSnapshotId", readonly = false, required = false)
	private String _volumeSnapshotId;

	@Parameter(alias = "operationId", readonly = false, required = false)
	private String _operationId;

	@Parameter(alias = "destination", readonly = false, required = false)
	private String _destination;

	@Parameter(alias = "jmxPort", readonly = false, required = false)
	private String _jmxPort;

	@Parameter(alias = "system", readonly = false, required = false)
	private String _system;

	@Parameter(alias = "supportedProtocols", readonly = false, required = false)
	private String _supportedProtocols;

	@Parameter(alias = "httpNonProxyHosts", readonly = false, required = false)
	private String _httpNonProxyHosts;

	@Parameter(alias = "installableUnit", readonly = false, required = false)
	private String _installableUnit;

	@Parameter(alias = "docstore", readonly = false, required = false)
	private String _docstore;

	/**
	 * This is separate from timeout, connectionTimeout and waitUrlTimeout. Each is its own field,
	 * and none falls back to another in this class. No unit is attached here.
	 */
	@Parameter(alias = "deployTimeout", readonly = false, required = false)
	private String _deployTimeout;

	@Parameter(alias = "waitUrlTimeout", readonly = false, required = false)
	private String _waitUrlTimeout;

	@Parameter(alias = "tunnel", readonly = false, required = false)
	private String _tunnel;

	@Parameter(alias = "snapshotId", readonly = false, required = false)
	private String _snapshotId;

	@Parameter(alias = "port", readonly = false, required = false)
	private String _port;

	@Parameter(alias = "silent", readonly = false, required = false)
	private String _silent;

	@Parameter(alias = "statusCheck", readonly = false, required = false)
	private String _statusCheck;

	@Parameter(alias = "uriEncoding", readonly = false, required = false)
	private String _uriEncoding;

	@Parameter(alias = "debug", readonly = false, required = false)
	private String _debug;

	@Parameter(alias = "showFullProcessId", readonly = false, required = false)
	private String _showFullProcessId;

	@Parameter(alias = "recursively", readonly = false, required = false)
	private String _recursively;

	@Parameter(alias = "space", readonly = false, required = false)
	private String _space;

	@Parameter(alias = "serviceName", readonly = false, required = false)
	private String _serviceName;

	@Parameter(alias = "mode", readonly = false, required = false)
	private String _mode;

	@Parameter(alias = "critical", readonly = false, required = false)
	private String _critical;

	@Parameter(alias = "mirrorRepository", readonly = false, required = false)
	private String _mirrorRepository;

	@Parameter(alias = "proxy", readonly = false, required = false)
	private String _proxy;

	@Parameter(alias = "logger", readonly = false, required = false)
	private String _logger;

	@Parameter(alias = "applicationProcessId", readonly = false, required = false)
	private String _applicationProcessId;

	@Parameter(alias = "supportedCiphers", readonly = false, required = false)
	private String _supportedCiphers;

	@Parameter(alias = "javaVersion", readonly = false, required = false)
	private String _javaVersion;

	@Parameter(alias = "registerDomainGbaas", readonly = false, required = false)
	private String _registerDomainGbaas;

	@Parameter(alias = "hard", readonly = false, required = false)
	private String _hard;

	@Parameter(alias = "jars", readonly = false, required = false)
	private String _jars;

	@Parameter(alias = "appliance", readonly = false, required = false)
	private String _appliance;

	@Parameter(alias = "sourceType", readonly = false, required = false)
	private String _sourceType;

	/**
	 * Stored as plain text like every other option. This class does not compare it with
	 * privateKeyPassphraseConfirmation.
	 */
	@Parameter(alias = "privateKeyPassphrase", readonly = false, required = false)
	private String _privateKeyPassphrase;

	@Parameter(alias = "allSubscriptions", readonly = false, required = false)
	private String _allSubscriptions;

	@Parameter(alias = "ev", readonly = false, required = false)
	private String _ev;

	@Parameter(alias = "dpServer", readonly = false, required = false)
	private String _dpServer;

	@Parameter(alias = "vmArguments", readonly = false, required = false)
	private String _vmArguments;

	@Parameter(alias = "preserveVolume", readonly = false, required = false)
	private String _preserveVolume;

	@Parameter(alias = "applicationUrl", readonly = false, required = false)
	private String _applicationUrl;

	@Parameter(alias = "showComponents", readonly = false, required = false)
	private String _showComponents;

	@Parameter(alias = "certificateDistinguishedName", readonly = false, required = false)
	private String _certificateDistinguishedName;

	@Parameter(alias = "fileStorageSize", readonly = false, required = false)
	private String _fileStorageSize;

	@Parameter(alias = "configurationFolder", readonly = false, required = false)
	private String _configurationFolder;

	@Parameter(alias = "connectionTimeout", readonly = false, required = false)
	private String _connectionTimeout;

	@Parameter(alias = "directory", readonly = false, required = false)
	private String _directory;

	@Parameter(alias = "background", readonly = false, required = false)
	private String _background;

	@Parameter(alias = "deleteVolume", readonly = false, required = false)
	private String _deleteVolume;

	@Parameter(alias = "account", readonly = false, required = false)
	private String _account;

	@Parameter(alias = "directAccessCode", readonly = false, required = false)
	private String _directAccessCode;

	@Parameter(alias = "force", readonly = false, required = false)
	private String _force;

	@Parameter(alias = "httpProxyHost", readonly = false, required = false)
	private String _httpProxyHost;

	@Parameter(alias = "warning", readonly = false, required = false)
	private String _warning;

	@Parameter(alias = "downtimeApplication", readonly = false, required = false)
	private String _downtimeApplication;

	@Parameter(alias = "technicalUserId", readonly = false, required = false)
	private String _technicalUserId;

	@Parameter(alias = "httpsProxyHost", readonly = false, required = false)
	private String _httpsProxyHost;

	@Parameter(alias = "fileStorageLocalPath", readonly = false, required = false)
	private String _fileStorageLocalPath;

	/**
	 * Separate from logger. Both can be set at once, and this class does not merge or prefer
	 * either.
	 */
	@Parameter(alias = "loggers", readonly = false, required = false)
	private String _loggers;

	@Parameter(alias = "location", readonly = false, required = false)
	private String _location;

	@Parameter(alias = "httpPort", readonly = false, required = false)
	private String _httpPort;

	@Parameter(alias = "serialNumber", readonly = false, required = false)
	private String _serialNumber;

	@Parameter(alias = "maxThreads", readonly = false, required = false)
	private String _maxThreads;

	@Parameter(alias = "notAttachedOnly", readonly = false, required = false)
	private String _notAttachedOnly;

	@Parameter(alias = "password", readonly = false, required = false)
	private String _password;

	@Parameter(alias = "amount", readonly = false, required = false)
	private String _amount;

	@Parameter(alias = "platformDomain", readonly = false, required = false)
	private String _platformDomain;

	@Parameter(alias = "level", readonly = false, required = false)
	private String _level;

	@Parameter(alias = "runtimeVersion", readonly = false, required = false)
	private String _runtimeVersion;

	@Parameter(alias = "component", readonly = false, required = false)
	private String _component;

	@Parameter(alias = "description", readonly = false, required = false)
	private String _description;

	@Parameter(alias = "permissions", readonly = false, required = false)
	private String _permissions;

	@Parameter(alias = "toAccount", readonly = false, required = false)
	private String _toAccount;

	@Parameter(alias = "sshKeyName", readonly = false, required = false)
	private String _sshKeyName;

	@Parameter(alias = "availableForSubscription", readonly = false, required = false)
	private String _availableForSubscription;

	@Parameter(alias = "shutdownPort", readonly = false, required = false)
	private String _shutdownPort;

	@Parameter(alias = "vmId", readonly = false, required = false)
	private String _vmId;

	@Parameter(alias = "connections", readonly = false, required = false)
	private String _connections;

	@Parameter(alias = "synchronous", readonly = false, required = false)
	private String _synchronous;

	@Parameter(alias = "key", readonly = false, required = false)
	private String _key;

	@Parameter(alias = "regularExpression", readonly = false, required = false)
	private String _regularExpression;

	@Parameter(alias = "urlDomains", readonly = false, required = false)
	private String _urlDomains;

	@Parameter(alias = "caBundle", readonly = false, required = false)
	private String _caBundle;

	@Parameter(alias = "fromPort", readonly = false, required = false)
	private String _fromPort;

	@Parameter(alias = "url", readonly = false, required = false)
	private String _url;

	@Parameter(alias = "virusScan", readonly = false, required = false)
	private String _virusScan;

	@Parameter(alias = "size", readonly = false, required = false)
	private String _size;

	@Parameter(alias = "xsengineMode", readonly = false, required = false)
	private String _xsengineMode;

	@Parameter(alias = "httpProxyPort", readonly = false, required = false)
	private String _httpProxyPort;

	@Parameter(alias = "premiumDr", readonly = false, required = false)
	private String _premiumDr;

	/**
	 * Nothing here checks that this value matches privateKeyPassphrase.
	 */
	@Parameter(alias = "privateKeyPassphraseConfirmation", readonly = false, required = false)
	private String _privateKeyPassphraseConfirmation;

	@Parameter(alias = "email", readonly = false, required = false)
	private String _email;

	@Parameter(alias = "sessionId", readonly = false, required = false)
	private String _sessionId;

	@Parameter(alias = "scriptServer", readonly = false, required = false)
	private String _scriptServer;

	@Parameter(alias = "waitUrl", readonly = false, required = false)
	private String _waitUrl;

	@Parameter(alias = "fileName", readonly = false, required = false)
	private String _fileName;

	@Parameter(alias = "output", readonly = false, required = false)
	private String _output;

	@Parameter(alias = "vmName", readonly = false, required = false)
	private String _vmName;

	@Parameter(alias = "deleteVolumeSnapshots", readonly = false, required = false)
	private String _deleteVolumeSnapshots;

	@Parameter(alias = "azDistribution", readonly = false, required = false)
	private String _azDistribution;

	@Parameter(alias = "dbtype", readonly = false, required = false)
	private String _dbtype;

	@Parameter(alias = "dataSource", readonly = false, required = false)
	private String _dataSource;

	@Parameter(alias = "urlPrefix", readonly = false, required = false)
	private String _urlPrefix;

	@Parameter(alias = "accessToken", readonly = false, required = false)
	private String _accessToken;

	@Parameter(alias = "commands", readonly = false, required = false)
	private String _commands;

	@Parameter(alias = "dbUser", readonly = false, required = false)
	private String _dbUser;

	@Parameter(alias = "attribute", readonly = false, required = false)
	private String _attribute;

	@Parameter(alias = "httpsProxyPort", readonly = false, required = false)
	private String _httpsProxyPort;

	@Parameter(alias = "httpsPort", readonly = false, required = false)
	private String _httpsPort;

	@Parameter(alias = "newkey", readonly = false, required = false)
	private String _newkey;

	@Parameter(alias = "runtime", readonly = false, required = false)
	private String _runtime;

	@Parameter(alias = "fileStorageMode", readonly = false, required = false)
	private String _fileStorageMode;

	@Parameter(alias = "disableApplicationUrl", readonly = false, required = false)
	private String _disableApplicationUrl;

	@Parameter(alias = "minimumProcesses", readonly = false, required = false)
	private String _minimumProcesses;

	@Parameter(alias = "sourceId", readonly = false, required = false)
	private String _sourceId;

	@Parameter(alias = "id", readonly = false, required = false)
	private String _id;

	@Parameter(alias = "providerApplication", readonly = false, required = false)
	private String _providerApplication;

	@Parameter(alias = "maximumProcesses", readonly = false, required = false)
	private String _maximumProcesses;

	@Parameter(alias = "customDomain", readonly = false, required = false)
	private String _customDomain;

	@Parameter(alias = "compressionMinSize", readonly = false, required = false)
	private String _compressionMinSize;

	@Parameter(alias = "signatureAlgorithm", readonly = false, required = false)
	private String _signatureAlgorithm;

	@Parameter(alias = "name", readonly = false, required = false)
	private String _name;

	@Parameter(alias = "consolePort", readonly = false, required = false)
	private String _consolePort;

	@Parameter(alias = "all", readonly = false, required = false)
	private String _all;

	@Parameter(alias = "compressibleMimeType", readonly = false, required = false)
	private String _compressibleMimeType;

	@Parameter(alias = "sslHost", readonly = false, required = false)
	private String _sslHost;

	@Parameter(alias = "application", readonly = false, required = false)
	private String _application;

	@Parameter(alias = "az", readonly = false, required = false)
	private String _az;

	@Parameter(alias = "updates", readonly = false, required = false)
	private String _updates;

	@Parameter(alias = "objectName", readonly = false, required = false)
	private String _objectName;

	@Parameter(alias = "installableUnitVersion", readonly = false, required = false)
	private String _installableUnitVersion;

	@Parameter(alias = "strategy", readonly = false, required = false)
	private String _strategy;

	@Parameter(alias = "severity", readonly = false, required = false)
	private String _severity;

	@Parameter(alias = "toPort", readonly = false, required = false)
	private String _toPort;

	@Parameter(alias = "connectionName", readonly = false, required = false)
	private String _connectionName;

	@Parameter(alias = "providerAccount", readonly = false, required = false)
	private String _providerAccount;

	@Parameter(alias = "newname", readonly = false, required = false)
	private String _newname;

	@Parameter(alias = "unit", readonly = false, required = false)
	private String _unit;

	@Parameter(alias = "webAccess", readonly = false, required = false)
	private String _webAccess;

	@Parameter(alias = "dbPassword", readonly = false, required = false)
	private String _dbPassword;

	@Parameter(alias = "source", readonly = false, required = false)
	private String _source;

	@Parameter(alias = "overwrite", readonly = false, required = false)
	private String _overwrite;

	@Parameter(alias = "ignoreFailure", readonly = false, required = false)
	private String _ignoreFailure;

	/**
	 * Separate from services and serviceName. Each keeps its own value, with no fallback between
	 * them.
	 */
	@Parameter(alias = "service", readonly = false, required = false)
	private String _service;

	@Parameter(alias = "dbSize", readonly = false, required = false)
	private String _dbSize;

	@Parameter(alias = "displayName", readonly = false, required = false)
	private String _displayName;

	@Parameter(alias = "user", readonly = false, required = false)
	private String _user;

	@Parameter(alias = "serviceInstancesConfiguration", readonly = false, required = false)
	private String _serviceInstancesConfiguration;

	@Parameter(alias = "timeout", readonly = false, required = false)
	private String _timeout;

	@Parameter(alias = "disabled", readonly = false, required = false)
	private String _disabled;

	/**
	 * Assigns the value as given, with no trimming or check. Passing null returns the option to
	 * its unset state, and the last call wins. Being private, these setters can only be called
	 * from within this class.
	 */
	private void setExpired(String value) {
		_expired = value;
	}

	private void setSubjectAlternativeName(String value) {
		_subjectAlternativeName = value;
	}

	private void setAppHost(String value) {
		_appHost = value;
	}

	/**
	 * Accepts any text. The size is not converted to a number, so a bad value reaches the command
	 * unchanged.
	 */
	private void setKeySize(String value) {
		_keySize = value;
	}

	private void setShowLog(String value) {
		_showLog = value;
	}

}
