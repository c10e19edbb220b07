/*
 * Wraps a temp file's byte tunnels in AES-128: bytes written through the writable tunnel are
 * encrypted into the file, and the readable tunnel decrypts them. Both tunnels share one
 * CryptoFactory built in the constructor, so the file reads back correctly only through a factory
 * holding the key this instance was given or generated.
 */
package com.calnolio.lisa.io.temporary;

import com.calnolio.base.crypto.CryptoFactory;
import com.calnolio.base.crypto.Key128;
import com.calnolio.base.io.OpenTunnelFailedException;
import com.calnolio.base.io.bytes.RByteTunnel;
import com.calnolio.base.io.bytes.WByteTunnel;
import com.calnolio.base.io.encrypted.EncryptedTunnels;
import com.calnolio.file.FilePath;
import com.calnolio.file.FileTunnels;
import com.calnolio.file.ShallOverwriteFileCallback;

import org.jetbrains.annotations.NotNull;

/**
 * Tempfile which uses tunnel with encryption and decryption.
 */
public final class EncryptedTempFile extends TempFile
{
    private final CryptoFactory                     crypto;
    /**
     * Key lookup handed to the decrypting reader; it ignores the key argument it receives and
     * always answers with this instance's factory.
     */
    private final CryptoFactory.Lookup              lookup;

    EncryptedTempFile(@NotNull FilePath filePath, @NotNull TempDir parent)
    {
        super(filePath, parent);

        // The random key is generated inline and passed only to the factory, so this instance is
        // the only holder of it shown here.
        this.crypto     = CryptoFactory.ofAes128(Key128.ofRandom());
        this.lookup     = key128 -> crypto;
    }

    EncryptedTempFile(@NotNull FilePath filePath, @NotNull TempDir parent, @NotNull Key128 key128)
    {
        super(filePath, parent);

        this.crypto     = CryptoFactory.ofAes128(key128);
        this.lookup     = key128ToLookup -> crypto;
    }

    @Override
    @NotNull
    public WByteTunnel createWritableByteTunnel() throws OpenTunnelFailedException
    {
        // Opened with OVERWRITE, so an existing file at this path is overwritten by each new
        // writable tunnel.
        final WByteTunnel    byteTunnel = FileTunnels.create(getFilePath(), ShallOverwriteFileCallback.OVERWRITE);
        return EncryptedTunnels.create(crypto, byteTunnel);

    }

    @Override
    @NotNull
    public RByteTunnel createReadableByteTunnel() throws OpenTunnelFailedException
    {
        final RByteTunnel   rByteTunnel = FileTunnels.read(getFilePath());
        return EncryptedTunnels.read(lookup, rByteTunnel);
    }
}
