/*
 * Turns a JSON string into a Joda LocalDate through MmcTimeUtils.parseDate, and MmcObjectMapper
 * registers an instance for LocalDate. An IOException inside the try block is logged and answered
 * with a LocalDate parsed from a fixed fallback string, so the read continues instead of failing.
 */
package it.norsalio.mmc.core.util.serialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.io.IOException;

import org.joda.time.LocalDate;

import timber.log.Timber;

/**
 * LocalDate deserializer to be used with Jackson.
 */
public class MmcLocalDateDeserializer extends StdDeserializer<LocalDate> {

    public MmcLocalDateDeserializer() {
        this(LocalDate.class);
    }

    protected MmcLocalDateDeserializer(Class<?> vc) {
        super(vc);
    }

    protected MmcLocalDateDeserializer(JavaType valueType) {
        super(valueType);
    }

    protected MmcLocalDateDeserializer(StdDeserializer<?> src) {
        super(src);
    }

    @Override
    public LocalDate deserialize(JsonParser jsonParser, DeserializationContext context) {
        // Preset so the error log has a value to show if getText throws before assigning the real
        // text.
        String date = "01011970";

        try {
            date = jsonParser.getText();
            return MmcTimeUtils.parseDate(date);
        } catch (IOException e) {
            Timber.e(e, "Cannot parse LocalDate %s", date);
            return MmcTimeUtils.parseDate("01011970");
        }
    }
}
