/*
 * An HTTP-style response: its status and checks against it, its body as a string or stream, header
 * lookup, and a consume operation.
 */
package com.sap.core.jpaas.security.utils.connection;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;

public interface Response {

    int getStatus();

    boolean isOK();

    boolean isNotOK();

    boolean is(int status);

    boolean isNot(int status);

    String asString();

    InputStream asInputStream();

    void consume();

    String getHeader(String name);

    List<String> getHeaderValues(String name);

    Collection<String> getHeaderKeys();

}
