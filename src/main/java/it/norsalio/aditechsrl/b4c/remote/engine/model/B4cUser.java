/*
 * Immutable user profile holding two numeric ids, name, gender, birth date, height and weight. The
 * display label and the age are worked out again on every call rather than stored.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model;

import it.norsalio.aditechsrl.b4c.remote.utils.B4hUtils;

import java.util.HashMap;
import java.util.Map;

public record B4cUser(Long uid, Long aid, String firstName, String lastName, Gender gender, String birthDate,
                      Integer height, Float weight) {

    public String label() {
        return firstName() + " " + lastName();
    }

    public Integer age() {
        // Age comes from B4hUtils.ageFromBirthDate, so birthDate is expected in dd/MM/yyyy form.
        return B4hUtils.ageFromBirthDate(birthDate(), "dd/MM/yyyy");
    }

    @SuppressWarnings("SpellCheckingInspection")
    public enum Gender {
        Male("M"),
        Female("F"),
        Undefined("U");

        public final String id;

        /**
         * Filled once by the static block, keyed by each constant's one-letter id.
         */
        private static final Map<String, Gender> genderMap = new HashMap<>(Gender.values().length);

        static {
            for (Gender g : Gender.values()) {
                genderMap.put(g.id, g);
            }
        }

        Gender(String id) {
            this.id = id;
        }

        public static Gender fromId(String id) {
            Gender gender = genderMap.get(id);
            // An unknown id, or null, falls back to Undefined instead of failing.
            return gender != null ? gender : Gender.Undefined;
        }
    }
}
