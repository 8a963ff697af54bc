/*
 * Lists the message ids used between controllers and activities, and wraps a Handler in the shared
 * messenger base class. Each enum constant carries a fixed int id, and a static lookup table maps
 * ids back to constants. fromId returns null for any id with no constant, such as 5, 7, 8 or 22,
 * and the activity handlers throw in that case.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.os.Handler;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import it.norsalio.mmc.core.engine.base.MmcAbstractMessenger;

class B4cActivityMessenger extends MmcAbstractMessenger {

    @SuppressWarnings("ALL")
    public enum Message {
        OnLastCommandFailed(1),
        OnLastCommandCompleted(2),

        OnBootstrapEnd(3),

        OnUseCaredBy(4),
        OnSelectedCaredBy(6),


        OnNewLatestMeasures(9),
        OnNewMeasures(10),
        OnUseMeasures(11),
        OnStoredMeasures(12),
        OnNewConnectedDevice(13),
        OnError(14),
        OnNewSignalQuality(15),
        OnProcessEnd(16),
        OnNewContinuousMeasures(17),
        OnSessionDeleted(18),

        OnNewDateInterval(19),
        OnUseMeasuresContinuous(20),

        OnUsePdf(21),
        OnStreamingEnd(23),

        OnVirtualClinicConfigSelected(24),
        OnNewMessage(25),
        DoShowDeviceSerialDialog(26),
        OnLogout(27),
        OnStoredPdfSession(28),

        OnResetCaredBy(29),
        ;

        /**
         * In an enum, the constants are built before the static fields and blocks run in order, so
         * this table exists and every constant is available when the loop fills it. Ids must be
         * unique: a repeated id would overwrite the earlier entry, and fromId would return only
         * the later constant.
         */
        private static final SparseArray<Message> map = new SparseArray<>();

        static {
            for (Message message : Message.values()) {
                map.put(message.id, message);
            }
        }

        public final int id;

        Message(final int val) {
            id = val;
        }

        @Nullable
        public static Message fromId(final int val) {
            // SparseArray.get returns null for a missing key, hence the Nullable annotation.
            return map.get(val);
        }
    }

    B4cActivityMessenger(Handler handler) {
        super(handler);
    }

}
