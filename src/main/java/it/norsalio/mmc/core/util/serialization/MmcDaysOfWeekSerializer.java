/*
 * Writes a boolean array as a single JSON string built by MmcTypeConverters.toStringFromBooleans.
 * MmcObjectMapper's constructor does not register it, so it takes effect only where a caller
 * attaches it, such as through MmcObjectMapper.registerModule.
 */
package it.norsalio.mmc.core.util.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import it.norsalio.mmc.core.engine.local.db.MmcTypeConverters;

import java.io.IOException;

/**
 * Boolean array (days of the week) serializer to be used with Jackson.
 */
public class MmcDaysOfWeekSerializer extends StdSerializer<boolean[]> {

    public MmcDaysOfWeekSerializer() {
        this(boolean[].class);
    }

    protected MmcDaysOfWeekSerializer(Class<boolean[]> t) {
        super(t);
    }

    @Override
    public void serialize(boolean[] daysOfWeek, JsonGenerator jsonGenerator,
                          SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeString(MmcTypeConverters.toStringFromBooleans(daysOfWeek));
    }
}
