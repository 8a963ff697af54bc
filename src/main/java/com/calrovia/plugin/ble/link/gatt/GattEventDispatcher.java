/*
 * Routes the outcomes of queued GATT operations back to the handler. Each timeout removes its
 * event from the handler's mGattEventProcessor and is reported through postGattOperationTimeout.
 * Each failure removes its event and moves the queue on with handleNextBluetoothGattEvent.
 */
package com.calrovia.plugin.ble.link.gatt;

import java.util.UUID;

class GattEventDispatcher implements GattEventListener {
    final IBGattHandler handler;

    GattEventDispatcher(IBGattHandler handler) {
        this.handler = handler;

    }

    @Override
    public void onOperationTimeout(GattOperation event) {
        // A null timeout event is ignored.
        if (event == null) {
            return;
        }
        this.handler.mGattEventProcessor.removeEvent(event);
        this.handler.postGattOperationTimeout(event.getAction(), event);
    }

    /**
     * On success, only DisableDone, EnableDone and ReadDone events are removed and reported
     * through callbackCharacteristicStatusChange, which takes the characteristic UUID before the
     * service UUID. Other successful actions, and a null event, are left in the processor
     * untouched.
     */
    @Override
    public void onOperationResult(GattOperation event, boolean success) {
        if (!success) {
            this.handler.mGattEventProcessor.removeEvent(event);
            this.handler.handleNextBluetoothGattEvent();
        } else {
            if (event != null) {
                UUID serviceUUID = event.getServiceUuid();
                UUID characterUUID = event.getCharacteristicUuid();
                if (CharacteristicAction.DisableDone == event.getAction()) {
                    this.handler.mGattEventProcessor.removeEvent(event);
                    this.handler.callbackCharacteristicStatusChange(CharacteristicAction.DisableDone, characterUUID, serviceUUID);
                } else if (CharacteristicAction.EnableDone == event.getAction()) {
                    this.handler.mGattEventProcessor.removeEvent(event);
                    this.handler.callbackCharacteristicStatusChange(CharacteristicAction.EnableDone, characterUUID, serviceUUID);
                } else if (CharacteristicAction.ReadDone == event.getAction()) {
                    this.handler.mGattEventProcessor.removeEvent(event);
                    this.handler.callbackCharacteristicStatusChange(CharacteristicAction.ReadDone, characterUUID, serviceUUID);
                }
            }
        }
    }
}
