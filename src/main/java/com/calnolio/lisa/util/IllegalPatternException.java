/*
 * Checked exception whose Data message goes unchanged to LNCheckedException.
 */
package com.calnolio.lisa.util;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;

import org.jetbrains.annotations.NotNull;

public class IllegalPatternException extends LNCheckedException {
    
    public IllegalPatternException(@NotNull Data aData) {
        super(aData);
    }
}
