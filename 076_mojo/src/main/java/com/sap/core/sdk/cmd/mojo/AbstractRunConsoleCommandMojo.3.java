package com.sap.core.sdk.cmd.mojo;

import java.util.HashMap;
import java.util.Map;

/**
 * checkConfiguration is private, so only code in this class can build the alias table. A subclass
 * cannot add or change entries for its own command.
 */
public abstract class AbstractRunConsoleCommandMojo extends AbstractRemoteConsoleCommandMojo {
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
