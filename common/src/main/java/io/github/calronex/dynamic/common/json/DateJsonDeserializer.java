package io.github.calronex.dynamic.common.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import io.github.calronex.dynamic.common.DateUtils;

import java.io.IOException;
import java.util.Date;

/**
 * Reads the yyyy-MM-dd HH:mm:ss form that JsonUtils writes for Date, in the system default zone.
 */
public class DateJsonDeserializer extends JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        return DateUtils.parse(jsonParser.getText(), "yyyy-MM-dd HH:mm:ss");
    }
}
