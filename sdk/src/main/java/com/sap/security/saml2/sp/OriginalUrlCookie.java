/*
 * Stores the application URL requested before a SAML login in an encrypted, authenticated cookie,
 * and reads it back afterwards. The constructor decides the mode: the login-module form works
 * through a CallbackHandler and is the only one that may add the cookie, while the servlet form
 * reads cookies from the HttpServletRequest and writes headers to the HttpServletResponse.
 * addCookie derives the name from the request ID and builds a value of five ';'-separated parts
 * (random, URL, request ID, timestamp, proxy flag), each Base64-encoded, then encrypted.
 * parseCookie decrypts that value and fills the getter fields; removeCookie sends an expired
 * header with the same domain, path and secure attributes.
 */
package com.sap.security.saml2.sp;

import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class to create a cookie in the HTTP response that will store the original application URL accessed by the consumer, if the
 * service provider initiates the handshake.
 * <p>
 * The original application URL cookie will be kept on the consumer's side and sent back along with the user's request, at which point
 * the cookie can be removed and the original application URL restored.
 * <p>
 * The name of the cookie will be constructed from the consumer's SAML request ID, and the value will be encrypted.
 * 
 */

public class OriginalUrlCookie {

    private static final Logger logger = LoggerFactory.getLogger(OriginalUrlCookie.class);

    // cookie name prefix
    private static final String COOKIE_NAME_PREFIX = "ouc";

    // general cookie settings
    private static final String COOKIE_PATH = "/";
    /**
     * Each part's value is Base64-encoded before joining, and Base64 never contains ';', so a ';'
     * inside a URL cannot break the split in parseCookie.
     */
    private static final String COOKIE_PARTS_DELIMITER = ";";

    // name-value pair cookie value parts
    private static final String APPLICATION_URL_PART = "appUrl";
    private static final String REQUEST_ID_PART = "reqId";
    private static final String PROXYING_PART = "proxy";
    private static final String TIMESTAMP_PART = "timestamp";

    // encryption/decryption helper members
    private static final String SECURE_RANDOM_ALGORITHM = "SHA1PRNG";
    /**
     * CBC with PKCS5 padding: the cipher text is always a whole number of 16-byte blocks, with at
     * least one block.
     */
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String SECRET_KEY_ALGORITHM = "AES";
    private static final String MAC_ALGORITHM = "HmacSHA256";
    /**
     * Key material is SHA-256 over a label and the encoded private key. The two labels below give
     * separate encryption and MAC keys from the same private key.
     */
    private static final String KEY_DIGEST_ALGORITHM = "SHA-256";
    private static final String ENCRYPTION_KEY_LABEL = "ouc-enc";
    private static final String MAC_KEY_LABEL = "ouc-mac";
    /**
     * AES-128: the first 16 of the 32 digest bytes become the cipher key.
     */
    private static final int SYMMETRIC_KEY_SIZE = 16;
    private static final int IV_SIZE = 16;
    /**
     * Length of an HmacSHA256 tag, which is appended after the cipher text.
     */
    private static final int MAC_SIZE = 32;
    /**
     * Shared by all instances; a fresh IV is drawn from it for each encryption.
     */
    private static final SecureRandom IV_RANDOM = new SecureRandom();

    // random generation helper members
    private static final int SECURE_RANDOM_SEED_SIZE = 10;
    /**
     * Number of random bytes that prefix each plain cookie value, so two cookies built from the
     * same URL and request ID still differ.
     */
    private static final int SECURE_RANDOM_BYTE_SIZE = 20;

    private SAML2LocalSP localSP;
    private CallbackHandler callbackHandler;
    private HttpServletRequest request;
    private HttpServletResponse response;

    private String originalUrl;
    private String requestId;
    private boolean proxyingFlag;
    /**
     * True for the servlet constructor. It chooses between the servlet API and the callback
     * handler for reads and writes, and makes addCookieToResponse refuse to run.
     */
    private boolean isCallerServlet;
    /**
     * The secure attribute is added unless the local SP allows plain HTTP connections.
     */
    private boolean isSecure;

    private long timestamp;

