package com.sap.core.sdk.cmd.mojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Holds the console command options as Maven parameter fields.
 *
 * checkConfiguration is private, so only code in this class can build the alias table. A subclass
 * cannot add or change entries for its own command.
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

	/**
	 * Help is read as a switch in every command block, so setting it to "true" appends --help
	 * whatever command runs.
	 */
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

	/**
	 * Host is appended by every remote command block. It is left out by the local commands,
	 * close-db-tunnel and list-ssh-tunnels.
	 */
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

	/**
	 * The JMX port feeds close-db-tunnel, open-db-tunnel and install-local, always as a value.
	 */
	@Parameter(alias = "jmxPort", readonly = false, required = false)
	private String _jmxPort;

	@Parameter(alias = "system", readonly = false, required = false)
	private String _system;

	/**
	 * This field is a switch in list-ssl-hosts but a value in set-ssl-host.
	 */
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

	/**
	 * Silent is a switch in every command that reads it.
	 */
	@Parameter(alias = "silent", readonly = false, required = false)
	private String _silent;

	@Parameter(alias = "statusCheck", readonly = false, required = false)
	private String _statusCheck;

	@Parameter(alias = "uriEncoding", readonly = false, required = false)
	private String _uriEncoding;

	/**
	 * Debug is read only by start-local and stop-local, as a switch.
	 */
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

	/**
	 * Appends the options set on this mojo that the given console command accepts, then runs it.
	 */
	@Override
	protected void run(String command) throws MojoExecutionException {
		// Only the text before the first single space is taken as the command name. Everything
		// after it stays in command, and the options below are appended to that string. A leading
		// space gives an empty name, which matches no block, and a tab is not a separator. So
		// "deploy\t--x" is taken whole as the name and also matches nothing. A null command throws
		// here.
		String commandName = command.split(" ")[0];
		// This receives the bare name before any option has been appended. If it throws, nothing
		// below runs and the command string is never changed.
		checkConfiguration(commandName);

		// These are separate ifs, not else-ifs, but every block tests a different literal, so at
		// most one runs. A name that matches none reaches super.run exactly as given, with no
		// options added. Inside a block, options are appended in the order written, mostly
		// alphabetical by option name. Each mixInArg result replaces command, so an option is lost
		// if the assignment is dropped. create-account is the only command that takes --clone. It
		// shares _displayName with create-ecm-repository and create-volume-snapshot.
		if (commandName.equals("create-account")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_clone)) {
				command = mixInArg(command, "--clone", _clone);
			}
			if (isSet(_displayName)) {
				command = mixInArg(command, "--display-name", _displayName);
			}
			// A switch option is added only when its field reads "true" in any letter case. "yes",
			// "1", "on" and "false" all leave it out. Every switch in this method is passed with a
			// null value. Value options need only pass isSet, and their text, even "false", is
			// passed as written.
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// delete-account appends only account, help, host, output, password and user, the same set
		// as list-accounts.
		if (commandName.equals("delete-account")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-accounts takes the plain remote set: account, help switch, host, output, password
		// and user.
		if (commandName.equals("list-accounts")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// set-quota adds --amount to the plain remote set. The amount is passed as text, so no
		// numeric check happens here.
		if (commandName.equals("set-quota")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_amount)) {
				command = mixInArg(command, "--amount", _amount);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// add-custom-domain has two switches besides help, --disable-application-url and --force.
		// Application URL, custom domain and SSL host are values.
		if (commandName.equals("add-custom-domain")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_applicationUrl)) {
				command = mixInArg(command, "--application-url", _applicationUrl);
			}
			if (isSet(_customDomain)) {
				command = mixInArg(command, "--custom-domain", _customDomain);
			}
			if (isSet(_disableApplicationUrl) && _disableApplicationUrl.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--disable-application-url", null);
			}
			if (isSet(_force) && _force.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--force", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_sslHost)) {
				command = mixInArg(command, "--ssl-host", _sslHost);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// add-platform-domain takes application, component and platform domain as values. It takes
		// the same set as remove-platform-domain.
		if (commandName.equals("add-platform-domain")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_platformDomain)) {
				command = mixInArg(command, "--platform-domain", _platformDomain);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-application-domains takes --all as a switch, so it is appended only when the field
		// reads "true".
		if (commandName.equals("list-application-domains")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_all) && _all.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--all", null);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// remove-custom-domain shares custom domain, force and SSL host with add-custom-domain. It
		// takes no application URL and no disable switch.
		if (commandName.equals("remove-custom-domain")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_customDomain)) {
				command = mixInArg(command, "--custom-domain", _customDomain);
			}
			if (isSet(_force) && _force.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--force", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_sslHost)) {
				command = mixInArg(command, "--ssl-host", _sslHost);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// remove-platform-domain takes the same options as add-platform-domain.
		if (commandName.equals("remove-platform-domain")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_platformDomain)) {
				command = mixInArg(command, "--platform-domain", _platformDomain);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// delete-destination takes no --localpath, unlike get-destination and put-destination. It
		// still accepts the provider, service and space values.
		if (commandName.equals("delete-destination")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_providerAccount)) {
				command = mixInArg(command, "--provider-account", _providerAccount);
			}
			if (isSet(_providerApplication)) {
				command = mixInArg(command, "--provider-application", _providerApplication);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// get-destination takes both --localpath and --name, plus the provider, service and space
		// values.
		if (commandName.equals("get-destination")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_localpath)) {
				command = mixInArg(command, "--localpath", _localpath);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_providerAccount)) {
				command = mixInArg(command, "--provider-account", _providerAccount);
			}
			if (isSet(_providerApplication)) {
				command = mixInArg(command, "--provider-application", _providerApplication);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// put-destination takes --localpath but not --name.
		if (commandName.equals("put-destination")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_localpath)) {
				command = mixInArg(command, "--localpath", _localpath);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_providerAccount)) {
				command = mixInArg(command, "--provider-account", _providerAccount);
			}
			if (isSet(_providerApplication)) {
				command = mixInArg(command, "--provider-application", _providerApplication);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// add-ca adds bundle and location as values to the plain remote set.
		if (commandName.equals("add-ca")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_bundle)) {
				command = mixInArg(command, "--bundle", _bundle);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_location)) {
				command = mixInArg(command, "--location", _location);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// bind-domain-certificate takes certificate and SSL host values, the same options as
		// change-domain-certificate.
		if (commandName.equals("bind-domain-certificate")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_certificate)) {
				command = mixInArg(command, "--certificate", _certificate);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_sslHost)) {
				command = mixInArg(command, "--ssl-host", _sslHost);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// change-domain-certificate takes the same options as bind-domain-certificate.
		if (commandName.equals("change-domain-certificate")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_certificate)) {
				command = mixInArg(command, "--certificate", _certificate);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_sslHost)) {
				command = mixInArg(command, "--ssl-host", _sslHost);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// create-ssl-host takes --force as a switch and --name as a value.
		if (commandName.equals("create-ssl-host")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_force) && _force.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--force", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// delete-domain-certificate adds only --name to the plain remote set.
		if (commandName.equals("delete-domain-certificate")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// delete-ssl-host adds only --name, with no --force switch, unlike create-ssl-host.
		if (commandName.equals("delete-ssl-host")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// display-csr takes file name and name as values.
		if (commandName.equals("display-csr")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_fileName)) {
				command = mixInArg(command, "--file-name", _fileName);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// generate-csr takes --force as its only switch besides help. Key size, signature
		// algorithm, distinguished name and alternative name are passed as text without checks
		// here.
		if (commandName.equals("generate-csr")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_certificateDistinguishedName)) {
				command = mixInArg(command, "--certificate-distinguished-name",
						_certificateDistinguishedName);
			}
			if (isSet(_force) && _force.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--force", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_keySize)) {
				command = mixInArg(command, "--key-size", _keySize);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_signatureAlgorithm)) {
				command = mixInArg(command, "--signature-algorithm", _signatureAlgorithm);
			}
			if (isSet(_subjectAlternativeName)) {
				command = mixInArg(command, "--subject-alternative-name", _subjectAlternativeName);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-cas takes --all as a switch, with bundle and file name as values.
		if (commandName.equals("list-cas")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_all) && _all.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--all", null);
			}
			if (isSet(_bundle)) {
				command = mixInArg(command, "--bundle", _bundle);
			}
			if (isSet(_fileName)) {
				command = mixInArg(command, "--file-name", _fileName);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-custom-domain-mappings takes only the plain remote set.
		if (commandName.equals("list-custom-domain-mappings")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-domain-certificates takes only the plain remote set.
		if (commandName.equals("list-domain-certificates")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-ssl-hosts adds the cipher and protocol options to the plain remote set, both as
		// switches.
		if (commandName.equals("list-ssl-hosts")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			// In this command these two fields are switches, so only "true" adds them.
			// set-ssl-host reads the same fields as values and passes their text. One configured
			// value therefore acts differently depending on the command that runs.
			if (isSet(_supportedCiphers) && _supportedCiphers.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--supported-ciphers", null);
			}
			if (isSet(_supportedProtocols) && _supportedProtocols.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--supported-protocols", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// remove-ca takes --expired as a switch. Bundle and serial number are values, and nothing
		// here forces one of them to be set.
		if (commandName.equals("remove-ca")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_bundle)) {
				command = mixInArg(command, "--bundle", _bundle);
			}
			if (isSet(_expired) && _expired.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--expired", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_serialNumber)) {
				command = mixInArg(command, "--serial-number", _serialNumber);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// set-ssl-host takes CA bundle, certificate and name as values, with the cipher and
		// protocol options also read as values.
		if (commandName.equals("set-ssl-host")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_caBundle)) {
				command = mixInArg(command, "--ca-bundle", _caBundle);
			}
			if (isSet(_certificate)) {
				command = mixInArg(command, "--certificate", _certificate);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			// In set-ssl-host these fields are value options, so any set text follows the option.
			// list-ssl-hosts treats the same fields as "true"-only switches.
			if (isSet(_supportedCiphers)) {
				command = mixInArg(command, "--supported-ciphers", _supportedCiphers);
			}
			// The same rule applies here: this field is a value option in this command but a
			// switch in list-ssl-hosts.
			if (isSet(_supportedProtocols)) {
				command = mixInArg(command, "--supported-protocols", _supportedProtocols);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// unbind-domain-certificate takes an SSL host but no certificate.
		if (commandName.equals("unbind-domain-certificate")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_sslHost)) {
				command = mixInArg(command, "--ssl-host", _sslHost);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// upload-domain-certificate takes --force and --skip-key-validation as switches. Key
		// location, location and name are values.
		if (commandName.equals("upload-domain-certificate")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_force) && _force.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--force", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_keyLocation)) {
				command = mixInArg(command, "--key-location", _keyLocation);
			}
			if (isSet(_location)) {
				command = mixInArg(command, "--location", _location);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_skipKeyValidation) && _skipKeyValidation.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--skip-key-validation", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// close-db-tunnel appends no account, host, user or password. It takes only the --all
		// switch, help, output, and the values for JMX port and session id. So those credentials
		// are never added to this command even when they are configured.
		if (commandName.equals("close-db-tunnel")) {
			if (isSet(_all) && _all.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--all", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_jmxPort)) {
				command = mixInArg(command, "--jmx-port", _jmxPort);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_sessionId)) {
				command = mixInArg(command, "--session-id", _sessionId);
			}

		}

		// grant-db-tunnel-access takes id, service and target account as values.
		if (commandName.equals("grant-db-tunnel-access")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_toAccount)) {
				command = mixInArg(command, "--to-account", _toAccount);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-db-tunnel-access-grants takes id and service but no target account.
		if (commandName.equals("list-db-tunnel-access-grants")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// open-db-tunnel appends --access-token before --account and takes --background as a
		// "true"-only switch. The id, JMX port, service and timeout options are value options.
		if (commandName.equals("open-db-tunnel")) {
			if (isSet(_accessToken)) {
				command = mixInArg(command, "--access-token", _accessToken);
			}
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_background) && _background.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--background", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_jmxPort)) {
				command = mixInArg(command, "--jmx-port", _jmxPort);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_timeout)) {
				command = mixInArg(command, "--timeout", _timeout);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// revoke-db-tunnel-access appends --access-token first and takes --silent as a switch.
		if (commandName.equals("revoke-db-tunnel-access")) {
			if (isSet(_accessToken)) {
				command = mixInArg(command, "--access-token", _accessToken);
			}
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_silent) && _silent.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--silent", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// clear-downtime-app takes appliance, application, component, space and tenant as values.
		if (commandName.equals("clear-downtime-app")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// deploy accepts the widest option set in this method. Its switches are --az,
		// --az-distribution, --delta, --mirror-repository, --register-domain-gbaas and
		// --unregister-domain-gbaas. Every other option here is a value passed as text. Sizes,
		// counts, timeouts and versions reach the command unparsed, so no numeric range is
		// enforced at this point.
		if (commandName.equals("deploy")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_az) && _az.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--az", null);
			}
			if (isSet(_azDistribution) && _azDistribution.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--az-distribution", null);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_compressibleMimeType)) {
				command = mixInArg(command, "--compressible-mime-type", _compressibleMimeType);
			}
			if (isSet(_compression)) {
				command = mixInArg(command, "--compression", _compression);
			}
			if (isSet(_compressionMinSize)) {
				command = mixInArg(command, "--compression-min-size", _compressionMinSize);
			}
			if (isSet(_configurationFolder)) {
				command = mixInArg(command, "--configuration-folder", _configurationFolder);
			}
			if (isSet(_connections)) {
				command = mixInArg(command, "--connections", _connections);
			}
			if (isSet(_connectionTimeout)) {
				command = mixInArg(command, "--connection-timeout", _connectionTimeout);
			}
			if (isSet(_delta) && _delta.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--delta", null);
			}
			if (isSet(_deployTimeout)) {
				command = mixInArg(command, "--deploy-timeout", _deployTimeout);
			}
			if (isSet(_ev)) {
				command = mixInArg(command, "--ev", _ev);
			}
			if (isSet(_fileStorageLocalPath)) {
				command = mixInArg(command, "--file-storage-local-path", _fileStorageLocalPath);
			}
			if (isSet(_fileStorageMode)) {
				command = mixInArg(command, "--file-storage-mode", _fileStorageMode);
			}
			if (isSet(_fileStorageSize)) {
				command = mixInArg(command, "--file-storage-size", _fileStorageSize);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_installableUnit)) {
				command = mixInArg(command, "--installable-unit", _installableUnit);
			}
			if (isSet(_installableUnitVersion)) {
				command = mixInArg(command, "--installable-unit-version",
						_installableUnitVersion);
			}
			if (isSet(_javaVersion)) {
				command = mixInArg(command, "--java-version", _javaVersion);
			}
			if (isSet(_maximumProcesses)) {
				command = mixInArg(command, "--maximum-processes", _maximumProcesses);
			}
			if (isSet(_maxThreads)) {
				command = mixInArg(command, "--max-threads", _maxThreads);
			}
			if (isSet(_minimumProcesses)) {
				command = mixInArg(command, "--minimum-processes", _minimumProcesses);
			}
			if (isSet(_mirrorRepository) && _mirrorRepository.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--mirror-repository", null);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			// The register and unregister switches are tested independently. Both are appended
			// when both fields read "true".
			if (isSet(_registerDomainGbaas) && _registerDomainGbaas.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--register-domain-gbaas", null);
			}
			if (isSet(_runtime)) {
				command = mixInArg(command, "--runtime", _runtime);
			}
			if (isSet(_runtimeVersion)) {
				command = mixInArg(command, "--runtime-version", _runtimeVersion);
			}
			if (isSet(_serviceInstancesConfiguration)) {
				command = mixInArg(command, "--service-instances-configuration",
						_serviceInstancesConfiguration);
			}
			if (isSet(_services)) {
				command = mixInArg(command, "--services", _services);
			}
			if (isSet(_severity)) {
				command = mixInArg(command, "--severity", _severity);
			}
			if (isSet(_size)) {
				command = mixInArg(command, "--size", _size);
			}
			if (isSet(_source)) {
				command = mixInArg(command, "--source", _source);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_unregisterDomainGbaas) && _unregisterDomainGbaas.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--unregister-domain-gbaas", null);
			}
			if (isSet(_uriEncoding)) {
				command = mixInArg(command, "--uri-encoding", _uriEncoding);
			}
			if (isSet(_urlDomains)) {
				command = mixInArg(command, "--url-domains", _urlDomains);
			}
			if (isSet(_urlPrefix)) {
				command = mixInArg(command, "--url-prefix", _urlPrefix);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_vmArguments)) {
				command = mixInArg(command, "--vm-arguments", _vmArguments);
			}

		}

		// disable takes an application process id and a tenant. It has the same options as enable.
		if (commandName.equals("disable")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_applicationProcessId)) {
				command = mixInArg(command, "--application-process-id", _applicationProcessId);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// display-application-properties takes no process id and no tenant.
		if (commandName.equals("display-application-properties")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// enable has the same options as disable.
		if (commandName.equals("enable")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_applicationProcessId)) {
				command = mixInArg(command, "--application-process-id", _applicationProcessId);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// hot-update takes --az, --delta, the register and unregister switches and --synchronous
		// as switches, and --strategy as a value. It does not append --az-distribution, unlike
		// deploy and rolling-update.
		if (commandName.equals("hot-update")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_az) && _az.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--az", null);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_connections)) {
				command = mixInArg(command, "--connections", _connections);
			}
			if (isSet(_delta) && _delta.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--delta", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_registerDomainGbaas) && _registerDomainGbaas.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--register-domain-gbaas", null);
			}
			if (isSet(_source)) {
				command = mixInArg(command, "--source", _source);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_strategy)) {
				command = mixInArg(command, "--strategy", _strategy);
			}
			if (isSet(_synchronous) && _synchronous.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--synchronous", null);
			}
			if (isSet(_unregisterDomainGbaas) && _unregisterDomainGbaas.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--unregister-domain-gbaas", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-applications adds only --space to the plain remote set.
		if (commandName.equals("list-applications")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-runtime-versions takes --all as a switch and --runtime as a value.
		if (commandName.equals("list-runtime-versions")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_all) && _all.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--all", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_runtime)) {
				command = mixInArg(command, "--runtime", _runtime);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-runtimes takes only the plain remote set.
		if (commandName.equals("list-runtimes")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// restart takes five switches: --disabled, --ignore-failure, --regular-expression,
		// --status-check and --synchronous. It also takes a process id and a tenant.
		if (commandName.equals("restart")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_applicationProcessId)) {
				command = mixInArg(command, "--application-process-id", _applicationProcessId);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_disabled) && _disabled.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--disabled", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_ignoreFailure) && _ignoreFailure.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--ignore-failure", null);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_regularExpression) && _regularExpression.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--regular-expression", null);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_statusCheck) && _statusCheck.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--status-check", null);
			}
			if (isSet(_synchronous) && _synchronous.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--synchronous", null);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// rolling-update shares most of deploy's options and adds --tenant and --timeout. It
		// leaves out --delta, --deploy-timeout and the minimum and maximum process counts.
		if (commandName.equals("rolling-update")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_az) && _az.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--az", null);
			}
			if (isSet(_azDistribution) && _azDistribution.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--az-distribution", null);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_compressibleMimeType)) {
				command = mixInArg(command, "--compressible-mime-type", _compressibleMimeType);
			}
			if (isSet(_compression)) {
				command = mixInArg(command, "--compression", _compression);
			}
			if (isSet(_compressionMinSize)) {
				command = mixInArg(command, "--compression-min-size", _compressionMinSize);
			}
			if (isSet(_configurationFolder)) {
				command = mixInArg(command, "--configuration-folder", _configurationFolder);
			}
			if (isSet(_connections)) {
				command = mixInArg(command, "--connections", _connections);
			}
			if (isSet(_connectionTimeout)) {
				command = mixInArg(command, "--connection-timeout", _connectionTimeout);
			}
			if (isSet(_ev)) {
				command = mixInArg(command, "--ev", _ev);
			}
			if (isSet(_fileStorageLocalPath)) {
				command = mixInArg(command, "--file-storage-local-path", _fileStorageLocalPath);
			}
			if (isSet(_fileStorageMode)) {
				command = mixInArg(command, "--file-storage-mode", _fileStorageMode);
			}
			if (isSet(_fileStorageSize)) {
				command = mixInArg(command, "--file-storage-size", _fileStorageSize);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_installableUnit)) {
				command = mixInArg(command, "--installable-unit", _installableUnit);
			}
			if (isSet(_installableUnitVersion)) {
				command = mixInArg(command, "--installable-unit-version",
						_installableUnitVersion);
			}
			if (isSet(_javaVersion)) {
				command = mixInArg(command, "--java-version", _javaVersion);
			}
			if (isSet(_maxThreads)) {
				command = mixInArg(command, "--max-threads", _maxThreads);
			}
			if (isSet(_mirrorRepository) && _mirrorRepository.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--mirror-repository", null);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_registerDomainGbaas) && _registerDomainGbaas.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--register-domain-gbaas", null);
			}
			if (isSet(_runtime)) {
				command = mixInArg(command, "--runtime", _runtime);
			}
			if (isSet(_runtimeVersion)) {
				command = mixInArg(command, "--runtime-version", _runtimeVersion);
			}
			if (isSet(_serviceInstancesConfiguration)) {
				command = mixInArg(command, "--service-instances-configuration",
						_serviceInstancesConfiguration);
			}
			if (isSet(_services)) {
				command = mixInArg(command, "--services", _services);
			}
			if (isSet(_severity)) {
				command = mixInArg(command, "--severity", _severity);
			}
			if (isSet(_size)) {
				command = mixInArg(command, "--size", _size);
			}
			if (isSet(_source)) {
				command = mixInArg(command, "--source", _source);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_timeout)) {
				command = mixInArg(command, "--timeout", _timeout);
			}
			if (isSet(_unregisterDomainGbaas) && _unregisterDomainGbaas.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--unregister-domain-gbaas", null);
			}
			if (isSet(_uriEncoding)) {
				command = mixInArg(command, "--uri-encoding", _uriEncoding);
			}
			if (isSet(_urlDomains)) {
				command = mixInArg(command, "--url-domains", _urlDomains);
			}
			if (isSet(_urlPrefix)) {
				command = mixInArg(command, "--url-prefix", _urlPrefix);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_vmArguments)) {
				command = mixInArg(command, "--vm-arguments", _vmArguments);
			}

		}

		// set-application-property takes --az-distribution as a switch but not --az. It keeps the
		// minimum and maximum process counts but appends no source, services or runtime name.
		if (commandName.equals("set-application-property")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_azDistribution) && _azDistribution.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--az-distribution", null);
			}
			if (isSet(_compressibleMimeType)) {
				command = mixInArg(command, "--compressible-mime-type", _compressibleMimeType);
			}
			if (isSet(_compression)) {
				command = mixInArg(command, "--compression", _compression);
			}
			if (isSet(_compressionMinSize)) {
				command = mixInArg(command, "--compression-min-size", _compressionMinSize);
			}
			if (isSet(_connectionTimeout)) {
				command = mixInArg(command, "--connection-timeout", _connectionTimeout);
			}
			if (isSet(_ev)) {
				command = mixInArg(command, "--ev", _ev);
			}
			if (isSet(_fileStorageLocalPath)) {
				command = mixInArg(command, "--file-storage-local-path", _fileStorageLocalPath);
			}
			if (isSet(_fileStorageMode)) {
				command = mixInArg(command, "--file-storage-mode", _fileStorageMode);
			}
			if (isSet(_fileStorageSize)) {
				command = mixInArg(command, "--file-storage-size", _fileStorageSize);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_javaVersion)) {
				command = mixInArg(command, "--java-version", _javaVersion);
			}
			if (isSet(_maximumProcesses)) {
				command = mixInArg(command, "--maximum-processes", _maximumProcesses);
			}
			if (isSet(_maxThreads)) {
				command = mixInArg(command, "--max-threads", _maxThreads);
			}
			if (isSet(_minimumProcesses)) {
				command = mixInArg(command, "--minimum-processes", _minimumProcesses);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_registerDomainGbaas) && _registerDomainGbaas.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--register-domain-gbaas", null);
			}
			if (isSet(_runtimeVersion)) {
				command = mixInArg(command, "--runtime-version", _runtimeVersion);
			}
			if (isSet(_size)) {
				command = mixInArg(command, "--size", _size);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_unregisterDomainGbaas) && _unregisterDomainGbaas.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--unregister-domain-gbaas", null);
			}
			if (isSet(_uriEncoding)) {
				command = mixInArg(command, "--uri-encoding", _uriEncoding);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_vmArguments)) {
				command = mixInArg(command, "--vm-arguments", _vmArguments);
			}

		}

		// set-downtime-app adds a downtime application value to the application-locating options
		// and tenant.
		if (commandName.equals("set-downtime-app")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_downtimeApplication)) {
				command = mixInArg(command, "--downtime-application", _downtimeApplication);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// start has the same switches as restart but takes no application process id.
		if (commandName.equals("start")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_disabled) && _disabled.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--disabled", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_ignoreFailure) && _ignoreFailure.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--ignore-failure", null);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_regularExpression) && _regularExpression.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--regular-expression", null);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_statusCheck) && _statusCheck.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--status-check", null);
			}
			if (isSet(_synchronous) && _synchronous.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--synchronous", null);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// start-maintenance takes a direct access code and a maintenance application as values.
		if (commandName.equals("start-maintenance")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_directAccessCode)) {
				command = mixInArg(command, "--direct-access-code", _directAccessCode);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_maintenanceApplication)) {
				command = mixInArg(command, "--maintenance-application", _maintenanceApplication);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// status takes a process id and the --show-full-process-id switch. It takes no tenant.
		if (commandName.equals("status")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_applicationProcessId)) {
				command = mixInArg(command, "--application-process-id", _applicationProcessId);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_showFullProcessId) && _showFullProcessId.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--show-full-process-id", null);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// stop takes a process id, the --ignore-failure, --regular-expression, --status-check and
		// --synchronous switches, and a tenant. It does not take --disabled.
		if (commandName.equals("stop")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_applicationProcessId)) {
				command = mixInArg(command, "--application-process-id", _applicationProcessId);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_ignoreFailure) && _ignoreFailure.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--ignore-failure", null);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_regularExpression) && _regularExpression.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--regular-expression", null);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_statusCheck) && _statusCheck.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--status-check", null);
			}
			if (isSet(_synchronous) && _synchronous.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--synchronous", null);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// stop-maintenance takes only the application-locating options, space and tenant.
		if (commandName.equals("stop-maintenance")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// undeploy takes --ignore-failure and --regular-expression as switches. It takes no tenant
		// and no --synchronous.
		if (commandName.equals("undeploy")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appliance)) {
				command = mixInArg(command, "--appliance", _appliance);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_ignoreFailure) && _ignoreFailure.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--ignore-failure", null);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_regularExpression) && _regularExpression.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--regular-expression", null);
			}
			if (isSet(_space)) {
				command = mixInArg(command, "--space", _space);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// In add-ecm-tenant, --virus-scan is a value option, not a switch, so "false" is passed
		// through as text. The same holds in create-ecm-repository and edit-ecm-repository.
		if (commandName.equals("add-ecm-tenant")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_key)) {
				command = mixInArg(command, "--key", _key);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_tunnel)) {
				command = mixInArg(command, "--tunnel", _tunnel);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_virusScan)) {
				command = mixInArg(command, "--virus-scan", _virusScan);
			}

		}

		// create-ecm-repository takes description, display name, key, name, premium DR, service,
		// tunnel and virus scan as values. It takes no tenant.
		if (commandName.equals("create-ecm-repository")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_description)) {
				command = mixInArg(command, "--description", _description);
			}
			if (isSet(_displayName)) {
				command = mixInArg(command, "--display-name", _displayName);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_key)) {
				command = mixInArg(command, "--key", _key);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_premiumDr)) {
				command = mixInArg(command, "--premium-dr", _premiumDr);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_tunnel)) {
				command = mixInArg(command, "--tunnel", _tunnel);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_virusScan)) {
				command = mixInArg(command, "--virus-scan", _virusScan);
			}

		}

		// delete-ecm-repository takes --silent as a switch, plus key, name, service, tenant and
		// tunnel.
		if (commandName.equals("delete-ecm-repository")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_key)) {
				command = mixInArg(command, "--key", _key);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_silent) && _silent.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--silent", null);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_tunnel)) {
				command = mixInArg(command, "--tunnel", _tunnel);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// display-ecm-repository takes name, service, tenant and tunnel but no key.
		if (commandName.equals("display-ecm-repository")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_tunnel)) {
				command = mixInArg(command, "--tunnel", _tunnel);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// edit-ecm-repository passes the current key and name alongside --newkey and --newname.
		// All four can be appended together.
		if (commandName.equals("edit-ecm-repository")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_key)) {
				command = mixInArg(command, "--key", _key);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_newkey)) {
				command = mixInArg(command, "--newkey", _newkey);
			}
			if (isSet(_newname)) {
				command = mixInArg(command, "--newname", _newname);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_tunnel)) {
				command = mixInArg(command, "--tunnel", _tunnel);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_virusScan)) {
				command = mixInArg(command, "--virus-scan", _virusScan);
			}

		}

		// list-ecm-repositories takes service and tunnel but no name, key or tenant.
		if (commandName.equals("list-ecm-repositories")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_tunnel)) {
				command = mixInArg(command, "--tunnel", _tunnel);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// reset-ecm-key takes a name but no --key value.
		if (commandName.equals("reset-ecm-key")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_tunnel)) {
				command = mixInArg(command, "--tunnel", _tunnel);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// hcmcloud-create-connection takes --overwrite as a switch, with name and technical user
		// id as values.
		if (commandName.equals("hcmcloud-create-connection")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_overwrite) && _overwrite.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--overwrite", null);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_technicalUserId)) {
				command = mixInArg(command, "--technical-user-id", _technicalUserId);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// hcmcloud-delete-connection takes application and name.
		if (commandName.equals("hcmcloud-delete-connection")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// hcmcloud-disable-application-access takes an application type. It has the same options
		// as the enable and status commands.
		if (commandName.equals("hcmcloud-disable-application-access")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_applicationType)) {
				command = mixInArg(command, "--application-type", _applicationType);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// This takes the same options as the enable and disable access commands.
		if (commandName.equals("hcmcloud-display-application-access-status")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_applicationType)) {
				command = mixInArg(command, "--application-type", _applicationType);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// This takes the same options as the disable and status access commands.
		if (commandName.equals("hcmcloud-enable-application-access")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_applicationType)) {
				command = mixInArg(command, "--application-type", _applicationType);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// hcmcloud-enable-role-provider takes a connection name.
		if (commandName.equals("hcmcloud-enable-role-provider")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_connectionName)) {
				command = mixInArg(command, "--connection-name", _connectionName);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// hcmcloud-get-registered-home-page-tiles takes application and application type.
		if (commandName.equals("hcmcloud-get-registered-home-page-tiles")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_applicationType)) {
				command = mixInArg(command, "--application-type", _applicationType);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// hcmcloud-import-roles takes a location but no application.
		if (commandName.equals("hcmcloud-import-roles")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_location)) {
				command = mixInArg(command, "--location", _location);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// hcmcloud-list-connections takes only application beyond the plain remote set.
		if (commandName.equals("hcmcloud-list-connections")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// hcmcloud-register-home-page-tiles takes application type and location.
		if (commandName.equals("hcmcloud-register-home-page-tiles")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_applicationType)) {
				command = mixInArg(command, "--application-type", _applicationType);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_location)) {
				command = mixInArg(command, "--location", _location);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// hcmcloud-unregister-home-page-tiles takes application type but no location.
		if (commandName.equals("hcmcloud-unregister-home-page-tiles")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_applicationType)) {
				command = mixInArg(command, "--application-type", _applicationType);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// delete-hanaxs-certificates takes a contained string and a service. It shares these with
		// list-hanaxs-certificates.
		if (commandName.equals("delete-hanaxs-certificates")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_containedString)) {
				command = mixInArg(command, "--contained-string", _containedString);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-hanaxs-certificates takes the same options as delete-hanaxs-certificates.
		if (commandName.equals("list-hanaxs-certificates")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_containedString)) {
				command = mixInArg(command, "--contained-string", _containedString);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// reconcile-hanaxs-certificates adds only --service to the plain remote set.
		if (commandName.equals("reconcile-hanaxs-certificates")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// upload-hanaxs-certificates takes a local path and a service.
		if (commandName.equals("upload-hanaxs-certificates")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_localpath)) {
				command = mixInArg(command, "--localpath", _localpath);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// edit-hanaxs-destination takes destination, package, service and truststore values.
		if (commandName.equals("edit-hanaxs-destination")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_destination)) {
				command = mixInArg(command, "--destination", _destination);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_package)) {
				command = mixInArg(command, "--package", _package);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_truststore)) {
				command = mixInArg(command, "--truststore", _truststore);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// delete-keystore takes --all-subscriptions and --quiet as switches. Its name, provider
		// account, provider application and tenant are values.
		if (commandName.equals("delete-keystore")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_allSubscriptions) && _allSubscriptions.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--all-subscriptions", null);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_providerAccount)) {
				command = mixInArg(command, "--provider-account", _providerAccount);
			}
			if (isSet(_providerApplication)) {
				command = mixInArg(command, "--provider-application", _providerApplication);
			}
			if (isSet(_quiet) && _quiet.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--quiet", null);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// download-keystore takes --all-subscriptions and --overwrite as switches, with location
		// and name as values.
		if (commandName.equals("download-keystore")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_allSubscriptions) && _allSubscriptions.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--all-subscriptions", null);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_location)) {
				command = mixInArg(command, "--location", _location);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_overwrite) && _overwrite.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--overwrite", null);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_providerAccount)) {
				command = mixInArg(command, "--provider-account", _providerAccount);
			}
			if (isSet(_providerApplication)) {
				command = mixInArg(command, "--provider-application", _providerApplication);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-keystores takes --all-subscriptions as its only switch besides help.
		if (commandName.equals("list-keystores")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_allSubscriptions) && _allSubscriptions.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--all-subscriptions", null);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_providerAccount)) {
				command = mixInArg(command, "--provider-account", _providerAccount);
			}
			if (isSet(_providerApplication)) {
				command = mixInArg(command, "--provider-application", _providerApplication);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// upload-keystore takes location and the --overwrite switch but no name.
		if (commandName.equals("upload-keystore")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_allSubscriptions) && _allSubscriptions.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--all-subscriptions", null);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_location)) {
				command = mixInArg(command, "--location", _location);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_overwrite) && _overwrite.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--overwrite", null);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_providerAccount)) {
				command = mixInArg(command, "--provider-account", _providerAccount);
			}
			if (isSet(_providerApplication)) {
				command = mixInArg(command, "--provider-application", _providerApplication);
			}
			if (isSet(_tenant)) {
				command = mixInArg(command, "--tenant", _tenant);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// This local command takes no host, account, user or password, only help, location, output
		// and source. Credentials set on the mojo are never appended to it.
		if (commandName.equals("deploy-local")) {
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_location)) {
				command = mixInArg(command, "--location", _location);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_source)) {
				command = mixInArg(command, "--source", _source);
			}

		}

		// install-local appends no host, account or credentials. Every port and proxy option here
		// is a value passed as text, with no check that it is numeric.
		if (commandName.equals("install-local")) {
			if (isSet(_ajpPort)) {
				command = mixInArg(command, "--ajp-port", _ajpPort);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_httpNonProxyHosts)) {
				command = mixInArg(command, "--http-non-proxy-hosts", _httpNonProxyHosts);
			}
			if (isSet(_httpPort)) {
				command = mixInArg(command, "--http-port", _httpPort);
			}
			if (isSet(_httpProxyHost)) {
				command = mixInArg(command, "--http-proxy-host", _httpProxyHost);
			}
			if (isSet(_httpProxyPort)) {
				command = mixInArg(command, "--http-proxy-port", _httpProxyPort);
			}
			if (isSet(_httpsPort)) {
				command = mixInArg(command, "--https-port", _httpsPort);
			}
			if (isSet(_httpsProxyHost)) {
				command = mixInArg(command, "--https-proxy-host", _httpsProxyHost);
			}
			if (isSet(_httpsProxyPort)) {
				command = mixInArg(command, "--https-proxy-port", _httpsProxyPort);
			}
			if (isSet(_jmxPort)) {
				command = mixInArg(command, "--jmx-port", _jmxPort);
			}
			if (isSet(_location)) {
				command = mixInArg(command, "--location", _location);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}

		}

		// start-local takes --debug as a switch. The console port, shutdown port, wait URL and
		// wait timeout are values passed as text.
		if (commandName.equals("start-local")) {
			if (isSet(_consolePort)) {
				// The option is written "--consolePort" in camel case, in both start-local and
				// stop-local, while other options use dashes. The literal is passed exactly as
				// written.
				command = mixInArg(command, "--consolePort", _consolePort);
			}
			if (isSet(_debug) && _debug.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--debug", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_location)) {
				command = mixInArg(command, "--location", _location);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_shutdownPort)) {
				command = mixInArg(command, "--shutdown-port", _shutdownPort);
			}
			if (isSet(_waitUrl)) {
				command = mixInArg(command, "--wait-url", _waitUrl);
			}
			if (isSet(_waitUrlTimeout)) {
				command = mixInArg(command, "--wait-url-timeout", _waitUrlTimeout);
			}

		}

		// stop-local shares the console port, debug and shutdown port options with start-local. It
		// takes no location and no wait URL.
		if (commandName.equals("stop-local")) {
			if (isSet(_consolePort)) {
				command = mixInArg(command, "--consolePort", _consolePort);
			}
			if (isSet(_debug) && _debug.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--debug", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_shutdownPort)) {
				command = mixInArg(command, "--shutdown-port", _shutdownPort);
			}

		}

		// get-log takes directory and file as values and --overwrite as a switch.
		if (commandName.equals("get-log")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_directory)) {
				command = mixInArg(command, "--directory", _directory);
			}
			if (isSet(_file)) {
				command = mixInArg(command, "--file", _file);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_overwrite) && _overwrite.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--overwrite", null);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-loggers takes the application-locating options only.
		if (commandName.equals("list-loggers")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-logs takes the same options as list-loggers.
		if (commandName.equals("list-logs")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// reset-log-levels takes the same options as list-loggers.
		if (commandName.equals("reset-log-levels")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// --level, --logger and --loggers are separate value options. When all are set, all three
		// are appended, with no check that they agree.
		if (commandName.equals("set-log-level")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_level)) {
				command = mixInArg(command, "--level", _level);
			}
			if (isSet(_logger)) {
				command = mixInArg(command, "--logger", _logger);
			}
			if (isSet(_loggers)) {
				command = mixInArg(command, "--loggers", _loggers);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// clear-alert-recipients passes --email as a value.
		if (commandName.equals("clear-alert-recipients")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_email)) {
				command = mixInArg(command, "--email", _email);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// create-availability-check passes critical and warning as values, so their text, not a
		// boolean, reaches the command. --overwrite is a switch.
		if (commandName.equals("create-availability-check")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_critical)) {
				command = mixInArg(command, "--critical", _critical);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_overwrite) && _overwrite.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--overwrite", null);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_url)) {
				command = mixInArg(command, "--url", _url);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_warning)) {
				command = mixInArg(command, "--warning", _warning);
			}

		}

		// create-jmx-check takes --overwrite and --volatile as switches. Attribute, critical, key,
		// name, object name, operation, unit and warning are values.
		if (commandName.equals("create-jmx-check")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_attribute)) {
				command = mixInArg(command, "--attribute", _attribute);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_critical)) {
				command = mixInArg(command, "--critical", _critical);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_key)) {
				command = mixInArg(command, "--key", _key);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_objectName)) {
				command = mixInArg(command, "--object-name", _objectName);
			}
			if (isSet(_operation)) {
				command = mixInArg(command, "--operation", _operation);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_overwrite) && _overwrite.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--overwrite", null);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_unit)) {
				command = mixInArg(command, "--unit", _unit);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_volatile) && _volatile.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--volatile", null);
			}
			if (isSet(_warning)) {
				command = mixInArg(command, "--warning", _warning);
			}

		}

		// delete-availability-check takes the application-locating options only.
		if (commandName.equals("delete-availability-check")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// delete-jmx-check takes --all as a switch and --name as a value. Both can be appended
		// together.
		if (commandName.equals("delete-jmx-check")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_all) && _all.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--all", null);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-alert-recipients takes the recursion option as a switch.
		if (commandName.equals("list-alert-recipients")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_recursively) && _recursively.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--recursively ", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-availability-check takes the recursion option as a switch.
		if (commandName.equals("list-availability-check")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_recursively) && _recursively.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--recursively ", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-jmx-checks takes the recursion option as a switch.
		if (commandName.equals("list-jmx-checks")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_recursively) && _recursively.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--recursively ", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// set-alert-recipients takes --email as a value and --overwrite as a switch.
		if (commandName.equals("set-alert-recipients")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_email)) {
				command = mixInArg(command, "--email", _email);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_overwrite) && _overwrite.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--overwrite", null);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// delete-mta takes --id and the --synchronous switch.
		if (commandName.equals("delete-mta")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_synchronous) && _synchronous.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--synchronous", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// deploy-mta takes extensions, mode and source as values and --synchronous as a switch.
		if (commandName.equals("deploy-mta")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_extensions)) {
				command = mixInArg(command, "--extensions", _extensions);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_mode)) {
				command = mixInArg(command, "--mode", _mode);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_source)) {
				command = mixInArg(command, "--source", _source);
			}
			if (isSet(_synchronous) && _synchronous.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--synchronous", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// display-mta adds only --id to the plain remote set.
		if (commandName.equals("display-mta")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-mta-operations takes an operation id.
		if (commandName.equals("list-mta-operations")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_operationId)) {
				command = mixInArg(command, "--operation-id", _operationId);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-mtas takes --available-for-subscription as a switch.
		if (commandName.equals("list-mtas")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_availableForSubscription) && _availableForSubscription.equalsIgnoreCase(
					"true")) {
				command = mixInArg(command, "--available-for-subscription", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// subscribe-mta takes extensions and id as values and --synchronous as a switch.
		if (commandName.equals("subscribe-mta")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_extensions)) {
				command = mixInArg(command, "--extensions", _extensions);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_synchronous) && _synchronous.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--synchronous", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// bind-db appends --access-token before --account. It also passes the database user and
		// password as values next to the console user and password, and both pairs can be set at
		// once.
		if (commandName.equals("bind-db")) {
			if (isSet(_accessToken)) {
				command = mixInArg(command, "--access-token", _accessToken);
			}
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_dataSource)) {
				command = mixInArg(command, "--data-source", _dataSource);
			}
			if (isSet(_dbPassword)) {
				command = mixInArg(command, "--db-password", _dbPassword);
			}
			if (isSet(_dbUser)) {
				command = mixInArg(command, "--db-user", _dbUser);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// bind-hana-dbms takes the same options as bind-db.
		if (commandName.equals("bind-hana-dbms")) {
			if (isSet(_accessToken)) {
				command = mixInArg(command, "--access-token", _accessToken);
			}
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_dataSource)) {
				command = mixInArg(command, "--data-source", _dataSource);
			}
			if (isSet(_dbPassword)) {
				command = mixInArg(command, "--db-password", _dbPassword);
			}
			if (isSet(_dbUser)) {
				command = mixInArg(command, "--db-user", _dbUser);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// bind-schema takes an access token and data source but no database user or password.
		if (commandName.equals("bind-schema")) {
			if (isSet(_accessToken)) {
				command = mixInArg(command, "--access-token", _accessToken);
			}
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_dataSource)) {
				command = mixInArg(command, "--data-source", _dataSource);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// create-db-ase takes database password, size, system, user, id and service as values.
		if (commandName.equals("create-db-ase")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_dbPassword)) {
				command = mixInArg(command, "--db-password", _dbPassword);
			}
			if (isSet(_dbSize)) {
				command = mixInArg(command, "--db-size", _dbSize);
			}
			if (isSet(_dbsystem)) {
				command = mixInArg(command, "--dbsystem", _dbsystem);
			}
			if (isSet(_dbUser)) {
				command = mixInArg(command, "--db-user", _dbUser);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// For create-db-hana the docstore, dp-server, script-server, web-access and xsengine-mode
		// options are values, not switches. Whatever text is set, including "false", is passed on.
		// No db-user is appended here, unlike create-db-ase.
		if (commandName.equals("create-db-hana")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_dbPassword)) {
				command = mixInArg(command, "--db-password", _dbPassword);
			}
			if (isSet(_dbsystem)) {
				command = mixInArg(command, "--dbsystem", _dbsystem);
			}
			if (isSet(_docstore)) {
				command = mixInArg(command, "--docstore", _docstore);
			}
			if (isSet(_dpServer)) {
				command = mixInArg(command, "--dp-server", _dpServer);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_scriptServer)) {
				command = mixInArg(command, "--script-server", _scriptServer);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_webAccess)) {
				command = mixInArg(command, "--web-access", _webAccess);
			}
			if (isSet(_xsengineMode)) {
				command = mixInArg(command, "--xsengine-mode", _xsengineMode);
			}

		}

		// create-db-user-ase takes database password, user, id and service.
		if (commandName.equals("create-db-user-ase")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_dbPassword)) {
				command = mixInArg(command, "--db-password", _dbPassword);
			}
			if (isSet(_dbUser)) {
				command = mixInArg(command, "--db-user", _dbUser);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// create-schema takes database system and type as values.
		if (commandName.equals("create-schema")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_dbsystem)) {
				command = mixInArg(command, "--dbsystem", _dbsystem);
			}
			if (isSet(_dbtype)) {
				command = mixInArg(command, "--dbtype", _dbtype);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// delete-db-ase takes --force and --silent as switches.
		if (commandName.equals("delete-db-ase")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_force) && _force.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--force", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_silent) && _silent.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--silent", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// delete-db-hana takes the same options as delete-db-ase.
		if (commandName.equals("delete-db-hana")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_force) && _force.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--force", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_silent) && _silent.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--silent", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// delete-db-user-ase takes --silent but no --force switch.
		if (commandName.equals("delete-db-user-ase")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_dbUser)) {
				command = mixInArg(command, "--db-user", _dbUser);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_silent) && _silent.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--silent", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// delete-schema takes --force and --silent as switches.
		if (commandName.equals("delete-schema")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_force) && _force.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--force", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_silent) && _silent.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--silent", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// display-db-info takes --show-components and --show-log as switches.
		if (commandName.equals("display-db-info")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_showComponents) && _showComponents.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--show-components", null);
			}
			if (isSet(_showLog) && _showLog.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--show-log", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// display-schema-info takes --show-components but not --show-log.
		if (commandName.equals("display-schema-info")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_showComponents) && _showComponents.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--show-components", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// grant-db-access takes id, permissions, service and target account.
		if (commandName.equals("grant-db-access")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_permissions)) {
				command = mixInArg(command, "--permissions", _permissions);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_toAccount)) {
				command = mixInArg(command, "--to-account", _toAccount);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// grant-schema-access takes an application but no target account or permissions.
		if (commandName.equals("grant-schema-access")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-application-datasources takes application, component and service.
		if (commandName.equals("list-application-datasources")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-application-schemas takes the same options as list-application-datasources.
		if (commandName.equals("list-application-schemas")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-db-access-permissions takes the same values as grant-db-access.
		if (commandName.equals("list-db-access-permissions")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_permissions)) {
				command = mixInArg(command, "--permissions", _permissions);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_toAccount)) {
				command = mixInArg(command, "--to-account", _toAccount);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-dbms adds only --service to the plain remote set.
		if (commandName.equals("list-dbms")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-dbs takes --service and the --verbose switch.
		if (commandName.equals("list-dbs")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_verbose) && _verbose.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--verbose", null);
			}

		}

		// list-schema-access-grants takes id and service.
		if (commandName.equals("list-schema-access-grants")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-schemas takes --service and the --verbose switch.
		if (commandName.equals("list-schemas")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_verbose) && _verbose.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--verbose", null);
			}

		}

		// restart-hana takes id, service and service name as values.
		if (commandName.equals("restart-hana")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_serviceName)) {
				command = mixInArg(command, "--service-name", _serviceName);
			}
			// --system is a switch here, separate from the --service-name value above, so both can
			// be appended.
			if (isSet(_system) && _system.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--system", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// revoke-db-access takes the same options as grant-db-access.
		if (commandName.equals("revoke-db-access")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_permissions)) {
				command = mixInArg(command, "--permissions", _permissions);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_toAccount)) {
				command = mixInArg(command, "--to-account", _toAccount);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// revoke-schema-access appends --access-token first and takes --silent as a switch. It
		// takes no id.
		if (commandName.equals("revoke-schema-access")) {
			if (isSet(_accessToken)) {
				command = mixInArg(command, "--access-token", _accessToken);
			}
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_silent) && _silent.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--silent", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// set-db-properties-ase takes database size, id and service.
		if (commandName.equals("set-db-properties-ase")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_dbSize)) {
				command = mixInArg(command, "--db-size", _dbSize);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// set-db-properties-hana takes web access and engine mode as values, as create-db-hana
		// does.
		if (commandName.equals("set-db-properties-hana")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_webAccess)) {
				command = mixInArg(command, "--web-access", _webAccess);
			}
			if (isSet(_xsengineMode)) {
				command = mixInArg(command, "--xsengine-mode", _xsengineMode);
			}

		}

		// start-db-hana takes id and service only.
		if (commandName.equals("start-db-hana")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// stop-db-hana takes the same options as start-db-hana.
		if (commandName.equals("stop-db-hana")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_id)) {
				command = mixInArg(command, "--id", _id);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// unbind-db takes application, component, data source and service.
		if (commandName.equals("unbind-db")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_dataSource)) {
				command = mixInArg(command, "--data-source", _dataSource);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// unbind-hana-dbms takes the same options as unbind-db.
		if (commandName.equals("unbind-hana-dbms")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_dataSource)) {
				command = mixInArg(command, "--data-source", _dataSource);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// unbind-schema takes the same options as unbind-db.
		if (commandName.equals("unbind-schema")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_component)) {
				command = mixInArg(command, "--component", _component);
			}
			if (isSet(_dataSource)) {
				command = mixInArg(command, "--data-source", _dataSource);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-proxy-host-mappings takes app host and proxy as values.
		if (commandName.equals("list-proxy-host-mappings")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appHost)) {
				command = mixInArg(command, "--app-host", _appHost);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_proxy)) {
				command = mixInArg(command, "--proxy", _proxy);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// map-proxy-host takes the same options as list-proxy-host-mappings.
		if (commandName.equals("map-proxy-host")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appHost)) {
				command = mixInArg(command, "--app-host", _appHost);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_proxy)) {
				command = mixInArg(command, "--proxy", _proxy);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// unmap-proxy-host takes the same options as map-proxy-host.
		if (commandName.equals("unmap-proxy-host")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_appHost)) {
				command = mixInArg(command, "--app-host", _appHost);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_proxy)) {
				command = mixInArg(command, "--proxy", _proxy);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-subscribed-accounts takes application and service.
		if (commandName.equals("list-subscribed-accounts")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-subscribed-applications takes service but no application.
		if (commandName.equals("list-subscribed-applications")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// subscribe takes application and service.
		if (commandName.equals("subscribe")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// unsubscribe takes the same options as subscribe.
		if (commandName.equals("unsubscribe")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_application)) {
				command = mixInArg(command, "--application", _application);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_service)) {
				command = mixInArg(command, "--service", _service);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// version appends --host but never account, user or password. Its --commands, --jars and
		// --updates options are switches and appear only when their field is "true".
		if (commandName.equals("version")) {
			if (isSet(_commands) && _commands.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--commands", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_jars) && _jars.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--jars", null);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_updates) && _updates.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--updates", null);
			}

		}

		// close-ssh-tunnel takes port, VM id and VM name. Both VM values can be appended together.
		if (commandName.equals("close-ssh-tunnel")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_port)) {
				command = mixInArg(command, "--port", _port);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_vmId)) {
				command = mixInArg(command, "--vm-id", _vmId);
			}
			if (isSet(_vmName)) {
				command = mixInArg(command, "--vm-name", _vmName);
			}

		}

		// create-security-rule takes the port range, source id and type, name and VM id as values.
		// Ports are passed as text.
		if (commandName.equals("create-security-rule")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_fromPort)) {
				command = mixInArg(command, "--from-port", _fromPort);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_sourceId)) {
				command = mixInArg(command, "--source-id", _sourceId);
			}
			if (isSet(_sourceType)) {
				command = mixInArg(command, "--source-type", _sourceType);
			}
			if (isSet(_toPort)) {
				command = mixInArg(command, "--to-port", _toPort);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_vmId)) {
				command = mixInArg(command, "--vm-id", _vmId);
			}

		}

		// create-vm takes the passphrase and its confirmation as two independent value options.
		// They are not compared here, so each is appended whenever it is set. --force,
		// --preserve-volume and --synchronous are "true"-only switches.
		if (commandName.equals("create-vm")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_force) && _force.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--force", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_preserveVolume) && _preserveVolume.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--preserve-volume", null);
			}
			// The passphrase text is appended into the command string handed to super.run, like
			// every other value option.
			if (isSet(_privateKeyPassphrase)) {
				command = mixInArg(command, "--private-key-passphrase", _privateKeyPassphrase);
			}
			if (isSet(_privateKeyPassphraseConfirmation)) {
				command = mixInArg(command, "--private-key-passphrase-confirmation",
						_privateKeyPassphraseConfirmation);
			}
			if (isSet(_size)) {
				command = mixInArg(command, "--size", _size);
			}
			if (isSet(_sshKeyLocation)) {
				command = mixInArg(command, "--ssh-key-location", _sshKeyLocation);
			}
			if (isSet(_sshKeyName)) {
				command = mixInArg(command, "--ssh-key-name", _sshKeyName);
			}
			if (isSet(_synchronous) && _synchronous.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--synchronous", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_volumeId)) {
				command = mixInArg(command, "--volume-id", _volumeId);
			}
			if (isSet(_volumeSnapshotId)) {
				command = mixInArg(command, "--volume-snapshot-id", _volumeSnapshotId);
			}

		}

		// create-volume-snapshot takes display name and volume id.
		if (commandName.equals("create-volume-snapshot")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_displayName)) {
				command = mixInArg(command, "--display-name", _displayName);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_volumeId)) {
				command = mixInArg(command, "--volume-id", _volumeId);
			}

		}

		// delete-security-rule takes the same options as create-security-rule.
		if (commandName.equals("delete-security-rule")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_fromPort)) {
				command = mixInArg(command, "--from-port", _fromPort);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_sourceId)) {
				command = mixInArg(command, "--source-id", _sourceId);
			}
			if (isSet(_sourceType)) {
				command = mixInArg(command, "--source-type", _sourceType);
			}
			if (isSet(_toPort)) {
				command = mixInArg(command, "--to-port", _toPort);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_vmId)) {
				command = mixInArg(command, "--vm-id", _vmId);
			}

		}

		// delete-vm takes --delete-volume, --delete-volume-snapshots, --force and --synchronous as
		// switches.
		if (commandName.equals("delete-vm")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_deleteVolume) && _deleteVolume.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--delete-volume", null);
			}
			if (isSet(_deleteVolumeSnapshots) && _deleteVolumeSnapshots.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--delete-volume-snapshots", null);
			}
			if (isSet(_force) && _force.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--force", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_synchronous) && _synchronous.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--synchronous", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_vmId)) {
				command = mixInArg(command, "--vm-id", _vmId);
			}

		}

		// delete-volume takes --delete-volume-snapshots and --force as switches, with name and
		// volume id as values.
		if (commandName.equals("delete-volume")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_deleteVolumeSnapshots) && _deleteVolumeSnapshots.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--delete-volume-snapshots", null);
			}
			if (isSet(_force) && _force.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--force", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_volumeId)) {
				command = mixInArg(command, "--volume-id", _volumeId);
			}

		}

		// delete-volume-snapshot takes --force, name and snapshot id.
		if (commandName.equals("delete-volume-snapshot")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_force) && _force.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--force", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_snapshotId)) {
				command = mixInArg(command, "--snapshot-id", _snapshotId);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// display-volume-snapshot takes name and snapshot id.
		if (commandName.equals("display-volume-snapshot")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_snapshotId)) {
				command = mixInArg(command, "--snapshot-id", _snapshotId);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-security-rules takes name and VM id.
		if (commandName.equals("list-security-rules")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_vmId)) {
				command = mixInArg(command, "--vm-id", _vmId);
			}

		}

		// list-ssh-tunnels takes only help, output and the --verbose switch. No host, account or
		// credentials are appended even when set.
		if (commandName.equals("list-ssh-tunnels")) {
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_verbose) && _verbose.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--verbose", null);
			}

		}

		// list-vms adds only --name to the plain remote set.
		if (commandName.equals("list-vms")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// list-volume-snapshots takes a volume id.
		if (commandName.equals("list-volume-snapshots")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_volumeId)) {
				command = mixInArg(command, "--volume-id", _volumeId);
			}

		}

		// list-volumes takes --not-attached-only as a switch.
		if (commandName.equals("list-volumes")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_notAttachedOnly) && _notAttachedOnly.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--not-attached-only", null);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}

		}

		// open-ssh-tunnel takes the same options as close-ssh-tunnel.
		if (commandName.equals("open-ssh-tunnel")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_port)) {
				command = mixInArg(command, "--port", _port);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_vmId)) {
				command = mixInArg(command, "--vm-id", _vmId);
			}
			if (isSet(_vmName)) {
				command = mixInArg(command, "--vm-name", _vmName);
			}

		}

		// reboot-vm takes --hard and --synchronous as switches, with name and VM id as values.
		if (commandName.equals("reboot-vm")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_hard) && _hard.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--hard", null);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_synchronous) && _synchronous.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--synchronous", null);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_vmId)) {
				command = mixInArg(command, "--vm-id", _vmId);
			}

		}

		// register-access-point takes name and VM id.
		if (commandName.equals("register-access-point")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_vmId)) {
				command = mixInArg(command, "--vm-id", _vmId);
			}

		}

		// unregister-access-point takes the same options as register-access-point.
		if (commandName.equals("unregister-access-point")) {
			if (isSet(_account)) {
				command = mixInArg(command, "--account", _account);
			}
			if (isSet(_help) && _help.equalsIgnoreCase("true")) {
				command = mixInArg(command, "--help", null);
			}
			if (isSet(_host)) {
				command = mixInArg(command, "--host", _host);
			}
			if (isSet(_name)) {
				command = mixInArg(command, "--name", _name);
			}
			if (isSet(_output)) {
				command = mixInArg(command, "--output", _output);
			}
			if (isSet(_password)) {
				command = mixInArg(command, "--password", _password);
			}
			if (isSet(_user)) {
				command = mixInArg(command, "--user", _user);
			}
			if (isSet(_vmId)) {
				command = mixInArg(command, "--vm-id", _vmId);
			}

		}

		// This runs the assembled string, or the untouched input when no block matched the name.
		super.run(command);
	}

	/*
	 * Builds the map of alternate parameter names (leading dashes stripped) to configuration keys
	 * for the given console command and passes it on for checking.
	 */
	private void checkConfiguration(final String commandName) {
		// A new map is built on every call, so entries from one command never carry into the check
		// for another. Keys are case-sensitive: "M" and "m" are different parameters. An equal key
		// put twice keeps only the later value, so every repeated key within a block must map to
		// the same config key, or the later line silently wins.
		final Map<String /* <- parameter name used by console commands */, String /* <- parameter name used by Java API */> alternateParameterToConfigKeyMap = new HashMap<>();
		
		// The blocks are separate if statements, not else-if. Each compares against a different
		// literal, so at most one block fills the map. equals is exact and case-sensitive, so a
		// name in other casing or with extra spaces matches nothing and the map is passed on
		// empty. A null commandName throws NullPointerException here, before any entry is added.
		if (commandName.equals("create-account")) {
			// Every key goes through replaceFirst("-*", ""). The pattern matches the run of dashes
			// at the start of the string, so only leading dashes are removed: "-a" becomes "a" and
			// "--display-name" becomes "display-name", while inner dashes stay. A literal with no
			// leading dash would meet an empty first match and stay as it is.
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			// The short "-n" and the long "--display-name" land on the keys "n" and
			// "display-name", two entries for one config key. Under other commands "n" means name,
			// vmName or notAttachedOnly, so this meaning applies only inside create-account.
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "displayName");
			alternateParameterToConfigKeyMap.put("--display-name".replaceFirst("-*", ""), "displayName");
			// The "?" belongs to the input string, not to the pattern, so it survives the
			// stripping and "-?" gives the key "?".
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			// After stripping, "--?" is the same key "?" as the line above. The second put
			// replaces the value with the identical "help", so the pair yields one entry. The same
			// holds for the help pair in every block.
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			// Help uses "?" rather than "h", which leaves "h" free for host in nearly every block.
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			// The key "u" means user in nearly every remote command. version is the exception and
			// maps "u" to updates.
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Same credential entries as create-account, without the display-name aliases. "n" has no
		// entry in the map for this command.
		if (commandName.equals("delete-account")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set is identical to delete-account. It still needs its own block because
		// matching is by exact command name.
		if (commandName.equals("list-accounts")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "-m" gives "m", which means amount here, platformDomain under the platform-domain
		// commands and minimumProcesses under deploy. That is why the table is built per command
		// rather than once.
		if (commandName.equals("set-quota")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-m".replaceFirst("-*", ""), "amount");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "i" and "application-url" map to applicationUrl. disableApplicationUrl has only a long
		// form, key "disable-application-url". "l" and "ssl-host" map to sslHost.
		if (commandName.equals("add-custom-domain")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "applicationUrl");
			alternateParameterToConfigKeyMap.put("--application-url".replaceFirst("-*", ""), "applicationUrl");
			alternateParameterToConfigKeyMap.put("-e".replaceFirst("-*", ""), "customDomain");
			alternateParameterToConfigKeyMap.put("--custom-domain".replaceFirst("-*", ""), "customDomain");
			alternateParameterToConfigKeyMap.put("--disable-application-url".replaceFirst("-*", ""), "disableApplicationUrl");
			alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "sslHost");
			alternateParameterToConfigKeyMap.put("--ssl-host".replaceFirst("-*", ""), "sslHost");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "m" and "platform-domain" both map to platformDomain. "b" and "c" map to application and
		// component, as in most application-scoped blocks.
		if (commandName.equals("add-platform-domain")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-m".replaceFirst("-*", ""), "platformDomain");
			alternateParameterToConfigKeyMap.put("--platform-domain".replaceFirst("-*", ""), "platformDomain");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "-o" gives "o" for all. delete-jmx-check uses "A" for all, and "a" stays account there,
		// so case matters.
		if (commandName.equals("list-application-domains")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-o".replaceFirst("-*", ""), "all");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Same entries as add-custom-domain, minus the application-url aliases and the disable
		// flag.
		if (commandName.equals("remove-custom-domain")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-e".replaceFirst("-*", ""), "customDomain");
			alternateParameterToConfigKeyMap.put("--custom-domain".replaceFirst("-*", ""), "customDomain");
			alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "sslHost");
			alternateParameterToConfigKeyMap.put("--ssl-host".replaceFirst("-*", ""), "sslHost");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches add-platform-domain exactly.
		if (commandName.equals("remove-platform-domain")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-m".replaceFirst("-*", ""), "platformDomain");
			alternateParameterToConfigKeyMap.put("--platform-domain".replaceFirst("-*", ""), "platformDomain");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Each provider field has a one-dash and a two-dash form that collapse to one key, so the
		// block yields fewer entries than lines.
		if (commandName.equals("delete-destination")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			// One-dash and two-dash spellings strip to the same key "provider-account", so this
			// line and the next make one entry. The same applies to "provider-application" below
			// and to every block that repeats this pair.
			alternateParameterToConfigKeyMap.put("-provider-account".replaceFirst("-*", ""), "providerAccount");
			alternateParameterToConfigKeyMap.put("--provider-account".replaceFirst("-*", ""), "providerAccount");
			alternateParameterToConfigKeyMap.put("-provider-application".replaceFirst("-*", ""), "providerApplication");
			alternateParameterToConfigKeyMap.put("--provider-application".replaceFirst("-*", ""), "providerApplication");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches delete-destination.
		if (commandName.equals("get-destination")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-provider-account".replaceFirst("-*", ""), "providerAccount");
			alternateParameterToConfigKeyMap.put("--provider-account".replaceFirst("-*", ""), "providerAccount");
			alternateParameterToConfigKeyMap.put("-provider-application".replaceFirst("-*", ""), "providerApplication");
			alternateParameterToConfigKeyMap.put("--provider-application".replaceFirst("-*", ""), "providerApplication");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches delete-destination and get-destination.
		if (commandName.equals("put-destination")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-provider-account".replaceFirst("-*", ""), "providerAccount");
			alternateParameterToConfigKeyMap.put("--provider-account".replaceFirst("-*", ""), "providerAccount");
			alternateParameterToConfigKeyMap.put("-provider-application".replaceFirst("-*", ""), "providerApplication");
			alternateParameterToConfigKeyMap.put("--provider-application".replaceFirst("-*", ""), "providerApplication");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "l" maps to location here. Under the domain-certificate commands the same key maps to
		// sslHost.
		if (commandName.equals("add-ca")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "location");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "c" maps to certificate, not component. The meaning of "c" is fixed per command.
		if (commandName.equals("bind-domain-certificate")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "certificate");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "sslHost");
			alternateParameterToConfigKeyMap.put("--ssl-host".replaceFirst("-*", ""), "sslHost");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches bind-domain-certificate.
		if (commandName.equals("change-domain-certificate")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "certificate");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "sslHost");
			alternateParameterToConfigKeyMap.put("--ssl-host".replaceFirst("-*", ""), "sslHost");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "f" maps to force and "n" to name. display-csr maps "f" to fileName instead.
		if (commandName.equals("create-ssl-host")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only the base credential entries plus "n" for name.
		if (commandName.equals("delete-domain-certificate")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches delete-domain-certificate.
		if (commandName.equals("delete-ssl-host")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "f" and "file-name" map to fileName. The same "f" means force under generate-csr.
		if (commandName.equals("display-csr")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "fileName");
			alternateParameterToConfigKeyMap.put("--file-name".replaceFirst("-*", ""), "fileName");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Long forms keep their inner dashes, so "--certificate-distinguished-name" becomes
		// "certificate-distinguished-name". Each short letter ("d", "k", "g", "s") pairs with one
		// long key.
		if (commandName.equals("generate-csr")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-d".replaceFirst("-*", ""), "certificateDistinguishedName");
			alternateParameterToConfigKeyMap.put("--certificate-distinguished-name".replaceFirst("-*", ""), "certificateDistinguishedName");
			alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-k".replaceFirst("-*", ""), "keySize");
			alternateParameterToConfigKeyMap.put("--key-size".replaceFirst("-*", ""), "keySize");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-g".replaceFirst("-*", ""), "signatureAlgorithm");
			alternateParameterToConfigKeyMap.put("--signature-algorithm".replaceFirst("-*", ""), "signatureAlgorithm");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "subjectAlternativeName");
			alternateParameterToConfigKeyMap.put("--subject-alternative-name".replaceFirst("-*", ""), "subjectAlternativeName");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// fileName aliases match display-csr, but there is no "n" entry.
		if (commandName.equals("list-cas")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "fileName");
			alternateParameterToConfigKeyMap.put("--file-name".replaceFirst("-*", ""), "fileName");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only the base entries: account, help, host, password, user.
		if (commandName.equals("list-custom-domain-mappings")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only the base entries, as in list-custom-domain-mappings.
		if (commandName.equals("list-domain-certificates")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "s" maps to supportedCiphers and "t" to supportedProtocols. Under restart, start and
		// stop, "t" maps to tenant.
		if (commandName.equals("list-ssl-hosts")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "supportedCiphers");
			alternateParameterToConfigKeyMap.put("--supported-ciphers".replaceFirst("-*", ""), "supportedCiphers");
			alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "supportedProtocols");
			alternateParameterToConfigKeyMap.put("--supported-protocols".replaceFirst("-*", ""), "supportedProtocols");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// serialNumber has only a long form, so the key is "serial-number" with no short entry.
		if (commandName.equals("remove-ca")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--serial-number".replaceFirst("-*", ""), "serialNumber");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// caBundle has only the long key "ca-bundle". The cipher and protocol aliases match
		// list-ssl-hosts.
		if (commandName.equals("set-ssl-host")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("--ca-bundle".replaceFirst("-*", ""), "caBundle");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "certificate");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "supportedCiphers");
			alternateParameterToConfigKeyMap.put("--supported-ciphers".replaceFirst("-*", ""), "supportedCiphers");
			alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "supportedProtocols");
			alternateParameterToConfigKeyMap.put("--supported-protocols".replaceFirst("-*", ""), "supportedProtocols");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "l" and "ssl-host" map to sslHost, as in bind-domain-certificate, but there is no "c"
		// entry.
		if (commandName.equals("unbind-domain-certificate")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "sslHost");
			alternateParameterToConfigKeyMap.put("--ssl-host".replaceFirst("-*", ""), "sslHost");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Here "l" maps to location, "k" to keyLocation and "s" to skipKeyValidation. None of
		// these means sslHost in this block.
		if (commandName.equals("upload-domain-certificate")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-k".replaceFirst("-*", ""), "keyLocation");
			alternateParameterToConfigKeyMap.put("--key-location".replaceFirst("-*", ""), "keyLocation");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "location");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "skipKeyValidation");
			alternateParameterToConfigKeyMap.put("--skip-key-validation".replaceFirst("-*", ""), "skipKeyValidation");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// No account, host, user or password entries. Apart from help, only the long keys
		// "jmx-port" and "session-id" are mapped.
		if (commandName.equals("close-db-tunnel")) {
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--jmx-port".replaceFirst("-*", ""), "jmxPort");
			alternateParameterToConfigKeyMap.put("--session-id".replaceFirst("-*", ""), "sessionId");
		}
			
		// "i" maps to id. toAccount has only the long key "to-account".
		if (commandName.equals("grant-db-tunnel-access")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--to-account".replaceFirst("-*", ""), "toAccount");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The same id entry as grant-db-tunnel-access, without "to-account".
		if (commandName.equals("list-db-tunnel-access-grants")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// accessToken and jmxPort have only long keys, "access-token" and "jmx-port".
		if (commandName.equals("open-db-tunnel")) {
			alternateParameterToConfigKeyMap.put("--access-token".replaceFirst("-*", ""), "accessToken");
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("--jmx-port".replaceFirst("-*", ""), "jmxPort");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// accessToken is mapped, but there is no "i" entry for id.
		if (commandName.equals("revoke-db-tunnel-access")) {
			alternateParameterToConfigKeyMap.put("--access-token".replaceFirst("-*", ""), "accessToken");
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "t" maps to tenant, as in the other application lifecycle blocks.
		if (commandName.equals("clear-downtime-app")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The largest table. Several config keys have three spellings, and single letters differ
		// only by case, so check both cases before adding a letter here.
		if (commandName.equals("deploy")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("--az-distribution".replaceFirst("-*", ""), "azDistribution");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("--compressible-mime-type".replaceFirst("-*", ""), "compressibleMimeType");
			alternateParameterToConfigKeyMap.put("--compression-min-size".replaceFirst("-*", ""), "compressionMinSize");
			// The key is "configuration_folder" with an underscore. The next line gives
			// "configuration-folder", so the two spellings are separate entries for
			// configurationFolder.
			alternateParameterToConfigKeyMap.put("-configuration_folder".replaceFirst("-*", ""), "configurationFolder");
			alternateParameterToConfigKeyMap.put("--configuration-folder".replaceFirst("-*", ""), "configurationFolder");
			alternateParameterToConfigKeyMap.put("--connection-timeout".replaceFirst("-*", ""), "connectionTimeout");
			// The key is "ds", a two-letter short form. Stripping removes dashes only and does not
			// split it into "d" and "s", and "d" maps to urlDomains in this same block.
			alternateParameterToConfigKeyMap.put("-ds".replaceFirst("-*", ""), "delta");
			alternateParameterToConfigKeyMap.put("-o".replaceFirst("-*", ""), "deployTimeout");
			alternateParameterToConfigKeyMap.put("--deploy-timeout".replaceFirst("-*", ""), "deployTimeout");
			alternateParameterToConfigKeyMap.put("--file-storage-local-path".replaceFirst("-*", ""), "fileStorageLocalPath");
			alternateParameterToConfigKeyMap.put("--file-storage-mode".replaceFirst("-*", ""), "fileStorageMode");
			alternateParameterToConfigKeyMap.put("--file-storage-size".replaceFirst("-*", ""), "fileStorageSize");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "installableUnit");
			// "iu" joins "i" and "installable-unit" as the third key for installableUnit.
			alternateParameterToConfigKeyMap.put("-iu".replaceFirst("-*", ""), "installableUnit");
			alternateParameterToConfigKeyMap.put("--installable-unit".replaceFirst("-*", ""), "installableUnit");
			alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "installableUnitVersion");
			// Only the leading dash is removed, and case is kept, so the key is "iuVersion". It
			// sits next to "v" and "installable-unit-version" for the same config key.
			alternateParameterToConfigKeyMap.put("-iuVersion".replaceFirst("-*", ""), "installableUnitVersion");
			alternateParameterToConfigKeyMap.put("--installable-unit-version".replaceFirst("-*", ""), "installableUnitVersion");
			alternateParameterToConfigKeyMap.put("-j".replaceFirst("-*", ""), "javaVersion");
			alternateParameterToConfigKeyMap.put("--java-version".replaceFirst("-*", ""), "javaVersion");
			// Case keeps these apart: "-M" gives key "M" for maximumProcesses, and "-m" below
			// gives "m" for minimumProcesses. Lowercasing keys would make one overwrite the other.
			alternateParameterToConfigKeyMap.put("-M".replaceFirst("-*", ""), "maximumProcesses");
			// "max" and "maximum-processes" add two more keys for maximumProcesses alongside "M".
			alternateParameterToConfigKeyMap.put("-max".replaceFirst("-*", ""), "maximumProcesses");
			alternateParameterToConfigKeyMap.put("--maximum-processes".replaceFirst("-*", ""), "maximumProcesses");
			alternateParameterToConfigKeyMap.put("--max-threads".replaceFirst("-*", ""), "maxThreads");
			alternateParameterToConfigKeyMap.put("-m".replaceFirst("-*", ""), "minimumProcesses");
			alternateParameterToConfigKeyMap.put("-min".replaceFirst("-*", ""), "minimumProcesses");
			alternateParameterToConfigKeyMap.put("--minimum-processes".replaceFirst("-*", ""), "minimumProcesses");
			alternateParameterToConfigKeyMap.put("-r".replaceFirst("-*", ""), "mirrorRepository");
			alternateParameterToConfigKeyMap.put("--mirror-repository".replaceFirst("-*", ""), "mirrorRepository");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--register-domain-gbaas".replaceFirst("-*", ""), "registerDomainGbaas");
			alternateParameterToConfigKeyMap.put("--runtime-version".replaceFirst("-*", ""), "runtimeVersion");
			// "S" maps to serviceInstancesConfiguration, while "s" further down maps to source.
			// The keys differ only in case.
			alternateParameterToConfigKeyMap.put("-S".replaceFirst("-*", ""), "serviceInstancesConfiguration");
			alternateParameterToConfigKeyMap.put("--service-instances-configuration".replaceFirst("-*", ""), "serviceInstancesConfiguration");
			alternateParameterToConfigKeyMap.put("-e".replaceFirst("-*", ""), "services");
			// In deploy, "l" maps to severity, not location or sslHost.
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "severity");
			alternateParameterToConfigKeyMap.put("-z".replaceFirst("-*", ""), "size");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "source");
			alternateParameterToConfigKeyMap.put("--unregister-domain-gbaas".replaceFirst("-*", ""), "unregisterDomainGbaas");
			alternateParameterToConfigKeyMap.put("--uri-encoding".replaceFirst("-*", ""), "uriEncoding");
			alternateParameterToConfigKeyMap.put("-d".replaceFirst("-*", ""), "urlDomains");
			alternateParameterToConfigKeyMap.put("--url-domains".replaceFirst("-*", ""), "urlDomains");
			alternateParameterToConfigKeyMap.put("-x".replaceFirst("-*", ""), "urlPrefix");
			// "-url" becomes "url" for urlPrefix. create-availability-check uses "U" for its url
			// key, which does not collide because case differs.
			alternateParameterToConfigKeyMap.put("-url".replaceFirst("-*", ""), "urlPrefix");
			alternateParameterToConfigKeyMap.put("--url-prefix".replaceFirst("-*", ""), "urlPrefix");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			// "V" (vmArguments) and "v" (installableUnitVersion, above) are separate keys only
			// because HashMap compares case-sensitively.
			alternateParameterToConfigKeyMap.put("-V".replaceFirst("-*", ""), "vmArguments");
			alternateParameterToConfigKeyMap.put("--vm-arguments".replaceFirst("-*", ""), "vmArguments");
		}
			
		// "i" and "application-process-id" map to applicationProcessId.
		if (commandName.equals("disable")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "applicationProcessId");
			alternateParameterToConfigKeyMap.put("--application-process-id".replaceFirst("-*", ""), "applicationProcessId");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only the application scope entries ("b", "c") on top of the base set.
		if (commandName.equals("display-application-properties")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches disable.
		if (commandName.equals("enable")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "applicationProcessId");
			alternateParameterToConfigKeyMap.put("--application-process-id".replaceFirst("-*", ""), "applicationProcessId");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "y" and "sync" both map to synchronous. "ds" maps to delta as in deploy, but there are
		// no installable-unit entries.
		if (commandName.equals("hot-update")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-ds".replaceFirst("-*", ""), "delta");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--register-domain-gbaas".replaceFirst("-*", ""), "registerDomainGbaas");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "source");
			alternateParameterToConfigKeyMap.put("-y".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("-sync".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("--unregister-domain-gbaas".replaceFirst("-*", ""), "unregisterDomainGbaas");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only the base entries.
		if (commandName.equals("list-applications")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only the base entries.
		if (commandName.equals("list-runtime-versions")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only the base entries.
		if (commandName.equals("list-runtimes")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// ignoreFailure and regularExpression have only long keys. "k" and "status-check" map to
		// statusCheck.
		if (commandName.equals("restart")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "applicationProcessId");
			alternateParameterToConfigKeyMap.put("--application-process-id".replaceFirst("-*", ""), "applicationProcessId");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("--ignore-failure".replaceFirst("-*", ""), "ignoreFailure");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--regular-expression".replaceFirst("-*", ""), "regularExpression");
			alternateParameterToConfigKeyMap.put("-k".replaceFirst("-*", ""), "statusCheck");
			alternateParameterToConfigKeyMap.put("--status-check".replaceFirst("-*", ""), "statusCheck");
			alternateParameterToConfigKeyMap.put("-y".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("-sync".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Same as deploy without the delta and process-count entries, plus "t" for tenant. Here
		// "m" has no entry at all.
		if (commandName.equals("rolling-update")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("--az-distribution".replaceFirst("-*", ""), "azDistribution");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("--compressible-mime-type".replaceFirst("-*", ""), "compressibleMimeType");
			alternateParameterToConfigKeyMap.put("--compression-min-size".replaceFirst("-*", ""), "compressionMinSize");
			alternateParameterToConfigKeyMap.put("-configuration_folder".replaceFirst("-*", ""), "configurationFolder");
			alternateParameterToConfigKeyMap.put("--configuration-folder".replaceFirst("-*", ""), "configurationFolder");
			alternateParameterToConfigKeyMap.put("--connection-timeout".replaceFirst("-*", ""), "connectionTimeout");
			alternateParameterToConfigKeyMap.put("--file-storage-local-path".replaceFirst("-*", ""), "fileStorageLocalPath");
			alternateParameterToConfigKeyMap.put("--file-storage-mode".replaceFirst("-*", ""), "fileStorageMode");
			alternateParameterToConfigKeyMap.put("--file-storage-size".replaceFirst("-*", ""), "fileStorageSize");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "installableUnit");
			alternateParameterToConfigKeyMap.put("-iu".replaceFirst("-*", ""), "installableUnit");
			alternateParameterToConfigKeyMap.put("--installable-unit".replaceFirst("-*", ""), "installableUnit");
			alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "installableUnitVersion");
			alternateParameterToConfigKeyMap.put("-iuVersion".replaceFirst("-*", ""), "installableUnitVersion");
			alternateParameterToConfigKeyMap.put("--installable-unit-version".replaceFirst("-*", ""), "installableUnitVersion");
			alternateParameterToConfigKeyMap.put("-j".replaceFirst("-*", ""), "javaVersion");
			alternateParameterToConfigKeyMap.put("--java-version".replaceFirst("-*", ""), "javaVersion");
			alternateParameterToConfigKeyMap.put("--max-threads".replaceFirst("-*", ""), "maxThreads");
			alternateParameterToConfigKeyMap.put("-r".replaceFirst("-*", ""), "mirrorRepository");
			alternateParameterToConfigKeyMap.put("--mirror-repository".replaceFirst("-*", ""), "mirrorRepository");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--register-domain-gbaas".replaceFirst("-*", ""), "registerDomainGbaas");
			alternateParameterToConfigKeyMap.put("--runtime-version".replaceFirst("-*", ""), "runtimeVersion");
			alternateParameterToConfigKeyMap.put("-S".replaceFirst("-*", ""), "serviceInstancesConfiguration");
			alternateParameterToConfigKeyMap.put("--service-instances-configuration".replaceFirst("-*", ""), "serviceInstancesConfiguration");
			alternateParameterToConfigKeyMap.put("-e".replaceFirst("-*", ""), "services");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "severity");
			alternateParameterToConfigKeyMap.put("-z".replaceFirst("-*", ""), "size");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "source");
			alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
			alternateParameterToConfigKeyMap.put("--unregister-domain-gbaas".replaceFirst("-*", ""), "unregisterDomainGbaas");
			alternateParameterToConfigKeyMap.put("--uri-encoding".replaceFirst("-*", ""), "uriEncoding");
			alternateParameterToConfigKeyMap.put("-d".replaceFirst("-*", ""), "urlDomains");
			alternateParameterToConfigKeyMap.put("--url-domains".replaceFirst("-*", ""), "urlDomains");
			alternateParameterToConfigKeyMap.put("-x".replaceFirst("-*", ""), "urlPrefix");
			alternateParameterToConfigKeyMap.put("-url".replaceFirst("-*", ""), "urlPrefix");
			alternateParameterToConfigKeyMap.put("--url-prefix".replaceFirst("-*", ""), "urlPrefix");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-V".replaceFirst("-*", ""), "vmArguments");
			alternateParameterToConfigKeyMap.put("--vm-arguments".replaceFirst("-*", ""), "vmArguments");
		}
			
		// Has the process-count aliases, including "M" and "m", but no "c", "i" or "s" entries.
		if (commandName.equals("set-application-property")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("--az-distribution".replaceFirst("-*", ""), "azDistribution");
			alternateParameterToConfigKeyMap.put("--compressible-mime-type".replaceFirst("-*", ""), "compressibleMimeType");
			alternateParameterToConfigKeyMap.put("--compression-min-size".replaceFirst("-*", ""), "compressionMinSize");
			alternateParameterToConfigKeyMap.put("--connection-timeout".replaceFirst("-*", ""), "connectionTimeout");
			alternateParameterToConfigKeyMap.put("--file-storage-local-path".replaceFirst("-*", ""), "fileStorageLocalPath");
			alternateParameterToConfigKeyMap.put("--file-storage-mode".replaceFirst("-*", ""), "fileStorageMode");
			alternateParameterToConfigKeyMap.put("--file-storage-size".replaceFirst("-*", ""), "fileStorageSize");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-j".replaceFirst("-*", ""), "javaVersion");
			alternateParameterToConfigKeyMap.put("--java-version".replaceFirst("-*", ""), "javaVersion");
			alternateParameterToConfigKeyMap.put("-M".replaceFirst("-*", ""), "maximumProcesses");
			alternateParameterToConfigKeyMap.put("-max".replaceFirst("-*", ""), "maximumProcesses");
			alternateParameterToConfigKeyMap.put("--maximum-processes".replaceFirst("-*", ""), "maximumProcesses");
			alternateParameterToConfigKeyMap.put("--max-threads".replaceFirst("-*", ""), "maxThreads");
			alternateParameterToConfigKeyMap.put("-m".replaceFirst("-*", ""), "minimumProcesses");
			alternateParameterToConfigKeyMap.put("-min".replaceFirst("-*", ""), "minimumProcesses");
			alternateParameterToConfigKeyMap.put("--minimum-processes".replaceFirst("-*", ""), "minimumProcesses");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--register-domain-gbaas".replaceFirst("-*", ""), "registerDomainGbaas");
			alternateParameterToConfigKeyMap.put("--runtime-version".replaceFirst("-*", ""), "runtimeVersion");
			alternateParameterToConfigKeyMap.put("-z".replaceFirst("-*", ""), "size");
			alternateParameterToConfigKeyMap.put("--unregister-domain-gbaas".replaceFirst("-*", ""), "unregisterDomainGbaas");
			alternateParameterToConfigKeyMap.put("--uri-encoding".replaceFirst("-*", ""), "uriEncoding");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-V".replaceFirst("-*", ""), "vmArguments");
			alternateParameterToConfigKeyMap.put("--vm-arguments".replaceFirst("-*", ""), "vmArguments");
		}
			
		// downtimeApplication is reachable only through the long key "downtime-application".
		if (commandName.equals("set-downtime-app")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("--downtime-application".replaceFirst("-*", ""), "downtimeApplication");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Same as restart without the application-process-id entries.
		if (commandName.equals("start")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("--ignore-failure".replaceFirst("-*", ""), "ignoreFailure");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--regular-expression".replaceFirst("-*", ""), "regularExpression");
			alternateParameterToConfigKeyMap.put("-k".replaceFirst("-*", ""), "statusCheck");
			alternateParameterToConfigKeyMap.put("--status-check".replaceFirst("-*", ""), "statusCheck");
			alternateParameterToConfigKeyMap.put("-y".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("-sync".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// directAccessCode and maintenanceApplication have only long keys.
		if (commandName.equals("start-maintenance")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("--direct-access-code".replaceFirst("-*", ""), "directAccessCode");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("--maintenance-application".replaceFirst("-*", ""), "maintenanceApplication");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// showFullProcessId has only the long key "show-full-process-id".
		if (commandName.equals("status")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "applicationProcessId");
			alternateParameterToConfigKeyMap.put("--application-process-id".replaceFirst("-*", ""), "applicationProcessId");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--show-full-process-id".replaceFirst("-*", ""), "showFullProcessId");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches restart.
		if (commandName.equals("stop")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "applicationProcessId");
			alternateParameterToConfigKeyMap.put("--application-process-id".replaceFirst("-*", ""), "applicationProcessId");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("--ignore-failure".replaceFirst("-*", ""), "ignoreFailure");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--regular-expression".replaceFirst("-*", ""), "regularExpression");
			alternateParameterToConfigKeyMap.put("-k".replaceFirst("-*", ""), "statusCheck");
			alternateParameterToConfigKeyMap.put("--status-check".replaceFirst("-*", ""), "statusCheck");
			alternateParameterToConfigKeyMap.put("-y".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("-sync".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The tenant entry "t" is on top of the application scope set.
		if (commandName.equals("stop-maintenance")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// ignoreFailure and regularExpression are mapped, but there are no tenant or synchronous
		// entries.
		if (commandName.equals("undeploy")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("--ignore-failure".replaceFirst("-*", ""), "ignoreFailure");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--regular-expression".replaceFirst("-*", ""), "regularExpression");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "k" maps to key, "t" to tenant and "v" to virusScan.
		if (commandName.equals("add-ecm-tenant")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-k".replaceFirst("-*", ""), "key");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "virusScan");
			alternateParameterToConfigKeyMap.put("--virus-scan".replaceFirst("-*", ""), "virusScan");
		}
			
		// "d" maps to displayName and "e" to description. create-account uses "n" for displayName
		// instead.
		if (commandName.equals("create-ecm-repository")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-e".replaceFirst("-*", ""), "description");
			alternateParameterToConfigKeyMap.put("-d".replaceFirst("-*", ""), "displayName");
			alternateParameterToConfigKeyMap.put("--display-name".replaceFirst("-*", ""), "displayName");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-k".replaceFirst("-*", ""), "key");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--premium-dr".replaceFirst("-*", ""), "premiumDr");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "virusScan");
			alternateParameterToConfigKeyMap.put("--virus-scan".replaceFirst("-*", ""), "virusScan");
		}
			
		// The same "k", "n" and "t" entries as add-ecm-tenant, without virusScan.
		if (commandName.equals("delete-ecm-repository")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-k".replaceFirst("-*", ""), "key");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "n" and "t" are mapped, but there is no "k".
		if (commandName.equals("display-ecm-repository")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "q" maps to newkey and "o" to newname. The config keys are spelled as written.
		if (commandName.equals("edit-ecm-repository")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-k".replaceFirst("-*", ""), "key");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-q".replaceFirst("-*", ""), "newkey");
			alternateParameterToConfigKeyMap.put("-o".replaceFirst("-*", ""), "newname");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-t".replaceFirst("-*", ""), "tenant");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "virusScan");
			alternateParameterToConfigKeyMap.put("--virus-scan".replaceFirst("-*", ""), "virusScan");
		}
			
		// Only the base entries.
		if (commandName.equals("list-ecm-repositories")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only "n" for name on top of the base entries.
		if (commandName.equals("reset-ecm-key")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "w" maps to overwrite. technicalUserId has only the long key "technical-user-id".
		if (commandName.equals("hcmcloud-create-connection")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-w".replaceFirst("-*", ""), "overwrite");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--technical-user-id".replaceFirst("-*", ""), "technicalUserId");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "b" and "n" on top of the base entries.
		if (commandName.equals("hcmcloud-delete-connection")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// applicationType has only the long key "application-type".
		if (commandName.equals("hcmcloud-disable-application-access")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("--application-type".replaceFirst("-*", ""), "applicationType");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches hcmcloud-disable-application-access.
		if (commandName.equals("hcmcloud-display-application-access-status")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("--application-type".replaceFirst("-*", ""), "applicationType");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches hcmcloud-disable-application-access.
		if (commandName.equals("hcmcloud-enable-application-access")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("--application-type".replaceFirst("-*", ""), "applicationType");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// connectionName has only the long key "connection-name".
		if (commandName.equals("hcmcloud-enable-role-provider")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("--connection-name".replaceFirst("-*", ""), "connectionName");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches hcmcloud-disable-application-access.
		if (commandName.equals("hcmcloud-get-registered-home-page-tiles")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("--application-type".replaceFirst("-*", ""), "applicationType");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "l" maps to location. There is no "b" entry for this command.
		if (commandName.equals("hcmcloud-import-roles")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "location");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "b" for application on top of the base entries.
		if (commandName.equals("hcmcloud-list-connections")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// applicationType plus "l" for location.
		if (commandName.equals("hcmcloud-register-home-page-tiles")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("--application-type".replaceFirst("-*", ""), "applicationType");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "location");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches hcmcloud-disable-application-access.
		if (commandName.equals("hcmcloud-unregister-home-page-tiles")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("--application-type".replaceFirst("-*", ""), "applicationType");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Both containedString spellings keep their inner dashes after stripping.
		if (commandName.equals("delete-hanaxs-certificates")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			// Only the single leading dash goes, so the key is "cn-string" with its inner dash
			// kept. The next line adds "contained-string" for the same config key.
			alternateParameterToConfigKeyMap.put("-cn-string".replaceFirst("-*", ""), "containedString");
			alternateParameterToConfigKeyMap.put("--contained-string".replaceFirst("-*", ""), "containedString");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches delete-hanaxs-certificates.
		if (commandName.equals("list-hanaxs-certificates")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-cn-string".replaceFirst("-*", ""), "containedString");
			alternateParameterToConfigKeyMap.put("--contained-string".replaceFirst("-*", ""), "containedString");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only the base entries.
		if (commandName.equals("reconcile-hanaxs-certificates")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "l" maps to localpath here, spelled as written in the config key.
		if (commandName.equals("upload-hanaxs-certificates")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "localpath");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only the base entries.
		if (commandName.equals("edit-hanaxs-destination")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The provider pairs and the all-subscriptions pair each collapse to one key, so the block
		// has fewer entries than lines.
		if (commandName.equals("delete-keystore")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			// One-dash and two-dash spellings both strip to "all-subscriptions", so this line and
			// the next produce one entry.
			alternateParameterToConfigKeyMap.put("-all-subscriptions".replaceFirst("-*", ""), "allSubscriptions");
			alternateParameterToConfigKeyMap.put("--all-subscriptions".replaceFirst("-*", ""), "allSubscriptions");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-provider-account".replaceFirst("-*", ""), "providerAccount");
			alternateParameterToConfigKeyMap.put("--provider-account".replaceFirst("-*", ""), "providerAccount");
			alternateParameterToConfigKeyMap.put("-provider-application".replaceFirst("-*", ""), "providerApplication");
			alternateParameterToConfigKeyMap.put("--provider-application".replaceFirst("-*", ""), "providerApplication");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Adds "l" for location and "w" for overwrite to the delete-keystore set.
		if (commandName.equals("download-keystore")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-all-subscriptions".replaceFirst("-*", ""), "allSubscriptions");
			alternateParameterToConfigKeyMap.put("--all-subscriptions".replaceFirst("-*", ""), "allSubscriptions");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "location");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-w".replaceFirst("-*", ""), "overwrite");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-provider-account".replaceFirst("-*", ""), "providerAccount");
			alternateParameterToConfigKeyMap.put("--provider-account".replaceFirst("-*", ""), "providerAccount");
			alternateParameterToConfigKeyMap.put("-provider-application".replaceFirst("-*", ""), "providerApplication");
			alternateParameterToConfigKeyMap.put("--provider-application".replaceFirst("-*", ""), "providerApplication");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The delete-keystore set without "n".
		if (commandName.equals("list-keystores")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-all-subscriptions".replaceFirst("-*", ""), "allSubscriptions");
			alternateParameterToConfigKeyMap.put("--all-subscriptions".replaceFirst("-*", ""), "allSubscriptions");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-provider-account".replaceFirst("-*", ""), "providerAccount");
			alternateParameterToConfigKeyMap.put("--provider-account".replaceFirst("-*", ""), "providerAccount");
			alternateParameterToConfigKeyMap.put("-provider-application".replaceFirst("-*", ""), "providerApplication");
			alternateParameterToConfigKeyMap.put("--provider-application".replaceFirst("-*", ""), "providerApplication");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "l" and "w" are mapped, but there is no "n" entry.
		if (commandName.equals("upload-keystore")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-all-subscriptions".replaceFirst("-*", ""), "allSubscriptions");
			alternateParameterToConfigKeyMap.put("--all-subscriptions".replaceFirst("-*", ""), "allSubscriptions");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "location");
			alternateParameterToConfigKeyMap.put("-w".replaceFirst("-*", ""), "overwrite");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-provider-account".replaceFirst("-*", ""), "providerAccount");
			alternateParameterToConfigKeyMap.put("--provider-account".replaceFirst("-*", ""), "providerAccount");
			alternateParameterToConfigKeyMap.put("-provider-application".replaceFirst("-*", ""), "providerApplication");
			alternateParameterToConfigKeyMap.put("--provider-application".replaceFirst("-*", ""), "providerApplication");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// No credential entries. Only help, "l" for location and "s" for source.
		if (commandName.equals("deploy-local")) {
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "location");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "source");
		}
			
		// All ports and proxy settings have only long keys, each keeping its inner dashes, for
		// example "https-proxy-port".
		if (commandName.equals("install-local")) {
			alternateParameterToConfigKeyMap.put("--ajp-port".replaceFirst("-*", ""), "ajpPort");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--http-non-proxy-hosts".replaceFirst("-*", ""), "httpNonProxyHosts");
			alternateParameterToConfigKeyMap.put("--http-port".replaceFirst("-*", ""), "httpPort");
			alternateParameterToConfigKeyMap.put("--http-proxy-host".replaceFirst("-*", ""), "httpProxyHost");
			alternateParameterToConfigKeyMap.put("--http-proxy-port".replaceFirst("-*", ""), "httpProxyPort");
			alternateParameterToConfigKeyMap.put("--https-port".replaceFirst("-*", ""), "httpsPort");
			alternateParameterToConfigKeyMap.put("--https-proxy-host".replaceFirst("-*", ""), "httpsProxyHost");
			alternateParameterToConfigKeyMap.put("--https-proxy-port".replaceFirst("-*", ""), "httpsProxyPort");
			alternateParameterToConfigKeyMap.put("--jmx-port".replaceFirst("-*", ""), "jmxPort");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "location");
		}
			
		// "d" maps to debug. The wait and shutdown settings have only long keys.
		if (commandName.equals("start-local")) {
			alternateParameterToConfigKeyMap.put("-d".replaceFirst("-*", ""), "debug");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "location");
			alternateParameterToConfigKeyMap.put("--shutdown-port".replaceFirst("-*", ""), "shutdownPort");
			// "wait-url" and "wait-url-timeout" are separate whole keys. A HashMap lookup never
			// matches a prefix, so the shorter key does not catch the longer parameter.
			alternateParameterToConfigKeyMap.put("--wait-url".replaceFirst("-*", ""), "waitUrl");
			alternateParameterToConfigKeyMap.put("--wait-url-timeout".replaceFirst("-*", ""), "waitUrlTimeout");
		}
			
		// "d" maps to debug, and "shutdown-port" is the only long key.
		if (commandName.equals("stop-local")) {
			alternateParameterToConfigKeyMap.put("-d".replaceFirst("-*", ""), "debug");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--shutdown-port".replaceFirst("-*", ""), "shutdownPort");
		}
			
		// "d" maps to directory and "f" to file here, and "w" to overwrite.
		if (commandName.equals("get-log")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-d".replaceFirst("-*", ""), "directory");
			alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "file");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-w".replaceFirst("-*", ""), "overwrite");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The application scope set only.
		if (commandName.equals("list-loggers")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The application scope set only.
		if (commandName.equals("list-logs")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The application scope set only.
		if (commandName.equals("reset-log-levels")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "l" maps to level and "g" to loggers.
		if (commandName.equals("set-log-level")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "level");
			alternateParameterToConfigKeyMap.put("-g".replaceFirst("-*", ""), "loggers");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "e" maps to email.
		if (commandName.equals("clear-alert-recipients")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-e".replaceFirst("-*", ""), "email");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "C"/"c", "U"/"u" and "W"/"w" differ only by case and map to critical/component, url/user
		// and warning/overwrite.
		if (commandName.equals("create-availability-check")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-C".replaceFirst("-*", ""), "critical");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-w".replaceFirst("-*", ""), "overwrite");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-U".replaceFirst("-*", ""), "url");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-W".replaceFirst("-*", ""), "warning");
		}
			
		// "A" (attribute) sits beside "a" (account), "K" (key), "O" (objectName) beside "o"
		// (operation), and "U" (unit) beside "u" (user). Every pair relies on case-sensitive keys.
		if (commandName.equals("create-jmx-check")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-A".replaceFirst("-*", ""), "attribute");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-C".replaceFirst("-*", ""), "critical");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-K".replaceFirst("-*", ""), "key");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-O".replaceFirst("-*", ""), "objectName");
			alternateParameterToConfigKeyMap.put("--object-name".replaceFirst("-*", ""), "objectName");
			alternateParameterToConfigKeyMap.put("-o".replaceFirst("-*", ""), "operation");
			alternateParameterToConfigKeyMap.put("-w".replaceFirst("-*", ""), "overwrite");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-U".replaceFirst("-*", ""), "unit");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "volatile");
			alternateParameterToConfigKeyMap.put("-W".replaceFirst("-*", ""), "warning");
		}
			
		// The application scope set only.
		if (commandName.equals("delete-availability-check")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "A" maps to all, next to "a" for account.
		if (commandName.equals("delete-jmx-check")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-A".replaceFirst("-*", ""), "all");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "R" maps to recursively.
		if (commandName.equals("list-alert-recipients")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-R".replaceFirst("-*", ""), "recursively");
			alternateParameterToConfigKeyMap.put("--recursively ".replaceFirst("-*", ""), "recursively");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches list-alert-recipients.
		if (commandName.equals("list-availability-check")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-R".replaceFirst("-*", ""), "recursively");
			alternateParameterToConfigKeyMap.put("--recursively ".replaceFirst("-*", ""), "recursively");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches list-alert-recipients.
		if (commandName.equals("list-jmx-checks")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-R".replaceFirst("-*", ""), "recursively");
			alternateParameterToConfigKeyMap.put("--recursively ".replaceFirst("-*", ""), "recursively");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "e" maps to email and "w" to overwrite.
		if (commandName.equals("set-alert-recipients")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-e".replaceFirst("-*", ""), "email");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-w".replaceFirst("-*", ""), "overwrite");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only "y" is mapped for synchronous, with no "sync" entry.
		if (commandName.equals("delete-mta")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-y".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "e" maps to extensions and "s" to source, and "y" to synchronous.
		if (commandName.equals("deploy-mta")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-e".replaceFirst("-*", ""), "extensions");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "source");
			alternateParameterToConfigKeyMap.put("-y".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "i" maps to id.
		if (commandName.equals("display-mta")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// operationId has only the long key "operation-id".
		if (commandName.equals("list-mta-operations")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("--operation-id".replaceFirst("-*", ""), "operationId");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// availableForSubscription has only the long key "available-for-subscription".
		if (commandName.equals("list-mtas")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("--available-for-subscription".replaceFirst("-*", ""), "availableForSubscription");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "e" and "y" as in deploy-mta, but no "s" entry.
		if (commandName.equals("subscribe-mta")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-e".replaceFirst("-*", ""), "extensions");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-y".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "s" and "data-source" map to dataSource. The database credentials have only the long
		// keys "db-user" and "db-password".
		if (commandName.equals("bind-db")) {
			alternateParameterToConfigKeyMap.put("--access-token".replaceFirst("-*", ""), "accessToken");
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "dataSource");
			alternateParameterToConfigKeyMap.put("--data-source".replaceFirst("-*", ""), "dataSource");
			alternateParameterToConfigKeyMap.put("--db-password".replaceFirst("-*", ""), "dbPassword");
			alternateParameterToConfigKeyMap.put("--db-user".replaceFirst("-*", ""), "dbUser");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches bind-db.
		if (commandName.equals("bind-hana-dbms")) {
			alternateParameterToConfigKeyMap.put("--access-token".replaceFirst("-*", ""), "accessToken");
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "dataSource");
			alternateParameterToConfigKeyMap.put("--data-source".replaceFirst("-*", ""), "dataSource");
			alternateParameterToConfigKeyMap.put("--db-password".replaceFirst("-*", ""), "dbPassword");
			alternateParameterToConfigKeyMap.put("--db-user".replaceFirst("-*", ""), "dbUser");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The bind-db set without the database credential entries.
		if (commandName.equals("bind-schema")) {
			alternateParameterToConfigKeyMap.put("--access-token".replaceFirst("-*", ""), "accessToken");
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "dataSource");
			alternateParameterToConfigKeyMap.put("--data-source".replaceFirst("-*", ""), "dataSource");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// dbSize, dbUser and dbPassword have only long keys.
		if (commandName.equals("create-db-ase")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("--db-password".replaceFirst("-*", ""), "dbPassword");
			alternateParameterToConfigKeyMap.put("--db-size".replaceFirst("-*", ""), "dbSize");
			alternateParameterToConfigKeyMap.put("--db-user".replaceFirst("-*", ""), "dbUser");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// All HANA-specific settings have only long keys.
		if (commandName.equals("create-db-hana")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("--db-password".replaceFirst("-*", ""), "dbPassword");
			alternateParameterToConfigKeyMap.put("--dp-server".replaceFirst("-*", ""), "dpServer");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--script-server".replaceFirst("-*", ""), "scriptServer");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("--web-access".replaceFirst("-*", ""), "webAccess");
			alternateParameterToConfigKeyMap.put("--xsengine-mode".replaceFirst("-*", ""), "xsengineMode");
		}
			
		// The database credential keys are mapped along with "i" for id.
		if (commandName.equals("create-db-user-ase")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("--db-password".replaceFirst("-*", ""), "dbPassword");
			alternateParameterToConfigKeyMap.put("--db-user".replaceFirst("-*", ""), "dbUser");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "d" maps to dbtype, spelled as written in the config key.
		if (commandName.equals("create-schema")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-d".replaceFirst("-*", ""), "dbtype");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "f" maps to force and "i" to id.
		if (commandName.equals("delete-db-ase")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches delete-db-ase.
		if (commandName.equals("delete-db-hana")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "db-user" is mapped, but there is no force entry.
		if (commandName.equals("delete-db-user-ase")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("--db-user".replaceFirst("-*", ""), "dbUser");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches delete-db-ase.
		if (commandName.equals("delete-schema")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// showComponents and showLog have only long keys.
		if (commandName.equals("display-db-info")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--show-components".replaceFirst("-*", ""), "showComponents");
			alternateParameterToConfigKeyMap.put("--show-log".replaceFirst("-*", ""), "showLog");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only showComponents, without showLog.
		if (commandName.equals("display-schema-info")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--show-components".replaceFirst("-*", ""), "showComponents");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "to-account" maps to toAccount.
		if (commandName.equals("grant-db-access")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--to-account".replaceFirst("-*", ""), "toAccount");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "b" is mapped, but there is no toAccount entry.
		if (commandName.equals("grant-schema-access")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The application scope set only.
		if (commandName.equals("list-application-datasources")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The application scope set only.
		if (commandName.equals("list-application-schemas")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches grant-db-access.
		if (commandName.equals("list-db-access-permissions")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--to-account".replaceFirst("-*", ""), "toAccount");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only the base entries.
		if (commandName.equals("list-dbms")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only the base entries.
		if (commandName.equals("list-dbs")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only "i" on top of the base entries.
		if (commandName.equals("list-schema-access-grants")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only the base entries.
		if (commandName.equals("list-schemas")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// serviceName has only the long key "service-name".
		if (commandName.equals("restart-hana")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--service-name".replaceFirst("-*", ""), "serviceName");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches grant-db-access.
		if (commandName.equals("revoke-db-access")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--to-account".replaceFirst("-*", ""), "toAccount");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// accessToken is mapped, but there is no "i" entry.
		if (commandName.equals("revoke-schema-access")) {
			alternateParameterToConfigKeyMap.put("--access-token".replaceFirst("-*", ""), "accessToken");
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only "db-size" and "i" on top of the base entries.
		if (commandName.equals("set-db-properties-ase")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("--db-size".replaceFirst("-*", ""), "dbSize");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// webAccess and xsengineMode, as in create-db-hana.
		if (commandName.equals("set-db-properties-hana")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("--web-access".replaceFirst("-*", ""), "webAccess");
			alternateParameterToConfigKeyMap.put("--xsengine-mode".replaceFirst("-*", ""), "xsengineMode");
		}
			
		// Only "i" on top of the base entries.
		if (commandName.equals("start-db-hana")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches start-db-hana.
		if (commandName.equals("stop-db-hana")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "id");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "s" and "data-source" map to dataSource.
		if (commandName.equals("unbind-db")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "dataSource");
			alternateParameterToConfigKeyMap.put("--data-source".replaceFirst("-*", ""), "dataSource");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches unbind-db.
		if (commandName.equals("unbind-hana-dbms")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "dataSource");
			alternateParameterToConfigKeyMap.put("--data-source".replaceFirst("-*", ""), "dataSource");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches unbind-db.
		if (commandName.equals("unbind-schema")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "component");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "dataSource");
			alternateParameterToConfigKeyMap.put("--data-source".replaceFirst("-*", ""), "dataSource");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// appHost has only the long key "app-host".
		if (commandName.equals("list-proxy-host-mappings")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("--app-host".replaceFirst("-*", ""), "appHost");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches list-proxy-host-mappings.
		if (commandName.equals("map-proxy-host")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("--app-host".replaceFirst("-*", ""), "appHost");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches list-proxy-host-mappings.
		if (commandName.equals("unmap-proxy-host")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("--app-host".replaceFirst("-*", ""), "appHost");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "b" on top of the base entries.
		if (commandName.equals("list-subscribed-accounts")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// Only the base entries.
		if (commandName.equals("list-subscribed-applications")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "b" on top of the base entries.
		if (commandName.equals("subscribe")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches subscribe.
		if (commandName.equals("unsubscribe")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-b".replaceFirst("-*", ""), "application");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// There are no account or password entries. "c", "j" and "u" map to commands, jars and
		// updates, not component, javaVersion and user.
		if (commandName.equals("version")) {
			alternateParameterToConfigKeyMap.put("-c".replaceFirst("-*", ""), "commands");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-j".replaceFirst("-*", ""), "jars");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "updates");
		}
			
		// "r" maps to port. "i"/"vm-id" and "n"/"vm-name" map to vmId and vmName.
		if (commandName.equals("close-ssh-tunnel")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-r".replaceFirst("-*", ""), "port");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "vmName");
			alternateParameterToConfigKeyMap.put("--vm-name".replaceFirst("-*", ""), "vmName");
		}
			
		// The port and source settings have only long keys. vmId has four spellings collapsing to
		// three keys.
		if (commandName.equals("create-security-rule")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("--from-port".replaceFirst("-*", ""), "fromPort");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--source-id".replaceFirst("-*", ""), "sourceId");
			alternateParameterToConfigKeyMap.put("--source-type".replaceFirst("-*", ""), "sourceType");
			alternateParameterToConfigKeyMap.put("--to-port".replaceFirst("-*", ""), "toPort");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("-id".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
			// "-id" and "--id" both strip to "id", so they share one entry with "-i" ("i") and
			// "--vm-id" ("vm-id"). That leaves three distinct keys for vmId.
			alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "vmId");
		}
			
		// "pkp" and "pkpc" are separate keys, so the passphrase and its confirmation stay
		// distinct. Here "v" maps to volumeId, "s" to volumeSnapshotId and "l" to sshKeyLocation.
		if (commandName.equals("create-vm")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--preserve-volume".replaceFirst("-*", ""), "preserveVolume");
			alternateParameterToConfigKeyMap.put("-pkp".replaceFirst("-*", ""), "privateKeyPassphrase");
			alternateParameterToConfigKeyMap.put("--private-key-passphrase".replaceFirst("-*", ""), "privateKeyPassphrase");
			alternateParameterToConfigKeyMap.put("-pkpc".replaceFirst("-*", ""), "privateKeyPassphraseConfirmation");
			alternateParameterToConfigKeyMap.put("--private-key-passphrase-confirmation".replaceFirst("-*", ""), "privateKeyPassphraseConfirmation");
			alternateParameterToConfigKeyMap.put("-z".replaceFirst("-*", ""), "size");
			alternateParameterToConfigKeyMap.put("-l".replaceFirst("-*", ""), "sshKeyLocation");
			alternateParameterToConfigKeyMap.put("--ssh-key-location".replaceFirst("-*", ""), "sshKeyLocation");
			alternateParameterToConfigKeyMap.put("-k".replaceFirst("-*", ""), "sshKeyName");
			alternateParameterToConfigKeyMap.put("--ssh-key-name".replaceFirst("-*", ""), "sshKeyName");
			alternateParameterToConfigKeyMap.put("-y".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("-sync".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "volumeId");
			alternateParameterToConfigKeyMap.put("--volume-id".replaceFirst("-*", ""), "volumeId");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "volumeSnapshotId");
			alternateParameterToConfigKeyMap.put("--volume-snapshot-id".replaceFirst("-*", ""), "volumeSnapshotId");
		}
			
		// "v" and "volume-id" map to volumeId.
		if (commandName.equals("create-volume-snapshot")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "displayName");
			alternateParameterToConfigKeyMap.put("--display-name".replaceFirst("-*", ""), "displayName");
			// "--name" strips to "name", and in this command it maps to displayName, not name.
			// "-n" and "--display-name" give the other two keys, "n" and "display-name".
			alternateParameterToConfigKeyMap.put("--name".replaceFirst("-*", ""), "displayName");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "volumeId");
			alternateParameterToConfigKeyMap.put("--volume-id".replaceFirst("-*", ""), "volumeId");
		}
			
		// The entry set matches create-security-rule.
		if (commandName.equals("delete-security-rule")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("--from-port".replaceFirst("-*", ""), "fromPort");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("--source-id".replaceFirst("-*", ""), "sourceId");
			alternateParameterToConfigKeyMap.put("--source-type".replaceFirst("-*", ""), "sourceType");
			alternateParameterToConfigKeyMap.put("--to-port".replaceFirst("-*", ""), "toPort");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("-id".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "vmId");
		}
			
		// Here "v" maps to deleteVolume, not volumeId as in create-vm. "s" maps to
		// deleteVolumeSnapshots.
		if (commandName.equals("delete-vm")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "deleteVolume");
			alternateParameterToConfigKeyMap.put("--delete-volume".replaceFirst("-*", ""), "deleteVolume");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "deleteVolumeSnapshots");
			alternateParameterToConfigKeyMap.put("--delete-volume-snapshots".replaceFirst("-*", ""), "deleteVolumeSnapshots");
			alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-y".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("-sync".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("-id".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "vmId");
		}
			
		// vmId is not mapped. The key "id" belongs to volumeId in this command.
		if (commandName.equals("delete-volume")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "deleteVolumeSnapshots");
			alternateParameterToConfigKeyMap.put("--delete-volume-snapshots".replaceFirst("-*", ""), "deleteVolumeSnapshots");
			alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "volumeId");
			// Here the key "id" means volumeId. Under delete-volume-snapshot it means snapshotId,
			// and under the VM and security-rule commands it means vmId. The meaning of a key
			// holds only inside its own command block.
			alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "volumeId");
			alternateParameterToConfigKeyMap.put("--volume-id".replaceFirst("-*", ""), "volumeId");
		}
			
		// "s", "id" and "snapshot-id" all map to snapshotId.
		if (commandName.equals("delete-volume-snapshot")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "snapshotId");
			// Here "id" maps to snapshotId, as does "s" from "-s". In delete-vm, "s" maps to
			// deleteVolumeSnapshots instead.
			alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "snapshotId");
			alternateParameterToConfigKeyMap.put("--snapshot-id".replaceFirst("-*", ""), "snapshotId");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The same snapshotId keys as delete-volume-snapshot, without force.
		if (commandName.equals("display-volume-snapshot")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "snapshotId");
			alternateParameterToConfigKeyMap.put("--snapshot-id".replaceFirst("-*", ""), "snapshotId");
			alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "snapshotId");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The four vmId spellings collapse to three keys, as in create-security-rule.
		if (commandName.equals("list-security-rules")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("-id".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "vmId");
		}
			
		// No credential entries. "v" maps to verbose.
		if (commandName.equals("list-ssh-tunnels")) {
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "verbose");
		}
			
		// Only "n" on top of the base entries.
		if (commandName.equals("list-vms")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// "v" and "volume-id" map to volumeId.
		if (commandName.equals("list-volume-snapshots")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-v".replaceFirst("-*", ""), "volumeId");
			alternateParameterToConfigKeyMap.put("--volume-id".replaceFirst("-*", ""), "volumeId");
		}
			
		// "n" maps to notAttachedOnly here, not name.
		if (commandName.equals("list-volumes")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "notAttachedOnly");
			alternateParameterToConfigKeyMap.put("--not-attached-only".replaceFirst("-*", ""), "notAttachedOnly");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
		}
			
		// The entry set matches close-ssh-tunnel.
		if (commandName.equals("open-ssh-tunnel")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-r".replaceFirst("-*", ""), "port");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "vmName");
			alternateParameterToConfigKeyMap.put("--vm-name".replaceFirst("-*", ""), "vmName");
		}
			
		// "y" and "sync" map to synchronous. The vmId spellings collapse to three keys.
		if (commandName.equals("reboot-vm")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-y".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("-sync".replaceFirst("-*", ""), "synchronous");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("-id".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "vmId");
		}
			
		// "n" for name plus the vmId keys.
		if (commandName.equals("register-access-point")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("-id".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "vmId");
		}
			
		// The entry set matches register-access-point.
		if (commandName.equals("unregister-access-point")) {
			alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
			alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
			alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
			alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
			alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
			alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
			alternateParameterToConfigKeyMap.put("-i".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("-id".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("--vm-id".replaceFirst("-*", ""), "vmId");
			alternateParameterToConfigKeyMap.put("--id".replaceFirst("-*", ""), "vmId");
		}
			
		// The map passed on holds only the aliases of the matched command, or nothing for an
		// unmatched name, and it is not used after this call.
		checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
	}
}
