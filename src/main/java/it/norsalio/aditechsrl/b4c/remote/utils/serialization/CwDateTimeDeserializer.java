/*
 * Jackson deserializer that reads a JSON text value in "yyyy-MM-dd HH:mm:ss" form as a Joda
 * DateTime in UTC. When the parser cannot deliver the text, it falls back to the Unix epoch.
 */
package it.norsalio.aditechsrl.b4c.remote.utils.serialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class CwDateTimeDeserializer extends StdDeserializer<DateTime> {
    /**
     * Because of withZoneUTC, the text is read as UTC wall time and the result is a DateTime in
     * the UTC zone, whatever the device zone is.
     */
    private static final DateTimeFormatter tsFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();

    public CwDateTimeDeserializer() {
        super(DateTime.class);
    }

    protected CwDateTimeDeserializer(JavaType valueType) {
        super(valueType);
    }

    protected CwDateTimeDeserializer(StdDeserializer<?> src) {
        super(src);
    }

    protected CwDateTimeDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public DateTime deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) {
        // Preset so that the log line below still has a value if getText fails before the
        // assignment.
        String dateString = "1970-01-01 00:00:00";
        try {
            dateString = jsonParser.getText();
            // Only IOException is caught. Text that does not match the pattern makes Joda throw
            // IllegalArgumentException, which propagates out of this method.
            return tsFormatter.parseDateTime(dateString);
        } catch (IOException e) {
            Timber.e(e, "Cannot parse DateTime %s", dateString);
            // Fallback is to return epoch
            return MmcTimeUtils.parseDateTime("1970-01-01 00:00:00");
        }
    }
}
