/*
 * Opens byte tunnels directly onto the file at the path it inherits from TempFile, with no
 * transformation between the caller and the file's bytes.
 */
package com.calnolio.lisa.io.temporary;

import com.calnolio.base.io.OpenTunnelFailedException;
import com.calnolio.base.io.bytes.RByteTunnel;
import com.calnolio.base.io.bytes.WByteTunnel;
import com.calnolio.file.FilePath;
import com.calnolio.file.FileTunnels;
import com.calnolio.file.ShallOverwriteFileCallback;

import org.jetbrains.annotations.NotNull;

/**
 * Tempfile holding its content in plain text.
 */
final class DefaultTempFile extends TempFile
{
    /**
     * Package-private, so only code in this package can create a plain temp file for a directory.
     */
    DefaultTempFile(@NotNull FilePath filePath, TempDir parent)
    {
        super(filePath, parent);
    }

    @Override
    @NotNull
    public WByteTunnel createWritableByteTunnel() throws OpenTunnelFailedException
    {
        // Writing replaces the content, like the encrypted files do.
        return FileTunnels.create(getFilePath(), ShallOverwriteFileCallback.OVERWRITE);
    }

    @Override
    @NotNull
    public RByteTunnel createReadableByteTunnel() throws OpenTunnelFailedException
    {
        // Reads the file's bytes as they are; a failure to open is reported as
        // OpenTunnelFailedException.
        return FileTunnels.read(getFilePath());
    }
}
