/*
 * Implements the upload-domain-certificate console command, which sends a PEM certificate,
 * optionally with its private key, through the certificate manager REST client. run validates the
 * parameters, dumps them and reads the certificate file. When --key-location is given, it asks the
 * user to confirm before reading the key file. With a key it updates the named certificate, and
 * creates it if the update reports it missing; without a key it uploads only the public part under
 * that name. Client errors are mapped to console exceptions, with messages and numeric codes
 * chosen by exception type.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.client.FileIO;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.KeysDoNotMatchException;
import com.sap.core.certificate.manager.commons.exception.ResourceAlreadyExistsException;
import com.sap.core.certificate.manager.commons.exception.ResourceInUseException;
import com.sap.core.certificate.manager.commons.exception.ResourceNotFoundException;
import com.sap.core.certificate.manager.commons.exception.TechnicalMalfunctionException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.core.certificate.manager.commons.model.CertificateDTO;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;

@Parameters(
        commandDescription = "Uploads a signed custom domain certificate using either:\n"
                + "\t- the previously generated CSR via the generate-csr command\n"
                + "\t  or\n"
                + "\t- the corresponding private key")
public class UploadDomainCertificateCommand extends BaseConsoleCommand {

    @Parameter(names = {"-n", "--name"}, description = "Name of the certificate")
    private String name;

    @Parameter(names = {"-l", "--location"}, description = "File name containing certificate data")
    private String filePublicCert;

    /**
     * Optional. When it is null, no prompt is shown, no key is read and run takes the
     * public-key-only path.
     */
    @Parameter(names = {"-k", "--key-location"}, description = "(optional) File name containing private key")
    private String filePrivatekey;

    /**
     * Passed to updateCertificate and uploadPublicKey. The create call made after a not-found
     * update does not take it.
     */
    @Parameter(names = {"-f", "--force"}, description = "Replace existing")
    private boolean force;

    @Override
    public String getName() {
        return "upload-domain-certificate";
    }

    @Override
    public void run() throws CommandException {
        checkParameters();
        dumpParameters();

        CertificateDTO cert = new CertificateDTO();
        cert.setName(name);
        // Read before the try block, so a missing or unreadable file raises the HelpException from
        // readFileContent directly instead of going through the catches below.
        cert.setPublicKey(readFileContent("--location"));
        
        if (filePrivatekey != null) {
            // The prompt comes before the key file is read. Any answer other than y throws and
            // ends the command before any request is made.
            showWarningAndAskForConfirmationToContinue();
            
            cert.setPrivateKey(readFileContent("--key-location"));
        }

        try {
            // A private key selects update-or-create. Without one, the certificate is sent as a
            // public key for a name that must already exist on the server, such as one given
            // earlier to generate-csr, as the not-found message below tells the user.
            if(cert.getPrivateKey() != null) {
                try {
                    getRestClient().updateCertificate(host, account, name, cert, force);
                } catch(ResourceNotFoundException rnf) {
                    // Fallback: an update that finds no certificate by this name becomes a plain
                    // create. A ResourceNotFoundException thrown by this call itself goes to the
                    // outer catch.
                    getRestClient().uploadCertificate(host, account, cert);
                }
            } else {
                getRestClient().uploadPublicKey(host, account, name, cert, force);
            }
            
            System.out.println(String.format("SSL certificate '%s' uploaded.", name));

        } catch (UnauthorizedException e) {
            throw new com.sap.jpaas.infrastructure.console.exception.SecurityException("Authorization error. Check if:\n1. the subaccount name and the host are correct\n2. the provided user has rights to perform the operation in the specified subaccount\n", 110);
        } catch (com.sap.jpaas.infrastructure.console.exception.SecurityException e) {
            throw e;
        } catch (ResourceNotFoundException e) {
            // Reached from uploadPublicKey, or from uploadCertificate in the fallback path.
            throw new CommandException(
                    String.format(
                            "Certificate '%s' does not exist; use the name of the certificate previously used in the generate-csr command", name), 211);
        } catch (KeysDoNotMatchException e) {
            // The message depends on whether a key was supplied. With a key, it also depends on
            // whether the server text contains "Failed to import certificate". If it does, the
            // pair itself mismatches; otherwise a stored certificate of this name holds a
            // different key, and --force is suggested.
            if (filePrivatekey != null) {
                // private and public key not matching when uploading public/private key pair
                if (e.getMessage() != null && e.getMessage().indexOf("Failed to import certificate") > -1) {
                    throw new CommandException("The provided private key and certificate do not match. Check again both files.", 211);
                } else {
                    throw new CommandException(String.format(
                            "Certificate with name [%s] already exists and its private key does not match the provided one. Delete existing certificate or retry command with --force option",
                            name), 211);
                }
            } else {
                throw new CommandException(
                        "The provided public key does not match the stored private key. Please follow the documentation on how to generate CSR", 211);
            }
        } catch (ResourceAlreadyExistsException e) {
            throw new CommandException("Certificate '" + name + "' already exist; specify different certificate name", 215);
        } catch (ResourceInUseException e) {
            proccessCertManagerException(
                    e,
                    String.format("Certificate [%s] is in use. Unbind it, upload a new certificate and bind it again.",
                            name), 215);
        } catch (TechnicalMalfunctionException e) {
            proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.", 214);
        } catch (CertManagerException e) {
            // Any other CertManagerException passes its own message on, with code 215.
            proccessCertManagerException(e, e.getMessage(), 215);
        } catch (ValidationException e) {
            // Only validation errors raised inside the try reach here. The one from
            // checkParameters is thrown before the try.
            LOGGER.error("Validation error:", e);
            throw new CommandException(e.getCause(), 166);
        } catch (IOException e) {
            LOGGER.error("Communication error:", e);
            throw new CommandException("Problem with connection to server, please try again.", 166);
        } catch (Exception e) {
            LOGGER.error("General error:", e);
            throw new HelpException("Cannot upload public key; make sure the parameters are correct and try again.", 166);
        }
    }

    /**
     * Reads the content of the file given by the named parameter.
     * 
     * @param param
     *            "--location" for the certificate or "--key-location" for the private key
     * @return the file content
     */
    private String readFileContent(String param) {

        // The flag name chooses which file to read. Every case either returns or throws, so no
        // case falls through into the next.
        FileIO fileIO = null;
        switch(param) {
            case "--location":
                fileIO = getFileIO(filePublicCert);
                // Existence is checked first, so a wrong path gets the not-found message. A read
                // failure on an existing file gets the file-is-invalid message instead.
                if (!fileIO.exists()) {
                    throw new HelpException(String.format("Invalid value of parameter %s . The file is not found. Specify the correct file containing %s in PEM format.",
                            "--location",  "certificate"),
                            211);
                } else {
                    try {
                        return fileIO.readFileContent();
                    } catch (IOException e) {
                        throw new HelpException(String.format("Invalid value of parameter %s . The file is invalid. Specify the correct file containing valid %s in PEM format.",
                                "--location",  "certificate"),
                                211);
                    }
                }

            case "--key-location":
                // filePrivatekey is non-null here, because run calls this only after checking it.
                fileIO = getFileIO(filePrivatekey);
                if (!fileIO.exists()) {
                    throw new HelpException(String.format("Invalid value of parameter %s . The file is not found. Specify the correct file containing %s in PEM format.",
                            "--key-location", "private key"),
                            211);
                } else {
                    try {
                        return fileIO.readFileContent();
                    } catch (IOException e) {
                        throw new HelpException(String.format("Invalid value of parameter %s . The file is invalid. Specify the correct file containing valid %s in PEM format.",
                                "--key-location", "private key"),
                                211);
                    }
                }
            default:
                // run passes only the two flag names above, so this handles any other string.
                throw new HelpException("Invalid parameter for file name : "+param, 211);
        }
    }

    private void checkParameters() {
        Object[] nameDetails = {"--name", name, 240};

        ParameterValidator parameterValidator = new ParameterValidator();

        // The account is checked with the number 30, and the name with the array of flag, value
        // and 240. --location must be non-null and non-empty, or a ValidationException with code
        // 166 is thrown; --key-location is optional and not checked here.
        parameterValidator.validateLength("--account", account, 30);
        parameterValidator.validateWithSpecialCharacter(nameDetails);

        if (filePublicCert == null || filePublicCert.isEmpty()) {
            throw new ValidationException("Provide value for --location parameter", 166);
        }
    }

    private void dumpParameters() {
        final ArrayList<Object> argsList = new ArrayList<Object>();
        // Labels and values alternate. force is autoboxed into the Serializable array, and the key
        // location is left out of the dump.
        Collections
                .addAll(argsList,
                        new Serializable[] {"host", host, "subaccount",
                        account, "name", name, "cert-location", filePublicCert, "force", force});
        DumpHelper.dumpOperationList(user, "Upload certificate data", argsList.toArray());
    }

    /**
     * Ask user for confirmation to continue upload of private key.
     */
    protected void showWarningAndAskForConfirmationToContinue() {
        BufferedReader reader = createBufferedReader();

        System.out.print("WARNING: Uploading a private key remotely is not recommended because it poses a security risk! "
                + "Confirm that you want to continue (y/n):");
        String continueStr = null;
        try {
            // Exactly one line is read. A null at end of input counts as a refusal, because the
            // comparison below is made against the literal.
            continueStr = reader.readLine();
        } catch (IOException e) {
            throw new CommandException("Upload aborted", e);
        }
        // Only y, in either case, continues. yes, n or an empty line throws "Upload canceled".
        if (!"y".equalsIgnoreCase(continueStr)) {
            throw new CommandException("Upload canceled");
        }
    }

    public BufferedReader createBufferedReader() {
        // Each call wraps System.in in a new UTF-8 reader. Because the method is public and
        // non-final, it can be overridden to supply answers from another source.
        return new BufferedReader(new InputStreamReader(System.in, Charset.forName("UTF-8")));
    }
}
