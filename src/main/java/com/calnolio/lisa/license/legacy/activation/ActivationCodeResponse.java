package com.calnolio.lisa.license.legacy.activation;

import com.calnolio.http.HttpStatus;
import com.calnolio.http.client.Response;
import com.calnolio.lisa.license.rest.LicensingFailedException;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.LocalDate;

import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * The licence server's answer to an {@link ActivationCodeRequest}: a JSON object with the "activationCode" and, for
 * codes that expire, the ISO date "validTo".
 */
public final class ActivationCodeResponse {

    private final ActivationCode activationCode;

    /**
     * @throws LicensingFailedException if the server refused the activation
     * @throws IOException              if the answer cannot be read
     */
    public ActivationCodeResponse(@NotNull Response response) throws LicensingFailedException, IOException {
        // Any status but OK, including other 2xx codes, counts as a refusal. The status code is
        // handed on in the exception.
        if (!HttpStatus.OK.equals(response.status())) {
            throw new LicensingFailedException(response.status().code(), UIText.DE("Der Lizenzserver hat die Aktivierung abgelehnt."));
        }
        JsonNode json = new ObjectMapper().readTree(response.bodyAsBytes());
        // A missing field and a JSON null both mean a code that never expires. A present date must
        // be ISO yyyy-MM-dd, or LocalDate.parse throws the unchecked DateTimeParseException.
        JsonNode validTo = json.get("validTo");
        activationCode = new ActivationCode(json.get("activationCode").asText(),
                validTo == null || validTo.isNull() ? null : LocalDate.parse(validTo.asText()));
    }

    @NotNull
    public ActivationCode getActivationCode() {
        return activationCode;
    }
}
