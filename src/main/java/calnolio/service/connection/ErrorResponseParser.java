/*
 * Turns an error HTTP response body into ClientErrorObjects by reading the JSON array under the
 * top-level "errors" key. When there is nothing usable to read, it falls back to a single entry
 * built from the status code.
 */
package calnolio.service.connection;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ErrorResponseParser {

	private final ObjectMapper mapper;
	private final byte[] responseBody;
	private final int statusCode;

	public ErrorResponseParser(@NotNull ObjectMapper mapper, @Nullable byte[] responseBody, int responseStatusCode) {
		this.mapper = mapper;
		this.responseBody = responseBody;
		this.statusCode = responseStatusCode;
	}

	/**
	 * Does not let IOException escape. An empty or null body, a body without "errors", or
	 * unreadable JSON all yield one entry with the HTTP status and no detail.
	 */
	public ClientErrorObject[] parse() {
		try {
			if (responseBody != null && responseBody.length > 0) {
				JsonNode rootNode = mapper.readTree(responseBody);
				JsonNode errorNode = rootNode == null ? null : rootNode.get("errors");
				if (errorNode == null) {
					return fallbackErrors();
				}

				return mapper.readValue(errorNode.traverse(mapper), ClientErrorObject[].class);
			} else {
				return fallbackErrors();
			}
		} catch (IOException e) {
			return fallbackErrors();
		}
	}

	public ClientErrorObject parseFirst() {
		// An "errors" array that is present but empty makes parse return no entries; that is the
		// case in which this method throws IllegalStateException.
		ClientErrorObject[] errors = parse();
		if (errors.length < 1) {
			throw new IllegalStateException();
		}
		return errors[0];
	}

	@NotNull
	private ClientErrorObject[] fallbackErrors() {
		return new ClientErrorObject[] {
				new ClientErrorObject(statusCode, null )
		};
	}
}
