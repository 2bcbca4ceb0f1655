/*
 * Stand-in for the local runtime server's default logon page (not the real page). The local web
 * callback handler forwards to /ide/login/pages/hana_login.jsp when a web application brings no
 * logon page of its own; the stand-in's conf/web.xml maps this servlet to that path in every web application (the
 * stand-in has no JSP engine). It answers with hana_login.html: a form that posts j_username and
 * j_password to j_security_check.
 */
package com.sap.core.sdk.standin.localserver;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class LogonPage extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/html;charset=UTF-8");
		try (InputStream in = LogonPage.class.getResourceAsStream("hana_login.html")) {
			in.transferTo(response.getOutputStream());
		}
	}
}
