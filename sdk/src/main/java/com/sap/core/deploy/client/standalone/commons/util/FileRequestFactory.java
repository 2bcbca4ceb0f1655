package com.sap.core.deploy.client.standalone.commons.util;

import com.sap.core.deploy.client.standalone.commons.rest.entity.request.FileEntry;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.FileRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

public class FileRequestFactory {

    public final static String ORIGINAL_ZIP_EXTENSION = ".original";
    
    private static final Logger LOGGER = Logger.getLogger(FileRequestFactory.class);
    /**
     * Every Java platform must provide this algorithm, so getMD's failure branch is not expected
     * in practice.
     */
    private static final String HEX_ALGORITHM = "SHA-512";
    private static final String HEX_PARAM = "%02x";
    private static final int BUFFER_SIZE = 8192;

    /**
     * Method is used to generate {@link FileRequest} object based on source
     * zip {@link File}. Method iterates over the archive and calculates
     * checksum and size for each archive entry.
     * 
     * @param file
     *            -- Source file
     * @return
     * @throws IOException
     */
    public static FileRequest createFileRequest(File file) throws IOException {
        
        FileRequest fileRequest = new FileRequest(file.getName());
        CheckSumAttributes checkSumAttributes = calculateHashAndSize(file);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format("File [%s] has size [%s] and hash [%s]", file.getAbsolutePath(), checkSumAttributes.getSize(), checkSumAttributes.getHash()));
        }
        fileRequest.setSize(checkSumAttributes.getSize());
        fileRequest.setHash(checkSumAttributes.getHash());
        populateFileEntries(fileRequest, file);

        return fileRequest;
    }

    /**
     * Iterates over entries in Zip file and calculates checksum and
     * size with the same logic as for the initial zip file.
     * 
     * @param fileRequest
     * @param file
     * @throws IOException
     */
    private static void populateFileEntries(FileRequest fileRequest, File file) throws IOException {
        List<FileEntry> entries = new ArrayList<FileEntry>();
        ZipEntry zipEntry;

        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE));

            // Only file entries are recorded; directory entries have no content to hash.
            while (null != (zipEntry = zin.getNextEntry())) {
                if (!zipEntry.isDirectory()) {

                    // Reads the current entry up to its end without closing the zip stream, which
                    // getNextEntry still needs.
                    CheckSumAttributes checkSumAttributes = calculateHashAndSize(zin);
                    FileEntry fileEntry = new FileEntry(zipEntry.getName(), checkSumAttributes.getSize(), checkSumAttributes.getHash());
                    entries.add(fileEntry);

                }
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead = -1;
            // Reads the stream to its end before it is closed, as the streaming variant does.
            while (bytesRead >= 0) {
                bytesRead = zin.read(buffer);
            }

            // An archive with no file entries, only directories, is rejected.
            if (entries.isEmpty()) {
                throw new IOException("File " + file.getName() + " does not contain any entries.");
            }
            
            fileRequest.setEntries(entries);
        } finally {
            IOUtils.closeQuietly(zin);
        }
    }

    /**
     * Calculates size and checksum for source {@link File}
     * 
     * @param file
     *            -- source file
     * @return {@link CheckSumAttributes}
     * @throws IOException
     */
    private static CheckSumAttributes calculateHashAndSize(File file) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(file);

        try {
            return calculateHashAndSize(fileInputStream);
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }

    }

    /**
     * Calculates size and checksum for source {@link InputStream} 
     * 
     * @param inputStream -- source input stream
     * @return {@link CheckSumAttributes}
     * @throws IOException
     */
    private static CheckSumAttributes calculateHashAndSize(InputStream inputStream) throws IOException {
        byte[] dataBytes = new byte[BUFFER_SIZE];
        int read = 0;
        long totalSize = 0;

        MessageDigest messageDigest = getMD();
        DigestInputStream dis = new DigestInputStream(inputStream, messageDigest);

        while ((read = dis.read(dataBytes)) != -1) {
            totalSize += read;
        }

        String hash = byteArray2Hex(messageDigest.digest());

        return new CheckSumAttributes(totalSize, hash);
    }

    /**
     * Initialize {@link MessageDigest} object
     * 
     * @return {@link MessageDigest}
     */
    public static MessageDigest getMD() {
        try {
            return MessageDigest.getInstance(HEX_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            LOGGER.fatal("Failed getting MD", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Converts byte array to hex representation
     * 
     * @param hash
     * @return
     */
    public static String byteArray2Hex(final byte[] hash) {

        Formatter formatter = new Formatter();
        try {
            for (byte b : hash) {
                formatter.format(FileRequestFactory.HEX_PARAM, b);
            }
            return formatter.toString();
        } finally {
            formatter.close();
        }
    }

    /**
     * Calculates size of zip file together with zip archive parts and checksum
     * based on input stream. Also writes it to output stream. Closes input
     * stream.
     * 
     * In this realization calculateHash behave partly asynchronous and create
     * separate thread for them.
     * 
     * @param path
     * @param is
     * @param os
     * @param transferByteLimit
     * @return
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InterruptedException
     */
    public static FileRequest createFileRequestWhileStreaming(String path, final InputStream is, OutputStream os, long transferByteLimit) throws IOException,
            NoSuchAlgorithmException, InterruptedException {
        // Same as the five-argument form with closeInputStream set to true.
        return createFileRequestWhileStreaming(path, is, os, transferByteLimit, true);
    }

    /**
     * Calculates size of zip file together with zip archieve parts and checksum
     * based on input stream. Also writes it to output stream.
     * 
     * @param path
     * @param is
     * @param os
     * @param transferByteLimit
     * @param closeInputStream
     * @return
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InterruptedException
     */
    public static FileRequest createFileRequestWhileStreaming(String path, final InputStream is, OutputStream os, long transferByteLimit, boolean closeInputStream)
            throws IOException, NoSuchAlgorithmException, InterruptedException {
        final FileRequest fileRequest = new FileRequest(path);

        // The pipe holds 16384 bytes. A writer blocks when it is full until the hash thread reads
        // more.
        final PipedInputStream pis = new PipedInputStream(BUFFER_SIZE * 2);
        final PipedOutputStream pos = new PipedOutputStream();

        pis.connect(pos);

        final Throwable[] hashFailure = new Throwable[1];

        // create a separate thread for hash calculation
        Thread hashCalculationThread = new Thread() {

            @Override
            public void run() {
                ZipInputStream zis = null;
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int bytesRead = 0;
                    String zipHash = null;
                    MessageDigest md = getMD();
                    // Wraps the raw pipe, so the digest and byte count cover the whole archive,
                    // not only the entry contents.
                    CustomDigestInputStream cdis = new CustomDigestInputStream(pis, md);
                    zis = new ZipInputStream(cdis);

                    ZipEntry zipEntry;
                    while (null != (zipEntry = zis.getNextEntry())) {
                        if (!zipEntry.isDirectory()) {
                            // Entries are appended to the request's own list, which must already
                            // exist.
                            CheckSumAttributes checkSumAttributes = calculateHashAndSize(zis);
                            FileEntry fileEntry = new FileEntry(zipEntry.getName(), checkSumAttributes.getSize(), checkSumAttributes.getHash());
                            fileRequest.getEntries().add(fileEntry);

                        }
                    }

                    // Drains what follows the last entry, such as the central directory. The hash
                    // and size then match the whole stream as createFileRequest would compute
                    // them. It also keeps the pipe moving so the writer never blocks.
                    while (bytesRead >= 0) {
                        bytesRead = cdis.read(buffer);
                    }
                    zipHash = byteArray2Hex(md.digest());
                    fileRequest.setHash(zipHash);
                    fileRequest.setSize(cdis.getSize());
                } catch (Throwable e) {
                    LOGGER.error(e);
                    hashFailure[0] = e;
                    // close output stream to break copy stream chains if they
                    // are involved
                    IOUtils.closeQuietly(pos);
                } finally {
                    IOUtils.closeQuietly(zis);
                }

            }
        };
        hashCalculationThread.start();
        // The hash thread sees only the bytes written into pos.
        IOUtils.copyStream(is, os, pos, transferByteLimit, closeInputStream);

        // Joining makes the fields set by the thread visible here. A failure in the thread is
        // reported as an IOException.
        hashCalculationThread.join();
        if (hashFailure[0] != null) {
            throw new IOException("Failed calculating hash and size for " + path, hashFailure[0]);
        }

        return fileRequest;
    }

}
