package com.sap.core.jpaas.security.lib.sso2;

import com.sap.core.jpaas.security.lib.sso2.impl.AbstractTicket;
import com.sap.core.jpaas.security.lib.sso2.internal.Implementation;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Factory to create SSO2 tickets
 */
public class SSO2TicketFactory extends CodePages {
    private static final Logger LOCATION = Logger.getLogger(SSO2TicketFactory.class.getName());    

    /**
     * Single shared instance: the constructor is private and every field is static final, so
     * callers share it through getInstance().
     */
    private static final SSO2TicketFactory INSTANCE = new SSO2TicketFactory();
    
    /**
     * Used whenever the caller passes null or a value below 1, in whatever units setValidTime
     * takes.
     */
    private static final Integer DEFAULT_TICKET_VALIDITY = 2;
    /**
     * Compared exactly with PrivateKey.getAlgorithm(). A key that reports any other name is
     * rejected before any ticket is built.
     */
    private static final String KEY_ALGORITHM_DSA = "DSA";
    
    private SSO2TicketFactory() {
        
    }
    
    public static SSO2TicketFactory getInstance() {
        return INSTANCE;
    }
    
    /**
     * 
     * Creates an SSO Assertion Ticket with the default validity and codepage
     * 
     * @param issuerSystemID Identifier of the system
     *            creating the ticket
     * @param issuerClient Client issuing the ticket
     * @param recipientSystemID Identifier of the system
     *            for which the ticket is created
     * @param recipientClient Client for which the ticket is created
     * @param remoteUser Originator's user
     * @param signingKey A DSA private key used for signing the ticket
     * @param certificate A certificate used for signing the ticket
     * 
     * @throws TicketException If the ticket could not be created
     * 
     * @return The ticket as byte array
     * 
     */
    public byte[] createAssertionTicket(String issuerSystemID, String issuerClient,
    	String recipientSystemID, String recipientClient,
    	String remoteUser, PrivateKey signingKey, X509Certificate certificate)
    throws TicketException {
    	// Null validity and null codepage fall through to the defaults applied in the full
    	// overload.
    	return createAssertionTicket(issuerSystemID, issuerClient, recipientSystemID, recipientClient,
    		remoteUser, signingKey, certificate, null, null);
    }

    /**
     * Creates an SSO Assertion Ticket.
     * 
     * @param issuerSystemID Identifier of the system
     *            creating the ticket
     * @param issuerClient Client issuing the ticket
     * @param recipientSystemID Identifier of the system
     *            for which the ticket is created
     * @param recipientClient Client for which the ticket is created
     * @param remoteUser Originator's user
     * @param signingKey A DSA private key used for signing the ticket
     * @param certificate A certificate used for signing the ticket
     * @param ticketValidity Duration of the ticket's validity. If it is null or less than
     *            1 (one), the default value 2 will be used
     * @param codepage codepage to be used for creating the ticket, null or the empty string for default value
     * 
     * @throws TicketException If the ticket could not be created
     * 
     * @return The ticket as byte array
     * 
     */
    public byte[] createAssertionTicket(String issuerSystemID, String issuerClient,
            String recipientSystemID, String recipientClient,
            String remoteUser, PrivateKey signingKey,
            X509Certificate certificate, Integer ticketValidity, String codepage)
            throws TicketException {
        // Each identifying field must contain at least one non-whitespace character. Violations
        // throw IllegalArgumentException, not TicketException, so callers that catch only
        // TicketException will not see them.
        if (isEmpty(issuerSystemID)) {
            throw new IllegalArgumentException("Parameter issuingSystemID could not be empty");
        }
        if (isEmpty(issuerClient)) {
            throw new IllegalArgumentException("Parameter issuingClient could not be empty");
        }
        if (isEmpty(recipientSystemID)) {
            throw new IllegalArgumentException("Parameter recipientSystemID could not be empty");
        }
        if (isEmpty(recipientClient)) {
            throw new IllegalArgumentException("Parameter recipientClient could not be empty");
        }
        if (isEmpty(remoteUser)) {
            throw new IllegalArgumentException("Parameter remoteUser could not be empty");
        }
        if (signingKey == null) {
            throw new IllegalArgumentException("Parameter signingKey could not be null");
        }
        if (certificate == null) {
            throw new IllegalArgumentException("Parameter certificate could not be null");
        }

        if (!KEY_ALGORITHM_DSA.equals(signingKey.getAlgorithm())) {
            throw new IllegalArgumentException("Invalid signing key algorithm: "
                    + signingKey.getAlgorithm() + ". Should be: " + KEY_ALGORITHM_DSA);
        }

        // Zero and negative values are treated like null, so both 0 and -5 become 2.
        if (ticketValidity == null || ticketValidity.intValue() < 1) {
            ticketValidity = DEFAULT_TICKET_VALIDITY;
        }

        try {
            AbstractTicket sapAssertionTicket = Implementation.createTicket();

            // A null, empty or whitespace-only codepage leaves the ticket's own codepage
            // untouched.
            if (!isEmpty(codepage)) { //Optionally set codepage
                sapAssertionTicket.setCodepage(codepage);
            }
            sapAssertionTicket.setSystemClient(issuerClient);
            sapAssertionTicket.setSystemID(issuerSystemID);
            sapAssertionTicket.setRecipientSID(recipientSystemID);
            sapAssertionTicket.setRecipientClient(recipientClient);
            sapAssertionTicket.setUser(remoteUser);
            sapAssertionTicket.setPrivateKeyPair(signingKey, certificate);
            sapAssertionTicket.setValidTime(ticketValidity);
            
            byte[] result = sapAssertionTicket.generate();
            // The guard keeps toString() from being built while FINE logging is off.
            if (LOCATION.isLoggable(Level.FINE)) {
                LOCATION.fine("Created assertion ticket: \n" + sapAssertionTicket.toString());                
            }
            return result;
        } catch (TicketException e) {
            throw e;
        } catch (IOException e) {
            throw new TicketException("Could not create SSO2 assertion ticket", e);
        }
    }
    
    /**
     * Null, "" and whitespace-only strings such as "  " all count as empty.
     */
    private boolean isEmpty(String str) {
        if (str != null && str.trim().length() >= 1) {
            return false;
        }
        return true;
    }
}
