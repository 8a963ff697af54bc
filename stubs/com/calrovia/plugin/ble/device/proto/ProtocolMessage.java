// Stand-in for the BLE SDK's queued protocol step, which no registry serves.
package com.calrovia.plugin.ble.device.proto;

public class ProtocolMessage {
    private final BleOperationState operationState;

    public ProtocolMessage(BleOperationState operationState) {
        this.operationState = operationState;
    }

    public BleOperationState getOperationState() {
        return operationState;
    }

    @Override
    public String toString() {
        return "ProtocolMessage{" + operationState + '}';
    }
}
