/*
 * Converts a JSON string value into a Joda DateTime by handing the parser's current text to
 * MmcTimeUtils.parseDateTime, and MmcObjectMapper registers an instance of it for DateTime. When
 * reading inside the try block throws an IOException, the error is logged and a DateTime parsed
 * from a fixed fallback string is returned instead of failing the whole read.
 */
package it.norsalio.mmc.core.util.serialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.io.IOException;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * DateTime deserializer to be used with Jackson.
 */
public class MmcDateTimeDeserializer extends StdDeserializer<DateTime> {

    public MmcDateTimeDeserializer() {
        this(DateTime.class);
    }

    protected MmcDateTimeDeserializer(Class<?> vc) {
        super(vc);
    }

    protected MmcDateTimeDeserializer(JavaType valueType) {
        super(valueType);
    }

    protected MmcDateTimeDeserializer(StdDeserializer<?> src) {
        super(src);
    }

    @Override
    public DateTime deserialize(JsonParser jsonParser, DeserializationContext context) {
        // Preset to the fallback so the log line still has a value to print if getText throws
        // before the assignment.
        String dateTime = "01011970T000000Z";

        try {
            dateTime = jsonParser.getText();
            return MmcTimeUtils.parseDateTime(dateTime);
        } catch (IOException e) {
            Timber.e(e, "Cannot parse DateTime %s", dateTime);
            return MmcTimeUtils.parseDateTime("01011970T000000Z");
        }
    }
}
