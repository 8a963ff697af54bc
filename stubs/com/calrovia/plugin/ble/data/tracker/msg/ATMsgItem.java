// Stand-in for the tracker SDK's message entry, which no registry serves: a message id and its state.
package com.calrovia.plugin.ble.data.tracker.msg;

public class ATMsgItem {
    private final int msgId;
    private final int state;

    public ATMsgItem(int msgId, int state) {
        this.msgId = msgId;
        this.state = state;
    }

    @Override
    public String toString() {
        return "ATMsgItem{msgId=" + msgId + ", state=" + state + '}';
    }
}
