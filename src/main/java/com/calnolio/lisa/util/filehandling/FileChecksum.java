package com.calnolio.lisa.util.filehandling;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * represents the checksum of a file
 */
public class FileChecksum {

    /**
     * Prints the long range; unrelated to checksum handling.
     */
    public static void main(String[] args) {
        System.out.println(Long.MAX_VALUE);
        System.out.println(Long.MIN_VALUE);
    }

    private File file;

    private String checksum;

    /**
     * creates a checksum object, the file that is encapsulated must not be 'null'
     *
     * @param file
     *            file to calculate the checksum for
     * @throws IOException
     *             in case the file does not exist or is empty
     * @throws NullPointerException
     *             in case 'file' is null
     */
    FileChecksum(File file) throws IOException {
        // Assigned before the null check, so the field is set even when construction throws.
        this.file = file;

        if (file == null) {
            throw new NullPointerException("null not allowed!");
        }

        if (!file.exists()) {
            throw new FileNotFoundException("File not found: " + file);
        }

        // Empty files are rejected, so every checksum comes from at least one byte.
        if (file.length() == 0) {
            throw new IOException("File '" + file + "': length == 0!");
        }
    }

    /**
     * returns the checksum and calculates if not already calculated but necessary
     *
     * @return checksum
     * @throws IOException
     *             in case checksum calculation fails
     */
    public String getChecksum() throws IOException {
        // Computed lazily once; later changes to the file are not reflected in this instance.
        if (checksum == null) {
            checksum = FileUtil.calculateCheckSumAsBinaryFile(file);
        }
        return checksum;
    }
}
