package com.sap.core.jpaas.security.auth.service.internal.osgi;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.osgi.framework.Bundle;

public class EnchancedClassLoader extends ClassLoader {

    /**
     * String's loader is the bootstrap loader, so JDK classes are always taken from there before
     * any bundle. Otherwise the first ACTIVE or RESOLVED bundle, in getBundles order, that loads
     * the class wins.
     */
    @Override
    protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {

        // bootstrap loading a class from java packages

        try {
            return Class.forName(name, false, String.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // do nothing, go to the next option
        }

        // iterate through the bundles to find one that provides the class for
        // us.
        return iterateBundles(name);
    }

    private final Class<?> iterateBundles(String name) throws ClassNotFoundException {
        for (Bundle bundle : Activator.getBundles()) {
            if (bundle.getState() == Bundle.ACTIVE || bundle.getState() == Bundle.RESOLVED) {
                try {
                    return bundle.loadClass(name);
                } catch (ClassNotFoundException e) {
                    // do nothing no good
                }
            }
        }
        throw new ClassNotFoundException(name);
    }

    /**
     * Service files found by Activator.locate take precedence over the parent lookup. An I/O error
     * while opening one yields null instead of an exception.
     */
    @Override
    public InputStream getResourceAsStream(String name) {
        try {
            URL url = Activator.locate(name);
            return url != null ? url.openStream() : super.getResourceAsStream(name);
        } catch (IOException e) {
            return null;
        }

    }
}
