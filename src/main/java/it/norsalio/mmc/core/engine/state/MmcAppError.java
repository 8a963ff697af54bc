/*
 * Immutable error value with a level, a title, an optional description and a numeric id. It moves
 * between Android components as a Parcelable and is read and written as JSON through Jackson. The
 * nested Error enum holds ready-made instances whose texts come from string resources. Equality
 * looks only at level and title, so id and description do not distinguish errors.
 */
package it.norsalio.mmc.core.engine.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import it.norsalio.mmc.core.R;
import it.norsalio.mmc.core.app.MmcApplication;

/**
 * A null description is left out of the JSON rather than written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MmcAppError implements Parcelable {
    /**
     * Both creator methods delegate to the private Parcel constructor below.
     */
    public static final Parcelable.Creator<MmcAppError> CREATOR = new Parcelable.Creator<MmcAppError>() {
        @Override
        public MmcAppError createFromParcel(Parcel source) {
            return new MmcAppError(source);
        }

        @Override
        public MmcAppError[] newArray(int size) {
            return new MmcAppError[size];
        }
    };
    public final MmcAppErrorLevel level;
    public final String title;
    public final String description;
    /**
     * The id is written to JSON under "logId".
     */
    @JsonProperty("logId")
    public final long id;

    @JsonCreator
    public MmcAppError(
            @JsonProperty(required = true, value = "level") MmcAppErrorLevel level,
            @JsonProperty(required = true, value = "title") String title,
            @JsonProperty("description") String description,
            @JsonProperty("logId") long id
    ) {
        this.level = level;
        this.title = title;
        this.description = description;
        this.id = id;
    }

    /**
     * Leaves id at 0.
     */
    public MmcAppError(MmcAppErrorLevel level, String title, String description) {
        this(level, title, description, 0L);
    }

    /**
     * Leaves description null and id at 0.
     */
    public MmcAppError(MmcAppErrorLevel level, String title) {
        this(level, title, null, 0L);
    }

    /**
     * Two errors are equal when they have the same level and titles that match ignoring case. For
     * example, Alert "Error" and Alert "ERROR" are equal even with different descriptions or ids.
     * A null title on this object throws NullPointerException.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MmcAppError appError = (MmcAppError) o;
        return level == appError.level && title.equalsIgnoreCase(appError.title);
    }

    @NonNull
    @Override
    public String toString() {
        // Uses the enum constant name (for example "Alert"), not the level id, and prints a
        // missing description as "null".
        return "AppError{level: " + level.name() + ", title: " + title + ", description: " + (description == null ? "null" : description) + "}";
    }

    /**
     * The read order must mirror writeToParcel(): id, level, title, description. An unrecognised
     * level string falls back to Warning through fromId().
     */
    private MmcAppError(Parcel source) {
        this.id = source.readLong();
        this.level = MmcAppErrorLevel.fromId(source.readString());
        this.title = source.readString();
        this.description = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // toString() on the level returns its id, for example "ALERT", which fromId() maps back to
        // the same constant.
        dest.writeString(this.level.toString());
        dest.writeString(this.title);
        dest.writeString(this.description);
    }

    /**
     * Each constant builds its error once, when the enum class is first loaded, reading strings
     * from MmcApplication's context at that moment. That context must therefore exist before first
     * use, and the texts keep the locale in effect at that time. Each of these errors has id 0.
     */
    public enum Error {
        ChangePasswordRequired(
                new MmcAppError(
                        MmcAppErrorLevel.Notify,
                        MmcApplication.getContext().getString(R.string.mmc_app_error_notify),
                        MmcApplication.getContext().getString(R.string.mmc_app_error_change_password_required_description)
                )
        ),

        InternalServer(
                new MmcAppError(
                        MmcAppErrorLevel.Alert,
                        MmcApplication.getContext().getString(R.string.mmc_app_error_alert),
                        MmcApplication.getContext().getString(R.string.mmc_app_error_generic_server_description)
                )
        ),

        CommunicationServer(
                new MmcAppError(
                        MmcAppErrorLevel.Alert,
                        MmcApplication.getContext().getString(R.string.mmc_app_error_alert),
                        MmcApplication.getContext().getString(R.string.mmc_app_error_communication_server_description)
                )
        ),

        NoNetwork(
                new MmcAppError(
                        MmcAppErrorLevel.Notify,
                        MmcApplication.getContext().getString(R.string.mmc_app_error_notify),
                        MmcApplication.getContext().getString(R.string.mmc_app_error_no_network_error_description)
                )
        ),

        InvalidCredentials(
                new MmcAppError(
                        MmcAppErrorLevel.Warning,
                        MmcApplication.getContext().getString(R.string.mmc_app_error_invalid_credentials_title),
                        MmcApplication.getContext().getString(R.string.mmc_app_error_invalid_credentials_description)
                )
        ),

        NoCredentials(
                new MmcAppError(
                        MmcAppErrorLevel.Warning,
                        MmcApplication.getContext().getString(R.string.mmc_app_error_no_credentials_title),
                        MmcApplication.getContext().getString(R.string.mmc_app_error_no_credentials_description)
                )
        ),

        BadRequest(
                new MmcAppError(
                        MmcAppErrorLevel.Alert,
                        MmcApplication.getContext().getString(R.string.mmc_app_error_bad_request_title),
                        MmcApplication.getContext().getString(R.string.mmc_app_error_bad_request_description)
                )
        ),

        Forbidden(
                new MmcAppError(
                        MmcAppErrorLevel.Alert,
                        MmcApplication.getContext().getString(R.string.mmc_app_error_forbidden_title),
                        MmcApplication.getContext().getString(R.string.mmc_app_error_forbidden_description)
                )
        ),

        Unauthorized(
                new MmcAppError(
                        MmcAppErrorLevel.Warning,
                        MmcApplication.getContext().getString(R.string.mmc_app_error_unauthorized_title),
                        MmcApplication.getContext().getString(R.string.mmc_app_error_unauthorized_description)
                )
        ),

        NotFound(
                new MmcAppError(
                        MmcAppErrorLevel.Warning,
                        MmcApplication.getContext().getString(R.string.mmc_app_error_not_found_title),
                        MmcApplication.getContext().getString(R.string.mmc_app_error_not_found_description)
                )
        ),

        ExceededTimeoutNetwork(
                new MmcAppError(
                        MmcAppErrorLevel.Alert,
                        MmcApplication.getContext().getString(R.string.mmc_app_error_alert),
                        MmcApplication.getContext().getString(R.string.mmc_app_error_exceeded_timeout_network_description)
                )
        );

        /**
         * A single shared instance per constant, so every user of a constant gets the same object.
         */
        public final MmcAppError value;

        Error(MmcAppError appError) {
            this.value = appError;
        }
    }
}
