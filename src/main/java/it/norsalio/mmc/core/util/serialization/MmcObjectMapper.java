package it.norsalio.mmc.core.util.serialization;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * Handles Jackson serialization / deserialization through a single shared mapper,
 * with custom serializers for Joda types.
 */
@SuppressWarnings("unused")
public class MmcObjectMapper {

    /**
     * Holds the singleton; it stays null until init() runs, and the getters throw until then.
     */
    private static MmcObjectMapper mapper = null;

    private final ObjectMapper om;

    /**
     * Initialize the object mapper.
     */
    private MmcObjectMapper() {

        // Configure handling properties
        om = new ObjectMapper();
        // Don't throw an exception on unknown properties
        om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // Configure serialization properties
        // Register Joda DateTime serialization/deserialization
        SimpleModule module = new SimpleModule();
        module.addSerializer(DateTime.class, new MmcDateTimeSerializer());
        module.addDeserializer(DateTime.class, new MmcDateTimeDeserializer());
        om.registerModule(module);

        // Register Joda LocalDate serialization/deserialization
        SimpleModule module2 = new SimpleModule();
        module2.addSerializer(LocalDate.class, new MmcLocalDateSerializer());
        module2.addDeserializer(LocalDate.class, new MmcLocalDateDeserializer());
        om.registerModule(module2);

        // Register Joda LocalTime serialization/deserialization
        SimpleModule module3 = new SimpleModule();
        module3.addSerializer(LocalTime.class, new MmcLocalTimeSerializer());
        module3.addDeserializer(LocalTime.class, new MmcLocalTimeDeserializer());
        om.registerModule(module3);
    }

    /**
     * Initialize mapper for static access.
     */
    public static void init() {
        // The null check runs under the class lock, so concurrent calls create only one mapper.
        synchronized (MmcObjectMapper.class) {
            if (mapper == null) {
                mapper = new MmcObjectMapper();
            }
        }
    }

    /**
     * Registers the module to the object mapper.
     *
     * @param module The new module to register.
     */
    public static void registerModule(SimpleModule module) {
        // This read is not synchronized; init() must have run before any call.
        if (mapper == null) {
            throw new IllegalStateException("Mapper null, call initMapper() first.");
        }

        // Modules registered later add to or override the Joda handlers set up in the constructor.
        mapper.om.registerModule(module);
    }

    /**
     * Returns the global internal mapper.
     *
     * @return ObjectMapper
     */
    public static ObjectMapper getMapper() {
        if (mapper == null) {
            throw new IllegalStateException("Mapper null, call initMapper() first.");
        }

        return mapper.om;
    }
}
