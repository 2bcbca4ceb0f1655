/*
 * Base class for the certificate-manager console commands: it holds the shared option names, help
 * texts and messages, and it adjusts the inherited host during init. init first runs the
 * superclass setup without a password check, then initHost swaps the host's scheme prefix for the
 * certmanager one, unless the host is a dev host. getRestClient builds a single REST client from
 * the inherited HTTP client and user on first call and returns that same instance afterwards. The
 * remaining helpers print SSL host blocks, check custom domains, read a y/n answer from standard
 * input and format errors; the account field fills the subaccount slots in those errors.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameter;
import com.sap.core.certificate.manager.cmd.client.CertificateManagerRestClient;
import com.sap.core.certificate.manager.cmd.client.FileIO;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.model.ClientCertCfgModeEnum;
import com.sap.core.certificate.manager.commons.model.SslHost;
import com.sap.core.certificate.manager.commons.util.UrlUtil;
import com.sap.jpaas.infrastructure.console.command.RemoteCommand;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;

/**
 * Base for the certificate-manager console commands: shared option names, help texts and messages,
 * host rewriting on init, and one lazily created REST client per command.
 */
public abstract class BaseConsoleCommand extends RemoteCommand {
	
	/**
	 * Shown wherever an SSL host has no certificate, bundle or client-cert mode.
	 */
	public static final String NONE = "<none>";
	
	/**
	 * Logger.getLogger is bound to BaseConsoleCommand, so any subclass that logs through LOGGER
	 * writes under this class's category, not its own.
	 */
	protected static final Logger LOGGER = Logger.getLogger(BaseConsoleCommand.class);

	/**
	 * getGroup below returns only CUSTOM_SSL_COMMAND_GROUP_NAME; a command can report the
	 * application-domains group only by overriding getGroup.
	 */
	public static final String CUSTOM_SSL_COMMAND_GROUP_NAME = "custom-ssl";
	public static final String APPLICATION_DOMAINS_COMMAND_GROUP_NAME = "application-domains";

	/**
	 * The letters -l, -f and -k each appear twice below, so a single command can declare only one
	 * option from each pair.
	 */
	public static final String PARAM_SHORT_NAME = "-n";
	public static final String PARAM_SHORT_SSL_HOST_NAME = "-l";
	public static final String PARAM_SHORT_CERTIFICATE_NAME = "-c";
	public static final String PARAM_SHORT_CERTIFICATE_DN = "-d";
	public static final String PARAM_SHORT_FILE_NAME = "-f";
	public static final String PARAM_SHORT_LOCATION = "-l";
	public static final String PARAM_SHORT_LOCATION_KEY = "-k";
	public static final String PARAM_SHORT_FORCE = "-f";
	public static final String PARAM_SHORT_ALTNAME = "-s";
	public static final String PARAM_SHORT_APP_CUSTOM_URL = "-e";
	public static final String PARAM_SHORT_APP_PLATFORM_URL = "-i";
	public static final String PARAM_SHORT_KEYSIZE = "-k";
	public static final String PARAM_SHORT_SIGNATURE_ALGORITHM = "-g";
	public static final String PARAM_SHORT_SUPPORTED_PROTOCOLS = "-t";

	/**
	 * Same literal as PARAM_LONG_ALL_BUNDLES and PARAM_LONG_ALL_DOMAINS, so a command can declare
	 * only one of these three as an option name.
	 */
	private static final String PARAM_LONG_ALL_ARTIFACTS = "--all";

