/*
 * Reads a private key and its certificate from a keystore file and returns them as two byte
 * arrays: the encoded private key at index 0 and the encoded X.509 certificate at index 1. The
 * four-argument generateKeypair can first create the keystore by running the JDK keytool's main
 * method reflectively, after writing the password, alias and path into the caller's argument
 * array. It then delegates to the three-argument overload, which loads the file and hands the
 * keystore to parseKeyCertificate.
 */
package com.sap.core.jpaas.security.saml2.localidp.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class KeypairGenerator {

    public static byte[][] generateKeypair( final String keyPassword, final String alias, final String keyStoreName ) throws KeyStoreException,
    InvalidKeyException, CertificateException, NoSuchAlgorithmException, SignatureException, IOException, UnrecoverableKeyException {
        final KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(keyStoreName);
            // A null store password means the keystore's integrity is not checked; the key entry
            // itself is still unlocked with keyPassword in parseKeyCertificate.
            ks.load(fis, null);
        } finally {
            // A failure to close is swallowed so that it cannot replace an exception thrown by
            // load.
            try {
                if ( fis != null ) {
                    fis.close();
                }
            } catch ( final IOException e ) {
                // ignore
            }
        }

        return parseKeyCertificate(keyPassword, alias, ks);
    }

    public static byte[][] generateKeypair( final String keyPassword, final String alias, final String keyStoreName, final String[] keytoolArguments ) throws Exception {
        final File keystoreFile = new File(keyStoreName);
        // keytool runs only when the file is missing; an existing keystore is read as is, and
        // keytoolArguments is left untouched.
        if ( !keystoreFile.exists() ) {
            // The array is changed in place, so the caller sees these values afterwards; each
            // option needs a slot after it to receive its value.
            replaceArguments("-keypass", keyPassword, keytoolArguments);
            replaceArguments("-alias", alias, keytoolArguments);
            replaceArguments("-keystore", keyStoreName, keytoolArguments);

            Class c = null;
            try {
                // The two class names are tried in turn; if neither exists, the second forName
                // throws ClassNotFoundException out of this method.
                c = Class.forName("sun.security.tools.keytool.Main");
            } catch ( final ClassNotFoundException e ) {
                c = Class.forName("sun.security.tools.KeyTool");
            }

            final Class[] argTypes = new Class[] { String[].class };
            final Method main = c.getDeclaredMethod("main", argTypes);
            // main is static, so the receiver is null, and the array is wrapped in an Object[] so
            // that it is passed as the single String[] argument.
            main.invoke(null, new Object[] { keytoolArguments });
        }

        return generateKeypair(keyPassword, alias, keyStoreName);
    }

    /**
     * Overwrites the element after the first match, e.g. {"-alias","x"} with "-alias","key"
     * becomes {"-alias","key"}; an absent name changes nothing.
     */
    private static void replaceArguments( final String commandName, final String commandValue, final String[] keytoolArguments ) {
        for ( int i = 0; i < keytoolArguments.length; i++ ) {
            if ( keytoolArguments[i].equals(commandName) ) {
                keytoolArguments[i + 1] = commandValue;
                return;
            }
        }
    }

    private static byte[][] parseKeyCertificate( final String keyPassword, final String alias, final KeyStore ks ) throws KeyStoreException,
    NoSuchAlgorithmException, UnrecoverableKeyException, CertificateEncodingException {

        final PrivateKey privateKey = (PrivateKey) ks.getKey(alias, new String(keyPassword).toCharArray());
        final Certificate certificate = ks.getCertificate(alias);
        ByteArrayInputStream input = null;

        CertificateFactory cf = null;

        X509Certificate cert = null;
        byte[] encodeCert = null;

        try {
            // The certificate is re-parsed from its own encoding through an X.509 factory to type
            // it as X509Certificate; encoding and factory failures are rethrown as
            // KeyStoreException.
            encodeCert = certificate.getEncoded();
        } catch ( final CertificateEncodingException e ) {
            throw new KeyStoreException("Public key not serializable", e);
        }

        try {
            cf = CertificateFactory.getInstance("X.509");
        } catch ( final CertificateException e ) {
            throw new KeyStoreException("Could not get instance of X509 certificate factory", e);
        }

        try {
            input = new ByteArrayInputStream(encodeCert);
            cert = (X509Certificate) cf.generateCertificate(input);
        } catch ( final CertificateException e ) {
            throw new KeyStoreException("could not generate a X509 certificate", e);
        } finally {
            try {
                if ( input != null ) {
                    input.close();
                }
            } catch ( final IOException e ) {
                // ignore
            }
        }

        final byte[][] result = new byte[2][];
        result[0] = privateKey.getEncoded();
        result[1] = cert.getEncoded();
        return result;
    }
}