    /**
     * SAML2LoginModule constructor.
     * 
     * @param callbackHandler
     * @param localSP
     */
    public OriginalUrlCookie(CallbackHandler callbackHandler, SAML2LocalSP localSP) {
        this.callbackHandler = callbackHandler;
        this.localSP = localSP;
        isCallerServlet = false;
        isSecure = !localSP.isPlainHTTPConnectionsEnabled();
    }

    /**
     * ConsumerServlet constructor.
     * 
     * @param request
     * @param response
     * @param localSP
     */
    public OriginalUrlCookie(HttpServletRequest request, HttpServletResponse response, SAML2LocalSP localSP) {
        this.request = request;
        this.response = response;
        this.localSP = localSP;
        isCallerServlet = true;
        isSecure = !localSP.isPlainHTTPConnectionsEnabled();
    }

    /**
     * Autoboxes the primitive field, so it returns 0 when no cookie has been parsed or the
     * timestamp part was empty.
     */
    public Long getTimestampOfCreation() {
        return timestamp;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isProxyingFlag() {
        return proxyingFlag;
    }

    /**
     * Verifies whether the provided string is a name of original application URL cookie (starts with "ouc").
     * 
     * @return true, if the given string is a name of original application URL cookie (starts with "ouc")
     */
    public static boolean isOriginalUrlCookieName(String name) {
        if ((name != null) && name.startsWith(COOKIE_NAME_PREFIX)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a cookie containing the given original URL and consumer's SAML request ID.
     * 
     * @param applicationUrl
     * @param requestId
     * @return The value of the created cookie's name
     * @throws Exception
     */
    public String addCookie(String applicationUrl, String requestId) throws Exception {
        // Delegates with the proxy flag set to false.
        return addCookie(applicationUrl, requestId, false);
    }

    /**
     * Creates a cookie containing the given original URL and consumer's SAML request ID.
     * 
     * @param applicationUrl
     * @param requestId
     * @return The value of the created cookie's name
     * @throws Exception
     */
    public String addCookie(String applicationUrl, String requestId, boolean isProxying) throws Exception {

        String cookieName;
        String cookie;

        // The name depends only on requestId, so the same ID always maps to the same cookie name;
        // parseCookie and removeCookie rely on this.
        cookieName = generateCookieName(requestId);
        cookie = generateCookieValue(applicationUrl, requestId, isProxying);

        // In servlet mode this throws IllegalStateException, after the value has already been
        // encrypted.
        addCookieToResponse(cookieName, cookie);

        if (logger.isDebugEnabled()) {
            logger.debug("Application URL [{}] set as cookie: name = [{}], value = [{}]", applicationUrl, cookieName, cookie);
        }

        return cookieName;
    }

    /**
     * Retrieves the cookie and restores the values to the object's fields.
     * 
     * @param cookieName
     * @throws Exception
     */
    public void parseCookie(String cookieName) throws Exception {

        Object cookieReference;

        // An invalid name returns quietly and leaves the fields unchanged; a missing cookie only
        // logs a warning. Callers must check the getters for null or default values.
        if (!isOriginalUrlCookieName(cookieName)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Could not parse original application URL cookie because the provided name is invalid: {}", cookieName);
            }
            return;
        }

        cookieReference = getCookieFromRequest(cookieName);

        if (cookieReference != null) {

            String cookieValue = (String) cookieReference;
            String decrValue;
            String[] valueParts;

            if (logger.isDebugEnabled()) {
                logger.debug("Original application URL cookie value: {}", cookieValue);
            }

            // decrypt value
            decrValue = decrypt(cookieValue);
            if (logger.isDebugEnabled()) {
                logger.debug("Decrypted original application URL cookie value: {}", decrValue);
            }

            // get cookie parts
            valueParts = decrValue.split(COOKIE_PARTS_DELIMITER);
            // generateCookieValue always writes exactly five parts. Any other count means the
            // value was not produced by this class, so parsing stops.
            if (valueParts.length != 5) {
                throw new Exception("Invalid cookie value: " + decrValue);
            }

            // set object's members
            handleCookieParts(valueParts);
            if (logger.isDebugEnabled()) {
                logger.debug("OUC cookie parsed to: \nOriginal application URL: {}\nRequestID: {}\nProxyFlag: {}", this.originalUrl,
                        this.requestId, this.proxyingFlag);
            }

        } else {
            logger.warn("Original application URL cookie not found in HTTP request.");
        }

        return;
    }

    private void handleCookieParts(String[] cookieParts) throws Exception {

        for (String part : cookieParts) {
            if (part.startsWith(APPLICATION_URL_PART)) {
                this.originalUrl = getValueFromPair(part);
            } else if (part.startsWith(REQUEST_ID_PART)) {
                this.requestId = getValueFromPair(part);
            } else if (part.startsWith(PROXYING_PART)) {
                this.proxyingFlag = Boolean.parseBoolean(getValueFromPair(part));
            } else if (part.startsWith(TIMESTAMP_PART)) {
                String timestamp = getValueFromPair(part);

                // An empty timestamp leaves the field at its previous value instead of failing in
                // Long.parseLong.
                if (!"".equals(timestamp)) {
                    this.timestamp = Long.parseLong(timestamp);
                }
            }
        }

        return;
    }

    /**
     * Sets relevant fields for the cookie to be removed and makes the HttpResponse to update the client cookie.
     * 
     * @param name
     */
    public void removeCookie(String name) {
        // Deletes the cookie by sending the value " " with Max-Age=0 and an expiry at the epoch.
        // The domain, path and secure attributes are computed in the same way as in
        // addCookieToResponse, so the browser matches and replaces the existing cookie.
        if (isOriginalUrlCookieName(name)) {
            // set Max-age and Expire to be cleared and
            // set cookie value to be an empty value
            StringBuilder sbCookieValue = new StringBuilder(" ; Max-Age=0; Expires=Thu, 01-Jan-1970 00:00:10 GMT");
            String domain = getCookieDomainAttribute();
            if (domain != null) {
                sbCookieValue.append("; domain=");
                sbCookieValue.append(domain);
            }

            // add path info
            sbCookieValue.append("; path=");
            sbCookieValue.append(COOKIE_PATH);

            // if the connection is secure, set cookie to be secure
            if (this.isSecure) {
                sbCookieValue.append("; secure");
            }

            // HttpOnly attribute
            sbCookieValue.append("; HttpOnly");

            // actually set cookie
            if (this.isCallerServlet) {
                // Servlet mode writes a raw set-cookie header; the login-module mode below passes
                // the same header text through a HEADER callback.
                response.addHeader("set-cookie", name + "=" + sbCookieValue.toString());
                if (logger.isDebugEnabled()) {
                    logger.debug("Application URL cookie [{}] successfully removed.", name);
                }
            } else {
                try {
                    HttpSetterCallback setCookieCb = new HttpSetterCallback();
                    setCookieCb.setType(HttpCallback.HEADER);
                    setCookieCb.setName("set-cookie");
                    setCookieCb.setValue(name + "=" + sbCookieValue.toString());
                    this.callbackHandler.handle(new Callback[] { setCookieCb });
                    if (logger.isDebugEnabled()) {
                        logger.debug("Application URL cookie [{}] successfully removed.", name);
                    }
                } catch (Exception e) {
                    // Failures here are logged and not thrown, so the caller continues even if the
                    // cookie stays in the browser.
                    logger.error("Could not remove original application URL cookie from HTTP request.", e);
                }
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("Could not remove original application URL cookie because the provided name is invalid: {}", name);
            }
        }
    }

    /**
     * Builds "ouc" followed by one letter for each decimal digit of the request ID's hash code
     * with its sign removed. Each digit d maps to 'a' + (d * 25) / 10; for example, hash 407 gives
     * digits 4, 0, 7 → 10, 0, 17 → "ouckar".
     */
    private String generateCookieName(String requestId) {

        StringBuilder sb = new StringBuilder(5);
        int hashCodeInt;
        String hashCode;

        sb.append(COOKIE_NAME_PREFIX);

        hashCodeInt = requestId.hashCode();
        if (hashCodeInt < 0) {
            hashCodeInt = hashCodeInt * (-1);
        }
        hashCode = String.valueOf(hashCodeInt);

        for (int i = 0; i < hashCode.length(); i++) {
            int next = Integer.parseInt(String.valueOf(hashCode.charAt(i)));
            // Integer arithmetic: digit 9 gives 225 / 10 = 22, so letters stay within 'a' to 'w'.
            next = (next * 25) / 10; // next * 2.5 => [0-9] * 2.5 => [0-22]
            // 97=="a" 98=="b" ... 122=="z" 
            sb.append((char) (97 + next));
        }

        return sb.toString();
    }

    private String generateCookieValue(String applicationUrl, String requestId, boolean isProxying) throws NoSuchAlgorithmException,
            SAML2Exception {

        String plainValue;
        String encrValue;
        String appPart;
        String reqPart;
        String proxyPart;
        String timestamp;
        String randomPart;

        // Each value is Base64-encoded before it is joined, so its own characters cannot collide
        // with ';' or '='.
        appPart = generateKeyValuePair(APPLICATION_URL_PART, applicationUrl);
        reqPart = generateKeyValuePair(REQUEST_ID_PART, requestId);
        proxyPart = generateKeyValuePair(PROXYING_PART, String.valueOf(isProxying));
        timestamp = generateKeyValuePair(TIMESTAMP_PART, String.valueOf(System.currentTimeMillis()));
        randomPart = generateRandomPart();

        // concatenate all value parts
        StringBuilder sb = new StringBuilder();
        // Order is random, URL, request ID, timestamp, proxy flag: five parts, the count
        // parseCookie checks.
        sb.append(randomPart).append(COOKIE_PARTS_DELIMITER);
        sb.append(appPart).append(COOKIE_PARTS_DELIMITER);
        sb.append(reqPart).append(COOKIE_PARTS_DELIMITER);
        sb.append(timestamp).append(COOKIE_PARTS_DELIMITER);
        sb.append(proxyPart);
        plainValue = sb.toString();
        if (logger.isDebugEnabled()) {
            logger.debug("Plain original application URL cookie value: {}", plainValue);
        }

        // encrypt concatenated value
        encrValue = encrypt(plainValue);
        if (logger.isDebugEnabled()) {
            logger.debug("Encrypted original application URL cookie value: {}", encrValue);
        }

        return encrValue;
    }

    private String generateKeyValuePair(String name, String value) throws SAML2Exception {

        StringBuilder sb = new StringBuilder();

        // generate name-value pair
        sb.append(name).append("=").append(SAML2Utils.encodeBase64AsString(value));

        if (logger.isDebugEnabled()) {
            logger.debug("Name-value pair [name = {}, value = {}] added to original application URL cookie value.", name, value);
        }

        return sb.toString();
    }

    private String getValueFromPair(String pair) throws Exception {

        String tempStr;
        // Splits at the first '='. The names contain no '=', so any Base64 padling '=' stays in
        // the value; for example, "reqId=YWI=" yields the decoded "ab".
        int pos = pair.indexOf('=');
        if (pos != -1) {
            tempStr = pair.substring(pos + 1); // get base64 encoded string
            if (tempStr.length() > 0) {
                String retVal = SAML2Utils.decodeBase64AsString(tempStr); // decode base 64 value
                if (logger.isDebugEnabled()) {
                    logger.debug("Value [{}] extracted from name-value pair [{}] from original application URL cookie value.", tempStr, pair);
                }
                return retVal;
            } else {
                // An empty value is returned as "" without decoding; handleCookieParts relies on
                // this for the timestamp.
                return tempStr;
            }
        } else {
            throw new Exception("Invalid name-value pair in original application URL cookie value: " + pair);
        }
    }

    /**
     * Seeds a SHA1PRNG instance with 10 seed bytes, draws 20 bytes and returns them Base64-encoded
     * for use as the first cookie part.
     */
    private String generateRandomPart() throws NoSuchAlgorithmException, SAML2Exception {

        byte[] seed;
        SecureRandom random;
        byte[] randomBytes;

        random = SecureRandom.getInstance(SECURE_RANDOM_ALGORITHM);
        seed = random.generateSeed(SECURE_RANDOM_SEED_SIZE);
        random.setSeed(seed);

        randomBytes = new byte[SECURE_RANDOM_BYTE_SIZE];
        random.nextBytes(randomBytes);

        return SAML2Utils.encodeBase64(randomBytes);
    }

    private Object getCookieFromRequest(String name) {

        // Login-module mode asks the callback handler for a COOKIE value; servlet mode scans
        // request.getCookies().
        if (!isCallerServlet) {
            try {
                HttpGetterCallback getCookieCb = new HttpGetterCallback();
                // type 2: cookie value
                getCookieCb.setType(HttpCallback.COOKIE);
                getCookieCb.setName(name);
                this.callbackHandler.handle(new Callback[] { getCookieCb });
                return getCookieCb.getValue();
            } catch (Exception e) {
                logger.error("Could not get original application URL cookie from HTTP request.", e);
                return null;
            }
        } else {
            Cookie[] cookies = request.getCookies();

            if (cookies != null) {
                for (Cookie cookie : cookies) {
                    // The name is compared ignoring case, and the first match wins when several
                    // cookies share the name.
                    if (cookie.getName().equalsIgnoreCase(name)) {
                        return cookie.getValue();
                    }
                }
                return null;
                // Note: not dealing with following situation
                // Cookie name may repeat (cookie with same name, but different paths)
                // problem: which cookie of the set is the latest?

            } else {
                logger.debug("HTTP request contains no cookies. Original application URL cookie not found in request.");
                return null;
            }
        }
    }

    /**
     * Only the login-module form may add the cookie; the servlet form is limited to reading and
     * removing it.
     */
    private void addCookieToResponse(String name, String value) {
        if (this.isCallerServlet) {
            throw new IllegalStateException("Only SAML2LoginModule could set original application URL.");
        }
        StringBuilder sbCookieValue = new StringBuilder();
        sbCookieValue.append(value);

        String domain = getCookieDomainAttribute();
        if (domain != null) {
            sbCookieValue.append("; domain=");
            sbCookieValue.append(domain);
        }

        // Path attribute
        sbCookieValue.append("; path=");
        sbCookieValue.append(COOKIE_PATH);

        if (this.isSecure) {
            sbCookieValue.append("; secure");
        }

        // HttpOnly attribute
        sbCookieValue.append("; HttpOnly");

        // actually set cookie through the callback handler
        HttpSetterCallback setCookieCb = new HttpSetterCallback();
        // Uses the COOKIE callback type with the name separately, while removeCookie uses a HEADER
        // callback carrying "name=value".
        setCookieCb.setType(HttpCallback.COOKIE);
        setCookieCb.setName(name);
        setCookieCb.setValue(sbCookieValue.toString());

        try {
            this.callbackHandler.handle(new Callback[] { setCookieCb });
        } catch (Exception e) {
            logger.error("Could add original application URL cookie to HTTP response.", e);
        }
    }

    /**
     * Returns the relaxed domain attribute, or null when none should be set. A relax level of 0 or
     * below, a missing host, an IPv4 address, a host without dots, or too few dots all give null.
     */
    private String getCookieDomainAttribute() {
        String domain = null;
        int relaxLevel = localSP.getDomainRelaxLevel();

        if (relaxLevel > 0) {
            String hostname = getHostName();

            if (hostname == null) {
                logger.warn("Could not get host header from HTTP request. Configuration setting for relax domain will be ignored.");
            } else {

                // check if ipV4
                boolean isIPAddress = hostname.matches("(([2]([0-4][0-9]|[5][0-5])|[0-1]?[0-9]?[0-9])[.]){3}" + // 3 times Nx[.]
                        "(([2]([0-4][0-9]|[5][0-5])|[0-1]?[0-9]?[0-9]))"); // Nx
                // "Nx" = [ [200-249] | [250-255] | [0-199] ]
                // "Nx[.]" = Nx &. character
                if (isIPAddress) {
                    // host is an ip-address, relax domain can't be applied
                    if (logger.isDebugEnabled()) {
                        logger.debug("Host name is an IP address. Configuration setting for relax domain will be ignored.");
                    }
                } else if (hostname.indexOf('.') != -1) {

                    // The domain starts at the relaxLevel-th dot. For "a.b.example.com" the dots
                    // are at 1, 3 and 11: level 1 gives ".b.example.com", level 2 gives
                    // ".example.com", and level 3 gives null because 3 dots are not more than 3.
                    Vector<Integer> dotPositions = new Vector<Integer>(); // save all the positions of dots
                    for (int i = 0; i < hostname.length(); i++) {
                        if (hostname.charAt(i) == '.') {
                            dotPositions.add(new Integer(i));
                        }
                    }
                    // the domain keeps everything from the relaxLevel-th dot on
                    if (dotPositions.size() > relaxLevel) {
                        domain = hostname.substring(dotPositions.elementAt(relaxLevel - 1));
                        if (logger.isDebugEnabled()) {
                            logger.debug("Original URL cookie domain attribute: {}", domain);
                        }
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug(
                                    "Relax domain level value [{}] is greater than number of subdomains [{}]. Configuration setting for relax domain will be ignored.",
                                    relaxLevel, dotPositions.size());
                        }
                    }
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Host name is not a fully qualified domain name. Configuration setting for relax domain will be ignored.");
                    }
                }
            }
        }

        return domain;
    }

