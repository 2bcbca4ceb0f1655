/*
 * Hooks certificate checking into Apache HttpClient as a request interceptor. For each request it
 * takes the routed connection from the execution context, reads its SSL session and has a
 * CertificateValidator check the peer. A failed check throws, which aborts the request. After a
 * request has passed, getDomainName returns the matched domain.
 */
package com.sap.core.utils.infrastructure.validation.certificate;

import com.sap.core.utils.infrastructure.validation.NoSAPCertificateFoundException;
import com.sap.core.utils.infrastructure.validation.NoSSLConnectionException;

import java.io.IOException;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.conn.HttpRoutedConnection;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class CertificatesFinder implements HttpRequestInterceptor
{
   private static final String HTTPS_CONNECT_REQUEST = "CONNECT";
   /**
    * One validator serves every request, so its stored domain name comes from the latest request
    * that passed.
    */
   private CertificateValidator validator;

   public CertificatesFinder(final String host, final boolean matchWildCard)
   {
      validator = new CertificateValidator(host, matchWildCard);
   }

   public String getDomainName() throws NoSAPCertificateFoundException {
      return validator.getDomainName();
   }

   @Override
   public void process(final HttpRequest httpRequest, final HttpContext context) throws HttpException, IOException
   {
      // For a connection without TLS, getSSLSession yields null, which validate turns into
      // NoSSLConnectionException.
      final HttpRoutedConnection conn = (HttpRoutedConnection) context.getAttribute(ExecutionContext.HTTP_CONNECTION);
      final SSLSession sslsession = conn.getSSLSession();
      validate(httpRequest, sslsession);
   }

   private void validate(final HttpRequest httpRequest, final SSLSession sslsession) throws NoSSLConnectionException, SSLPeerUnverifiedException, NoSAPCertificateFoundException
   {
      // A CONNECT request goes to a proxy before the tunnel to the target exists, so no target
      // certificate is available yet.
      if (httpRequest != null && HTTPS_CONNECT_REQUEST.equals(httpRequest.getRequestLine().getMethod()))
      {
         // No certificate validation for "CONNECT" requests.
      }
      else
      {
         if (sslsession == null)
         {
            throw new NoSSLConnectionException(validator.getHost());
         }

         if (!validator.validateCertificate(sslsession))
         {
            throw new NoSAPCertificateFoundException(validator.getHost());
         }
      }
   }

}
