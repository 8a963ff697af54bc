/*
 * Writes a Joda LocalDate as a JSON string from MmcTimeUtils.renderDate, and MmcObjectMapper pairs
 * it with MmcLocalDateDeserializer for LocalDate. The protected constructors only pass their
 * arguments to StdSerializer, letting a subclass choose how the handled type is given.
 */
package it.norsalio.mmc.core.util.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.io.IOException;

import org.joda.time.LocalDate;

/**
 * LocalDate serializer to be used with Jackson.
 */
public class MmcLocalDateSerializer extends StdSerializer<LocalDate> {

    public MmcLocalDateSerializer() {
        this(LocalDate.class);
    }

    protected MmcLocalDateSerializer(Class<LocalDate> t) {
        super(t);
    }

    protected MmcLocalDateSerializer(JavaType type) {
        super(type);
    }

    protected MmcLocalDateSerializer(Class<?> t, boolean dummy) {
        super(t, dummy);
    }

    protected MmcLocalDateSerializer(StdSerializer<?> src) {
        super(src);
    }

    @Override
    public void serialize(LocalDate localDate, JsonGenerator jsonGenerator,
                          SerializerProvider serializerProvider) throws IOException {
        // An IOException from the generator is not caught here and reaches Jackson.
        jsonGenerator.writeString(MmcTimeUtils.renderDate(localDate));
    }
}
