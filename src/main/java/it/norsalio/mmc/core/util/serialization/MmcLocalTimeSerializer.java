/*
 * Writes a Joda LocalTime as a JSON string from MmcTimeUtils.renderTime, and MmcObjectMapper pairs
 * it with MmcLocalTimeDeserializer for LocalTime. The protected constructors only pass their
 * arguments to StdSerializer, letting a subclass choose how the handled type is given.
 */
package it.norsalio.mmc.core.util.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.io.IOException;

import org.joda.time.LocalTime;

/**
 * LocalTime serializer to be used with Jackson.
 */
public class MmcLocalTimeSerializer extends StdSerializer<LocalTime> {

    public MmcLocalTimeSerializer() {
        this(LocalTime.class);
    }

    protected MmcLocalTimeSerializer(Class<LocalTime> t) {
        super(t);
    }

    protected MmcLocalTimeSerializer(JavaType type) {
        super(type);
    }

    protected MmcLocalTimeSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    protected MmcLocalTimeSerializer(StdSerializer<?> src) {
        super(src);
    }

    @Override
    public void serialize(LocalTime localTime, JsonGenerator jsonGenerator,
                          SerializerProvider serializerProvider) throws IOException {
        // An IOException from the generator is not caught here and reaches Jackson.
        jsonGenerator.writeString(MmcTimeUtils.renderTime(localTime));
    }
}
