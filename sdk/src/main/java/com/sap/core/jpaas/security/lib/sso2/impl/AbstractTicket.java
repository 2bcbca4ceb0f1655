package com.sap.core.jpaas.security.lib.sso2.impl;

import com.sap.core.jpaas.security.lib.sso2.CodePages;
import com.sap.core.jpaas.security.lib.sso2.TicketException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;

/**
 * Abstract implementation of a ticket which provides / stores the data of the
 * ticket. Thereby, it implements all methods related to the generation of the
 * binary representation of the ticket with the exception of the step related to
 * the signing of the ticket's content.
 */
public abstract class AbstractTicket {
	
	/**
	 * The codepage used for serializing the ticket.
	 */
	private String codepage = CodePages.getCodepage(null);
	
	/**
	 * The key used for signing the ticket.
	 */
	private PrivateKey key;
	
	/**
	 * The certificate which shall be reference by the ticket for validation.
	 */
	private X509Certificate certificate;
	
	/**
	 * A list of information units contained by the ticket.
	 */
	protected ArrayList<InfoUnit> infoUnits = new ArrayList<InfoUnit>();
	
	/**
	 * Sets the codepage to be used for serializing and de-serializing the instance
	 * of the ticket.
	 * 
	 * @param codepage
	 *            the codepage, e.g. "4110" (UTF-8).
	 */
	public void setCodepage(final String codepage){
		// Only units added after this call use the new codepage. Strings already stored keep the
		// bytes they were encoded with, while generate writes the current codepage into the
		// header. Set the codepage before setSystemClient, setSystemID and setUser.
		this.codepage = CodePages.getCodepage(codepage);
	}
	
	/**
	 * Sets the name of the server which secures a target resource.
	 * 
	 * @param recipientClient
	 *            the name of the server.
	 * 
	 * @throws TicketException
	 *             when, due to an unexpected exception, it cannot be excluded that
	 *             the ticket contains a malformed information unit. In such
	 *             situation, using the certificate for signing the ticket could
	 *             cause unauthorized access for other users to resources
	 *             encompassed by the certificate's information unit / content.
	 */
	public void setRecipientClient(final String recipientClient) throws TicketException{
		// The recipient client is always encoded with codepage "4110", whatever the ticket
		// codepage is, and InfoUnit decodes it the same way.
		try {
			// add to "Recipient System Client" information unit
			addInfoUnit(InfoUnit.ID_RECIPIENT_CLIENT, recipientClient, "4110");
		}	catch(final IOException ioe){
			// prevent signing of the ticket to avoid unauthorized access to resources.
			throw new TicketException("Unable to serialize recipient system client!", ioe);
		}
	}
	
	/**
	 * Sets the name of the host which secures a target resource.
	 * 
	 * @param recipientSystemID
	 *            the name of the host.
	 * 
	 * @throws TicketException
	 *             when, due to an unexpected exception, it cannot be excluded that
	 *             the ticket contains a malformed information unit. In such
	 *             situation, using the certificate for signing the ticket could
	 *             cause unauthorized access for other users to resources
	 *             encompassed by the certificate's information unit / content.
	 */
	public void setRecipientSID(final String recipientSystemID) throws TicketException{
		// Like the recipient client, this is always encoded with "4110".
		try {
			// add to "Recipient System ID" information unit
			addInfoUnit(InfoUnit.ID_RECIPIENT_SID, recipientSystemID, "4110");
		}	catch(final IOException ioe){
			// prevent signing of the ticket to avoid unauthorized access to resources.
			throw new TicketException("Unable to serialize recipient system ID!", ioe);
		}
	}
	
	/**
	 * Sets the identifier or name of the client accessing a target resource.
	 * 
	 * @param issuerClient
	 *            identifier or name of the client.
	 * 
	 * @throws TicketException
	 *             when, due to an unexpected exception, it cannot be excluded that
	 *             the ticket contains a malformed information unit. In such
	 *             situation, using the certificate for signing the ticket could
	 *             cause unauthorized access for other users to resources
	 *             encompassed by the certificate's information unit / content.
	 */
	public void setSystemClient(final String issuerClient) throws TicketException{
		// Encoded with the ticket codepage that is current at the time of this call.
		try {
			// add to "Create System Client" information unit
			addInfoUnit(InfoUnit.ID_CREATE_CLIENT, issuerClient, codepage);
		}	catch(final IOException ioe){
			// prevent signing of the ticket to avoid unauthorized access to resources.
			throw new TicketException("Unable to serialize issuer system client!", ioe);
		}
	}
	
