/*
 * Jackson serializer that writes each Instant as a JSON string whose text comes from
 * DateUtils.format. Changing that method changes every field serialized with this class.
 */
package io.github.calronex.dynamic.common.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import io.github.calronex.dynamic.common.DateUtils;

import java.io.IOException;
import java.time.Instant;

public class InstantToStringSerializer extends JsonSerializer<Instant> {
    @Override
    public void serialize(Instant instant, JsonGenerator jsonGenerator, SerializerProvider serializerProvider)
            throws IOException {
        jsonGenerator.writeString(DateUtils.format(instant));
    }
}
