/*
 * Wraps the controller's inbox Handler and names the message ids it carries. Message maps each
 * integer id to its constant through a SparseArray filled once in the static initialiser, so
 * fromId can turn Handler.what back into a value.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote;

import android.os.Handler;
import android.util.SparseArray;

import it.norsalio.mmc.core.engine.base.MmcAbstractMessenger;

/**
 * Messenger for all operations that involved remote web service
 */
class B4cRemoteMessenger extends MmcAbstractMessenger {
    B4cRemoteMessenger(Handler inboxHandler) {
        super(inboxHandler);
    }

    enum Message {
        DoValidateDevice(1),
        DoLogin(2),
        DoLogout(3),
        DoGetUserProfile(4),
        DoGetCaredBy(5),
        DoSendMeasures(6),
        DoSendPdfSessions(7);

        private static final SparseArray<Message> map = new SparseArray<>();

        static {
            for (Message m : Message.values()) {
                map.put(m.id, m);
            }
        }

        public final int id;

        /**
         * Returns null for an id with no constant, which handleMessage rejects with an
         * IllegalArgumentException.
         */
        public static Message fromId(int id) {
            return map.get(id);
        }

        Message(int id) {
            this.id = id;
        }
    }
}
