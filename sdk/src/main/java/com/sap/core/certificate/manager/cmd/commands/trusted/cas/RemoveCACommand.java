/*
 * Implements the "remove-ca" console command, which removes trusted CA certificates from a named
 * bundle in one of three ways: all expired certificates, the certificates listed by serial number,
 * or the whole bundle. JCommander fills the option fields before run is called. run first
 * validates the bundle name and the option combination, which may prompt on the console. It then
 * makes exactly one REST client call and prints a success line. Exceptions from the client are
 * turned into CommandException, some with exit codes 213, 214 or 215.
 */
package com.sap.core.certificate.manager.cmd.commands.trusted.cas;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.NoExpiredCACertificatesInBundleException;
import com.sap.core.certificate.manager.commons.exception.NoGlobalIDException;
import com.sap.core.certificate.manager.commons.exception.NoQuotaDefinedException;
import com.sap.core.certificate.manager.commons.exception.NotFoundCACertificatesInBundleException;
import com.sap.core.certificate.manager.commons.exception.ResourceInUseException;
import com.sap.core.certificate.manager.commons.exception.ResourceNotFoundException;
import com.sap.core.certificate.manager.commons.exception.TechnicalMalfunctionException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Command to remove trusted CAs from a bundle or delete entire bundle
 *
 */
@Parameters(commandDescription = "Removes trusted CAs from a bundle or deletes a whole bundle and all certificates in it")
public class RemoveCACommand extends BaseCACommand {

    /**
     * Required. run passes it to validateBundleName before anything else, and every success and
     * error message quotes it.
     */
    @Parameter(names = "--bundle", description = "Name of the bundle that contains the CAs to be removed.", required = true)
    private String bundle;

    /**
     * Kept as one raw string and passed unsplit to the REST client. A comma in it only switches
     * the success message to the plural form.
     */
    @Parameter(names = "--serial-number", description = "A comma-separated (,) list of the serial numbers of the CA certificates to be removed.")
    private String serialNumber;

    /**
     * Cannot be combined with --serial-number. If neither option is given, the whole bundle is
     * removed.
     */
    @Parameter(names = "--expired", description = "Removes all expired trusted CA certificates. Takes no value.")
    private boolean expired;

    @Override
    public String getName() {
        return "remove-ca";
    }

    @Override
    public void run() throws CommandException {
        try {
            validateBundleName(bundle);
            // This runs before any REST call, including the confirmation prompt for whole-bundle
            // removal. A rejected combination or a declined prompt therefore removes nothing.
            validateCombinationOfSpecifiedParameters();
            // The option combination has already been checked, so only one branch can apply. Both
            // options absent falls through to removing the whole bundle.
            if (expired) {
                removeExpiredCACertificates();
            } else if (serialNumber != null) {
                removeCACertificatesBySerialNumber();
            } else {
                removeEntireBundle();
            }
        } catch (NoQuotaDefinedException e) {
            throw new CommandException(String.format("Subaccount '%s' does not have any global quotas defined", account), 213);
        } catch (NoGlobalIDException e) {
            throw new CommandException(String.format("Subaccount '%s' does not have any global quotas defined", account), 213);
        } catch (NoExpiredCACertificatesInBundleException e) {
            throw new CommandException(e.getMessage());
        } catch (NotFoundCACertificatesInBundleException e) {
            throw new CommandException(e.getMessage());
        } catch (ResourceNotFoundException e) {
            throw new CommandException(String.format("CA bundle '%s' was not found.", bundle));
        } catch (ResourceInUseException e) {
            // The server message is kept, and a hint is added on how to unassign the bundle with
            // set-ssl-host before trying again.
            throw new CommandException(e.getMessage()
                    + "\n"
                    + String.format("Hint: To unassign the bundle, run the command set-ssl-host with parameter '--ca-bundle %s:none'.", bundle));
        } catch (TechnicalMalfunctionException e) {
            // The exception's own message is replaced with a generic support message, using code
            // 214. Other CertManagerException cases below keep their message and use code 215.
            proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.", 214);
        } catch (CertManagerException e) {
            proccessCertManagerException(e, e.getMessage(), 215);
        } catch (IOException e) {
            // Can come either from reading the confirmation from the console or from the REST
            // client.
            throw new CommandException("No trusted CA certificates were removed. " + e.getMessage());
        }
    }

    private void validateCombinationOfSpecifiedParameters() throws IOException {
        if (expired && serialNumber != null) {
            // Rejected before any prompt or REST call.
            throw new ValidationException("Provide either --serial-number or --expired");
        } else {
            if (!expired && serialNumber == null) {
                // Neither option was given, so the whole bundle would be deleted. The user must
                // confirm first.
                askForConfirmationToRemoveEntireBundle();
            }
        }
    }

    private void askForConfirmationToRemoveEntireBundle() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, Charset.forName("UTF-8")));
        System.out.print("Confirm that you want to remove entire CA bundle '" + bundle + "' : (y/n)");
        String shouldRemoveBundle = reader.readLine();
        // Only "y" or "Y" confirms. Any other input aborts, including an empty line, or a null
        // from readLine when input has ended ("y".equalsIgnoreCase(null) is false).
        if (!"y".equalsIgnoreCase(shouldRemoveBundle)) {
            throw new CommandException("No confirmation");
        }
    }

    private void removeExpiredCACertificates() throws IOException {
        getRestClient()
                .removeExpiredCertificatesFromBundle(host, account, bundle);
        System.out.println(String.format("All expired certificates were removed from bundle '%s'.", bundle));
    }

    private void removeCACertificatesBySerialNumber() throws IOException {
        getRestClient()
                .removeCertificatesBySerialNumberFromBundle(host, account, bundle, serialNumber);

        String successMsg;
        // Example: "1A,2B" gives the plural message and "1A" the singular one. The count is never
        // checked against what the server actually removed.
        if (serialNumber.contains(",")) {
            successMsg = String.format("Trusted CA certificates with serial numbers '%s' were removed from bundle '%s'.", serialNumber, bundle);
        } else {
            successMsg = String.format("Trusted CA certificate with serial number '%s' was removed from bundle '%s'.", serialNumber, bundle);
        }
        System.out.println(successMsg);
    }

    private void removeEntireBundle() throws IOException {
        getRestClient()
                .removeBundle(host, account, bundle);
        System.out.println(String.format("CA bundle '%s' was removed.", bundle));
    }
}
