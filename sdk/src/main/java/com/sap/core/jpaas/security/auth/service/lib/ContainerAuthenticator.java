/*
 * Abstraction over the servlet container's own authenticator, to which DefaultAuthenticator
 * delegates. It covers the start and stop lifecycle and realm binding. Per request it takes
 * setContainer and then invoke. It also provides login-config lookups and register, which records
 * an authenticated principal on the request and response.
 */
package com.sap.core.jpaas.security.auth.service.lib;

import com.sap.core.jpaas.security.utils.servlet.ServletException;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.security.Principal;

import org.apache.catalina.Context;
import org.apache.catalina.realm.RealmBase;

public interface ContainerAuthenticator {
  void setContainer(HttpServletRequest request);
  void invoke(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException;
  /**
   * DefaultAuthenticator calls this after a successful login with a null password.
   */
  void register(HttpServletRequest request, HttpServletResponse response, Principal principal, String authType, String username,
      String password);
  void setRealm(RealmBase realm);
  Context getContext();
  void start() throws ServletException;
  void stop() throws ServletException;
  boolean isContinuationRequired(HttpServletRequest request);
  String getLoginConfigAuthenticationMethod(HttpServletRequest request);
  String getLoginConfigLoginPage();
  String getLoginConfigErrorPage();
}
