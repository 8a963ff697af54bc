/*
 * Command whose payload is one of four stream actions, paired with an int index that defaults to
 * zero.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.eventbus.stream;

import it.norsalio.aditechsrl.b4c.remote.utils.B4cDataStreamMessenger;
import it.norsalio.mmc.core.engine.eventbus.base.MmcCommandPayload;

public class B4cCmdStream extends MmcCommandPayload<B4cCmdStream.Command> {
    /**
     * Each constant takes its id from the B4cDataStreamMessenger.Message constant of the same
     * name, so both enums share the same numbering.
     */
    public enum Command {
        StartStream(B4cDataStreamMessenger.Message.StartStream.id),
        ResumeStream(B4cDataStreamMessenger.Message.ResumeStream.id),
        PauseStream(B4cDataStreamMessenger.Message.PauseStream.id),
        StopStream(B4cDataStreamMessenger.Message.StopStream.id);

        /**
         * The numeric id that matches the messenger's own message id.
         */
        public final int id;
        Command(int id) {
            this.id = id;
        }
    }

    /**
     * Final index set once at construction and never changed afterwards.
     */
    public final int index;

    public B4cCmdStream(Command command, int index) {
        super(command);

        this.index = index;
    }

    /**
     * Delegates with index 0 for callers that do not need one.
     */
    public B4cCmdStream(Command command) {
        this(command, 0);
    }
}
