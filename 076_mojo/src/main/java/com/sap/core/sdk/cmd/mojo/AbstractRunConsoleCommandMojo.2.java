package com.sap.core.sdk.cmd.mojo;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Parameter;

public abstract class AbstractRunConsoleCommandMojo extends AbstractRemoteConsoleCommandMojo {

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

    /**
     * Each option is a plain String bound under its alias and none is required, so one that is not
     * configured stays null. Fields that act as switches are Strings too, and their "true" test is
     * done on the text in run.
     */
    @Parameter(alias = "expired", readonly = false, required = false)
    private String _expired;
    @Parameter(alias = "subjectAlternativeName", readonly = false, required = false)
    private String _subjectAlternativeName;
    @Parameter(alias = "appHost", readonly = false, required = false)
    private String _appHost;
    @Parameter(alias = "keySize", readonly = false, required = false)
    private String _keySize;
    @Parameter(alias = "showLog", readonly = false, required = false)
    private String _showLog;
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
    @Parameter(alias = "volatile", readonly = false, required = false)
    private String _volatile;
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
}