    /**
     * Servlet mode uses getServerName, and callback mode reads the Host header. Any ":port" suffix
     * is then cut off, so "host:8443" becomes "host".
     */
    private String getHostName() {

        String hostname = null;

        if (this.isCallerServlet) {
            hostname = request.getServerName();
        } else {
            HttpGetterCallback getterCallback = new HttpGetterCallback();
            // type 1: header value
            getterCallback.setType(HttpCallback.HEADER);
            getterCallback.setName("Host");

            try {
                this.callbackHandler.handle(new Callback[] { getterCallback });
                hostname = (String) getterCallback.getValue();
            } catch (Exception e) {
                logger.error("Could not get host header from HTTP request.", e);
            }
        }

        if (hostname != null) {

            int colon = hostname.indexOf(':');
            if (colon != -1) {
                hostname = hostname.substring(0, colon);
            }
        }

        return hostname;
    }

    /**
     * Output layout is a 16-byte random IV, then the AES-CBC cipher text, then a 32-byte
     * HmacSHA256 tag over IV and cipher text. The whole array is Base64-encoded and then
     * URL-encoded. Any failure, including a missing private key, becomes a SAML2Exception.
     */
    private String encrypt(String toEncrypt) throws SAML2Exception {

        byte[] keyBytes;
        SecretKeySpec symmetricKey;
        IvParameterSpec initVector;
        Cipher cipher;
        byte[] encryptedBytes;
        String tempString;
        String encodedString;

        try {
            keyBytes = getSymmetricKey();
            symmetricKey = new SecretKeySpec(keyBytes, SECRET_KEY_ALGORITHM);
            byte[] ivBytes = getInitializationVector();
            initVector = new IvParameterSpec(ivBytes);
            cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, symmetricKey, initVector);

            byte[] cipherBytes = cipher.doFinal(toEncrypt.getBytes("UTF-8"));
            // The MAC covers the IV and the cipher text, so decrypt can reject a tampered value
            // before it decrypts anything.
            byte[] tag = computeMac(ivBytes, cipherBytes, 0, cipherBytes.length);

            // initialization vector, cipher text and authentication tag
            encryptedBytes = new byte[ivBytes.length + cipherBytes.length + tag.length];
            System.arraycopy(ivBytes, 0, encryptedBytes, 0, ivBytes.length);
            System.arraycopy(cipherBytes, 0, encryptedBytes, ivBytes.length, cipherBytes.length);
            System.arraycopy(tag, 0, encryptedBytes, ivBytes.length + cipherBytes.length, tag.length);
            if (logger.isDebugEnabled()) {
                logger.debug("Original application URL cookie successfully encrypted.");
            }

            // base 64 encode result
            tempString = SAML2Utils.encodeBase64(encryptedBytes);
            // url encode the base 64 value
            encodedString = URLEncoder.encode(tempString, "UTF-8");

            return encodedString;

        } catch (Exception e) {
            logger.warn("Could not encrypt original application URL cookie.", e);
            throw new SAML2Exception("Could not encrypt original application URL cookie.", e);
        }
    }

    /**
     * Reverses encrypt: URL decode, Base64 decode, check the tag, then decrypt. The tag is checked
     * first, so no padding or cipher errors are reached for altered input.
     */
    private String decrypt(String toDecrypt) throws SAML2Exception {
        String decString;
        byte[] decBytes;
        byte[] keyBytes;
        SecretKeySpec symmetricKey;
        IvParameterSpec initVector;
        Cipher cipher;
        String decryptedString;

        try {
            decString = URLDecoder.decode(toDecrypt, "UTF-8"); // url decode string
            decBytes = SAML2Utils.decodeBase64(decString); // base 64 decode string
            // The minimum is 16 + 32 + 16 = 64 bytes: IV, tag, and one padded cipher block.
            if (decBytes == null || decBytes.length < IV_SIZE + MAC_SIZE + 16) {
                throw new IllegalArgumentException("Invalid length of original application URL cookie value.");
            }
            // For 96 decoded bytes the cipher text is 96 - 16 - 32 = 48 bytes, at offsets 16 to
            // 63, and the tag fills 64 to 95.
            int cipherLength = decBytes.length - IV_SIZE - MAC_SIZE;
            byte[] ivBytes = Arrays.copyOfRange(decBytes, 0, IV_SIZE);
            byte[] expectedTag = computeMac(ivBytes, decBytes, IV_SIZE, cipherLength);
            byte[] actualTag = Arrays.copyOfRange(decBytes, IV_SIZE + cipherLength, decBytes.length);
            // MessageDigest.isEqual compares the whole arrays rather than stopping at the first
            // differing byte.
            if (!MessageDigest.isEqual(expectedTag, actualTag)) {
                throw new IllegalArgumentException("Original application URL cookie value failed integrity verification.");
            }
            keyBytes = getSymmetricKey();
            symmetricKey = new SecretKeySpec(keyBytes, SECRET_KEY_ALGORITHM);
            initVector = new IvParameterSpec(ivBytes);
            cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, symmetricKey, initVector);
            decryptedString = new String(cipher.doFinal(decBytes, IV_SIZE, cipherLength), "UTF-8");
            if (logger.isDebugEnabled()) {
                logger.debug("Original application URL cookie successfully decrypted.");
            }

            return decryptedString;
        } catch (Exception e) {
            logger.warn("Could not decrypt original application URL cookie.", e);
            throw new SAML2Exception("Could not decrypt original application URL cookie.", e);
        }
    }

    private byte[] getInitializationVector() throws SAML2ConfigurationException {
        // A new random IV for each call, so encrypting the same text twice gives different output.
        byte[] iv = new byte[IV_SIZE]; // random initialization vector for each encryption
        IV_RANDOM.nextBytes(iv);
        return iv;
    }

    private byte[] getSymmetricKey() throws SAML2ConfigurationException {
        // using the first 16 bytes of a digest over the private key as a key
        return Arrays.copyOf(deriveKeyMaterial(ENCRYPTION_KEY_LABEL), SYMMETRIC_KEY_SIZE);
    }

    /**
     * Derives the MAC key again on each call from the private key, with the MAC label, then hashes
     * the IV followed by the given slice of data.
     */
    private byte[] computeMac(byte[] iv, byte[] data, int offset, int length) throws Exception {
        Mac mac = Mac.getInstance(MAC_ALGORITHM);
        mac.init(new SecretKeySpec(deriveKeyMaterial(MAC_KEY_LABEL), MAC_ALGORITHM));
        mac.update(iv);
        mac.update(data, offset, length);
        return mac.doFinal();
    }

    /**
     * Returns SHA-256(label bytes || encoded private key). Without a configured private key, both
     * encryption and decryption fail with SAML2ConfigurationException.
     */
    private byte[] deriveKeyMaterial(String label) throws SAML2ConfigurationException {
        PrivateKey privateKey = localSP.getPrivateKeyForEncryption();

        if (privateKey == null) {
            throw new SAML2ConfigurationException(
                    "Original application URL cookie not decrypted because the private key for encryption is not configured.");
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(KEY_DIGEST_ALGORITHM);
            digest.update(label.getBytes(StandardCharsets.UTF_8));
            digest.update(privateKey.getEncoded());
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Digest algorithm not available: " + KEY_DIGEST_ALGORITHM, e);
        }
    }

}
