package com.calnolio.lisa.license.legacy.activation;

import com.calnolio.http.HttpMethod;
import com.calnolio.http.client.Request;
import com.calnolio.lisa.web.shared.HTTPHost;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Asks the licence server to activate this installation for a licence: a JSON object with the serial ID of the
 * licence and the ID of the installation, posted to "/activation".
 */
public final class ActivationCodeRequest {

    private final String serialID;
    private final String installationID;

    public ActivationCodeRequest(@NotNull String serialID, @NotNull String installationID) {
        this.serialID = serialID;
        this.installationID = installationID;
    }

    @NotNull
    public Request createRequest(@NotNull HTTPHost server) throws JsonProcessingException {
        // Map.of rejects null values, so both IDs must be set. Its key order is unspecified, so
        // the JSON fields may come in either order.
        byte[] body = new ObjectMapper().writeValueAsBytes(Map.of("serialID", serialID, "installationID", installationID));
        // The host URL is joined as given. A trailing slash on it gives "//activation", and a
        // malformed URL makes URI.create throw IllegalArgumentException.
        return new Request(URI.create(server.getURL() + "/activation"), HttpMethod.POST)
                .header("Content-Type", "application/json")
                .body(body);
    }
}
