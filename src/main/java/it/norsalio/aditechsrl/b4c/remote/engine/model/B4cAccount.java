/*
 * Immutable account record holding credentials, ids, a role and a token, with a Role enum that
 * maps string codes to roles.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model;

import java.util.HashMap;
import java.util.Map;

public final
@SuppressWarnings("RedundantVisibilityModifier")
record B4cAccount(Long id, Credentials credentials, Long uid, Long aid, Role role, String token) {

    // Role

    public enum Role {

        Patient("PAZ"),
        Doctor("API");

        /**
         * Filled once from values(); keys are the role codes.
         */
        private static final Map<String,Role> map = new HashMap<>();
        static {
            for (Role role : Role.values()) {
                map.put(role.id, role);
            }
        }

        public final String id;

        Role(String id) {
            this.id = id;
        }

        /**
         * Get Role from id,
         * in case of unknown id return always {@link #Patient Patient} role.
         */
        public static Role fromId(String id) {
            // HashMap.get also returns null for a null id, so a null code maps to Patient too.
            Role r = map.get(id);
            if (r == null)
                r = Patient;
            return r;
        }
    }

    // Nested record

    public static final
    @SuppressWarnings("RedundantVisibilityModifier")
    record Credentials(String email, String password) {}
}
