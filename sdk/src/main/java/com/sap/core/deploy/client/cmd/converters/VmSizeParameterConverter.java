/*
 * Maps a command-line string to the VmSize constant whose optionName equals it exactly, so case
 * matters, and otherwise fails with a ParameterException that lists every valid option name.
 */
package com.sap.core.deploy.client.cmd.converters;

import com.beust.jcommander.IStringConverter;
import com.beust.jcommander.ParameterException;
import com.sap.core.deploy.commons.rest.entity.enumerations.VmSize;

/**
 * Parameter converter for VM size.
 */
public class VmSizeParameterConverter implements IStringConverter<VmSize> {

	@Override
	public VmSize convert(String vmSizeAsString) {
		for (VmSize vmSizeEnumVal : VmSize.values()) {
			if (vmSizeEnumVal.optionName().equals(vmSizeAsString)) {
				return vmSizeEnumVal;
			}
		}
		// A null input matches no constant and reaches this point too, giving a message that
		// starts with "null".
		throw new ParameterException(constructInvalidValueMessage(vmSizeAsString));
	}

	private String constructInvalidValueMessage(String invalidValue) {
		StringBuilder invValueMsg = new StringBuilder("\"" + invalidValue
				+ "\" is not a valid VM size. Valid values are: ");
		// Each name is followed by ", ", and the last two characters are then deleted, so the list
		// ends with "." instead of a trailing separator.
		for (VmSize vmSizeEnumVal : VmSize.values()) {
			invValueMsg.append(vmSizeEnumVal.optionName());
			invValueMsg.append(", ");
		}
		// remove the last ", "
		invValueMsg.delete(invValueMsg.length() - 2, invValueMsg.length());
		invValueMsg.append(".");
		return invValueMsg.toString();
	}

}
