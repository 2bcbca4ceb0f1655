/*
 * Listens on the TLS handshake future of a channel and checks the server certificate against the
 * expected host name. A failed handshake forwards its cause down the pipeline unchanged. A
 * successful handshake reads the first peer certificate from the SslHandler's engine session and
 * passes it to CertificateUtils.assertDNSNames with the host name. Every failure is fired as
 * exceptionCaught on the pipeline rather than thrown, so the pipeline's handlers decide how the
 * channel reacts.
 */
package com.sap.core.connectivity.spi.ssl;

import com.sap.core.connectivity.spi.util.CertificateUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.ssl.SslHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSession;

/**
 * Verifies server certificate (supposed to protect the communication) against the given destination host
 *
 */
public class SSLHandshakeValidator implements GenericFutureListener<Future<Channel>>
{
    private final ChannelPipeline pipeline;
    private final SslHandler sslHandler;
    private final String sslEndpointHostname;

    public SSLHandshakeValidator(ChannelPipeline pipeline, SslHandler sslHandler, String sslEndpointHostname)
    {
        this.pipeline = pipeline;
        this.sslHandler = sslHandler;
        this.sslEndpointHostname = sslEndpointHostname;
    }

    @Override
    public void operationComplete(Future<Channel> completeFuture) throws Exception
    {
        // Without a completed handshake there is no session to inspect, so the cause is forwarded
        // and the check is skipped.
        if (!completeFuture.isSuccess())
        {
            pipeline.fireExceptionCaught(completeFuture.cause());
            return;
        }

        try
        {
            assertServerCertificate();
        }
        catch (Exception ex)
        {
            // Errors from reading the certificate and from the name check both end up here, so
            // operationComplete itself returns normally.
            pipeline.fireExceptionCaught(ex);
        }
    }

    private void assertServerCertificate() throws SSLHandshakeException
    {
        X509Certificate serverCertificate = extractServerCertificate();
        try
        {
            CertificateUtils.assertDNSNames(serverCertificate, sslEndpointHostname);
        }
        catch (IllegalArgumentException ex)
        {
            throw new SSLHandshakeException("Invalid server certificate", ex);
        }
    }

    private X509Certificate extractServerCertificate()
    {
        Certificate certificate;
        try
        {
            SSLSession sslSession = sslHandler.engine().getSession();
            Certificate[] sessionCertificates = sslSession.getPeerCertificates();
            // getPeerCertificates lists the peer's own certificate first; an unverified peer or an
            // empty array throws and is wrapped below.
            certificate = sessionCertificates[0];
        }
        catch (Exception ex)
        {
            throw new IllegalStateException("Unexpected error during retrieval of server certificate", ex);
        }

        // The DNS name check needs an X509Certificate, so any other certificate type is rejected
        // here.
        if (!(certificate instanceof X509Certificate))
        {
            throw new IllegalStateException("Unable to find valid server certificate in the current session");
        }

        return (X509Certificate) certificate;
    }

}
