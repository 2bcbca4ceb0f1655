/*
 * Creates a virtual machine through the REST client after probing the endpoint, checking that name
 * and size are set and printing the parameters. The public key sent with the request comes from
 * one of four paths, chosen by which of the key name and key location options are set. When
 * neither option is set, a new key pair is generated, the private half is written under the
 * working directory and only the public half is sent. Failures become CommandExceptions chosen by
 * message text, and a "Key does not exist" failure retries creation with a generated key under the
 * given key name. With the synchronous flag, run then blocks until a progress monitor sees the
 * machine STARTED.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.admin.server.commons.validation.utils.ValidationException;
import com.sap.core.admin.server.commons.validation.utils.Validator;
import com.sap.core.admin.server.domain.cmd.compute.timeout.StartServerProgressMonitor;
import com.sap.core.admin.server.domain.web.compute.entity.PublicKey;
import com.sap.core.admin.server.domain.web.compute.entity.ServerUnitSize;
import com.sap.core.admin.server.domain.web.compute.entity.State;
import com.sap.core.admin.server.domain.web.compute.entity.WarningEntity;
import com.sap.core.admin.server.domain.web.compute.entity.request.ServerRequest;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.BufferedReader;
import java.io.Console;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * Command used for creating and starting a virtual machine.
 */
@Parameters(commandDescription = "Creates a new virtual machine and starts it")
public class CreateServerCommand extends GCUBaseServerCommand {

    /**
     * Used both for reading the public key file and for writing the generated private key.
     */
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Appended to the key pair name to form the private key file name, so "vm1" gives "vm1.key".
     */
    static final String KEY_FILE_EXTENSION = ".key";
    private static final String INVALID_VALUE_OF_PARAMETER_FORMAT = "Invalid value of parameter %s; %s was not found";
    /**
     * Added on a new line to the save prompt when a file already exists at the private key path.
     */
    static final String KEY_ALREADY_EXISTS_MSG ="A key already exists under this location and will be overwritten.";
    private static final String PARAM_VOLUME_SNAPSHOT_ID_LONG_FOR_CREATE_VM_CMD = "--volume-snapshot-id";
    /**
     * Also used by DeleteServerCommand when waiting for deletion fails.
     */
    static final String WAITING_FOR_STATUS_ERROR_MSG = "Waiting for status failed";
    /**
     * Replaces a "No confirmation" failure during creation and points at the two ways to avoid
     * generating a key.
     */
    static final String NO_CONFIRMATION_ON_SAVE_ERROR = "You rejected saving newly generated key, thus the creation of virtual machine was terminated.\n" +
    		"Either provide: \n" +
    		"1. name of already existing public key \n" +
    		"\tor \n" +
    		"2. path to public key of certificate which will be uploaded and used to login on the newly created virtual machine.\n";

    /**
     * Required; lower-cased with the English locale and mapped to a server unit size in
     * prepareServer.
     */
    @Parameter(names = { "-z", "--size" }, description = "The size of the newly created virtual machine. Acceptable values: x-small, small, medium, large, x-large.")
    protected String size;

    /**
     * Without a key location, this names a key that is sent with no key text; with a location, it
     * names the key read from that file.
     */
    @Parameter(names = { "-k", "--ssh-key-name" }, description = "The name of the alredy existing public key to be used to login on the newly created virtual machine.")
    protected String sshKeyName;

    /**
     * When set without a key name, the key name is taken from the file name after the last path
     * separator.
     */
    @Parameter(names = { "-l", "--ssh-key-location" }, description = "The path to public key of certificate which will be uploaded and used to login on the newly created virtual machine.")
    protected String sshKeyLocation;

    /**
     * An empty value means unset: unless force is given, an empty passphrase triggers console
     * prompts for the passphrase and its confirmation.
     */
    @Parameter(names = { "-pkp", "--private-key-passphrase" }, description = "Passphrase to use to encrypt private key")
    protected String privateKeyPassword = "";
    
    /**
     * Must equal the passphrase before any key pair is generated, including under force, where no
     * prompt runs.
     */
    @Parameter(names = { "-pkpc", "--private-key-passphrase-confirmation" }, description = "Private key passphrase confirmation")
    protected String privateKeyPasswordConfirm = "";

