/*
 * Exposes the servlet request and response obtained from the internal Authenticator as public
 * static methods, each passing the call straight through with no checks of its own.
 */
package com.sap.security.auth.service.webcontainer;

import com.sap.security.auth.service.webcontainer.internal.Authenticator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebcontainerAccessor {

    public static HttpServletRequest getRequest(){
        return Authenticator.getRequest();
    }
    
    public static HttpServletResponse getResponse(){
        return Authenticator.getResponse();
    }
}
