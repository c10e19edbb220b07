/*
 * Lists the three contract kinds a license can carry, each paired with its display name.
 */
package com.calnolio.lisa.license;

public enum ContractType {
    SAAS("SaaS"),
    RENTAL("Rental"),
    PERPETUAL("Perpetual")    ;
    private final String uiName;

    ContractType(String uiName) {
        this.uiName = uiName;
    }

    public String getUiName() {
        return uiName;
    }
}