	/**
	 * Sets the name of the host accessing a target resource.
	 * 
	 * @param issuerSystemID
	 *            the name of the host.
	 * 
	 * @throws TicketException
	 *             when, due to an unexpected exception, it cannot be excluded that
	 *             the ticket contains a malformed information unit. In such
	 *             situation, using the certificate for signing the ticket could
	 *             cause unauthorized access for other users to resources
	 *             encompassed by the certificate's information unit / content.
	 */
	public void setSystemID(final String issuerSystemID) throws TicketException{
		try {
			// add to "Create System ID" information unit
			addInfoUnit(InfoUnit.ID_CREATE_NAME, issuerSystemID, codepage);
		}	catch(final IOException ioe){
			// prevent signing of the ticket to avoid unauthorized access to resources.
			throw new TicketException("Unable to serialize issuer system ID!", ioe);
		}
	}
	
	/**
	 * Sets the identifier or name of the user accessing a target resource.
	 * 
	 * @param remoteUser
	 *            identifier or name of the user.
	 * 
	 * @throws TicketException
	 *             when, due to an unexpected exception, it cannot be excluded that
	 *             the ticket contains a malformed information unit. In such
	 *             situation, using the certificate for signing the ticket could
	 *             cause unauthorized access for other users to resources
	 *             encompassed by the certificate's information unit / content.
	 */
	public void setUser(final String remoteUser) throws TicketException{
		// Two units carry the same name: one in the ticket codepage and one always in "4110".
		try {
			// add to "User" information unit
			addInfoUnit(InfoUnit.ID_USER, remoteUser, codepage);
			
			// add to "User" (UTF-8) information unit
			addInfoUnit(InfoUnit.ID_USER_UTF, remoteUser, "4110");
		} catch (final IOException ioe){
			// prevent signing of the ticket to avoid unauthorized access to resources.
			throw new TicketException("Unable to serialize user name!", ioe);
		}
	}
	
	/**
	 * Stores a reference to the private key for signing the ticket.
	 * 
	 * @param key
	 *            the private key which will be used for signing the ticket.
	 * 
	 * @param cert
	 *            the certificate which will be referenced by the ticket.
	 */
	public void setPrivateKeyPair(final PrivateKey key, final X509Certificate cert){
		// Only the references are kept. Neither value is checked here; both are first used when
		// generate calls sign.
		this.key = key;
		this.certificate = cert;
	}

	/**
	 * Sets the validity time of the ticket.
	 * 
	 * @param minutes
	 *            number of minutes for which the ticket shall be valid. According
	 *            to the ticket specification it must be from 0 to 59.
	 * 
	 * @throws TicketException
	 *             the exception is thrown when the argument does not match with
	 *             the specification of the ticket.
	 */
	public void setValidTime(final int minutes) throws TicketException{
		// Checked before anything is added, so a rejected value leaves the ticket unchanged.
		if(minutes < 0 || minutes >59){
			throw new TicketException("Invalid argument format. Minutes must be between 0 and 59.");
		}
		
		// Stored as four bytes, most significant first: 45 becomes 00 00 00 2D.
		final InfoUnit unit = new InfoUnit(InfoUnit.ID_VALID_TIME_MIN, intToBytes(minutes));
		this.infoUnits.add(unit);
	}
	
	/**
	 * Adds custom information units, these are information units that are not handled by dedicated methods of this class.
	 * @param unit The custom information unit to be added
	 */
	public void addInfoUnit(final InfoUnit unit) {
		// There is no check for duplicate IDs. Units are serialized in the order they were added,
		// so this order is part of the signed bytes.
		this.infoUnits.add(unit);
	}
	
