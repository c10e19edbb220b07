/*
 * Converts values to FileSystemConnectionConfig through LisaDataUtils and exposes a config as the
 * string form of its file URI's path.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.connection.FileSystemConnectionConfig;

/**
 * a converter for file system connection config
 */
public class FileSystemConnectionConfigStringBasedObjectConverter extends StringBasedConverter<FileSystemConnectionConfig> {

    @Override
    public FileSystemConnectionConfig convert(Object obj) {
        return LisaDataUtils.toFileSystemConnectionConfig(obj);
    }


    @Override
    public String getJavaObject(FileSystemConnectionConfig fileSystemConnectionConfig) {
        // Only the URI's path is returned, so the other parts of the config are not in the Java
        // value.
        return fileSystemConnectionConfig.getFileURI().getPath().stringValue();
    }

}
