/*
 * Abstract base for the certificate commands. It places them in the hanaxs-certificates group,
 * gives them an empty cleanup, and offers getX509Certificates, which reads every certificate in a
 * stream with the JDK's X.509 CertificateFactory.
 */
package com.sap.core.persistence.commands.hanaxs;

import com.sap.core.persistence.commands.AbstractAccountCommand;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

public abstract class ManageHanaXsIdPCertificates extends AbstractAccountCommand {

	@Override
	public void cleanup() throws CommandException {
	}

	public String getGroup() {
		return HanaXsDevelopmentCommandConsts.HANAXS_SAML2_GROUP;
	}

	protected Collection<X509Certificate> getX509Certificates(InputStream inputStream) throws Exception {

		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		Collection<? extends Certificate> generateCertificates = cf.generateCertificates(inputStream);
		// A stream with no certificates is turned into an exception, so callers handle it like a
		// parse failure.
		if ((generateCertificates == null) || (generateCertificates.size() == 0)) {
			throw new Exception("File contains invalid certificates.");
		}

		// The cast holds because an X.509 factory produces X509Certificate objects.
		return (Collection<X509Certificate>) generateCertificates;
	}
}