    @Parameter(names = { "-s", "--volume-snapshot-id" }, description = "Unique identifier of the volume snapshot")
    protected String volumeSnapshotId;
    
    @Parameter(names = { "-v", "--volume-id" }, description = "Unique identifier of the volume from which the virtual machine will be created")
    protected String volumeId;
    
    /**
     * Sent to the server as the string "true" or "false" in the request metadata.
     */
    @Parameter(names = "--preserve-volume", description = "Choose to preserve the volume on virtual machine termination.")
    protected boolean preserveVolumeOnVMTermination;
    
    @Parameter(names = {"-y", "-sync", "--synchronous"}, description = "Wait for the operation to complete")
    protected boolean synchronous;

    /**
     * Skips both the save-location confirmation and the passphrase prompt when a key pair is
     * generated.
     */
    @Parameter(names = { "-f", "--force" }, description = "The confirmation can be overridden")
    protected boolean force;

    /**
     * Assigned at the start of run; every later REST call of this command reads it, so those
     * methods depend on run having set it.
     */
    private ComputeRestClient restClient;

    @Override
    public String getName() {
        return "create-vm";
    }

    @Override
    public void run() throws CommandException {

        restClient = getRestClient();

        // The endpoint probe runs before the parameter checks, so an unreachable host fails before
        // anything is validated or printed.
        initialPasswordCheck();
        checkParametersAndSetDefaultValues();
        dumpParameters();
        createServer();

        if (synchronous) {
            // Reached only if createServer returned without throwing.
            waitForServerToStart();
        } else {
            System.out.println("Create of virtual machine was triggered. To check virtual machine status, use list-vms command.");
        }
    }

    private void waitForServerToStart() {

        // Polls by host, account and machine name until the state is STARTED.
        StartServerProgressMonitor monitor = new StartServerProgressMonitor(host, account, name, restClient, State.STARTED);
        try {
            monitor.waitForServerToStart();
        } catch (Exception e) {
            throw new CommandException(WAITING_FOR_STATUS_ERROR_MSG, e);
        }
    }

    private void initialPasswordCheck() {
        try {
            // Protocol and I/O failures of this single call both become the same generic error;
            // other exceptions pass through unchanged.
            restClient.callRestAPI(host);
        } catch (ClientProtocolException e) {
            throw new CommandException("Cannot create virtual machine.", e, DEFAULT_CMD_ERROR_CODE);
        } catch (IOException e) {
            throw new CommandException("Cannot create virtual machine.", e, DEFAULT_CMD_ERROR_CODE);
        }
    }

    private void createServer() {

        try {

             // getPublicKey picks the key source, and prepareServer builds and sends the create
             // request.
             PublicKey key = getPublicKey();
             prepareServer(key);

        } catch (FileNotFoundException e) {
            // A missing file is reported as an invalid --ssh-key-location value.
            throw new CommandException(String.format(INVALID_VALUE_OF_PARAMETER_FORMAT, "--ssh-key-location", sshKeyLocation), e, DEFAULT_CMD_ERROR_CODE);
        } catch (CommandException e) {

            // On "Key does not exist", creation is retried at once with a generated key pair named
            // after sshKeyName. If that retry succeeds, the checks below let the original
            // exception go, because handleCommandException ignores that message.
            handleKeyDoesNotExist(e);
            if (e.getMessage().equals("No confirmation")) {
                throw new CommandException(NO_CONFIRMATION_ON_SAVE_ERROR, DEFAULT_CMD_ERROR_CODE);
            }

            handleCommandException(e);

        } catch (IllegalArgumentException e) {
            // Invalid public key text read from a file arrives here through
            // validatePublicKeyValue.
            handleIllegalArgumentException(e);
         } catch (ValidationException ve) {
             // Raised by the key name checks in validatePublicKeyName.
             throw new CommandException("Cannot create virtual machine. " + ve.getMessage(), ve, DEFAULT_CMD_ERROR_CODE);
         } catch (Exception e) {
            throw new CommandException("Cannot create virtual machine.", e, DEFAULT_CMD_ERROR_CODE);
        }
    }