	public static final String PARAM_LONG_CERTIFICATE_NAME = "--certificate";
	public static final String PARAM_LONG_SSL_HOST_NAME = "--ssl-host";
	public static final String PARAM_LONG_NAME = "--name";
	public static final String PARAM_LONG_CERTIFICATE_DN = "--certificate-distinguished-name";
	public static final String PARAM_LONG_FILE_NAME = "--file-name";
	public static final String PARAM_LONG_LOCATION = "--location";
	public static final String PARAM_LONG_LOCATION_KEY = "--key-location";
	public static final String PARAM_LONG_FORCE = "--force";
	public static final String PARAM_LONG_ALTNAME = "--subject-alternative-name";	
	public static final String PARAM_LONG_APP_CUSTOM_URL = "--custom-domain";
	public static final String PARAM_LONG_APP_PLATFORM_URL = "--application-url";
	public static final String PARAM_LONG_KEYSIZE = "--key-size";
	public static final String PARAM_LONG_SIGNATURE_ALGORITHM = "--signature-algorithm";
	public static final String PARAM_LONG_SUPPORTED_PROTOCOLS = "--supported-protocols ";
	public static final String PARAM_LONG_BUNDLE_NAME = "--bundle";
	public static final String PARAM_LONG_ALL_BUNDLES = "--all";
	public static final String PARAM_LONG_CA_BUNDLE ="--ca-bundle";
	public static final String PARAM_LONG_DISABLE_APP_PLATFORM_URL = "--disable-application-url";

	/**
	 * The first slot takes the SSL host name and the second the subaccount;
	 * HINT_SSL_HOST_NOT_FOUND takes them the other way round, and getSslHostNotFoundErrorMsg
	 * passes its arguments in those two orders.
	 */
	public static final String SSL_HOST_NOT_FOUND_MSG = "SSL host '%s' does not exist in subaccount '%s'";
	public static final String HINT_SSL_HOST_NOT_FOUND = "Hint: List the available SSL Hosts in subaccount '%s' with the list-ssl-hosts command or create SSL host '%s' with create-ssl-host command.";

	public static final String PARAM_DESCRIPTION_CERTIFICATE_NAME_LONG = "Unique identifier of the certificate. It can contain alphanumerics, '-' and '_'.";
	public static final String PARAM_DESCRIPTION_CERTIFICATE_NAME = "Name of the certificate that you set to the ssl host; must be already uploaded.";
	public static final String PARAM_DESCRIPTION_CERTIFICATE_NAME_TO_CONFIGURE = "(optional) Name of the domain certificate to bind to the ssl host; must be already uploaded. Replaces the previously bound certificate.";
	public static final String PARAM_DESCRIPTION_SSL_HOST_NAME = "SSL host name (as defined with --name parameter when created, or 'default' if not specified on create)";
	public static final String PARAM_DESCRIPTION_SSL_HOST_NAME_TO_CONFIGIURE = "Name of the ssl host that will be configured.";
	public static final String PARAM_DESCRIPTION_SSL_HOST_DISPLAY_NAME = "Unique identifier of the ssl host. The value must start with a letter and can only contain 'a' - 'z' 'A' - 'Z' '0' - '9' \"_\" and \"-\". If not specified, 'default' value is set.";
	/**
	 * The embedded newlines and tabs are printed as they are in the help output, which lines the
	 * attribute table up under the option text.
	 */
	public static final String PARAM_DESCRIPTION_CERTIFICATE_DN = "Attributes of the CSR; formatted as type0=value0,type1=value1,type2=..., characters may be escaped by \\ (backslash), no spaces are skipped.\n \t\t"
			+ "Allowed attributes:\n"
			+ "\t\t\t    C=  Country  GB \n"
			+ "\t\t\t    ST=  State  London \n"
			+ "\t\t\t    L=  Location  London \n"
			+ "\t\t\t    O=  Organization  Global Security \n"
			+ "\t\t\t    OU=  Organizational Unit  IT Department \n" +
	"\t\t\t    CN=  Common Name  example.com";

	public static final String PARAM_DESCRIPTION_CERTIFICATE_UPLOAD_COMMAND = "Uploads a signed custom domain certificate using either:\n"			
			+ "\t- the previously generated CSR via the generate-csr command\n"		
			+ "\t  or\n" 
			+ "\t- the corresponding private key";	
	public static final String PARAM_DESCRIPTION_CERTIFICATE_NAME_UPLOAD_COMMAND = "Name of the certificate";

