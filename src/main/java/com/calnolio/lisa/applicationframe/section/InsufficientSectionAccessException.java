package com.calnolio.lisa.applicationframe.section;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;

import org.jetbrains.annotations.NotNull;

/** Thrown by a {@link SectionGenerator} if no section was created because the user has insufficient access rights for the section. */
public class InsufficientSectionAccessException extends LNCheckedException
{
    /**
     * The message must not be null.
     */
    public InsufficientSectionAccessException(@NotNull Data message)
    {
        super(message);
    }
}
