package com.sap.core.jpaas.security.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class PasswordHash {

    private char[] _password = null;
    public final static String ALGID_SSHA = "{SSHA}";
    private String passString;

    /**
     * @param password
     *           the cleartext password
     */
    public PasswordHash(char[] password) {

        _password = password.clone();
        passString = new String(_password);
    }

    /**
     * This method computes a hashvalue for a given cleartext password, using random salt.
     * 
     * @return hashvalue for given password
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     */
    public String getHash() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        if (passString.contains(ALGID_SSHA)) {
            return passString;
        }
        byte[] salt = new byte[6];
        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);

        String hash = this.createHash01(salt);
        if (hash == null) {
            return null;
        } else {
            return ALGID_SSHA + hash;
        }
    }

    /**
     * This method checks, if the given cleartext password matches a given hashvalue
     * 
     * @param Hash
     *           the hashvalue
     * @return true, if the cleartext password "is the same" as the hashvalue param
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     */
    public boolean checkHash(String Hash) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        boolean result = false;
        if (Hash == null || Hash.length() == 0) {
            result = false;
        } else {
            String myhash = Hash.substring(ALGID_SSHA.length(), Hash.length());

            byte[] decodedhash = null;
            decodedhash = Base64.decode(myhash);
            byte[] salt = new byte[decodedhash.length - 20];
            System.arraycopy(decodedhash, 20, salt, 0, salt.length);
            result = !passString.contains(ALGID_SSHA) && myhash.equals(this.createHash01(salt));
        }
        return result;
    }

    /**
     * This method hashes the cleartext password, using the salt byte-array
     * 
     * @param salt
     *           the salt array
     * @return hashed password;
     */
    private String createHash01(byte[] salt) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        if (_password == null) {
            return null;
        }

        if (passString.contains(ALGID_SSHA)) {
            return passString.substring(ALGID_SSHA.length(), passString.length());
        }

        byte[] output = null;

        byte[] pass_n_salt = null;

        output = new String(_password).getBytes("UTF8");
        pass_n_salt = new byte[output.length + salt.length];
        System.arraycopy(output, 0, pass_n_salt, 0, output.length);
        System.arraycopy(salt, 0, pass_n_salt, output.length, salt.length);
        pass_n_salt = this.sha(pass_n_salt);
        // Simple concatenation
        byte[] newpass = new byte[pass_n_salt.length + salt.length];
        System.arraycopy(pass_n_salt, 0, newpass, 0, pass_n_salt.length);
        System.arraycopy(salt, 0, newpass, pass_n_salt.length, salt.length);
        return Base64.encode(newpass);
    }

    private byte[] sha(byte[] input) throws NoSuchAlgorithmException {

        MessageDigest md = MessageDigest.getInstance("SHA");

        md.update(input);

        return md.digest();
    }

}
