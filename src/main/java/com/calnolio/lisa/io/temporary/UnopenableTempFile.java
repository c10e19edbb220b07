/*
 * Gives a TempFile for a path that offers no tunnels: both open methods throw
 * IllegalCallerException, so such an object serves only the path-based operations of TempFile,
 * such as existence checks, change detection and deletion.
 */
package com.calnolio.lisa.io.temporary;

import com.calnolio.base.io.OpenTunnelFailedException;
import com.calnolio.base.io.bytes.RByteTunnel;
import com.calnolio.base.io.bytes.WByteTunnel;
import com.calnolio.file.FilePath;

import org.jetbrains.annotations.NotNull;

/**
 * Class represents tempfile which couldn't be opened.
 */
class UnopenableTempFile extends TempFile
{
    private UnopenableTempFile(@NotNull FilePath filePath, TempDir parent)
    {
        super(filePath, parent);
    }

    static UnopenableTempFile forPath(FilePath path)
    {
        // The parent TempDir is derived from the path itself, so callers need only the FilePath.
        final TempDir       parent = TempDir.ofDirectory(path.parent());
        return new UnopenableTempFile(path, parent);
    }

    @Override
    @NotNull
    public WByteTunnel createWritableByteTunnel() throws OpenTunnelFailedException
    {
        throw new IllegalCallerException("That method should never be called");
    }

    @Override
    @NotNull
    public RByteTunnel createReadableByteTunnel() throws OpenTunnelFailedException
    {
        throw new IllegalCallerException("That method should never be called");
    }
}