    /**
     * Reached only from handleKeyDoesNotExist. It generates a key pair under sshKeyName, saves the
     * private half locally and repeats the create request with the new public key.
     */
    private void createServerWithGeneratedKeyPair() {

        try {

            PublicKey key = generateKey(sshKeyName);
            prepareServer(key);

        } catch (CommandException e) {
            if (e.getMessage().equals("No confirmation")) {
                throw new CommandException(NO_CONFIRMATION_ON_SAVE_ERROR, DEFAULT_CMD_ERROR_CODE);
            }
            handleCommandException(e);
        } catch (Exception e) {
            throw new CommandException("Cannot create virtual machine.", e, DEFAULT_CMD_ERROR_CODE);
        }

    }

    /**
     * The key may carry a null value when only a key name was given; the server is then left to
     * resolve the key by name.
     */
    private void prepareServer(PublicKey key) throws IOException {
        ServerRequest request = new ServerRequest();
        request.setServerName(name);
        request.setPublicKey(key);
        request.setVolumeSnapshotId(volumeSnapshotId);
        request.setVolumeId(volumeId);

        ServerUnitSize suSize = null;
        // Lower-casing with a fixed locale gives the lookup the same lower-case text whatever the
        // default locale is; "Medium" becomes "medium".
        size = size.toLowerCase(Locale.ENGLISH);
        try {
            suSize = ServerUnitSize.valueBySizeIdentificator(size);
            // An unknown identifier may come back as null or as an IllegalArgumentException, and
            // both cases end in the same --size error.
            if (suSize == null) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException ex) {
            throw new CommandException(String.format("Invalid value in parameter %s; provide the correct %s", "--size", "size of virtual machine"), ex);
        }
        request.setServerUnitSize(suSize);
        request.getMetadata().put("preserveVolumeOnVMTermination", String.valueOf(preserveVolumeOnVMTermination));
        
        WarningEntity warningEntity = restClient.create(host, account, request);
        
        // A non-null result carries server warnings, which are printed after the request is
        // accepted.
        if (warningEntity != null) {
            printWarnMessages(warningEntity.getWarnings());
        }        
    }

    private void handleKeyDoesNotExist(CommandException e) {
        if (e.getMessage().equals("Key does not exist")) {
            createServerWithGeneratedKeyPair();
        }
    }

    /**
     * The four conditions below are mutually exclusive and cover every combination of the two
     * options, so exactly one branch assigns a non-null key before the name check.
     */
    private PublicKey getPublicKey() throws IOException {
        PublicKey key = null;
        
        // Neither option set: a key pair is generated and named after the machine name.
        if (sshKeyName == null && sshKeyLocation == null){
            key = getGeneratedKey();
        }
        // Location only: the key is named after the file, so "keys/id_rsa" gives "id_rsa" where
        // the separator is "/".
        if (sshKeyName == null && sshKeyLocation != null){
            key = getKeyFromSshKeyLocation();
        }
        // Both set: the given name is used with the file's content.
        if (sshKeyName != null && sshKeyLocation != null){
            key = getKeyFromSshKeyNameAndLocation();
        }
        // Name only: the key text stays null and the key is referenced by name alone.
        if (sshKeyName != null && sshKeyLocation == null){
            key = getKeyFromSshKeyName();
        }
        
        // Runs for every source, including generated keys, whose name is the machine name.
        validatePublicKeyName(key.getName());
        
        return key;
    }

    private PublicKey getGeneratedKey() throws IOException {
        String generatedKeyPairName = generateKeyName();
        return generateKey(generatedKeyPairName);
    }

    private PublicKey getKeyFromSshKeyLocation() throws IOException {
        String keyName = getNewKeyName(sshKeyLocation);
        printInfoMessageSshKeyLocation(keyName);
        return getKey(keyName, sshKeyLocation);
    }

    private void printInfoMessageSshKeyLocation(String keyName) {
        validatePublicKeyName(keyName);
        System.out.println(String.format("INFO: The key '%s' on the local file system will be used.", keyName));
    }

    private PublicKey getKeyFromSshKeyNameAndLocation() throws IOException {
        return getKey(sshKeyName, sshKeyLocation);
    }

    private PublicKey getKeyFromSshKeyName() throws IOException {
        printInfoMessageSshKeyName();
        return getKey(sshKeyName, sshKeyLocation);

    }

    private void printInfoMessageSshKeyName() {
        validatePublicKeyName(sshKeyName);
        System.out.println(String.format("INFO: The key '%s'  will be used.", sshKeyName));
    }

