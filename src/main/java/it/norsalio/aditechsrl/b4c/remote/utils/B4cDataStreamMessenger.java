/*
 * Gives each stream command a numeric id used as Message.what, and builds the messenger on a given
 * Handler; fromId maps an id back to its command.
 */
package it.norsalio.aditechsrl.b4c.remote.utils;

import android.os.Handler;
import android.util.SparseArray;

import it.norsalio.mmc.core.engine.base.MmcAbstractMessenger;

public class B4cDataStreamMessenger extends MmcAbstractMessenger {

  B4cDataStreamMessenger(Handler engineHandler) {

    super(engineHandler);
  }

  public enum Message {
    StartStream(1),
    PauseStream(2),
    ResumeStream(3),
    StopStream(4),
    ContinueStream(5);

    public final int id;

    private static final SparseArray<Message> map = new SparseArray<>();

    static {
      // The lookup table is filled once when the enum loads; fromId returns null for any id not
      // listed here.
      for (Message message : Message.values()) map.put(message.id, message);
    }

    Message(final int id) {

      this.id = id;
    }

    public static Message fromId(int id) {

      return map.get(id);
    }
  }
}
