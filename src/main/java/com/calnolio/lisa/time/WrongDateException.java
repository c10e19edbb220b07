/*
 * Unchecked exception thrown when a yyyymmdd integer fails date validation; it carries the
 * validation response so callers can see what failed.
 */
package com.calnolio.lisa.time;

import ln.base_util.DateUtil;

public class WrongDateException extends IllegalArgumentException {
    private final DateUtil.DateValidationResponse validationResponse;

    public WrongDateException(DateUtil.DateValidationResponse validationResponse) {
        this.validationResponse = validationResponse;
    }

    public DateUtil.DateValidationResponse getDateValidationResponse() {
        return validationResponse;
    }
}
