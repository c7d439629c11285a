package io.github.calronex.dynamic.common.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import io.github.calronex.dynamic.common.DateUtils;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;

/**
 * Reads what InstantToStringSerializer writes: DateUtils' default date-time pattern in the system
 * default zone.
 */
public class StringToInstantDeserializer extends JsonDeserializer<Instant> {
    @Override
    public Instant deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        return DateUtils.parseDateTime(jsonParser.getText()).atZone(ZoneId.systemDefault()).toInstant();
    }
}