	public static final String PARAM_DESCRIPTION_FILE_NAME = "File name containing certificate data";
	public static final String PARAM_DESCRIPTION_FILE_NAME_KEY = "(optional) File name containing private key";
	public static final String PARAM_DESCRIPTION_ALTNAME = "Subject Alternative Names - comma separated host names of alternative base domains for this certificate";	
	public static final String PARAM_DESCRIPTION_APP_CUSTOM_URL = "Custom domain for accessing the application. Should be domain name like mydomain.com, shop.mydomain.com, etc.";
	public static final String PARAM_DESCRIPTION_APP_PLATFORM_URL = "The URL (access point) of the application on SAP Cloud Platform default domains (aka hana.ondemand.com, etc.)";
	public static final String PARAM_DESCRIPTION_CSR_LOCAL_FILE = "Name of local file where to store the CSR";
	public static final String PARAM_DESCRIPTION_KEYSIZE = "The size/length of generated keypair. If not provided, the default length of 2048 is used.";
	public static final String PARAM_DESCRIPTION_SIGNATURE_ALGORITHM = "If not provided, the default algorithm is used: SHA256withRSA";
	public static final String PARAM_DESCRIPTION_SUPPORTED_PROTOCOLS = "(optional) Protocols to enable for the ssl host. Prerequisite: a domain certificate bound to the ssl host. Acceptable values: TLSV1_2, TLSV1_1, and TLSV1. Delimiter = comma (,)\n"
			+ "\t\t\t\tExample: --supported-protocols \"TLSV1_2,TLSV1_1\"\n"
			+ "\t\t\t\t         In this case, TLSV1 is disabled.";
	public static final String PARAM_DESCRIPTION_LIST_SUPPORTED_PROTOCOLS = "Shows the supported SSL protocols for SSL hosts"; 
	public static final String PARAM_DESCRIPTION_TRUSTED_CA_FILE_NAME = "Path to a file that contains one or more X.509 certificates of trusted CAs in PEM format.";
	public static final String PARAM_DESCRIPTION_BUNDLE_NAME = "Name of a new or existing bundle in which CAs will be added. The name of a bundle must start with a letter and can only contain 'a' - 'z' 'A' - 'Z' '0' - '9', \"_\" and \"-\". A bundle can hold up to 120 certificates.";
	public static final String PARAM_DESCRIPTION_LIST_BUNDLE = "Name of the CA bundle that you want to view. Use the parameter to view a single bundle.";
	public static final String PARAM_LONG_ALL_BUNDLES_DESCRIPTION = "Lists the names of all bundles in the subaccount.";
	public static final String PARAM_DESCRIPTION_CA_BUNDLE_LOCAL_FILE = "Path to a file where the CA bundle will be downloaded.";
	public static final String PARAM_DESCRIPTION_CA_BUNDLE = "Bundle of CA certificates and the mode for applying client cert authentication.\n"
			+"\t\t\t\t\t Syntax [bundle]:[switch]. Acceptable switch values: [request|require|none]. Default:request.\n"
			+"\t\t\t\t\t Example: --ca-bundle mybundle:require";
	
	public static final String PARAM_DESCRIPTION_DISABLE_APP_PLATFORM_URL = "Allows you to disable access to platform URL for subscribed applications  i.e. https://<application_name><provider_subaccount>-<consumer_subaccount>.<domain>.\n"
			+"\t\t\t       If you do not explicitly use this parameter, your subscribed application will continue to be accessible via its platform URL.";
	
	public static final String CA_BUNDLE_LABEL = "CA bundle : ";
	public static final String CLIENT_CERT_CFG_MODE_LABEL = "Client cert : ";

	/**
	 * Used only by initHost to move the host onto its certmanager subdomain.
	 */
	private static final String PREFIX_HTTPS_CERTMANAGER = "https://certmanager.";
	
	protected static final String PREFIX_HTTPS = "https://";
	

	/**
	 * printSSLHostOutput prints this line at the start of each host block, so consecutive hosts
	 * are separated by it and the last block has none after it.
	 */
	protected static final String LINE_SEPARATOR = "---------------------------------------------------------------------";

	public static final String PARAM_SHORT_PLATFORM_DOMAINS = "-m";
	public static final String PARAM_LONG_PLATFORM_DOMAINS = "--platform-domain";
	public static final String PARAM_DESCRIPTION_PLATFORM_DOMAINS = "Platform domain (under hana.ondemand.com). The chosen platform domain will be parent domain in the absolute application domain. Platform domains available for your subaccount: "
			+ "\nsvc.hana.ondemand.com\ncert.hana.ondemand.com";