    /**
     * lastIndexOf gives -1 when there is no separator, so the whole string is kept; "a/b/k" gives
     * "k".
     */
    private String getNewKeyName(String location) {
        int beginIndex = location.lastIndexOf(File.separator);
        return location.substring(beginIndex + 1, location.length());
    }

    private PublicKey generateKey(String generatedKeyPairName) throws IOException {
        String cwd = getUserDirectory();
        String privateKeyPath = cwd + File.separator + extractHost() + File.separator + account + File.separator + generatedKeyPairName + KEY_FILE_EXTENSION;
        
        // With force, neither prompt runs, so the two passphrase options must already match; both
        // default to empty.
        if (!force) {
        	confirmPrivateKeyLocation(generatedKeyPairName, privateKeyPath);
            if(privateKeyPassword.isEmpty()) {
            	askForPrivateKeyPassword();
            }
        }
        
        // This also checks the values typed at the console, so a mistyped confirmation aborts
        // before any file is written.
        if (!privateKeyPassword.equals(privateKeyPasswordConfirm)) {
        	throw new CommandException("Passphrase confirmation failed!");
        }
        
        KeyPairGenerationHelper keyPairGenerationHelper = new KeyPairGenerationHelper();        
		// The returned map is read under "private.key" and "public.key".
		Map<String, String>  keyPair = keyPairGenerationHelper.generateKeyPair(privateKeyPassword);
        String privateKey = keyPair.get("private.key");
        // The private key is written before the create request is sent, so the file exists even if
        // creation later fails.
        saveToFile(privateKeyPath, privateKey);
        
        String publicKey = keyPair.get("public.key");
        return new PublicKey(generatedKeyPairName, publicKey);
    }
    
    private String extractHost() {
    	String[] split = getHost().split("/");
    	for (String string : split) {
			if (string.isEmpty() || string.startsWith("http")) {
				continue;
			}
			return string;
		}
    	
		return getHost();
	}

	/**
	 * The callers map a "No confirmation" CommandException from this prompt to
	 * NO_CONFIRMATION_ON_SAVE_ERROR.
	 */
	private void confirmPrivateKeyLocation(String generatedKeyPairName, String privateKeyPath) {
        String overwriteMessage = "";
        if (new File(privateKeyPath).exists()) {
            overwriteMessage = System.getProperty("line.separator") + KEY_ALREADY_EXISTS_MSG;
        }
		String message = 
			String.format("WARNING: The newly created private key '%s' will be saved to %s." +
		            "%s Please confirm (y/n):",
		            generatedKeyPairName,
		            privateKeyPath,
		            overwriteMessage);
        
        checkConfirmation(message);
    }
    /**
     * Both answers overwrite the option fields and are compared afterwards in generateKey.
     */
    private void askForPrivateKeyPassword() {
		String messagePassphrase = String.format("Enter private key passphrase: ");
		String messagePassphraseConfirm = String.format("Confirm private key passphrase: ");
		this.privateKeyPassword = readPassword(messagePassphrase);
		this.privateKeyPasswordConfirm = readPassword(messagePassphraseConfirm);
	}    
    private String generateKeyName() {
        return name;
    }

    /**
     * Rejects any name containing a dot, so a location-only key such as "id_rsa.pub" fails; a file
     * with an extension needs an explicit key name.
     */
    private PublicKey getKey(String name, String location) throws IOException {
        if (name.contains(".")) {
            throw new CommandException("Invalid file name.");
        }
        String publicKeyValue = null;
        // Without a location the value stays null, and the request refers to the key only by name.
        if (location != null) {
            publicKeyValue = readFile(location);
            validatePublicKeyValue(publicKeyValue);
        }
        return new PublicKey(name, publicKeyValue);
    }

    private void validatePublicKeyName (final String keyName) throws ValidationException {
    	final Validator validator = new Validator();
        validator.validateAllowingMixedCaseChars(keyName, "SSH key name");
    }
    
    private void validatePublicKeyValue(String publicKeyValue) {
        // The message begins with "Invalid public key", which handleIllegalArgumentException
        // matches to choose its error text.
        if (publicKeyValue == null || !KeyPairGenerationHelper.validatePublicKey(publicKeyValue)) {
            StringBuilder message = new StringBuilder("Invalid public key").append(": ").append(publicKeyValue);
            throw new IllegalArgumentException(message.toString());
        }
    }

