package com.sap.core.jpaas.security.auth.lib.util;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility for preserving POST request parameters in a cookie while the user's agent
 * goes through SAML2 authentication, and for restoring the original POST afterwards
 * as an auto-submitting HTML form.
 *
 */
public class PostParametersUtil {

    private static final Logger LOG = Logger.getLogger(PostParametersUtil.class.getName());

    private static final String POST_PARAMETERS_COOKIE = "saml2pp";

    private static final String POST_MSG = "Please wait ...";

    private static final String POST_MSG_NO_SCRIPT = "Note: Your browser does not support JavaScript or it is turned off. Press the button to proceed.";

    private static final String POST_BUTTON_CONTINUE = "Continue";

    private static final String HTML_BEGINNING = "<html><body onload=\"document.forms[0].submit()\"><p><script language=\"javascript\">document.write(\"";

    private static final String HTML_CONTINUATION = "\");</script></p><noscript><p>";

    private static final String FORM_BEGINNING = "</p></noscript><form method=\"post\" action=\"";

    private static final String SUBMIT_BUTTON = "<noscript><input type=\"submit\" value=\"";

    private static final String FORM_AND_HTML_ENDING = "\"/></noscript></form></body></html>";

    private static final String FORM_BEGINNING_CLOSE = "\">";

    private static final String PARAMETER_TAG = "<input type=\"hidden\" name=\"%s\" value=\"%s\" />";

    /**
     * Restore original POST request parameters reading cookie which should contain them
     * 
     * @param request servlet re-dispatching with original request attributes
     * @param response servlet response for returning original request parameters to user agent
     * @throws IOException 
     */
    public static void restorePostParameters(final HttpServletRequest request, final HttpServletResponse response)
            throws IOException {

        // we have the original URI requested
        String action = RequestUtil.getOriginalUrlFromRequest(request);
        // reads original POST data as a cookie value, to be included in the POST
        final String cookie = RequestUtil.getCookieValue(request, POST_PARAMETERS_COOKIE);

        // empty cookie means no POST cookie in the request
        if (cookie != null && cookie.length() > 0) {
            // Reads the format written by preservePostParameters: key=URL-encoded value, pairs
            // joined by '&'. Only one value per key is kept, and a repeated key keeps its last
            // value.
            final Map<String, String[]> postParameters = new HashMap<String, String[]>();
            final String decodedCookie = Base64Util.decodeString(cookie);
            final String[] parameters = decodedCookie.split("&");
            for (final String parameter : parameters) {
                // The limit of 2 splits only at the first '='. For example, "a=" gives ["a", ""]
                // and is kept with an empty value, while "a" has no '=' and is skipped.
                final String[] keyValuePair = parameter.split("=", 2);
                if (keyValuePair.length < 2) {
                    continue;
                }
                final String key = keyValuePair[0];
                // Keys are taken as is because they were written unencoded; only values are
                // decoded, reversing URLEncoder.encode.
                final String value = URLDecoder.decode(keyValuePair[1], "UTF-8");
                postParameters.put(key, new String[] { value });
            }

            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("Original POST parameters to restore: " + postParameters);
            }

            // invalidate cookie
            response.addHeader("set-cookie", POST_PARAMETERS_COOKIE
                    + "= ; Max-Age=0; Expires=Thu, 01-Jan-1970 00:00:10 GMT");

            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("POST parameters cookie successfully removed.");
            }

            // remove saml2post marker to send the original request on redirect
            action = action.replaceAll("\\?saml2post=true", "").replaceAll("&saml2post=true", "");

