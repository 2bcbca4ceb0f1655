/*
 * Produces the signature unit that AbstractTicket.generate appends after the ticket's information
 * units. The bytes written so far are hashed with SHA-1, and that hash goes, together with a
 * content type and a signing time, into a set of authenticated attributes. The DER encoding of
 * that set is hashed again and signed with DSA. Both results are placed into a PKCS#7 signedData
 * tree whose DER encoding is returned, and checked failures from encoding, algorithm lookup, the
 * key or signing are rethrown as TicketException.
 */
package com.sap.core.jpaas.security.lib.sso2.impl;

import com.sap.core.jpaas.security.lib.sso2.TicketException;
import com.sap.core.jpaas.security.lib.sso2.asn1.ASN1Attribute;
import com.sap.core.jpaas.security.lib.sso2.asn1.ASN1Constants;
import com.sap.core.jpaas.security.lib.sso2.asn1.ASN1ContextSpecificTag;
import com.sap.core.jpaas.security.lib.sso2.asn1.ASN1Integer;
import com.sap.core.jpaas.security.lib.sso2.asn1.ASN1ObjectID;
import com.sap.core.jpaas.security.lib.sso2.asn1.ASN1OctetString;
import com.sap.core.jpaas.security.lib.sso2.asn1.ASN1Sequence;
import com.sap.core.jpaas.security.lib.sso2.asn1.ASN1Set;
import com.sap.core.jpaas.security.lib.sso2.asn1.ASN1Utils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

/**
 * Implementation of an X.509 Assertion Ticket.
 */
public class TicketSAPImpl extends AbstractTicket{
	
