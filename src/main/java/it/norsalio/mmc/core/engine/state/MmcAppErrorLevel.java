/*
 * Three error severities, each with a string id that serves as its JSON value, its parcel form and
 * its toString() text; a static map resolves ids back to constants, with Warning as the fallback.
 */
package it.norsalio.mmc.core.engine.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;

public enum MmcAppErrorLevel implements Parcelable {
    Notify("NOTIFICATION"), Warning("WARNING"), Alert("ALERT");

    private final static HashMap<String, MmcAppErrorLevel> map;
    public static final Parcelable.Creator<MmcAppErrorLevel> CREATOR
            = new Parcelable.Creator<MmcAppErrorLevel>() {
        public MmcAppErrorLevel createFromParcel(Parcel in) {
            return MmcAppErrorLevel.fromId(in.readString());
        }

        public MmcAppErrorLevel[] newArray(int size) {
            return new MmcAppErrorLevel[size];
        }
    };

    static {
        map = new HashMap<>();
        // Runs after the constants exist, since enum constants are initialised before the other
        // static initialisers.
        for (MmcAppErrorLevel level : values()) map.put(level.id, level);
    }

    @JsonValue
    public final String id;

    MmcAppErrorLevel(String id) {
        this.id = id;
    }

    @NonNull
    @Override
    public String toString() {
        return this.id;
    }

    public static MmcAppErrorLevel fromId(String id) {
        // A null or unknown id yields Warning; for example "INFO" maps to Warning, while "ALERT"
        // maps to Alert.
        return (id != null && map.get(id) != null) ? map.get(id) : MmcAppErrorLevel.Warning;
    }

    /**
     * A null argument throws NullPointerException.
     */
    public static String toId(MmcAppErrorLevel appErrorLevel) {
        return appErrorLevel.id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
    }
}