	/**
	 * Its long name is the same --all literal used for listing all bundles, so both cannot be
	 * declared on one command.
	 */
	public static final String PARAM_SHORT_ALL_DOMAINS = "-o";
	public static final String PARAM_LONG_ALL_DOMAINS = "--all";
	public static final String PARAM_DESCRIPTION_ALL_DOMAINS = "Show both custom and platform domains (in any)";

	public static final String CERT_MANAGER_EXCEPTION = "Technical error occurred; provide logs to SAP support.";

	protected static final String COMMON_MESSAGE_EXCEPTION = "make sure the parameters are correct and try again.";

	protected static final String IO_ERROR_MESSAGE = "Problem with connection to server, please try again.";

	public static final String INVALID_USER_MSG = "Authorization error. Check if:\n"
			+ "1. the subaccount name and the host are correct\n"
			+ "2. the provided user has rights to perform the operation in the specified subaccount\n";
	

	/**
	 * Also fills the subaccount slots of the error messages, and create-ssl-host caps it at 30
	 * characters.
	 */
	@Parameter(names = { "-a", "-account", "--account" }, description = "Name of the account for which you provide user and password")
	protected String account;

	/**
	 * Stays null until the first getRestClient call; nothing else assigns it, and cleanup does not
	 * clear it.
	 */
	private CertificateManagerRestClient certManagerRestClient;

	
	/**
	 * initHost calls indexOf and substring on host, so host must be non-null and at least eight
	 * characters long once the superclass init returns, or initHost throws.
	 */
	@Override
	public void init() throws CommandException {			
		// initHost reads and rewrites the inherited host field, so every later use of host,
		// including all REST calls, sees the rewritten value.
		super.initWithNoPasswordCheck();
			
		initHost();
		
	}	
	
	// Redirects the host to its certmanager subdomain, except on dev hosts
	private void initHost() {
		// Returned nowhere; it only carries the host text after the scheme, between the two steps
		// inside the branch.
		String realHost = "";
		String prefix = PREFIX_HTTPS_CERTMANAGER;
		
		if (host.indexOf(".dev")<0) {
			realHost = host.substring(PREFIX_HTTPS.length());
			// The rewritten host no longer contains ".dev", so calling initHost a second time
			// would add the certmanager prefix again; init should run once per command.
			host = prefix + realHost; 			
		}
	
	}	

	/**
	 * Does nothing: the rewritten host and the cached REST client stay as they are after the
	 * command finishes.
	 */
	@Override
	public void cleanup() throws CommandException {
	}

	@Override
	public String getGroup() {
		return CUSTOM_SSL_COMMAND_GROUP_NAME;
	}

	/**
	 * Created on first use and then reused, so the HTTP client and user in effect at that first
	 * call stay bound to it.
	 */
	public CertificateManagerRestClient getRestClient() {
		// The check and assignment are not synchronized, so the single-instance rule only holds
		// for calls on one thread.
		if (certManagerRestClient == null) {
			certManagerRestClient = new CertificateManagerRestClient(getHttpClient(), user);
		}

		return certManagerRestClient;
	}

	/**
	 * Returns a new FileIO on every call; nothing is cached.
	 */
	public FileIO getFileIO(final String fileName) {
		return new FileIO(fileName);
	}

	/**
	 * Logs the backend message with its stack trace but shows the user only the given message. It
	 * always throws, so callers put nothing after the call.
	 */
	protected void proccessCertManagerException(CertManagerException e, String message, int exitCode) {

		LOGGER.error("Backend error:" + e.getMessage(), e);
		throw new CommandException(message, exitCode);
	}
	