	/**
	 * content holds the version byte, the four codepage characters and every information unit
	 * serialized so far; certificate supplies the issuer and serial number that identify the
	 * signer, and key must be its matching DSA private key.
	 */
	@Override
	protected byte[] sign(final PrivateKey key, final X509Certificate certificate, final byte[] content) throws TicketException{
		try {
			/*
			 * PKCS#7 signature
			 * 
			 * SEQUENCE {
			 * 	OBJECT IDENTIFIER 1 2 840 113549 1 7 2 (id-signedData)
			 * 	[0] {
			 * 		SEQUENCE {
			 * 			version INTEGER 1
			 * 			digestAlgorithms
			 * 			SET {
			 * 				SHA-1 algorithm identifier
			 * 			}
			 * 			contentInfo
			 * 			SEQUENCE {
			 * 				OBJECT IDENTIFIER 1 2 840 113549 1 7 1 (id-data)
			 * 			}
			 * 			signerInfos
			 * 			SET {
			 * 				SEQUENCE {
			 * 					version INTEGER 1
			 * 					issuerAndSerialNumber
			 * 					digestAlgorithm (SHA-1)
			 * 					authenticatedAttributes
			 * 					[0] {
			 * 						contentType 1 2 840 113549 1 9 3 (id-data)
			 * 						signingTime 1 2 840 113549 1 9 5 (current time)
			 * 						messageDigest 1 2 840 113549 1 9 4 (OCTET STRING hash)
			 * 					}
			 * 					digestEncryptionAlgorithm
			 * 					SEQUENCE {
			 * 						OBJECT IDENTIFIER 1 2 840 10040 4 3 (id-dsa-with-sha1)
			 * 					}
			 * 					encryptedDigest
			 * 					OCTET STRING
			 * 				}
			 * 			}
			 * 		}
			 * 	}
			 * }
			 */
			final ASN1Sequence signature = new ASN1Sequence();
			// id-signedData types the outer sequence as PKCS#7 signed data; the [0]-tagged
			// signedData sequence follows it as the second element.
			signature.addSubElement(new ASN1ObjectID("1.2.840.113549.1.7.2"));
			
			final ASN1Sequence signedData = new ASN1Sequence();
			final ASN1ContextSpecificTag cs = new ASN1ContextSpecificTag(0, signedData, false);
			signature.addSubElement(cs);
			signedData.addSubElement(new ASN1Integer(1L));
			
			// SHA-1 is listed here as the digest algorithm of the whole structure and again inside
			// the signer info for the messageDigest attribute.
			final ASN1Set sha1AlgorithmSet = new ASN1Set();
			sha1AlgorithmSet.addSubElement(ASN1Constants.ASN1_ALGORITHM_IDENTIFIER_SHA1);
			signedData.addSubElement(sha1AlgorithmSet);
			
			final ASN1Sequence contentInfo = new ASN1Sequence();
			contentInfo.addSubElement(new ASN1ObjectID("1.2.840.113549.1.7.1"));
			signedData.addSubElement(contentInfo);
			
			// signer info set
			final ASN1Set set = new ASN1Set();
			// A single signer info makes up the signerInfos set; its fields are appended below in
			// the order shown in the layout above.
			final ASN1Sequence signedInfo = new ASN1Sequence();
			set.addSubElement(signedInfo);
			signedData.addSubElement(set);
			
			// version of the signed info
			signedInfo.addSubElement(new ASN1Integer(1L));

			// issuer and serial
			signedInfo.addSubElement(ASN1Utils.extractIssuerAndSerial(certificate));

			// digest algorithm
			signedInfo.addSubElement(ASN1Constants.ASN1_ALGORITHM_IDENTIFIER_SHA1);

			// hash of the ticket's TBS
			final MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(content);
			// firstDigest is the SHA-1 hash of the entire TBS; it is not signed directly but
			// carried in the messageDigest attribute, so the signature covers it through the
			// attribute set.
			final byte[] firstDigest = md.digest();

			/*
			 * authenticated attributes
			 */
			final ASN1Set authnAttributes = new ASN1Set();
			
			// contentType attribute
			authnAttributes.addSubElement(new ASN1Attribute(new ASN1ObjectID("1.2.840.113549.1.9.3"), new ASN1ObjectID("1.2.840.113549.1.7.1")));
			
			// signingTime attribute
			authnAttributes.addSubElement(new ASN1Attribute(new ASN1ObjectID("1.2.840.113549.1.9.5"), ASN1Utils.getCurrentTime()));
			
			// messageDigest attribute
			authnAttributes.addSubElement(new ASN1Attribute(new ASN1ObjectID("1.2.840.113549.1.9.4"), new ASN1OctetString(firstDigest)));
			
			// prepare authenticated attributes for signing
			final byte[] authnAttributesDER = ASN1Utils.encodeDER(authnAttributes);
			
			// -- sign authenticated attributes --
			md.reset();
			// The second hash runs over the DER bytes of the authenticated attributes, which is
			// what the DSA signature actually binds.
			md.update(authnAttributesDER);
			
			final byte[] authnAttributesDigest = md.digest();
			
			// RawDSA signs the bytes it is given without hashing them itself, so it receives the
			// 20-byte SHA-1 value computed above; a key that is not DSA makes initSign throw
			// InvalidKeyException.
			Signature dsa = Signature.getInstance("RawDSA");
			dsa.initSign(key);
			dsa.update(authnAttributesDigest);
			byte[] signedRawData = dsa.sign();
			
			// ----------------------------------
			
			signedInfo.addSubElement(new ASN1ContextSpecificTag(0, authnAttributes, true));

			// The identifier names DSA with SHA-1, matching the raw DSA signature over the SHA-1
			// digest of the attributes.
			final ASN1Sequence digestAlgorithmIdentifier = new ASN1Sequence();
			digestAlgorithmIdentifier.addSubElement(new ASN1ObjectID("1.2.840.10040.4.3"));
			signedInfo.addSubElement(digestAlgorithmIdentifier);
			
			// append the signed data
			signedInfo.addSubElement(new ASN1OctetString(signedRawData));
			
			// write signed ticket portion
			return ASN1Utils.encodeDER(signature);
		}catch(final IOException e){
			// Every failure is wrapped the same way, so generate stops before any signature unit
			// is written to the ticket.
			throw new TicketException("Unable to sign the ticket", e);
		}catch(final NoSuchAlgorithmException e){
			throw new TicketException("Unable to sign the ticket", e);
		}catch(final InvalidKeyException e){
			throw new TicketException("Unable to sign the ticket", e);
		}catch(final SignatureException e){
			throw new TicketException("Unable to sign the ticket", e);
		}
	}
}
