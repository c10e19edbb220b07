/*
 * Builds a License from the whole JSON object in one pass. Module names go through the enum; the
 * app sets and maps, texts and timestamps go through the context's deserializers. Flags default to
 * false and limits default to 0 when they are absent.
 */
package com.calnolio.lisa.license;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.time.point.UTC_MS;
import ln.base_data.uri.URI;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a {@link License} from the JSON its getters write. Licences of older servers name their type with the legacy
 * prefix and give the update policy by the flags "hasMaintenanceContract" and "betaLicense" only; missing values are
 * those of {@link License#createNoLicense()}. The data values are read with the deserializers of the mapper in use.
 */
public class LicenseDeserializer extends JsonDeserializer<License> {

    @Override
    public License deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        // Reading the whole tree first lets fields come in any order and lets absent ones be
        // detected with has.
        JsonNode json = parser.readValueAsTree();
        // Supplies the default values for the type, owner, IDs and validity period when the JSON
        // does not carry them.
        License none = License.createNoLicense();
        TypeFactory types = context.getTypeFactory();

        Set<LicenseModule> modules = new HashSet<>();
        // path returns a missing node when the field is absent, and iterating it yields nothing,
        // so the set stays empty. An unknown module name throws IllegalArgumentException from
        // valueOf.
        for (JsonNode module : json.path("licenseModules")) {
            modules.add(LicenseModule.valueOf(module.asText()));
        }
        Set<URI> apps = json.has("licensedApps")
                ? context.readTreeAsValue(json.get("licensedApps"), types.constructCollectionType(HashSet.class, URI.class))
                : new HashSet<>();
        Map<URI, AppLicenseDetails> appDetails = json.has("appLicenseDetailsMap")
                ? context.readTreeAsValue(json.get("appLicenseDetailsMap"),
                        types.constructMapType(HashMap.class, URI.class, AppLicenseDetails.class))
                : new HashMap<>();

        // The license type name goes through convertName before valueOf, so legacy names resolve
        // too. path(...).asBoolean() and asInt() give false and 0 for absent fields.
        // swUpdatePolicy is passed as null when it is absent or null.
        return new License(
                json.has("licenseType") ? LicenseType.valueOf(LicenseType.convertName(json.get("licenseType").asText())) : none.getLicenseType(),
                modules,
                apps,
                appDetails,
                read(context, json, "licenseOwner", TextBlock.class, none.getLicenseOwner()),
                read(context, json, "customerID", Text.class, none.getCustomerID()),
                read(context, json, "serialID", Text.class, none.getSerialID()),
                read(context, json, "validFrom", UTC_MS.class, none.getValidFrom()),
                read(context, json, "validTo", UTC_MS.class, none.getValidTo()),
                json.path("previewFeaturesEnabled").asBoolean(),
                json.path("hasMaintenanceContract").asBoolean(),
                json.path("betaLicense").asBoolean(),
                json.hasNonNull("swUpdatePolicy") ? SwUpdatePolicy.valueOf(json.get("swUpdatePolicy").asText()) : null,
                json.path("maxWritableDatabases").asInt(),
                json.path("maxUserDomainMasters").asInt(),
                json.path("maxUserDomainAdministrators").asInt(),
                json.path("maxUserDomainObservers").asInt(),
                json.path("maxDatabaseDomainEditors").asInt(),
                json.path("maxDatabaseDomainGroupReportUsers").asInt(),
                json.path("maxDatabaseDomainObservers").asInt(),
                json.path("maxAccountingAreas").asInt(),
                json.path("maxConsolidationUnits").asInt(),
                json.path("maxInstanceDocuments").asInt());
    }

    @NotNull
    private static <T> T read(DeserializationContext context, JsonNode json, String name, Class<T> type, @NotNull T missing)
            throws IOException {
        // hasNonNull treats an explicit JSON null like an absent field, so the caller's default is
        // used in both cases.
        return json.hasNonNull(name) ? context.readTreeAsValue(json.get(name), type) : missing;
    }
}