            // build input form from original parameters
            final String postBody = buildPostRequest(request, postParameters, action);
            // The expiry header and marker removal above happen whatever the outcome here. If the
            // response is already committed, the saved parameters are not written and the cookie
            // has already been expired.
            if (!response.isCommitted()) {
                // write out the form
                response.getWriter().print(postBody);
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine("Original POST request successfully restored.");
                }
            } else {
                LOG.warning("Cannot restore original POST parameters because response is already committed.");
            }
        }
        // if cookie is empty no POST parameters to restore, nothing to do
    }

    /**
     * Retrieve and preserve the POST parameters in a temporary cookie. The parameters of the POST are preserved in a
     * cookie that is Base64 encoded.
     * 
     * @param request Request which has the POST parameters (to read the original POST has to be the unmodified)
     * @param response Response in which the cookie will be set
     * @throws UnsupportedEncodingException If the combination of encodings on the parameters is not supported
     * @throws MalformedURLException 
     */
    public static String preservePostParameters(final HttpServletRequest request, final HttpServletResponse response)
            throws UnsupportedEncodingException, MalformedURLException {
        // Save the POST parameters to the cookie so we can recreate the POST after authentication
        final Map<String, String[]> parameters = request.getParameterMap();
        // Stays null when the request has no parameters; in that case no cookie is set.
        String cookieValue = null;
        // POST information exists only if there are parameters in the request
        if (!parameters.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            final String requestUrl = RequestUtil.getOriginalUrlFromRequest(request);
            // The query part keeps its leading '?' and is URL-decoded, so names compare in decoded
            // form. For example, ".../x?a=1&b=2" gives "?a=1&b=2".
            int queryStringPosition = requestUrl.indexOf('?');
            String queryString = null;
            if(queryStringPosition != -1){
            	queryString = URLDecoder.decode(requestUrl.substring(queryStringPosition), "UTF-8");
            }
            
            // for each parameter add it to the POST
            for (final Iterator<Map.Entry<String, String[]>> it = parameters.entrySet().iterator(); it.hasNext();) {
                final Map.Entry<String, String[]> entry = it.next();
                final String key = entry.getKey();
                final String[] value = entry.getValue();
                boolean skipParameter = false;
                
                // parameters that come from the query string are not part of the POST body
                if(queryString != null){
                	// A name followed by '=' just after '?' or '&' in the query string came from
                	// the URL. It is left out because the restored form posts back to that URL,
                	// query string included. Pattern.quote makes regex characters in names match
                	// literally; for example, key "b" matches "&b=" above.
                	Pattern pattern = Pattern.compile("[\\?|&]"+Pattern.quote(key)+"=");
                	Matcher matcher = pattern.matcher(queryString);
                	skipParameter = matcher.find();                	
                }
                
                // Append to buffer after encoding the value, pair separated by '=' and each key-value pair
                // separated by '&'
                if (value != null && value.length > 0 && !skipParameter) {
                    // Only the first value is stored, and keys are written unencoded. The value is
                    // URL-encoded, so '&' and '=' inside it cannot split pairs.
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(key).append('=').append(URLEncoder.encode(value[0], "UTF-8"));
                }
            }
            // The plain form is Base64-encoded before going into the Set-Cookie header. The cookie
            // has no Path or Max-Age, so it lasts for the browser session at the default path. It
            // is HttpOnly, and Secure when the original URL is HTTPS.
            final String plainCookieValue = sb.toString();
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("POST parameters cookie value: " + plainCookieValue);
            }
            // Encode it
            cookieValue = Base64Util.encodeString(plainCookieValue);
            // And set the cookie
            response.addHeader("set-cookie", POST_PARAMETERS_COOKIE + "=" + cookieValue + "; HttpOnly"
                    + (requestUrl.startsWith("https:") ? "; Secure" : ""));
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("Post parametes successfully preserved.");
            }
        } else {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("POST request does not contain any parameters to preserve.");
            }
        }

        return cookieValue;
    }

    /**
     * Create a new form for a POST message to the URI specified, containing the given parameters.
     * 
     * @param httpRequest HTTP request
     * @param postParameters Parameters to be POSTed
     * @param encodedUri Request destination as an URI encoded String
     * @return String representing the request as HTML
     */
    private static String buildPostRequest(final HttpServletRequest httpRequest,
            final Map<String, String[]> postParameters, final String encodedUri) {

        /** The size of the buffer holding the HTML code. 500 will cover most cases and saves some extra array allocations. */
        final int BUFFER_SIZE = 500;
        // The buffer
        final StringBuilder sb = new StringBuilder(BUFFER_SIZE);
        // Send data through the POST
        sb.append(getFormBeginning(encodedUri));
        // The hidden inputs must sit between the form's opening tag and the noscript submit
        // button. An empty map yields a form that posts no fields.
        addPostParameters(postParameters, sb);
        sb.append(getFormEnding());

        return sb.toString();
    }

    /**
     * Builds the table of parameters and constructs the HTML code.
     * 
     * @param postParams POST parameters
     * @param sb StringBuilder which will hold the HTML for the parameters
     */
    private static void addPostParameters(final Map<String, String[]> postParams, final StringBuilder sb) {
        if (!postParams.isEmpty()) {
            String name;
            String[] values;
            // for each parameter add a hidden input parameter on the POST form
            for (final Map.Entry<String, String[]> pair : postParams.entrySet()) {
                name = pair.getKey();
                // Add the parameter
                values = pair.getValue();
                addPostParameter(sb, name, values);
            }
        } else {
            return;
        }
    }

    /**
     * Builds a single parameter of the POST and adds it to the String buffer.
     * 
     * @param sb References to string buffer where new parameter is to be appended
     * @param paramName Parameter name
     * @param values Parameter values
     */
    private static void addPostParameter(final StringBuilder sb, final String paramName, final String[] values) {
        // Only the first value of the parameter is used
        final String value = getFirstValue(values);
        // Get the parameter as an HTML input of type hidden
        final String tag = String.format(PARAMETER_TAG, encodeHTML(paramName), encodeHTML(value));
        // Name and value go into double-quoted attributes, so both pass through encodeHTML first.
        sb.append(tag);
    }

    /**
     * Reads multi-valued input and returns the first value with line breaks removed
     * 
     * @param values incoming values
     * @return first value, or an empty string if there are no values
     */
    private static String getFirstValue(final String[] values) {
        // CR and LF are removed from the value. encodeHTML therefore never sees '\n' in a value. A
        // null or empty array gives "".
        String value = null;
        if (values != null && values.length > 0) {
            value = values[0];
            // clean values if needed
            value = value.replaceAll("[\n\r]", "");
            return value;
        } else {
            return "";
        }
    }

    /**
     * Creates the HTML needed to inform the user of progress, a JavaScript alternative message in case JavaScript is disabled
     * and then the beginning of the form.
     * 
     * @param destination Destination of the POST, needed as action of the form
     * @return String containing all the information necessary to do a POST
     */
    private static String getFormBeginning(final String destination) {

        /**
         * The starting buffer size.
         */
        final int BUFFER_SIZE = 500;
        final StringBuilder builder = new StringBuilder(BUFFER_SIZE);

        // The page's onload submits the first form. document.write shows POST_MSG only when
        // scripting runs; otherwise the noscript text and Continue button appear.
        builder.append(HTML_BEGINNING);
        builder.append(POST_MSG);
        builder.append(HTML_CONTINUATION);
        builder.append(POST_MSG_NO_SCRIPT);
        builder.append(FORM_BEGINNING);
        // The action is a quoted attribute, so '&' in the URL is escaped; the browser decodes it
        // back before posting. For example, "/p?a=1&b=2" becomes "/p?a=1&amp;b=2".
        builder.append(encodeHTML(destination));
        builder.append(FORM_BEGINNING_CLOSE);

        return builder.toString();
    }

    /**
     * After writing all the form data add the submit button that will only appear if JavaScript is not available.
     * 
     * @return String containing HTML ending the form and then the page
     */
    private static String getFormEnding() {
        final StringBuilder builder = new StringBuilder();

        // The button is inside noscript, so users without JavaScript press Continue to submit.
        builder.append(SUBMIT_BUTTON);
        builder.append(POST_BUTTON_CONTINUE);
        builder.append(FORM_AND_HTML_ENDING);

        return builder.toString();
    }

    /**
     * Pre-encodes a string that is to be sent to the client to avoid security issues and make it benign.
     * 
     * @param orig Original String which needs to be used as the value for a parameter
     * @return String clean of security-sensitive characters and possible malformed markup
     */
    private static String encodeHTML(final String orig) {
        // A null name or value stays null; String.format then renders it as "null".
        if (orig == null) {
            return null;
        }

        final Pattern pattern = Pattern.compile("[><\"&\n\t ]");
        final Matcher matcher = pattern.matcher(orig);

        // Fast path: a string with none of the listed characters is returned unchanged.
        if (matcher.find()) {
            final int length = orig.length();
            // Starts 10% over the input length; for example, 20 chars gives 22. The buffer grows
            // if more is needed.
            final StringBuffer result = new StringBuffer(Math.round(length * 1.1F));
            char c;

            for (int i = 0; i < length; i++) {
                c = orig.charAt(i);

                switch (c) {
                    case '<':
                        result.append("&lt;");
                        break;

                    case '>':
                        result.append("&gt;");
                        break;

                    case '&':
                        result.append("&amp;");
                        break;

                    case '"':
                        result.append("&quot;");
                        break;

                    // Inside an attribute the browser decodes these entities, so a tab is posted
                    // as two non-breaking spaces and "&#32;" as a plain space.
                    case '\t':
                        result.append("&nbsp;&nbsp;");
                        break;

                    case '\n':
                        result.append("<BR>");
                        break;

                    case ' ':
                        // This will handle multi spaces more nicely
                        result.append("&#32;");
                        break;

                    default:
                        result.append(c);
                }
            }

            return result.toString();
        }

        return orig;
    }

}
