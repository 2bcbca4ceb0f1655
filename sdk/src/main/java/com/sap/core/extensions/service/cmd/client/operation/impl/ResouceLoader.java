/*
 * Loads a named classpath resource and deserializes it as UTF-8 JSON into the requested class with
 * Gson.
 */
package com.sap.core.extensions.service.cmd.client.operation.impl;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

class ResouceLoader {
    private final Gson gson = new Gson();

    public ResouceLoader() {
        super();
    }

    <T> T loadJson(String fileName, Class<T> beanClass) {
        // The name resolves against the class loader root, so it takes no leading slash.
        InputStream fileInStream = this.getClass().getClassLoader().getResourceAsStream(fileName);
        if (null == fileInStream) {
            throw new IllegalArgumentException("There is no file with name " + fileName);
        }
        InputStreamReader inStreamReader = new InputStreamReader(fileInStream, Charset.forName("UTF-8"));
        try {
            return this.gson.fromJson(inStreamReader, beanClass);
        } finally {
            // Closing the reader also closes the resource stream, even when parsing throws.
            IOUtils.closeQuietly(inStreamReader);
        }
    }

}
