/*
 * Jackson deserializer that reads a JSON text value in "yyyy-MM-dd" form as a Joda LocalDate. When
 * the parser cannot deliver the text, it falls back to the epoch day.
 */
package it.norsalio.aditechsrl.b4c.remote.utils.serialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class CwLocalDateDeserializer extends StdDeserializer<LocalDate> {
    private static final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd").withZoneUTC();

    public CwLocalDateDeserializer() {
        super(DateTime.class);
    }

    protected CwLocalDateDeserializer(JavaType valueType) {
        super(valueType);
    }

    protected CwLocalDateDeserializer(StdDeserializer<?> src) {
        super(src);
    }

    protected CwLocalDateDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public LocalDate deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) {
        // Preset so that the log line below still has a value if getText fails before the
        // assignment.
        String dateString = "1970-01-01";
        try {
            dateString = jsonParser.getText();
            // Text with a time part, or of any other shape, makes Joda throw
            // IllegalArgumentException, which is not caught here. Only an IOException from the
            // parser leads to the fallback.
            return dateFormatter.parseLocalDate(dateString);
        } catch (IOException e) {
            Timber.e(e, "Cannot parse DateTime %s", dateString);
            // Fallback is to return epoch
            return MmcTimeUtils.parseDate("1970-01-01");
        }
    }
}