	/**
	 * Prints one SSL host block, using NONE for every absent value. Protocols are printed only
	 * when requested and present.
	 */
	protected void printSSLHostOutput(SslHost sslHost, boolean listSupportedProtocols) {
		System.out.println(LINE_SEPARATOR);
		System.out.println("Name : " + sslHost.getDisplayName());
		System.out.println("Host : " + sslHost.getVirtualServerHostName());
	
		// An SSL host without a certificate shows NONE; one with a certificate whose getName
		// returns null shows the text "null".
		String certName = NONE;
		if (sslHost.getCert() != null) {
			certName = sslHost.getCert().getName();
		}
		System.out.println("Certificate : " + certName);
		// Both conditions are needed: the flag alone would call replaceAll on a null protocol
		// string and throw a NullPointerException.
		if (listSupportedProtocols && sslHost.getSupportedProtocols() != null) {
			// Protocols are stored colon-separated and shown comma-separated, e.g.
			// "TLSV1_2:TLSV1_1" prints as "TLSV1_2,TLSV1_1".
			System.out.println("Supported protocols : " + sslHost.getSupportedProtocols().replaceAll(":", ","));
		}
		
		// The bundle name and the client-cert mode each fall back to NONE on their own, so a host
		// can show a bundle with mode NONE or the other way round.
		final String caBundle = getClientCertBundleName(sslHost);
		
		System.out.println(CA_BUNDLE_LABEL + caBundle);
		final String clientCertCfgMode = getClientCertCfgMode(sslHost);
		
		System.out.println(CLIENT_CERT_CFG_MODE_LABEL + clientCertCfgMode);		
	}	
	
	private String getClientCertBundleName(SslHost sslHost) {
		// Null and empty bundle names both print as NONE.
		if (sslHost.getClientCertBundleName() != null && !"".equals(sslHost.getClientCertBundleName())){
			return sslHost.getClientCertBundleName();	
		}
		return NONE;		
	}	

	private String getClientCertCfgMode(SslHost sslHost) {
		// Mode NONE prints the same as a missing mode; any other mode prints as its enum name in
		// lower case.
		if(sslHost.getClientCertCfgMode() != null && sslHost.getClientCertCfgMode() != ClientCertCfgModeEnum.NONE) {
			// name() gives the enum constant exactly as declared, and toLowerCase() uses the
			// default locale, so a constant named X prints as x.
			return sslHost.getClientCertCfgMode().name().toLowerCase();
		}
		
		return NONE;
	}	
	
	/**
	 * A custom domain is a domain name without a path, e.g. mydomain.com or shop.mydomain.com.
	 */
	protected void validateCustomDomain(String customDomain) {
		if (!UrlUtil.isValidCustomDomain(customDomain)) {
			// The check is entirely in UrlUtil.isValidCustomDomain; the message and the exit code
			// 166 are the same whatever form the invalid input takes.
			throw new ValidationException("Invalid custom domain '" + customDomain +
					"'; please provide correct domain value without path. For example: mydomain.com or shop.mydomain.com",
					166);
		}
	}

	/**
	 * Prints the question and reads the answer from the standard input: only "y" or "Y" continues.
	 */
	protected boolean continueAfterConfirmation(String message) {
		System.out.print(message);
		try {
			// A new reader wraps System.in on each call and is never closed, so System.in stays
			// open; it can buffer input past the answer line, which later reads from System.in
			// then miss.
			BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, Charset.forName("UTF-8")));
			// readLine returns null at end of input, and "y".equalsIgnoreCase(null) is false, so
			// closed input counts as a no; "yes" also counts as a no.
			return "y".equalsIgnoreCase(reader.readLine());
		} catch (IOException e) {
			// Unlike proccessCertManagerException, this passes no exit code and keeps the
			// IOException as the cause.
			throw new CommandException("Cannot read the confirmation", e);
		}
	}

	/**
	 * For example, sslHostName "web" and account "acme" give "SSL host 'web' does not exist in
	 * subaccount 'acme'", a newline, then the hint naming subaccount 'acme' and SSL host 'web'; if
	 * account was never set, both slots read "null".
	 */
	protected String getSslHostNotFoundErrorMsg(String sslHostName) {
		// The account appears in both sentences: first as the subaccount searched, then in the
		// hint.
		return String.format(SSL_HOST_NOT_FOUND_MSG, sslHostName, account) + "\n"
				+ String.format(HINT_SSL_HOST_NOT_FOUND, account, sslHostName);
	}

}
