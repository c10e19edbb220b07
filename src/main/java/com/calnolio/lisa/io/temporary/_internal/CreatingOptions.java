/*
 * Fluent options for TempFileFactory: start with create(), then chain setters that modify and
 * return the same instance. Defaults are no encryption, no key and no name, which the factory
 * turns into a plain file with a generated name.
 */
package com.calnolio.lisa.io.temporary._internal;

import com.calnolio.base.crypto.Key128;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Model represents options which could be passed to
 * method to manipulate by creating process.
 */
public final class CreatingOptions
{
    /**
     * Read by the factory only when encryption is on; null makes it generate a random key.
     */
    private Key128          key;
    private boolean         encryptEnabled;
    /**
     * Null lets the directory generate a name; otherwise the file is created under this name if
     * missing.
     */
    private String          fileName;

    private static final boolean    ENCRYPT_ON  = true;
    private static final boolean    ENCRYPT_OFF = false;

    private CreatingOptions()
    {
    }

    @Nullable
    public Key128 getKey128()
    {
        return key;
    }

    public boolean encrypt()
    {
        return encryptEnabled;
    }

    @Nullable
    public String getFileName()
    {
        return fileName;
    }

    public static CreatingOptions create()
    {
        return new CreatingOptions();
    }

    /**
     * Returns this instance, not a copy, so every holder of a shared options object sees the
     * change.
     */
    public CreatingOptions withoutEncryption()
    {
        this.encryptEnabled = ENCRYPT_OFF;
        return this;
    }

    public CreatingOptions withEncryption()
    {
        this.encryptEnabled = ENCRYPT_ON;
        return this;
    }

    public CreatingOptions andKey128(Key128 key128)
    {
        this.key = key128;
        return this;
    }

    public CreatingOptions useName(String fileName)
    {
        this.fileName = fileName;
        return this;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        CreatingOptions that = (CreatingOptions) o;

        // All three fields take part, matching hashCode.
        return encryptEnabled == that.encryptEnabled &&
               Objects.equals(key, that.key) &&
               Objects.equals(fileName, that.fileName);
    }

    @Override
    public int hashCode()
    {

        return Objects.hash(key, encryptEnabled, fileName);
    }
}
