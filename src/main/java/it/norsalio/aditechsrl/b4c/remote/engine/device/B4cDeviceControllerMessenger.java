/*
 * Defines the messages a device controller sends through a Handler-backed messenger. Each Message
 * constant carries a numeric id, and a table built once when the enum loads maps ids back to
 * constants. Bluetooth, battery, connection, measurement, storage, dongle, scan, UI and sync
 * messages share one id space.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.os.Handler;
import android.util.SparseArray;

import it.norsalio.mmc.core.engine.base.MmcAbstractMessenger;

/**
 * Messenger used by a B4cDeviceController.
 */
 class B4cDeviceControllerMessenger extends MmcAbstractMessenger {


    B4cDeviceControllerMessenger(Handler handler) {
        super(handler);
    }


    enum Message {

        // Bluetooth messages
        OnDeviceFound(0x01),
        OnServicesDiscovered(0x02),
        OnCharacteristicRetrieved(0x03),
        OnDescriptorWritten(0x04),

        // Device information
        OnBatteryValue(0x05),
        OnBatteryCharging(0x06),
        OnBatteryFull(0x07),

        // Connection commands and events
        DoBatteryQuery(0x08),
        DoConnect(0x09),
        OnDeviceConnected(0x0A),
        OnDeviceDisconnected(0x0B),
        DoDisconnect(0x0C),

        // MEASUREMENT COMMANDS
        OnNewData(0x0D),
        OnDeviceInfo(0x0E),
        OnProcessEnd(0x0F),
        OnSignalQuality(0x10),
        DoStartMeasure(0x11),
        DoStopMeasure(0x12),

        // LOCAL STORAGE
        DoCreateLocalSession(0x13),
        OnLocalSessionCreated(0x14),
        DoCloseLocalSession(0x15),
        DoUseLocalSession(0x16),

        // DONGLE COMMANDS
        OnNewCommand(0x17),
        OnError(0x18),
        DoValidateDevice(0x19),
        OnValidatedDevice(0x1A),

        // SmarthoD2 values
        OnVolumeValue(0x1B),
        OnEchoModeValue(0x1C),

        // SmarthoD2 Audio data Values
        OnNewAudioData(0x1D),

        // Library / View Events
        OnNewDevice(0x1E),

        // Do Scan Device
        DoStartScan(0x1F),
        DoStopScan(0x20),

        // User Interface commands
        DoShowMessage(0x21),

        // Bar Code Scan events
        OnNewCodeScan(0x22),
        OnNewDeviceStatus(0x23),

        // Microphone Sync commands
        DoStartSync(0x24),
        DoStopSync(0x25);

        /**
         * The ids run without gaps from 0x01 to 0x25. If two constants shared an id, the later one
         * would replace the earlier one in the lookup table.
         */
        public final int id;

        Message(final int id) {
            this.id = id;
        }

        /**
         * This is declared above the static block, so it already exists when the block's loop
         * fills it.
         */
        private static final SparseArray<Message> map = new SparseArray<>();

        static {
            for (Message m : Message.values()) {
                map.put(m.id, m);
            }
        }

        /**
         * Returns null for an id that has no constant, for example 0x26 or 0. Unlike
         * EchoMode.fromId, there is no fallback value.
         */
        public static Message fromId(int i) {
            return map.get(i);
        }
    }
}
