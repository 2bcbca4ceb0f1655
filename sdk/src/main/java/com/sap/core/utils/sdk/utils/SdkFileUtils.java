/*
 * Static file-system helpers used around SDK handling: lock checks on single files and whole
 * directory trees, zip extraction, and disk-space and path lookups. checkIfDirectoryIsUsed walks a
 * tree and applies checkIfFileIsLocked to each file in it. extractZipFile unpacks an archive under
 * a destination directory and refuses any entry whose canonical path falls outside it.
 * checkIfEnoughDiskSpaceIsAvailable measures the partition of the directory that getTempPath
 * discovers by creating a temporary file.
 */
package com.sap.core.utils.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

public class SdkFileUtils {

    private static final String TEMP = "temp";
    private static final String TESTSDKSTATUS = "testsdkstatus";
    private static final String MESSAGE_FILE_IS_USED = "Another program is currently using file {0}. Please close the program and try again.";

    private static Logger logger = Logger.getLogger(EulaCookieBuilder.class.getCanonicalName());

    /**
     *
     * @param file
     * @return true if the file cannot be opened for writing, e.g. because it
     *         is being used.
     */
    public static boolean checkIfFileIsLocked(File file) {
        boolean isFileLocked = false;
        FileOutputStream fileOutputStream = null;
        try {
            // Append mode leaves existing content untouched; a FileNotFoundException, which also
            // covers a path that is a directory or cannot be opened for writing, is what counts as
            // locked.
            fileOutputStream = new FileOutputStream(file, true);
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            isFileLocked = true;
        } catch (IOException e) {
            // A failing close is logged but not treated as a lock, so the method still returns
            // false in that case.
            logger.log(Level.SEVERE, "An error occurred while trying to close file streams.", e);
        }
        return isFileLocked;
    }

    public static boolean checkIfDirectoryIsUsed(File dir) {
        boolean isLocked = false;
        // A null extension array lists every file and true recurses into subdirectories;
        // directories themselves are not checked, only the files inside them.
        Collection<File> listFiles = FileUtils.listFiles(dir, null, true);
        // The loop does not stop at the first hit, so every locked file in the tree is reported on
        // standard output.
        for (File f : listFiles) {
            if (SdkFileUtils.checkIfFileIsLocked(f)) {
                isLocked = true;
                System.out.println(MessageFormat.format(MESSAGE_FILE_IS_USED, f.getAbsolutePath()));
            }
        }
        return isLocked;
    }

    /**
     * Extract the zip file fileName to the destinationDirectory.
     *
     * @param fileName
     * @param destinationDirectory
     * @throws IOException
     */
    public static void extractZipFile(String fileName, String destinationDirectory) throws IOException {
        // Entry names are appended to this string directly, so the trailing separator makes each
        // entry a child of the directory rather than a sibling with a longer name.
        if (!destinationDirectory.endsWith(File.separator)) {
            destinationDirectory += File.separator;
        }
        // The canonical root ends in a separator so the prefix test below accepts only real
        // descendants; with root /opt/sdk/, an entry resolving to /opt/sdk2/x fails, as does one
        // named ../x.
        String destinationRoot = new File(destinationDirectory).getCanonicalPath() + File.separator;

        byte[] buf = new byte[1024];
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(fileName));
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            while (zipEntry != null) {
                String entryName = zipEntry.getName();
                File temp = new File(destinationDirectory + entryName);
                // reject entries that would be written outside the destination
                if (!temp.getCanonicalPath().startsWith(destinationRoot)) {
                    throw new IOException("Zip entry is outside of the target directory: " + entryName);
                }
                // Directory entries carry no data and only create folders.
                if (zipEntry.isDirectory()) {
                    temp.mkdirs();
                } else {
                    FileOutputStream fileOutputStream = null;
                    try {
                        // Parent folders are created here, so a file entry does not need its
                        // directory entry to come earlier in the zip.
                        temp.getParentFile().mkdirs();
                        fileOutputStream = new FileOutputStream(temp);
                        int n;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so this copies exactly one entry in chunks of up to 1024 bytes.
                        while ((n = zipInputStream.read(buf, 0, 1024)) > -1) {
                            fileOutputStream.write(buf, 0, n);
                        }
                    } finally {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                        // closeEntry skips any unread remainder of the entry so getNextEntry
                        // starts at the following one.
                        zipInputStream.closeEntry();
                    }
                }
                zipEntry = zipInputStream.getNextEntry();
            }
        } finally {
            if (zipInputStream != null) {
                zipInputStream.close();
            }
        }
    }

    public static String getCurrentPath() {
        // first create File object for current directory and then get its path
        File file = new File(".").getAbsoluteFile();
        // The absolute form of . ends in a dot segment, so its parent is the working directory
        // itself, e.g. /home/u/. yields /home/u.
        return file.getParent();
    }

    public static boolean checkIfEnoughDiskSpaceIsAvailable(Long fileSize) {
        File partition = new File(getTempPath());

        long usableSpace = partition.getUsableSpace();
        // Equal sizes count as enough space.
        if (usableSpace >= fileSize) {
            return true;
        }
        return false;
    }

    public static String getTempPath() {
        String path = null;
        try {
            // The temporary file is created only to learn the default temp directory; it is
            // removed at JVM exit rather than immediately.
            File tempFile = File.createTempFile(TESTSDKSTATUS, TEMP);
            path = tempFile.getAbsoluteFile().getParent();
            tempFile.deleteOnExit();
        } catch (IOException ex) {
            // On failure path stays null, so callers receive null.
            logger.log(Level.SEVERE, "An error occured while trying to create temp file in tmp directory", ex);
        }

        return path;
    }

}