    /**
     * Checks that the required parameters are set.
     */
    private void checkParametersAndSetDefaultValues() {
        // Runs after the endpoint probe but before anything is printed or sent; blank values count
        // as missing.
        if (name == null || name.trim().isEmpty()) {
            throw new CommandException(String.format("Missing required parameter: [%s]", "--name"));
        }
        if (size == null || size.trim().isEmpty()) {
            throw new CommandException(String.format("Missing required parameter: [%s]", "--size"));
        }

    }

    /**
     * Prints the operation and its parameters.
     */
    private void dumpParameters() {

        // Holds label and value pairs in order, handed to DumpHelper as a flat array; the volume
        // id is always listed, even when null.
        List<Object> argsList = new ArrayList<>();
        Collections.addAll(argsList, new String[] { "host", host });
        Collections.addAll(argsList, new String[] { "account", account });
        Collections.addAll(argsList, new String[] { "name", name });
        Collections.addAll(argsList, new String[] { "size", size.toLowerCase(Locale.ENGLISH) });
        Collections.addAll(argsList, new String[] { "volume id", volumeId });

        if (sshKeyName != null) {
            Collections.addAll(argsList, new String[] { "key name", sshKeyName });
        }

        if (sshKeyLocation != null) {
            Collections.addAll(argsList, new String[] { "public key", sshKeyLocation });
        }

        if (volumeSnapshotId != null) {
            Collections.addAll(argsList, new String[] { "volume snapshot", volumeSnapshotId });
        }

        if (preserveVolumeOnVMTermination) {
            Collections.addAll(argsList, new Serializable[] {"preserve volume on terminate", preserveVolumeOnVMTermination});
        }
        
        if (synchronous) {
            Collections.addAll(argsList, new Serializable[] { "synchronous", synchronous });
        }

        DumpHelper.dumpOperationList(user, "Create a new virtual machine ", argsList.toArray());
    }

    protected String getUserDirectory() throws IOException {
        // The canonical path resolves relative segments, so the private key path is absolute.
        File file = new File(System.getProperty("user.dir"));
        return file.getCanonicalPath();
    }

    protected String readFile(String fileName) throws IOException {
        String text = "";
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), UTF8_CHARSET));
        String line;

        // Lines are joined with their separators removed, so a key spread over several lines
        // becomes one string; an empty file yields "".
        while ((line = br.readLine()) != null) {
            text += line;
        }
        br.close();
        return text;
    }

    protected void saveToFile(String path, String content) throws IOException {
        File file = new File(path);
        // Any existing file is replaced, which the confirmation prompt warns about when force is
        // not set.
        if (file.exists()) {
            file.delete();
        }

        file.getParentFile().mkdirs();
        file.createNewFile();

        // Permissions are set on the empty file before writing: read is cleared for everyone,
        // including the owner, and write is kept for the owner only.
        file.setReadable(false, false); // Clear the read permission for all
        file.setWritable(true, true); // Set the write permission for the owner
        file.setExecutable(false, false); // Clear the execute permission for all

        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), UTF8_CHARSET);
        writer.write(content);
        writer.close();

        // After the writer is closed, read is granted back to the owner only.
        file = new File(path);
        file.setReadable(true, true);
    }

    private void handleCommandException(CommandException e) {
        // "No confirmation" and "Key does not exist" are left for the callers; any other message
        // is rethrown with the default error code.
        if (!(e.getMessage().equals("No confirmation") || e.getMessage().equals("Key does not exist"))) {
            throw new CommandException(e.getMessage(), DEFAULT_CMD_ERROR_CODE);
        }
    }

    private void handleIllegalArgumentException(IllegalArgumentException e) {
        // The key text in the original message is dropped from the error shown to the user.
        if (e.getMessage().contains("Invalid public key")) {
            throw new CommandException("Invalid public key");
        } else {
            throw new CommandException("Cannot create virtual machine.", DEFAULT_CMD_ERROR_CODE);
        }
    }

    protected String readPassword(String message) {
    	// Reads without echo; System.console() returns null when no interactive console is
    	// attached.
    	Console console = System.console(); 
        return String.valueOf(console.readPassword(message));
    }

}
