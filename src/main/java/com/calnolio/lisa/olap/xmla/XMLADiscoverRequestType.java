/*
 * Attaches a rowset identifier, a description and a fixed restriction list to each discover
 * request type; the one constant reuses XMLADiscoverRequest's provider-types identifier and has no
 * description or restrictions.
 */
package com.calnolio.lisa.olap.xmla;

import java.util.Arrays;
import java.util.List;

public enum XMLADiscoverRequestType {
    DBSCHEMA_PROVIDER_TYPES(XMLADiscoverRequest.UUID_DBSCHEMA_PROVIDER_TYPES, null);

    private final String             uuid;
    private final String             description;
    private final List<Restriction> restrictions;

    private XMLADiscoverRequestType(String uuid, String description, Restriction... restrictions) {
        this.uuid = uuid;
        this.description = description;
        // With no restrictions passed, this is an empty fixed-size list, not null.
        this.restrictions = Arrays.asList(restrictions);
    }


    public String getUUID() {
        return uuid;
    }

    public String getDescription() {
        return description;
    }

    public List<Restriction> getRestrictions( ) {
        return restrictions;
    }
}
