/*
 * Produces and checks salted SHA-1 password strings of the form "{SSHA}" followed by the encoding
 * of digest bytes plus salt bytes. getHash draws a random 6-byte salt, hashes the UTF-8 password
 * followed by the salt, and appends the salt to the digest before passing it to Base64.encode.
 * checkHash reverses this by decoding the stored value, taking every byte after the first 20 as
 * the salt, and re-encoding with that salt. Input that already contains "{SSHA}" is treated as a
 * stored hash and returned as it is.
 */
package com.sap.core.tools.eclipse.cas.editor.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class PasswordHash{

	private char _password[] = null;
	private static final String SEC_ALGO = "SHA";
	public static final String ALGID_SSHA="{SSHA}";
	private String passString;
	

	public PasswordHash(char[] password){
		// Cloning keeps later changes to the caller's array from affecting this object.
		_password = password.clone();
		passString = new String(_password);
	}

	public String getHash() throws UnsupportedEncodingException,NoSuchAlgorithmException{
		// An already-hashed value is returned unchanged, so it is not hashed a second time.
		if(passString.contains("{SSHA}"))
			return passString;
		byte[] salt = new byte[6];
		SecureRandom random = new SecureRandom();
		random.nextBytes(salt);
		String hash = createHash01(salt);
		if (hash == null)
			return null;
		else
			return ALGID_SSHA+hash;
	}

	public boolean checkHash(String Hash)throws UnsupportedEncodingException,NoSuchAlgorithmException{
		if(Hash == null || Hash.length() == 0)
			return false;
		// Strips the prefix by its length, so the stored value is expected to start with "{SSHA}".
		String myhash = Hash.substring(ALGID_SSHA.length(),Hash.length());
		byte decodedhash[] = null;

		decodedhash = Base64.decode(myhash);
		// A SHA-1 digest is 20 bytes, so the rest is salt; for values made by getHash that is 6
		// bytes out of 26.
		byte[] salt = new byte[decodedhash.length - 20];
		System.arraycopy(decodedhash, 20, salt, 0, salt.length);
		// The comparison is on encoded strings; a different salt or password yields different
		// text.
		return myhash.equals(createHash01(salt));

	}

	private String createHash01(byte[] salt)throws UnsupportedEncodingException, NoSuchAlgorithmException{
		if (_password == null)
			return null;
		if(passString.contains("{SSHA}"))
			return passString.substring("{SSHA}".length(), passString.length());
		byte output[] = null;
		byte pass_n_salt[] = null;

		output = new String(_password).getBytes("UTF8");

		pass_n_salt = new byte[output.length + salt.length];
		System.arraycopy(output, 0, pass_n_salt, 0, output.length); // first password
		System.arraycopy(salt, 0, pass_n_salt, output.length, salt.length); // then salt

		// The digest replaces the buffer: 20 bytes, plus 6 salt bytes, gives 26 bytes to encode.
		pass_n_salt = sha(pass_n_salt);
		byte[] newpass = new byte[pass_n_salt.length + salt.length];
		System.arraycopy(pass_n_salt, 0, newpass, 0, pass_n_salt.length); // first hashed password
		System.arraycopy(salt, 0, newpass, pass_n_salt.length, salt.length); // then salt
		return Base64.encode(newpass);
	}
		private byte[] sha(byte[] input)throws NoSuchAlgorithmException{
		byte[] output = null;
		// The JCA name "SHA" resolves to SHA-1.
		MessageDigest md = MessageDigest.getInstance(PasswordHash.SEC_ALGO);
		md.update(input);
		output = md.digest();
		return output;
	}
}
