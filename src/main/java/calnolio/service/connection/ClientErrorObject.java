/*
 * Holds one error entry, an integer status and an optional detail, mapped to and from the JSON
 * properties "status" and "detail".
 */
package calnolio.service.connection;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.Nullable;

public class ClientErrorObject {

    private int status;
    private String detail;

    @JsonCreator
    public ClientErrorObject(@JsonProperty("status") int status,
                             @JsonProperty("detail") @Nullable String detail) {
        this.status = status;
        this.detail = detail;
    }

    @JsonProperty("status")
    public int getStatus() {
        return status;
    }

    @JsonProperty("detail")
    public String getDetail() {
        return detail;
    }

    @JsonIgnore
    public String getErrorMessage() {
        // Joins both fields, so status 404 with detail "gone" gives "404: gone", and a null detail
        // gives just "404". @JsonIgnore keeps this value out of JSON output.
        return status + (detail == null ? "" : ": " + detail);
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
