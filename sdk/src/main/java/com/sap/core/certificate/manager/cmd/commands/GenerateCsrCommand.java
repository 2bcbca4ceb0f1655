/*
 * Defines the console command that asks the server to create a new certificate entry and return
 * its certificate signing request. The name, distinguished name and alternative names are packed
 * into a CertificateInfo. The key size, signature algorithm and force flag are passed to
 * generateCSR as separate arguments. All of them are checked by ParameterValidator first and then
 * logged through DumpHelper. On success the CSR text is printed for the user to give to a
 * certificate authority. Each failure the server can report, such as a duplicate name, quota
 * limits or a bad DN, gets its own message and code.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.InvalidDNException;
import com.sap.core.certificate.manager.commons.exception.NoQuotaDefinedException;
import com.sap.core.certificate.manager.commons.exception.QuotaExceededException;
import com.sap.core.certificate.manager.commons.exception.ResourceAlreadyExistsException;
import com.sap.core.certificate.manager.commons.exception.TechnicalMalfunctionException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.core.certificate.manager.commons.model.CertificateInfo;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.exception.SecurityException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Command to generates a CSR (certificate signing request)
 */
@Parameters(commandDescription = "Generates and returns a certificate signing request")
public class GenerateCsrCommand extends BaseConsoleCommand {

    /**
     * The name is checked with validateWithSpecialCharacterWithoutDot, not the
     * validateWithSpecialCharacter call used by the other commands.
     */
    @Parameter(names = { "-n", "--name" },
            description = "Unique identifier of the certificate. It can contain alphanumerics, '-' and '_'.")
    private String name;

    /**
     * The DN is a comma-separated list of type=value attributes, for example C=GB,O=Global
     * Security,CN=example.com. It is validated on the client before it is sent.
     */
    @Parameter(
            names = { "-d", "--certificate-distinguished-name" },
            description = "Attributes of the CSR; formatted as type0=value0,type1=value1,type2=..., "
                    + "characters may be escaped by \\ (backslash), no spaces are skipped.\n"
                    + " \t\tAllowed attributes:\n\t\t\t    C=  Country  GB \n\t\t\t    ST=  State  London "
                    + "\n\t\t\t    L=  Location  London \n\t\t\t    O="
                    + "  Organization  Global Security \n\t\t\t    OU="
                    + "  Organizational Unit  IT Department \n\t\t\t    CN=  Common Name  example.com")
    private String dn;

    @Parameter(names = { "-s",
            "--subject-alternative-name" }, description = "Subject Alternative Names - comma separated host names "
            + "of alternative base domains for this certificate")
    private String altName;

    /**
     * The key size is kept as a String and passed to the validator and to generateCSR in that
     * form; it is null when the option is not given.
     */
    @Parameter(names = { "-k", "--key-size" }, description = "The size/length of generated keypair. "
            + "If not provided, the default length of 2048 is used.")
    private String keysize;

    @Parameter(names = { "-g",
            "--signature-algorithm" }, description = "If not provided, the default algorithm is used: SHA256withRSA")
    private String algorithm;

    /**
     * The force flag defaults to false and is sent to the server unchanged; nothing in this class
     * reads it.
     */
    @Parameter(names = { "-f", "--force" }, description = "Force")
    private boolean force = false;

    @Override
    public String getName() {
        return "generate-csr";
    }

    @Override
    public void run() throws CommandException {
        checkParameters();
        dumpParameters();

        // Only the name, DN and alternative names go into CertificateInfo. The remaining options
        // travel as separate arguments of generateCSR.
        CertificateInfo certificateInfo = new CertificateInfo();
        certificateInfo.setName(name);
        certificateInfo.setDistinguishedName(dn);
        certificateInfo.setAlternativeDomainNames(altName);

        try {

            // The CSR comes back as plain text and is printed after the instruction line.
            String csr = getRestClient().generateCSR(
                    host, account, certificateInfo, keysize, algorithm, force);
            System.out.println(
                    "Certificate signing request generated. " + "Copy and paste the text below to your "
                            + "certificate authority.");
            System.out.println(csr);

        } catch (UnauthorizedException e) {
            throw new SecurityException("Authorization error. Check if:\n"
                    + "1. the subaccount name and the host are correct\n"
                    + "2. the provided user has rights to perform the operation in the specified subaccount\n",
                    110);
        } catch (SecurityException e) {
            throw e;
        } catch (ResourceAlreadyExistsException e) {
            // A name that is already taken gets code 211.
            throw new CommandException("Certificate '" + name + "' already exists; specify another name",
                    211);
        } catch (QuotaExceededException e) {
            // Quota problems have separate codes: 212 when the limit is reached and 213 when the
            // subaccount has no quota defined.
            throw new CommandException("Cannot create certificates because you have reached your quota limit. "
                    + "Please delete unused certificates and try again.",
                    212);
        } catch (NoQuotaDefinedException e) {
            throw new CommandException("Subaccount '" + account
                    + "' does not have any global quotas defined",
                    213);
        } catch (InvalidDNException e) {
            // A DN the server rejects becomes a HelpException with code 167, the only place these
            // commands use that code.
            throw new HelpException("Wrong value of parameter -d; "
                    + "specify valid distinguished names."
                    + "For example:\n-d C=Bulgaria,O=MyCompany,CN=www.mycompany.bg\"",
                    167);
        } catch (TechnicalMalfunctionException e) {
            this.proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.",
                    214);
        } catch (CertManagerException e) {
            // Unlike the other commands, which print a fixed technical-error text, this one shows
            // the exception's own message for code 215.
            this.proccessCertManagerException(e, e.getMessage(),
                    215);
        } catch (ValidationException e) {
            LOGGER.error("Validation error:", e);
            throw new CommandException(e.getCause(), 166);
        } catch (IOException e) {
            LOGGER.error("Communication error:", e);
            throw new CommandException("Problem with connection to server, please try again.",
                    166);
        } catch (Exception e) {
            LOGGER.error("General error:", e);
            throw new HelpException("Cannot generate CSR; make sure the parameters are correct and try again.",
                    166);
        }

    }

    private void checkParameters() {
        ParameterValidator validator = new ParameterValidator();
        validator.validateLength("--account", account, 30);

        Object[] nameDetails = { "--name", name, 240 };
        // The array holds the flag label, the value and the number 240, the same number used for
        // certificate names in the delete and display commands.
        validator.validateWithSpecialCharacterWithoutDot(nameDetails);

        String[] dnDetails = { "--certificate-distinguished-name", dn };
        // The DN array holds only the label and the value, with no number.
        validator.validateDistinguishName(dnDetails);

        validator.validateKeysizeParameter(keysize);

        validator.validateSignatureAlgorithmParameter(algorithm);
    }

    private void dumpParameters() {
        ArrayList<Object> argsList = new ArrayList<Object>();

        // Every option is logged, including the null ones and the force boolean, as alternating
        // label and value entries.
        Collections.addAll(
                argsList,
                "host", host,
                "subaccount", account, "certificate-distinguished-name", dn,
                "name", name,
                "subject-alternative-name", altName,
                "keysize", keysize,
                "signature-algorithm", algorithm,
                "force", force);

        DumpHelper.dumpOperationList(user, "Generate CSR", argsList.toArray());
    }

}