	/**
	 * Produces the binary data of the ticket and signs it.
	 * 
	 * @return array containing the binary data of a valid ticket.
	 * 
	 * @throws IOException
	 *             the exception occurs when the default codepage (case: not set
	 *             another codepage) is not supported.
	 */
	public byte[] generate() throws TicketException, UnsupportedEncodingException, IOException{
		
		// mark the ticket as non-cacheable
		setNonCacheable();
		
		// set the ticket's creation time
		setCreationTime();
		
		// The flags and creation time units were just added, so they fall inside the signed
		// portion. 256 is only the initial buffer size; the stream grows as needed.
		final ByteArrayOutputStream ticketStream = new ByteArrayOutputStream(256);
		
		// serialize the ticket: encoding version
		ticketStream.write(2);
		
		// write codepage
		ticketStream.write(this.codepage.charAt(0));
		// The codepage must have at least four characters. Each character is written as one byte,
		// e.g. "4110" gives the bytes '4', '1', '1', '0'. The version byte and these four bytes
		// are signed together with the units.
		ticketStream.write(this.codepage.charAt(1));
		ticketStream.write(this.codepage.charAt(2));
		ticketStream.write(this.codepage.charAt(3));
		
		// Stage1: to-be-signed portion of the ticket (TBS) is the sequence of information units
		for (final InfoUnit unit : this.infoUnits){
			// Each unit becomes an ID, two length bytes and the content; see write.
			write(ticketStream, unit.getID(), unit.getContent());
		}
		
		// signature of Stage1
		ticketStream.flush();
		// This snapshot covers the version byte, the codepage and all units, but not the signature
		// unit appended below.
		final byte[] signature = sign(this.key, this.certificate, ticketStream.toByteArray());
		// add signature to ticket (stage2)
		write(ticketStream, InfoUnit.ID_SIGNATURE, signature);
	
		//last Stage: formation of the ticket
		ticketStream.flush();
		
		// The signature unit with ID 255 is always the last unit of the ticket.
		return ticketStream.toByteArray();
	}
	
	/**
	 * The method implements a signing algorithm for the ticket's TBS (content of
	 * the ticket to be signed).
	 * 
	 * @param key
	 *            the private key of which may be used for signing the TBS.
	 * 
	 * @param certificate
	 *            the certificate which shall be referenced by the ticket.
	 * 
	 * @param content
	 *            content of the ticket which shall be signed.
	 * 
	 * @return array containing the signature.
	 * 
	 * @throws TicketException
	 *             when the signing process fails. For more detailed information
	 *             please check the cause of the exception.
	 */
	protected abstract byte[] sign(final PrivateKey key, final X509Certificate certificate, final byte[] content) throws TicketException;

	/**
	 * Stores the information unit "Non - Cacheable" which marks the ticket as
	 * non-cacheable.
	 */
	private void setNonCacheable(){
		// Flag value 1 marks the ticket as non-cacheable. It is added on each call of generate.
		addInfoUnit(new InfoUnit(InfoUnit.ID_FLAGS, new byte[]{1}));
	}
	
	/**
	 * Stores the UTC-based time of the ticket's creation.
	 * 
	 * @throws IOException
	 *             the exception occurs due to unsupported encoding (codepage).
	 */
	private void setCreationTime() throws IOException, TicketException{
		// A zero offset makes every field read below UTC, whatever the JVM's default zone is.
		final Calendar utcCalendar = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		final StringBuilder utcCreationTime = new StringBuilder(20);
		
		// get UTC-based time stamp in format (yyyymmddhhmm)
		utcCreationTime.append(utcCalendar.get(Calendar.YEAR));
		// Pads to at least two digits, e.g. 5 becomes "05", so the stamp has a fixed width: a
		// four-digit year gives 12 characters.
		final MessageFormat mf = new MessageFormat("{0,number,00}");
		final Object []objs = new Object[1];
		// Calendar months start at 0, so January is 0 and is written as "01".
		objs[0] = Integer.valueOf(utcCalendar.get(Calendar.MONTH)+1);
		utcCreationTime.append(mf.format(objs));
		objs[0] = Integer.valueOf(utcCalendar.get(Calendar.DATE));
		utcCreationTime.append(mf.format(objs));
		objs[0] = Integer.valueOf(utcCalendar.get(Calendar.HOUR_OF_DAY));
		utcCreationTime.append(mf.format(objs));
		objs[0] = Integer.valueOf(utcCalendar.get(Calendar.MINUTE));
		utcCreationTime.append(mf.format(objs));
		
		// Encoded with the ticket codepage current at this point.
		addInfoUnit(InfoUnit.ID_CREATE_TIME, utcCreationTime.toString(), codepage);
	}
	
