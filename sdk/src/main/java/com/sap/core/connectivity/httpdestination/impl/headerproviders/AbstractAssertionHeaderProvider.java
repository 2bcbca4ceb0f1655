/*
 * Template for header providers that carry an assertion token. The final public injectHeaders
 * fetches the token from the assertion provider and then hands it to a subclass hook that decides
 * which header carries it. Subclasses only format the header, while token retrieval and error
 * translation stay here.
 */
package com.sap.core.connectivity.httpdestination.impl.headerproviders;

import com.sap.core.connectivity.apiext.impl.authentication.assertion.AbstractAssertionProvider;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.AssertionProviderException;
import com.sap.core.connectivity.httpdestination.common.HeaderGenerationException;
import com.sap.core.connectivity.httpdestination.common.HeaderProvider;
import com.sap.core.connectivity.httpdestination.common.HttpConnectionInfo;

import org.apache.http.HttpRequest;
import org.apache.log4j.Logger;

public abstract class AbstractAssertionHeaderProvider implements HeaderProvider {

    private static final Logger log = Logger.getLogger(AbstractAssertionHeaderProvider.class);

    private final AbstractAssertionProvider assertionProvider;

    public AbstractAssertionHeaderProvider(AbstractAssertionProvider assertionProvider) {
        this.assertionProvider = assertionProvider;
    }

    @Override
    public final void injectHeaders(HttpConnectionInfo connectionInfo, HttpRequest request) throws HeaderGenerationException {
        String assertionToken = null;
        try {
            assertionToken = assertionProvider.getAssertionToken();
        } catch (AssertionProviderException ex) {
            log.error(ex.getMessage());
            // The error is logged first, then rethrown as HeaderGenerationException with the
            // message and ex's cause, not ex itself. The chained cause is therefore one level
            // below the AssertionProviderException.
            throw new HeaderGenerationException(ex.getMessage(), ex.getCause());
        }
        // This is reached only when getAssertionToken returned normally, and the token is passed
        // on without any check, including a null value.
        injectHeaders(request, assertionToken);
    }

    protected abstract void injectHeaders(HttpRequest request, String assertionToken);

}
