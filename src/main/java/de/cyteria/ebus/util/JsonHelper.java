/*
 * Builds one Jackson ObjectMapper for this application. It supports JDK 8 types and, when they can
 * be loaded, java.time types; it tolerates unknown properties and empty beans, writes dates as
 * text instead of timestamps, and uses custom handling for XDate and AddressData. The mapper is
 * created once when the class loads, and createEBuSObjectMapper hands out that same instance every
 * time, so all callers share its settings.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.XDate;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Predicate;

public class JsonHelper {

    /**
     * Writes an XDate as a JSON string built from the toString of its LocalDateTime, so the output
     * carries no zone or offset.
     */
    private static class XDateSerializer extends StdSerializer<XDate> {

	public XDateSerializer() {
	    this(null);
	}

	protected XDateSerializer(Class<XDate> t) {
	    super(t);
	}

	@Override
	public void serialize(
		XDate value, JsonGenerator gen, SerializerProvider arg2)
		throws IOException {

	    gen.writeString(value.toLocalDateTime().toString());
	}
    }

    private static class AddressDataDeserializer extends StdDeserializer<AddressData> {
	public AddressDataDeserializer() {
	    this(null);
	}

	protected AddressDataDeserializer(Class<AddressData> t) {
	    super(t);
	}

	@Override
	public AddressData deserialize(
		JsonParser jp, DeserializationContext ctxt) throws IOException {

	    // Reads the whole object into a tree so fields can be picked by name, whatever order they
	    // arrive in.
	    JsonNode node = jp.getCodec().readTree(jp);

	    // Each of country, postalcode, city, street and streetNr becomes its text, or null when
	    // the field is missing or JSON null. Numbers become text too, so postalcode 12345 yields
	    // "12345". The values are passed by position in this order.
	    return new AddressData(
		    Optional.ofNullable(node.get("country"))
			    .filter(Predicate.not(JsonNode::isNull))
			    .map(JsonNode::asText)
			    .orElse(null),
		    Optional.ofNullable(node.get("postalcode"))
			    .filter(Predicate.not(JsonNode::isNull))
			    .map(JsonNode::asText)
			    .orElse(null),
		    Optional.ofNullable(node.get("city"))
			    .filter(Predicate.not(JsonNode::isNull))
			    .map(JsonNode::asText)
			    .orElse(null),
		    Optional.ofNullable(node.get("street"))
			    .filter(Predicate.not(JsonNode::isNull))
			    .map(JsonNode::asText)
			    .orElse(null),
		    Optional.ofNullable(node.get("streetNr"))
			    .filter(Predicate.not(JsonNode::isNull))
			    .map(JsonNode::asText)
			    .orElse(null)
	    );
	}
    }

    /**
     * Created once during class initialisation and shared afterwards.
     */
    private static final ObjectMapper mapper = _createEBuSObjectMapper();

    private static ObjectMapper _createEBuSObjectMapper() {
	ObjectMapper mapper1 = new ObjectMapper();
	mapper1.registerModule(new Jdk8Module());
	// A NoSuchFieldError while creating or registering the time module is swallowed, so the mapper
	// is built without java.time support and class initialisation does not fail.
	try {
	    mapper1.registerModule(new JavaTimeModule());
	} catch (NoSuchFieldError ignored) {
	    // continue without the Java time module
	}
	// JSON properties that have no matching field are ignored instead of causing an error.
	mapper1.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	mapper1.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
	// Dates are written as text, not as numeric timestamps.
	mapper1.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
	// Deserialised dates keep the offset given in the input instead of being shifted to the
	// context time zone.
	mapper1.configure(DeserializationFeature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE, false);
	// BigDecimal is written in plain notation, so 1E+3 comes out as 1000.
	mapper1.configure(JsonGenerator.Feature.WRITE_BIGDECIMAL_AS_PLAIN, true);
	// A number given for an enum is rejected, so enums must be sent by name.
	mapper1.configure(DeserializationFeature.FAIL_ON_NUMBERS_FOR_ENUMS, true);

	SimpleModule module = new SimpleModule();
	module.addSerializer(XDate.class, new XDateSerializer());
	module.addDeserializer(AddressData.class, new AddressDataDeserializer());
	mapper1.registerModule(module);

	return mapper1;
    }

    /**
     * Returns the shared instance, not a new mapper; any change made to it affects every user.
     */
    public static ObjectMapper createEBuSObjectMapper() {
	return mapper;
    }
}
