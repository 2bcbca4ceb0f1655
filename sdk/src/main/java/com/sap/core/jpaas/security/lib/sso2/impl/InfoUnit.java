package com.sap.core.jpaas.security.lib.sso2.impl;

import com.sap.core.jpaas.security.lib.sso2.CodePages;

import java.io.UnsupportedEncodingException;

/**
 * Abstract information unit (IU) to be encapsulated by an assertion ticket. The
 * content of a ticket is encoded in binary format. This class encapsulates the
 * data of a serialized single binary information unit.
 */
public class InfoUnit {

	/**
	 * Each ID is written as one byte, so values must stay within 0..255. ID_SIGNATURE is appended
	 * by generate after the signed part.
	 */
	public static final int ID_USER = 1;
	public static final int ID_CREATE_CLIENT = 2;
	public static final int ID_CREATE_NAME = 3;
	public static final int ID_CREATE_TIME = 4;
	public static final int ID_VALID_TIME_MIN = 7;
	public static final int ID_FLAGS = 8;
	public static final int ID_SIGNATURE = 255;
	public static final int ID_USER_UTF = 10;
	public static final int ID_RECIPIENT_CLIENT = 15;
	public static final int ID_RECIPIENT_SID = 16; 
	
	/**
	 * The identifier of the information unit.
	 */
	private int id;
	
	/**
	 * Content of the IU in a binary format.
	 */
	private byte[] content;
	
	/**
	 * Creates a new instance of the information unit subject to be encapsulated
	 * by an assertion ticket.
	 * 
	 * @param id
	 *            the ID of the IU.
	 * 
	 * @param content
	 *            binary representation of the IU's value.
	 */
	public InfoUnit(final int id, final byte[] content){
		this.id = id;
		// The array is kept without copying, so later changes to it show up in the serialized
		// ticket.
		this.content = content;
	}

	/**
	 * Returns the IU's identifier.
	 * 
	 * @return the identifier.
	 */
	public int getID(){
		return this.id;
	}
	
	/**
	 * Returns the IU's content represented by a byte array.
	 * 
	 * @return array representing the IU's content.
	 */
	public byte[] getContent(){
		return this.content;
	}
	
	/**
	 * Returns a readable representation of the IU's value based on the specified
	 * codepage.
	 * 
	 * @param codepage
	 *            codepage valid for the conversion.
	 * 
	 * @return string representing the IU's value, or null for IUs without a
	 *         readable representation.
	 * 
	 * @throws UnsupportedEncodingException
	 *             for unsupported codepages.
	 */
	public String toString(final String codepage) throws UnsupportedEncodingException {
		switch (getID()) {
		case ID_USER:
			return new StringBuilder("user: ").append(new String(this.content, CodePages.getEncoding(codepage))).toString();
		case ID_CREATE_CLIENT:
			return new StringBuilder("issuing system client: ").append(new String(this.content, CodePages.getEncoding(codepage))).toString();
		case ID_CREATE_NAME:
			return new StringBuilder("issuing system ID: ").append(new String(this.content, CodePages.getEncoding(codepage))).toString();
		case ID_VALID_TIME_MIN: {
			// Reverses intToBytes: four bytes, most significant first. The content must have at
			// least four bytes.
			int min = this.content[0] & 0xFF;
			min *= 256;
			min += this.content[1] & 0xFF;
			min *= 256;
			min += this.content[2] & 0xFF;
			min *= 256;
			min += this.content[3] & 0xFF;
			
			return new StringBuilder("valid: ").append(min).append(" minutes").toString();
		}
		case ID_CREATE_TIME:
			// Decoded as UTF-8 whatever the ticket codepage; the stamp holds only digits.
			return new StringBuilder("creation time (yyyymmddhhmm): ").append(new String(this.content, "UTF-8")).toString();
		case ID_USER_UTF:
			// These units are always written with "4110", so they are read with it too, not with
			// the passed codepage.
			return new StringBuilder("user (UTF-8): ").append(new String(this.content, CodePages.getEncoding("4110"))).toString();
		case ID_RECIPIENT_CLIENT:
			return new StringBuilder("recipient system client: ").append(new String(this.content, CodePages.getEncoding("4110"))).toString();
		case ID_RECIPIENT_SID:
			return new StringBuilder("recipient system ID: ").append(new String(this.content, CodePages.getEncoding("4110"))).toString();
		case ID_SIGNATURE:
		// Flags and signature have no readable form and return null, which AbstractTicket.toString
		// skips.
		case ID_FLAGS:
		default:
			return null;
		}
	}
}
