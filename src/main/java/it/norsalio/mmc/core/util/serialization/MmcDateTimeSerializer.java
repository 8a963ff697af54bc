/*
 * Writes a Joda DateTime as a JSON string produced by MmcTimeUtils.renderDateTime, and
 * MmcObjectMapper registers it next to MmcDateTimeDeserializer for the same type. The protected
 * constructors only forward to StdSerializer, so a subclass can choose how the handled type is
 * given.
 */
package it.norsalio.mmc.core.util.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.io.IOException;

import org.joda.time.DateTime;

/**
 * DateTime serializer to be used with Jackson.
 */
public class MmcDateTimeSerializer extends StdSerializer<DateTime> {

    public MmcDateTimeSerializer() {
        this(DateTime.class);
    }

    protected MmcDateTimeSerializer(Class<DateTime> t) {
        super(t);
    }

    protected MmcDateTimeSerializer(JavaType type) {
        super(type);
    }

    protected MmcDateTimeSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    protected MmcDateTimeSerializer(StdSerializer<?> src) {
        super(src);
    }

    @Override
    public void serialize(DateTime dateTime, JsonGenerator jsonGenerator,
                          SerializerProvider serializerProvider) throws IOException {
        // An IOException from the generator is not caught here and reaches Jackson.
        jsonGenerator.writeString(MmcTimeUtils.renderDateTime(dateTime));
    }
}
