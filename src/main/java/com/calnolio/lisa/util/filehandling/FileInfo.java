/*
 * Serializable pair of a file name and a length, both set once by the constructor and read through
 * getters.
 */
package com.calnolio.lisa.util.filehandling;

import java.io.Serializable;

public class FileInfo implements Serializable {

    private String fileName;
    private long length;

    public FileInfo(String fileName, long length) {
        this.fileName = fileName;
        this.length = length;
    }

    public String getFileName() {
        return fileName;
    }

    public long getLength() {
        return length;
    }
}
