// Stand-in for the BLE SDK's base of the messages pushed to a device, which no registry serves: the operation, the
// device it goes to, its type and the key its results are reported under.
package com.calrovia.plugin.ble.link;

import java.util.concurrent.atomic.AtomicLong;

public class PushMessage {
    private static final AtomicLong counter = new AtomicLong();

    private final LinkOperation operation;
    private final String key;
    private String macAddress;
    private int operationType;
    private int cmd;
    private byte[] data;

    public PushMessage(LinkOperation operation) {
        this.operation = operation;
        this.key = operation + "#" + counter.incrementAndGet();
    }

    public LinkOperation getOperation() {
        return operation;
    }

    public String getKey() {
        return key;
    }

    public String getMsgKey() {
        return key;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /** The command of a message that carries raw command bytes. */
    public int getCmd() {
        return cmd;
    }

    public byte[] getData() {
        return data;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }
}
