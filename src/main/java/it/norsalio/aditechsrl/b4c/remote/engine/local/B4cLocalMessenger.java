/*
 * Messenger for local engine work: it passes its Handler to MmcAbstractMessenger and defines the
 * message kinds it handles, from clearing state and storing accounts to session, measure, PDF and
 * sync operations. Each kind has a numeric id, and fromId maps an incoming id back to its kind.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.local;

import android.os.Handler;
import android.util.SparseArray;

import it.norsalio.mmc.core.engine.base.MmcAbstractMessenger;

class B4cLocalMessenger extends MmcAbstractMessenger {
    /**
     * Ids are not contiguous: 3, 5, 7 and 16 have no constant, and fromId returns null for them
     * and for any other unknown id.
     */
    enum Message {
        DoClearAppStateAndDatabase(1),
        DoStoreAccount(2),
        DoStoreCaredBy(4),
        DoGetUsers(6),
        DoStoreSingleMeasures(8),
        DoStoreContinuousMeasures(9),
        DoCreateSession(10),
        DoUpdateSession(11),
        DoGetSession(12),
        DoGetSessions(13),
        DoDeleteSession(14),
        DoCheckSessionsIntegrity(15),
        DoGetMeasuresInRange(17),
        DoGetMeasuresContinuous(18),
        DoCreatePdfMeasure(19),
        DoCreatePdfSession(20),
        DoClearMeasures(21),
        DoStorePdfSession(22),
        DoClearPdfSessions(23),
        DoSync(24);

        public final int id;

        Message(final int id) {
            this.id = id;
        }

        /**
         * Filled once in the static block below; if two constants shared an id, only the later one
         * would stay mapped.
         */
        private static final SparseArray<Message> map = new SparseArray<>();

        static {
            for (Message m : values())
                map.put(m.id, m);
        }

        public static Message fromId(final int id) {
            return map.get(id);
        }
    }

    B4cLocalMessenger(final Handler handler) {
        super(handler);
    }
}
