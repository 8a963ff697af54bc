/*
 * Turns a JSON string into a Joda LocalTime through MmcTimeUtils.parseTime, and MmcObjectMapper
 * registers an instance for LocalTime. An IOException inside the try block is logged and answered
 * with a LocalTime parsed from a fixed fallback string, so one bad value does not abort the read.
 */
package it.norsalio.mmc.core.util.serialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.io.IOException;

import org.joda.time.LocalTime;

import timber.log.Timber;

/**
 * LocalTime deserializer to be used with Jackson.
 */
public class MmcLocalTimeDeserializer extends StdDeserializer<LocalTime> {

    public MmcLocalTimeDeserializer() {
        this(LocalTime.class);
    }

    protected MmcLocalTimeDeserializer(Class<?> vc) {
        super(vc);
    }

    protected MmcLocalTimeDeserializer(JavaType valueType) {
        super(valueType);
    }

    protected MmcLocalTimeDeserializer(StdDeserializer<?> src) {
        super(src);
    }

    @Override
    public LocalTime deserialize(JsonParser jsonParser, DeserializationContext context) {
        // Preset so the error log has a value to print if getText throws before assigning the real
        // text.
        String time = "000000";

        try {
            time = jsonParser.getText();
            return MmcTimeUtils.parseTime(time);
        } catch (IOException e) {
            Timber.e(e, "Cannot parse LocalTime %s", time);
            return MmcTimeUtils.parseTime("000000");
        }
    }
}
