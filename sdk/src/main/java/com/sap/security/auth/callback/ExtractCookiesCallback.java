package com.sap.security.auth.callback;

import javax.security.auth.callback.Callback;

/**
 * A callback for extracting cookies. An authentication stack can pass cookies
 * via an <code>ExtractCookiesCallback</code>, so that they can be accessed
 * within the callback handler's <code>handle()</code> method.
 */
public class ExtractCookiesCallback implements Callback {

    private Object[] cookies;
    
    /**
     * Gets an array of cookies.
     * @return a copy of the array of cookies, or null if none were set
     */
    public Object[] getCookies() {
        Object[] returnObjects = null;
        if( cookies != null ){
            // A shallow copy: callers get a new array, but the cookie objects in it are shared.
            returnObjects = cookies.clone();
        }
        return returnObjects;
    }

    /**
     * Sets the <code>cookies</code> field for the CallbackHandler.
     * @param cookies the cookies to store
     */
    public void setCookies(Object[] cookies) {
        // The caller's array is kept as given, so later changes to it are seen here.
        this.cookies = cookies;
    }
}
