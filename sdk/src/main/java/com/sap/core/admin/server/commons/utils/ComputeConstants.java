/*
 * Holds the fixed strings for the virtual machine, volume, volume snapshot, security rule and
 * access point commands: command names, help descriptions, titles, option flags, output field
 * labels, table column labels and user messages. Many messages are String.format patterns whose %s
 * slots are filled in the order they appear. A few values are computed at class initialization
 * through StringUtils.firstLetterToUpperCase, so they are not compile-time constants. One shared
 * SimpleDateFormat instance has synchronized format and parse methods so it can be used
 * concurrently. Every field is static, and the class holds no instance state.
 */
package com.sap.core.admin.server.commons.utils;

import com.sap.cloud.common.utils.StringUtils;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ComputeConstants {
	
	/**
	 * One %s slot: String.format(COMMON_TITLE, "list-vms") gives "Requesting list-vms for:", with
	 * no trailing space or line break.
	 */
	public static final String COMMON_TITLE = "Requesting %s for:";

	// Common messages
    public static final String GENERAL_ERROR_MESSAGE = "Error during  execution of command";

	// List VMs
	public static final String COMMAND_LIST_VMS = "list-vms";
	public static final String COMMAND_LIST_VMS_DESCRIPTION = "Lists all virtual machines in the specified subaccount. You can get information for a specific virtual machine by name or vm-id.";
	public static final String CANNOT_LIST_VIRTUAL_MACHINES_ERROR_MESSAGE = "Cannot list virtual machines.";
	public static final String NO_VIRTUAL_MACHINES_ERROR_MESSAGE = "No virtual machines found";
	public static final String EMPTY_ACCOUNT_ERROR_MESSAGE = "Subaccount parameter should be a non-empty string";
	public static final String LIST_VIRTUAL_MACHINES_TITLE = "List available virtual machines ";
	/**
	 * Built at class initialization from a StringUtils call, so unlike the plain literals it is
	 * not a compile-time constant. It cannot label a switch case or be used in an annotation, and
	 * every class that reads it loads this class. Its one %s slot takes the VM name.
	 */
	public static final String VM_NOT_FOUND_MESSAGE = StringUtils.firstLetterToUpperCase("virtual machine") + " with name '%s' was not found";

	// Create VM
	public static final String COMMAND_CREATE_VM = "create-vm";
	public static final String COMMAND_CREATE_VM_DESCRIPTION = "Creates a new virtual machine and starts it";
	/**
	 * The command name is written into the text, so renaming COMMAND_LIST_VMS does not change it.
	 * The same holds for every other message here that names a command.
	 */
	public static final String CREATE_VM_TRIGGERED_SUCCESS_MESSAGE	= "Create of virtual machine was triggered. To check virtual machine status, use list-vms command.";
	public static final String CREATE_VM_TITLE = "Create a new virtual machine ";
	public static final String CANNOT_CREATE_VM_ERROR_MESSAGE = "Cannot create virtual machine.";
	/**
	 * Has no placeholder, unlike CANNOT_CREATE_VM_WITH_SIZE_ERROR_MESSAGE, which takes five
	 * values.
	 */
	public static final String CANNOT_CREATE_VM_WITH_SIZE = "Cannot create virtual machine with size";
    /**
     * One %s slot for the VM name; the space after "exists" stays in the formatted text.
     */
    public static final String VM_ALREADY_EXISTS_ERROR_MESSAGE = StringUtils.firstLetterToUpperCase("virtual machine") + " with name '%s' already exists ";

	// Delete VM
	public static final String COMMAND_DELETE_VM = "delete-vm";
	public static final String COMMAND_DELETE_VM_DESCRIPTION = "Stops and deletes virtual machine by name or by vm-id";
	public static final String DELETE_VM_SUCCESS_MESSAGE = "Delete of virtual machine was triggered. To check virtual machine status, use list-vms command.";
	/**
	 * One %s slot for the VM name. The text ends in "(y/n) " with a trailing space, while the
	 * volume prompts use "<y/n>" with no space.
	 */
	public static final String DELETE_VM_CONFIRMATION_MESSAGE = "Confirm that you want to delete virtual machine '%s' : (y/n) ";
	public static final String UNABLE_TO_DELETE_VM_ERROR_MESSAGE = "Unable to delete the specified virtual machine(s).";
	public static final String PROVIDE_NAME_OR_VM_ID_MESSAGE = "Provide either name or vm-id";
    public static final String DELETE_VM_TITLE = "Delete specified virtual machine";

	/**
	 * Sync execution parameter.
	 */
	public static final String PARAM_SHORT_SYNC = "-y";

	/**
	 * This is to use for compatibility with old format.
	 */
	public static final String PARAM_COMPAT_SYNC = "-sync";
	/**
	 * Together with PARAM_SHORT_SYNC and PARAM_COMPAT_SYNC, this gives the sync option three
	 * spellings: "-y", "-sync" and "--synchronous".
	 */
	public static final String PARAM_LONG_SYNC = "--synchronous";
	public static final String PARAM_SYNC_DESCRIPTION = "Wait for the operation to complete";

	public static final String COMMAND_CREATE_SECURITY_GROUP_RULE = "create-security-rule";
	public static final String COMMAND_CREATE_SECURITY_GROUP_RULE_DESCRIPTION = "Creates security group rule";
    public static final String CANNOT_CREATE_SECURITY_GROUP_RULE_MESSAGE = "Cannot create security group rule.";
	public static final String CREATE_SECURITY_GROUP_RULE_MESSAGE_TITLE = "Create security rule";

    public static final String COMMAND_LIST_SECURITY_GROUP_RULES = "list-security-rules";
    public static final String COMMAND_LIST_SECURITY_GROUP_RULES_DESCRIPTION = "Lists virtual machine security group rules";
    /**
     * Computed at class initialization like VM_NOT_FOUND_MESSAGE, so it is not a compile-time
     * constant; it has no placeholder.
     */
    public static final String LIST_SECURITY_GROUP_RULES_TITLE = StringUtils.firstLetterToUpperCase("virtual machine") + " security rules";
    public static final String CANNOT_LIST_SECURITY_GROUP_RULES_ERROR_MESSAGE = "Cannot list security group rules.";

    public static final String COMMAND_DELETE_SECURITY_GROUP_RULE	= "delete-security-rule";
    public static final String COMMAND_DELETE_SECURITY_GROUP_RULE_DESCRIPTION	= "Deletes security group rule";
    public static final String DELETE_SECURITY_GROUP_RULE_TITLE = "Delete security group rule";
    public static final String CANNOT_ADD_SECURITY_GROUP_RULE_ERROR_MESSAGE = "Cannot add security group rule.";

	public static final String COMMAND_REGISTER_ACCESS_POINT = "register-access-point";
	public static final String COMMAND_REGISTER_ACCESS_POINT_DESCRIPTION = "Registers an access point URL for the virtual machine specified by name or id";
    public static final String REGISTER_ACCESS_POINT_TITLE = "Register access point for the specified virtual machine";
    public static final String UNABLE_REGISTER_ACCESS_POINT_ERROR_MESSAGE = "Unable to register access point for the specified virtual machine.";

    public static final String COMMAND_UNREGISTER_ACCESS_POINT = "unregister-access-point";
	public static final String COMMAND_UNREGISTER_ACCESS_POINT_DESCRIPTION = "Unregisters all access point URLs registered for the virtual machine specified by name or id";
    public static final String UNREGISTER_ACCESS_POINTS_TITLE = "Unregister access point(s) for the specified virtual machine";
    public static final String UNABLE_UNREGISTER_ACCESS_POINTS_ERROR_MESSAGE = "Unable to unregister(s) access point for the specified virtual machine.";
	/**
	 * Two %s slots, VM name then subaccount: arguments ("vm1", "sub1") give "...virtual machine
	 * with name 'vm1' in subaccount 'sub1'."
	 */
	public static final String UNREGISTER_ACCESS_POINTS_SUCCESS_MESSAGE = "Access points were successfully unregistered for virtual machine with name '%s' in subaccount '%s'.";

    public static final String DISPLAY_VOLUME_SNAPSHOT_COMMAND = "display-volume-snapshot";
    public static final String DISPLAY_VOLUME_SNAPSHOT_DESCRIPTION = "Shows details about the specified VM volume snapshot";
    public static final String DISPLAY_VOLUME_SNAPSHOT_TITLE = "Displaying details about volume snapshot";

    public static final String CREATE_VOLUME_SNAPSHOT_TITLE = "Creating volume snapshot";
    public static final String CREATE_VOLUME_SNAPSHOT_COMMAND = "create-volume-snapshot";
    public static final String CREATE_VOLUME_SNAPSHOT_DESCRIPTION = "Takes a snapshot of the file system of the specified VM volume. The operation is asynchronous.";
    public static final String CANNOT_CREATE_VOLUME_SNAPSHOT_ERROR_MESSAGE = "Cannot create volume snapshot";
    /**
     * One %s slot for the snapshot id. The quoted command matches the value of
     * DISPLAY_VOLUME_SNAPSHOT_COMMAND only as literal text.
     */
    public static final String CREATE_VOLUME_SNAPSHOT_SUCCESS_MESSAGE = "Creation of volume snapshot was triggered successfully. The snapshot id is: %s. Check snapshot status with 'display-volume-snapshot' command.";

    public static final String LIST_VOLUME_SNAPSHOTS_COMMAND = "list-volume-snapshots";
    public static final String LIST_VOLUME_SNAPSHOTS_TITLE = "Listing available volume snapshots";
    /**
     * The two literals are joined at compile time. The space at the end of the first literal is
     * the only separator between the sentences.
     */
    public static final String LIST_VOLUME_SNAPSHOTS_DESCRIPTION = "Lists all VM volume snapshots in the specified subaccount. " +
            "Use 'display-volume-snapshot' to get information about a specific volume snapshot.";
    public static final String PARAM_VOLUME_ID_LIST_SNAPSHOTS_DESCRIPTION = "Unique identifier of a volume. If specified, only volume snapshots created from this volume will be displayed.";

    public static final String CANNOT_LIST_VOLUME_SNAPSHOTS_ERROR_MESSAGE = "Cannot list volume snapshots.";
    /**
     * One %s slot for the subaccount; the next constant adds a second slot, for the volume id,
     * after it.
     */
    public static final String NO_VOLUME_SNAPSHOTS_IN_ACCOUNT_MESSAGE = "No volume snapshots were found in subaccount '%s'";
    public static final String NO_VOLUME_SNAPSHOTS_IN_ACCOUNT_FOR_VOL_ID_MESSAGE = "No volume snapshots were found in subaccount '%s' for volume id '%s'";

    // Delete volume snapshot
    public static final String DELETE_VOLUME_SNAPSHOT_TITLE	= "Deleting volume snapshot";
    public static final String DELETE_VOLUME_SNAPSHOT_COMMAND	= "delete-volume-snapshot";
    public static final String DELETE_VOLUME_SNAPSHOT_DESCRIPTION	= "Deletes a specified VM volume snapshot";
    public static final String DELETE_VOLUME_SNAPSHOT_ERROR_MESSAGE = "Cannot delete volume snapshot";
    public static final String DELETE_VOLUME_SNAPSHOT_SUCCESS_MESSAGE	= "Volume snapshot deleted";
    /**
     * One %s slot for the snapshot id; there is no space after "<y/n>".
     */
    public static final String DELETE_VOLUME_SNAPSHOT_CONFIRMATION_MESSAGE	= "Confirm that you want to delete volume snapshot '%s': <y/n>";

	// List volumes
	public static final String LIST_VOLUMES_COMMAND = "list-volumes";
	public static final String LIST_VOLUMES_TITLE = "Listing available vm volumes";
	public static final String LIST_VOLUMES_DESCRIPTION = "Lists all vm volumes in the specified subaccount";
	public static final String CANNOT_LIST_VOLUMES_ERROR_MESSAGE = "Cannot list volumes.";
	/**
	 * One %s slot for the subaccount.
	 */
	public static final String NO_VOLUMES_IN_ACCOUNT_MESSAGE = "No volumes were found in subaccount '%s'";

	// Delete volume
	public static final String DELETE_VOLUME_TITLE	= "Deleting vm volume";
	public static final String DELETE_VOLUME_COMMAND	= "delete-volume";
	public static final String DELETE_VOLUME_DESCRIPTION	= "Deletes a specified vm volume";
	public static final String DELETE_VOLUME_ERROR_MESSAGE = "Cannot delete volume";
	public static final String DELETE_VOLUME_SUCCESS_MESSAGE	= "Volume deleted";
	public static final String DELETE_VOLUME_CONFIRMATION_MESSAGE	= "Confirm that you want to delete volume '%s': <y/n>";

	// Common messages
    public static final String VM_DOES_NOT_EXIST_ERROR_MESSAGE = "VM '%s' does not exist in subaccount '%s'. Provide the ID of an existing VM. Use \"list-vms\" to get the list of the existing VMs.";
    public static final String SPECIFY_NAME_OR_ID_MESSAGE = "Should specify name or id";
    public static final String NO_SECURITY_GROUP_RULES_ERROR_MESSAGE = "There are no security groups configured for virtual machine '%s'";

    public static final String INVALID_FILE_NAME_ERROR_MESSAGE = "Invalid file name.";

    public static final String PARAM_VM_ID_SHORT = "-i";
    /**
     * Each option appears in up to three forms: short ("-i"), compat ("-id") and long ("--vm-id").
     * The name option below follows the same pattern.
     */
    public static final String PARAM_VM_ID_COMPAT = "-id";
    public static final String PARAM_VM_ID_LONG = "--vm-id";
    public static final String PARAM_VM_ID_DESCRIPTION = "ID of the virtual machine.";
    public static final String PARAM_NAME_SHORT = "-n";
    public static final String PARAM_NAME_COMPAT = "-name";
    public static final String PARAM_NAME_LONG = "--name";
    public static final String PARAM_NAME_DESCRIPTION = "Name of the virtual machine.";
    public static final String PARAM_SIZE_SHORT				= "-z";
    public static final String PARAM_SIZE_LONG	= "--size";
    /**
     * The listed sizes exist only in this help text; nothing in this class checks a value against
     * them.
     */
    public static final String PARAM_SIZE_DESCRIPTION = "The size of the newly created virtual machine. Acceptable values: x-small, small, medium, large, x-large.";
    public static final String PARAM_FORCE_SHORT = "-f";
    public static final String PARAM_FORCE_LONG = "--force";
    /**
     * The value 'large' is one of the size names listed in PARAM_SIZE_DESCRIPTION, for instance.
     */
    public static final String PARAM_FORCE_DESCRIPTION = "The confirmation can be overridden";

    // Delete VM
    public static final String PARAM_PRESERVE_VOLUME_LONG = "--preserve-volume";
    public static final String PARAM_PRESERVE_VOLUME_DESCRIPTION = "Choose to preserve the volume on virtual machine termination.";

    /**
     * Has the same value "-n" as PARAM_NAME_SHORT and PARAM_VOLUME_NAME_SHORT. If one command
     * registers two of these, its parser cannot tell them apart by the short form.
     */
    public static final String PARAM_NOT_ATTACHED_ONLY = "-n";
    public static final String PARAM_NOT_ATTACHED_ONLY_LONG = "--not-attached-only";
    public static final String PARAM_NOT_ATTACHED_ONLY_DESCRIPTION = "Lists only volumes that are not attached";

    public static final String PARAM_SSH_KEY_NAME_SHORT				= "-k";
    public static final String PARAM_SSH_KEY_NAME_LONG	= "--ssh-key-name";
    /**
     * Help text; the key is looked up by name and is not uploaded, unlike the key named in
     * PARAM_SSH_KEY_LOCATION_DESCRIPTION.
     */
    public static final String PARAM_SSH_KEY_NAME_DESCRIPTION = "The name of the alredy existing public key to be used to login on the newly created virtual machine.";
    public static final String PARAM_SSH_KEY_LOCATION_SHORT		= "-l";
    public static final String PARAM_SSH_KEY_LOCATION_LONG	= "--ssh-key-location";
    public static final String PARAM_SSH_KEY_LOCATION_DESCRIPTION = "The path to public key of certificate which will be uploaded and used to login on the newly created virtual machine.";

    public static final String PARAM_FROM_PORT_LONG = "--from-port";
    public static final String PARAM_FROM_PORT_DESCRIPTION = "The start of the range of allowed ports.";

    public static final String PARAM_TO_PORT_LONG = "--to-port";
    public static final String PARAM_TO_PORT_DESCRIPTION = "The end of the range of allowed ports.";

    public static final String PARAM_SOURCE_ID_LONG = "--source-id";
    public static final String PARAM_SOURCE_ID_DESCRIPTION = "The name of the machine that you want to connect from (Example: HANA ID)";

    public static final String PARAM_SOURCE_TYPE_LONG	= "--source-type";
    /**
     * The accepted types appear only in this text and are not enforced here.
     */
    public static final String PARAM_SOURCE_TYPE_DESCRIPTION = "The type of the machine specified in source id. Acceptable values: HANA, CIDR, JAVA";

    public static final String PARAM_VOLUME_ID_SHORT = "-v";
    public static final String PARAM_VOLUME_ID_LONG	= "--volume-id";
    public static final String PARAM_VOLUME_ID_DESCRIPTION = "Unique identifier of the volume";
    public static final String PARAM_VOLUME_ID_DESCR_FOR_CREATE_VOL_SNAPSHOT_CMD	= "Unique identifier of the volume from which the snapshot will be taken";
    public static final String PARAM_CRETE_VM_FROM_VOLUME_DESCRIPTION = "Unique identifier of the volume from which the virtual machine will be created";
    /**
     * This is the third "-n" in the class, as noted at PARAM_NOT_ATTACHED_ONLY.
     */
    public static final String PARAM_VOLUME_NAME_SHORT = "-n";
    public static final String PARAM_VOLUME_NAME_LONG	= "--display-name";
    public static final String PARAM_VOLUME_NAME_DESCRIPTION = "Name of the snapshot";

    public static final String PARAM_VOLUME_SNAPSHOT_ID_SHORT = "-s";
    public static final String PARAM_VOLUME_SNAPSHOT_ID_LONG	= "--snapshot-id";
    public static final String PARAM_VOLUME_SNAPSHOT_ID_DESCRIPTION = "Unique identifier of the volume snapshot";
    /**
     * An upper-case literal; a comparison against it must match case unless it uses
     * equalsIgnoreCase.
     */
    public static final String AVAILABLE	= "AVAILABLE";

    /**
     * Two %s slots, volume id then subaccount.
     */
    public static final String NO_SUCH_VOLUME_ERROR_MESSAGE = "Volume '%s' does not exist in subaccount '%s'. Provide ID of an existing volume; use 'list-volumes' to get the list of existing volumes.";
    /**
     * Four %s slots in order: volume, current status, a suffix placed directly after the closing
     * quote, and the required status. Arguments ("v1", "IN_USE", "", AVAILABLE) give "Currently
     * volume 'v1' is 'IN_USE'; volume status must be 'AVAILABLE'".
     */
    public static final String INVALID_VOLUME_STATUS_ERROR_MESSAGE = "Currently volume '%s' is '%s'%s; volume status must be '%s'";
    /**
     * Three %s slots: volume size in GB, VM size name, and VM size in GB. Arguments ("10",
     * "small", "20") give "Volume size 10 GB is not sufficient for the requested virtual machine
     * size 'small' / 20 GB."
     */
    public static final String VOLUME_SIZE_INSUFFICIENT_ERROR_MESSAGE	= "Volume size %s GB is not sufficient for the requested virtual machine size '%s' / %s GB.";
    /**
     * Same three slots as the message above, but it has no closing period.
     */
    public static final String VOLUME_SIZE_BIGGER_WARNING_MESSAGE	= "Volume size %s GB is bigger than the requested virtual machine size '%s' / %s GB";
    public static final String NO_SUCH_VOLUME_SNAPSHOT_ERROR_MESSAGE = "Volume snapshot '%s' does not exist in subaccount '%s'. Provide ID of an existing volume snapshot. Use 'list-volume-snapshots' to get the list of existing volume snapshots.";
    public static final String LIST_SNAPSHOTS_NO_SUCH_VOLUME_ERROR_MESSAGE = "Volume with id '%s' does not exist in subaccount '%s'. Skip parameter '--volume-id' in order to list all volume snapshots or provide ID of an existing volume.";
    /**
     * Same three slots as VOLUME_SIZE_INSUFFICIENT_ERROR_MESSAGE. The leading and trailing spaces
     * stay in the output, and there is no space between the number and "GB": "10" gives "10GB".
     */
    public static final String VOLUME_SNAPSHOT_SIZE_INSUFFICIENT_ERROR_MESSAGE = " Volume snapshot size %sGB is bigger than the requested virtual machine size '%s'/ %sGB. Choose a bigger virtual machine out of the available quota in your subaccount. ";
    /**
     * Like the message above, it starts and ends with a space, and each size has no space before
     * "GB".
     */
    public static final String VOLUME_SNAPSHOT_SIZE_INSUFFICIENT_WARNING_MESSAGE	= " Volume snapshot size %sGB is smaller than the requested virtual machine size '%s'/ %sGB";

	/**
	 * Unlike the other short flags, this one has three letters after the dash, and the
	 * confirmation flag below has four.
	 */
	public static final String PARAM_PRIVATE_KEY_PASSPHRASE_SHORT = "-pkp";
	public static final String PARAM_PRIVATE_KEY_PASSPHRASE_LONG = "--private-key-passphrase";
	public static final String PARAM_PRIVATE_KEY_PASSPHRASE_DESCRIPTION = "Passphrase to use to encrypt private key";

	public static final String PARAM_PRIVATE_KEY_PASSPHRASE_CONFIRMATION_SHORT = "-pkpc";
	public static final String PARAM_PRIVATE_KEY_PASSPHRASE_CONFIRMATION_LONG = "--private-key-passphrase-confirmation";
	public static final String PARAM_PRIVATE_KEY_PASSPHRASE_CONFIRMATION_DESCRIPTION = "Private key passphrase confirmation";

	// Grid column labels for tables with access rules
	public static final String COLUMN_SOURCE_ID	= "Source ID";
	/**
	 * Grid column headers; together with COLUMN_SOURCE_ID, the five labels make up one table row
	 * layout.
	 */
	public static final String COLUMN_SOURCE_TYPE = "Source Type";
	public static final String COLUMN_PROTOCOL = "Protocol";
	public static final String COLUMN_FROM_PORT = "From Port";
	public static final String COLUMN_TO_PORT = "To Port";

	/**
	 * Message format for handling missing user input, e.g. missing required parameters.
	 */
	public static final String MISSING_REQUIRED_PARAMETER_FORMAT = "Missing required parameter: [%s]";

	/**
	 * Message format for handling invalid user input, e.g. wrong parameter values.
	 */
	public static final String INVALID_VALUE_IN_PARAMETER_FORMAT = "Invalid value in parameter %s; provide the correct %s";

	/**
	 * Reported possible problems.
	 */
	public static final String NO_CONFIRMATION	= "No confirmation";
	/**
	 * Short problem labels, separate from the full messages; they take no arguments.
	 */
	public static final String NOT_FOUND = "Not found";
	public static final String KEY_DOES_NOT_EXIST = "Key does not exist";
	public static final String INVALID_PUBLIC_KEY = "Invalid public key";

	/**
	 * Computed at class initialization; two %s slots, name then subaccount, each shown in square
	 * brackets.
	 */
	public static final String VM_DOES_NOT_EXIST_IN_ACCOUNT_ERROR_MESSAGE = StringUtils.firstLetterToUpperCase("virtual machine") +" name: [%s] does not exist for subaccount [%s]";

    /**
     * The simple name ComputeConstants refers to this class, so the other package's class must be
     * written fully qualified to reach its LINE_SEPARATOR. Each of the four numbered steps,
     * including the last, ends with that separator.
     */
    public static final String QUOTA_EXCEEDED_STEPS_MESSAGE =  "1. Stop some of the virtual machines to free quota" + com.sap.cloud.common.utils.ComputeConstants.LINE_SEPARATOR +
            "2. Select another size for your virtual machine" + com.sap.cloud.common.utils.ComputeConstants.LINE_SEPARATOR +
            "3. Check the quotas of your subaccount in the cockpit" + com.sap.cloud.common.utils.ComputeConstants.LINE_SEPARATOR + "4. Extend your quota" + com.sap.cloud.common.utils.ComputeConstants.LINE_SEPARATOR;

    /**
     * One %s slot each, for the snapshot or volume id.
     */
    public static final String GENERAL_VOLUME_SNAPSHOT_DELETE_ERROR_MESSAGE	= "Volume snapshot '%s' cannot be deleted. Try again later.";
    public static final String GENERAL_DISPLAY_VOLUME_SNAPSHOT_ERROR_MESSAGE	= "Cannot display information about volume snapshot '%s'. Try again later.";
    public static final String GENERAL_VOLUME_DELETE_ERROR_MESSAGE	= "Volume '%s' cannot be deleted. Try again later.";

	/**
	 * Output field labels are used exactly as written. Some are hyphenated ("floating-ip") and
	 * some contain spaces ("created at"), so code matching on these keys must use the same
	 * spelling.
	 */
	public static final String OUTPUT_NAME = "name";
	public static final String OUTPUT_ID = "id";
	public static final String OUTPUT_HOST = "host";
	public static final String OUTPUT_ACCOUNT = "account";
	public static final String OUTPUT_USER = "user";
	public static final String OUTPUT_SIZE = "size";
	public static final String OUTPUT_SSH_KEY = "ssh-key";
	public static final String OUTPUT_STATUS = "status";
	public static final String OUTPUT_FLOATING_IP	= "floating-ip";
	public static final String OUTPUT_IMAGE_ID = "image-id";
    public static final String OUTPUT_VOLUME = "volume";
    public static final String OUTPUT_VOLUME_SNAPSHOT	= "volume snapshot";
    public static final String OUTPUT_VOLUME_SNAPSHOT_NAME = "volume snapshot name";
	public static final String OUTPUT_ACCESS_POINT = "access-point";
	public static final String OUTPUT_CREATED_AT = "created at";
	public static final String OUTPUT_VOLUME_ID = "volume id";
	public static final String OUTPUT_ATTACHED_TO_VMS = "attached to vms";

    /**
     * Computed at class initialization; it has no placeholder.
     */
    public static final String VM_NAME_REQUIRED_ERROR_MESSAGE = StringUtils.firstLetterToUpperCase("virtual machine") + " name is required value!";
    /**
     * Two %s slots, VM name then subaccount.
     */
    public static final String VM_ALREADY_EXIST_IN_ACCOUNT_ERROR_MESSAGE = StringUtils.firstLetterToUpperCase("virtual machine") + " name: %s already exists for subaccount: %s!";
    public static final String FAILED_OPERATION_DUE_TO_NON_EXISTING_VM_ERROR_MESSAGE = "Operation is requested on a virtual machine that doesn't exist.";
    /**
     * Five %s slots in order. Arguments ("small", "sub1", "small", "2", "2") give "Cannot create
     * virtual machine with size [small] in subaccount [sub1]. Subaccount quota for virtual
     * machines [small]: [2]; currently in use: [2]."
     */
    public static final String CANNOT_CREATE_VM_WITH_SIZE_ERROR_MESSAGE = "Cannot create virtual machine with size [%s] in subaccount [%s]. Subaccount quota for virtual machines [%s]: [%s]; currently in use: [%s].";

	/**
	 * Fragments of text rather than full messages, suited to substring checks on error text.
	 */
	public static final String NO_QUOTA_ERROR_MSG_FRAGMENT = "There is no quota";
	/**
	 * This text is the opening of VOLUME_SNAPSHOTS_QUOTA_ERROR_MSG, so any message formatted from
	 * that pattern contains this fragment.
	 */
	public static final String VOLUME_SNAPSHOTS_QUOTA_ERROR_MSG_KEY_FRAGMENT = "Cannot create volume snapshot: quota exceeded";
	/**
	 * Four %s slots. The first two sit inside both quotes and brackets: "10" becomes '[10]', while
	 * the last two get only brackets.
	 */
	public static final String VOLUME_SNAPSHOTS_QUOTA_ERROR_MSG	= "Cannot create volume snapshot: quota exceeded. The size of the volume is '[%s]'. Subaccount quota for '[%s]' volume snapshots: [%s]; currently in use: [%s].";
	public static final String EXCEEDED_VOL_SNAPSHOTS_HINT_MSG = "Use 'list-volume-snapshots' to see the existing volume snapshots. Use 'delete-volume-snapshot' to remove those you don't need.";

	/**
	 * Takes the id of the new image.
	 */
	public static final String CREATE_IMAGE_SUCCESS_MESSAGE = "Creation of image was triggered successfully. The image id is: %s. Check image status with 'display-image' command.";
	/**
	 * Has no placeholder, unlike CREATE_IMAGE_SUCCESS_MESSAGE, which takes the image id.
	 */
	public static final String DELETE_IMAGE_SUCCESS_MESSAGE = "Image deleted";

	/**
	 * Four-digit year, two-digit month and day, then 24-hour time to the second. Upper-case MM is
	 * the month and lower-case mm the minutes, so swapping them changes the meaning.
	 */
	public static final String CREATE_IMAGE_DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * SimpleDateFormat keeps working state inside the instance, so concurrent calls on this one
	 * shared object would interfere. The anonymous subclass makes the two core methods hold the
	 * instance's lock. The default locale and time zone are fixed when the instance is created.
	 */
	public static final SimpleDateFormat CREATE_IMAGE_SIMPLE_DATE_FORMAT = new SimpleDateFormat(CREATE_IMAGE_DATE_FORMAT_PATTERN) {
		@Override
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}

		@Override
		public synchronized Date parse(String text, ParsePosition pos) {
			return super.parse(text, pos);
		}
	};

	/**
	 * HTTP response header carrying a warning message.
	 */
	public static final String HEADER_X_WARNING_MSG = "x-warning-msg";
}
