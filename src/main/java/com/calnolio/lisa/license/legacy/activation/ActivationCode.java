package com.calnolio.lisa.license.legacy.activation;

import java.io.Serializable;
import java.time.LocalDate;

import org.jetbrains.annotations.Nullable;

/**
 * The code the licence server issues when it activates an installation, valid until a day or for good.
 */
public final class ActivationCode implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stands for "no activation": licences without a code are never expired by one.
     */
    public static final ActivationCode DUMMY_LICENSE_ACTIVATION = new ActivationCode(null, null);

    @Nullable
    private final String code;
    @Nullable
    private final LocalDate validTo;

    /**
     * @param code    the code, null for none
     * @param validTo the last day the code is valid on, null if it does not expire
     */
    public ActivationCode(@Nullable String code, @Nullable LocalDate validTo) {
        this.code = code;
        this.validTo = validTo;
    }

    public boolean isPresent() {
        // Only the code decides presence; a date without a code is not present.
        return code != null;
    }

    /**
     * @return true if the code was valid until a day before today
     */
    public boolean isExpired() {
        // The validTo day itself still counts as valid; expiry starts the day after, by the system
        // clock and default zone. A null validTo never expires, so DUMMY_LICENSE_ACTIVATION is
        // never expired.
        return validTo != null && LocalDate.now().isAfter(validTo);
    }
}
