/*
 * Reads and writes the whole content of one file as UTF-8 text, for a path fixed at construction;
 * exists lets callers check the file before reading it.
 */
package com.sap.core.certificate.manager.cmd.client;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Scanner;

import org.apache.commons.io.IOUtils;

public class FileIO {

    private File file;

    public FileIO(String fileName){
        file = new File(fileName);
    }

    public boolean exists() {
        return file.exists();
    }

    public String readFileContent() throws IOException {
        Scanner scanner = null;
        try {
            scanner = new Scanner(file, "UTF-8");

            // \Z matches only at the end of input, so next returns the file as one token; an empty
            // file has no token, and next throws NoSuchElementException.
            return scanner.useDelimiter("\\Z").next();

        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
    }

    public void writeFileContent(String content) throws IOException {

        PrintWriter fileWriter = null;

        try {
            fileWriter = new PrintWriter(file, "UTF-8");
            fileWriter.write(content);
            fileWriter.close();
            // PrintWriter swallows I/O errors, so checkError after close is the only place a
            // failed write or flush is reported; closeQuietly below covers paths that throw
            // earlier and is harmless after close.
            if (fileWriter.checkError()) {
                throw new IOException("Could not write file " + file.getPath());
            }

        } finally {
            IOUtils.closeQuietly(fileWriter);
        }
    }

}
