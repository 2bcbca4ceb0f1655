/*
 * Derives and checks salted PBKDF2-HMAC-SHA256 password hashes. createPasswordHash draws a fresh
 * random salt and joins the iteration count, the Base64 salt and the Base64 hash with colons.
 * validatePassword splits such a string, recomputes the hash with the stored salt and count, and
 * compares the bytes with MessageDigest.isEqual. Both methods go through pbkdf2, so a stored hash
 * keeps matching only while ALGORITHM and HASH_BITS stay as they were when it was made.
 */
package com.sap.core.persistence.commands.tunnel.background;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Salted PBKDF2 hashes of the passwords that opened background tunnels, so the background process
 * keeps no cleartext password. A hash reads "iterations:salt:hash", salt and hash in Base64.
 */
final class BackgroundTunnelPasswordHash {

    /**
     * The algorithm is not written into the hash string, so changing it makes every stored hash
     * fail to match.
     */
    private static final String ALGORITHM = "PBKDF2WithHmacSHA256";
    /**
     * Only new hashes use this count, because validatePassword reads the count back from the
     * string.
     */
    private static final int ITERATIONS = 10000;
    /**
     * 16 bytes encode to 24 Base64 characters, ending in "==".
     */
    private static final int SALT_BYTES = 16;
    /**
     * 256 bits give a 32-byte hash, which encodes to 44 Base64 characters.
     */
    private static final int HASH_BITS = 256;

    private BackgroundTunnelPasswordHash() {
    }

    /**
     * A new salt is drawn on each call, so hashing the same password twice gives two different
     * strings.
     */
    static String createPasswordHash (final String password) throws NoSuchAlgorithmException, InvalidKeySpecException {
        final byte[] salt = new byte[SALT_BYTES];
        new SecureRandom().nextBytes (salt);
        final byte[] hash = pbkdf2 (password, salt, ITERATIONS);
        // Colon works as a separator because the standard Base64 alphabet has no colon.
        return ITERATIONS + ":" + Base64.getEncoder().encodeToString (salt) + ":" + Base64.getEncoder().encodeToString (hash);
    }

    /**
     * A hash that is not of the form above matches no password.
     */
    static boolean validatePassword (final String password, final String passwordHash)
                                                         throws NoSuchAlgorithmException, InvalidKeySpecException {
        // split drops trailing empty strings, so "10000:abc:" yields two parts and the method
        // returns false.
        final String[] parts = passwordHash.split (":");
        if (parts.length != 3) {
            return false;
        }
        // The decoder throws IllegalArgumentException for characters outside the Base64 alphabet,
        // and parseInt throws NumberFormatException for a non-numeric count.
        final byte[] salt = Base64.getDecoder().decode (parts[1]);
        final byte[] expected = Base64.getDecoder().decode (parts[2]);
        return MessageDigest.isEqual (expected, pbkdf2 (password, salt, Integer.parseInt (parts[0])));
    }

    private static byte[] pbkdf2 (final String password, final byte[] salt, final int iterations)
                                                         throws NoSuchAlgorithmException, InvalidKeySpecException {
        final PBEKeySpec spec = new PBEKeySpec (password.toCharArray(), salt, iterations, HASH_BITS);
        return SecretKeyFactory.getInstance (ALGORITHM).generateSecret (spec).getEncoded();
    }
}