	/**
	 * Ticket-specific method converting an integer into a byte array.
	 * 
	 * @param i
	 *            an integer number which must be converted into a byte array.
	 * 
	 * @return array containing the byte array representation of the integer.
	 */
	public static byte[] intToBytes(int i){
		final byte[] bytes = new byte[4];
		
		// Big-endian, with the lowest byte last. Example: 300 gives {0, 0, 1, 44}, since 300 =
		// 1*256 + 44.
		bytes[3] = (byte)(i%256);
		i = i/256;
		bytes[2] = (byte)(i%256);
		i = i/256;
		bytes[1] = (byte)(i%256);
		i = i/256;
		bytes[0] = (byte)(i%256);
		i = i/256;
		
		return bytes;
	}
	
	/**
	 * Ticket-specific method writing the binary data of an information unit (IU) to an output stream.
	 * 
	 * @param os
	 *            the stream to which the IU shall be written.
	 * 
	 * @param id
	 *            the identifier of the IU.
	 * 
	 * @param content
	 *            the binary content of the IU.
	 * 
	 * @throws IOException
	 *             the exception occurs due to an exception raised while writing to
	 *             the output stream.
	 */
	private void write(final OutputStream os, final int id, final byte[] content) throws IOException{
		// Each unit is one ID byte, a two-byte length with the high byte first, then the content.
		// Example: 300 bytes of content give the length bytes 1 and 44. Only the low byte of the
		// ID is written, so IDs must be 0..255, and the content must stay below 65536 bytes to fit
		// the length.
		os.write(id);	// identifier of the information unit
		os.write((content.length/256) & 0xff);	// size1 of the information unit
		os.write((content.length%256) & 0xff);	// size2 of the information unit
		os.write(content); // serialized information unit
	}
	
	/**
	 * Ticket-specific method converting a String-based information unit's content
	 * to a binary format.
	 * 
	 * @param id
	 *            identifier of the information unit.
	 * 
	 * @param txt
	 *            the information unit's (IU) content in String-format.
	 * 
	 * @param codepage
	 *            the codepage used for the serialization of IU.
	 * 
	 * @throws IOException
	 *             the exception occurs due to an exception raised while writing to
	 *             the output stream.
	 */
	private void addInfoUnit(final int id, final String txt, final String codepage) throws IOException{
		
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try{
		
			// An unknown codepage makes this throw UnsupportedEncodingException, an IOException
			// that the public setters turn into TicketException.
			final OutputStreamWriter writer = new OutputStreamWriter(baos, CodePages.getEncoding(codepage));
			writer.write(txt);
			// flush is needed to write the buffered characters to the byte array
			writer.flush();
			
			// The unit is added only after the text was fully encoded, so a failure adds nothing.
			final InfoUnit unit = new InfoUnit(id, baos.toByteArray());
			
			this.infoUnits.add(unit);
		
		}finally{
			
			if( baos != null ) {
				baos.close();
			}
		}
	}
	
	@Override
	public String toString() {
		final StringBuffer s = new StringBuffer();
		
		s.append("SSO2 Assertion Ticket:");
		for (final InfoUnit unit : this.infoUnits) {
			try {
				// Units whose toString returns null, such as flags and signature, are left out.
				String line = unit.toString(this.codepage);
				if (line != null) {
					s.append("\n\t");
					s.append(line);
				}
			} catch (final IOException e) {
				// A unit that cannot be decoded is reported by its ID and the exception, instead
				// of ending the whole output.
				s.append(unit.getID());
				s.append(": ");
				s.append(e.getClass().getSimpleName());
				s.append(": ");
				s.append(e.getMessage());
			}
		}
		s.append("\n\timplementation: ");
		s.append(this.getClass().getName());
		return s.toString();
	}

}
