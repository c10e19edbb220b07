/*
 * Builds Jackson object mappers that write every Data value, whether a field value or a map key,
 * as its XML encoding in a JSON string, and read it back by decoding that string. The one
 * deserializer and one serializer both hold a nested key handler, which is registered alongside
 * them in a single module.
 */
package com.calnolio.lisa.io;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.DataUtils;
import ln.base_encode.Encodings;

import org.jetbrains.annotations.NotNull;

public final class ObjectMapperUtil {

	/**
	 * Throwing here keeps the class uninstantiable even through reflection.
	 */
	private ObjectMapperUtil() {
		throw new UnsupportedOperationException("snh");
	}

	/** Creates a new Objectmapper. ({@link Data} will be xml encoded)
	 *
	 * @return a new {@link ObjectMapper} */
	@NotNull
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static ObjectMapper createDefaultObjectMapper() {
		ObjectMapper objectMapper = new ObjectMapper();
		SimpleModule simpleModule = new SimpleModule("DataSerialization");
		Iterable allRegisteredDataTypes = DataUtils
				.getAllRegisteredDataTypes();
		DataDeserializer<Data> dataDeserializer = new DataDeserializer<Data>();
		// Deserializers are keyed by the class of each registered type's NIL value, so only those
		// classes are covered; the one shared instance serves them all.
		for (DataType<?> dataType : (Iterable<DataType<?>>) allRegisteredDataTypes) {
			Class dataClass = ((Object) dataType.NIL()).getClass();
			simpleModule.addDeserializer(dataClass, dataDeserializer);
			simpleModule.addKeyDeserializer(dataClass,
					dataDeserializer.getKeyDeserializer());
		}
		DataSerializer dataSerializer = new DataSerializer();
		simpleModule.addSerializer(dataSerializer);
		simpleModule.addKeySerializer(Data.class, dataSerializer.keySerializer);
		objectMapper.registerModule(simpleModule);

		// Unknown JSON properties are ignored instead of failing the whole read.
		objectMapper
				.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
		return objectMapper;
	}

	@NotNull
	public static String createJsonParseExceptionMsg(@NotNull IOException e) {
		return "Could not parse Json!\n" + e.getMessage();
	}

	// Deserializes xml encoded Data values and map keys
	private static class DataDeserializer<T extends Data> extends
			StdDeserializer<T> {
		private static final long serialVersionUID = 8403963992011811114L;

		private final KeyDeserializer keyDeserializer = new KeyDeserializer() {
			@Override
			public Object deserializeKey(final String key,
					final DeserializationContext ctxt) throws IOException {
				// The key argument is not used; the field name is taken from the parser's current
				// position and decoded from XML.
				JsonParser jsonParser = ctxt.getParser();
				String fieldName = jsonParser.getCurrentName();
				return decodeFromXml(fieldName);
			}
		};

		DataDeserializer() {
			super(Data.class);
		}

		@Override
		public T deserialize(JsonParser jp, DeserializationContext ctxt)
				throws IOException {

			ObjectCodec codec = jp.getCodec();
			// The JSON value must be a string holding the XML encoding written by
			// DataSerializer.serialize.
			String xml = codec.readValue(jp, String.class);
			return decodeFromXml(xml);
		}

		@SuppressWarnings("unchecked")
		private T decodeFromXml(final String xml) {
			// The cast is unchecked, so a decoded value of the wrong Data class shows up only
			// where the caller uses it.
			return (T) Encodings.decodeFromXML(xml);
		}

		KeyDeserializer getKeyDeserializer() {
			return keyDeserializer;
		}
	}

	// Serializes Data values and map keys xml encoded
	private static class DataSerializer extends StdSerializer<Data> {

		private static final long serialVersionUID = 4685015529892648628L;

		private final JsonSerializer keySerializer = new JsonSerializer() {
			@Override
			public void serialize(Object value, JsonGenerator gen,
					SerializerProvider serializers) throws IOException {
				if (value instanceof Data) {
					Data data = (Data) value;
					String encoded = Encodings.encodeToXML(data);
					gen.writeFieldName(encoded);
				}
			}
		};

		DataSerializer() {
			super(Data.class);
		}

		@Override
		public void serialize(Data value, JsonGenerator gen,
				SerializerProvider provider) throws IOException {
			// Writes the same XML encoding that DataDeserializer.deserialize expects to read back.
			gen.writeString(Encodings.encodeToXML(value));
		}
	}
}
