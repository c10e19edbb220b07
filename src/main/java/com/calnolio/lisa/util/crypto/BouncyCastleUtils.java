/*
 * Extracts the common name, organization, country or organizational unit from an X.500
 * distinguished name as display text. Each public getter passes a BouncyCastle style attribute
 * identifier and a German fallback text to one shared helper. That helper takes the first RDN of
 * that type, converts its first value with IETFUtils and wraps it as global UI text. If the name
 * lacks the attribute, the fallback text is returned instead.
 */
package com.calnolio.lisa.util.crypto;

import java.util.Optional;

import ln.base_data.i18n.UIText;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.jetbrains.annotations.NotNull;

public class BouncyCastleUtils {
    @NotNull
    public static UIText getCommonName(X500Name name) {
        return getAttributeOrDefault(name, BCStyle.CN, UIText.DE("Kein Name vorhanden"));
    }

    @NotNull
    public static UIText getCommonNameFromString(final String name) {
        return getCommonName(new X500Name(name));
    }

    @NotNull
    public static UIText getOrganization(X500Name name) {
        return getAttributeOrDefault(name, BCStyle.O, UIText.DE("Kein Firmenname vorhanden"));
    }

    @NotNull
    public static UIText getCountry(X500Name name) {
        return getAttributeOrDefault(name, BCStyle.C, UIText.DE("Kein Ländercode vorhanden"));
    }

    @NotNull
    public static UIText getOrganizationalUnit(X500Name name) {
        return getAttributeOrDefault(name, BCStyle.OU, UIText.DE("Keine Abteilung vorhanden"));
    }

    private static String getFirstValue(RDN rdn) {
        return IETFUtils.valueToString(rdn.getFirst().getValue());
    }

    private static Optional<RDN> findRdns(X500Name name, ASN1ObjectIdentifier rdn) {
        // When several RDNs share the type, for example two OU entries, only the first one in the
        // name's order is used.
        RDN[] rdns = name.getRDNs(rdn);
        if (rdns.length > 0) {
            return Optional.of(rdns[0]);
        }
        return Optional.empty();
    }

    @NotNull
    private static UIText getAttributeOrDefault(X500Name name, ASN1ObjectIdentifier rdnName, @NotNull UIText defaultValue) {
        Optional<RDN> rdns = findRdns(name, rdnName);
        return rdns.isPresent() ? UIText.GLOBAL(getFirstValue(rdns.get())) : defaultValue;
    }
}
