/*
 * Reads a JSON string and turns it into a boolean array through
 * MmcTypeConverters.fromStringToBooleans, pairing with MmcDaysOfWeekSerializer, which writes
 * through toStringFromBooleans. Unlike the date and time deserializers, an IOException from the
 * parser is not caught and reaches Jackson.
 */
package it.norsalio.mmc.core.util.serialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import it.norsalio.mmc.core.engine.local.db.MmcTypeConverters;

import java.io.IOException;

/**
 * Boolean array (days of the week) deserializer to be used with Jackson.
 */
public class MmcDaysOfWeekDeserializer extends StdDeserializer<boolean[]> {

    public MmcDaysOfWeekDeserializer() {
        this(boolean[].class);
    }

    protected MmcDaysOfWeekDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public boolean[] deserialize(JsonParser jsonParser,
                                 DeserializationContext context) throws IOException {
        return MmcTypeConverters.fromStringToBooleans(jsonParser.getText());
    }
}
