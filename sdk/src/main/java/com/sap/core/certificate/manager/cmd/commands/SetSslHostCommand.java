/*
 * Configures an SSL host and then shows its current state, through the "set-ssl-host" console
 * command. checkParametersAndSetDefaultValues fills in the default host name, checks each option,
 * and parses --ca-bundle into a bundle name and a client-certificate mode stored in two fields.
 * run then builds an SslHostDTO from those values. It sends setSslHost only when a certificate,
 * protocols or a CA bundle were given, and always reads the host back with getSslHost to print it.
 * So calling it with nothing but --name works as a read-only lookup.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.client.CertificateManagerRestClient;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.BadRequestException;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.NoQuotaDefinedException;
import com.sap.core.certificate.manager.commons.exception.ResourceNotFoundException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.core.certificate.manager.commons.model.ClientCertCfgModeEnum;
import com.sap.core.certificate.manager.commons.model.Constants;
import com.sap.core.certificate.manager.commons.model.SslHost;
import com.sap.core.certificate.manager.commons.model.SslHostDTO;
import com.sap.core.certificate.manager.commons.validation.CustomDomainsValidationUtil;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.exception.SecurityException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Parameters(commandDescription = "Configures an SSL host")
public class SetSslHostCommand extends BaseConsoleCommand {
    /**
     * Used when --name is omitted or empty.
     */
    private static final String DEFAULT_NAME = "default";

    @Parameter(names = { "-n", "--name" }, description = "Name of the ssl host that will be configured.")
    private String name;

    @Parameter(names = { "-c", "--certificate" }, description = "(optional) Name of the domain certificate "
            + "to bind to the ssl host; must be already uploaded. Replaces "
            + "the previously bound certificate.")
    private String certificate;

    @Parameter(names = { "-t", "--supported-protocols" }, description = "(optional) Protocols to enable for the ssl host. Prerequisite: a domain certificate bound to the ssl host. "
            +
            "Acceptable values: TLSV1_2, TLSV1_1, and TLSV1. Delimiter = comma (,)" +
            "\n\t\t\t\tExample: --supported-protocols \"TLSV1_2,TLSV1_1\"" +
            "\n\t\t\t\t         In this case, TLSV1 is disabled.")
    private String supportedProtocols;

    /**
     * Raw "[bundle]:[switch]" text. It is never sent as is; it is split into caBundleName and
     * caBundleMode.
     */
    @Parameter(names = {
            "--ca-bundle" }, description = "Bundle of CA certificates and the mode for applying client cert authentication.\n\t\t\t\t\t "
                    + "Syntax [bundle]:[switch]. Acceptable switch values: [request|require|none]. Default:request.\n\t\t\t\t\t "
                    + "Example: --ca-bundle mybundle:require")
    private String caBundle;

    /**
     * Set only when --ca-bundle is given; otherwise it stays null.
     */
    private String caBundleName;

    /**
     * Mode parsed from the part after the colon, or REQUEST when the text has no colon.
     */
    private ClientCertCfgModeEnum caBundleMode;

    @Override
    public String getName() {
        return "set-ssl-host";
    }

    @Override
    public void run() throws CommandException {
        // Must run before the DTO is built, because it may replace name with the default and it
        // fills in the two CA bundle fields.
        checkParametersAndSetDefaultValues();
        dumpParameters();

        SslHostDTO sslHost = new SslHostDTO();
        sslHost.setAccountName(account);
        sslHost.setUsername(user);
        sslHost.setDisplayName(name);
        sslHost.setCertificateName(certificate);
        sslHost.setSupportedProtocols(supportedProtocols);
        // The bundle fields go into the DTO only when the option was given, so an SSL host update
        // without --ca-bundle leaves them unset.
        if (caBundle != null) {
            sslHost.setClientCertBundleName(caBundleName);
            sslHost.setClientCertCfgMode(caBundleMode);
        }

        try {
            CertificateManagerRestClient client = getRestClient();
            // No update is sent when none of the three optional settings was given. For example,
            // "set-ssl-host --name web1" only fetches and prints the host.
            if (certificate != null || supportedProtocols != null || caBundle != null) {
                client.setSslHost(host, account, sslHost);
            }
            SslHost sslHostUpdated = client.getSslHost(host, account, name, true);
            // The host is printed only when getSslHost returns something.
            if (sslHostUpdated != null) {
                printOutput(sslHostUpdated);
            }
        } catch (UnauthorizedException e) {
            throw new SecurityException(
                    "Authorization error. Check if:" +
                            "\n1. the subaccount name and the host are correct" +
                            "\n2. the provided user has rights to perform the operation in the specified subaccount" +
                            "\n",
                    110);
        } catch (SecurityException e) {
            throw e;
        } catch (ResourceNotFoundException e) {
            // The not-found message uses name after defaulting, so it shows "default" when --name
            // was left out.
            throw new CommandException(getSslHostNotFoundErrorMsg(name), 211);
        } catch (BadRequestException e) {
            // Bad requests show the backend message and use 400 as the exit code.
            throw new CommandException(e.getMessage(), 400);
        } catch (NoQuotaDefinedException e) {
            throw new CommandException("Subaccount '" + account + "' does not have any global quotas defined",
                    213);
        } catch (CertManagerException e) {
            // Unlike the sibling commands, the message shown here is the backend exception's own
            // message, not a fixed text.
            proccessCertManagerException(e, e.getMessage(), 215);
        } catch (ValidationException e) {
            LOGGER.error("Validation error:", e);
            throw new CommandException(e.getCause(), 166);
        } catch (IOException e) {
            LOGGER.error("Communication error:", e);
            throw new CommandException("Problem with connection to server, please try again.",
                    166);
        } catch (Exception e) {
            LOGGER.error("General error:", e);
            // Catch-all for anything not matched above; it uses exit code 166.
            throw new HelpException("Cannot create SSL host; make sure the parameters are correct and try again.",
                    166);
        }
    }

    private void checkParametersAndSetDefaultValues() {
        // An empty --name is treated the same as a missing one and gets the default.
        if (name == null || name.isEmpty()) {
            name = DEFAULT_NAME;
            System.out.println("You have not specified SSL host name. 'default' will be used");
        }
        // The name is checked with the number 30; the certificate, when given, is checked with
        // 255.
        Object[] nameDetails = { "--name", name, 30 };
        ParameterValidator validator = new ParameterValidator();

        validator.validateLength("--account", account, 30);
        validator.validateWithSpecialCharacter(nameDetails);
        if (certificate != null) {
            Object[] certificateDetails = { "--certificate", certificate, 255 };
            validator.validateWithSpecialCharacter(certificateDetails);
        }

        if (supportedProtocols != null) {
            // Each comma-separated token is trimmed before the check, so "TLSV1_2, TLSV1_1" is
            // checked as "TLSV1_2" and "TLSV1_1". The original string, spaces included, is still
            // what goes into the DTO. Because String.split drops trailing empty pieces, a value
            // such as "TLSV1_2," yields a single token.
            String[] splitted = supportedProtocols.split(",");
            for (String protocol : splitted) {
                if (!CustomDomainsValidationUtil.isValidSupportedProtocol(protocol.trim())) {
                    throw new ValidationException("Unknown value [" + protocol + "] for parameter \""
                            + "--supported-protocols "
                            + "\". Acceptable values: " + Arrays.toString(Constants.SUPPORTED_PROTOCOLS),
                            166);
                }
            }
        }

        if (caBundle != null) {
            // With no colon, the whole text is the bundle name and the mode is REQUEST; for
            // example "mybundle" gives name "mybundle" and mode REQUEST.
            if (!caBundle.contains(":")) {
                caBundleName = caBundle;
                caBundleMode = ClientCertCfgModeEnum.REQUEST;
            } else {
                int firstIndex = caBundle.indexOf(":");
                int lastIndex = caBundle.lastIndexOf(":");
                // More than one colon is rejected; for example, in "a:b:c" the first and last
                // colon positions differ, so a ValidationException is thrown.
                if (firstIndex != lastIndex) {
                    throw new ValidationException("Wrong value '" + caBundle + "' for parameter "
                            + "--ca-bundle" + ". "
                            + "Specify CA bundle name, optionally followed by a colon (" + ":"
                            + ") " + "and "
                            + "[request|require|none]"
                            + " to specify if client certificate is mandatory. Default: "
                            + ClientCertCfgModeEnum.REQUEST.name().toLowerCase() + "\n"
                            + "\t\t Example: " + "--ca-bundle" + " mybundle:"
                            + ClientCertCfgModeEnum.REQUIRE.name().toLowerCase());

                }

                // The limit -1 keeps trailing empty strings, so "mybundle:" splits into "mybundle"
                // and "" and index 1 always exists. Without it, that input would give a
                // one-element array. An input such as ":require" gives an empty bundle name.
                String[] splittedCABundle = caBundle.split(":", -1);
                caBundleName = splittedCABundle[0];
                String caBundleModeName = splittedCABundle[1];

                try {
                    // An IllegalArgumentException from getByName, for example for
                    // "mybundle:maybe", is reported as an unknown switch value.
                    caBundleMode = ClientCertCfgModeEnum.getByName(caBundleModeName);
                } catch (IllegalArgumentException e) {
                    throw new ValidationException("Unknown switch value '" + caBundleModeName + "' for parameter \""
                            + "--ca-bundle"
                            + "\". Acceptable values: " + "[request|require|none]");
                }
            }
        }
    }

    /**
     * Prints the host through the shared printSSLHostOutput helper and ends with a separator line.
     */
    protected void printOutput(SslHost sslHost) {
        printSSLHostOutput(sslHost, true);
        System.out.println("---------------------------------------------------------------------");
    }

    private void dumpParameters() {
        List<Object> argsList = new ArrayList<Object>();
        // The raw --ca-bundle text is logged, not the parsed name and mode.
        Collections.addAll(argsList, "host", host, "subaccount", account, "name", name, "certificate", certificate,
                "supported protocols", supportedProtocols, "ca bundle", caBundle);
        DumpHelper.dumpOperationList(user,
                "Changes certificate and supported protocols to a SSL host",
                argsList.toArray());
    }
}
