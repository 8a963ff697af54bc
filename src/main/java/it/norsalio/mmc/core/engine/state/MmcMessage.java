/*
 * Immutable user-facing message with an optional title, a text, a display type and a duration; the
 * shorter constructors chain down to the full one, defaulting type to Toast, length to Short and
 * title to null.
 */
package it.norsalio.mmc.core.engine.state;

import androidx.annotation.NonNull;

public class MmcMessage {
    public final String title;
    public final String description;
    public final Type type;
    public final Length length;

    public MmcMessage(String title, String description, Type type, Length length) {
        this.title = title;
        this.description = description;
        this.type = type;
        this.length = length;
    }

    /**
     * The type defaults to Toast.
     */
    public MmcMessage(String title, String description, Length length) {
        this(title, description, Type.Toast, length);
    }

    /**
     * The length defaults to Short.
     */
    public MmcMessage(String title, String description) {
        this(title, description, Length.Short);
    }

    /**
     * No title; the type stays Toast.
     */
    public MmcMessage(String description, Length length) {
        this(null, description, length);
    }

    public MmcMessage(String description) {
        this(null, description);
    }

    public enum Type {
        Toast, SnackBar, Dialog
    }

    public enum Length {
        /**
         * Indefinite means the message has no fixed display time.
         */
        Short, Long, Indefinite
    }

    @NonNull
    @Override
    public String toString() {
        // Null fields appear as "null" in the output.
        return "Message{title: " + title + ", description: " + description + ", type: " + type + ", length: " + length + "}";
    }
}
